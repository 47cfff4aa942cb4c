/*
 * Opens a document: fileId and type are read from "operateJson" and sent to the course-file open
 * endpoint, and the reply data goes to the callback. A missing operateJson shows a toast through
 * the application context and returns without any callback. A request error sends a new object
 * with status "fail", then toasts the error message on the activity.
 */
package net.quatenex.netstudy.landing.base.wxb.handler;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiUtil;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.net.response.JsonResponse;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.tool.uitls.ContextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * und文档打开接口
 */
public class PelbezoUndHandler implements PelbezoHandler {
    @Override
    public void handle(JSONObject params, PelbezoHandlerCallBack callBack) {
        JSONObject paramsJson = params.optJSONObject("operateJson");
        // This check runs before the activity is read because the toast cannot use an activity
        // that is not there, so the application context is used instead.
        if(paramsJson == null){
            ToastUtil.showError(ContextUtil.getApplication(), "数据异常");
            return;
        }
        Activity activity = (Activity)paramsJson.opt("activity");

        Map<String, Object> map = new HashMap<>();
        // optString gives an empty string for a missing key, so both fields are always sent.
        map.put("fileId", paramsJson.optString("fileId"));
        map.put("type", paramsJson.optString("type"));


        BaseApiUtil.getBaseService().getJson(DomainUtil.getPage("/app/course/getCourseFiles-openUnd.htm"), map)
                .subscribe(new BaseObserver<JsonResponse>() {

                    @Override
                    public void onSuccess(JsonResponse res) {
                        // The reply data is passed on as it is, with no status check.
                        JSONObject json = res.getData();
                        callBack.run(json);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        try{
                            JSONObject json = new JSONObject();
                            // On failure the callback gets a new object, not the caller's params.
                            json.put("status", "fail");
                            callBack.run(json);

                            ToastUtil.showError(activity, e.message);
                        }catch(JSONException e1){

                        }
                    }
                });

    }
}
