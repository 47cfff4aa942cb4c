/*
 * Detects whether the device screen has a cutout and how tall it is by branching on
 * Build.MANUFACTURER and using a different probe per branch: a system property read reflectively
 * through getInt, a vendor utility class loaded by reflection, or a package-manager system
 * feature. isLiuHaiScreen and getPhoneNotchSize share the same four-way branch, and isImmersion
 * combines the cutout check with app metadata to pick a result. Unrecognized manufacturers match
 * no branch, so they report no cutout and size 0. The reflective probes catch their failures and
 * fall back to false, 0 or the given default instead of throwing.
 */
package net.quatenex.netstudy.tool.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LiuHaiScreenUtil {
    private static final String NAVIGATION = "navigationBarBackground";
    /**
     * Equals 0x20, the first flag value passed to isFeatureSupport in hasNotchInScreenAtVoio.
     */
    public static final int NOTCH_IN_SCREEN_VOIO = 32;
    /**
     * Equals 0x08, the fallback flag value passed in hasNotchInScreenAtVoio.
     */
    public static final int ROUNDED_IN_SCREEN_VOIO = 8;
    /**
     * 是否有底部导航栏
     * @param activity
     * @return
     */
    public static boolean isNavigationBarExist(@NonNull Activity activity){
        // Scans only the direct children of the decor view for one whose resource entry name is
        // navigationBarBackground.
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null){
            for (int i=0; i<vp.getChildCount(); i++){
                vp.getChildAt(i).getContext().getPackageName();
                // Skipping children without an id avoids asking Resources for the entry name of
                // NO_ID, which has no entry.
                if (vp.getChildAt(i).getId() != View.NO_ID && NAVIGATION.equals(activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))){
                  return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取手机是否是刘海屏
     *
     * @return boolean
     */
    public static boolean isLiuHaiScreen(Context context) {
        // Stays false for any manufacturer not matched below; the comparisons ignore case.
        boolean isNotchScreen = false;
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            // The default 0 means a missing property or a failed reflective read counts as no
            // cutout.
            isNotchScreen = getInt("ro.miui.notch", 0) == 1;
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
            isNotchScreen = huaweiHasNotch(context);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Oppo")) {
            isNotchScreen = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Vivo")) {
            isNotchScreen = hasNotchInScreenAtVoio(context);
        }
        return isNotchScreen;
    }
    public static int getPhoneNotchSize(Context context) {
        // 水滴屏、刘海屏设备
        int notchSize = 0;
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            // 小米刘海屏判断
            notchSize = getXmNotchSize(context);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
            // 华为刘海屏判断
            notchSize = getHuaweiNotchSize(context);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Oppo")) {
            notchSize =  getOppoNotchSize(context);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Vivo")) {
            notchSize = getVivoNotchSize(context);
        }
        return notchSize;
    }

    /** 沉浸式设置 判断是否要业务自行设置沉浸式 0 自行沉浸式设置 -1 不做沉浸式设置*/
    public static int isImmersion(Context context){
        // Returns only 0 or -1: the 1 set by the metadata checks is overwritten below. For
        // example, a device with a cutout in the first branch whose notch.config is absent
        // (defaulting to "none") keeps 0 here and ends as -1; with notch.config set it becomes 1
        // and then ends as 0.
        int result = 0;
        boolean isAutoLayoutQ = ThirdAppUtils.getAppMetaDataBoolean(context, "android.notch_support", false);
        String notchConfig = ThirdAppUtils.getAppMetaDataString(context, "notch.config", "none");
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && !"none".equalsIgnoreCase(notchConfig)) {
            // 小米机型已配置 notch.config
                result = 1;
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Huawei") && isAutoLayoutQ) {
            // 华为机型已配置 android.notch_support
            result = 1;
        }
        if (!isLiuHaiScreen(context) || Build.MANUFACTURER.equalsIgnoreCase("Oppo") || Build.MANUFACTURER.equals("Vivo")) {
            // 非刘海屏机型以及 OPPO vivo 刘海屏机型需要业务自行设置沉浸式
            result = 0;
        } else if (result == 0) {
            // -1代表不需要任何处理
            result = -1;
        } else {
            // 已配置刘海适配的机型也自行设置沉浸式
            result = 0;
        }
        return result;
    }
    /**
     * 小米刘海屏高度（取状态栏高度）
     *
     * @return 刘海高度，没有刘海返回0
     */
    private static int getXmNotchSize(Context context) {
        // Uses the system status bar height as the cutout height; getIdentifier returns 0 when the
        // dimension is not found, so that case falls through to 0.
        if (getInt("ro.miui.notch", 0) == 1) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    /**
     * 华为刘海屏判断
     *
     * @return boolean
     */
    private static boolean huaweiHasNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Loaded through the app's class loader by name; because getMethod targets a static
            // method, the receiver passed to invoke is ignored.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) { }
        return ret;
    }

    private static int getHuaweiNotchSize(Context context) {
        // Avoids the size lookup entirely when the device reports no cutout.
        if(!huaweiHasNotch(context))
            return 0;

        // Defaults to {0, 0} so a failed reflective call still yields 0 from the second element.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) { }
        return ret[1];
    }

    /**
     * 判断vivo是否有刘海屏
     *
     * @param context
     * @return
     */
    public static boolean hasNotchInScreenAtVoio(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // 0x00000020:是否有刘海
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
            // Falling back to the second flag means a device reporting only that flag is also
            // treated as having a cutout.
            if (!ret) {
                // 0x00000008:是否有圆角
                ret = (boolean) get.invoke(FtFeature, 0x00000008);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Throwable e) {

        }
        return ret;
    }

    /**
     * vivo刘海屏高度
     *
     * @return 刘海高度，没有刘海返回0
     */
    public static int getVivoNotchSize(Context context) {
        // vivo 刘海高度按 32dp 计算
        if (hasNotchInScreenAtVoio(context)) {
            // A fixed 32 is converted, so the size does not depend on the actual cutout.
            return UiUtil.dp2px(32);
        }
        return 0;
    }

    /**
     * Oppo刘海屏高度
     * @return
     */
    public static int getOppoNotchSize(Context context){
        PackageManager pm = context.getPackageManager();
        // Uses the same feature string as isLiuHaiScreen, so both methods agree; any matching
        // device gets the fixed 80.
        if (pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            // Oppo 刘海高度默认按 80 计算
            return 80;
        }
        return 0;
    }

    /**
     * 读取系统属性
     *
     * @param key
     * @param def
     * @return
     */
    public static int getInt(String key, int def) {
        int ret = def;
        try {
            // SystemProperties is reached by reflection; its getInt is static, so invoke gets a
            // null receiver, and any exception leaves def as the result.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("getInt", String.class, int.class);
            ret = (int) method.invoke(null, key, def);
        } catch (Exception e) {
        }
        return ret;
    }
}
