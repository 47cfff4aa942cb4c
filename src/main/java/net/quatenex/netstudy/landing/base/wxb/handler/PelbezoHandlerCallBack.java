/*
 * Callback through which a handler hands back its JSON result or status.
 */
package net.quatenex.netstudy.landing.base.wxb.handler;

import org.json.JSONObject;

/**
 * 业务回调给网校帮
 */
public interface PelbezoHandlerCallBack {
    void run(JSONObject data);
}
