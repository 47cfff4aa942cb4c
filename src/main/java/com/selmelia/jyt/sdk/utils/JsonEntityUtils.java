package com.selmelia.jyt.sdk.utils;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.jyt.tool.utils.JsonUtils;

public class JsonEntityUtils {
    /** The key's value as text; "" when the object or the value is missing (same as JsonUtils). */
    public static String getNotNullString(JSONObject json, String key) {
        return JsonUtils.getNotNullString(json, key);
    }
}
