/*
 * Sends SMS-code and verification requests through LoginApiUtil's service and hands each result to
 * a BaseApiListener. Every call runs on the io scheduler and delivers on the main thread, so
 * listener callbacks can update the UI directly. Errors are reduced to strings: the two resend
 * methods pass only the message, while validateInfo joins code and message with "&&". Nothing is
 * stored between calls.
 */
package net.quatenex.netstudy.landing.login.verification;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;
import net.quatenex.netstudy.landing.login.util.api.LoginApiUtil;
import net.quatenex.netstudy.landing.login.util.response.LoginResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class VerificationModel {

    /**
     * 重试验证码发送
     * */
    public void sendVerifyCode(Map<String, Object> params, final BaseApiListener<StringResponse> listener) {
        // The caller's params are sent exactly as given; this method adds no keys of its own.
        LoginApiUtil.getService().sendVerifyCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StringResponse>() {
                    @Override
                    public void onSuccess(StringResponse response) throws Exception {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        listener.onFail(e.message);
                    }
                });
    }

    /**
     * 重试验证码发送
     * for 第三方登录
     * */
    public void getThirdVerifyCode(Map<String, Object> params, final BaseApiListener<StringResponse> listener) {
        // Works like sendVerifyCode but calls the getVerifyCode endpoint, used for the third-party
        // login flow.
        LoginApiUtil.getService().getVerifyCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StringResponse>() {
                    @Override
                    public void onSuccess(StringResponse response) throws Exception {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        listener.onFail(e.message);
                    }
                });
    }

    public void validateInfo(String verifyCode, String phone, final BaseApiListener<LoginResponse> listener) {
        // Unlike the resend methods, this one builds its own params, using the keys
        // "phoVerifyCode" and "phone".
        Map<String, Object> params = new HashMap<>();
        params.put("phoVerifyCode", verifyCode);
        params.put("phone", phone);

        LoginApiUtil.getService().validateInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) throws Exception {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // Error code 1001 with message "expired" reaches the listener as
                        // "1001&&expired", so both parts are available by splitting on "&&".
                        String s = e.code + "&&" + e.message;
                        listener.onFail(s);
                    }
                });

    }


}
