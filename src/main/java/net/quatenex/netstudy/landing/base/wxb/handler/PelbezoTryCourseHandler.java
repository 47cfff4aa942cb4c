/*
 * Returns the params to the callback only when operateJson reports hasData; otherwise it calls
 * nothing and makes no request.
 */
package net.quatenex.netstudy.landing.base.wxb.handler;

import org.json.JSONObject;

/**
 * 进入试听课程
 */
public class PelbezoTryCourseHandler implements PelbezoHandler {
    @Override
    public void handle(JSONObject params, PelbezoHandlerCallBack callBack) {
        JSONObject jsonObject = params.optJSONObject("operateJson");
        boolean hasData = jsonObject.optBoolean("hasData");

        if(hasData){
            callBack.run(params);
        }
    }
}
