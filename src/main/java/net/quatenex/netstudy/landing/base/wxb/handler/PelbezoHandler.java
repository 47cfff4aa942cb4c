/*
 * Contract for handlers that take a JSON request and answer through a callback.
 */
package net.quatenex.netstudy.landing.base.wxb.handler;

import org.json.JSONObject;

/**
 * 网校帮接口，进入课程，直播课堂等
 * 需要配置回调handler
 */
public interface PelbezoHandler {

    void handle(JSONObject params, PelbezoHandlerCallBack callBack);
}
