/*
 * Helpers that parse JSON text with org.json and convert JSON values to Java maps, arrays and
 * lists. Blank text or an empty array gives null rather than an empty result, so callers must
 * check for null. extend merges one object into another in place.
 */
package net.quatenex.netstudy.tool.net.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtil {

    public static JSONObject parseJson(String jsonString) throws JSONException {
        if (ValidateUtil.isBlank(jsonString)) {
            return null;
        }
        // JSONTokener reads the first value whatever its kind, so text holding an array here, or
        // an object in parseJsonArray, fails with ClassCastException.
        return (JSONObject) new JSONTokener(jsonString).nextValue();
    }

    public static JSONArray parseJsonArray(String jsonString) throws JSONException {
        if (ValidateUtil.isBlank(jsonString)) {
            return null;
        }
        return (JSONArray) new JSONTokener(jsonString).nextValue();
    }


    public static Map<String, String> parseToMap(String jsonString) throws JSONException {

        if (ValidateUtil.isBlank(jsonString)) {
            return null;
        }

        return parseToMap(new JSONObject(jsonString));
    }

    public static Map<String, String> parseToMap(JSONObject json) throws JSONException {
        Iterator<String> keys = json.keys();
        Map<String, String> result = new HashMap<String, String>();

        while (keys.hasNext()) {
            String key = keys.next();
            result.put(key, json.getString(key));
        }
        return result;
    }


    /**
     * Deep merge: nested objects present in both are merged recursively, and every other value,
     * arrays included, replaces the target's. For from {a:{x:1},b:2} and to {a:{y:3},b:5}, to
     * becomes {a:{y:3,x:1},b:2}.
     */
    public static void extend(JSONObject from, JSONObject to) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object obj = from.get(key);
            if(obj instanceof JSONObject) {
                JSONObject jst = to.optJSONObject(key);
                if(jst == null) {
                    // The object from the source is put by reference, so later changes to it show
                    // in the target.
                    to.put(key, obj);
                } else {
                    extend((JSONObject)obj, jst);
                }
            } else {
                to.put(key, obj);
            }
        }
    }


    //将json array转换为string array
    public static String[] jsonArr2StringArr(JSONArray jsonArray) {
        if (ValidateUtil.isEmpty(jsonArray)) {
            return null;
        }
        String[] res = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            res[i] = jsonArray.optString(i);
        }
        return res;
    }


    //将json array转换为List
    public static List<JSONObject> jsonArr2List(JSONArray jsonArray) {
        if (ValidateUtil.isEmpty(jsonArray)) {
            return null;
        }
        List<JSONObject> resList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject yields null for elements that are not objects, so the list keeps the
            // array's length and may contain nulls.
            resList.add(jsonArray.optJSONObject(i));
        }
        return resList;
    }
}
