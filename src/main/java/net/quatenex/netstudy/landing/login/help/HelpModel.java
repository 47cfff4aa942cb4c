/*
 * Fetches the help tab list from the login API and passes the result to a BaseApiListener. The
 * request runs on the io scheduler, and results are delivered on the main thread, so the listener
 * can update views. Success passes the whole response; an error passes only its message text.
 */
package net.quatenex.netstudy.landing.login.help;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.login.help.bean.HelpTabResponse;
import net.quatenex.netstudy.landing.login.util.api.LoginApiUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class HelpModel {

    public void getHelpTabList(BaseApiListener<HelpTabResponse> listener) {
        LoginApiUtil.getService().getHelpTabList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HelpTabResponse>() {

                    @Override
                    public void onSuccess(HelpTabResponse response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException error) {
                        // Only the message string of the error reaches the listener.
                        listener.onFail(error.message);
                    }
                });
    }
}
