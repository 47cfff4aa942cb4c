/*
 * Sends a coupon list request, built from the given map, through the login API service. It
 * forwards either the parsed CouponResponse or the error message to the listener.
 */
package net.quatenex.netstudy.landing.login.coupon.sub;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.login.util.api.LoginApiUtil;
import net.quatenex.netstudy.landing.login.util.response.CouponResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class CouponModel {


    public void couponList(Map<String, Object> map, final BaseApiListener listener) {

        // The request runs on the IO scheduler and the result is delivered on the Android main
        // thread, so listener callbacks may update views.
        LoginApiUtil.getService().couponList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CouponResponse>() {
                    @Override
                    public void onSuccess(CouponResponse couponResponse) throws Exception {
                        listener.onSuccess(couponResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {

                        // Only the error's message text reaches the listener.
                        listener.onFail(e.message);
                    }
                });
    }

}
