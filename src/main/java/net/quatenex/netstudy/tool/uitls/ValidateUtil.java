/*
 * Emptiness tests that accept null, for strings, collections, maps, JSON arrays and object arrays,
 * plus a mobile-number format check. The class holds only static methods and its private
 * constructor keeps it from being instantiated.
 */
package net.quatenex.netstudy.tool.uitls;

import org.json.JSONArray;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Null/empty checks used everywhere.
 */
public final class ValidateUtil {

    /**
     * "1" followed by exactly ten digits: "13800138000" matches, while "+8613800138000" and
     * "1380013800" do not.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private ValidateUtil() {
    }

    /**
     * True for null, "" and whitespace only.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isWhitespace decides, so spaces, tabs and line breaks count as blank but a
            // non-breaking space does not.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    public static boolean checkPhone(String phone) {
        // A null phone gives false instead of reaching the matcher.
        return phone != null && PHONE.matcher(phone).matches();
    }
}
