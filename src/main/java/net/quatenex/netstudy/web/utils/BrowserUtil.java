package net.quatenex.netstudy.web.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import net.quatenex.netstudy.tool.log.LogUtil;

public class BrowserUtil {

    /**
     * Opens the url in the phone's browser; nothing happens when no app can open it.
     */
    public static void startBrowser(String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            LogUtil.error("BrowserUtil", "no browser for " + url);
        }
    }
}
