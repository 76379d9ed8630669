/*
 * Callback pair that reports whether a requested permission was granted or denied.
 */
package net.quatenex.zerobook_android.listener;

public interface PermissionsCallback {
    void onGranted();
    void onDenied();
}
