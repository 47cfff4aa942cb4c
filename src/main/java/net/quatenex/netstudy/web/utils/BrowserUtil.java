package net.quatenex.netstudy.web.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import net.quatenex.netstudy.tool.log.LogUtil;

public class BrowserUtil {

    /**
     * Opens the url in the phone's browser; without one only an error is logged.
     */
    public static void startBrowser(String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.error("BrowserUtil", e);
        }
    }
}
