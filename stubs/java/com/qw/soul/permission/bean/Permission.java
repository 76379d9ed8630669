// Stand-in for the SoulPermission library (com.qw.soul.permission), written from this project's calls.
package com.qw.soul.permission.bean;

import android.Manifest;
import android.content.pm.PackageManager;

import com.qw.soul.R;

/**
 * One runtime permission by its manifest name, with whether it is granted.
 */
public class Permission {
    public final String permissionName;
    public final int grantResult;

    public Permission(String permissionName, int grantResult) {
        this.permissionName = permissionName;
        this.grantResult = grantResult;
    }

    public boolean isGranted() {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    /** The string resource naming this permission's group to the user. */
    public int getPermissionNameDesc() {
        switch (permissionName) {
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return R.string.permission_calender;
            case Manifest.permission.CALL_PHONE:
                return R.string.permission_call;
            case Manifest.permission.CAMERA:
                return R.string.permission_camera;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                return R.string.permission_contact;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return R.string.permission_location;
            case Manifest.permission.RECORD_AUDIO:
                return R.string.permission_microphone;
            case Manifest.permission.READ_PHONE_STATE:
                return R.string.permission_phone_status;
            case Manifest.permission.BODY_SENSORS:
                return R.string.permission_sensor;
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
                return R.string.permission_sms;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return R.string.permission_storage;
            default:
                return R.string.permission_undefined;
        }
    }
}
