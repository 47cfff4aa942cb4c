/*
 * Issues login-related requests through the LoginApiUtil service, subscribing on the IO scheduler
 * and delivering results on the Android main thread to a caller-supplied listener. The phone,
 * password and sign-less password logins share LoginObserver, which on a success code stores the
 * returned user and stamps a global request id before notifying. The sign fetched by toLogin is
 * saved through LoginDataUtil, and pwdLoginWithoutSign chains that fetch in front of pwdLogin.
 * logOut clears stored user data only after the server reports success.
 */
package net.quatenex.netstudy.landing.login.main;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginBean;
import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.constant.Constant;
import net.quatenex.netstudy.landing.base.data.PlatformType;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;
import net.quatenex.netstudy.landing.login.setting.SettingResponse;
import net.quatenex.netstudy.landing.login.util.api.LoginApiUtil;
import net.quatenex.netstudy.landing.login.util.response.LoginResponse;
import net.quatenex.netstudy.landing.login.util.response.ThirdLoginResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * Holds no state; each method starts an independent request, so one instance can serve many calls.
 */
public class LoginModel {

    public LoginModel() {

    }

    /**
     * 手机验证码登录
     */
    public void phoneLogin(Map<String, Object> params, final BaseApiListener listener) {
        // The params map goes to the service as given; the outcome reaches LoginObserver on the
        // main thread.
        LoginApiUtil.getService().phoneLogin(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginObserver(listener));
    }

    /***
     * 密码方式登录
     */
    public void pwdLogin(Map<String, Object> params, final BaseApiListener listener) {
        LoginApiUtil.getService().pwdLogin(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginObserver(listener));
    }

    /***
     * 密码方式登录 没有sign情况下登录
     */
    public void pwdLoginWithoutSign(Map<String, Object> params, final BaseApiListener listener) {
        // Fetches a fresh sign first and only then issues the password login, so that request
        // carries the sign just obtained.
        LoginApiUtil.getService().toLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {
                    if (ValidateUtil.isBlank(response.getData())) {
                        return null;
                    }                     //保存login sign
                    // The sign is saved before the login request goes out, so it stays stored even
                    // if that login then fails.
                    LoginDataUtil.saveLoginSign(response.getData());

                    // Writes into the caller's map, so the caller's params gain a "sign" entry as
                    // a side effect.
                    params.put("sign", response.getData());
                    return LoginApiUtil.getService().pwdLogin(params);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginObserver(listener));
    }

    /***
     * 获取并保存登录sign
     */
    public void toLogin(final BaseApiListener listener) {
        LoginApiUtil.getService().toLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StringResponse>() {
                    @Override
                    public void onSuccess(StringResponse response) throws Exception {
                        //保存login sign
                        LoginDataUtil.saveLoginSign(response.getData());

                        // The sign is already saved by the time the listener hears of success, so
                        // a listener can rely on it being stored.
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        if (listener != null) {
                            // Only the error message is passed on; unlike LoginObserver, no code
                            // is prefixed.
                            listener.onFail(e.message);
                        }
                    }
                });
    }


    /**
     * 退出登录
     */
    public void logOut(String params, final BaseApiListener listener) {
        LoginApiUtil.getService().logout(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) throws Exception {
                        //退出登录 ， 清除本地登录后的用户数据
                        LoginDataUtil.clearUserLoginInfo();
                        // Stored user data was cleared just above, only on a successful logout; a
                        // failed request leaves the local login intact.
                        if (listener != null) {
                            listener.onSuccess(response);
                        }

                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        if (listener != null) {
                            listener.onFail(e.message);
                        }
                    }
                });
    }

    /**
     * 获取配置信息
     */
    public void getSetting(final BaseApiListener listener) {
        // Pass-through: the SettingResponse is handed to the listener without being stored.
        LoginApiUtil.getService().setting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SettingResponse>() {
                    @Override
                    public void onSuccess(SettingResponse response) throws Exception {

                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        if (listener != null) {
                            listener.onFail(e.message);
                        }
                    }
                });
    }


    /**
     * Shared result handler for the phone, password and sign-less password logins; its listener is
     * called without a null check, so it must be non-null.
     */
    private class LoginObserver extends BaseObserver<LoginResponse> {
        BaseApiListener listener;

        public LoginObserver(BaseApiListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(LoginResponse response) {
            if (response == null) {
                listener.onFail("response is null");
                return;
            }
            //如果登录成功，需要切换当前的用户数据
            if (response.getCode() == LoginConstant.LOGIN_SUCCESS) {
                // Only code 2001 (LOGIN_SUCCESS) switches users: the global id gets the current
                // millisecond time and the first entry of the returned list is saved with an empty
                // platform string; other codes such as 2002 or 4001 go to the listener unchanged.
                Constant.GlobalRequestId = System.currentTimeMillis();
                //保存登录用户信息
                LoginDataUtil.saveUserLoginInfo(response.getData().get(0),"");
            }
            listener.onSuccess(response);
        }

        @Override
        public void onError(HttpExceptionHandle.ResponeException e) {
            // Joins code and message with "&&", e.g. code 4001 and message "x" give "4001&&x", so
            // the caller must split the string to recover the code.
            String message = e.code + "&&" + e.message;
            listener.onFail(message);
        }
    }

    /**
     * 三方登录
     */
    public void wechatLogin(Map<String, Object> parameters, final BaseObserver listener) {
        // Unlike the other logins, results go to a BaseObserver: success forwards the
        // ThirdLoginResponse and errors forward the exception object itself rather than a string.
        LoginApiUtil.getService().wechatLogin(parameters)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ThirdLoginResponse>() {
                    @Override
                    public void onSuccess(ThirdLoginResponse response) throws Exception {
                        //如果登录成功，需要切换当前的用户数据
                        if (response != null) {
                            // Saves the single returned data object, not a list element, tagged
                            // with the WEIXIN platform type converted to text.
                            if (response.getCode() == LoginConstant.LOGIN_SUCCESS) {
                                Constant.GlobalRequestId = System.currentTimeMillis();
                                //保存登录用户信息
                                LoginDataUtil.saveUserLoginInfo(response.getData(),
                                        PlatformType.WEIXIN.getType() + "");
                            }
                            // A null response produces no callback at all.
                            listener.onSuccess(response);
                        }

                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }
                });
    }
}
