/*
 * Binds each coupon record to a list row and handles taps on the row's action button. initData
 * fills the texts and toggles which views are visible, then picks the audition-style or
 * price-style layout and colors it through initListenStyle or initStyle. setListener navigates by
 * the coupon's course limit. Both the colors and whether a tap does anything depend on the
 * adapter-wide status given to the constructor, not on each coupon's own status, so one adapter
 * instance serves one status list.
 */
package net.quatenex.netstudy.landing.login.coupon.sub.adapter;

import android.app.Activity;
import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.landing.base.adapter.brvah.BaseBrvahAdapter;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.utils.text.TextSpannableUtil;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.coupon.sub.CouponTypeEnum;
import net.quatenex.netstudy.landing.login.util.response.CouponResponse;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

/**
 * @Description: 优惠券
 */

public class CouponAdapter extends BaseBrvahAdapter<CouponResponse.DataBeanX.DataBean, BaseViewHolder> {
    /**
     * List-level status, fixed at construction; it sets the color scheme and gates the button
     * click for every row.
     */
    private String status;

    public CouponAdapter(List<CouponResponse.DataBeanX.DataBean> models, Context context, String status) {
        super(R.layout.ldkt_login_item_coupon, models, context);
        this.status = status;
    }

    @Override
    protected void initData(BaseViewHolder helper, CouponResponse.DataBeanX.DataBean bean) {
        // The label starts from the coupon's own status; getCouponBtnType gives an empty label for
        // any status other than the four it knows.
        helper.setText(R.id.btn_use, getCouponBtnType(bean.getStatusX()));
        if(!"USED".equals(bean.getStatusX())){
            // For coupons not marked USED, a non-blank end time is read as epoch milliseconds and
            // compared with the current time. An end time of "1000" is already past, so the label
            // becomes expired even when the status says UNUSED; a blank end time keeps the status
            // label.
            if(ValidateUtil.isBlank(bean.getEndTime())){
               //不处理
            }else if(System.currentTimeMillis()>Long.parseLong(bean.getEndTime())){
                helper.setText(R.id.btn_use, "已过期");
            }
        }
        // Prefixes the price string with the yuan sign, so priceStr "20" shows as "¥20".
        helper.setText(R.id.tv_amount, TextSpannableUtil.getSizeSP("¥"+bean.getPriceStr(), 11, 0, 1));
        String restrictText;
        // A positive minimum price shows a threshold note built from allowMinPriceStr. Zero or a
        // negative value shows the no-threshold note instead.
        if (bean.getAllowMinPrice() > 0) {
            restrictText = String.format("(满%s可用)", bean.getAllowMinPriceStr());
        } else {
            restrictText = "(无门槛)";
        }
        helper.setText(R.id.tv_restrict, restrictText);
        helper.setText(R.id.tv_time, bean.getUseTime());
        helper.setText(R.id.tv_dec, bean.getIntroduce());
        // Concatenating with an empty string passes text; an int argument would be taken as a
        // string resource id.
        helper.setText(R.id.tv_times, bean.getTimes() + "");

        if (!ValidateUtil.isBlank(bean.getName())) {
            helper.setVisible(R.id.coupon_name, true);
            helper.setText(R.id.coupon_name, bean.getName());
        } else {
            helper.setVisible(R.id.coupon_name, false);
        }

        // USED coupons show the used marker and hide the button; every other status shows the
        // button.
        if ("USED".equals(bean.getStatusX())) {
            helper.setVisible(R.id.iv_userd, true);
            helper.setVisible(R.id.btn_use, false);

        } else {
            helper.setVisible(R.id.iv_userd, false);
            helper.setVisible(R.id.btn_use, true);
        }
        // Either audition coupon type, matched case-insensitively, shows a usage count in place of
        // the price and threshold views.
        if (bean.getCouponType().equalsIgnoreCase(CouponTypeEnum.AUDITION_COUPON.getValue())
                || bean.getCouponType().equalsIgnoreCase(CouponTypeEnum.TEACHER_AUDITION_COUPON.getValue())) {
            helper.setVisible(R.id.tv_price_sign, false);
            helper.setVisible(R.id.tv_amount, false);
            helper.setVisible(R.id.tv_restrict, false);
            helper.setVisible(R.id.layout_times, true);
            helper.setVisible(R.id.tv_times, true);
            helper.setVisible(R.id.tv_time_text, true);
            // Usable styling depends on the adapter's status equalling UNUSED, so a time-expired
            // coupon in an UNUSED list keeps the active colors.
            initListenStyle(helper, "UNUSED".equals(status));
        } else {
            helper.setVisible(R.id.tv_price_sign, true);
            helper.setVisible(R.id.tv_amount, true);
            helper.setVisible(R.id.tv_restrict, true);
            helper.setVisible(R.id.layout_times, false);
            helper.setVisible(R.id.tv_times, false);
            helper.setVisible(R.id.tv_time_text, false);
            initStyle(helper, "UNUSED".equals(status));
        }
    }

    /**
     * Price texts are always white. The name, time, button and description text switch between
     * light red and grey, and the amount, right-panel, dash-line and button backgrounds switch
     * between red and grey resources.
     */
    private void initStyle(BaseViewHolder helper, boolean isCanUse) {
        helper.setTextColor(R.id.tv_price_sign, mContext.getResources().getColor(R.color.ldkt_common_white));
        helper.setTextColor(R.id.tv_amount, mContext.getResources().getColor(R.color.ldkt_common_white));
        helper.setTextColor(R.id.tv_restrict, mContext.getResources().getColor(R.color.ldkt_common_white));
        helper.setTextColor(R.id.coupon_name, mContext.getResources().getColor(isCanUse ? R.color.ldkt_common_light_red : R.color.ldkt_common_text_bb));
        helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(isCanUse ? R.color.ldkt_common_light_red : R.color.ldkt_common_text_bb));
        helper.setTextColor(R.id.btn_use, mContext.getResources().getColor(isCanUse ? R.color.ldkt_common_light_red : R.color.ldkt_common_text_bb));
        helper.setTextColor(R.id.tv_dec, mContext.getResources().getColor(isCanUse ? R.color.ldkt_common_light_red : R.color.ldkt_common_text_bb));
        helper.setBackgroundRes(R.id.layout_amount, isCanUse ? R.mipmap.ldkt_common_bg_coupon_red_left : R.mipmap.ldkt_common_bg_coupon_grey_left);
        helper.setBackgroundRes(R.id.layout_right, isCanUse ? R.drawable.ldkt_common_shape_coupon : R.drawable.ldkt_common_shape_gray_coupon);
        helper.setBackgroundRes(R.id.dash_line, isCanUse ? R.drawable.ldkt_common_dash_line_coupon : R.drawable.ldkt_common_dash_line_gray_coupon);
        helper.setBackgroundRes(R.id.btn_use, isCanUse ? R.drawable.ldkt_common_shape_coupon_use : R.drawable.ldkt_common_shape_coupon_used);
    }

    /**
     * Follows initStyle's scheme with dark-red and listen resources when usable. It uses the same
     * grey resources otherwise, so unusable rows look alike in both layouts.
     */
    private void initListenStyle(BaseViewHolder helper, boolean isCanUse) {
        helper.setTextColor(R.id.tv_times, mContext.getResources().getColor(R.color.ldkt_common_white));
        helper.setTextColor(R.id.tv_time_text, mContext.getResources().getColor(R.color.ldkt_common_white));
        helper.setTextColor(R.id.coupon_name, mContext.getResources().getColor(isCanUse ? R.color.ldkt_common_light_dark_red : R.color.ldkt_common_text_bb));
        helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(isCanUse ? R.color.ldkt_common_light_dark_red : R.color.ldkt_common_text_bb));
        helper.setTextColor(R.id.btn_use, mContext.getResources().getColor(isCanUse ? R.color.ldkt_common_light_dark_red : R.color.ldkt_common_text_bb));
        helper.setTextColor(R.id.tv_dec, mContext.getResources().getColor(isCanUse ? R.color.ldkt_common_light_dark_red : R.color.ldkt_common_text_bb));
        helper.setBackgroundRes(R.id.layout_amount, isCanUse ? R.mipmap.ldkt_common_bg_coupon_listen_left : R.mipmap.ldkt_common_bg_coupon_grey_left);
        helper.setBackgroundRes(R.id.layout_right, isCanUse ? R.drawable.ldkt_common_shape_listen_coupon : R.drawable.ldkt_common_shape_gray_coupon);
        helper.setBackgroundRes(R.id.dash_line, isCanUse ? R.drawable.ldkt_common_dash_line_listen_coupon : R.drawable.ldkt_common_dash_line_gray_coupon);
        helper.setBackgroundRes(R.id.btn_use, isCanUse ? R.drawable.ldkt_common_shape_coupon_listen_use : R.drawable.ldkt_common_shape_coupon_used);

    }

    @Override
    protected void setListener(BaseViewHolder helper, CouponResponse.DataBeanX.DataBean bean) {
        // A new listener is set on every bind, and the lambda captures this row's bean, so
        // recycled rows act on their current coupon.
        helper.getView(R.id.btn_use).setOnClickListener(v -> {
            // Outside an UNUSED list, taps do nothing.
            if ("UNUSED".equals(status)) {
                // Course-limited coupons open a page: a positive singleCourseId opens the course
                // detail with that courseId, and otherwise a list URL carries the batchCode.
                // Unrestricted coupons go home. The cast of mContext to Activity requires an
                // Activity context.
                if (bean.isHasCourseLimit()) {
                    if(bean.getSingleCourseId()>0){
                        NavBean putparams = NavUtil.getNavBean("/app/course/detail/courseDetail");
                        String url = UrlUtil.addParams("/app/course/detail/courseDetail", "courseId=" + bean.getSingleCourseId());
                        RoutePageUtil.navPage((Activity) mContext, putparams, url, null);
                    }else{
                        NavBean putparams = NavUtil.getNavBean("/app/course/detail/courseDetail");
                        String url = UrlUtil.addParams("/h5/special/uselist", "batchCode=" + bean.getBatchCode());
                        RoutePageUtil.navPage((Activity) mContext, putparams, url, null);
                    }
                } else {
                    RoutePageUtil.navHome();
                }
            }
        });
    }

    /**
     * Maps the four known status codes to button labels for use, used, expired and invalid.
     */
    private String getCouponBtnType(String status) {
        if (status.equals("UNUSED")) {
            return "去使用";
        }else if (status.equals("USED")) {
            return "已使用";
        }else if (status.equals("TIMEOUT")) {
            return "已过期";
        }else if (status.equals("INVALID")) {
            return "已失效";
        }
        return "";
    }

}
