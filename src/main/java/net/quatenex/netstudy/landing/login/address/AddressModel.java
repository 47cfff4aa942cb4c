/*
 * Requests the user's address list through LoginApiUtil's service and relays the outcome to a
 * BaseApiListener. The request runs on RxJava's IO scheduler, and callbacks are delivered on the
 * Android main thread, so listeners may touch views.
 */
package net.quatenex.netstudy.landing.login.address;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.login.util.api.LoginApiUtil;
import net.quatenex.netstudy.landing.login.util.response.AddressResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class AddressModel {


    public void addressList(final BaseApiListener listener) {
        LoginApiUtil.getService().addressList()

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AddressResponse>() {
                    @Override
                    public void onSuccess(AddressResponse response) throws Exception {
                        listener.onSuccess(response);

                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException errorInfo) {
                        // Only the error message reaches the listener. The rest of the exception
                        // details are dropped.
                        listener.onFail(errorInfo.message);
                    }
                });
    }


}
