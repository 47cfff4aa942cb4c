/*
 * Sends the invite code binding request with the given parameter map and reports the outcome
 * through the listener. Work is subscribed on the io scheduler and observed on the Android main
 * thread, so both listener calls arrive on the main thread, where InviteCodePresenter shows toasts
 * and navigates.
 */
package net.quatenex.netstudy.landing.login.inviteCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.login.util.api.LoginApiUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class InviteCodeModel {

    public void bindInviteCode(Map<String, Object> param, BaseApiListener<BaseResponse> listener) {
        LoginApiUtil.getService().bindInviteCode(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) throws Exception {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // Only the failure's message text reaches the listener.
                        listener.onFail(e.message);
                    }
                });
    }
}
