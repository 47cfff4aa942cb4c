/*
 * Binds course beans to list rows on a home-screen course list and routes taps from those rows.
 * convert fills each row: the title with an optional coloured tag prefix, a teacher block through
 * dealTeacher, and prices plus a limited-time offer through shownotFreeData. For a running
 * countdown, shownotFreeData posts a delayed message to mHandler. Each tick lowers the remaining
 * time stored in the bean and asks for the row to be redrawn, so the countdown state lives in the
 * data items, not in the views. Row taps open a course page or a help page. Taps on a teacher area
 * open a teacher page, or, when the course has no teachers, call reportCourse and report back
 * through the ListRefreshListener together with the owner-set subPosition.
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
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.Observe.GlobalObservable;
import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.landing.base.utils.UmengMockUtil;
import net.quatenex.netstudy.landing.base.utils.image.GlideLoader;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.utils.text.TextSpannableUtil;
import net.quatenex.netstudy.landing.base.view.CircleImageView;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.home.HomeModel;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SystemCourseResponse;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.DateUtils;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

/**
 * 系统推荐课程
 *
 */
public class HomeSystemCourseAdapter extends BaseQuickAdapter<SystemCourseResponse.SystemCourseGroupBean.SystemCourseBean, BaseViewHolder> {

    /**
     * Used only to call reportCourse when a teacher area is tapped on a course that has no
     * teachers.
     */
    private HomeModel homeModel = new HomeModel();
    /**
     * Set by the owner through setListener and may stay null, so every call on it is guarded by a
     * null check.
     */
    private ListRefreshListener listener;
    /** 二级列表位置 */
    private int subPosition;

    /**
     * Bound to the main looper, so each tick runs on the UI thread, where notifyItemChanged may be
     * called. Pending messages keep a reference to their bean until they fire.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Only message code 1 is handled. It carries the bean in obj and the row position
            // captured when the message was posted in arg1.
            switch (msg.what) {
                case 1:
                    SystemCourseResponse.SystemCourseGroupBean.SystemCourseBean tickBean = (SystemCourseResponse.SystemCourseGroupBean.SystemCourseBean) msg.obj;
                    // Subtracts one second and clamps at zero. For example, 800 ms becomes 0,
                    // never -200, which lets shownotFreeData take the finished branch on the next
                    // bind.
                    tickBean.setSpecialsEndMillis(Math.max(0, tickBean.getSpecialsEndMillis() - 1000));
                    // The "update-time" payload marks this as a partial refresh of the same row.
                    // Binding the row again is what reaches shownotFreeData and posts the next
                    // tick, so the chain continues only while the row keeps being rebound.
                    notifyItemChanged(msg.arg1, "update-time");
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Called by the owner before taps can report refreshes. Without it, the buy-or-cancel flows
     * still run but nothing is refreshed.
     */
    public void setListener(ListRefreshListener l) {
        this.listener = l;
    }


    /**
     * Both click listeners are installed once here, not per bind. They cast mContext to Activity
     * when navigating, so the adapter must be used with an Activity context.
     */
    public HomeSystemCourseAdapter(int layoutResId, @Nullable List<SystemCourseResponse.SystemCourseGroupBean.SystemCourseBean> data) {
        super(layoutResId, data);

        // Receives clicks only from the views registered through addOnClickListener in convert,
        // that is, the two teacher areas.
        setOnItemChildClickListener((adapter, view, position) -> {
            SystemCourseResponse.SystemCourseGroupBean.SystemCourseBean item = (SystemCourseResponse.SystemCourseGroupBean.SystemCourseBean) adapter.getItem(position);
            if (item == null)
                return;

            List<SystemCourseResponse.SystemCourseGroupBean.SystemCourseBean.TeachersBean> teacherList = item.getTeachers();
            // With no teachers, a tap on either teacher area does not open a teacher page. It
            // calls reportCourse for the course and returns early, skipping the id checks below.
            if (ValidateUtil.isEmpty(teacherList)) {
                homeModel.reportCourse(item.getCourseId(), new BaseApiListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Response code 2000 leads to a confirm dialog offering purchase. Any
                        // other code counts as done: a course notification is broadcast and the
                        // tapped row is refreshed.
                        if (response.getCode() == 2000) {
                            ToastUtil.showConfirm(mContext, "提示", "该课程非免费课程", "购买", v2 -> {
                                LogUtil.debug(">>>>", "ready pay");
                                NavBean navBean = NavUtil.getNavBean("/app/order/pay/ready");
                                // The pay page is opened with the course id as a courseIds query
                                // parameter added to the route path.
                                String url = UrlUtil.addParams("/app/order/pay/ready", "courseIds=" + item.getCourseId());
                                RoutePageUtil.navPage((Activity) mContext, navBean, url, null);
                            }, "取消", v1 -> {
                                if (listener != null) {
                                    // A cancel passes -1 as the first argument instead of the
                                    // tapped position, while still sending the current
                                    // subPosition.
                                    listener.refresh(-1, subPosition);
                                }
                            });
                        } else {
                            // Broadcast through the shared observable before the local refresh, so
                            // other observers learn about the course change as well.
                            GlobalObservable.getInstance().onNewMessage(NotifyType.NOTIFY_COURSE);
                            if (listener != null) {
                                listener.refresh(position, subPosition);
                            }

                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // Failures only show the error text. No refresh is requested.
                        ToastUtil.showError(mContext, errMsg);
                    }
                });
                return;
            }
            // Each teacher area opens the teacher at its matching index. The size checks keep a
            // second-area tap on a one-teacher course from reading past the list.
            if (view.getId() == R.id.teacher1_rl) {
                if (teacherList.size() >= 1) {
                    goTeacherDetail(teacherList.get(0).getTeacherId());
                }
            } else if (view.getId() == R.id.teacher2_rl) {
                if (teacherList.size() >= 2) {
                    goTeacherDetail(teacherList.get(1).getTeacherId());
                }
            }
        });

        // A tap anywhere else on the row logs a click event and then opens one of two pages,
        // chosen by the fission flag.
        setOnItemClickListener((adapter, view, position) -> {
            SystemCourseResponse.SystemCourseGroupBean.SystemCourseBean item = (SystemCourseResponse.SystemCourseGroupBean.SystemCourseBean) adapter.getItem(position);
            if (item == null) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            // The event carries courseId and courseType under these exact keys, both read from the
            // bean.
            params.put("courseId", item.getCourseId());
            params.put("courseType", item.getCoursetype());
            // 使用 umeng 统计点击事件
            UmengMockUtil.eventUpload(mContext, "price_course_click", params);

            NavBean navBean;
            String url;

            // Fission courses go to the help page and all others to the course detail page. Both
            // get the course id as a courseId query parameter.
            if(item.isFission()){
                navBean = NavUtil.getNavBean("/h5/fission/help");
                url = UrlUtil.addParams("/h5/fission/help", "courseId=" + item.getCourseId());
            }else{
                navBean = NavUtil.getNavBean("/app/course/detail/courseDetail");
                url = UrlUtil.addParams("/app/course/detail/courseDetail", "courseId=" + item.getCourseId());
            }

            RoutePageUtil.navPage((Activity) mContext, navBean, url, null);

        });
    }

    /**
     * 跳转老师详情
     *
     * @param teacherId
     */
    private void goTeacherDetail(String teacherId) {
        // The teacher id is passed as the id query parameter. A null id would be concatenated into
        // the URL as text.
        NavBean navBean = NavUtil.getNavBean("/h5/faculty/detail");
        String url = UrlUtil.addParams("/h5/faculty/detail", "id=" + teacherId);
        RoutePageUtil.navPage((Activity) mContext, navBean, url, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, SystemCourseResponse.SystemCourseGroupBean.SystemCourseBean bean) {
        // A null bean leaves the recycled row showing whatever it was last bound with.
        if (bean == null) {
            return;
        }

        // The divider under a row is shown for every row except the last one. The check is skipped
        // for layouts without a line view.
        int positon = holder.getAdapterPosition();
        if (holder.getView(R.id.line) != null) {
            if (positon != getItemCount() - 1) {
                holder.setVisible(R.id.line, true);
            } else {
                holder.setVisible(R.id.line, false);
            }
        }


        // Registering both teacher areas here routes their taps to the child-click listener set up
        // in the constructor.
        holder.addOnClickListener(R.id.teacher1_rl);
        holder.addOnClickListener(R.id.teacher2_rl);

        String tagStr = bean.getTags();
        if (!ValidateUtil.isBlank(tagStr)) {

            // Course type 1 gets a red tag background and every other type gets gray.
            int tagBgColor = R.color.ldkt_common_tag_gray;
            if (bean.getCoursetype() == 1) {
                tagBgColor = R.color.ldkt_common_tag_red;
            }
            // The tag is joined in front of the course name, and only the first tagStr.length()
            // characters get the coloured background with white text. For example, tag "HOT" and
            // name "Java" give "HOTJava", with characters 0 to 3 styled.
            holder.setText(R.id.tv_title, TextSpannableUtil.getBgSP(tagStr + bean.getCourseName(), mContext.getResources().getColor(tagBgColor),
                    mContext.getResources().getColor(R.color.ldkt_common_white), UiUtil.getDimension(R.dimen.ldkt_common_font_11), 0, tagStr.length()));
        } else {
            holder.setText(R.id.tv_title, bean.getCourseName());
        }

        TextView textView = holder.getView(R.id.tv_title);

        // The teacher block is filled before the prices. The two methods touch separate views, so
        // their order does not change the result.
        dealTeacher(holder, bean);

        // All three branches call the same method, so the price layout does not depend on
        // allowReport, the price or the report flags.
        if (bean.getAllowReport() == 2) {
            shownotFreeData(holder, bean);

        } else if (bean.getNowprice() < 0.01 && !bean.isHasReport() && !bean.isHasDeadline()) {
            //free
            shownotFreeData(holder, bean);

        } else {
            //非免费
            shownotFreeData(holder, bean);
        }

    }

    /**
     * 显示非免费的课程UI
     *
     * @param holder
     * @param bean
     */
    private void shownotFreeData(BaseViewHolder holder, SystemCourseResponse.SystemCourseGroupBean.SystemCourseBean bean) {
        // Every price view's visibility is set explicitly in each path, because recycled rows may
        // still carry the state of a previous course.
        TextView oldPriceView = holder.getView(R.id.tv_oldprice);
        TextView priceView = holder.getView(R.id.tv_price);
        TextView priceSignView = holder.getView(R.id.tv_price_sign);
        String nowpriceStr = bean.getNowpriceStr();
        String activityPriceStr = bean.getActivityPriceStr();
        String oldpriceStr = bean.getOldpriceStr();
        // A blank current price hides the price, the currency sign and the old price together.
        if (!ValidateUtil.isBlank(nowpriceStr)) {
            priceView.setText(nowpriceStr);
            priceSignView.setText("¥");
            priceView.setVisibility(View.VISIBLE);
            oldPriceView.setVisibility(View.VISIBLE);
            priceSignView.setVisibility(View.VISIBLE);
        } else {
            priceView.setVisibility(View.GONE);
            priceSignView.setVisibility(View.GONE);
            oldPriceView.setVisibility(View.GONE);
        }
        // The old price is shown only when present and different from the current price. For
        // example, now "99" and old "199" show ¥99 with a struck-through ¥199, while now "99" and
        // old "99" hide the old price.
        if (!ValidateUtil.isBlank(oldpriceStr) && !oldpriceStr.equals(nowpriceStr)) {
            oldPriceView.setText("¥" + oldpriceStr);
            oldPriceView.setVisibility(View.VISIBLE);
            // setFlags replaces every paint flag on this view with strike-through plus
            // anti-aliasing.
            oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            oldPriceView.setVisibility(View.GONE);
        }

        // A special with isSpecials equal to 1 shows the time layout. With any other value, the
        // time layout is hidden and the prices set above remain.
        if (bean.getIsSpecials() == 1) {
            //有限时特价
            holder.setGone(R.id.timeLayout, true);
            if (bean.getActivityType() == 1) { //1起限时活动，0距结束
                // The start of the offer is shown as a formatted date, with the activity price
                // next to it. The main price views keep the current price.
                holder.setText(R.id.tv_time, DateUtils.long2Str("MM月dd日HH:mm", bean.getActivityBegintime()));
                holder.setText(R.id.tv_time_str, "起限时特价");
                holder.setText(R.id.tv_time_price, "¥" + bean.getActivityPriceStr());
                holder.setTextColor(R.id.tv_time, Color.parseColor("#FF5D1D"));
                holder.setTextColor(R.id.tv_time_price, Color.parseColor("#FF5D1D"));
            } else if (bean.getActivityType() == 0) {//1起限时活动，0距结束
                // In the countdown case, the remaining time comes from the bean and the activity
                // price replaces the current price in the main price view.
                holder.setText(R.id.tv_time, DateUtils.getddHHmmss(bean.getSpecialsEndMillis()));
                holder.setText(R.id.tv_time_str, "后恢复原价");
                holder.setTextColor(R.id.tv_time, Color.parseColor("#FF5D1D"));
                if (!ValidateUtil.isBlank(activityPriceStr)) {
                    priceView.setText(activityPriceStr);
                    priceView.setVisibility(View.VISIBLE);
                    priceSignView.setVisibility(View.VISIBLE);
                    // The old-price check still compares against the current price, not the
                    // activity price.
                    oldPriceView.setVisibility(!ValidateUtil.isBlank(oldpriceStr) && !oldpriceStr.equals(nowpriceStr) ? View.VISIBLE : View.GONE);
                } else {
                    priceView.setVisibility(View.GONE);
                    priceSignView.setVisibility(View.GONE);
                    oldPriceView.setVisibility(View.GONE);
                }

                // The remaining countdown is kept in the bean itself and drops by 1000 ms on each
                // tick of this item. For example, 3500 becomes 2500 and another tick is posted; at
                // 500 the result is clamped to 0 and the normal price comes back.
                long millisUntil = bean.getSpecialsEndMillis();
                // Once the countdown reaches zero, no further tick is posted, and the row goes
                // back to the current price with the same visibility rules as above.
                if (millisUntil <= 0) {
                    //倒计时结束，恢复显示现价
                    bean.setSpecialsEndMillis(0);
                    if (!ValidateUtil.isBlank(nowpriceStr)) {
                        priceView.setText(nowpriceStr);
                        priceView.setVisibility(View.VISIBLE);
                        priceSignView.setVisibility(View.VISIBLE);
                        oldPriceView.setVisibility(!ValidateUtil.isBlank(oldpriceStr) && !oldpriceStr.equals(nowpriceStr) ? View.VISIBLE : View.GONE);
                    } else {
                        priceView.setVisibility(View.GONE);
                        priceSignView.setVisibility(View.GONE);
                        oldPriceView.setVisibility(View.GONE);
                    }
                } else {
                    bean.setSpecialsEndMillis(millisUntil);
                    // At most one pending tick per bean. Without this check, each rebind would
                    // post another message, and the time would drop by several seconds per second.
                    if (!mHandler.hasMessages(1, bean)) {
                        Message msg = mHandler.obtainMessage(1);
                        // The position is captured now. The tick later refreshes whatever row sits
                        // at that index.
                        msg.arg1 = holder.getAdapterPosition();
                        msg.obj = bean;
                        mHandler.sendMessageDelayed(msg, 1000);
                    }
                }
            }
        } else {
            // Rows without a special hide the whole time layout, so text left over from a recycled
            // row is not shown.
            holder.setGone(R.id.timeLayout, false);
        }
    }

    /**
     * 处理老师头像
     *
     * @param holder
     * @param bean
     */
    private void dealTeacher(BaseViewHolder holder, SystemCourseResponse.SystemCourseGroupBean.SystemCourseBean bean) {
        CircleImageView imageView1 = holder.getView(R.id.iv_teacher1);
        CircleImageView imageView2 = holder.getView(R.id.iv_teacher2);
        CircleImageView imageView3 = holder.getView(R.id.iv_teacher3);

        List<SystemCourseResponse.SystemCourseGroupBean.SystemCourseBean.TeachersBean> teachers = bean.getTeachers();
        // Course type 0 shows up to two teachers, each with a name and a role, and always hides
        // the third avatar. Other types show up to three avatars without names.
        if (bean.getCoursetype() == 0) {
            holder.setText(R.id.tv_desc, bean.getShowCourseTimeStr());
            holder.setTextColor(R.id.tv_desc, Color.parseColor("#888888"));

            // Passing 0 clears any background on the description.
            holder.setBackgroundRes(R.id.tv_desc, 0);
            if (ValidateUtil.isEmpty(teachers) || teachers.size() <= 0) {
                holder.setGone(R.id.teacher_desc_ll1, false);
                holder.setGone(R.id.teacher_desc_ll2, false);
                holder.setGone(R.id.iv_teacher1, false);
                holder.setGone(R.id.iv_teacher2, false);
                holder.setGone(R.id.iv_teacher3, false);
            } else if (teachers.size() == 1) {
                holder.setGone(R.id.iv_teacher1, true);
                holder.setGone(R.id.teacher_desc_ll1, true);
                holder.setGone(R.id.iv_teacher2, false);
                holder.setGone(R.id.teacher_desc_ll2, false);
                holder.setGone(R.id.iv_teacher3, false);
                GlideLoader.loadPic(mContext, DomainUtil.getUploadFileUrl(teachers.get(0).getPhotoFile()), R.mipmap.ldkt_common_teacher_default, imageView1);
                if (!ValidateUtil.isBlank(teachers.get(0).getTeacherName())) {
                    holder.setText(R.id.teacher_name1, teachers.get(0).getTeacherName());
                } else {
                    holder.setText(R.id.teacher_name1, "");
                }
                // A type matching "SPEACKER" in any letter case gets the speaker label, and every
                // other value, including null, gets the head-teacher label.
                String type1Name = "SPEACKER".equalsIgnoreCase(teachers.get(0).getType()) ? "主讲" : " 班主任";
                holder.setText(R.id.teacher_position1, type1Name);
            } else {
                //大于等于2
                holder.setGone(R.id.iv_teacher1, true);
                holder.setGone(R.id.teacher_desc_ll1, true);
                holder.setGone(R.id.iv_teacher2, true);
                holder.setGone(R.id.teacher_desc_ll2, true);
                holder.setGone(R.id.iv_teacher3, false);

                GlideLoader.loadPic(mContext, DomainUtil.getUploadFileUrl(teachers.get(0).getPhotoFile()), R.mipmap.ldkt_common_teacher_default, imageView1);
                if (!ValidateUtil.isBlank(teachers.get(0).getTeacherName())) {
                    holder.setText(R.id.teacher_name1, teachers.get(0).getTeacherName());
                } else {
                    holder.setText(R.id.teacher_name1, "");
                }
                String type1Name = "SPEACKER".equalsIgnoreCase(teachers.get(0).getType()) ? "主讲" : " 班主任";
                holder.setText(R.id.teacher_position1, type1Name);

                GlideLoader.loadPic(mContext, DomainUtil.getUploadFileUrl(teachers.get(1).getPhotoFile()), R.mipmap.ldkt_common_teacher_default, imageView2);
                if (!ValidateUtil.isBlank(teachers.get(1).getTeacherName())) {
                    holder.setText(R.id.teacher_name2, teachers.get(1).getTeacherName());
                } else {
                    holder.setText(R.id.teacher_name2, "");
                }
                String type2Name = "SPEACKER".equalsIgnoreCase(teachers.get(1).getType()) ? "主讲" : "班主任";
                holder.setText(R.id.teacher_position2, type2Name);
            }

        } else {
            // In this branch, both name blocks are always hidden and only avatars are shown.
            holder.setText(R.id.tv_desc, bean.getShowCourseTimeInfo());
            holder.setTextColor(R.id.tv_desc, Color.parseColor("#888888"));
            holder.setGone(R.id.teacher_desc_ll1, false);
            holder.setGone(R.id.teacher_desc_ll2, false);

            if (ValidateUtil.isEmpty(teachers) || teachers.size() <= 0) {
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
            } else if (teachers.size() == 1) {
                GlideLoader.loadPic(mContext, DomainUtil.getUploadFileUrl(teachers.get(0).getPhotoFile()), R.mipmap.ldkt_common_teacher_default, imageView1);
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
            } else if (teachers.size() == 2) {
                GlideLoader.loadPic(mContext, DomainUtil.getUploadFileUrl(teachers.get(0).getPhotoFile()), R.mipmap.ldkt_common_teacher_default, imageView1);
                GlideLoader.loadPic(mContext, DomainUtil.getUploadFileUrl(teachers.get(1).getPhotoFile()), R.mipmap.ldkt_common_teacher_default, imageView2);
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.GONE);
            } else {
                // With more than three teachers, only the first three avatars are loaded.
                GlideLoader.loadPic(mContext, DomainUtil.getUploadFileUrl(teachers.get(0).getPhotoFile()), R.mipmap.ldkt_common_teacher_default, imageView1);
                GlideLoader.loadPic(mContext, DomainUtil.getUploadFileUrl(teachers.get(1).getPhotoFile()), R.mipmap.ldkt_common_teacher_default, imageView2);
                GlideLoader.loadPic(mContext, DomainUtil.getUploadFileUrl(teachers.get(2).getPhotoFile()), R.mipmap.ldkt_common_teacher_default, imageView3);
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Returns the value that every listener refresh sends as its second argument.
     */
    public int getSubPosition() {
        return subPosition;
    }

    /**
     * Set by the owner to say which nested list this adapter fills. The click flows read it when
     * they fire, not when they are set up.
     */
    public void setSubPosition(int subPosition) {
        this.subPosition = subPosition;
    }
}
