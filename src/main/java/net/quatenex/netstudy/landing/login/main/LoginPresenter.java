/*
 * Drives the login screen's password, SMS-code and WeChat logins, building request parameters for
 * LoginModel and VerificationModel and routing each result to the view or to another page.
 * Password results go to the shared apiListener, and WeChat results go to an inline observer that
 * parses the same error codes: 4002 clears the stored login sign and replays requestLogin, 4003
 * clears it and calls toLogin(null), and other codes count as failures. A failure counter and a
 * forced-image-code flag decide when an image code is required. Both are read from UserDataUtil in
 * the constructor and written back in onDestroy.
 */
package net.quatenex.netstudy.landing.login.main;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginBean;
import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.data.PlatformType;
import net.quatenex.netstudy.landing.base.data.SmsType;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;
import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.login.util.response.LoginResponse;
import net.quatenex.netstudy.landing.login.util.response.ThirdLoginResponse;
import net.quatenex.netstudy.landing.login.verification.VerificationModel;
import net.quatenex.netstudy.share.login.LoginResultBean;
import net.quatenex.netstudy.share.login.ThirdLoginCallBack;
import net.quatenex.netstudy.share.login.ThirdLoginUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.tool.uitls.EncryptUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class LoginPresenter extends BasePresenter<ILoginView> {
    private Activity context;
    private LoginModel loginModel;
    /**
     * The last submitted credentials; the 4002 retry replays them through requestLogin, so every
     * login path stores them before sending.
     */
    private String mPhone = "", mPassword = "", mImageCode = "";

    private VerificationModel verificationModel;

    /**
     * Set by a 4001 error and cleared by any response that reaches onSuccess; persisted under
     * "login_force_image_code".
     */
    private boolean forceImageCode;
    /**
     * errorTimes counts failed logins since the last success, getSignTimes counts consecutive 4002
     * retries, and backTypeNeed keeps the backType of the last requestLogin for the image-code
     * path and for apiListener.
     */
    private int  errorTimes, getSignTimes, backTypeNeed;
    /**
     * Recomputed only in pwdLogin, so requestLogin calls made from pwdLoginWithImageCode or from a
     * retry reuse the value that the last pwdLogin set.
     */
    private boolean needImageCode;

    public LoginPresenter(Activity context) {
        this.context = context;
        loginModel = new LoginModel();
        // The count is stored as a string, and a blank or missing value means no failures yet, so
        // it starts at zero.
        if(ValidateUtil.isBlank(UserDataUtil.getData("login_error_times"))) errorTimes = 0;
        else errorTimes = Integer.valueOf(UserDataUtil.getData("login_error_times"));
        // Only the exact string "true" turns the flag on; a missing value leaves it false.
        forceImageCode = "true".equals(UserDataUtil.getData("login_force_image_code"));
    }

    /**
     * Puts the current login sign in the query string, so the image shown matches the sign that
     * requestLogin sends next; sign "abc" gives the page URL plus "?sign=abc".
     */
    public String getImageCodeUrl(){
        String sign = LoginDataUtil.getLoginSign();
        StringBuilder sb = new StringBuilder();
        sb.append(DomainUtil.getPage("/app/login/normal/loginVerifyCode"));
        sb.append("?sign=").append(sign);
        return sb.toString();
    }

    @Override
    protected void fetchData() {

        // This is the same call that smsLogin makes when no sign is stored and that the 4003
        // branch makes after clearing the sign.
        loginModel.toLogin(null);

    }

    @Override
    protected void onDestroy() {
        // Saves the counters so a new presenter picks them up in its constructor; they are stored
        // as strings, for example "3" and "true".
        UserDataUtil.setData("login_error_times", errorTimes+"");
        UserDataUtil.setData("login_force_image_code", forceImageCode?"true":"false");
        if(context != null){
            // Closes any loading dialog a pending request left open.
            LoadingUtil.getInstance(context).endLoading();
        }
        super.onDestroy();
    }

    //判断是否需要输入验证码
    private void isNeedImageCode(){
        // With errorTimes at 2 and the flag off, no code is needed; the third failure raises
        // errorTimes to 3, so the next pwdLogin asks for one.
        needImageCode = (errorTimes>=3 || forceImageCode);
    }

    //密码登陆按钮
    public void pwdLogin(String phone, String password, int backType){
        // Without an attached view there is nowhere to report errors, so the call does nothing.
        if(mView == null) return;
        if(ValidateUtil.isBlank(phone)){
            mView.loginFailed("ignore", "手机号码或用户名不能为空！");
            return;
        }
        if(ValidateUtil.isBlank(password)){
            mView.loginFailed("ignore", "密码不能为空！");
            return;
        }
        mPhone = phone;
        mPassword = password;

        isNeedImageCode();
        // Instead of sending, shows the image code; the user's entry returns through
        // pwdLoginWithImageCode.
        if(needImageCode) {
            mView.showImageCode(getImageCodeUrl());
        }else {

            requestLogin(phone, password, null, backType);
        }
    }

    //带图形验证码的登陆
    public void pwdLoginWithImageCode(String phone, String password, String imageCode){
        if(mView == null) return;
        mPhone = phone;
        mPassword = password;
        mImageCode = imageCode;
        // backTypeNeed is only set inside requestLogin, so this passes the backType of the
        // previous request, or 0 if none was sent.
        requestLogin(phone, password, imageCode, backTypeNeed);
    }

    /**
     * Checks the image code only when needImageCode is set, hashes the password with MD5, and
     * picks the endpoint by whether a login sign is stored; both endpoints report to apiListener.
     */
    private void requestLogin(String phone, String password, String imgCode,int backType){
        if(needImageCode && ValidateUtil.isBlank(imgCode)){
            mView.loginFailed("ignore", "图形验证码不能为空！");
            return;
        }
        // The blank check above has already ruled out null here, so length() is only reached with
        // text; exactly four characters pass.
        if(needImageCode && imgCode.length() != 4){

            mView.loginFailed("ignore", "图形验证码格式不对！");
            return;
        }
        // The loading dialog is closed in apiListener's callbacks or in onDestroy.
        LoadingUtil.getInstance(context).startLoading("");
        mPhone = phone;
        mPassword = password;
        mImageCode = imgCode;
        String sign = LoginDataUtil.getLoginSign();
        Map<String, Object> params = new HashMap<>();
        params.put("mainPhone", phone);
        params.put("password", EncryptUtil.md5(password));
        params.put("sign", sign);
        params.put("verifyCode", imgCode);
        // Recorded here so apiListener and the 4002 retry reuse the caller's backType.
        backTypeNeed = backType;
        if(ValidateUtil.isBlank(sign)){

            loginModel.pwdLoginWithoutSign(params, apiListener);
        }else {

            loginModel.pwdLogin(params, apiListener);
        }
    }

    //短信登陆按钮
    public void smsLogin(String phone, int backType){
        // An invalid phone only shows a toast and returns before any field changes or the loading
        // dialog starts.
        if(!ValidateUtil.checkPhone(phone)){
            ToastUtil.showToast(context, "手机号码格式不对！");
            return;
        }
        mPhone = phone;

        if(verificationModel == null) verificationModel = new VerificationModel();
        LoadingUtil.getInstance(context).startLoading("");
        Map<String, Object> params = new HashMap<>();
        // The sign is the MD5 of phone, the millisecond timestamp and a fixed salt string, so it
        // changes on every request even for the same phone.
        long expireTime = System.currentTimeMillis();
        params.put("mainPhone", phone);
        params.put("voice", false);
        params.put("expireTime", expireTime);
        params.put("sign", EncryptUtil.md5(phone + expireTime + "<SIGN_SALT>"));
        params.put("smsType", SmsType.SMS_LOGIN.getType());
        params.put("needValid", true);
        // When no login sign is stored yet, toLogin(null) is called before the code is sent.
        if(ValidateUtil.isBlank(LoginDataUtil.getLoginSign())){

            loginModel.toLogin(null);
        }
        verificationModel.sendVerifyCode(params, new BaseApiListener<StringResponse>() {
            @Override
            public void onSuccess(StringResponse stringResponse) {
                LoadingUtil.getInstance(context).endLoading();
                // Opens the verification page, passing the countdown text from the response data
                // along with the phone and backType.
                ARouterUtil.getARouterNormal("/landingLogin/verification")
                        .withString("phone", phone)
                        .withInt("codeType", SmsType.SMS_LOGIN.getType())
                        .withString("countDown", stringResponse.getData())
                        .withInt("backType", backType)
                        .navigation();
            }

            @Override
            public void onFail(String error) {
                LoadingUtil.getInstance(context).endLoading();
                ToastUtil.showError(context, error);
            }
        });
    }

    //跳转到忘记密码页
    public void forgot(){
        ARouterUtil.getARouterNormal("/landingLogin/forgot").navigation();
    }

    /**
     * Always passes mPhone, the last phone stored by a login method, and not a phone from the
     * accounts list.
     */
    public void toSelect(ArrayList<LoginBean> loginBeans, String accessToken, int platformType, int backType){

        ARouterUtil.getARouterNormal("/landingLogin/selectAccount")
                .withParcelableArrayList("accounts", loginBeans)
                .withString("phone", mPhone)
                .withString("accessToken", accessToken)
                .withInt("platformType", platformType)
                .withInt("backType", backType)
                .navigation();
    }

    //第三方登陆按钮点击
    public void thirdLogin(SHARE_MEDIA share_media, int type, int backType){
        // The callback builds a request only when type equals the WeChat platform type; for any
        // other type a successful result is ignored.
        ThirdLoginUtil.thirdLogin(context, share_media, new ThirdLoginCallBack() {
            @Override
            public void onResult(String key, LoginResultBean resultBean) {
                if(type == PlatformType.WEIXIN.getType()){
                    Map<String, Object> params = new HashMap<>();
                    params.put("accessToken", resultBean.getAccessToken());
                    params.put("openId", resultBean.getOpenId());
                    // The unionId parameter is filled from the result's uid.
                    params.put("unionId", resultBean.getUid());

                    loginModel.wechatLogin(params, new BaseObserver<ThirdLoginResponse>() {
                        @Override
                        public void onSuccess(ThirdLoginResponse loginResponse) throws Exception {
                            LoadingUtil.getInstance(context).endLoading();
                            // The counters are reset for every response reaching onSuccess,
                            // including select-account and need-bind codes.
                            errorTimes=0;
                            forceImageCode = false;
                            getSignTimes = 0;
                            if(mView == null) return;
                            if(loginResponse.getCode() == LoginConstant.LOGIN_SUCCESS){

                                LoginDataUtil.saveLoginPhone(mPhone);
                                mView.loginSuccess();

                                Intent intent = new Intent("net.quatenex.netstudy.landing.base_login");
                                context.sendBroadcast(intent);
                            }else if(loginResponse.getCode() == LoginConstant.LOGIN_SUCCESS_SELECT_ACCOUNT){

                                // WeChat returns a single account, which is wrapped in a list
                                // because the select page expects one.
                                ArrayList<LoginBean> data = new ArrayList<>();
                                data.add(loginResponse.getData());
                                toSelect(data, resultBean.getAccessToken(), type, backType);
                            }else if(loginResponse.getCode() == LoginConstant.LOGIN_SUCCESS_NEED_BIND){

                                ARouterUtil.getARouterNormal("/landingLogin/thirdBind")
                                        .withInt("type", SmsType.SMS_LOGIN.getType())
                                        .withString("accessToken", resultBean.getAccessToken())
                                        .withInt("platformType", type)
                                        .withInt("backType", backType)
                                        .navigation();
                            }
                        }

                        @Override
                        public void onError(HttpExceptionHandle.ResponeException e) {
                            LoadingUtil.getInstance(context).endLoading();
                            String error = e.getMessage();
                            if(mView == null) return;
                            //错误信息格式为 "错误码&&提示"
                            if(error.contains("&&")){
                                String[] strings = error.split("&&");
                                int errorCode = Integer.valueOf(strings[0]);

                                if(errorCode == 4002){

                                    getSignTimes++;
                                    LoginDataUtil.saveLoginSign("");
                                    if(getSignTimes >= 3){
                                        getSignTimes = 0;
                                        mView.loginFailed("", strings[1]);
                                    }else {

                                        // The retry replays the stored phone, password and image
                                        // code through requestLogin, not another WeChat request.
                                        requestLogin(mPhone, mPassword, mImageCode, backType);
                                    }
                                }else if(errorCode == 4003){
                                    LoginDataUtil.saveLoginSign("");
                                    loginModel.toLogin(null);
                                    mView.loginFailed("", strings[1]);
                                }else {

                                    // Here any 4001 sets the flag, while apiListener also requires
                                    // "图形码" in the message.
                                    if(errorCode == 4001) forceImageCode = true;
                                    getSignTimes = 0;
                                    errorTimes++;
                                    mView.loginFailed("", strings[1]);
                                }
                            }else {
                                mView.loginFailed("",error);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String key, String message) {
                // The codes are matched as substrings of the SDK message: "2008" gives the
                // not-installed toast and "2002" gives the cancelled toast.
                if(message.contains("2008")){
                    ToastUtil.showError(context, "未安装应用");
                }else if(message.contains("2002")){
                    ToastUtil.showError(context, "您已取消登录");
                }else {

                    ToastUtil.showError(context, message);
                }
            }

            @Override
            public void onCancel(String key) {
                ToastUtil.showError(context, "您已取消登录");
            }
        });
    }

    /**
     * The shared callback for pwdLogin and pwdLoginWithoutSign, reading backTypeNeed and the
     * stored credentials.
     */
    private BaseApiListener apiListener = new BaseApiListener<LoginResponse>() {
        @Override
        public void onSuccess(LoginResponse loginResponse) {
            LoadingUtil.getInstance(context).endLoading();
            errorTimes=0;
            forceImageCode = false;
            getSignTimes = 0;
            if(mView == null) return;
            if(loginResponse.getCode() == LoginConstant.LOGIN_SUCCESS){

                LoginDataUtil.saveLoginPhone(mPhone);
                mView.loginSuccess();
            }else if(loginResponse.getCode() == LoginConstant.LOGIN_SUCCESS_SELECT_ACCOUNT){

                // A password login has no third-party token, so the token is empty and the
                // platform type is 0.
                toSelect(loginResponse.getData(), "", 0, backTypeNeed);
            }else if(loginResponse.getCode() == LoginConstant.LOGIN_SUCCESS_NEED_BIND){

                ARouterUtil.getARouterNormal("/landingLogin/thirdBind")
                        .withInt("type", SmsType.SMS_LOGIN.getType())
                        .navigation();
            }

            // Sent after every code that reaches onSuccess, while the WeChat path broadcasts only
            // on LOGIN_SUCCESS.
            Intent intent = new Intent("net.quatenex.netstudy.landing.base_login");
            context.sendBroadcast(intent);
        }

        @Override
        public void onFail(String error) {
            LoadingUtil.getInstance(context).endLoading();
            if(mView == null) return;
            //错误信息格式为 "错误码&&提示"
            if(error.contains("&&")){
                String[] strings = error.split("&&");
                int errorCode = Integer.valueOf(strings[0]);

                // For example, the first 4002 sets getSignTimes to 1, clears the sign and retries,
                // and because the sign is now blank the retry goes to pwdLoginWithoutSign; the
                // third straight 4002 resets the count and shows the message.
                if(errorCode == 4002){

                    getSignTimes++;
                    LoginDataUtil.saveLoginSign("");
                    if(getSignTimes >= 3){
                        getSignTimes = 0;
                        mView.loginFailed("", strings[1]);
                    }else {

                        requestLogin(mPhone, mPassword, mImageCode, backTypeNeed);
                    }
                }else if(errorCode == 4003){
                    LoginDataUtil.saveLoginSign("");
                    loginModel.toLogin(null);
                    mView.loginFailed("", strings[1]);
                }else {

                    getSignTimes = 0;
                    errorTimes++;
                    // A 4001 whose message mentions "图形码" shows the image code instead of an
                    // error, and errorTimes is still incremented.
                    if(errorCode == 4001
                            && strings[1].contains("图形码")){
                        forceImageCode = true;
                        mView.showImageCode(getImageCodeUrl());
                    }else {
                        mView.loginFailed("", strings[1]);
                    }
                }
            }else {
                mView.loginFailed("",error);
            }
        }
    };
}
