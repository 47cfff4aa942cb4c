/*
 * Sends a new password for one account to the server. On success it stores the returned login
 * data, broadcasts the login, opens the personal center and closes the calling activity. savePwd
 * builds a signed parameter map and hands it to ResetPwdModel, whose listener callbacks run the
 * success or failure steps. A loading indicator is shown before the request and ended in both
 * callbacks.
 */
package net.quatenex.netstudy.landing.login.resetPwd;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginBean;
import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.login.util.response.ResetResponse;
import net.quatenex.netstudy.tool.uitls.EncryptUtil;

public class ResetPresenter extends BasePresenter<IResetView> {
    private Activity context;
    private ResetPwdModel resetPwdModel;
    public ResetPresenter(Activity context) {
        this.context = context;
        resetPwdModel = new ResetPwdModel();
    }

    @Override
    protected void fetchData() {

    }

    /**
     * userInfo must be non-null, because its user id is read before the request is sent.
     */
    public void savePwd(String phone, String pwd, LoginBean userInfo){
        Map<String, Object> params = new HashMap<>();
        long time = System.currentTimeMillis();
        params.put("expireTime", time);
        params.put("phone", phone);
        params.put("pwd", pwd);
        // The sign is an MD5 of the phone, the same timestamp sent as expireTime, and a fixed
        // suffix. Both values therefore come from the single time read above.
        String  str = EncryptUtil.md5(phone+ time + "ldkt");
        params.put("sign",str);
        params.put("userId", userInfo.getUserId());
        LoadingUtil.getInstance(context).startLoading("");
        resetPwdModel.reset(params, new BaseApiListener<ResetResponse>(){
            @Override
            public void onSuccess(ResetResponse response) {
                LoadingUtil.getInstance(context).endLoading();
                // Loading is ended before this check, so the indicator is dismissed even when the
                // view has already detached.
                if (mView == null){
                    return;
                }
                LoginDataUtil.saveUserLoginInfo(response.getData(),"");
                LoginDataUtil.saveLoginPhone(phone);
                Intent thisIntent = new Intent("net.quatenex.netstudy.landing.base_login");
              context.sendBroadcast(thisIntent);
                RoutePageUtil.navMyCenter();
                context.finish();
            }

            @Override
            public void onFail(String s) {
                LoadingUtil.getInstance(context).endLoading();
                ToastUtil.showError(context,s);
            }
        });
    }
}
