package net.quatenex.netstudy.landing.base.net.response;

import com.google.gson.JsonObject;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply whose data object is handed on as an org.json object.
 */
public class JsonResponse extends BaseResponse {
    private JsonObject data;

    public JSONObject getData() {
        try {
            return data == null ? null : new JSONObject(data.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
