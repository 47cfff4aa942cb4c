/*
 * Starts video playback: a loading view is shown, the address in "wrfUrl" is fetched, and the
 * reply's "url" is copied into paramJson under "Pelbezo.Run.URLForRun". The full params then go to
 * the callback, and the loading view closes a second later. An empty reply payload or a request
 * error sends status "fail" and a toast, while error code 4001 opens the login page instead. The
 * params, paramJson, callback and loading view sit in fields so the helper methods can use them.
 */
package net.quatenex.netstudy.landing.base.wxb.handler;

import android.app.Activity;

import com.google.gson.JsonObject;

import net.quatenex.netstudy.landing.base.dialog.WxbLoadingView;
import net.quatenex.netstudy.landing.base.net.BaseApiUtil;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.video.GoogleJsonResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入网校帮，点播处理器
 */
public class PelbezoVodHandler implements PelbezoHandler {

    private JSONObject params, paramJson;
    private PelbezoHandlerCallBack callBack;
    private WxbLoadingView wbLoadingView;
    private Activity activity;

    @Override
    public void handle(JSONObject params, PelbezoHandlerCallBack callBack) {
        this.params = params;
        this.callBack = callBack;
        JSONObject jsonObject = params.optJSONObject("operateJson");
        paramJson = params.optJSONObject("paramJson");
        // The fetch address is taken whole from params, unlike the other handlers, which build
        // theirs with DomainUtil. optString gives an empty string when it is missing.
        String wrfUrl = params.optString("wrfUrl");

        activity = (Activity)jsonObject.opt("activity");
        // Unlike the course handler, there is no hasData shortcut, so the loader shows and the
        // fetch runs on every call.
        wbLoadingView = new WxbLoadingView(activity);
        wbLoadingView.show();

        BaseApiUtil.getBaseService().getJson(wrfUrl)
                .subscribe(new BaseObserver<GoogleJsonResponse>() {
                    @Override
                    public void onSuccess(GoogleJsonResponse data) throws Exception {
                        JsonObject st = data.getData();
                        // A reply with no data object is reported as a failure with a fixed
                        // message.
                        if(st == null){//播放参数为空
                            error("启动参数缺损", activity);
                            return;
                        }

                        try {
                            // The Gson payload is written out as text and parsed again as org.json
                            // so its url can be read with optString.
                            JSONObject st1 = new JSONObject(st.toString());
                            // A missing url is stored as an empty string, the optString default,
                            // under Pelbezo.Run.URLForRun.
                            String vodUrl = st1.optString("url");
                            paramJson.put("Pelbezo.Run.URLForRun", vodUrl);
                            // paramJson is the same object already held in params; putting it back
                            // keeps the "paramJson" key pointing at the updated copy.
                            params.put("paramJson", paramJson);
                            startVod(params, activity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // Not logged in: the loader closes and login opens, with no reply to the
                        // callback.
                        if(e.code == 4001){//未登录
                            wbLoadingView.dismiss();
                            RoutePageUtil.navLogin();
                            return;
                        }
                        if(e.code == 4004){//特殊异常，需要做处理的
                            handleSpecialError(e.message, activity);
                        }
                        //打开播放器的错误信息
                        if(!ValidateUtil.isBlank(e.message)){
                            error(e.message, activity);
                        }else{
                            error("未知错误", activity);
                        }

                    }
                });
    }

    /**
     * 处理特殊异常信息
     * @param message   异常信息
     * @param activity  当前页面
     */
    private void handleSpecialError(String message, Activity activity){

    }

    private void startVod(JSONObject params, Activity activity){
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
        callBack.run(params);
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
            // Writes status "fail" into the caller's params and returns that same object, with the
            // fetched url if it was already added.
            params.put("status", "fail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBack.run(params);
    }
}
