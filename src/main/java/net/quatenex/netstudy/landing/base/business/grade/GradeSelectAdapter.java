/*
 * Binds the rows of the grade-picker grid. A title row shows only its group name. A selectable row
 * shows a grade name, sometimes with a second line, and is highlighted when it matches the name
 * given at construction. convert reads the row's ChildsBean through getChilde, then sets
 * visibility, text, background and text colour from isSummer and from which of the two names are
 * blank.
 */
package net.quatenex.netstudy.landing.base.business.grade;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class GradeSelectAdapter extends BaseMultiItemQuickAdapter<GradeSelectBean.GradeSubjectBean, BaseViewHolder> {
    /**
     * Compared case-insensitively with each child's gradeName; a null or empty value highlights no
     * row.
     */
    private final String gradeNameSel;
    private final boolean isSummer;

    public GradeSelectAdapter(List<GradeSelectBean.GradeSubjectBean> data, String gradeName, boolean isSummer) {
        super(data);
        this.isSummer = isSummer;
        this.gradeNameSel = gradeName;
        // Both types must be registered because GradeSubjectBean.getItemType returns either
        // TYPE_TITLE or TYPE_SELECT, and each one picks its own layout here.
        addItemType(GradeSelectBean.TYPE_TITLE, R.layout.ldkt_common_grade_select_item_title);
        addItemType(GradeSelectBean.TYPE_SELECT, R.layout.ldkt_common_grade_select_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GradeSelectBean.GradeSubjectBean item) {
        // Title rows come from the name-only constructor and carry no child, so they must return
        // before getChilde is read.
        if (helper.getItemViewType() == GradeSelectBean.TYPE_TITLE) {
            helper.setText(R.id.tv_title, item.getGradeName());
            return;
        }
        //点击事件
        helper.addOnClickListener(R.id.root_rl);
        GradeSelectBean.GradeSubjectBean.ChildsBean child = item.getChilde();
        String name = child.getGradeName();
        String name1 = child.getChildrenName();

        // Views are recycled between rows, so every branch below sets visibility, background and
        // colours explicitly.
        TextView tv0 = helper.getView(R.id.text0);
        TextView tv1 = helper.getView(R.id.text1);
        TextView tv2 = helper.getView(R.id.text2);
        LinearLayout linearLayout = helper.getView(R.id.ll1);
        RelativeLayout rl = helper.getView(R.id.root_rl);


        if (isSummer) {
            //暑假模式
            //背景设置    选中-渐变色   背景  、文字颜色  选中,白色，背景渐变色
            //未选中,灰底色，背景  、文字颜色   #222222
            // childName   GradeName
            if (ValidateUtil.isBlank(name1) && ValidateUtil.isBlank(name)) {
                //防止这种情况
                tv0.setVisibility(View.VISIBLE);
                // With both names blank the row still uses the single-line view, is never
                // highlighted, and stops here.
                linearLayout.setVisibility(View.GONE);
                tv0.setText(name);
                rl.setBackgroundResource(R.drawable.ldkt_common_grade_item_bg_shape);
                tv0.setTextColor(Color.parseColor("#222222"));
                return;
            }
            // Exactly one name blank: a single line with gradeName only, white on the selected
            // background when it matches.
            if (ValidateUtil.isBlank(name1) || ValidateUtil.isBlank(name)) {
                tv0.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                tv0.setText(name);
                if (!TextUtils.isEmpty(gradeNameSel) && gradeNameSel.equalsIgnoreCase(name)) {
                    rl.setBackgroundResource(R.drawable.ldkt_common_grade_item_bg_sel_shape);
                    tv0.setTextColor(0xffffffff);
                } else {
                    rl.setBackgroundResource(R.drawable.ldkt_common_grade_item_bg_shape);
                    tv0.setTextColor(Color.parseColor("#222222"));
                }
            } else {
                // Both names present: two lines, gradeName over childrenName, with the second line
                // a lighter grey when unselected. The merged 全部 child has both names set, so in
                // summer mode it lands here.
                tv0.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                tv1.setText(name);
                tv2.setText(name1);
                if (!TextUtils.isEmpty(gradeNameSel) && gradeNameSel.equalsIgnoreCase(name)) {
                    rl.setBackgroundResource(R.drawable.ldkt_common_grade_item_bg_sel_shape);
                    tv1.setTextColor(0xffffffff);
                    tv2.setTextColor(0xffffffff);
                } else {
                    rl.setBackgroundResource(R.drawable.ldkt_common_grade_item_bg_shape);
                    tv1.setTextColor(Color.parseColor("#222222"));
                    tv2.setTextColor(Color.parseColor("#999999"));
                }
            }
        } else {
            //平时
            tv0.setVisibility(View.VISIBLE);
            // Outside summer mode childrenName is ignored and every cell is single-line.
            linearLayout.setVisibility(View.GONE);
            tv0.setText(name);
            if (!TextUtils.isEmpty(gradeNameSel) && gradeNameSel.equalsIgnoreCase(name)) {
                rl.setBackgroundResource(R.drawable.ldkt_common_grade_item_bg_sel_shape);
                tv0.setTextColor(0xffffffff);
            } else {
                rl.setBackgroundResource(R.drawable.ldkt_common_grade_item_bg_shape);
                tv0.setTextColor(Color.parseColor("#222222"));
            }

        }


    }
}
