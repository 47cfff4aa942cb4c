/*
 * Short entry points that ask for one runtime permission, call phone or write external storage,
 * each through SoulPermission.request on the given activity. The listener outcome becomes a
 * CommonCallBack call: "ok" when everything is granted and "fail" when something is refused, with
 * null as the second argument.
 */
package net.quatenex.netstudy.tool.permission;

import android.Manifest;
import android.app.Activity;

import net.quatenex.netstudy.tool.interfaces.CommonCallBack;
import net.quatenex.netstudy.tool.permission.bean.Permission;
import net.quatenex.netstudy.tool.permission.bean.Permissions;
import net.quatenex.netstudy.tool.permission.callbcak.CheckRequestPermissionsListener;

/**
 * Asks for one group of permissions; the callback gets "ok" when granted, "fail" when refused.
 */
public class PermissionUtil {

    public static void phonePermission(Activity activity, CommonCallBack callBack) {
        request(activity, callBack, Manifest.permission.CALL_PHONE);
    }

    public static void storagePermission(Activity activity, CommonCallBack callBack) {
        request(activity, callBack, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * If the permission is already granted, the callback runs at once with "ok" and no dialog is
     * shown.
     */
    private static void request(Activity activity, CommonCallBack callBack, String... names) {
        SoulPermission.getInstance().request(activity, Permissions.build(names), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                callBack.back("ok", null);
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                callBack.back("fail", null);
            }
        });
    }
}
