/*
 * Pages coupon requests for one status and routes each result to the matching ICouponsView
 * callback. getCoupons resets to page one, and getMoreCoupons advances the page. Both call
 * loadCoupons, which sends currentPage and status through CouponModel. page and isLoadMore are
 * shared by all requests from this presenter.
 */
package net.quatenex.netstudy.landing.login.coupon.sub;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.login.util.response.CouponResponse;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

class CouponsPresenter extends BasePresenter<ICouponsView> {

    /**
     * Page to request next, starting at 1: a refresh sets 1, two load-mores then ask for 2 and 3.
     */
    private int page = 1;
    /**
     * A success is routed by the value captured when its request starts. A failure reads this
     * when it arrives.
     */
    private boolean isLoadMore = false;
    private CouponModel couponModel;

    public CouponsPresenter() {
        couponModel = new CouponModel();
    }

    @Override
    protected void fetchData() {

    }


    public void getCoupons(String status) {

        isLoadMore = false;
        page = 1;
        loadCoupons(status);
    }

    public void getMoreCoupons(String status) {

        isLoadMore = true;
        page++;
        loadCoupons(status);
    }


    private void loadCoupons(String status) {

        Map<String, Object> map = new HashMap<>();
        // The server receives the page number as "currentPage" and the coupon status as "status".
        map.put("currentPage", page);
        map.put("status", "" + status);
        final boolean loadMore = isLoadMore;

        couponModel.couponList(map, new BaseApiListener<CouponResponse>() {
            @Override
            public void onSuccess(CouponResponse model) {

                // Results arriving after the view is gone, or with no model, are dropped.
                if (model != null && mView != null) {
                    // Load-more pages go to getCouponMore even when empty; an empty first page
                    // goes to getCouponEmpty, a non-empty one to getCouponList.
                    if (loadMore) {
                        mView.getCouponMore(model.getData().isLastPage(), model.getData().getData());
                    } else {
                        if (ValidateUtil.isEmpty(model.getData().getData())) {
                            mView.getCouponEmpty("没有优惠券");
                        } else {
                            mView.getCouponList(model.getData().isLastPage(), model.getData().getData());
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
                // Undoes getMoreCoupons' increment so the next load-more asks for the same page
                // again: page 2 fails, page returns to 1, and the retry asks for 2.
                if (isLoadMore) {
                    --page;
                }
                if (mView != null) {
                    mView.getCouponListFail(message);
                }
            }
        });
    }
}
