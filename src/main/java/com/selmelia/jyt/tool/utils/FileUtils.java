package com.selmelia.jyt.tool.utils;

import android.content.Context;

import com.selmelia.jyt.tool.JytApplication;

import java.io.File;

/**
 * Local files of the chat module, under the app's external files directory (the internal one
 * when there is none).
 */
public class FileUtils {

    private static String baseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath() + "/jyt/";
    }

    /** Local file of a downloaded chat picture; the path parts of its name become "_". */
    public static String getDrawableFileName(String name) {
        return baseDir(JytApplication.getContext()) + "image/" + name.replace('/', '_');
    }

    /** Directory (ending in "/") for temporary pictures such as camera shots. */
    public static String getTempImageDir(Context context) {
        return baseDir(context) + "temp/";
    }
}
