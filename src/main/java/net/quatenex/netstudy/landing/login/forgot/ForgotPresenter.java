/*
 * Validates a phone number, sends a signed request for a forgot-password SMS code through
 * VerificationModel, and on success opens the verification screen. The loading indicator starts
 * before the request and ends in both callbacks. The model is created on the first send and reused
 * after that.
 */
package net.quatenex.netstudy.landing.login.forgot;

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

public class ForgotPresenter extends BasePresenter<IForgotView> {
    private Context context;
    private VerificationModel verificationModel;

    public ForgotPresenter(Context context) {
        this.context = context;
    }

    @Override
    protected void fetchData() {

    }


    public void sendVerifyCode(String phone) {
        // An invalid number shows an error toast and returns before any loading or request starts.
        if (!ValidateUtil.checkPhone(phone)) {
            ToastUtil.showError(context, "手机号码格式不对！");
            return;
        }
        if (verificationModel == null) {
            verificationModel = new VerificationModel();
        }
        LoadingUtil.getInstance(context).startLoading("");
        Map<String,Object> requestParam = new HashMap<String,Object>();
        // One timestamp reading is used both for expireTime and inside the signature, so the two
        // always match.
        long mills=System.currentTimeMillis();
        requestParam.put("mainPhone",phone);
        requestParam.put("voice",false);
        requestParam.put("smsType",SmsType.SMS_FORGET.getType());
        requestParam.put("expireTime",mills);
        // The signature is the MD5 of phone, timestamp and a fixed suffix joined with no
        // separators; phone "1380" and mills 5 give "13805" followed by the suffix.
        requestParam.put("sign", EncryptUtil.md5(phone+mills+ "ldkt"));
        requestParam.put("needValid",true);

        verificationModel.sendVerifyCode(requestParam,new BaseApiListener<StringResponse>() {
            @Override
            public void onSuccess(StringResponse response) {
                LoadingUtil.getInstance(context).endLoading();

                // The next screen receives the phone, the forget SMS type, and the response data
                // as the countDown string.
                ARouterUtil.getARouterNormal("/landingLogin/verification")
                            .withString("phone", phone)
                            .withInt("codeType", SmsType.SMS_FORGET.getType())
                            .withString("countDown", response.getData())
                            .navigation();
            }

            @Override
            public void onFail(String message) {
                // On failure the loading indicator ends and the message from the listener is shown
                // as a toast.
                LoadingUtil.getInstance(context).endLoading();
                ToastUtil.showToast(context, message);
            }
        });
    }
}
