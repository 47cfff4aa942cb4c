/*
 * Binds one exam entry to a list row: the title with the subjects' short names joined in front as
 * a styled prefix, a fixed picture, and one line of tag chips. Views are looked up once in the
 * constructor and refilled on each bindData call, so each binding must reset whatever an earlier
 * item left in a recycled row.
 */
package net.quatenex.netstudy.landing.phone.fragment.exam.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.business.exam.ExamBean;
import net.quatenex.netstudy.landing.base.business.viewHolder.BaseQuickHolder;
import net.quatenex.netstudy.landing.base.utils.text.TextSpannableUtil;
import net.quatenex.netstudy.landing.base.view.FlowLayout;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class ExamHolder extends BaseQuickHolder<ExamBean> {
    Context mContext;
    public TextView examName;
    public FlowLayout flowLayout;
    public RelativeLayout parent;
    public ImageView examPic;

    public ExamHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        examName = itemView.findViewById(R.id.exam_name);
        flowLayout = itemView.findViewById(R.id.flowLayout);
        parent = itemView.findViewById(R.id.parent);
        examPic = itemView.findViewById(R.id.exam_pic);
    }

    @Override
    public void bindData(ExamBean bean, int position) {
        // A null bean returns early, leaving the row showing the previous binding.
        if (bean == null) return;

        StringBuilder subjectNames = new StringBuilder();
        // Short names are joined with no separator, so "A" and "B" give the prefix "AB"; a null
        // list would make this loop throw.
        for (String subjectShortName : bean.getSubjectShortNames()) {
            subjectNames.append(subjectShortName);
        }
        String subjectText = subjectNames.toString();
        // The style range runs from 0 to the prefix length, so for prefix "AB" and name "Mock" the
        // text "ABMock" is styled over characters 0 to 2 and the name keeps the default look.
        if (!ValidateUtil.isBlank(subjectText)) {
            // subject prefix gets a tag-like background
            examName.setText(TextSpannableUtil.getBgSP(
                    subjectText + bean.getName()
                    , mContext.getResources().getColor(net.quatenex.netstudy.landing.phone.R.color.ldkt_common_tag_gray)
                    , mContext.getResources().getColor(net.quatenex.netstudy.landing.phone.R.color.ldkt_common_white)
                    , UiUtil.getDimension(net.quatenex.netstudy.landing.phone.R.dimen.ldkt_common_font_11)
                    , 0, subjectText.length()));
        } else {
            // A blank prefix, including an empty subject list, shows the plain name.
            examName.setText(bean.getName());
        }
        // Every row gets the same image regardless of the bean.
        examPic.setImageResource(net.quatenex.netstudy.landing.phone.R.mipmap.ldkt_common_bg_learning_mxmj);

        List<String> tags = bean.getTags();
        // Recycled rows still hold the previous item's chips, so they are cleared before this
        // item's tags are added.
        flowLayout.removeAllViews();
        flowLayout.setHorizontalSpacing(UiUtil.dp2px(6));
        flowLayout.setAverageSpace(false);
        flowLayout.setMaxLines(1);
        if (!ValidateUtil.isEmpty(tags)) {
            for (String tag : tags) {
                // Blank tags are skipped, so no empty chips are drawn.
                if (ValidateUtil.isBlank(tag)) continue;
                TextView textView = new TextView(mContext);
                textView.setText(tag);
                textView.setMaxLines(1);
                // Each chip is a single 11sp line ending in an ellipsis, so a long tag is cut
                // short instead of wrapping.
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                textView.setTextColor(mContext.getResources().getColor(net.quatenex.netstudy.landing.phone.R.color.ldkt_common_color_666));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(UiUtil.dp2px(3),UiUtil.dp2px(2),UiUtil.dp2px(3),UiUtil.dp2px(2));
                textView.setBackgroundResource(net.quatenex.netstudy.landing.phone.R.drawable.ldkt_phone_exam_tag_bg);
                flowLayout.addView(textView);
            }

        }
    }
}
