/*
 * Wraps one permission name string, such as Manifest.permission.CALL_PHONE.
 */
package net.quatenex.netstudy.tool.permission.bean;

public class Permission {

    public String permissionName;

    public Permission(String permissionName) {
        this.permissionName = permissionName;
    }
}
