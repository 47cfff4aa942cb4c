/*
 * Thin wrappers over android.util.Log; String.valueOf logs a null message as the text "null".
 */
package com.selmelia.jyt.tool.utils;

import android.util.Log;

public class LogUtils {
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs the exception's toString as the message plus its stack trace.
     */
    public static void error(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
