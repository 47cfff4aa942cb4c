/*
 * Builds a comma-separated list of the ids still to fetch and posts it once. Every profile in the
 * reply is saved before the caller's onSuccess receives that same list.
 */
package com.selmelia.jyt.sdk.helper;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.selmelia.jyt.sdk.common.UrlConstants;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fetches user profiles from the server and keeps them in etoh_user; result object:
 * List&lt;EtohUser&gt;. Without forceRequest, users already stored are not asked for again.
 */
public class UserHelper {
    public static void getUsers(Context context, boolean forceRequest, String jytId, Set<String> userIds, CommonCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("jytUserId", jytId);
        StringBuilder ids = new StringBuilder();
        for (String id : userIds) {
            // One store lookup per id. When all ids are stored and forceRequest is false, the
            // request still goes out with an empty userIds.
            if (forceRequest || DBManager.getEtohUserDao().getEtohUser(id) == null) {
                // No comma before the first id, so ids a and b give "a,b".
                ids.append(ids.length() == 0 ? "" : ",").append(id);
            }
        }
        params.put("userIds", ids.toString());
        HttpHelper.post(context, false, UrlConstants.GET_USERS, params, json -> {
            JSONArray array = json.getJSONArray("users");
            // A reply without users gives an empty list, not null.
            List<EtohUser> users = array == null ? new java.util.ArrayList<>() : array.toJavaList(EtohUser.class);
            for (EtohUser user : users) {
                DBManager.getEtohUserDao().save(user);
            }
            return users;
        }, callback);
    }
}
