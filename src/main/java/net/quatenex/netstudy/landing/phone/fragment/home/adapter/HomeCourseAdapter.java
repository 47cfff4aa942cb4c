/*
 * Binds home-page course rows: a title with an optional tag prefix, teacher avatars and labels,
 * prices, and a per-second countdown for running special offers. convert sets up the title and
 * child clicks, then dealTeacher fills the teacher area and shownotFreeData fills the prices and
 * the offer line. The countdown keeps its state in each item's specialsEndMillis. Each bind takes
 * one second off and posts a delayed message on the main-thread handler. Handling that message
 * rebinds the row, which repeats the cycle until the time reaches zero.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.landing.base.utils.DataUtil;
import net.quatenex.netstudy.landing.base.utils.image.GlideLoader;
import net.quatenex.netstudy.landing.base.utils.text.TextSpannableUtil;
import net.quatenex.netstudy.landing.phone.R;
import net.quatenex.netstudy.landing.phone.fragment.home.response.CourseCenterResponse;
import net.quatenex.netstudy.tool.uitls.DateUtils;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class HomeCourseAdapter extends BaseQuickAdapter<CourseCenterResponse.DataBeanX.PageDtoBean.DataBean, BaseViewHolder> {
    /** Rebinds the row a countdown tick names; the rebind takes the next second off and posts the next tick. */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                notifyItemChanged(msg.arg1);
            }
        }
    };
    private Context context;

    public HomeCourseAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseCenterResponse.DataBeanX.PageDtoBean.DataBean item) {
        if (item == null) {
            return;
        }
        // Clicks on the two teacher areas go to the adapter's child-click listener with this row's
        // position, apart from the whole-row item click.
        helper.addOnClickListener(R.id.teacher1_rl);
        helper.addOnClickListener(R.id.teacher2_rl);
        String tag = item.getTags();
        if (!ValidateUtil.isBlank(tag)) {
            // The tag is put in front of the course name, and the range 0 to tag.length() is
            // passed for styling. So tag "New" with name "Math" styles the first 3 of the 7
            // characters.
            helper.setText(R.id.tv_title, TextSpannableUtil.getBgSP(
                    tag + item.getCourseName(), mContext.getResources().getColor(R.color.ldkt_common_tag_gray),
                    mContext.getResources().getColor(R.color.ldkt_common_white), UiUtil.getDimension(R.dimen.ldkt_common_font_11), 0, tag.length()));
        } else {
            helper.setText(R.id.tv_title, item.getCourseName());
        }
        dealTeacher(helper, item);

        if (!ValidateUtil.isBlank(item.getAllowReport()) && "NONE".equals(item.getAllowReport())) {
            //不允许报名
            shownotFreeData(helper, item);
        } else if (item.getNowprice() < 0.01 && !item.isHasReport() && !item.isHasDeadline()) {
            //是否显示免费
            shownotFreeData(helper, item);
        } else {
            shownotFreeData(helper, item);
        }
    }

    /**
     * 不是免费课程显示view
     */
    private void shownotFreeData(BaseViewHolder holder, CourseCenterResponse.DataBeanX.PageDtoBean.DataBean item) {
        TextView tvOldprice = holder.getView(R.id.tv_oldprice);
        TextView tvPrice = holder.getView(R.id.tv_price);
        TextView tvPriceSign = holder.getView(R.id.tv_price_sign);
        // Each price is formatted once up front. A blank result hides the main price and its ¥
        // sign, and the formatted texts are compared as strings below.
        String nowPrice = DataUtil.numberFormatData(item.getNowprice());
        String activityPrice = DataUtil.numberFormatData(item.getActivityPrice());
        String oldPrice = DataUtil.numberFormatData(item.getOldprice());
        if (ValidateUtil.isBlank(nowPrice)) {
            tvPrice.setVisibility(View.GONE);
            tvPriceSign.setVisibility(View.GONE);
        } else {
            tvPrice.setText(nowPrice);
            tvPriceSign.setText("¥");
            tvPrice.setVisibility(View.VISIBLE);
            tvPriceSign.setVisibility(View.VISIBLE);
        }

        //满足条件显示原价,否则隐藏
        if (!ValidateUtil.isBlank(oldPrice)
                && item.getOldprice() >= 0.01
                && !oldPrice.equals(nowPrice)) {
            // The struck-through old price shows only when it is at least 0.01 and its text
            // differs from the current price, so old 199 with now 199 stays hidden. The GONE
            // branch also hides what a recycled row showed.
            tvOldprice.setText("¥" + oldPrice);
            tvOldprice.setVisibility(View.VISIBLE);
            tvOldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //删除线
        } else {
            tvOldprice.setVisibility(View.GONE);
        }

        // Offer fields apply only when isSpecials is "yes" in any case. PRE_ACTIVE shows the start
        // time and offer price, and ACTIVING runs the countdown. The texts are cleared first, as a
        // recycled row may still hold another item's offer.
        holder.setText(R.id.tv_time, "");
        holder.setText(R.id.tv_time_str, "");
        holder.setText(R.id.tv_time_price, "");
        if ("yes".equalsIgnoreCase(item.getIsSpecials())) {
            if ("PRE_ACTIVE".equalsIgnoreCase(item.getActivityType())) {
                // Before the offer starts, the row shows the start time, then 起限时特价, then the
                // offer price in the same orange. The main price stays at the current price.
                String beginTimeLongStr = DateUtils.long2Str("MM月dd日HH:mm", item.getActivityBegintime());
                holder.setText(R.id.tv_time, beginTimeLongStr);
                holder.setText(R.id.tv_time_str, "起限时特价");
                holder.setText(R.id.tv_time_price, "¥" + item.getActivityPrice());
                holder.setTextColor(R.id.tv_time, Color.parseColor("#FF5D1D"));
                holder.setTextColor(R.id.tv_time_price, Color.parseColor("#FF5D1D"));
            } else if ("ACTIVING".equalsIgnoreCase(item.getActivityType())) {
                //剩余时间和价格
                holder.setText(R.id.tv_time, DateUtils.getddHHmmss(item.getSpecialsEndMillis()));
                holder.setText(R.id.tv_time_str, "后恢复原价");
                holder.setTextColor(R.id.tv_time, Color.parseColor("#FF5D1D"));

                // During the offer, the main price switches to the offer price when that price
                // formats to text and is at least 0.01; otherwise the price view is hidden.
                if (!ValidateUtil.isBlank(activityPrice) && item.getActivityPrice() >= 0.01) {
                    tvPrice.setText(activityPrice);
                    tvPrice.setVisibility(View.VISIBLE);
                } else { //对特价为负数的不显示价格
                    tvPrice.setVisibility(View.GONE);

                }

                //因为走了一秒，把这一秒减去再调用方法
                // A bind while the item's tick is still pending (a refresh, a row scrolled back)
                // only shows the time; it neither takes a second off nor posts a second tick.
                boolean pending = mHandler.hasMessages(1, item);
                // The countdown text above is formatted from the value before this subtraction. A
                // first bind at 5000 ms shows 5000, stores 4000 and posts a tick; the tick's
                // rebind shows 4000, stores 3000, and so on.
                long endTime = item.getSpecialsEndMillis() - (pending ? 0 : 1000L);
                // Each other pass takes one second off the stored remaining time, so 3500 ms
                // becomes 2500 ms. At zero or below the item is set to 0, the normal price comes
                // back and no message is posted, which stops the countdown.
                if (endTime <= 0) {
                    // Once 0 is stored, later binds compute -1000, land here again and post
                    // nothing, so a finished offer stays ended.
                    item.setSpecialsEndMillis(0);
                    //结束切换回原价
                    if (!ValidateUtil.isBlank(nowPrice)) {
                        tvPrice.setText(nowPrice);
                        tvPrice.setVisibility(View.VISIBLE);
                    } else { //为负数不显示
                        tvPrice.setVisibility(View.GONE);
                    }
                } else {
                    item.setSpecialsEndMillis(endTime);
                    //继续倒计时
                    if (!pending) {
                        Message message = mHandler.obtainMessage(1, item);
                        // arg1 is the holder's position at posting time, and handleMessage passes
                        // it to notifyItemChanged a second later.
                        message.arg1 = holder.getAdapterPosition();
                        mHandler.sendMessageDelayed(message, 1000L);
                    }
                }

            }
        }
    }

    /**
     * 显示主讲老师和班主任信息
     */
    private void dealTeacher(BaseViewHolder holder, CourseCenterResponse.DataBeanX.PageDtoBean.DataBean item) {
        ImageView ivTeacher1 = holder.getView(R.id.iv_teacher1);
        ImageView ivTeacher2 = holder.getView(R.id.iv_teacher2);
        List<CourseCenterResponse.DataBeanX.PageDtoBean.DataBean.TeachersBean> teacherInfo = item.getTeachers();
        // Only coursetype "course", in any case, gets the schedule line and the teacher name rows.
        // Any other type is laid out as a package of courses.
        if ("course".equalsIgnoreCase(item.getCoursetype())) {
            holder.setText(R.id.tv_desc, item.getShowCourseTimeStr());
            holder.setTextColor(R.id.tv_desc, Color.parseColor("#888888"));
            // Resource 0 removes the package tag background that a recycled row may still carry.
            holder.setBackgroundRes(R.id.tv_desc, 0);
            if (ValidateUtil.isEmpty(teacherInfo) || teacherInfo.size() <= 0) {
                // In this library's BaseViewHolder, setGone(id, true) makes a view visible and
                // false makes it GONE. So a missing or empty teacher list hides both avatars and
                // both name rows, then returns early.
                holder.setGone(R.id.teacher_desc_ll1, false);
                holder.setGone(R.id.teacher_desc_ll2, false);
                holder.setGone(R.id.iv_teacher1, false);
                holder.setGone(R.id.iv_teacher2, false);
                return;
            }

            //显示老师
            if (teacherInfo.size() == 1) {
                holder.setGone(R.id.iv_teacher1, true);
                holder.setGone(R.id.teacher_desc_ll1, true);
                holder.setGone(R.id.iv_teacher2, false);
                holder.setGone(R.id.teacher_desc_ll2, false);
                GlideLoader.loadCirclePic(mContext, R.mipmap.ldkt_common_teacher_default, teacherInfo.get(0).getPhotoFile(), ivTeacher1);
                if (!ValidateUtil.isBlank(teacherInfo.get(0).getTeacherName())) {
                    holder.setText(R.id.teacher_name1, teacherInfo.get(0).getTeacherName());
                } else {
                    holder.setText(R.id.teacher_name1, "");
                }

                //显示是班主任还是主讲
                holder.setText(R.id.teacher_position1, !"SPEACKER".equalsIgnoreCase(teacherInfo.get(0).getType()) ? " 班主任" : "主讲");

            } else {
                // Two or more teachers fill both slots from the first two entries; any further
                // teachers are not shown.
                holder.setGone(R.id.iv_teacher1, true);
                holder.setGone(R.id.teacher_desc_ll1, true);
                holder.setGone(R.id.iv_teacher2, true);
                holder.setGone(R.id.teacher_desc_ll2, true);
                GlideLoader.loadCirclePic(mContext, R.mipmap.ldkt_common_teacher_default, teacherInfo.get(0).getPhotoFile(), ivTeacher1);
                //显示姓名
                if (!ValidateUtil.isBlank(teacherInfo.get(0).getTeacherName())) {
                    holder.setText(R.id.teacher_name1, teacherInfo.get(0).getTeacherName());
                } else {
                    holder.setText(R.id.teacher_name1, "");
                }

                //显示是班主任还是主讲
                holder.setText(R.id.teacher_position1, "SPEACKER".equalsIgnoreCase(teacherInfo.get(0).getType()) ? "主讲" : " 班主任");

                GlideLoader.loadCirclePic(mContext, R.mipmap.ldkt_common_teacher_default, teacherInfo.get(1).getPhotoFile(), ivTeacher2);
                if (!ValidateUtil.isBlank(teacherInfo.get(1).getTeacherName())) {
                    holder.setText(R.id.teacher_name2, teacherInfo.get(1).getTeacherName());
                } else {
                    holder.setText(R.id.teacher_name2, "");
                }

                //显示是班主任还是主讲
                holder.setText(R.id.teacher_position2, !"SPEACKER".equalsIgnoreCase(teacherInfo.get(1).getType()) ? " 班主任" : "主讲");

            }
        } else { //套餐
            // A package shows its course count followed by 门课程联报, in red on the combo tag
            // background. It hides both teacher name rows, since only avatars are shown.
            holder.setText(R.id.tv_desc, item.getCourses() + "门课程联报");
            holder.setTextColor(R.id.tv_desc, Color.parseColor("#FE3132"));
            holder.setBackgroundRes(R.id.tv_desc, R.drawable.ldkt_phone_homesub_combo_tag_bg);
            holder.setGone(R.id.teacher_desc_ll1, false);
            holder.setGone(R.id.teacher_desc_ll2, false);

            if (ValidateUtil.isEmpty(teacherInfo) || teacherInfo.size() <= 0) {
                ivTeacher1.setVisibility(View.GONE);
                ivTeacher2.setVisibility(View.GONE);
                return;
            }
            //显示老师头像
            if (teacherInfo.size() == 1) {
                GlideLoader.loadCirclePic(mContext, R.mipmap.ldkt_common_teacher_default, teacherInfo.get(0).getPhotoFile(), ivTeacher1);
                ivTeacher1.setVisibility(View.VISIBLE);
                ivTeacher2.setVisibility(View.GONE);
            } else if (teacherInfo.size() == 2) {
                GlideLoader.loadCirclePic(mContext, R.mipmap.ldkt_common_teacher_default, teacherInfo.get(0).getPhotoFile(), ivTeacher1);
                GlideLoader.loadCirclePic(mContext, R.mipmap.ldkt_common_teacher_default, teacherInfo.get(1).getPhotoFile(), ivTeacher2);
                ivTeacher1.setVisibility(View.VISIBLE);
                ivTeacher2.setVisibility(View.VISIBLE);
            } else {
                GlideLoader.loadCirclePic(mContext, R.mipmap.ldkt_common_teacher_default, teacherInfo.get(0).getPhotoFile(), ivTeacher1);
                GlideLoader.loadCirclePic(mContext, R.mipmap.ldkt_common_teacher_default, teacherInfo.get(1).getPhotoFile(), ivTeacher2);
                ivTeacher1.setVisibility(View.VISIBLE);
                ivTeacher2.setVisibility(View.VISIBLE);
            }
        }
    }
}
