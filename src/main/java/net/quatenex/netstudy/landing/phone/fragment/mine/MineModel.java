/*
 * Loads the data for the "mine" page from the app-index endpoint. The request runs on an IO thread
 * and its result is handed back on the Android main thread. On success the response goes to the
 * caller's listener unchanged; on error the listener gets only the error's message text.
 */
package net.quatenex.netstudy.landing.phone.fragment.mine;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.netstudy.landing.base.dialog.MineResponse;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.phone.api.PhoneApiUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

import org.json.JSONException;
import org.json.JSONObject;

public class MineModel {
    public void getAppIndex(final BaseApiListener listener){
        // Because of subscribeOn(io) and observeOn(mainThread), both listener callbacks run on the
        // main thread, so the listener may update views directly.
        PhoneApiUtil.getService().getAppIndex()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MineResponse>() {
                    @Override
                    public void onSuccess(MineResponse response) {
                        // The listener is raw-typed, so the response is passed on as a plain
                        // object and the receiver casts it to the type it expects.
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("status","fail");
                            listener.onFail(e.message);
                        } catch (JSONException e1) {}

                    }
                });
    }
}
