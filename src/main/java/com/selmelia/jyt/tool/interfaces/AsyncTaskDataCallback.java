package com.selmelia.jyt.tool.interfaces;

import com.alibaba.fastjson.JSONObject;

/** Turns a successful reply (data keys lifted to the top level) into the result object. */
public interface AsyncTaskDataCallback {
    Object dataCallback(JSONObject jsonObject);
}
