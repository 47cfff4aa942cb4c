/*
 * Supplies the pages of a banner of exam items. Each page shows the subject short names as a
 * styled prefix to the exam name, a colour theme chosen by position, a one-line row of tags, and a
 * button that opens the exam's detail page. onCreateHolder inflates one layout per page and
 * stretches it to fill the banner. onBindView then fills the page for one ExamBean, and the
 * position and the size of the data list decide the margins and the theme.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import net.quatenex.netstudy.landing.base.business.exam.ExamBean;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.utils.text.TextSpannableUtil;
import net.quatenex.netstudy.landing.base.view.FlowLayout;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.exam.adapter.ExamHolder;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

public class HomeExamAdapter extends BannerAdapter<ExamBean, ExamHolder> {

    /**
     * Used for resources and dimensions, and cast to Activity when the button navigates, so it
     * must be an Activity.
     */
    private Context mContext;

    public HomeExamAdapter(List<ExamBean> mDatas, Context mContext) {
        super(mDatas);
        this.mContext = mContext;
    }

    @Override
    public ExamHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ldkt_phone_home_exam_item, parent, false);
        // The inflated root gets MATCH_PARENT RelativeLayout params in both directions, so each
        // page fills the banner.
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return new ExamHolder(view);
    }

    @Override
    public void onBindView(ExamHolder holder, final ExamBean data, int position, int size) {
        TextView tvName = holder.getView(R.id.exam_name);
        ImageView examPic = holder.getView(R.id.exam_pic);
        Button examBtn = holder.getView(R.id.exam_btn);
        RelativeLayout examParent = holder.getView(R.id.parent);
        LogUtil.debug(position + "-------" + size);
        // Margins use ldkt_common_margin_15. Every page gets it on the left, and only the last
        // page also gets it on the right. With three items, pages 0 and 1 have a left margin and
        // page 2 has both.
        if (position == 0) {
            RelativeLayout.LayoutParams lStart = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lStart.setMargins((int) mContext.getResources().getDimension(R.dimen.ldkt_common_margin_15), 0, 0, 0);
            examParent.setLayoutParams(lStart);
        } else if (position == size - 1) {
            RelativeLayout.LayoutParams lStart = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lStart.setMargins((int) mContext.getResources().getDimension(R.dimen.ldkt_common_margin_15), 0, (int) mContext.getResources().getDimension(R.dimen.ldkt_common_margin_15), 0);
            examParent.setLayoutParams(lStart);
        } else {
            RelativeLayout.LayoutParams lStart = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lStart.setMargins((int) mContext.getResources().getDimension(R.dimen.ldkt_common_margin_15), 0, 0, 0);
            examParent.setLayoutParams(lStart);
        }
        // A single page is both first and last, but the first-page branch above gave it only a
        // left margin. So its params are redone here with both sides.
        if (size == 1) {
            RelativeLayout.LayoutParams lStart = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lStart.setMargins((int) mContext.getResources().getDimension(R.dimen.ldkt_common_margin_15), 0, (int) mContext.getResources().getDimension(R.dimen.ldkt_common_margin_15), 0);
            examParent.setLayoutParams(lStart);
        }
        // Pages 0 to 3 get the blue, orange, deep blue and yellow themes on the image, button and
        // card. Later positions set no theme and keep what their views already hold.
        if (position == 0) {
            examPic.setImageResource(R.mipmap.ldkt_phone_bg_mxmj_blue);
            examBtn.setBackgroundResource(R.drawable.ldkt_phone_exam_blue);
            examParent.setBackgroundResource(R.drawable.ldkt_phone_bg_exam_blue);
        } else if (position == 1) {
            examPic.setImageResource(R.mipmap.ldkt_phone_bg_mxmj_orange);
            examBtn.setBackgroundResource(R.drawable.ldkt_phone_exam_orange);
            examParent.setBackgroundResource(R.drawable.ldkt_phone_bg_exam_orange);
        } else if (position == 2) {
            examPic.setImageResource(R.mipmap.ldkt_phone_bg_mxmj_deep_blue);
            examBtn.setBackgroundResource(R.drawable.ldkt_phone_exam_deep_blue);
            examParent.setBackgroundResource(R.drawable.ldkt_phone_bg_exam_deep_blue);
        } else if (position == 3) {
            examPic.setImageResource(R.mipmap.ldkt_phone_bg_mxmj_yellow);
            examBtn.setBackgroundResource(R.drawable.ldkt_phone_exam_yellow);
            examParent.setBackgroundResource(R.drawable.ldkt_phone_bg_exam_yellow);
        }

        // Subject short names are joined with no separator, so A and B give "AB". That prefix is
        // styled before the exam name, the same way as a course tag.
        String subjectNames = "";
        for (String subjectShortName : data.getSubjectShortNames()) {
            subjectNames += subjectShortName;
        }
        if (!ValidateUtil.isBlank(subjectNames)) {
            tvName.setText(TextSpannableUtil.getBgSP(
                    subjectNames + data.getName(), mContext.getResources().getColor(R.color.ldkt_common_tag_gray),
                    mContext.getResources().getColor(R.color.ldkt_common_white), UiUtil.getDimension(R.dimen.ldkt_common_font_11), 0, subjectNames.length()));
        } else {
            tvName.setText(data.getName());
        }
        examBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail route is looked up by its path. The exam's testId is added as the id
                // parameter, then the page opens from the context as an Activity.
                NavBean navBean = NavUtil.getNavBean("/h5/secret/secretDetail");
                String url = UrlUtil.addParams("/h5/secret/secretDetail",
                        "id=" + data.getTestId());
                RoutePageUtil.navPage((Activity) mContext, navBean, url, null);
            }
        });
        FlowLayout flowLayout = holder.getView(R.id.flowLayout);
        List<String> flowList = data.getTags();
        // The flow layout is emptied first because holders are reused across pages. It is then
        // limited to one line of tags, spaced 6 dp apart.
        flowLayout.removeAllViews();
        flowLayout.setHorizontalSpacing(UiUtil.dp2px(6));
        flowLayout.setAverageSpace(false);
        flowLayout.setMaxLines(1);
        if (!ValidateUtil.isEmpty(flowList)) {
            for (String tag : flowList) {
                // Blank tags get no view, so a list of only blank tags leaves the row empty.
                if (ValidateUtil.isBlank(tag)) {
                    continue;
                }
                // Each tag becomes a 12 sp single-line TextView that ends in an ellipsis when too
                // long. It has 3 dp padding on each side, 1 dp on top and 2 dp at the bottom.
                TextView textView = new TextView(mContext);
                textView.setText(tag);
                textView.setMaxLines(1);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setTextColor(mContext.getResources().getColor(R.color.ldkt_common_color_666));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(UiUtil.dp2px(3), UiUtil.dp2px(1), UiUtil.dp2px(3), UiUtil.dp2px(2));
                textView.setBackgroundResource(R.drawable.ldkt_phone_public_exam_tag_ba);
                flowLayout.addView(textView);
            }
        }
    }
}
