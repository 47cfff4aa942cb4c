/*
 * Binds live (open) course rows in a list. Each row shows a teacher avatar on a background that
 * cycles through three colours, the course name and start time, a one-line strip of tags, and an
 * action button. The button's label and visibility depend on login state, course status, sign-up
 * state and the sign-up deadline. Tapping a row records an analytics event and opens the course
 * detail page. Tapping the button sends a logged-out user to login; a logged-in user enters the
 * live class, opens the learning page, or signs up through HomeModel, after which the same button
 * is relabelled and rewired at once. Entering a live class also uploads a viewing event at most
 * once per calendar day per user, using a date stored under a per-user key.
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
import com.selmelia.andframe.bigapple.utils.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.LoginUtil;
import net.quatenex.netstudy.landing.base.utils.UmengMockUtil;
import net.quatenex.netstudy.landing.base.utils.image.GlideLoader;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.view.FlowLayout;
import net.quatenex.netstudy.landing.base.wxb.PelbezoUtil;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.home.HomeModel;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OpenCourseResponse;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

/**
 * Items are OpenCourseBean values, and the layout comes from the resource id passed to the
 * constructor.
 */
public class MoreOpenCourseAdapter extends BaseQuickAdapter<OpenCourseResponse.OpenCourseBean, BaseViewHolder> {

    /**
     * The row click listener is registered once here, so it covers every row. The clicked bean is
     * read back from the adapter by position, and a null bean ends the handler with no event and
     * no navigation.
     */
    public MoreOpenCourseAdapter(int layoutResId, @Nullable List<OpenCourseResponse.OpenCourseBean> data) {
        super(layoutResId, data);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OpenCourseResponse.OpenCourseBean item = (OpenCourseResponse.OpenCourseBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                //统计点击进入详情事件
                Map<String, Object> map = new HashMap<>();
                // The event records course id and type, and it is sent before the app navigates
                // away.
                map.put("courseId", item.getCourseId());
                map.put("courseType", item.getCoursetype());
                MobclickAgent.onEventObject(mContext, "open_course_click", map);

                //跳转到课程详情
                NavBean bean = NavUtil.getNavBean("/app/course/detail/courseDetail");
                // The same route path is used to look up the NavBean and as the base URL. UrlUtil
                // appends the course id as a query parameter, so course 42 becomes that path plus
                // courseId=42.
                String targetUrl = UrlUtil.addParams("/app/course/detail/courseDetail", "courseId" + "=" + item.getCourseId());
                // The cast requires mContext to be an Activity; any other Context throws
                // ClassCastException here.
                RoutePageUtil.navPage((Activity) mContext, bean, targetUrl, null);
            }
        });
    }

    /**
     * Runs on every bind, including recycled rows. Each view that a state branch touches is
     * therefore set explicitly or reset first, or a row would keep the label, colour or listener
     * of the item it showed before.
     */
    @Override
    protected void convert(BaseViewHolder helper, OpenCourseResponse.OpenCourseBean item) {
        int position = helper.getAdapterPosition();
        if (helper.getView(R.id.line) != null) {
            // The divider is hidden only on the last row: with 5 items, positions 0 to 3 show it
            // and position 4 does not. The null check lets layouts without a divider use this
            // adapter.
            if (position != getItemCount() - 1) {
                helper.setVisible(R.id.line, true);
            } else {
                helper.setVisible(R.id.line, false);
            }
        }

        ImageView bgView = helper.getView(R.id.iv_teacher_bg);
        ImageView teacherView = helper.getView(R.id.iv_teacher);


        // The background colour cycles by position: 0 is blue, 1 red, 2 purple, 3 blue again, and
        // so on.
        if ((position % 3) == 0) {
            bgView.setBackgroundResource(R.mipmap.ldkt_phone_teacher_small_blue);
        } else if ((position % 3) == 1) {
            bgView.setBackgroundResource(R.mipmap.ldkt_phone_teacher_small_red);
        } else {
            bgView.setBackgroundResource(R.mipmap.ldkt_phone_teacher_small_purple);
        }

        // Loads the teacher picture with corners rounded by 2 dp, using the default teacher image
        // as placeholder.
        GlideLoader.loadRoundPic(mContext, item.getTeacherPictureFile(), R.mipmap.ldkt_common_teacher_list_default, UiUtil.dp2px(2), teacherView);
        helper.setText(R.id.course_name, item.getCourseName());
        helper.setText(R.id.course_time, item.getBegintimeStr());

        //直播
        helper.setGone(R.id.living_iv, false);
        //按钮
        TextView enter = helper.getView(R.id.bt_enter);
        // The live icon and the button are hidden at the start of every bind, and the branches
        // below turn on only what their state needs. The other-status branch relies on this reset
        // to keep the button hidden.
        enter.setVisibility(View.GONE);

        //未登录状态 展示正在直播
        if (!LoginUtil.isLogin()) {
            // When logged out, the status only sets the time colour and the live icon. The button
            // shows 立即报名 until the deadline whatever the sign-up state, and its click always leads
            // to login.
            if ("doing".equalsIgnoreCase(item.getCourseStatus())) {
                //正在直播 课程时间变橘色
                helper.setTextColor(R.id.course_time, Color.parseColor("#FF5D1D"));
                helper.setGone(R.id.living_iv, true);
            } else {
                helper.setTextColor(R.id.course_time, Color.parseColor("#888888"));
                helper.setGone(R.id.living_iv, false);
            }

            //截止时间未过则展示 立即报名
            if (new Date().getTime() > item.getDeadline()) {
                // The deadline is compared with the current epoch milliseconds. Once the current
                // time is past it, the bt_end view is shown instead of the button; a time exactly
                // equal to the deadline still counts as open.
                helper.setGone(R.id.bt_end, true);
                enter.setVisibility(View.GONE);
            } else {
                helper.setGone(R.id.bt_end, false);
                enter.setVisibility(View.VISIBLE);
                enter.setText("立即报名");
            }
        } else {
            // When logged in and the course is live: a signed-up user gets 进入课堂 whatever the
            // deadline, and other users get 立即报名 only before the deadline.
            if ("doing".equalsIgnoreCase(item.getCourseStatus())) {
                helper.setGone(R.id.living_iv, true);
                enter.setVisibility(View.VISIBLE);
                //正在直播 课程时间变橘色
                helper.setTextColor(R.id.course_time, Color.parseColor("#FF5D1D"));

                //已报名 只显示进入课堂
                if (item.isHasReport()) {
                    helper.setGone(R.id.bt_end, false);
                    enter.setText("进入课堂");
                } else {
                    //正在直播 截止时间已过 不能报名
                    if (new Date().getTime() > item.getDeadline()) {
                        // Past the deadline without a sign-up, the button made visible above is
                        // hidden again, leaving the bt_end view and the live icon.
                        helper.setGone(R.id.bt_end, true);
                        helper.setGone(R.id.living_iv, true);
                        enter.setVisibility(View.GONE);
                    } else {
                        //正在直播 可以报名
                        helper.setGone(R.id.bt_end, false);
                        helper.setGone(R.id.living_iv, true);
                        enter.setText("立即报名");
                    }
                }
            } else if ("notStart".equalsIgnoreCase(item.getCourseStatus())) {
                // When logged in and the course has not started: the time is grey and there is no
                // live icon. Signed-up users get 去上课, which opens the learning page, and other
                // users get 立即报名 until the deadline.
                helper.setGone(R.id.living_iv, false);
                helper.setTextColor(R.id.course_time, Color.parseColor("#888888"));
                enter.setVisibility(View.VISIBLE);
                if (item.isHasReport()) {
                    //已报名
                    helper.setGone(R.id.bt_end, false);
                    enter.setText("去上课");
                } else {
                    //截止时间已过，不能报名
                    if (new Date().getTime() > item.getDeadline()) {
                        helper.setGone(R.id.bt_end, true);
                        helper.setGone(R.id.living_iv, false);
                        enter.setVisibility(View.GONE);
                    } else {
                        helper.setGone(R.id.bt_end, false);
                        helper.setGone(R.id.living_iv, false);
                        enter.setText("立即报名");
                    }
                }
            } else {
                // Any other status (neither doing nor notStart, compared ignoring case) shows no
                // button, because enter keeps the GONE state set before the branches.
                helper.setGone(R.id.bt_end, false);
                helper.setTextColor(R.id.course_time, Color.parseColor("#888888"));
            }
        }
        // Stores the bound item on the button under the R.id.bt_enter key. The sign-up callbacks
        // compare against it to tell whether the button still shows this item when the response
        // arrives.
        enter.setTag(R.id.bt_enter, item);
        // A new listener is set on each bind and captures this item, so a recycled button acts on
        // the item it now shows. The click checks login state and course status again at tap time
        // rather than using the state it was bound with.
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtil.isLogin()) {
                    RoutePageUtil.navLogin();
                } else {
                    if ("doing".equalsIgnoreCase(item.getCourseStatus())) {
                        if (item.isHasReport()) {
                            // If there is no current session number, the tap does nothing, not
                            // even the daily event.
                            if (item.getCurrentSeq() != null) {
                                //如果是正在上课，直接进去上课
                                //判断今天有没有打点
                                String lastDate = UserDataUtil.getData("open_course" + LoginDataUtil.getUserId());
                                // The date is read under open_course plus the user id. If nothing
                                // is stored, or the stored day is before today, the event is
                                // uploaded and today is saved. For example, a date stored
                                // yesterday causes an upload and is replaced by today; a second
                                // tap today finds today, which is not after itself, so nothing is
                                // uploaded.
                                if (ValidateUtil.isBlank(lastDate)) {
                                    //今天第一次打点
                                    Map<String, Object> look = new HashMap<>();
                                    look.put("courseId", item.getCourseId());
                                    look.put("seq", item.getCurrentSeq());
                                    look.put("userId", LoginDataUtil.getUserId());
                                    UmengMockUtil.eventUpload(teacherView.getContext(), "open_course_look", look);
                                    UserDataUtil.setData("open_course" + LoginDataUtil.getUserId(), DateUtils.currentDate2StringByDay());
                                } else if (!ValidateUtil.isBlank(lastDate)) {
                                    //如果保存的时间是在今天之前，还要打点
                                    if (DateUtils.string2Date(DateUtils.currentDate2StringByDay()).after(DateUtils.string2Date(lastDate))) {
                                        Map<String, Object> look = new HashMap<>();
                                        look.put("courseId", item.getCourseId());
                                        look.put("seq", item.getCurrentSeq());
                                        look.put("userId", LoginDataUtil.getUserId());
                                        UmengMockUtil.eventUpload(teacherView.getContext(), "open_course_look", look);
                                        UserDataUtil.setData("open_course" + LoginDataUtil.getUserId(), DateUtils.currentDate2StringByDay());
                                    }
                                }

                                //进入课堂
                                LoadingUtil.getInstance(teacherView.getContext()).startLoading("正在加载中...");
                                // currentSeq is unboxed here after the null check above. The
                                // loading overlay is closed as soon as enterCourse returns.
                                PelbezoUtil.enterCourse(teacherView.getContext(), item.getCourseId(), item.getCurrentSeq().intValue(), false,0);
                                LoadingUtil.getInstance(teacherView.getContext()).endLoading();
                            }
                        } else {
                            //免费课程如果没有报名，就报名
                            if (new Date().getTime() > item.getDeadline()) {
                                //已过期，不能进入
                            } else {
                                //未报名
                                enter.setEnabled(false);
                                // The button is disabled just before this request so repeated taps
                                // send no second sign-up; both success and failure enable it
                                // again.
                                new HomeModel().reportCourse(item.getCourseId(), new BaseApiListener() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        Map<String, Object> report = new HashMap<>();
                                        report.put("courseId", item.getCourseId());
                                        report.put("userId", LoginDataUtil.getUserId());
                                        // The sign-up event is uploaded before any UI change, even
                                        // if the row now shows another item.
                                        UmengMockUtil.eventUpload(teacherView.getContext(), "open_corse_report", report);
                                        enter.setEnabled(true);
                                        ToastUtil.showToast(teacherView.getContext(), "报名成功");
                                        // The bean is updated even when the row has been recycled,
                                        // so the next bind of this item shows it as signed up.
                                        item.setHasReport(true);
                                        // If the button was rebound to another item while the
                                        // request ran, its tag no longer matches and the button is
                                        // left alone; changing it would relabel another course's
                                        // button.
                                        if (enter.getTag(R.id.bt_enter) != item) {
                                            return;
                                        }
                                        enter.setText("进入课堂");
                                        // The bean is marked signed up above, so the next bind
                                        // shows 进入课堂 too and its listener enters the class.
                                        enter.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Repeats the signed-up live path (null check, daily
                                                // event, class entry) so the next tap enters the
                                                // class without waiting for a rebind.
                                                if (item.getCurrentSeq() != null) {
                                                    //如果是正在上课，直接进去上课
                                                    //判断今天有没有打点
                                                    String lastDate = UserDataUtil.getData("open_course" + LoginDataUtil.getUserId());
                                                    if (ValidateUtil.isBlank(lastDate)) {
                                                        //今天第一次打点
                                                        Map<String, Object> look = new HashMap<>();
                                                        look.put("courseId", item.getCourseId());
                                                        look.put("seq", item.getCurrentSeq());
                                                        look.put("userId", LoginDataUtil.getUserId());
                                                        UmengMockUtil.eventUpload(teacherView.getContext(), "open_course_look", look);
                                                        UserDataUtil.setData("open_course" + LoginDataUtil.getUserId(), DateUtils.currentDate2StringByDay());
                                                    } else if (!ValidateUtil.isBlank(lastDate)) {
                                                        //如果保存的时间是在今天之前，还要打点
                                                        if (DateUtils.string2Date(DateUtils.currentDate2StringByDay()).after(DateUtils.string2Date(lastDate))) {
                                                            Map<String, Object> look = new HashMap<>();
                                                            look.put("courseId", item.getCourseId());
                                                            look.put("seq", item.getCurrentSeq());
                                                            look.put("userId", LoginDataUtil.getUserId());
                                                            UmengMockUtil.eventUpload(teacherView.getContext(), "open_course_look", look);
                                                            UserDataUtil.setData("open_course" + LoginDataUtil.getUserId(), DateUtils.currentDate2StringByDay());
                                                        }
                                                    }

                                                    //进入课堂
                                                    LoadingUtil.getInstance(teacherView.getContext()).startLoading("正在加载中...");
                                                    PelbezoUtil.enterCourse(teacherView.getContext(), item.getCourseId(), item.getCurrentSeq().intValue(), false, 0);
                                                    LoadingUtil.getInstance(teacherView.getContext()).endLoading();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        // On failure the button is only enabled again: no message
                                        // is shown and the item stays not signed up, so the user
                                        // can tap again.
                                        enter.setEnabled(true);
                                    }
                                });
                            }
                        }
                    } else if ("notStart".equalsIgnoreCase(item.getCourseStatus())) {
                        // Not started and signed up: the learning page opens directly, and this
                        // path uploads no event.
                        if (item.isHasReport()) {
                            //直接去上课
                            RoutePageUtil.startLearnDetail(teacherView.getContext(), item.getCourseId());
                        } else {
                            //免费课程如果没有报名，就报名
                            if (new Date().getTime() > item.getDeadline()) {
                                //已过期，不能进入
                            } else {
                                //未报名
                                enter.setEnabled(false);
                                // Uses the same disable, request and enable flow as the live
                                // sign-up, but success uploads no event and the button becomes
                                // 去上课.
                                new HomeModel().reportCourse(item.getCourseId(), new BaseApiListener() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        enter.setEnabled(true);
                                        ToastUtil.showToast(teacherView.getContext(), "报名成功");
                                        item.setHasReport(true);
                                        // Same rebind check as in the live sign-up.
                                        if (enter.getTag(R.id.bt_enter) != item) {
                                            return;
                                        }
                                        enter.setText("去上课");
                                        // Replaces the listener that checks status so later taps
                                        // open the learning page directly.
                                        enter.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                RoutePageUtil.startLearnDetail(teacherView.getContext(), item.getCourseId());
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        // Re-enabling the button lets the user try the sign-up
                                        // again.
                                        enter.setEnabled(true);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });

        if (!ValidateUtil.isBlank(item.getTeacherRealName())) {
            String teacherName = "";
            // A trimmed name longer than four characters keeps its first three characters plus an
            // ellipsis, so a five-character name becomes three characters and "...", while a
            // four-character name is shown whole. A blank name clears the text so a recycled row
            // does not keep the previous teacher.
            if (item.getTeacherRealName().trim().length() > 4) {
                teacherName = item.getTeacherRealName().trim().substring(0, 3) + "...";
            } else {
                teacherName = item.getTeacherRealName().trim();
            }
            helper.setText(R.id.teacher_name, teacherName);
        } else {
            helper.setText(R.id.teacher_name, "");
        }

        FlowLayout flowLayout =helper.getView(R.id.flowLayout);
        List<String> teacherTags = item.getTagsList();
        // Removes the tag views left from the item this recycled row showed before; without this,
        // tags would pile up across binds.
        flowLayout.removeAllViews();
        flowLayout.setHorizontalSpacing(UiUtil.dp2px(5));
        flowLayout.setAverageSpace(false);
        // Tags are spaced 5 dp apart, not spread evenly, and held to one line.
        flowLayout.setMaxLines(1);

        if (!ValidateUtil.isEmpty(teacherTags)) {
            for (String str : teacherTags) {
                // Blank tags are skipped, and a null or empty list leaves the layout empty.
                if (ValidateUtil.isBlank(str)) {
                    continue;
                }
                // Each tag is a new TextView built in code: 10 sp text, a single line cut with an
                // ending ellipsis, bottom gravity, 5 dp by 1 dp padding and the tag background.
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
