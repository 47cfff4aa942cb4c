/*
 * Posts the reset parameters to the login service and reports the outcome through a
 * BaseApiListener. The request runs on the RxJava io scheduler and its result is observed on the
 * Android main thread, so both listener callbacks can touch views directly. On failure only the
 * error message is passed on.
 */
package net.quatenex.netstudy.landing.login.resetPwd;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.login.util.api.LoginApiUtil;
import net.quatenex.netstudy.landing.login.util.response.ResetResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class ResetPwdModel {
    //重置密码
    public void reset(Map<String,Object> params , final BaseApiListener<ResetResponse> listener){
        LoginApiUtil.getService().resetPwd(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ResetResponse>() {
            @Override
            public void onSuccess(ResetResponse resetResponse) throws Exception {
                listener.onSuccess(resetResponse);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                listener.onFail(e.message);
            }
        });
    }
}
