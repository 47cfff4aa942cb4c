/*
 * Reads and writes strings and string sets in the application's private SharedPreferences file
 * named by USER_DATA, fetched from ContextUtil.getApplication() on every call. Each method locks
 * on the USER_DATA string constant, so all access through this class is serialized. Writes use
 * commit(), which writes to storage before returning.
 */
package net.quatenex.netstudy.tool.uitls;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class UserDataUtil {

    public static final String USER_DATA = "user_data";

    /**
     * 获取平台用户数据
     * @param key
     * @return
     */
    public static String getData(String key) {
        synchronized (USER_DATA) {
            SharedPreferences preferences = ContextUtil.getApplication().getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
            if (preferences == null) {
                return "";
            }
            // Returns null, not an empty string, when the key was never stored.
            return preferences.getString(key, null);
        }
    }

    /**
     * 记录数据
     * @param key
     * @param data
     */
    public static void setData(String key, String data) {
        synchronized (USER_DATA) {
            SharedPreferences preferences = ContextUtil.getApplication().getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, data);
            editor.commit();
        }
    }

    public static void setDataSet(String key, Set<String> data) {
        synchronized (USER_DATA) {
            SharedPreferences preferences = ContextUtil.getApplication().getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putStringSet(key, data);
            editor.commit();
        }
    }

    public static Set<String> getDataSet(String key) {
        synchronized (USER_DATA) {
            SharedPreferences preferences = ContextUtil.getApplication().getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
            // Null when the key is absent; the set returned by getStringSet must not be modified
            // by callers.
            return preferences == null ? null : preferences.getStringSet(key, null);
        }
    }
}
