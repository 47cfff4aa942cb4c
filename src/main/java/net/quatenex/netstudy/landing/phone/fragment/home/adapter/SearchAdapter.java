/*
 * Binds course search results into list rows and handles their taps. convert puts an optional
 * coloured tag in front of the title, then dealTeacher lays out teacher avatars and names, then
 * shownotFreeData shows the prices and, for specials, a start time or a live countdown. The
 * countdown keeps its remaining time on the item and drives itself through mHandler, which asks
 * for the row to be rebound each second. A row tap logs analytics events and opens the fission
 * help page or the course detail page. A teacher tap opens that teacher's page, and for a course
 * with no teachers a child tap calls reportCourse and notifies the ListRefreshListener given to
 * setListener.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.home.response.CourseCenterResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.search.SearchModel;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.DateUtils;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

public class SearchAdapter extends BaseQuickAdapter<CourseCenterResponse.DataBeanX.PageDtoBean.DataBean, BaseViewHolder> {

    /**
     * Used only by the child-click handler, to call reportCourse for courses that have no
     * teachers.
     */
    private SearchModel homeModel = new SearchModel();
    /**
     * Optional and null until setListener is called, so every use is null-checked. It receives -1
     * when the user cancels the purchase dialog, and the row position after a successful report.
     */
    private ListRefreshListener listener;

    public void setListener(ListRefreshListener listener) {
        this.listener = listener;
    }

    public SearchAdapter(int layoutResId, @Nullable List<CourseCenterResponse.DataBeanX.PageDtoBean.DataBean> data) {
        super(layoutResId, data);
        // Child clicks arrive only from views registered with addOnClickListener in convert, which
        // here are teacher1_rl and teacher2_rl.
        setOnItemChildClickListener((adapter, view, position) -> {
            // getItem returns null for a position outside the data list, and the handler then does
            // nothing.
            CourseCenterResponse.DataBeanX.PageDtoBean.DataBean data1 = (CourseCenterResponse.DataBeanX.PageDtoBean.DataBean) adapter.getItem(position);
            if (data1 == null) {
                return;
            }

            List<CourseCenterResponse.DataBeanX.PageDtoBean.DataBean.TeachersBean> teachersList = data1.getTeachers();
            // When teachers are present, each teacher row opens its own teacher. The size checks
            // stop the second row from indexing past a one-teacher list.
            if (!ValidateUtil.isEmpty(teachersList)) {
                if (view.getId() == R.id.teacher1_rl) {
                    if (teachersList.size() >= 1) {
                        goTeacherDetail(teachersList.get(0).getTeacherId());
                    }
                } else {
                    if (view.getId() == R.id.teacher2_rl) {
                        if (teachersList.size() >= 2) {
                            goTeacherDetail(teachersList.get(1).getTeacherId());
                        }
                    }
                }

            } else {//免费领取
                // With no teachers the tap is treated as a claim: reportCourse is sent, and the
                // response decides what happens next.
                homeModel.reportCourse(data1.getCourseId(), new BaseApiListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Code 2000 means the course is not free. A confirm dialog offers
                        // purchase, which opens the order page with courseIds set to this course,
                        // while cancel asks the listener to refresh with -1.
                        if (response.getCode() == 2000) {
                            ToastUtil.showConfirm(mContext, "提示", "该课程非免费课程", "购买", v1 -> {
                                        LogUtil.debug(">>>>", "ready pay");
                                        NavBean navBean = NavUtil.getNavBean("/app/order/pay/ready");
                                        String orderUrl = UrlUtil.addParams("/app/order/pay/ready", "courseIds=" + data1.getCourseId());
                                        // The cast assumes mContext is an Activity. Every navPage
                                        // call in this class relies on the same cast.
                                        RoutePageUtil.navPage((Activity) mContext, navBean, orderUrl, null);
                                    },
                                    "取消", v1 -> {
                                        if (listener != null) {
                                            listener.refresh(-1);
                                        }
                                    });
                        } else {
                            // Any other code counts as claimed: a NOTIFY_COURSE message goes out
                            // to global observers and the tapped position is refreshed.
                            GlobalObservable.getInstance().onNewMessage(NotifyType.NOTIFY_COURSE);
                            if (listener != null) {
                                listener.refresh(position);
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        // On failure only the error toast appears, and the listener is not called.
                        ToastUtil.showError(mContext, errorMessage);
                    }
                });
            }
        });

        // A row tap logs open_course_click for PUBLIC_TYPE courses and price_course_click for any
        // other type. It then always logs search_item_click with the same courseId and courseType
        // map, and navigates.
        setOnItemClickListener((adapter, view, position) -> {
            CourseCenterResponse.DataBeanX.PageDtoBean.DataBean item = (CourseCenterResponse.DataBeanX.PageDtoBean.DataBean) adapter.getItem(position);
            if (item == null) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("courseId", item.getCourseId());
            map.put("courseType", item.getCoursetype());
            if (item.getFormalType().equals("PUBLIC_TYPE")) {
                UmengMockUtil.eventUpload(mContext, "open_course_click", map);
            } else {
                UmengMockUtil.eventUpload(mContext, "price_course_click", map);
            }
            UmengMockUtil.eventUpload(mContext, "search_item_click", map);

            String navPath = "/h5/fission/help";
            NavBean navBean;
            // Courses with hasFission open the fission help page and all others open the course
            // detail page. Both get courseId appended as a query parameter, for example
            // courseId=42 on the chosen path.
            if (item.isHasFission()) {
                navPath = "/h5/fission/help";
                navBean = NavUtil.getNavBean("/h5/fission/help");
            } else {
                navBean = NavUtil.getNavBean("/app/course/detail/courseDetail");
                navPath = "/app/course/detail/courseDetail";
            }
            String url = UrlUtil.addParams(navPath, "courseId=" + item.getCourseId());
            RoutePageUtil.navPage((Activity) mContext, navBean, url, null);
        });
    }

    /**
     * Opens the teacher page with the teacher id passed as its id parameter. It is called only
     * after the tapped row's index is checked against the teacher list.
     */
    private void goTeacherDetail(String teacherId) {
        //老师主页
        NavBean navBean = NavUtil.getNavBean("/h5/faculty/detail");
        String url = UrlUtil.addParams("/h5/faculty/detail", "id=" + teacherId);
        RoutePageUtil.navPage((Activity) mContext, navBean, url, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, CourseCenterResponse.DataBeanX.PageDtoBean.DataBean item) {
        if (item == null) {
            return;
        }
        // Registering both teacher rows on every bind sends their taps to the child-click listener
        // set in the constructor.
        holder.addOnClickListener(R.id.teacher1_rl);
        holder.addOnClickListener(R.id.teacher2_rl);
        // A non-blank tag is put before the course name, and only that prefix gets a coloured
        // background: gray when coursetype is course, red otherwise. Example: tag Hot and name
        // Math give HotMath with the range 0 to 3.
        if (!ValidateUtil.isBlank(item.getTags())) {
            String star = item.getTags();
            int tagColor = R.color.ldkt_common_tag_gray;
            if (!"course".equalsIgnoreCase(item.getCoursetype())) {
                tagColor = R.color.ldkt_common_tag_red;
            }
            holder.setText(R.id.tv_title, TextSpannableUtil.getBgSP(star + item.getCourseName(),
                    mContext.getResources().getColor(tagColor),
                    mContext.getResources().getColor(R.color.ldkt_common_white),
                    UiUtil.getDimension(R.dimen.ldkt_common_font_11), 0,
                    star.length()));
        } else {
            holder.setText(R.id.tv_title, item.getCourseName());
        }

        // setGone(id, true) shows the view and false hides it. So the play animation and tv_into
        // appear only when courseStatus is doing, compared without regard to case.
        if ("doing".equalsIgnoreCase(item.getCourseStatus())) {
            holder.setGone(R.id.lottie_playanim, true);
            holder.setGone(R.id.tv_into, true);
        } else {
            holder.setGone(R.id.lottie_playanim, false);
            holder.setGone(R.id.tv_into, false);
        }

        dealTeacher(holder, item);

        // Every branch binds prices through shownotFreeData, so allowReport, nowprice, hasReport
        // and hasDeadline do not change what the row shows.
        if (!ValidateUtil.isBlank(item.getAllowReport()) && "NONE".equals(item.getAllowReport())) {
            shownotFreeData(holder, item);
        } else if (item.getNowprice() < 0.01 && !item.isHasReport() && !item.isHasDeadline()) {
            shownotFreeData(holder, item);
        } else {
            shownotFreeData(holder, item);
        }
    }

    /**
     * Binds the current price, the struck-through old price and the specials row. Every branch
     * sets visibility explicitly, so a recycled row does not keep another item's state.
     */
    private void shownotFreeData(BaseViewHolder holder, CourseCenterResponse.DataBeanX.PageDtoBean.DataBean item) {
        // 非免费：显示课程原价、现价
        TextView tvOldprice = (TextView) holder.getView(R.id.tv_oldprice);
        TextView tv = (TextView) holder.getView(R.id.tv_price);
        TextView tvSign = (TextView) holder.getView(R.id.tv_price_sign);
        // All three prices are formatted the same way, so the equality check below compares the
        // strings as they are displayed.
        String nowdata = DataUtil.numberFormatData(item.getNowprice());
        String activityPrice = DataUtil.numberFormatData(item.getActivityPrice());
        String oldata = DataUtil.numberFormatData(item.getOldprice());

        // The ¥ sign follows the current price: both show only when the formatted price is
        // non-blank.
        if (!ValidateUtil.isBlank(nowdata)) {
            tv.setText(nowdata);
            tvSign.setText("¥");
            tv.setVisibility(View.VISIBLE);
            tvSign.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
            tvSign.setVisibility(View.GONE);
        }

        // The old price shows only when it is at least 0.01 and formats differently from the
        // current price; old 99 and now 99 format alike, so it stays hidden. OR-ing in the
        // strike-through flag keeps the other paint flags.
        if (!ValidateUtil.isBlank(oldata)
                && item.getOldprice() >= 0.01
                && !oldata.equals(nowdata)) {
            tvOldprice.setText("¥" + oldata);
            tvOldprice.setVisibility(View.VISIBLE);
            tvOldprice.setPaintFlags(tvOldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tvOldprice.setVisibility(View.GONE);
        }

        // The time row is shown only for specials. Activity types other than PRE_ACTIVE and
        // ACTIVING leave its texts empty.
        if ("yes".equalsIgnoreCase(item.getIsSpecials())) {
            // The three texts are cleared before the type check, so a recycled row shows nothing
            // left over from its last item.
            holder.setGone(R.id.timeLayout, true);
            holder.setText(R.id.tv_time, "");
            holder.setText(R.id.tv_time_str, "");
            holder.setText(R.id.tv_time_price, "");
            if ("PRE_ACTIVE".equalsIgnoreCase(item.getActivityType())) {
                // For an upcoming special, the start time is shown as month, day and time,
                // followed by the activity price, with both coloured the same orange.
                holder.setText(R.id.tv_time, DateUtils.long2Str("MM月dd日HH:mm", item.getActivityBegintime()));
                holder.setText(R.id.tv_time_str, "起限时特价");
                // This uses the formatted activityPrice string, like the other prices.
                holder.setText(R.id.tv_time_price, "¥" + activityPrice);

                int color = Color.parseColor("#FF5D1D");
                holder.setTextColor(R.id.tv_time, color);
                holder.setTextColor(R.id.tv_time_price, color);
            } else if ("ACTIVING".equalsIgnoreCase(item.getActivityType())) {
                // For a running special, the countdown text is formatted from specialsEndMillis
                // before this bind takes its second off, so it shows the value the bind started
                // with.
                holder.setText(R.id.tv_time, DateUtils.getddHHmmss(item.getSpecialsEndMillis()));
                holder.setText(R.id.tv_time_str, "后恢复原价");
                holder.setTextColor(R.id.tv_time, Color.parseColor("#FF5D1D"));

                // While the special runs, the main price shows the activity price instead and
                // hides when that is under 0.01. The ¥ sign keeps the visibility set above.
                if (!ValidateUtil.isBlank(activityPrice) && item.getActivityPrice() >= 0.01) {
                    tv.setText(activityPrice);
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }

                // specialsEndMillis is treated as the remaining time in ms and is stored back on
                // the item. Each bind without a pending tick for the item takes one second off and
                // posts a rebind one second later; other binds only show the current value.
                // Example: 2500 becomes 1500, then 500, then -500. At that point it is clamped to
                // 0 and the normal price returns.
                boolean pending = mHandler.hasMessages(1, item);
                long b = item.getSpecialsEndMillis() - (pending ? 0 : 1000);
                if (b <= 0) {
                    // Clamping to zero ends the countdown: no message is posted, and the main
                    // price goes back to the formatted now price.
                    item.setSpecialsEndMillis(0);
                    if (!ValidateUtil.isBlank(nowdata)) {
                        tv.setText(nowdata);
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                } else {
                    item.setSpecialsEndMillis(b);
                    if (!pending) {
                        Message message = mHandler.obtainMessage(1, item);
                        // The position is taken at bind time and carried in arg1 for the handler's
                        // notifyItemChanged.
                        message.arg1 = holder.getAdapterPosition();
                        mHandler.sendMessageDelayed(message, 1000);
                    }
                }
            }
        } else {
            holder.setGone(R.id.timeLayout, false);
        }
    }

    /**
     * Fills tv_desc and the teacher area in two layouts. For coursetype course, up to two teachers
     * get an avatar, a name and a role, where the role is 主讲 for type SPEACKER and 班主任 otherwise.
     * Other types show avatars only, with the name rows hidden and the first two teachers used
     * when there are more.
     */
    private void dealTeacher(BaseViewHolder holder, CourseCenterResponse.DataBeanX.PageDtoBean.DataBean item) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_teacher1);
        ImageView imageView2 = (ImageView) holder.getView(R.id.iv_teacher2);
        List<CourseCenterResponse.DataBeanX.PageDtoBean.DataBean.TeachersBean> teachersList = item.getTeachers();

        if ("course".equalsIgnoreCase(item.getCoursetype())) {
            holder.setText(R.id.tv_desc, item.getShowCourseTimeStr());
            holder.setTextColor(R.id.tv_desc, Color.parseColor("#888888"));
            // Resource id 0 removes any background from tv_desc.
            holder.setBackgroundRes(R.id.tv_desc, 0);
            if (!ValidateUtil.isEmpty(teachersList) && teachersList.size() > 0) {
                // One teacher fills the first slot and hides the second. More than one fills both
                // slots from indexes 0 and 1, and any further teachers are not shown.
                if (teachersList.size() == 1) {
                    holder.setGone(R.id.iv_teacher1, true);
                    holder.setGone(R.id.teacher_desc_ll1, true);
                    holder.setGone(R.id.iv_teacher2, false);
                    holder.setGone(R.id.teacher_desc_ll2, false);


                    // The default teacher image is passed as both arguments of
                    // IImageLoader.Options.
                    ImageLoader.getImageLoader().loadStorage(imageView, DomainUtil.getUploadFileUrl(teachersList.get(0).getPhotoFile()),
                            new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default, net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));

                    if (!ValidateUtil.isBlank(teachersList.get(0).getTeacherName())) {
                        holder.setText(R.id.teacher_name1, teachersList.get(0).getTeacherName());
                    } else {
                        holder.setText(R.id.teacher_name1, "");
                    }

                    holder.setText(R.id.teacher_position1, !"SPEACKER".equalsIgnoreCase(teachersList.get(0).getType()) ? " 班主任" : "主讲");
                } else {
                    holder.setGone(R.id.iv_teacher1, true);
                    holder.setGone(R.id.teacher_desc_ll1, true);
                    holder.setGone(R.id.iv_teacher2, true);
                    holder.setGone(R.id.teacher_desc_ll2, true);

                    ImageLoader.getImageLoader().loadStorage(imageView, DomainUtil.getUploadFileUrl(teachersList.get(0).getPhotoFile()),
                            new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default,
                                    net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                    if (!ValidateUtil.isBlank(teachersList.get(0).getTeacherName())) {
                        holder.setText(R.id.teacher_name1, teachersList.get(0).getTeacherName());
                    } else {
                        holder.setText(R.id.teacher_name1, "");
                    }

                    holder.setText(R.id.teacher_position1, "SPEACKER".equalsIgnoreCase(teachersList.get(0).getType()) ? "主讲" : " 班主任");

                    ImageLoader.getImageLoader().loadStorage(imageView2, DomainUtil.getUploadFileUrl(teachersList.get(1).getPhotoFile()),
                            new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default,
                                    net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                    if (!ValidateUtil.isBlank(teachersList.get(1).getTeacherName())) {
                        holder.setText(R.id.teacher_name2, teachersList.get(1).getTeacherName());
                    } else {
                        holder.setText(R.id.teacher_name2, "");
                    }

                    holder.setText(R.id.teacher_position2, !"SPEACKER".equalsIgnoreCase(teachersList.get(1).getType()) ? " 班主任" : "主讲");
                }
            } else {
                // With no teachers, both name rows and both avatars are hidden.
                holder.setGone(R.id.teacher_desc_ll1, false);
                holder.setGone(R.id.teacher_desc_ll2, false);
                holder.setGone(R.id.iv_teacher1, false);
                holder.setGone(R.id.iv_teacher2, false);
            }
        } else {
            // Non-course rows use showCourseTimeInfo for the text and never show teacher names.
            holder.setText(R.id.tv_desc, item.getShowCourseTimeInfo());
            holder.setTextColor(R.id.tv_desc, Color.parseColor("#888888"));
            holder.setGone(R.id.teacher_desc_ll1, false);
            holder.setGone(R.id.teacher_desc_ll2, false);

            if (!ValidateUtil.isEmpty(teachersList) && teachersList.size() > 0) {
                if (teachersList.size() == 1) {
                    ImageLoader.getImageLoader().loadStorage(imageView, DomainUtil.getUploadFileUrl(teachersList.get(0).getPhotoFile()),
                            new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default, net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                    imageView.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.GONE);
                } else if (teachersList.size() == 2) {
                    ImageLoader.getImageLoader().loadStorage(imageView, DomainUtil.getUploadFileUrl(teachersList.get(0).getPhotoFile()),
                            new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default,
                                    net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                    ImageLoader.getImageLoader().loadStorage(imageView2, DomainUtil.getUploadFileUrl(teachersList.get(1).getPhotoFile()),
                            new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default,
                                    net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                    imageView.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.VISIBLE);
                } else {
                    ImageLoader.getImageLoader().loadStorage(imageView, DomainUtil.getUploadFileUrl(teachersList.get(0).getPhotoFile()),
                            new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default,
                                    net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                    ImageLoader.getImageLoader().loadStorage(imageView2, DomainUtil.getUploadFileUrl(teachersList.get(1).getPhotoFile()),
                            new IImageLoader.Options(net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default,
                                    net.quatenex.netstudy.landing.base.R.mipmap.ldkt_common_teacher_default));
                    imageView.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.VISIBLE);
                }
            } else {
                // Without teachers, both avatars are hidden.
                imageView.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bound to the main looper, so notifyItemChanged runs on the UI thread. Each message with what
     * 1 asks for the row at the stored position to be rebound, using the update-time payload,
     * which keeps the countdown moving.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                notifyItemChanged(msg.arg1, "update-time");
            }
        }
    };

}
