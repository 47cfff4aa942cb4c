/*
 * Gives the running Application by asking ContextUtil on each call.
 */
package net.quatenex.netstudy.tool.uitls;

import android.app.Application;

public class AppUtils {

    public static Application getApp() {
        return ContextUtil.getApplication();
    }
}
