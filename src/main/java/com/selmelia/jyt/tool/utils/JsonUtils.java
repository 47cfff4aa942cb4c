/*
 * Null-to-empty helpers: a null JSON object, an absent key or a null string all come back as "".
 */
package com.selmelia.jyt.tool.utils;

import com.alibaba.fastjson.JSONObject;

public class JsonUtils {
    public static String getNotNullString(JSONObject jsonObject, String key) {
        String value = jsonObject == null ? null : jsonObject.getString(key);
        return value == null ? "" : value;
    }

    public static String getStringValue(String value) {
        return value == null ? "" : value;
    }
}
