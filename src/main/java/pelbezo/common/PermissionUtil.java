/*
 * Wraps Android runtime permission work for storage, phone state, microphone and camera.
 * requestPermissions builds a permission list from the app mode reported by iMeetingApp and
 * narrows it with findDeniedPermissions. It then either asks the system or answers the callback at
 * once. Camera and microphone access are also probed by actually opening the hardware. The
 * outcomes sit in static fields read through the getters, and resetAVPermissionsCheckData lets the
 * next probe run again. All state is static and shared by every caller.
 */
package pelbezo.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

import pelbezo.imeeting.iMeetingApp;

public class PermissionUtil {

    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;// 允许
    public static final int PERMISSION_DENIED = PackageManager.PERMISSION_DENIED;// 拒绝
    public static final String PERMISSIONS_PHONE = Manifest.permission.READ_PHONE_STATE;                //设备识别码
    public static final String PERMISSIONS_STORAGE_READ = Manifest.permission.READ_EXTERNAL_STORAGE; //读取缓存
    public static final String PERMISSIONS_STORAGE_WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE; //写入缓存
    public static final String PERMISSIONS_CAMERA = Manifest.permission.CAMERA; //相机
    public static final String PERMISSIONS_AUDIO = Manifest.permission.RECORD_AUDIO; //语音

    private static PermissionUtil permissionUtil;
    public static PermissionCallBack sPermissionCallBack;
    private static List<String> mListPermissions;
    private static boolean m_bCameraPermissionChecked = false;
    private static boolean m_bCameraPermissionResult = false;// activity重开的时候用
    /**
     * Time of the last mic probe that got through both start and release; it stays unchanged when
     * the probe throws, so a failed probe does not start the 3000 wait.
     */
    private static long m_ullLastCheckMicPermissionTime = 0;
    /**
     * Longest start or release duration from the last mic probe; once it is above 1500, every
     * later probe is skipped until resetAVPermissionsCheckData clears it.
     */
    private static long m_ullLastConfirmMicPermissionCost = 0;
    /**
     * Starts true, so getMicPermissionResult reports granted before any probe has run.
     */
    private static boolean m_bMicPermissionResult = true;// activity重开的时候用
    public static boolean isAndroidMOrLater() {
        boolean bisAndroidMOrLater;
        // Android版本是否大于6.0
        bisAndroidMOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        return bisAndroidMOrLater;
    }
    
    @TargetApi(23)
    public static List<String> findDeniedPermissions(Activity activity,
                                                     List<String> permission) {
        // Keeps the input order and any duplicates; the list is empty when everything is already
        // granted.
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permission) {
            if (activity.checkSelfPermission(perm)
                    != PERMISSION_GRANTED) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * Returns true only when a system request was started; that result arrives later, and callBack
     * is kept in sPermissionCallBack for it because this class does not call it in that case.
     */
    @TargetApi(23)
    public static boolean requestPermissions(Activity activity, boolean bTemporarilyDropDevicePermission, int requestCode, PermissionCallBack callBack) {
        if (activity == null) {
            return false;
        }
        // 请求权限数组
        mListPermissions = new ArrayList<String>();
        // 如下是基础模块中需要用到的权限，请应用对应用户，加入
        mListPermissions.add(PERMISSIONS_STORAGE_READ);
        mListPermissions.add(PERMISSIONS_STORAGE_WRITE);
        // 如果该变量为真，则不申请与设备相关的权限
        if (!bTemporarilyDropDevicePermission) {
            // WrfPlayer mode adds only phone state; iMeeting mode adds phone state, audio and
            // camera; any other mode asks for storage alone.
            if (iMeetingApp.getInstance().isWrfPlayerMode()) {
                mListPermissions.add(PERMISSIONS_PHONE);
            } else if (iMeetingApp.getInstance().isIMeetingMode()) {
                mListPermissions.add(PERMISSIONS_PHONE);
                mListPermissions.add(PERMISSIONS_AUDIO);
                mListPermissions.add(PERMISSIONS_CAMERA);
            }
        }
        // Before Android 6.0 permissions are granted at install, so this returns false without
        // calling the callback.
        if (!isAndroidMOrLater()) {
            return false;
        }
        // 只请求尚未拥有的权限
        mListPermissions = findDeniedPermissions(activity, mListPermissions);

        if (mListPermissions != null && mListPermissions.size() > 0) {
            // 申请对应权限
            sPermissionCallBack = callBack;
            activity.requestPermissions(mListPermissions.toArray(new String[mListPermissions.size()]), requestCode);//传入要请求的权限数组、请求码（可以初始化为0）
            return true;
        } else {
            // Reached only when nothing is denied, so both arrays have length zero and the
            // callback gets empty results synchronously.
            String[] listAchievPermissions = new String[mListPermissions.size()];
            int[] listAchievPermissionsResult = new int[mListPermissions.size()];
            for (int nIdx = 0; nIdx < mListPermissions.size(); ++nIdx) {
                listAchievPermissions[nIdx] = mListPermissions.get(nIdx);
                listAchievPermissionsResult[nIdx] = 0;
            }
            callBack.onRequestPermissionsResult(requestCode, listAchievPermissions, listAchievPermissionsResult);
            return false;
        }
    }

    public static boolean checkOnePermission(Activity activity, String perm) {
        boolean bGranted = true;
        try {// 兼容方法出错时视为已授权
            int nSupportPermission = ActivityCompat.checkSelfPermission(activity, perm);
            int nCompatPermission = PermissionChecker.checkSelfPermission(activity, perm);
            // Both checks must report granted; PermissionChecker also reports app-op denials that
            // the plain check does not.
            if (nSupportPermission != PackageManager.PERMISSION_GRANTED || nCompatPermission != PackageManager.PERMISSION_GRANTED) {
                bGranted = false;
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bGranted;
    }

    /**
     * Only write access is checked, not read access.
     */
    public static boolean checkSDStoragePermission(Activity activity) {
        return checkOnePermission(activity, PermissionUtil.PERMISSIONS_STORAGE_WRITE);
    }

    /**
     * Opening the camera and writing its own parameters back throws when access is refused or the
     * camera is held elsewhere, so reaching the flag assignment stands for a usable camera.
     */
    public static void checkCameraPermission() {
        Camera camera = null;
        boolean bHasAvailableCamera = false;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            bHasAvailableCamera = true;
        } catch (RuntimeException e) {

        } catch (Exception e) {

        }
        // If the default camera failed, camera 0 is tried; a camera that opened before
        // setParameters threw is released first so the second open is not blocked.
        if (!bHasAvailableCamera) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            try {
                camera = Camera.open(0);
                camera.setParameters(camera.getParameters());
                bHasAvailableCamera = true;
            } catch (RuntimeException e) {

            } catch (Exception e) {

            }
        }
        if (camera != null) {
            camera.release();
        }
        // Written on every call, so a later failure overwrites an earlier true.
        m_bCameraPermissionResult = bHasAvailableCamera;
        m_bCameraPermissionChecked = true;
    }

    public static boolean getCameraPermissionResult() {
        return m_bCameraPermissionResult;
    }

    /**
     * The stored results are left alone, so the getters keep returning the last outcome until the
     * next probe runs.
     */
    public static void resetAVPermissionsCheckData() {
        m_bCameraPermissionChecked = false;
        m_ullLastCheckMicPermissionTime = 0;
        m_ullLastConfirmMicPermissionCost = 0;
    }

    public static boolean isCameraPermissionChecked() {
        return m_bCameraPermissionChecked;
    }

    public static void checkMicPermission() {
        // Skips the probe when the last completed one was less than 3000 VPUtils.timeGetTime64
        // units ago.
        if (VPUtils.timeGetTime64() - m_ullLastCheckMicPermissionTime < 3000) {
            return;
        }
        // A single-pass block; the release after the catch frees a record left open by an
        // exception.
        do {
            AudioRecord record = null;
            try {
                if (m_ullLastConfirmMicPermissionCost > 1500) {
                    return;
                }
                // 单声道、16位PCM
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, 22050, 2, 2, AudioRecord.getMinBufferSize(22050, 2, 2));
                long t = VPUtils.timeGetTime64();
                record.startRecording();
                m_ullLastConfirmMicPermissionCost = VPUtils.timeGetTime64() - t;

                if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    m_bMicPermissionResult = true;
                } else {
                    m_bMicPermissionResult = false;
                }

                t = VPUtils.timeGetTime64();
                record.release();
                // The cost kept is the larger of the start and release times, e.g. 200 to start
                // and 1600 to release keeps 1600, which blocks every later probe.
                m_ullLastConfirmMicPermissionCost = Math.max(m_ullLastConfirmMicPermissionCost, VPUtils.timeGetTime64() - t);
                // Cleared so the release below the catch does not run a second time on success.
                record = null;
                m_ullLastCheckMicPermissionTime = VPUtils.timeGetTime64();
            } catch (Exception e) {
                m_bMicPermissionResult = false;
            }
            if (record != null) {
                record.release();
            }
        } while (false);
    }

    public static boolean getMicPermissionResult() {
        return m_bMicPermissionResult;
    }

    /**
     * Receives the same request code, permission names and grant results as
     * Activity.onRequestPermissionsResult.
     */
    public interface PermissionCallBack {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);//重写这个函数
    }
}
