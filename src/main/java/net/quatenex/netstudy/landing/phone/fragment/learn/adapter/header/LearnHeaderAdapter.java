/*
 * Binds each today-live lesson (TodayLiveBean) into a row and routes taps on the row or on its
 * button. convert sets the row's title, badges, lock background, button label, colours and time
 * text from the lesson's course state. It also checks whether the lesson's sequence number lies
 * inside the trial range given by getAuditionTimes. Row taps, and button taps from non-virtual
 * users, first request fission data for the course. A positive response shows a help-confirm
 * dialog with the current price. Otherwise trial lessons beyond the range open a course-opening
 * dialog, and the rest go to the lesson detail page or, for the button, into class or replay.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn.adapter.header;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.utils.image.LdktImageUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.video.ReplayWatchUtil;
import net.quatenex.netstudy.landing.base.wxb.PelbezoUtil;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.dialog.DialogUtil;
import net.quatenex.netstudy.landing.phone.fragment.learn.LearnCourseModel;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.CourseFissionResponse;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.TodayLiveBean;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * 直播课adapter
 */
public class LearnHeaderAdapter extends BaseQuickAdapter<TodayLiveBean, BaseViewHolder> {

    /**
     * Both listeners are attached once here; layoutResId is the row layout the header holder
     * passes in.
     */
    public LearnHeaderAdapter(int layoutResId) {
        super(layoutResId);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes getData() directly, and a null entry ends the tap.
                TodayLiveBean item = getData().get(position);
                if (item == null) {
                    return;
                }
                if (item.isVirtualUser()) {
                    //是一个虚拟用户 不能进行任何操作
                    return;
                }
                // A new LearnCourseModel is used for each tap; item and view are captured so the
                // callback can use them when the response arrives.
                new LearnCourseModel().getCourseFission(new BaseApiListener<CourseFissionResponse>() {
                    @Override
                    public void onSuccess(CourseFissionResponse courseFissionResponse) {
                        if (courseFissionResponse.data.isHasFission()) {
                            //有砍价数据走砍价逻辑
                            DialogUtil.showHelpComfirm(view.getContext(), courseFissionResponse.data.getNowPrice(), (int) item.getCourseid());
                        } else {
                            //判断是否是体验课 不是的话 走逻辑跳转
                            if (item.isHasTry()) {
                                // Worked case: with auditionTimes 2, lesson 3 opens the
                                // course-opening dialog, while lessons 1 and 2 open the detail
                                // page.
                                if (item.getSeq() > item.getAuditionTimes()) {
                                    //体验课 走开通课程逻辑
                                    DialogUtil.showOpenCourse(view.getContext(), (int) item.getCourseid(), 0);
                                } else {
                                    //体验范围内的课次 进入课次详情
                                    RoutePageUtil.startCourseTimesDetail(view.getContext(), item.getCourseid(), item.getSeq());
                                }
                            } else {
                                //不是体验课直接进入课次详情
                                RoutePageUtil.startCourseTimesDetail(view.getContext(), item.getCourseid(), item.getSeq());
                            }
                        }
                    }

                    // A failed request leaves the tap with no visible effect.
                    @Override
                    public void onFail(String msg) {
                    }
                }, (int) item.getCourseid());

            }
        });

        setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the button area counts; convert registers this child id only for live rows
                // and unlocked notFinished rows.
                if (view.getId() != R.id.btn_learn_header_view) {
                    return;
                }
                TodayLiveBean item = getData().get(position);
                if (item == null) {
                    return;
                }
                // Virtual users skip the fission request entirely and act on the course state
                // alone.
                if (item.isVirtualUser()) {
                    //虚拟用户进入课堂逻辑判断
                    String state = item.getCourseState();
                    if ("doing".equalsIgnoreCase(state)) {
                        //进入课堂
                        LoadingUtil.getInstance(view.getContext()) .startLoading("正在加载中...");
                        PelbezoUtil.enterCourse(view.getContext(), item.getCourseid(), item.getSeq(), item.isHasTry(), item.getAuditionTimes());
                        LoadingUtil.getInstance(view.getContext()) .endLoading();
                    } else if ("notFinished".equalsIgnoreCase(state)) {
                        //查看回放 跳转到回放页面
                        ReplayWatchUtil.startReplay(view.getContext(), item.getCourseid(), item.getSeq(), "", 0L);
                    }
                } else {

                    // Non-virtual users pass the same fission and trial-range checks as a row tap
                    // before any state-based action.
                    new LearnCourseModel().getCourseFission(new BaseApiListener<CourseFissionResponse>() {
                        @Override
                        public void onSuccess(CourseFissionResponse courseFissionResponse) {
                            if (courseFissionResponse.data.isHasFission()) {
                                //有砍价数据走砍价逻辑
                                DialogUtil.showHelpComfirm(view.getContext(), courseFissionResponse.data.getNowPrice(), (int) item.getCourseid());
                            } else {
                                //判断是否是体验课 不是的话 走逻辑跳转
                                if (item.isHasTry()) {
                                    // Beyond the audition range the button opens the
                                    // course-opening dialog, whatever the course state.
                                    if (item.getSeq() > item.getAuditionTimes()) {
                                        //体验课处理
                                        DialogUtil.showOpenCourse(view.getContext(), (int) item.getCourseid(), 0);
                                    } else {
                                        // Inside the range the button acts as it does for a
                                        // virtual user: doing enters class and notFinished opens
                                        // the replay.
                                        String state = item.getCourseState();
                                        if ("doing".equalsIgnoreCase(state)) {
                                            //进入课堂
                                            LoadingUtil.getInstance(view.getContext()) .startLoading("正在加载中...");
                                            PelbezoUtil.enterCourse(view.getContext(), item.getCourseid(), item.getSeq(), item.isHasTry(), item.getAuditionTimes());
                                            LoadingUtil.getInstance(view.getContext()) .endLoading();
                                        } else if ("notFinished".equalsIgnoreCase(state)) {
                                            //查看回放 跳转到回放页面
                                            ReplayWatchUtil.startReplay(view.getContext(), item.getCourseid(), item.getSeq(), "", 0L);
                                        }
                                    }
                                } else {
                                    // Non-trial courses go straight to the state dispatch.
                                    String state = item.getCourseState();
                                    if ("doing".equalsIgnoreCase(state)) {
                                        //进入课堂
                                        LoadingUtil.getInstance(view.getContext()) .startLoading("正在加载中...");
                                        PelbezoUtil.enterCourse(view.getContext(), item.getCourseid(), item.getSeq(), item.isHasTry(), item.getAuditionTimes());
                                        LoadingUtil.getInstance(view.getContext()) .endLoading();
                                    } else if ("notFinished".equalsIgnoreCase(state)) {
                                        //查看回放 跳转到回放页面
                                        ReplayWatchUtil.startReplay(view.getContext(), item.getCourseid(), item.getSeq(), "", 0L);
                                    }
                                }
                            }
                        }

                        // A failed request leaves the button tap with no visible effect.
                        @Override
                        public void onFail(String msg) {

                        }
                    }, (int) item.getCourseid());

                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TodayLiveBean item) {
        // Example: seq 3 with a blank knowledge point gives 第3节; with knowledge point X it gives
        // 第3节·X.
        String title;
        if (ValidateUtil.isBlank(item.getKnowledgePoint()))
            title = String.format("第%s节", item.getSeq());
        else
            title = String.format("第%s节·%s", item.getSeq(), item.getKnowledgePoint());
        // setGone(id, true) shows a view and false hides it, so the exam tag appears only when the
        // lesson has a secret test.
        baseViewHolder.setGone(R.id.tv_exam, item.isHasSecretTest());
        baseViewHolder.setText(R.id.tv_learn_header_title, title);
        baseViewHolder.setText(R.id.tv_learn_header_course_name, item.getCourseName());

        String state = item.getCourseState();
        // Rows are recycled, so views shared by all states are reset before the switch: the live
        // gif is hidden here and the time colour is set back just below, and only doing changes
        // them again.
        baseViewHolder.setGone(R.id.gifLive, false);
//                      1.doing:课程在直播中（配置状态：doing）
//                      2.end:课程已结束（配置状态：end）
//                      3.notFinished:课程录制未转码完成，暂不能回放（配置状态：notFinished）
//                      4.notStart:课程未开始直播（配置状态：notStart）
//                      5.quit:学生已经退课（配置状态：quit）
        TextView btnView = baseViewHolder.getView(R.id.btn_learn_header);

        // The lock view is fetched so its padding can be set in the locked notFinished and end
        // cases.
        ImageView bgLock = baseViewHolder.getView(R.id.bg_locked);
        baseViewHolder.setTextColor(R.id.tv_learn_header_time, mContext.getResources().getColor(R.color.ldkt_common_text_88));

        // The listen badge marks trial lessons inside the range: with auditionTimes 2 it shows for
        // seq 1 and 2 and is hidden from seq 3 on.
        if (item.isHasTry()) {
            //当前是体验课
            if (item.getSeq() <= item.getAuditionTimes()) {
                //体验课
                baseViewHolder.setGone(R.id.bg_listen, true);
            } else {
                baseViewHolder.setGone(R.id.bg_listen, false);
            }
        } else {
            baseViewHolder.setGone(R.id.bg_listen, false);
        }

        // Each case sets its own button text, colours, padding, background, lock and time text; a
        // state that matches no case leaves these as an earlier bind set them.
        switch (state) {
            case "doing":
                btnView.setVisibility(View.VISIBLE);
                baseViewHolder.setGone(R.id.gifLive, true);
                baseViewHolder.setGone(R.id.bg_locked, false);
                // While live, a trial lesson beyond the range shows an unlock label instead of the
                // enter label, yet the lock background stays hidden.
                if (item.isHasTry()) {
                    //当前是体验课
                    if (item.getSeq() <= item.getAuditionTimes()) {
                        //体验课
                        baseViewHolder.setText(R.id.btn_learn_header, "进入课堂");
                    } else {
                        baseViewHolder.setText(R.id.btn_learn_header, "解锁课程");
                    }
                } else {
                    baseViewHolder.setText(R.id.btn_learn_header, "进入课堂");
                }
                btnView.setTextColor(mContext.getResources().getColor(R.color.ldkt_common_orange));
                btnView.setPadding(UiUtil.dp2px(15), UiUtil.dp2px(6), UiUtil.dp2px(15), UiUtil.dp2px(6));
                btnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // parseColor reads #AARRGGBB, so the 1a alpha prefix makes this fill mostly
                // transparent.
                btnView.setBackgroundDrawable(LdktImageUtil.createShapeDrawable(Color.parseColor("#1aFF5D1D"), UiUtil.dp2px(15)));

                baseViewHolder.setTextColor(R.id.tv_learn_header_time, mContext.getResources().getColor(R.color.ldkt_common_orange));
                baseViewHolder.setText(R.id.tv_learn_header_time, "正在上课中(" + item.getStudyTime() + ")");
                // Registering the child id is what lets onItemChildClick fire for live rows.
                baseViewHolder.addOnClickListener(R.id.btn_learn_header_view);
                break;
            case "notStart":
                // The lock is hidden first so a recycled row doesn't keep it, then shown only for
                // trial lessons beyond the range.
                if (item.isHasTry()) {
                    //当前是体验课
                    baseViewHolder.setGone(R.id.bg_locked, false);
                    if (item.getSeq() > item.getAuditionTimes()) {
                        //显示锁的背景
                        baseViewHolder.setGone(R.id.bg_locked, true);
                    }
                } else {
                    baseViewHolder.setGone(R.id.bg_locked, false);
                }

                btnView.setVisibility(View.VISIBLE);
                baseViewHolder.setText(R.id.btn_learn_header, "待开课");
                //去掉进入课程按钮的背景
                btnView.setPadding(0, 0, UiUtil.dp2px(15), 0);
                baseViewHolder.setTextColor(R.id.btn_learn_header, Color.GRAY);
                baseViewHolder.setBackgroundColor(R.id.btn_learn_header, Color.TRANSPARENT);
                baseViewHolder.setText(R.id.tv_learn_header_time, item.getStudyTime());
                break;
            case "notFinished":
                if (item.isHasTry()) {
                    //当前是体验课
                    baseViewHolder.setGone(R.id.bg_locked, false);
                    // A locked replay hides the button and gives the lock 15dp of right padding in
                    // its place.
                    if (item.getSeq() > item.getAuditionTimes()) {
                        //显示锁的背景
                        baseViewHolder.setGone(R.id.bg_locked, true);
                        //隐藏按钮
                        btnView.setVisibility(View.GONE);

                        int a=15;
                        bgLock.setPadding(0, 0, UiUtil.dp2px(a), 0);
                        baseViewHolder.setText(R.id.tv_learn_header_time, item.getStudyTime());
                    } else {
                        btnView.setVisibility(View.VISIBLE);
                        baseViewHolder.setGone(R.id.bg_locked, false);
                        baseViewHolder.setText(R.id.btn_learn_header, "看回放");
                        btnView.setTextColor(mContext.getResources().getColor(R.color.ldkt_common_main_color_search));
                        btnView.setPadding(UiUtil.dp2px(21), UiUtil.dp2px(6), UiUtil.dp2px(21), UiUtil.dp2px(6));
                        btnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        btnView.setBackgroundDrawable(LdktImageUtil.createShapeDrawable(Color.parseColor("#1a396AF6"), UiUtil.dp2px(15)));

                        baseViewHolder.setText(R.id.tv_learn_header_time, item.getStudyTime());
                        // Unlocked replay rows register the button so taps reach the replay path
                        // in onItemChildClick.
                        baseViewHolder.addOnClickListener(R.id.btn_learn_header_view);
                    }

                } else {
                    // Non-trial lessons always get the replay button and its click registration.
                    baseViewHolder.setGone(R.id.bg_locked, false);
                    btnView.setVisibility(View.VISIBLE);
                    baseViewHolder.setGone(R.id.bg_locked, false);
                    baseViewHolder.setText(R.id.btn_learn_header, "看回放");
                    btnView.setTextColor(mContext.getResources().getColor(R.color.ldkt_common_main_color_search));
                    btnView.setPadding(UiUtil.dp2px(21), UiUtil.dp2px(6), UiUtil.dp2px(21), UiUtil.dp2px(6));
                    btnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    btnView.setBackgroundDrawable(LdktImageUtil.createShapeDrawable(Color.parseColor("#1a396AF6"), UiUtil.dp2px(15)));

                    baseViewHolder.setText(R.id.tv_learn_header_time, item.getStudyTime());
                    baseViewHolder.addOnClickListener(R.id.btn_learn_header_view);
                }

                break;
            // A lesson the student has quit shows a grey label and never registers a button click.
            case "quit":
                baseViewHolder.setGone(R.id.bg_locked, false);
                btnView.setVisibility(View.VISIBLE);
                baseViewHolder.setText(R.id.btn_learn_header, "已退课");

                //去掉进入课程按钮的背景
                btnView.setPadding(0, 0, UiUtil.dp2px(15), 0);
                baseViewHolder.setTextColor(R.id.btn_learn_header, Color.GRAY);
                baseViewHolder.setBackgroundColor(R.id.btn_learn_header, Color.TRANSPARENT);
                baseViewHolder.setText(R.id.tv_learn_header_time, item.getStudyTime());
                break;
            // end uses the same locking rule as notFinished, but an unlocked row shows a grey
            // ended label with no click registration.
            case "end":
                if (item.isHasTry()) {
                    //当前是体验课
                    baseViewHolder.setGone(R.id.bg_locked, false);
                    if (item.getSeq() > item.getAuditionTimes()) {
                        //显示锁的背景
                        baseViewHolder.setGone(R.id.bg_locked, true);
                        //隐藏按钮
                        btnView.setVisibility(View.GONE);

                        int a=15;
                        bgLock.setPadding(0, 0, UiUtil.dp2px(a), 0);
                        baseViewHolder.setText(R.id.tv_learn_header_time, item.getStudyTime());
                    } else {
                        btnView.setVisibility(View.VISIBLE);
                        baseViewHolder.setGone(R.id.bg_locked, false);
                        baseViewHolder.setText(R.id.btn_learn_header, "已结束");

                        //去掉进入课程按钮的背景
                        btnView.setPadding(0, 0, UiUtil.dp2px(15), 0);
                        baseViewHolder.setTextColor(R.id.btn_learn_header, Color.GRAY);
                        baseViewHolder.setBackgroundColor(R.id.btn_learn_header, Color.TRANSPARENT);
                        baseViewHolder.setText(R.id.tv_learn_header_time, item.getStudyTime());
                    }

                } else {
                    baseViewHolder.setGone(R.id.bg_locked, false);
                    btnView.setVisibility(View.VISIBLE);
                    baseViewHolder.setGone(R.id.bg_locked, false);
                    baseViewHolder.setText(R.id.btn_learn_header, "已结束");

                    //去掉进入课程按钮的背景
                    btnView.setPadding(0, 0, UiUtil.dp2px(15), 0);
                    baseViewHolder.setTextColor(R.id.btn_learn_header, Color.GRAY);
                    baseViewHolder.setBackgroundColor(R.id.btn_learn_header, Color.TRANSPARENT);
                    baseViewHolder.setText(R.id.tv_learn_header_time, item.getStudyTime());
                }


                break;
        }
    }

}
