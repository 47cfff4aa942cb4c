/*
 * The Permission objects of one request, made by build with one per name, in order and with
 * duplicates kept. An empty name list gives an empty array, which SoulPermission reports as all
 * granted.
 */
package net.quatenex.netstudy.tool.permission.bean;

/**
 * The permissions of one request.
 */
public class Permissions {

    private final Permission[] permissions;

    private Permissions(Permission[] permissions) {
        this.permissions = permissions;
    }

    public static Permissions build(String... names) {
        Permission[] permissions = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            permissions[i] = new Permission(names[i]);
        }
        return new Permissions(permissions);
    }

    public Permission[] getPermissions() {
        return permissions;
    }
}
