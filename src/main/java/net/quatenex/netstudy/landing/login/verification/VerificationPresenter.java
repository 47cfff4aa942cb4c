/*
 * Runs the SMS verification screen: it requests a code, then uses that code for phone login, the
 * forgot-password check, phone binding and third-party login binding. Each public method builds a
 * parameter map, shows the shared loading indicator and passes the map to one of three models. The
 * listener then ends loading and, depending on the response code, shows a toast, sends a
 * broadcast, navigates or finishes the activity. The activity from the constructor is shared by
 * every callback; verificationModel exists from construction, while loginModel and thirdBindModel
 * are created on first use.
 */
package net.quatenex.netstudy.landing.login.verification;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginBean;
import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.constant.Constant;
import net.quatenex.netstudy.landing.base.data.SmsType;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;
import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.login.main.LoginConstant;
import net.quatenex.netstudy.landing.login.main.LoginModel;
import net.quatenex.netstudy.landing.login.thirdBind.ThirdBindModel;
import net.quatenex.netstudy.landing.login.util.response.LoginResponse;
import net.quatenex.netstudy.tool.uitls.EncryptUtil;

/**
 * Most success callbacks return early when mView is null, after ending the loading indicator, so
 * the indicator is dismissed even if the view has detached.
 */
class VerificationPresenter extends BasePresenter<IVerificationView> {

    /**
     * Created in the constructor; used both to send codes and to validate them for the
     * forgot-password flow.
     */
    private VerificationModel verificationModel;
    /**
     * Created on the first phoneLogin call, before its request is sent.
     */
    private LoginModel loginModel;
    /**
     * Held for the presenter's lifetime and used for the loading dialog, toasts, broadcasts and
     * finishing the screen.
     */
    private Activity activity;
    /**
     * Created by whichever of bind, saveBindPhone or thirdLoginBind runs first, then reused.
     */
    private ThirdBindModel thirdBindModel;

    public VerificationPresenter(Activity activity) {
        this.activity = activity;
        verificationModel = new VerificationModel();
    }

    //获取验证码
    public void verification(int smsType, String phone, boolean voice) {
        // The sign is the MD5 of phone, timestamp and a fixed salt. For example, phone 13800000000
        // at time 5000 hashes "138000000005000" followed by the salt.
        Map<String, Object> map = new HashMap<>();
        // Current time in milliseconds. The same value goes into expireTime and into the sign, so
        // both must be computed from this one variable.
        long expireTime = System.currentTimeMillis();
        map.put("mainPhone", phone);
        map.put("voice", voice);
        map.put("smsType", smsType);
        map.put("expireTime", expireTime);
        map.put("sign", EncryptUtil.md5(phone + expireTime + "YOUR_SIGN_SALT"));
        map.put("needValid", true);
        // Both listener paths call endLoading, so the indicator started here is always closed.
        LoadingUtil.getInstance(activity).startLoading("");
        verificationModel.sendVerifyCode(map, new BaseApiListener<StringResponse>() {
            @Override
            public void onSuccess(StringResponse response) {
                LoadingUtil.getInstance(activity).endLoading();
                ToastUtil.showToast(activity, "验证码已发送");
                if (mView == null) return;
                // Only this step needs the view; the toast above is shown even when the view has
                // detached.
                mView.resendSuccess(response.getData());
            }

            @Override
            public void onFail(String message) {
                LoadingUtil.getInstance(activity).endLoading();
                ToastUtil.showToast(activity, message);
            }
        });
    }

    //手机验证码登录
    public void phoneLogin(String smsVerifyCode, String phone) {
        // Carries two signatures: sign is the stored login sign from LoginDataUtil, and encodeSign
        // uses the same MD5 scheme as verification.
        Map<String, Object> params = new HashMap<>();
        long expireTime = System.currentTimeMillis();
        params.put("sign", LoginDataUtil.getLoginSign());
        params.put("smsVerifyCode", smsVerifyCode);
        params.put("mainPhone", phone);
        params.put("expireTime", expireTime);
        params.put("encodeSign", EncryptUtil.md5(phone + expireTime + "YOUR_SIGN_SALT"));
        if (loginModel == null)
            loginModel = new LoginModel();
        LoadingUtil.getInstance(activity).startLoading("");
        loginModel.phoneLogin(params, new BaseApiListener<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                LoadingUtil.getInstance(activity).endLoading();
                if (mView == null) return;
                // LOGIN_SUCCESS logs in and closes the screen; LOGIN_SUCCESS_SELECT_ACCOUNT opens
                // the account picker. Any other code only ends loading, leaving the screen open.
                if (response.getCode() == LoginConstant.LOGIN_SUCCESS) {
                    ToastUtil.showToast(activity, "登录成功");
                    // Broadcasts the login action so other components registered for it can react
                    // to the new login.
                    Intent action = new Intent("net.quatenex.netstudy.landing.base_login");
                    activity.sendBroadcast(action);
                    LoginDataUtil.saveLoginPhone(phone);
                    RoutePageUtil.navMyCenter();
                    activity.finish();
                } else if (response.getCode() == LoginConstant.LOGIN_SUCCESS_SELECT_ACCOUNT) {
                    // No third-party data exists in a plain SMS login, so the token is empty and
                    // platformType and backType are zero.
                    toSelect( response.getData(), SmsType.SMS_LOGIN.getType(),
                            phone, "", 0, 0);
                }
            }

            @Override
            public void onFail(String message) {
                LoadingUtil.getInstance(activity).endLoading();
                // Failure text may take the form "code&&text". For example, "4003&&Expired" toasts
                // "Expired", clears the stored sign, calls toLogin(null) and finishes. Code 4002
                // does the same but keeps the screen open. Other codes only toast, and a message
                // without "&&" is toasted whole.
                if(message.contains("&&")){
                    String[] split = message.split("&&");
                    ToastUtil.showToast(activity, split[1]);
                    int resultCode=Integer.valueOf(split[0]);
                    if(resultCode==4002){
                        LoginDataUtil.saveLoginSign("");
                        loginModel.toLogin(null);
                    }else if(resultCode==4003){
                        LoginDataUtil.saveLoginSign("");
                        loginModel.toLogin(null);
                        activity.finish();
                    }
                }else {
                    ToastUtil.showToast(activity, message);
                }
            }
        });
    }

    /**
     * Opens the account picker with all context needed to continue the flow. The cast requires the
     * response list to be an ArrayList of Parcelable elements, or navigation throws
     * ClassCastException.
     */
    private void toSelect(List<LoginBean> accounts, int type, String phone, String accessToken, int platformType, int backType) {
        ARouterUtil.getARouterNormal("/landingLogin/selectAccount")
                .withParcelableArrayList("accounts", (ArrayList<? extends Parcelable>) accounts)
                .withInt("type", type)
                .withString("phone", phone)
                .withString("accessToken", accessToken)
                .withInt("platformType", platformType)
                .withInt("backType", backType)
                .navigation();
    }

    //忘记密码时校验验证码
    public void forgetVerify(String code, String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("mainPhone", phone);
        params.put("code", code);
        LoadingUtil.getInstance(activity).startLoading("");
        // Only code and phone are passed to the model.
        verificationModel.validateInfo(code, phone, new BaseApiListener<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                LoadingUtil.getInstance(activity).endLoading();
                if (mView == null) return;
                // 2001 means a single match and opens the reset page with that record; 2002 opens
                // the picker. For any code, the screen finishes afterwards.
                if (response.getCode() == 2001) {
                    ARouterUtil.getARouterNormal("/landingLogin/reset")
                            .withString("phone", phone)
                            .withParcelable("userInfo", response.getData().get(0))
                            .navigation();

                } else if (response.getCode() == 2002) {
                    toSelect( response.getData(), SmsType.SMS_FORGET.getType(),
                            phone, "", 0, 0);
                }
                activity.finish();
            }

            @Override
            public void onFail(String message) {
                LoadingUtil.getInstance(activity).endLoading();
                // In this flow, only 4003 closes the screen; the stored sign is not touched.
                if(message.contains("&&")){
                    String[] split = message.split("&&");
                    ToastUtil.showToast(activity, split[1]);
                    int resultCode=Integer.valueOf(split[0]);
                    if(resultCode==4003){
                        activity.finish();
                    }
                }else {
                    ToastUtil.showToast(activity, message);
                }
            }
        });
    }

    /**
     * Mirrors the failure parsing in phoneLogin, including clearing the sign and calling
     * loginModel.toLogin for 4002 and 4003.
     */
    private void onError(String message) {
        LoadingUtil.getInstance(activity).endLoading();
        if(message.contains("&&")){
            String[] split = message.split("&&");
            ToastUtil.showToast(activity, split[1]);
            int resultCode=Integer.valueOf(split[0]);
            if(resultCode==4002){
                LoginDataUtil.saveLoginSign("");
                loginModel.toLogin(null);
            }else if(resultCode==4003){
                LoginDataUtil.saveLoginSign("");
                loginModel.toLogin(null);
                activity.finish();
            }
        }else {
            ToastUtil.showToast(activity, message);
        }
    }

    /**
     * Sends the phone and code to bind; success goes to the personal center. Failures use
     * showError and the raw message, with no "&&" parsing.
     */
    public void bind(String code,String phone){
        Map<String, Object> params = new HashMap<>();
        params.put("mainPhone", phone);
        params.put("code", code);
        if (thirdBindModel == null)
            thirdBindModel = new ThirdBindModel();
        LoadingUtil.getInstance(activity).startLoading("");
        thirdBindModel.bind(params, new BaseApiListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                LoadingUtil.getInstance(activity).endLoading();
                if (mView == null) return;
                RoutePageUtil.navMyCenter();
                activity.finish();
            }

            @Override
            public void onFail(String message) {
                LoadingUtil.getInstance(activity).endLoading();
                ToastUtil.showError(activity, message);
            }
        });
    }
    /**
     * Same flow as bind but with the keys phone and phoneCode instead of mainPhone and code.
     */
    public void saveBindPhone(String phoneCode,String phone){
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("phoneCode", phoneCode);
        if (thirdBindModel == null)
            thirdBindModel = new ThirdBindModel();
        LoadingUtil.getInstance(activity).startLoading("");
        thirdBindModel.saveBindPhone(params, new BaseApiListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                LoadingUtil.getInstance(activity).endLoading();
                if (mView == null) return;
                RoutePageUtil.navMyCenter();
                activity.finish();
            }

            @Override
            public void onFail(String message) {
                LoadingUtil.getInstance(activity).endLoading();
                ToastUtil.showError(activity, message);
            }
        });
    }

    /**
     * Combines SMS verification with a third-party access token. backType decides where to
     * navigate after login.
     */
    public void thirdLoginBind(String smsVerifyCode, String phone,String accessToken,int platformType,int backType) {
        long expireTime = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        params.put("sign", LoginDataUtil.getLoginSign());
        params.put("smsVerifyCode", smsVerifyCode);
        params.put("mainPhone", phone);
        params.put("expireTime", expireTime);
        params.put("accessToken", accessToken);
        params.put("platformType", platformType);
        // Same MD5 scheme as phoneLogin, using the expireTime captured above.
        params.put("encodeSign",EncryptUtil.md5(phone + expireTime + "YOUR_SIGN_SALT"));
        if (thirdBindModel == null)
            thirdBindModel = new ThirdBindModel();
        LoadingUtil.getInstance(activity).startLoading("");
        thirdBindModel.thirdLoginBind(params, new BaseApiListener<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                LoadingUtil.getInstance(activity).endLoading();
                if (mView == null) return;
                if (response.getCode() == LoginConstant.LOGIN_SUCCESS) {
                    ToastUtil.showToast(activity, "登录成功");
                    // Replaces the global request id with the login time, so later requests carry
                    // a fresh value.
                    Constant.GlobalRequestId = System.currentTimeMillis();
                    // Stores the first user record. platformType 0 is saved as an empty string and
                    // others in decimal, so 3 becomes "3".
                    LoginDataUtil.saveUserLoginInfo(response.getData().get(0),platformType==0?"":(platformType+""));
                    Intent action = new Intent("net.quatenex.netstudy.landing.base_login");
                    activity.sendBroadcast(action);
                    // New users go to the invite-code page with backType; existing users are
                    // routed by navByBackType.
                    if(response.getData().get(0).isNewUser()){
                        ARouterUtil.getARouterNormal("/landingLogin/inviteCode")
                                .withInt("backType", backType)
                                .navigation();
                    }else {
                        RoutePageUtil.navByBackType(activity,backType);
                    }
                    LoginDataUtil.saveLoginPhone(phone);
                    activity.finish();
                } else if (response.getCode() == LoginConstant.LOGIN_SUCCESS_SELECT_ACCOUNT) {
                    // Forwards the token, platform and backType so the chosen account can finish
                    // the binding.
                    toSelect(response.getData(), SmsType.SMS_LOGIN.getType(), phone, accessToken, platformType, backType);
                }else if (response.getCode() == LoginConstant.LOGIN_SUCCESS_HAS_BIND) {
                    ARouterUtil.getARouterNormal("/landingLogin/changbind")
                            .withParcelable("userData", response.getData().get(0))
                            .withString("phone", phone)
                            .withString("accessToken", accessToken)
                            .withInt("platformType", platformType)
                            .withInt("backType", backType)
                            .navigation();
                }

                // Runs for every response code once the view is attached, so the screen closes
                // whatever the outcome.
                activity.finish();
            }

            @Override
            public void onFail(String message) {
                LoadingUtil.getInstance(activity).endLoading();
                ToastUtil.showError(activity, message);
            }
        });

    }
}
