// Stand-in for the SoulPermission library (com.qw.soul.permission), written from this project's calls.
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

/**
 * The outcome of checking (and if need be requesting) a group of permissions.
 */
public interface CheckRequestPermissionsListener {
    /** Every permission of the group is granted. */
    void onAllPermissionOk(Permission[] allPermissions);

    /** At least one was refused; these are the refused ones. */
    void onPermissionDenied(Permission[] refusedPermissions);
}
