/*
 * Binds recorded video-course rows: cover picture, title, formatted play count, shortened teacher
 * name and a one-line strip of tags. Tapping a row and tapping its button do the same two things:
 * upload a review event at most once per calendar day, then start the video course through
 * ReplayWatchUtil with the constructor's context. The needFix flag chooses between a cover sized
 * from the screen width and a fixed cover size from dimension resources. The daily check reads and
 * writes a date under the single key open_course, which holds no user id.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selmelia.andframe.bigapple.utils.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.utils.DataUtil;
import net.quatenex.netstudy.landing.base.utils.UmengMockUtil;
import net.quatenex.netstudy.landing.base.utils.image.GlideLoader;
import net.quatenex.netstudy.landing.base.video.ReplayWatchUtil;
import net.quatenex.netstudy.landing.base.view.FlowLayout;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.home.response.VideoCourseResponse;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * The context field supplies the screen width, dimensions and playback start, while pictures and
 * tag views use the base adapter's mContext. needFix is fixed at construction and applies to every
 * row.
 */
public class MoreVideoCourseAdapter extends BaseQuickAdapter<VideoCourseResponse.VideoCourseBean, BaseViewHolder> {
    Context context;
    boolean needFix;
    public MoreVideoCourseAdapter(int layoutResId, @Nullable List<VideoCourseResponse.VideoCourseBean> data, Context context,boolean needFix) {
        super(layoutResId, data);
        this.context = context;
        this.needFix = needFix;
        // The row click is registered once, and a null bean at the clicked position ends it with
        // no event and no playback.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoCourseResponse.VideoCourseBean item = (VideoCourseResponse.VideoCourseBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // If no date is stored, or the stored day is before today, open_course_review is
                // uploaded and today is saved; a date equal to today skips the upload. For
                // example, a date saved yesterday causes an upload and is replaced by today, and a
                // later tap today uploads nothing. Playback starts in every case.
                String lastDate = UserDataUtil.getData("open_course");
                if (ValidateUtil.isBlank(lastDate)) {
                    //今天第一次打点
                    Map<String, Object> map = new HashMap<>();
                    map.put("courseId", item.getVideoCourseId());
                    map.put("userId", LoginDataUtil.getUserId());
                    UmengMockUtil.eventUpload(view.getContext(), "open_course_review", map);
                    UserDataUtil.setData("open_course", DateUtils.currentDate2StringByDay());
                } else if (!ValidateUtil.isBlank(lastDate)) {
                    //如果保存的时间是在今天之前，还要打点
                    if (DateUtils.string2Date(DateUtils.currentDate2StringByDay()).after(DateUtils.string2Date(lastDate))) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("courseId", item.getVideoCourseId());
                        map.put("userId", LoginDataUtil.getUserId());
                        UmengMockUtil.eventUpload(view.getContext(), "open_course_review", map);
                        UserDataUtil.setData("open_course", DateUtils.currentDate2StringByDay());
                    }
                }
                ReplayWatchUtil.startVideoCourse(context, item.getVideoCourseId());
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoCourseResponse.VideoCourseBean item) {

        RelativeLayout relativeLayout = helper.getView(R.id.video_layout);
        ImageView bgView = helper.getView(R.id.iv_video_bg);

        ViewGroup.LayoutParams para = bgView.getLayoutParams();
        if(needFix) {
            // Two covers share the row width left after five 15-margin gaps, with height 0.62 of
            // the width. For example, a 1080 px screen with a 45 px margin gives (1080 - 225) / 2
            // = 427 px wide (integer division) and 264 px high after the int cast.
            para.width = (UIUtil.getScreenWidth(context) - UiUtil.getDimension(R.dimen.ldkt_common_margin_15)*5) /2;
            para.height = (int) ((para.width) * 0.62);
            bgView.setLayoutParams(para);
        } else {
            // Otherwise the fixed dimension resources are written into the cover's existing params
            // object.
            para.width = (int)context.getResources().getDimension(R.dimen.ldkt_common_margin_130);
            para.height =(int)context.getResources().getDimension(R.dimen.ldkt_common_margin_80);
        }
        // Rounds the cover with radius 8 and shows the default video background as placeholder.
        GlideLoader.loadRoundPic(mContext,item.getVideoCoursePictureFile(),
                R.mipmap.ldkt_phone_video_bg, 8,bgView);
        String teacherName = item.getSubjectName();
        helper.setText(R.id.tv_title, item.getVideoCourseName());
        helper.setText(R.id.play_num, DataUtil.numberFormat10000(item.getPlayNumber()));

        if (!ValidateUtil.isBlank(item.getTeacherRealName())) {
            // A trimmed name longer than four characters keeps three characters plus an ellipsis;
            // a blank name clears the text so a recycled row drops the previous name.
            if (item.getTeacherRealName().trim().length() > 4) {
                teacherName = item.getTeacherRealName().trim().substring(0, 3) + "...";
            } else {
                teacherName = item.getTeacherRealName().trim();
            }
            helper.setText(R.id.teacher_name, teacherName);
        } else {
            helper.setText(R.id.teacher_name, "");
        }
        TextView enter = helper.getView(R.id.bt_enter);

        // Repeats the row-click logic for the button, set on each bind so it captures the current
        // item. It takes the event's context from bgView.
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lastDate = UserDataUtil.getData("open_course");
                if (ValidateUtil.isBlank(lastDate)) {
                    //今天第一次打点
                    Map<String, Object> map = new HashMap<>();
                    map.put("courseId", item.getVideoCourseId());
                    map.put("userId", LoginDataUtil.getUserId());
                    UmengMockUtil.eventUpload(bgView.getContext(), "open_course_review", map);
                    UserDataUtil.setData("open_course", DateUtils.currentDate2StringByDay());
                } else if (!ValidateUtil.isBlank(lastDate)) {
                    //如果保存的时间是在今天之前，还要打点
                    if (DateUtils.string2Date(DateUtils.currentDate2StringByDay()).after(DateUtils.string2Date(lastDate))) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("courseId", item.getVideoCourseId());
                        map.put("userId", LoginDataUtil.getUserId());
                        UmengMockUtil.eventUpload(bgView.getContext(), "open_course_review", map);
                        UserDataUtil.setData("open_course", DateUtils.currentDate2StringByDay());
                    }
                }
                ReplayWatchUtil.startVideoCourse(context, item.getVideoCourseId());
            }
        });

        FlowLayout flowLayout =helper.getView(R.id.flowLayout);
        List<String> teacherTags = item.getTeacherTags();
        // Removes the tags the recycled row held before, then applies 5 dp spacing, no even
        // spreading and one line.
        flowLayout.removeAllViews();
        flowLayout.setHorizontalSpacing(UiUtil.dp2px(5));
        flowLayout.setAverageSpace(false);
        flowLayout.setMaxLines(1);

        if (!ValidateUtil.isEmpty(teacherTags)) {
            for (String str : teacherTags) {
                // Blank tags are skipped. Each remaining tag becomes a 10 sp single-line TextView
                // with an ending ellipsis and the tag background.
                if (ValidateUtil.isBlank(str)) {
                    continue;
                }
                TextView textView = new TextView(mContext);
                textView.setText(str);
                textView.setMaxLines(1);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);

                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                textView.setTextColor(mContext.getResources().getColor(R.color.ldkt_common_tag_text));
                textView.setGravity(Gravity.BOTTOM);
                textView.setPadding(UiUtil.dp2px(5), UiUtil.dp2px(1), UiUtil.dp2px(5), UiUtil.dp2px(1));
                textView.setBackgroundResource(R.drawable.ldkt_phone_public_course_tag_ba);

                flowLayout.addView(textView);

            }
        }
    }
}
