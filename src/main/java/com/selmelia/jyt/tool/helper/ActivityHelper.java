package com.selmelia.jyt.tool.helper;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens the app's image viewer (pelbezo.common.TouchImageViewActivity: "FilePath" is the picture
 * shown first, "ImageList" the pictures to swipe through).
 */
public class ActivityHelper {
    public static void gotoViewImageActivity(Activity activity, int type, int position, String[] urls) {
        if (activity == null || urls == null || urls.length == 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, "pelbezo.common.TouchImageViewActivity");
        intent.putExtra("FilePath", urls[Math.min(Math.max(position, 0), urls.length - 1)]);
        intent.putStringArrayListExtra("ImageList", new ArrayList<>(Arrays.asList(urls)));
        activity.startActivity(intent);
    }
}
