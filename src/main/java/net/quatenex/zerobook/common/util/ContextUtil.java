/*
 * An abstract Application base that keeps a static app instance and a Handler, so any code can
 * reach the app and run work on the main thread. A subclass must call register in onCreate before
 * getContext, post or isMainThread are used. The abstract methods let the subclass supply domains,
 * pages, activities and the web interface.
 */
package net.quatenex.zerobook.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.List;

public abstract class ContextUtil extends Application {
    protected static ContextUtil instance;
    protected static Handler handler;
    private Boolean isDebug;

    //每次子类继承后onCreate()里都需要调用此方法
    public static void register(ContextUtil context) {
        ContextUtil.instance = context;
        // new Handler() binds to the calling thread's looper, so register has to run on the main
        // thread for post to target that thread.
        ContextUtil.handler = new Handler();
    }

    public static ContextUtil getContext() {
        return instance;
    }

    //一些公共方法
    public static void post(Runnable runnable) {
        // The runnable runs inline when the caller is already on the handler's thread and is
        // queued otherwise. Before register, handler is null and this line throws a
        // NullPointerException.
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == handler.getLooper();
    }

    public boolean isDebug() {
        // The value is computed once from FLAG_DEBUGGABLE and cached. The Boolean stays null until
        // then, and any failure caches false.
        if (isDebug == null) {
            try {
                isDebug = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            } catch (Exception e) {
                isDebug = false;
            }
        }
        return isDebug;
    }

    //是否返回后台
    public boolean isBackground() {
        ActivityManager am = ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE));
        // Only the top task is checked. The result is true when that task's top activity belongs
        // to another package, and false when the list is empty.
        List<ActivityManager.RunningTaskInfo> ar = am.getRunningTasks(1);
        return !ar.isEmpty() && !ar.get(0).topActivity.getPackageName().equals(getContext().getPackageName());
    }


    /**
     * 获取程序的域名
     *
     * @return
     */
    public abstract String getDomain();

    /**
     * 获取配置信息的地址
     *
     * @return
     */
    public abstract String getConfigUrl();

    /**
     * 默认的加载的地址
     *
     * @return
     */
    public abstract String getDefaultPage();

    /**
     * 是否属于系统的域名
     *
     * @param url
     * @return
     */
    public abstract boolean isSelfUrl(String url);

    /**
     * 程序默认的宣讲地址
     *
     * @return
     */
    public abstract String getDefaultNotifyUrl();

    /**
     * 获取当前展示的页面
     *
     * @return
     */
    public abstract Activity getCurrentActivity();

    /**
     * 获取跳转宣讲的页面
     *
     * @return
     */
    public abstract Class<?> getNotifyActivity();

    /**
     * 获取应用标识
     *
     * @return
     */
    public abstract String getAppIdentification();

    /**
     * 获取供WebView中JS调用的接口
     */
    public abstract Object getWebAppInterface(Context context, WebView webView);
}
