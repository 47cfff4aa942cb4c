/*
 * Holds process-wide device and display values as mutable static fields; deviceModel and osVersion
 * come from Build at class load, fields without an initializer hold values only once other code
 * assigns them, and the ROM type is looked up lazily.
 */
package com.selmelia.jyt.tool.common;

import android.os.Build;

import com.selmelia.jyt.tool.utils.OSUtils;

public abstract class AppConstants {

    public static int screenWidth;
    public static int screenHeight;
    public static float scaledDensity;
    public static int statusBarHeight;
    public static OSUtils.ROM_TYPE romType;

    /**
     * 移动端设备标识
     */
    public static String deviceType = "1";

    /**
     * 设备型号，如：gt-i9508
     */
    public static String deviceModel = Build.MODEL;

    /**
     * 系统版本,如：4.2.1
     */
    public static String osVersion = Build.VERSION.RELEASE;

    /**
     * sdk版本号
     */
    public static String sdkVersion = "1.4.12.34.198";
    /**
     * 网络类型
     */
    public static String netType;

    /**
     * 是否需要更新
     */
    public static boolean needUpdate = false;

    /**
     * Queries OSUtils only while romType is null, then reuses the cached value; because romType is
     * public, assigning it directly skips the lookup.
     */
    public static OSUtils.ROM_TYPE getRomType() {
        if (romType != null) {
            return romType;
        }

        romType = OSUtils.getRomType();

        return romType;
    }
}
