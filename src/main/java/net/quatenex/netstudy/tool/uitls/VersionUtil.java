/*
 * Reads this application's version name and version code from the PackageManager entry for its own
 * package name, with no extra flags. If the package lookup throws NameNotFoundException the error
 * is logged, and getVersionName returns null while getVersionCode returns 0.
 */
package net.quatenex.netstudy.tool.uitls;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import net.quatenex.netstudy.tool.log.LogUtil;

public class VersionUtil {

    public static String getVersionName() {
        try {
            Context context = ContextUtil.getApplication();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(e);
        }
        return null;
    }

    public static int getVersionCode() {
        try {
            Context context = ContextUtil.getApplication();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Reads the int versionCode field of PackageInfo.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(e);
        }
        return 0;
    }
}
