/*
 * Sends the auto-login request on an IO thread and handles the reply on the Android main thread.
 * Unless the reply code is 150005, a success stamps a new global request id from the current time.
 * It also stores the returned user data through LoginDataUtil, with the platform type taken from
 * the request map. The listener receives every successful response, including that code, and gets
 * only the error message on failure.
 */
package net.quatenex.netstudy.landing.base.business.autoLogin;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import net.quatenex.netstudy.landing.base.constant.Constant;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseApiUtil;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class AutoLoginModel {

    public void autoLogin(Map<String,Object> map, BaseApiListener listener){
        BaseApiUtil.getBaseService().autoLogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AutoLoginResponse>() {
                    @Override
                    public void onSuccess(AutoLoginResponse response) throws Exception {
                        if(response.getCode()!= 150005){
                            Constant.GlobalRequestId = System.currentTimeMillis();
                            String ptType = "";
                            if(map.get("platformType")!=null){
                                // The cast requires the map to hold an Integer here; any other
                                // type throws inside onSuccess.
                                int  type = (int) map.get("platformType");
                                ptType = type+"";
                                // The value 3 is saved as "3", while 0 is saved as an empty
                                // string, the same as when the key is absent.
                                ptType = type==0?"":ptType;
                            }
                            LoginDataUtil.saveUserLoginInfo(response.getData(),ptType);
                        }
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        listener.onFail(e.message);
                    }
                });
    }
}
