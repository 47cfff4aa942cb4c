/*
 * Validates a phone number, builds a signed parameter map and asks the server, through
 * VerificationModel, to send an SMS verification code. Both getVerifyCode overloads show a loading
 * indicator before the request and end it in both callbacks; on success they route to
 * "/landingLogin/verification" with the phone and the countdown string from the response, and on
 * failure they toast the server's message. The two-argument-plus overload picks the endpoint by
 * SMS type and, for login codes only, forwards the third-party login values to the verification
 * route. The model is created on first use and shared by both overloads.
 */
package net.quatenex.netstudy.landing.login.thirdBind;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.data.SmsType;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;
import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.login.verification.VerificationModel;
import net.quatenex.netstudy.tool.uitls.EncryptUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

class ThirdBindPresenter extends BasePresenter<IThirdBindView> {
    /**
     * Supplied at construction and used for toasts, the loading indicator and nothing else here.
     */
    private Context context;
    /**
     * Null until the first request with a valid phone; then created once and reused by both
     * overloads.
     */
    private VerificationModel verificationModel;

    public ThirdBindPresenter(Context context) {
        this.context = context;
    }

    @Override
    protected void fetchData() {

    }

    /**
     * Always calls getThirdVerifyCode and always routes with codeType SMS_MODIFY_PHONE, whatever
     * screen called it.
     */
    public void getVerifyCode(String phone)
    {
        // An invalid phone returns here, before loading starts, so there is no loading indicator
        // to end on this path.
        if (!ValidateUtil.checkPhone(phone)) {
            ToastUtil.showToast(context, "手机号码格式不对！");
            return;
        }
        if (verificationModel ==null)
            verificationModel = new VerificationModel();
        // Each callback below calls endLoading, so every started request clears the indicator
        // whether it succeeds or fails.
        LoadingUtil.getInstance(context).startLoading("");
        long expireTime = System.currentTimeMillis();
        String encryptKey = "SIGN_SALT_PLACEHOLDER";
        Map<String,Object> params = new HashMap<>();
        params.put("mainPhone",phone);
        params.put("voice",false);
        params.put("expireTime",expireTime);
        // The sign is the MD5 of phone, then expireTime as decimal text, then the key,
        // concatenated in that order; for example phone "13800000000" and expireTime 123 hash
        // "13800000000123" followed by the key, so the server must rebuild the same string from
        // the same mainPhone and expireTime values.
        params.put("sign", EncryptUtil.md5(phone+expireTime+encryptKey));
        params.put("needValid",true);
        verificationModel.getThirdVerifyCode(params, new BaseApiListener<StringResponse>() {
            @Override
            public void onSuccess(StringResponse response) {
                LoadingUtil.getInstance(context).endLoading();
                // countDown is the response's data string, passed through unchanged for the
                // verification screen to read.
                ARouterUtil.getARouterNormal("/landingLogin/verification")
                        .withString("phone",phone)
                        .withInt("codeType", SmsType.SMS_MODIFY_PHONE.getType())
                        .withString("countDown",response.getData())
                        .navigation();
            }

            @Override
            public void onFail(String errorMsg) {
                LoadingUtil.getInstance(context).endLoading();
                ToastUtil.showToast(context, errorMsg);
            }
        });
    }
    /**
     * Same validation and signing as the one-argument overload, plus an smsType entry;
     * accessToken, platformType and backType are used only when type equals SMS_LOGIN.
     */
    public void getVerifyCode(String phone, int type, String accessToken, int platformType, int backType)
    {
        if (!ValidateUtil.checkPhone(phone)) {
            ToastUtil.showToast(context, "手机号码格式不对！");
            return;
        }
        if (verificationModel ==null)
            verificationModel = new VerificationModel();
        LoadingUtil.getInstance(context).startLoading("");
        long expireTime = System.currentTimeMillis();
        String encryptKey = "SIGN_SALT_PLACEHOLDER";

        Map<String,Object> params = new HashMap<>();
        params.put("mainPhone",phone);
        params.put("voice",false);
        params.put("expireTime",expireTime);
        params.put("sign", EncryptUtil.md5(phone+expireTime+encryptKey));
        // smsType is added before the branch, so it is also sent to getThirdVerifyCode in the else
        // case.
        params.put("smsType",type);
        params.put("needValid",true);

        // The login type goes to sendVerifyCode; every other type, including SMS_MODIFY_PHONE,
        // takes the getThirdVerifyCode path below.
        if(type == SmsType.SMS_LOGIN.getType())
        {
            verificationModel.sendVerifyCode(params, new BaseApiListener<StringResponse>() {
                @Override
                public void onSuccess(StringResponse response) {
                    LoadingUtil.getInstance(context).endLoading();
                    // Here codeType is the caller's type, and the three login values are forwarded
                    // so the verification route receives them alongside the phone.
                    ARouterUtil.getARouterNormal("/landingLogin/verification")
                            .withString("phone",phone)
                            .withInt("codeType", type)
                            .withString("countDown",response.getData())
                            .withString("accessToken", accessToken)
                            .withInt("platformType", platformType)
                            .withInt("backType", backType)
                            .navigation();
                }

                @Override
                public void onFail(String errorMsg) {
                    LoadingUtil.getInstance(context).endLoading();
                    ToastUtil.showToast(context, errorMsg);
                }
            });
        }
        else
        {
            verificationModel.getThirdVerifyCode(params, new BaseApiListener<StringResponse>() {
                @Override
                public void onSuccess(StringResponse response) {
                    LoadingUtil.getInstance(context).endLoading();
                    // In this branch codeType is fixed to SMS_MODIFY_PHONE regardless of the type
                    // argument, and the login values are not forwarded.
                    ARouterUtil.getARouterNormal("/landingLogin/verification")
                            .withString("phone",phone)
                            .withInt("codeType", SmsType.SMS_MODIFY_PHONE.getType())
                            .withString("countDown",response.getData())
                            .navigation();
                }

                @Override
                public void onFail(String errorMsg) {
                    LoadingUtil.getInstance(context).endLoading();
                    ToastUtil.showToast(context, errorMsg);
                }
            });
        }
    }
}
