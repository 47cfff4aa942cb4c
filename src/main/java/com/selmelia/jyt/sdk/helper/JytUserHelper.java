/*
 * Resolves an app user to a chat user id with one server call and keeps that id in static fields
 * that every caller shares. The reply parser also stores a non-empty socket address in
 * JytEnvConfigs, so getSocketUrl returns the server's address afterwards.
 */
package com.selmelia.jyt.sdk.helper;

import android.content.Context;

import com.selmelia.jyt.sdk.common.UrlConstants;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in chat user. getJytUserId asks the server for the chat id of an app user (and the
 * socket address it reports); the id becomes curJytId and Results.getObject().
 */
public class JytUserHelper {
    /**
     * Written only by a successful getJytUserId, from the reply's jytUserId; null before that.
     */
    public static String curJytId;
    public static String curJytName;
    public static String curJytAvatar;

    public static void getJytUserId(Context context, boolean showDialog, String appUserId, final CommonCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", appUserId);
        HttpHelper.post(context, showDialog, UrlConstants.GET_JYT_ID, params, json -> {
            String socketUrl = JsonUtils.getNotNullString(json, "socketUrl");
            // An empty address leaves the earlier one in place.
            if (socketUrl.length() > 0) {
                JytEnvConfigs.getInstance().setSocketUrl(socketUrl);
            }
            return JsonUtils.getNotNullString(json, "jytUserId");
        }, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                // Stored before the caller is told, so the caller's onSuccess already sees
                // curJytId.
                curJytId = (String) results.getObject();
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }

            @Override
            public void onFailed(Results results) {
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });
    }
}
