/*
 * Decides whether the device screen has a cutout by trying several vendor-specific probes and the
 * platform cutout API in turn. Most probes reach hidden or vendor classes through reflection.
 * Those probes turn a missing class or method, or a failed call, into a negative answer instead of
 * an exception. hasNotchScreen combines the probes. isNotchAtAndroidP can also defer to the vendor
 * probes on devices that Rom identifies as one of the listed vendor ROMs.
 */
package pelbezo.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 工具类用于全面屏手机判断
 *
 */
@SuppressLint("NewApi")
public class ScreenUtils {

    /**
     * Passed as the feature id to the reflective feature query in hasNotchAtVivo.
     */
    public static final int VIVO_NOTCH = 0x00000020;// 是否有刘海

    public static final int VIVO_FILLET = 0x00000008;// 是否有圆角

    /**
     * 判断是否有刘海 主板厂商来判断
     */
    public static boolean hasNotchScreen(Activity activity) {

        // Short-circuits on the first probe that answers true; the platform check runs last,
        // without vendor deferral.
        return isNotchAtXiaoMi(activity) || hasNotchAtHuawei(activity)
                || hasNotchAtOPPO(activity) || hasNotchAtVivo(activity)
                || isNotchAtAndroidP(activity, false);
    }

    /**
     * 判断是否是刘海 安卓原生9.0来判断
     *
     * @param isManufacturerJudgement 是否需要主板厂商再次判断
     */
    public static boolean isNotchAtAndroidP(Activity activity, boolean isManufacturerJudgement) {
        View decorView = activity.getWindow().getDecorView();
        // Below API 28 the cutout API does not exist, so the method returns false without
        // reflection.
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                ClassLoader c = activity.getClassLoader();
                Class win = c.loadClass("android.view.DisplayCutout");
                Class<?> windowInsets = c.loadClass("android.view.WindowInsets");
                // Walks getRootWindowInsets, then getDisplayCutout, then getBoundingRects by
                // reflection; a null at either of the first two steps, or an empty rectangle list,
                // falls through to false.
                Method getRootWindowInsets = decorView.getClass().getMethod("getRootWindowInsets");
                Object invoke = getRootWindowInsets.invoke(decorView);
                if (null != invoke) {
                    Method getDisplayCutout = windowInsets.getMethod("getDisplayCutout");
                    Object invoke2 = getDisplayCutout.invoke(invoke);
                    if (null != invoke2) {
                        Method getBoundingRects = win.getMethod("getBoundingRects");
                        List<Rect> rects = (List<Rect>) getBoundingRects.invoke(invoke2);
                        if (null != rects && rects.size() > 0) {
                            // With the flag set, a cutout found on a device that Rom reports as
                            // one of these vendor ROMs is answered false, leaving such devices to
                            // their own probes.
                            if (isManufacturerJudgement) {
                                if (Rom.isEmui() || Rom.isMiui() || Rom.isOppo() || Rom.isOnePlus() || Rom.isVivo()) {
                                    return false;
                                } else {
                                    return true;
                                }
                            } else {
                                return true;
                            }
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any caught exception also ends here as false.
        return false;

    }

    /**
     * 判断是否刘海  小米厂商来判断
     */
    public static boolean isNotchAtXiaoMi(Activity activity) {
        // The property read returns 0 unless Rom.isMiui holds, so this is true only when the
        // property is exactly 1.
        int result = getInt("ro.miui.notch", activity);
        return result == 1;
    }

    public static int getInt(String key, Context context) {
        int result = 0;
        if (Rom.isMiui()) {
            try {
                ClassLoader classLoader = context.getClassLoader();
                @SuppressWarnings("rawtypes")
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                //参数类型
                @SuppressWarnings("rawtypes")
                Class[] paramTypes = new Class[2];
                paramTypes[0] = String.class;
                paramTypes[1] = int.class;
                // Looks up the static getInt(String, int); the second argument, 0, is the value
                // returned for a missing key.
                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = new Object[2];
                params[0] = new String(key);
                params[1] = new Integer(0);
                result = (Integer) getInt.invoke(SystemProperties, params);
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * 判断是否刘海  华为厂商来判断
     */
    public static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Static method, so the class object passed as receiver is ignored; a null result
            // would fail the Boolean unboxing and be caught.
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally means every outcome, including throwables not caught above,
            // yields ret: false unless the call already succeeded.
            return ret;
        }
    }

    public static int[] getNotchSizeAtHuawei(Context context) {
        // Stays this two-element zero array when the vendor class or method is missing or the call
        // fails.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return ret;
        }
    }

    /**
     * 华为刘海展示开关
     */
    public static int isNotchSwitchOpenAtHuawei(Context context) {
        // Returns the raw setting value, or 0 when the setting is absent.
        return Settings.Secure.getInt(context.getContentResolver(),
                "display_notch_status", 0);
    }

    /**
     * 判断是否刘海  VIVO厂商来判断
     */
    public static boolean hasNotchAtVivo(Context context) {

        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // Same static call and finally pattern as the probe above, so any failure returns
            // false.
            ret = (Boolean) get.invoke(ftFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return ret;
        }
    }

    /**
     * 判断是否刘海  OPPO厂商来判断
     */
    public static boolean hasNotchAtOPPO(Context context) {
        // Checks a declared system feature instead of using reflection, so it needs no error
        // handling and is false wherever the feature is not declared.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
