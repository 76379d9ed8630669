/*
 * Static helpers for UI work that resolve the application context through ContextUtil. They cover
 * dp, sp and px conversion from the current DisplayMetrics, resource lookups and layout inflation,
 * and posting work to one Handler shared on the main looper. setCustomDensity rewrites the density
 * fields of both the application's and an activity's DisplayMetrics. Because the conversion
 * helpers read those same metrics, they return results scaled to the 375-wide design after that
 * call.
 */
package net.quatenex.zerobook_android.business.utils;

import android.app.Activity;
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

import net.quatenex.zerobook.common.util.ContextUtil;

public class UIUtil {

    /**
     * Every helper below that takes no Context goes through this application context.
     */
    public static Context getContext() {
        return ContextUtil.getContext();
    }

    /**
     * dp转px
     *
     * @param dp dp
     * @return int
     */
    public static int dip2px(int dp) {
        Resources resources = getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Adding 0.5 and then truncating rounds to the nearest pixel for positive values; for
        // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    /**
     * dp转px
     *
     * @param dp dp
     * @return int
     */
    public static int dip2px(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    /**
     * dp转px
     *
     * @param dp dp
     * @return int
     */
    public static int dip2px(float dp) {
        Resources resources = getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    /**
     * px转dp
     *
     * @param px px
     * @return int
     */
    public static int px2dip(int px) {
        Resources resources = getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // The inverse rounding: 28px at density 2.75 gives 10.18 + 0.5, which truncates to 10.
        return (int) ((px / displayMetrics.density) + 0.5f);
    }

    /**
     * sp转为px
     *
     * @param sp sp
     * @return int
     */
    public static int sp2px(int sp) {
        // Uses scaledDensity so the result follows the font scale held in the metrics; after
        // setCustomDensity, that scale equals the width-based density.
        float spv = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * spv + 0.5f);
    }

    /**
     * px转为sp
     *
     * @param px px
     * @return int
     */
    public static int px2sp(int px) {
        float spv = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) ((px / spv) + 0.5f);
    }

    /**
     * Inflates with a null parent, so layout params from the root element are not applied until
     * the view is added to a parent.
     */
    public static View inflate(int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }


    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    public static int getDimens(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    public static ColorStateList getColorStateList(int resId) {
        return getResources().getColorStateList(resId);
    }

    /**
     * Created once when the class loads and bound to the main looper, so callbacks posted from any
     * thread run on the UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the shared Handler bound to the main looper.
     */
    public static Handler getHandler() {
        return sHandler;
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        // Returns false when the runnable could not be queued, for example when the looper is
        // quitting.
        return getHandler().postDelayed(runnable, delayMillis);
    }

    public static boolean post(Runnable runnable) {
        return getHandler().post(runnable);
    }

    public static void removeCallbacks(Runnable runnable) {
        getHandler().removeCallbacks(runnable);
    }

    public static boolean isRunInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * On the main thread the runnable runs synchronously before this returns; from any other
     * thread it is queued and runs later.
     */
    public static void runInMainThread(Runnable runnable) {
        if (isRunInMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * 屏幕适配，按 375 的设计宽度重写 density
     */
    public static void setCustomDensity(Activity activity, Application application) {
        // The font scale is fixed at 1.0, so scaled density equals the density and the system
        // font-size setting is not applied.
        float[] fontScales = {1.0f};
        final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();

        //屏幕宽度/375
        final float targetDensity = appDisplayMetrics.widthPixels / 375f;
        final float targetScaledDensity = fontScales[0] / 1.0f * targetDensity;
        // Converts to dpi using the 160 baseline; a 1080-pixel-wide screen gives 1080/375 = 2.88
        // and densityDpi (int)460.8 = 460.
        final int targetDensityDpi = (int) (targetDensity * 160);

        // Overwrites the shared metrics in place, so only dimensions resolved after this call use
        // the new scale; views inflated earlier keep their old pixel sizes.
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        // The activity's resources are set to the same values so that lookups through either
        // context resolve dp and sp alike.
        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;

        Log.e("BaseActivity", "===setCustomDensity===============================");
        Log.e("BaseActivity", "widthPixels = " + appDisplayMetrics.widthPixels);
        Log.e("BaseActivity", "targetDensity = " + targetDensity);
        Log.e("BaseActivity", "targetScaledDensity = " + targetScaledDensity);
        Log.e("BaseActivity", "targetDensityDpi = " + targetDensityDpi);
    }

    public static void setDefaultDensity(Context context) {
        context.getResources().getConfiguration();
    }
}
