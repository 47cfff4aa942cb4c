/*
 * Reads and writes integer settings in one private preferences file per user, so each user's
 * values stay apart.
 */
package com.selmelia.jyt.tool.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-user notice settings (e.g. "silentMode"), kept in the preferences file "notice_<userId>".
 */
public class NoticeDB {
    private final SharedPreferences preferences;

    public NoticeDB(Context context, String userId) {
        preferences = context.getSharedPreferences("notice_" + userId, Context.MODE_PRIVATE);
    }

    public int getIntValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        // apply writes to disk asynchronously, but getIntValue sees the new value at once.
        preferences.edit().putInt(key, value).apply();
    }
}
