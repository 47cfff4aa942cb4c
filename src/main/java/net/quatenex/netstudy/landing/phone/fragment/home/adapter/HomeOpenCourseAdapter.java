/*
 * Shows a list of public courses. Each row has a teacher picture on a rotating colored backdrop,
 * the course name and start time, a live marker, a shortened teacher name and one line of tags.
 * Tapping a row logs an analytics event with the course id and type, then opens the course detail
 * page with the course id added as a URL parameter. Rows are recycled, so convert sets every view
 * it touches again, including clearing old tag views before adding new ones.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.utils.image.GlideLoader;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.view.FlowLayout;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.home.response.CourseCenterResponse;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

/**
 * @Description 公开课
 **/
public class HomeOpenCourseAdapter extends BaseQuickAdapter<CourseCenterResponse.DataBeanX.PublicCoursesBean, BaseViewHolder> {
    public HomeOpenCourseAdapter(int layoutResId, @Nullable List<CourseCenterResponse.DataBeanX.PublicCoursesBean> data) {
        super(layoutResId, data);
        // The listener is registered once in the constructor and reads the tapped item from the
        // adapter by its position.
        setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseCenterResponse.DataBeanX.PublicCoursesBean temp = (CourseCenterResponse.DataBeanX.PublicCoursesBean) adapter.getItem(position);
                if (temp == null) return;
                Map<String, Object> map = new HashMap<>();
                map.put("courseId", temp.getCourseId());
                map.put("courseType", temp.getCoursetype());
                MobclickAgent.onEventObject(mContext, "open_course_click", map);
                NavBean navBean = NavUtil.getNavBean("/app/course/detail/courseDetail");
                String url = UrlUtil.addParams("/app/course/detail/courseDetail", "courseId=" + temp.getCourseId());
                // The cast requires the adapter's context to be an Activity; any other context
                // throws ClassCastException here.
                RoutePageUtil.navPage((Activity) mContext,navBean, url,null);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseCenterResponse.DataBeanX.PublicCoursesBean item) {
        int position = helper.getAdapterPosition();
        // The divider is handled only when the row layout contains a line view. It is hidden on
        // the last position; for example, position 4 is hidden when getItemCount() is 5.
        if (helper.getView(R.id.line) != null) {
            if (position != getItemCount() - 1) {
                helper.setVisible(R.id.line, true);
            } else {
                helper.setVisible(R.id.line, false);
            }
        }
        ImageView roundImageView = helper.getView(R.id.iv_teacher_bg);
        ImageView roundImageViewImg = helper.getView(R.id.iv_teacher);
        // The backdrop cycles every three rows: positions 0, 3 and 6 are blue, 1, 4 and 7 red, and
        // 2, 5 and 8 purple.
        if (position % 3 == 0) {
            roundImageView.setBackgroundResource(R.mipmap.ldkt_phone_teacher_small_blue);
        } else if (position % 3 == 1) {
            roundImageView.setBackgroundResource(R.mipmap.ldkt_phone_teacher_small_red);
        } else {
            roundImageView.setBackgroundResource(R.mipmap.ldkt_phone_teacher_small_purple);
        }
        // The teacher picture is loaded with 2dp rounded corners, and the default teacher image
        // resource is passed along with it.
        GlideLoader.loadRoundPic(mContext, item.getTeaPictureFile(), R.mipmap.ldkt_common_teacher_list_default, UiUtil.dp2px(2), roundImageViewImg);
        helper.setText(R.id.course_name, item.getCourseName());
        helper.setText(R.id.course_time, item.getBegintimeStr());
        // A status of "doing", in any letter case, shows the live icon and colors the time orange.
        // Any other status, null included, hides the icon and uses grey.
        if ("doing".equalsIgnoreCase(item.getCourseStatus())) {
            helper.setGone(R.id.living_iv, true);
            helper.setTextColor(R.id.course_time, Color.parseColor("#FF5D1D"));
        } else {
            helper.setGone(R.id.living_iv, false);
            helper.setTextColor(R.id.course_time, Color.parseColor("#999999"));
        }
        if (!ValidateUtil.isBlank(item.getTeaRealname())) {
            String name = item.getTeaRealname().trim();
            // Trimmed names longer than four characters are cut to their first three characters
            // plus an ellipsis: "Alexander" becomes "Ale...", while a four-character name stays
            // whole.
            if (name.length() > 4) {
                name = item.getTeaRealname().trim().substring(0, 3) + "...";
            }
            helper.setText(R.id.teacher_name, name);
        } else {
            helper.setText(R.id.teacher_name, "");
        }
        //标签
        FlowLayout tagFlowlayout = helper.getView(R.id.flowLayout);
        List<String> tags = item.getTagsList();
        // The layout is cleared first because a recycled row still holds the previous item's tag
        // views.
        tagFlowlayout.removeAllViews();
        tagFlowlayout.setHorizontalSpacing(UiUtil.dp2px(5));
        tagFlowlayout.setAverageSpace(false);
        tagFlowlayout.setMaxLines(1);
        if (!ValidateUtil.isEmpty(tags)) {
            for (String tag : tags) {
                // Null or blank tags are skipped, so no empty chips are added.
                if (ValidateUtil.isBlank(tag)) {
                    continue;
                }
                // Each tag becomes a 10sp single-line TextView that ends in an ellipsis when it is
                // too long, padded 5dp on the sides and 1dp on top and bottom.
                TextView textView = new TextView(mContext);
                textView.setText(tag);
                textView.setMaxLines(1);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                textView.setTextColor(mContext.getResources().getColor(R.color.ldkt_common_main_color_search));
                textView.setGravity(Gravity.BOTTOM);
                textView.setPadding(UiUtil.dp2px(5), UiUtil.dp2px(1), UiUtil.dp2px(5), UiUtil.dp2px(1));
                textView.setBackgroundResource(R.drawable.ldkt_phone_public_course_tag_ba);
                tagFlowlayout.addView(textView);
            }
        }
    }
}
