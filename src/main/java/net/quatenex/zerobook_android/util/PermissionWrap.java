/*
 * Groups Android runtime permissions by feature and requests them through SoulPermission,
 * reporting the outcome to a PermissionsCallback. Every feature method passes its fixed list of
 * permission names to the String overload of requestPermission, which checks them and asks for
 * them in one batch. The listener maps the library's onAllPermissionOk to onGranted and
 * onPermissionDenied to onDenied. Neither callback receives the permission arrays, so a caller
 * asking for a multi-permission group cannot tell which ones were refused.
 */
package net.quatenex.zerobook_android.util;

import android.Manifest;

import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import net.quatenex.zerobook_android.listener.PermissionsCallback;

/**
 * 权限操作帮助类
 */
public class PermissionWrap {

    /**
     * 日历所需要权限
     * @param permissionsCallback 权限回调
     */
    public static void requestCalendar(PermissionsCallback permissionsCallback) {
        // Both calendar permissions go out in one request and share a single callback outcome.
        requestPermission(permissionsCallback, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
    }

    /**
     * 照相机所需要的权限
     */
    public static void requestCamera(PermissionsCallback permissionsCallback) {
        requestPermission(permissionsCallback, Manifest.permission.CAMERA);
    }

    /**
     * 联系人所需要的权限
     * @param permissionsCallback 权限回调
     */
    public static void requestContacts(PermissionsCallback permissionsCallback) {
        // Reading and writing contacts are asked together with GET_ACCOUNTS, three permissions in
        // one request.
        requestPermission(permissionsCallback, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
    }

    /**
     * 位置所需要的权限
     * @param permissionsCallback 权限回调
     */
    public static void requestLocation(PermissionsCallback permissionsCallback) {
        // Fine and coarse location are requested together.
        requestPermission(permissionsCallback, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 麦克风所需要的权限
     * @param permissionsCallback 权限回调
     */
    public static void requestMicrophone(PermissionsCallback permissionsCallback) {
        requestPermission(permissionsCallback, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 手机所需要的权限
     * @param permissionsCallback 权限回调
     */
    public static void requestPhone(PermissionsCallback permissionsCallback) {
        // The phone group asks for seven permissions in one request, including the call-log and
        // outgoing-call ones, so onGranted depends on the library's all-ok result for all seven.
        requestPermission(permissionsCallback, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ADD_VOICEMAIL,
                Manifest.permission.USE_SIP, Manifest.permission.PROCESS_OUTGOING_CALLS);
    }

    /**
     * 传感器所需要的权限
     * @param permissionsCallback 权限回调
     */
    public static void requestSensors(PermissionsCallback permissionsCallback) {
        requestPermission(permissionsCallback, Manifest.permission.BODY_SENSORS);
    }

    /**
     * 短信所需要的权限
     * @param permissionsCallback 权限回调
     */
    public static void requestSMS(PermissionsCallback permissionsCallback) {
        // Five SMS and MMS related permissions are asked for in one request.
        requestPermission(permissionsCallback, Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS);
    }

    /**
     * 读取外部内存跟写入外部内存
     * @param permissionsCallback 权限回调
     */
    public static void requestStorage(PermissionsCallback permissionsCallback) {
        // Read and write external storage are requested together.
        requestPermission(permissionsCallback, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 发送电话所需要的权限
     * @param permissionsCallback 权限回调
     */
    public static void requestCall(PermissionsCallback permissionsCallback) {
        // CALL_PHONE alone, which is also part of the requestPhone group.
        requestPermission(permissionsCallback, Manifest.permission.CALL_PHONE);
    }

    /**
     * 照相机 读写外部内存权限
     * @param permissionsCallback 权限回调
     */
    public static void requestCameraAndStorage(PermissionsCallback permissionsCallback) {
        // Combines the camera permission with both storage permissions, the union of requestCamera
        // and requestStorage, in a single request.
        requestPermission(permissionsCallback, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 请求权限
     * @param callBack  权限回调
     * @param permissions 权限
     */
    public static void requestPermission(final PermissionsCallback callBack, Permission... permissions) {
        // Takes ready-made Permission objects and otherwise matches the String overload below.
        // callBack must not be null, because it is dereferenced inside the listener when the
        // result arrives.
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(permissions),
                new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                callBack.onGranted();
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                callBack.onDenied();
            }
        });
    }

    /**
     * 请求权限
     * @param callBack  权限回调
     * @param permissions 权限
     */
    public static void requestPermission(final PermissionsCallback callBack, String... permissions) {
        // Permission names are wrapped by Permissions.build. The arrays the library passes back
        // are not forwarded, so callers see only onGranted or onDenied.
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(permissions),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        callBack.onGranted();
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        callBack.onDenied();
                    }
                });
    }

    /**
     * 跳到权限设置界面
     */
    public static void goApplicationSettings() {
        // Delegates to SoulPermission to open this app's system settings screen.
        SoulPermission.getInstance().goApplicationSettings();
    }
}
