/*
 * Sends a change-binding request to the login API with the caller's parameter map and reports the
 * outcome to a listener. The call runs on the RxJava io scheduler and its callbacks run on the
 * Android main thread. On success the raw BaseResponse is passed through. On error only the
 * exception message reaches onFail.
 */
package net.quatenex.netstudy.landing.login.changeBind;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.login.util.api.LoginApiUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class ChangeBindModel {

    public void changebind(Map<String, Object> params, BaseApiListener<BaseResponse> listener) {
        LoginApiUtil.
                getService().
                changeThirdBind(params).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<BaseResponse>() {
                              @Override
                              public void onSuccess(BaseResponse baseResponse) throws Exception {
                                  listener.onSuccess(baseResponse);
                              }

                              @Override
                              public void onError(HttpExceptionHandle.ResponeException e) {
                                  // The listener receives only the message text, not the exception
                                  // itself.
                                  listener.onFail(e.message);
                              }
                          }
                );
    }
}
