/*
 * Static device queries: whether an app with a given package and label is installed, whether
 * notifications are enabled, device identifiers from DeviceConfig, and whether the screen is
 * tablet-sized. Lookups that can throw are wrapped, so callers get false, null array slots or an
 * empty string instead of an exception.
 */
package net.quatenex.netstudy.landing.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import androidx.core.app.NotificationManagerCompat;

import com.umeng.commonsdk.statistics.common.DeviceConfig;

import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * <p>
 * 设备工具类
 * <p>
 */
public class DeviceUtil {

    /**
     * 检查是否安装了包名和应用名都匹配的App
     */
    public static boolean checkApp(String packageName,String appName) {

        // Blank arguments fail at once, and a true result needs both the package name and the
        // visible app label to match.
        if(ValidateUtil.isBlank(packageName) || ValidateUtil.isBlank(appName)) {
            return false;
        }

        try {
            PackageManager pm = UiUtil.getApplicationContext().getPackageManager();
            // getPackageInfo throws NameNotFoundException for an app that is not installed; the
            // catch below turns that into false.
            PackageInfo info = pm.getPackageInfo(packageName,0);
            if(info != null) {
                LogUtil.debug("checkApp",info.packageName+"_"+info.applicationInfo.loadLabel(pm).toString());
                // The loaded display label is compared exactly, so an app with the same package
                // but a different name does not count.
                if (packageName.equals(info.packageName) && appName.equals(info.applicationInfo.loadLabel(pm).toString())) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return  false;
    }

    public static boolean checkNotify(Context context){
        NotificationManagerCompat noticeManager = NotificationManagerCompat.from(context);
        return noticeManager.areNotificationsEnabled();
    }

    public static String[] getTestDeviceInfo(Context context) {

        // Both slots stay null when context is null. If the second call throws, the first slot
        // keeps its value and the second stays null.
        String[] devInfos = new String[2];

        if (context != null) {

            try {

                devInfos[0] = DeviceConfig.getDeviceIdForGeneral(context);

                devInfos[1] = DeviceConfig.getMac(context);

            } catch (Exception e) {

            }

        }

        return devInfos;

    }

    public static String getSn() {
        // Stays an empty string when getSerial throws.
        String sn = "";
        try{
            sn =  DeviceConfig.getSerial();
        } catch (Exception e) {

        }
        return  sn;
    }

    public static boolean isPad(Context context) {
        // Masks the size bits of screenLayout, so large and xlarge screens count as a pad while
        // small and normal screens give false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
