/*
 * Fetches the newest package info from the base service on an IO thread and handles the reply on
 * the main thread. On success it opens the update page with the reply and the caller's version,
 * then informs the optional listener. On failure it clears the shared VersionManager2.opening flag
 * and passes the error message to the listener.
 */
package net.quatenex.netstudy.landing.base.business.update;

import net.quatenex.netstudy.landing.base.install.VersionManager2;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseApiUtil;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the server for the newest package and opens the update page with it.
 */
public class UpdateModel {

    /**
     * lastedVersion is not sent to the server; it only travels on to the update page. listener may
     * be null, and each callback checks for that.
     */
    public static void updateVersion(long lastedVersion, BaseApiListener<UpdateVersionResponse> listener) {
        BaseApiUtil.getBaseService().updateVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UpdateVersionResponse>() {
                    @Override
                    public void onSuccess(UpdateVersionResponse response) {
                        // Navigation starts before the listener is called, so the listener runs
                        // after the update page has already been requested.
                        RoutePageUtil.navVersionUpdate(lastedVersion, response);
                        if (listener != null) listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // nothing is shown, so a later reply may offer the update again
                        VersionManager2.opening = false;
                        if (listener != null) listener.onFail(e.message);
                    }
                });
    }
}
