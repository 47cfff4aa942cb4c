/*
 * Network layer for third-party binding: each of its three calls sends a parameter map through the
 * LoginApiUtil service, runs the request on an RxJava io thread and delivers the result on the
 * Android main thread. Each call adapts BaseObserver to BaseApiListener, passing the parsed
 * response to onSuccess or the handled exception's message to onFail. thirdLoginBind differs in
 * calling the phoneLogin2 endpoint and returning a LoginResponse.
 */
package net.quatenex.netstudy.landing.login.thirdBind;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.login.util.api.LoginApiUtil;
import net.quatenex.netstudy.landing.login.util.response.LoginResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class ThirdBindModel {

    /**
     * The map is passed to the service unchanged; its keys must match what the bind endpoint
     * expects.
     */
    public void bind(Map<String, Object> map, BaseApiListener<BaseResponse> listener) {
        LoginApiUtil.getService().bind(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) throws Exception {
                        listener.onSuccess(baseResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // Only the message text reaches the listener; the rest of the exception is
                        // not passed on.
                        listener.onFail(e.message);
                    }
                });
    }

    public void saveBindPhone(Map<String, Object> map, BaseApiListener<BaseResponse> listener) {
        LoginApiUtil.getService().saveBindPhone(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) throws Exception {
                        listener.onSuccess(baseResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        listener.onFail(e.message);
                    }
                });
    }

    /**
     * Uses the phoneLogin2 endpoint, so the listener receives a LoginResponse rather than a bare
     * BaseResponse.
     */
    public void thirdLoginBind(Map<String, Object> map, BaseApiListener<LoginResponse> listener) {
        LoginApiUtil.getService().phoneLogin2(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse baseResponse) throws Exception {
                        listener.onSuccess(baseResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        listener.onFail(e.message);
                    }
                });
    }
}
