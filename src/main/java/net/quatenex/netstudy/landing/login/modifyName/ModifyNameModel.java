/*
 * Sends a name-change body to the login API's saveRealName call on an IO thread and delivers the
 * outcome on the main thread to the given listener: the StringResponse to onSuccess, or the
 * error's message text to onFail.
 */
package net.quatenex.netstudy.landing.login.modifyName;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.net.response.StringResponse;
import net.quatenex.netstudy.landing.login.util.api.LoginApiUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNameModel {

   /**
    * The body map goes to the service unchanged; the listener is raw-typed, so onSuccess receives
    * the StringResponse without a compile-time type check and the caller must expect that type.
    */
   public void modifyName(Map<String, String> body, BaseApiListener listener){

       LoginApiUtil.getService().saveRealName(body)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new BaseObserver<StringResponse>() {

                   @Override
                   public void onSuccess(StringResponse returnData) {
                       listener.onSuccess(returnData);
                   }

                   @Override
                   public void onError(HttpExceptionHandle.ResponeException e) {

                       try {
                           JSONObject object = new JSONObject();
                           object.put("status", "fail");
                           listener.onFail(e.message);

                       } catch (JSONException e1) {

                       }
                   }

               });
   }
}
