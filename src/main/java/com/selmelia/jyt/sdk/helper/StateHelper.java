/*
 * Caches chat users' online states in one static map that every caller shares. getUserStates
 * answers from the cache when the last fetch is recent and every id it is asked for is cached.
 * Otherwise it posts all the ids and merges the reply into the cache, so getLocalUserStates leaves
 * out ids that were never fetched.
 */
package com.selmelia.jyt.sdk.helper;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jyt.sdk.common.Constants;
import com.selmelia.jyt.sdk.common.UrlConstants;
import com.selmelia.jyt.sdk.entity.StateBean;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Online states of chat users: kept in memory, fetched from the server at most once per
 * USER_STATE_UPDATE_BETWEEN_TIME minutes unless noUpdateTime. Result object: user id -> state.
 */
public class StateHelper {
    /**
     * Entries are only added or overwritten, never removed, so a state stays until a later reply
     * replaces it.
     */
    private static final Map<String, StateBean> STATES = new ConcurrentHashMap<>();
    /**
     * 0 until the first reply is parsed, so the first request goes to the server.
     */
    private static long lastUpdateTime;

    public static Map<String, StateBean> getLocalUserStates(List<String> userIds) {
        Map<String, StateBean> map = new HashMap<>();
        for (String id : userIds) {
            StateBean bean = STATES.get(id);
            if (bean != null) {
                map.put(id, bean);
            }
        }
        return map;
    }

    public static void getUserStates(Context context, boolean showDialog, String jytId, final List<String> userIds,
                                     boolean noUpdateTime, CommonCallback callback) {
        // The constant is in minutes, turned into milliseconds. A cache hit also needs every
        // requested id present, so one new id forces a fetch of the whole list.
        if (!noUpdateTime && System.currentTimeMillis() - lastUpdateTime < Constants.USER_STATE_UPDATE_BETWEEN_TIME * 60 * 1000L
                && STATES.keySet().containsAll(userIds)) {
            callback.onSuccess(new Results(true, "", getLocalUserStates(userIds)));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("jytUserId", jytId);
        params.put("userIds", String.join(",", userIds));
        HttpHelper.post(context, showDialog, UrlConstants.GET_STATE, params, json -> {
            // Set when a reply is parsed, not when the request starts, so a failed request leaves
            // the window unchanged.
            lastUpdateTime = System.currentTimeMillis();
            Map<String, StateBean> map = new HashMap<>();
            JSONArray states = json.getJSONArray("states");
            for (int i = 0; states != null && i < states.size(); i++) {
                JSONObject o = states.getJSONObject(i);
                StateBean bean = new StateBean();
                bean.setUserId(o.getString("userId"));
                bean.setState(o.getIntValue("state"));
                map.put(bean.getUserId(), bean);
            }
            STATES.putAll(map);
            return map;
        }, callback);
    }
}
