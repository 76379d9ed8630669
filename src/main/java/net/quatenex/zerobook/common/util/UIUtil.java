/*
 * Gives static access to resources, unit conversions and one main-thread Handler, all through the
 * context from ContextUtil. The conversions scale by the current DisplayMetrics density or
 * scaledDensity and round by adding 0.5 before truncating. Posting, delayed posting and removal
 * all go through MAIN_HANDLER, so a Runnable posted earlier can be removed later. setCustomDensity
 * overwrites the density fields of both the application's and a given context's DisplayMetrics,
 * and later conversions that read those metrics use the new values.
 */
package net.quatenex.zerobook.common.util;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

public class UIUtil {

    // 共用的主线程Handler，保证removeCallbacks能移除post的任务
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return ContextUtil.getContext();
    }

    /**
     * For example, density 2.0 and 10 dip give 20.5, truncated to 20. Truncation goes toward zero,
     * so adding 0.5 rounds correctly only for non-negative inputs.
     */
    public static int dip2px(int dip) {
        // 获得手机的像素密度
        float density = getContext().getResources().getDisplayMetrics().density;
        // 四舍五入
        return (int) (dip * density + 0.5f);
    }

    /**
     * For example, 45 px at density 3.0 gives 15.5, truncated to 15.
     */
    public static int px2dip(int px) {
        // 获得手机的像素密度
        float density = getContext().getResources().getDisplayMetrics().density;
        // 像素 / 密度 = 密度相关像素
        return (int) (px / density + 0.5f);
    }

    public static int sp2px(int sp) {
        // 获取屏幕的像素密度
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;

        // scaledDensity includes the user's font scale, so sp sizes follow the system font
        // setting.
        return (int) (sp * scaledDensity + 0.5f);

    }

    public static int px2sp(int px) {
        // 获取屏幕的像素密度
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        // px/sp=scaledDensity
        return (int) (px / scaledDensity + 0.5f);
    }

    public static View inflate(int layoutId) {
        // With a null root, the layout parameters on the layout's root element are not applied
        // until the view is added to a parent.
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * 从资源文件中读取文本
     * @param layoutId
     * @return
     */
    public static String getString(int layoutId) {
        return getResources().getString(layoutId);
    }

    /**
     * 从资源文件中读取文本数组
     * @param layoutId
     * @return
     */
    public static String[] getStringArray(int layoutId) {
        return getResources().getStringArray(layoutId);
    }

    /**
     * 从资源文件中读取尺寸
     * @param layoutId
     * @return
     */
    public static int getDimens(int layoutId) {
        return getResources().getDimensionPixelSize(layoutId);
    }

    /**
     * 从资源文件中读取图片
     * @param layoutId
     * @return
     */
    public static Drawable getDrawable(int layoutId) {
        return getResources().getDrawable(layoutId);
    }

    /**
     * 从资源文件中读取颜色
     * @param layoutId
     * @return
     */
    public static int getColor(int layoutId) {
        return getResources().getColor(layoutId);
    }

    /**
     * 从资源文件中读取颜色
     * @param layoutId
     * @return
     */
    public static ColorStateList getColorStateList(int layoutId) {
        return getResources().getColorStateList(layoutId);
    }

    /**
     * 获取主线程Handler，用于更新UI
     * @return
     */
    public static Handler getHandler() {
        return MAIN_HANDLER;
    }

    /**
     * 在main线程中执行
     * @param r
     * @param delayMillis
     * @return
     */
    public static boolean postDelayed(Runnable r, long delayMillis) {
        return getHandler().postDelayed(r, delayMillis);
    }

    /**
     * 在main线程中执行
     * @param r
     * @return
     */
    public static boolean post(Runnable r) {
        return getHandler().post(r);
    }

    /**
     * 删除main线程中执行的任务
     * @param r
     */
    public static void removeCallbacks(Runnable r) {
        getHandler().removeCallbacks(r);
    }

    /**
     * 是否main线程
     * @return
     */
    public static boolean isRunInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 在Main线程执行
     * @param runnable
     */
    public static void runInMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline and finishes before this call returns; from
        // any other thread it is queued and runs later.
        if (isRunInMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * 输出当前density信息
     * @param context
     */
    public static void setDefaultDensity(Context context) {
        // Only logs the current values at error level and changes nothing.
        final Resources res = context.getResources();
        res.getConfiguration();
        Log.e("BaseActivity", "===setDefaultDensity===============================");
        Log.e("BaseActivity", "fontScale = " + res.getConfiguration().fontScale);
        Log.e("BaseActivity", "density = " + res.getDisplayMetrics().density);
        Log.e("BaseActivity", "scaledDensity = " + res.getDisplayMetrics().scaledDensity);
        Log.e("BaseActivity", "densityDpi = " + res.getDisplayMetrics().densityDpi);
    }

    /**
     * 设置统一density
     * @param context
     */
    public static void setCustomDensity(Context context, Application application) {
        float fontScale = 1;
        final DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        // Scales for a 375-dp-wide design: density becomes widthPixels / 375. A 1080 px width
        // gives 2.88, scaledDensity 2.88 since fontScale is fixed at 1, and densityDpi (int)(160 *
        // 2.88) = 460.
        float targetDensity = displayMetrics.widthPixels / 375.0f;
        float targetScaledDensity = fontScale / 1.0f * targetDensity;
        int targetDensityDpi = (int) (160 * targetDensity);
        displayMetrics.density = targetDensity;
        displayMetrics.scaledDensity = targetScaledDensity;
        displayMetrics.densityDpi = targetDensityDpi;
        // The context's metrics are set as well as the application's, because the two Resources
        // objects can hold separate DisplayMetrics instances.
        final DisplayMetrics displayMetrics2 = context.getResources().getDisplayMetrics();
        displayMetrics2.density = targetDensity;
        displayMetrics2.scaledDensity = targetScaledDensity;
        displayMetrics2.densityDpi = targetDensityDpi;
        Log.e("BaseActivity", "===setCustomDensity===============================");
        Log.e("BaseActivity", "widthPixels = " + displayMetrics.widthPixels);
        Log.e("BaseActivity", "targetDensity = " + targetDensity);
        Log.e("BaseActivity", "targetScaledDensity = " + targetScaledDensity);
        Log.e("BaseActivity", "targetDensityDpi = " + targetDensityDpi);
    }
}
