/*
 * Reply envelope whose data is kept as a raw Gson JsonObject, returned unchanged by getData.
 */
package net.quatenex.netstudy.landing.base.wxb;

import com.google.gson.JsonObject;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class PelbezoResponse extends BaseResponse {
    private JsonObject data;

    public JsonObject getData() {
        return data;
    }
}
