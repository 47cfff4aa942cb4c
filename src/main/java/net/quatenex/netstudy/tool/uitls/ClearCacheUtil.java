/*
 * Measures and empties the app's internal and external cache folders, both taken from the
 * Application. getTotalCacheSize sums both trees and formats the byte count. clearCache removes
 * everything inside them but keeps the two folders.
 */
package net.quatenex.netstudy.tool.uitls;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's internal and external cache folders.
 */
public class ClearCacheUtil {

    public static String getTotalCacheSize() {
        Context context = ContextUtil.getApplication();
        // getExternalCacheDir can be null when external storage is unavailable; getFolderSize then
        // counts it as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearCache() {
        Context context = ContextUtil.getApplication();
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * Empties the folder and keeps the folder itself.
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Subfolders are emptied first so that delete, which fails on a non-empty folder,
                // can then remove them.
                deleteDir(f);
                f.delete();
            }
        }
    }

    /**
     * "0K" below one kilobyte, otherwise K, M or G with two decimals.
     */
    private static String getFormatSize(double size) {
        double kilo = size / 1024;
        if (kilo < 1) {
            return "0K";
        }
        String[] units = {"K", "M", "G"};
        int i = 0;
        // For example, 1536 bytes gives 1.50K and 5242880 bytes gives 5.00M; sizes stay in G past
        // 1024 G.
        while (kilo >= 1024 && i < units.length - 1) {
            kilo /= 1024;
            i++;
        }
        return new BigDecimal(kilo).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
