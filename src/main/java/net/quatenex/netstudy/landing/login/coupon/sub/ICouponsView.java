/*
 * Callbacks through which the presenter hands the coupon screen a fresh first page, an appended
 * page, a failure message or an empty first page.
 */
package net.quatenex.netstudy.landing.login.coupon.sub;

import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.login.util.response.CouponResponse;

interface ICouponsView extends BaseView {
    void getCouponList(boolean isLastPage, List<CouponResponse.DataBeanX.DataBean> couponBeanList);   // 优惠券列表

    void getCouponMore(boolean isLastPage, List<CouponResponse.DataBeanX.DataBean> couponBeanList);

    void getCouponListFail(String message);

    void getCouponEmpty(String message);

}
