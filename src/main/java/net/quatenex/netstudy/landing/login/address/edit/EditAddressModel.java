/*
 * Wraps the four address and region requests of the login API service: each call runs on an IO
 * thread, delivers its result on the Android main thread, and forwards success or the error
 * message to the listener passed in. Results are not transformed; the listener receives the same
 * response object the observer got.
 */
package net.quatenex.netstudy.landing.login.address.edit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import net.quatenex.netstudy.landing.base.business.bean.RegionResponse;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;
import net.quatenex.netstudy.landing.login.util.api.LoginApiUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class EditAddressModel {

    /**
     * The listener receives the StringResponse, whose data the presenter reads as the new address
     * id.
     */
    public void addAddress(Map<String,Object> map , BaseApiListener<StringResponse> listener){
        LoginApiUtil.getService().addAddress(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StringResponse>() {
                    @Override
                    public void onSuccess(StringResponse response) throws Exception {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // Only the error's message is passed on; the exception object itself is
                        // not handed to the listener.
                        listener.onFail(e.message);
                    }
                });
    }

    /**
     * The listener is untyped here, so it receives the BaseResponse as a plain object.
     */
    public void updateAddress(Map<String,Object> map, BaseApiListener listener){
        LoginApiUtil.getService().updateAddress(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) throws Exception {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        listener.onFail(e.message);
                    }
                });
    }

    /**
     * The address id is sent on its own, without a field map.
     */
    public void delAddress(int id, BaseApiListener listener){
        LoginApiUtil.getService().delAddress(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) throws Exception {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        listener.onFail(e.message);
                    }
                });
    }

    /**
     * The RegionResponse is passed on whole; the presenter extracts the region list from it.
     */
    public void getRegion(BaseApiListener listener){
        LoginApiUtil.getService().getRegion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RegionResponse>() {
                    @Override
                    public void onSuccess(RegionResponse response) throws Exception {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        listener.onFail(e.message);
                    }
                });
    }

}
