/*
 * Fetches the cancellation service info from the login API and relays it to a listener. The
 * request runs on the RxJava io scheduler and its result is delivered on the Android main thread,
 * so the listener's callbacks may touch views directly. On success the whole CancelAccountResponse
 * is passed through unchanged. On error only the exception's message string reaches onFail.
 */
package net.quatenex.netstudy.landing.login.cancelAccount;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.login.util.api.LoginApiUtil;
import net.quatenex.netstudy.landing.login.util.response.CancelAccountResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelModel {

    public void getServiceInfo(BaseApiListener apilistener) {
        LoginApiUtil.
                getService().
                getService("5").
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<CancelAccountResponse>() {
                              @Override
                              public void onSuccess(CancelAccountResponse cancelAccountResponse) throws Exception {
                                  apilistener.onSuccess(cancelAccountResponse);
                              }

                              @Override
                              public void onError(HttpExceptionHandle.ResponeException e) {
                                  try {
                                      JSONObject jsonObject = new JSONObject();
                                      jsonObject.put("status", "fail");
                                      // Only the message text reaches the listener; the rest of
                                      // the exception is dropped.
                                      apilistener.onFail(e.message);
                                  } catch (JSONException jsonException) {

                                  }
                              }
                          }
                );
    }

}
