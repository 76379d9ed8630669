// Stand-in for the SoulPermission library (com.qw.soul.permission), written from this project's calls.
package com.qw.soul.permission.bean;

/**
 * The permissions of one check-and-request call, by manifest name.
 */
public class Permissions {
    private final String[] names;

    private Permissions(String[] names) {
        this.names = names;
    }

    public static Permissions build(String... names) {
        return new Permissions(names.clone());
    }

    public static Permissions build(Permission... permissions) {
        String[] names = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            names[i] = permissions[i].permissionName;
        }
        return new Permissions(names);
    }

    public String[] getPermissionsString() {
        return names.clone();
    }
}
