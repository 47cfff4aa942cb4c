/*
 * Requests the region list on an IO thread and delivers the outcome on the main thread. On success
 * the response goes to the listener unchanged; on error only the error's message text is passed.
 */
package net.quatenex.netstudy.landing.phone.place;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.netstudy.landing.base.business.bean.NewRegionResponse;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.phone.api.PhoneApiUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class PlaceModel {
    public void getRegion(final BaseApiListener listener){
        PhoneApiUtil.getService().getTowRegion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NewRegionResponse>() {
                    @Override
                    public void onSuccess(NewRegionResponse response) throws Exception {
                        // The response is forwarded without checks; PlacePresenter handles a null
                        // response.
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // Only the message text reaches the listener; the exception object itself
                        // is not forwarded.
                        listener.onFail(e.message);
                    }
                });
    }
}
