/*
 * Classifies the vendor system by case-insensitive substring match on Build.MANUFACTURER, falling
 * back to OTHER.
 */
package com.selmelia.jyt.tool.utils;

import android.os.Build;

/** The phone maker's system, told by the manufacturer name. */
public class OSUtils {
    public enum ROM_TYPE {
        MIUI, EMUI, FLYME, OTHER
    }

    public static ROM_TYPE getRomType() {
        // A null manufacturer becomes "", so every check fails and OTHER is returned.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (maker.contains("xiaomi")) {
            return ROM_TYPE.MIUI;
        }
        if (maker.contains("huawei") || maker.contains("honor")) {
            return ROM_TYPE.EMUI;
        }
        if (maker.contains("meizu")) {
            return ROM_TYPE.FLYME;
        }
        return ROM_TYPE.OTHER;
    }
}
