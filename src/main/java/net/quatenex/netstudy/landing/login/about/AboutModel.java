/*
 * Requests the about information from LoginApiUtil's service, then forwards either the response or
 * the error message to the given listener.
 */
package net.quatenex.netstudy.landing.login.about;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.login.util.api.LoginApiUtil;
import net.quatenex.netstudy.landing.login.util.response.AboutResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutModel {

    public void getAboutInfo(final BaseApiListener listener) {
        Observable<AboutResponse> observable = LoginApiUtil.getService().about();
        // The request runs on an IO thread and the callbacks run on the main thread, so listeners
        // can update views directly.
        observable.subscribeOn(Schedulers.io())// 在子线程中发起请求
                .observeOn(AndroidSchedulers.mainThread()) //在主线程中接收结果
                .subscribe(new BaseObserver<AboutResponse>() {
                    @Override
                    public void onSuccess(AboutResponse model) {
                        listener.onSuccess(model);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("status", "fail");
                            // Only the message string from the response exception reaches the
                            // listener.
                            listener.onFail(e.message);
                        } catch (JSONException e1) {
                        }
                    }
                });
    }

}
