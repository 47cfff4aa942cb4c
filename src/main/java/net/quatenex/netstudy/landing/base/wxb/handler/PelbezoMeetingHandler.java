/*
 * Handles entering a meeting: the whole "paramJson" object is sent as the "data" field to the
 * enter-meeting endpoint, and the reply's RETURN code decides the outcome. Codes below 3 are
 * errors whose MSG is toasted, while 3 and 4 show an alert whose button reports failure, with 4
 * also opening login. Any higher code passes the reply data to the callback on the main thread.
 * Failures go through error, which sends a "fail" status object and then toasts the message.
 */
package net.quatenex.netstudy.landing.base.wxb.handler;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiUtil;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.net.response.JsonResponse;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入网校帮，会议处理器
 */
public class PelbezoMeetingHandler implements PelbezoHandler{


    private PelbezoHandlerCallBack callBack;
    /**
     * The request map is a field, so repeated calls on one instance overwrite the same "data" key.
     */
    private Map<String, Object> map = new HashMap<>();
    Activity activity;

    @Override
    public void handle(JSONObject params, PelbezoHandlerCallBack callBack) {
        this.callBack = callBack;
        JSONObject jsonObject = params.optJSONObject("operateJson");

        activity = (Activity) jsonObject.opt("activity");

        JSONObject paramsJson = params.optJSONObject("paramJson");

        Long startId = Long.valueOf(paramsJson.optLong("meetingId"));
        // The nested JSONObject itself goes into the request map under "data", not its separate
        // fields.
        map.put("data", paramsJson);


        BaseApiUtil.getBaseService().getJson(DomainUtil.getPage("/app/meeting/enterMeeting.htm"), map)
                .subscribe(new BaseObserver<JsonResponse>() {
                    @Override
                    public void onSuccess(JsonResponse response) {
                        // A null response counts as a failure and gets a fixed retry message.
                        if(response == null){//无数据
                            error("网络请求异常，请重试", activity);
                            return;
                        }
                        // errorMsg carries the outcome to the finally block: a non-blank value
                        // there triggers error. This also covers the early return below; the alert
                        // and success paths leave it empty.
                        String errorMsg = "";
                        try{
                            JSONObject data = response.getData();
                            //判断code状态
                            Integer status = data.optInt("RETURN");
                            if(status == null || status < 3){//异常，直接使用msg信息，由finally回执
                                // getString throws when MSG is absent. The catch then uses the
                                // exception's message, so finally still reports a failure.
                                errorMsg = data.getString("MSG");
                                if(ValidateUtil.isBlank(errorMsg)){
                                    errorMsg = "返回数据异常";
                                }
                                return;
                            }

                            // For codes 3 and 4, nothing is reported until the user taps the alert
                            // button.
                            if(status == 4 || status == 3){//需要重新登陆
                                UiUtil.post(()->{
                                    ToastUtil.showAlert(activity, null, data.optString("MSG"), new View.OnClickListener() {
                                        @SingleClick
                                        @Override
                                        public void onClick(View v) {
                                            toCallBack("fail");
                                            if(status == 4){//未登录
                                                RoutePageUtil.navLogin();
                                            }
                                        }
                                    });
                                });
                                return;
                            }

                            //业务返回
                            UiUtil.post(()->{
                                callBack.run(data);
                            });

                        }catch(Exception e){
                            errorMsg = e.getMessage();
                        }finally{
                            //网校帮，回执状态
                            if(!ValidateUtil.isBlank(errorMsg)){
                                error(errorMsg, activity);
                            }
                        }
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        LogUtil.error(e);
                        // The message comes from HttpExceptionHandle.handleException. If it is
                        // blank, no failure reply or toast follows.
                        String errorMsg = HttpExceptionHandle.handleException(e).message;
                        if(!ValidateUtil.isBlank(errorMsg)){
                            error(errorMsg, activity);
                        }
                    }

                });
    }

    /**
     * Sends the "fail" reply first, then posts the error toast through UiUtil.post.
     */
    final void error(String errorMsg, Activity activity){
        toCallBack("fail");
        UiUtil.post(()-> {
            ToastUtil.showError(activity, errorMsg);
        });
    }

    /**
     * 回执网校帮
     * @param status     状态[fail:异常]
     */
    final void toCallBack(String status){
        // Replies with a new object holding only status "fail", not the request params.
        try {
            JSONObject errorJson = new JSONObject();
            errorJson.put("status", "fail");
            callBack.run(errorJson);
        } catch (JSONException e) {
            LogUtil.error(e);
        }
    }
}
