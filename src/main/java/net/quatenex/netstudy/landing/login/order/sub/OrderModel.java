/*
 * Wraps the order network calls and the navigation to the pay page. orderList and cancelOrder
 * subscribe on the io scheduler, observe on the Android main thread and pass the result to the
 * given BaseApiListener. gotoPay builds a pay-page URL with query parameters and navigates there.
 */
package net.quatenex.netstudy.landing.login.order.sub;

import android.app.Activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.login.util.api.LoginApiUtil;
import net.quatenex.netstudy.landing.login.util.response.OrderResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.web.nav.NavUtil;

/**
 * func: 我的订单
 */
public class OrderModel {

    /**
     * current is the page number (the presenter starts at 1); status is an OrderEnum type code.
     */
    public void orderList(int current, int status, BaseApiListener listener) {
        LoginApiUtil.getService().orderList(current, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<OrderResponse>() {

                    @Override
                    public void onSuccess(OrderResponse response) throws Exception {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // Only the message is passed on here, while cancelOrder also includes the
                        // error code.
                        listener.onFail(e.message);
                    }
                });
    }

    public void cancelOrder(String orderId, BaseApiListener listener) {
        LoginApiUtil.getService().cancelOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) throws Exception {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // Joins the code and message with "&&"; for example, code 500 and message
                        // "timeout" become "500&&timeout", so a listener must split on that marker
                        // to separate them.
                        String error = e.code + "&&" + e.message;
                        listener.onFail(error);
                    }
                });
    }

    public void gotoPay(Activity activity, String orderId, double aDouble,String ldsourcetype) {
        String url="/app/order/pay/pay";
        // Each addParams call adds one key=value pair; aDouble is the order total, so 12.5 gives
        // totalPrice=12.5.
        url=UrlUtil.addParams(url,"totalPrice="+aDouble);
        url=UrlUtil.addParams(url,"orderId="+orderId);
        url=UrlUtil.addParams(url,"ldsourcetype="+ldsourcetype);

        // The route bean is looked up by the bare path, and the URL with parameters is passed
        // separately.
        RoutePageUtil.navPage(activity, NavUtil.getNavBean("/app/order/pay/pay"),url,null);

    }


}
