/*
 * Binds course items to rows of a list and routes taps on them. convert fills in the title, live
 * state, teachers and prices, while the listeners set up in the constructor open course or teacher
 * pages or report a course through HomeModel. A row in an active timed special runs a per-item
 * countdown: convert posts a one-second tick on the main-thread handler, the handler lowers the
 * item's specialsEndMillis and asks for the row to be rebound, and convert then clamps the time at
 * zero and restores the current price. The remaining time lives on the data objects, which the
 * handler and the binding both read and write. A ListRefreshListener set through setListener is
 * called after a report result.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.business.ListRefreshListener;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.DataUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.Observe.GlobalObservable;
import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.landing.base.utils.UmengMockUtil;
import net.quatenex.netstudy.landing.base.utils.image.IImageLoader;
import net.quatenex.netstudy.landing.base.utils.image.ImageLoader;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.utils.text.TextSpannableUtil;
import net.quatenex.netstudy.landing.base.view.CircleImageView;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.home.HomeModel;
import net.quatenex.netstudy.landing.phone.fragment.home.response.CourseCenterResponse;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.DateUtils;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

public class HomeSubAdapter extends BaseQuickAdapter<CourseCenterResponse.DataBeanX.PageDtoBean.DataBean, BaseViewHolder> {

    /**
     * Optional; every use checks for null and skips the callback when none was set. It receives -1
     * after the purchase prompt is cancelled and the row position after a report that did not
     * return 2000.
     */
    private ListRefreshListener listener;
    /**
     * One model instance per adapter, used only for the reportCourse call from child clicks.
     */
    private HomeModel homeModel = new HomeModel();
    /**
     * Bound to the main looper so the tick can call notifyItemChanged on the UI thread, and so
     * ticks run on the same thread as convert and need no locking.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 1 is the only message code, used for the countdown ticks posted by convert and by
            // this handler itself.
            if (msg.what == 1) {
                // obj is the item the tick belongs to; its current row is looked up on each tick.
                // The countdown advances here once per second and the next tick is posted here,
                // so it keeps running while the row is off screen.
                CourseCenterResponse.DataBeanX.PageDtoBean.DataBean item = (CourseCenterResponse.DataBeanX.PageDtoBean.DataBean) msg.obj;
                // indexOf relies on the item's equals; when a reload has removed the item the
                // lookup gives -1 and the chain ends here because nothing is reposted.
                int index = getData().indexOf(item);
                if (index < 0) return;
                item.setSpecialsEndMillis(item.getSpecialsEndMillis() - 1000);
                // Reposts only while more than one second remains after this decrement: 3000
                // becomes 2000 and reposts, then 2000 becomes 1000 and stops, leaving convert to
                // clamp the last 1000 to 0.
                if ((item.getSpecialsEndMillis() - 1000) > 0) {
                    sendMessageDelayed(obtainMessage(1, item), 1000);
                }
                // Positions in getData() exclude header views while adapter positions include
                // them, so the header count is added to reach the right row.
                notifyItemChanged(index + getHeaderLayoutCount(), "update-time");
            }
        }
    };

    /**
     * Can be set or replaced at any time; the click callbacks read the field when they run.
     */
    public void setListener(ListRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Both listeners are set once here and act on whatever item is at the clicked position when
     * the click happens.
     */
    public HomeSubAdapter(int layoutResId, @Nullable List<CourseCenterResponse.DataBeanX.PageDtoBean.DataBean> data) {
        super(layoutResId, data);
        // Fires only for the views registered in convert, the two teacher containers. When the
        // item has teachers, the tap opens the matching teacher's page, and a tap on the second
        // container is ignored if there is only one teacher; with no teachers, the tap reports the
        // course instead.
        setOnItemChildClickListener((adapter, view, position) -> {
            CourseCenterResponse.DataBeanX.PageDtoBean.DataBean dataBean = (CourseCenterResponse.DataBeanX.PageDtoBean.DataBean) adapter.getItem(position);
            if (dataBean == null) return;
            List<CourseCenterResponse.DataBeanX.PageDtoBean.DataBean.TeachersBean> teacherList = dataBean.getTeachers();
            if (!ValidateUtil.isEmpty(teacherList)) {//老师
                if (view.getId() == R.id.teacher1_rl) {
                    if (teacherList.size() >= 1) {
                        goTeacherDetail(teacherList.get(0).getTeacherId());
                    }
                } else if (view.getId() == R.id.teacher2_rl) {
                    if (teacherList.size() >= 2) {
                        goTeacherDetail(teacherList.get(1).getTeacherId());
                    }
                }
            } else {

                homeModel.reportCourse(dataBean.getCourseId(), new BaseApiListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Response code 2000 leads to a purchase prompt; every other code
                        // broadcasts a course change and refreshes the tapped row.
                        if (response.getCode() == 2000) {
                            // The prompt says the course is not free and offers buy and cancel;
                            // buy opens the order pay route, cancel asks the listener to refresh
                            // with -1.
                            ToastUtil.showConfirm(mContext, "提示", "该课程非免费课程", "购买", v -> {
                                LogUtil.debug(">>>>", "ready pay");
                                NavBean navBean = NavUtil.getNavBean("/app/order/pay/ready");
                                // The pay route gets a courseIds parameter holding only this
                                // course's id.
                                String url = UrlUtil.addParams("/app/order/pay/ready", "courseIds=" + dataBean.getCourseId());
                                RoutePageUtil.navPage((Activity) mContext, navBean, url, null);

                            }, "取消", v -> {
                                if (listener != null) {
                                    listener.refresh(-1);
                                }
                            });
                        } else {
                            // NOTIFY_COURSE goes to the global observable before the listener
                            // refresh, so observers hear of the change even when no listener is
                            // set.
                            GlobalObservable.getInstance().onNewMessage(NotifyType.NOTIFY_COURSE);
                            if (listener != null) {
                                listener.refresh(position);
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // A failure only shows the message; the listener is not called.
                        ToastUtil.showError(mContext, msg);
                    }
                });
            }
        });

        // A tap elsewhere on the row uploads a click event with the course id and type, then opens
        // the course detail route with courseId as its parameter.
        setOnItemClickListener((adapter, view, position) -> {
            CourseCenterResponse.DataBeanX.PageDtoBean.DataBean dataBean = (CourseCenterResponse.DataBeanX.PageDtoBean.DataBean) adapter.getItem(position);
            if (dataBean == null) return;
            //友盟统计
            Map<String, Object> map = new HashMap<>();
            map.put("courseId", dataBean.getCourseId());
            map.put("courseType", dataBean.getCoursetype());
            UmengMockUtil.eventUpload(mContext, "price_course_click", map);

            NavBean navBean = NavUtil.getNavBean("/app/course/detail/courseDetail");
            String url = UrlUtil.addParams("/app/course/detail/courseDetail", "courseId=" + dataBean.getCourseId());
            // The cast needs mContext to be an Activity; any other context throws
            // ClassCastException here and in the other navigation calls.
            RoutePageUtil.navPage((Activity) mContext, navBean, url, null);

        });
    }

    /**
     * Opens the faculty detail route with the teacher id as its id parameter; both teacher
     * containers use it.
     */
    private void goTeacherDetail(String id) {
        NavBean navBean = NavUtil.getNavBean("/h5/faculty/detail");
        String url = UrlUtil.addParams("/h5/faculty/detail", "id=" + id);
        RoutePageUtil.navPage((Activity) mContext, navBean, url, null);
    }

    /**
     * Runs on each bind; every branch sets the views it touches both ways because rows are
     * recycled and would otherwise keep an older item's state.
     */
    @Override
    protected void convert(BaseViewHolder helper, CourseCenterResponse.DataBeanX.PageDtoBean.DataBean item) {
        if (item == null) {
            return;
        }
        // Registering these ids is what lets the constructor's child-click listener receive taps
        // on the teacher containers.
        helper.addOnClickListener(R.id.teacher1_rl);
        helper.addOnClickListener(R.id.teacher2_rl);
        String tags = item.getTags();
        // The tags are put before the course name, and the first tags.length() characters get a
        // coloured background with white text: gray for type course, red otherwise. For example,
        // tags "Hot" and name "Java" give "HotJava" with characters 0 to 3 highlighted.
        if (!ValidateUtil.isBlank(tags)) {
            int color = R.color.ldkt_common_tag_red;
            if ("course".equalsIgnoreCase(item.getCoursetype())) {
                color = R.color.ldkt_common_tag_gray;
            }
            helper.setText(R.id.tv_title, TextSpannableUtil.getBgSP(tags + item.getCourseName(),
                    mContext.getResources().getColor(color),
                    mContext.getResources().getColor(R.color.ldkt_common_white),
                    UiUtil.getDimension(R.dimen.ldkt_common_font_11), 0, tags.length()));
        } else {
            // Blank or null tags leave a plain title with no span.
            helper.setText(R.id.tv_title, item.getCourseName());
        }

        //正在上课的
        if ("doing".equalsIgnoreCase(item.getCourseStatus())) {
            // setGone with true shows the view, so only a course in the doing state shows the
            // animation and the enter label.
            helper.setGone(R.id.lottie_playanim, true);
            helper.setGone(R.id.tv_into, true);
        } else {
            helper.setGone(R.id.lottie_playanim, false);
            helper.setGone(R.id.tv_into, false);
        }

        //老师
        dealTeacher(helper, item);

        //价格
        if (!ValidateUtil.isBlank(item.getAllowReport()) && "NONE".equals(item.getAllowReport())) {
            // All three price cases bind through shownotFreeData: a course closed to reporting, a
            // free course still to be reported, and a paid one. Prices, strikethrough and
            // countdown therefore follow the same rules in every case.
            shownotFreeData(helper, item);
        } else if (item.getNowprice() < 0.01 && !item.isHasReport() && !item.isHasDeadline()) {//免费 需要报名
            shownotFreeData(helper, item);
        } else {//收费
            shownotFreeData(helper, item);
        }

    }

    /**
     * Shows the formatted current price and, optionally, the struck-out original. For a timed
     * special it also shows either the start time or a live countdown that can swap in the
     * activity price. Visibility set at the top may be overridden by the special block.
     */
    private void shownotFreeData(BaseViewHolder helper, CourseCenterResponse.DataBeanX.PageDtoBean.DataBean item) {
        TextView tv_oldprice = helper.getView(R.id.tv_oldprice);
        TextView tv_price = helper.getView(R.id.tv_price);
        TextView tv_price_sign = helper.getView(R.id.tv_price_sign);

        String nowText = DataUtil.numberFormatData(item.getNowprice());
        String activityText = DataUtil.numberFormatData(item.getActivityPrice());
        String oldText = DataUtil.numberFormatData(item.getOldprice());
        // The old price is made visible here too, but showOldPrice decides it again just below.
        if (!ValidateUtil.isBlank(nowText)) {//现价
            tv_price.setText(nowText);
            tv_price_sign.setText("¥");

            tv_price.setVisibility(View.VISIBLE);
            tv_oldprice.setVisibility(View.VISIBLE);
            tv_price_sign.setVisibility(View.VISIBLE);
        } else {
            tv_price.setVisibility(View.GONE);
            tv_price_sign.setVisibility(View.GONE);
            tv_oldprice.setVisibility(View.GONE);
        }

        // The original price shows only when it formats to text, is at least 0.01 and differs from
        // the current price text. For example, now 99 and old 199 shows a struck-out ¥199, while
        // old 99 hides it.
        boolean showOldPrice = !ValidateUtil.isBlank(oldText) && item.getOldprice() >= 0.01 && !oldText.equals(nowText);
        if (showOldPrice) {//原价
            tv_oldprice.setText("¥" + oldText);
            tv_oldprice.setVisibility(View.VISIBLE);
            // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
            // strikethrough.
            tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            tv_oldprice.setVisibility(View.GONE);
        }

        if ("yes".equalsIgnoreCase(item.getIsSpecials())) {//正在限时特价
            helper.setGone(R.id.timeLayout, true);
            // Before the special starts, the row shows its begin time and a label meaning
            // limited-time price from then on. The activity price is appended to ¥ as its raw
            // number rather than as the formatted activityText.
            if ("PRE_ACTIVE".equalsIgnoreCase(item.getActivityType())) {//预热
                helper.setText(R.id.tv_time, DateUtils.long2Str("MM月dd日HH:mm", item.getActivityBegintime()));
                helper.setText(R.id.tv_time_str, "起限时特价");
                helper.setText(R.id.tv_time_price, "¥" + item.getActivityPrice());

                helper.setTextColor(R.id.tv_time, Color.parseColor("#FF5D1D"));
                helper.setTextColor(R.id.tv_time_price, Color.parseColor("#FF5D1D"));
            } else if ("ACTIVING".equalsIgnoreCase(item.getActivityType())) {//活动中
                // specialsEndMillis is stored on the item and decremented by the tick handler, so
                // the data object carries the countdown between rebinds.
                helper.setText(R.id.tv_time, DateUtils.getddHHmmss(item.getSpecialsEndMillis()));
                // The label means the original price returns once the countdown ends.
                helper.setText(R.id.tv_time_str, "后恢复原价");
                helper.setTextColor(R.id.tv_time, Color.parseColor("#FF5D1D"));
                // During the special the main price shows the activity price, or all price views
                // hide when that price is blank or below 0.01. The old-price decision still
                // compares against the current price, not the activity price.
                if (ValidateUtil.isBlank(activityText) || item.getActivityPrice() < 0.01) {
                    tv_price.setVisibility(View.GONE);
                    tv_price_sign.setVisibility(View.GONE);
                    tv_oldprice.setVisibility(View.GONE);
                } else {
                    tv_price.setText(activityText);
                    tv_price.setVisibility(View.VISIBLE);
                    tv_price_sign.setVisibility(View.VISIBLE);
                    tv_oldprice.setVisibility(showOldPrice ? View.VISIBLE : View.GONE);
                }

                // When one second or less remains, the time is clamped to 0, the current price
                // comes back and no further tick is posted. For example, 1000 becomes 0 and stops,
                // while 3000 posts a tick unless one is already pending for this item.
                if ((item.getSpecialsEndMillis() - 1000) <= 0) {
                    item.setSpecialsEndMillis(0);
                    if (!ValidateUtil.isBlank(nowText)) {//显示现价
                        tv_price.setText(nowText);
                        tv_price.setVisibility(View.VISIBLE);
                        tv_price_sign.setVisibility(View.VISIBLE);
                        tv_oldprice.setVisibility(showOldPrice ? View.VISIBLE : View.GONE);
                    } else {
                        tv_price.setVisibility(View.GONE);
                        tv_price_sign.setVisibility(View.GONE);
                        tv_oldprice.setVisibility(View.GONE);
                    }
                } else if (!mHandler.hasMessages(1, item)) {
                    Message msg = mHandler.obtainMessage(1, item);
                    mHandler.sendMessageDelayed(msg, 1000);
                }

            }
        } else {
            // Rows that are not specials hide the whole time block, and no tick is started for
            // them.
            helper.setGone(R.id.timeLayout, false);
        }
    }

    /**
     * Has two layouts by course type. Type course shows up to two teachers with avatar, name and
     * role; other types show up to three bare avatars. Each branch sets the visibility of all
     * teacher views since the row may be recycled.
     */
    private void dealTeacher(BaseViewHolder helper, CourseCenterResponse.DataBeanX.PageDtoBean.DataBean item) {
        CircleImageView iv_teacher1 = helper.getView(R.id.iv_teacher1);
        CircleImageView iv_teacher2 = helper.getView(R.id.iv_teacher2);
        CircleImageView iv_teacher3 = helper.getView(R.id.iv_teacher3);
        List<CourseCenterResponse.DataBeanX.PageDtoBean.DataBean.TeachersBean> teachers = item.getTeachers();

        if ("course".equalsIgnoreCase(item.getCoursetype())) {
            helper.setText(R.id.tv_desc, item.getShowCourseTimeStr());
            helper.setTextColor(R.id.tv_desc, Color.parseColor("#888888"));
            // Resource 0 removes any background from the description.
            helper.setBackgroundRes(R.id.tv_desc, 0);
            if (!ValidateUtil.isEmpty(teachers) && teachers.size() > 0) {
                // With one teacher only the first avatar and name block show. With two or more,
                // the first two show and any further teachers are not displayed.
                if (teachers.size() == 1) {
                    helper.setGone(R.id.iv_teacher1, true);
                    helper.setGone(R.id.teacher_desc_ll1, true);
                    helper.setGone(R.id.iv_teacher2, false);
                    helper.setGone(R.id.teacher_desc_ll2, false);
                    helper.setGone(R.id.iv_teacher3, false);
                    // The default teacher image is passed as both options of the load.
                    ImageLoader.getImageLoader().loadStorage(iv_teacher1, DomainUtil.getUploadFileUrl(teachers.get(0).getPhotoFile()),
                            new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default, net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                    if (!ValidateUtil.isBlank(teachers.get(0).getTeacherName())) {
                        helper.setText(R.id.teacher_name1, teachers.get(0).getTeacherName());
                    } else {
                        helper.setText(R.id.teacher_name1, "");
                    }
                    //teacher_position1
                    helper.setText(R.id.teacher_position1, "SPEACKER".equalsIgnoreCase(teachers.get(0).getType()) ? "主讲" : " 班主任");

                } else {
                    helper.setGone(R.id.iv_teacher1, true);
                    helper.setGone(R.id.teacher_desc_ll1, true);
                    helper.setGone(R.id.iv_teacher2, true);
                    helper.setGone(R.id.teacher_desc_ll2, true);
                    helper.setGone(R.id.iv_teacher3, false);
                    ImageLoader.getImageLoader().loadStorage(iv_teacher1, DomainUtil.getUploadFileUrl(teachers.get(0).getPhotoFile()),
                            new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default, net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                    if (!ValidateUtil.isBlank(teachers.get(0).getTeacherName())) {
                        helper.setText(R.id.teacher_name1, teachers.get(0).getTeacherName());
                    } else {
                        helper.setText(R.id.teacher_name1, "");
                    }
                    helper.setText(R.id.teacher_position1, "SPEACKER".equalsIgnoreCase(teachers.get(0).getType()) ? "主讲" : " 班主任");

                    ImageLoader.getImageLoader().loadStorage(iv_teacher2, DomainUtil.getUploadFileUrl(teachers.get(1).getPhotoFile()),
                            new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default, net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                    if (!ValidateUtil.isBlank(teachers.get(1).getTeacherName())) {
                        helper.setText(R.id.teacher_name2, teachers.get(1).getTeacherName());
                    } else {
                        helper.setText(R.id.teacher_name2, "");
                    }
                    helper.setText(R.id.teacher_position2, "SPEACKER".equalsIgnoreCase(teachers.get(1).getType()) ? "主讲" : "班主任");
                }
            } else {
                // Null or empty teachers hide every teacher view.
                helper.setGone(R.id.teacher_desc_ll1, false);
                helper.setGone(R.id.teacher_desc_ll2, false);
                helper.setGone(R.id.iv_teacher1, false);
                helper.setGone(R.id.iv_teacher2, false);
                helper.setGone(R.id.iv_teacher3, false);
            }

        } else {
            // Non-course items use the other time text and never show name blocks, only avatars.
            helper.setText(R.id.tv_desc, item.getShowCourseTimeInfo());
            helper.setTextColor(R.id.tv_desc, Color.parseColor("#888888"));
            helper.setGone(R.id.teacher_desc_ll1, false);
            helper.setGone(R.id.teacher_desc_ll2, false);
            if (!ValidateUtil.isEmpty(teachers) && teachers.size() > 0) {
                if (teachers.size() == 1) {
                    ImageLoader.getImageLoader().loadStorage(iv_teacher1, DomainUtil.getUploadFileUrl(teachers.get(0).getPhotoFile()),
                            new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default, net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                    iv_teacher1.setVisibility(View.VISIBLE);
                    iv_teacher2.setVisibility(View.GONE);
                    iv_teacher3.setVisibility(View.GONE);
                } else if (teachers.size() == 2) {
                    ImageLoader.getImageLoader().loadStorage(iv_teacher1, DomainUtil.getUploadFileUrl(teachers.get(0).getPhotoFile()),
                            new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default, net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                    ImageLoader.getImageLoader().loadStorage(iv_teacher2, DomainUtil.getUploadFileUrl(teachers.get(1).getPhotoFile()),
                            new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default, net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                    iv_teacher1.setVisibility(View.VISIBLE);
                    iv_teacher2.setVisibility(View.VISIBLE);
                    iv_teacher3.setVisibility(View.GONE);
                } else {
                    // Three or more teachers show the first three avatars; the rest are not shown.
                    ImageLoader.getImageLoader().loadStorage(iv_teacher1, DomainUtil.getUploadFileUrl(teachers.get(0).getPhotoFile()),
                            new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default, net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                    ImageLoader.getImageLoader().loadStorage(iv_teacher2, DomainUtil.getUploadFileUrl(teachers.get(1).getPhotoFile()),
                            new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default, net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                    ImageLoader.getImageLoader().loadStorage(iv_teacher3, DomainUtil.getUploadFileUrl(teachers.get(2).getPhotoFile()),
                            new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default, net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                    iv_teacher1.setVisibility(View.VISIBLE);
                    iv_teacher2.setVisibility(View.VISIBLE);
                    iv_teacher3.setVisibility(View.VISIBLE);
                }
            } else {
                // No teachers hides all three avatars.
                iv_teacher1.setVisibility(View.GONE);
                iv_teacher2.setVisibility(View.GONE);
                iv_teacher3.setVisibility(View.GONE);
            }
        }
    }
}
