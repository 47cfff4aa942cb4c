/*
 * Handles entering a course: it reads the course id, the sequence and two agreement flags from the
 * "paramJson" object into a request map. If "operateJson" reports hasData, the params go straight
 * back to the callback; otherwise a loading view is shown and the map is posted to the
 * enter-course endpoint. A successful reply's data is turned from a Gson object into org.json and
 * handed to the callback, and the loading view closes a second later. Error code 4001 opens login,
 * 4004 asks for confirmation and retries with shotOutAgreed set, and other errors report status
 * "fail" with a toast. The request, callback and loading view sit in fields so the retry and the
 * helper methods can reuse them.
 */
package net.quatenex.netstudy.landing.base.wxb.handler;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.dialog.WxbLoadingView;
import net.quatenex.netstudy.landing.base.net.BaseApiUtil;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.wxb.PelbezoResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入网校帮，课程处理器
 */
public class PelbezoCourseHandler implements PelbezoHandler{

    /**
     * params is the caller's whole request, reused by the retry and by status replies; paramJson
     * is its "paramJson" object, which the retry edits in place.
     */
    private JSONObject params, paramJson;
    private PelbezoHandlerCallBack callBack;
    private WxbLoadingView wbLoadingView;
    /**
     * The request body lives in a field, so a retry on the same instance overwrites the same four
     * keys rather than building a new map.
     */
    private Map<String, Object> map = new HashMap<>();
    private Activity activity;

    @Override
    public void handle(JSONObject params, PelbezoHandlerCallBack callBack) {
        this.params = params;
        this.callBack = callBack;
        JSONObject jsonObject = params.optJSONObject("operateJson");
        paramJson = params.optJSONObject("paramJson");

        // paramJson must be present, since optJSONObject gives null for a missing key. Inside it,
        // optLong falls back to 0 and optBoolean to false, so a missing courseId is sent as 0.
        map.put("courseId", paramJson.optLong("courseId"));
        map.put("seq", paramJson.optLong("seq"));
        map.put("payAgreed", paramJson.optBoolean("payAgreed"));
        map.put("shotOutAgreed", paramJson.optBoolean("shotOutAgreed"));

        // operateJson must be present. With hasData set, no loading view or request is made and
        // the unchanged params are returned.
        if(jsonObject.optBoolean("hasData")){
            callBack.run(params);
        }else{
            // The Activity travels inside operateJson as a plain object and must really be an
            // Activity for this cast.
            activity = (Activity)jsonObject.opt("activity");

            wbLoadingView = new WxbLoadingView(activity);
            wbLoadingView.show();

            BaseApiUtil.getBaseService().enterCourse(DomainUtil.getPage("/app/course/wxb/enterCourse"), map)
                    .subscribe(new BaseObserver<PelbezoResponse>() {
                        @Override
                        public void onSuccess(PelbezoResponse data) {
                            // The Gson payload is written out as text and parsed again as
                            // org.json, the type the callback takes. If parsing fails, the stack
                            // trace is printed and enterCourse is not reached.
                            JsonObject st = data.getData();
                            try {
                                JSONObject startParams = new JSONObject(st.toString());
                                enterCourse(startParams, activity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(HttpExceptionHandle.ResponeException e) {
                            String errorMsg = e.message;
                            // Not logged in: the loading view closes and login opens, with no
                            // reply sent to the callback.
                            if(e.code == 4001){//未登录
                                wbLoadingView.dismiss();
                                RoutePageUtil.navLogin();
                            }else if(e.code == 4004){//特殊异常，需要做处理的
                                // Code 4004 is not reported as a failure; the user gets a confirm
                                // dialog and can retry.
                                handleSpecialError(errorMsg, activity);
                            }else if(!ValidateUtil.isBlank(errorMsg)){//其他异常信息
                                error(errorMsg, activity);
                            }else{
                                error("未知错误", activity);
                            }
                        }

                    });
        }
    }

    /**
     * 处理特殊异常信息
     * @param message
     * @param activity
     */
    private void handleSpecialError(String message, Activity activity){
        wbLoadingView.dismiss();
        // The confirm button re-enters the course and the close button reports "cancel".
        ToastUtil.showConfirm(activity, null, message, "进入课堂", new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                try {
                    // The flag is stored as the string "true". On the retry, optBoolean accepts
                    // that string, so map gets shotOutAgreed = true.
                    paramJson.put("shotOutAgreed", "true");
                    params.put("paramJson", paramJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The retry runs the whole flow again with the same callback, including a new
                // loading view and a new request.
                handle(params, callBack);

            }
        }, "关闭", new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                toCallBack("cancel");
            }
        });
    }

    private void enterCourse(JSONObject startParams, Activity activity){
        //延迟关闭加载框
        UiUtil.postDelayed(() -> {
            try{
                if(activity != null && wbLoadingView != null){
                    if(wbLoadingView.isShowing()){
                        wbLoadingView.dismiss();
                    }
                }
            }catch(Exception e){
            }
        }, 1000);
        callBack.run(startParams);
    }

    /**
     * 处理错误信息
     * @param errorMsg  错误现场
     * @param activity  当前页面
     */
    private void error(String errorMsg, Activity activity){
        // The "fail" reply goes out before the loader closes, and the toast is posted through
        // UiUtil.post.
        toCallBack("fail");
        wbLoadingView.dismiss();
        UiUtil.post(()-> {
            ToastUtil.showError(activity, errorMsg);
        });
    }

    /**
     * 回执网校帮
     * @param status     状态[fail:异常]
     */
    private void toCallBack(String status){
        try {
            // The status is written into the caller's own params object, so it stays there for a
            // later retry that reuses params.
            params.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBack.run(params);
    }
}
