/*
 * Reports whether the app currently holds the given runtime permission, using ContextCompat's
 * granted-state check.
 */
package com.selmelia.jyt.tool.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionManager {
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
