/*
 * Reply envelope whose data is kept as a raw Gson JsonObject, returned unchanged by getData.
 */
package net.quatenex.netstudy.landing.base.video;

import com.google.gson.JsonObject;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class GoogleJsonResponse extends BaseResponse {
    private JsonObject data;

    public JsonObject getData() {
        return data;
    }
}
