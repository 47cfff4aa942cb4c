/*
 * Fetches the help list for one tab type and reports the result through a BaseApiListener. The
 * request is subscribed on the io scheduler and observed on the Android main thread, so
 * HelpSubPresenter's callbacks can touch views directly.
 */
package net.quatenex.netstudy.landing.login.help.fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.login.help.bean.HelpResponse;
import net.quatenex.netstudy.landing.login.util.api.LoginApiUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class HelpSubModel {

    public void getHelpList(String type, BaseApiListener listener){
        LoginApiUtil.getService().getHelpList(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HelpResponse>() {
                    @Override
                    public void onSuccess(HelpResponse response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // Only the failure's message text is passed on; the listener never sees
                        // the exception itself.
                        listener.onFail(e.message);
                    }
                });
    }
}
