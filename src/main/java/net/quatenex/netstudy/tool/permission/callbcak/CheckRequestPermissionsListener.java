/*
 * Outcome of a permission request: either all permissions granted, or the ones still refused.
 */
package net.quatenex.netstudy.tool.permission.callbcak;

import net.quatenex.netstudy.tool.permission.bean.Permission;

public interface CheckRequestPermissionsListener {

    void onAllPermissionOk(Permission[] allPermissions);

    void onPermissionDenied(Permission[] refusedPermissions);
}
