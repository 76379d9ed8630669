/*
 * Application subclass that sets up the app's libraries and answers the configuration hooks its
 * base class ContextUtil declares. A static initializer installs default refresh header and footer
 * factories for SmartRefreshLayout before any instance exists. attachBaseContext installs
 * MultiDex; onCreate then starts crash handling, registers this context, creates the main-thread
 * Handler and initializes xUtils, MobSDK, the WeChat open SDK and SoulPermission. The URL and page
 * hooks delegate to ZerobookUtil, and a static key-to-Activity map lets other code finish a given
 * activity later.
 */
package net.quatenex.zerobook_android.application;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.webkit.WebView;

import com.mob.MobSDK;
import com.qw.soul.permission.SoulPermission;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.zerobook.common.business.manager.VersionManager;
import net.quatenex.zerobook.common.business.service.CrashHandlerService;
import net.quatenex.zerobook.common.business.view.BaseWebView;
import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.PracticeTempData;
import net.quatenex.zerobook_android.business.utils.ActivityManage;
import net.quatenex.zerobook_android.helper.DbHelper;
import net.quatenex.zerobook_android.js.WebAppInterface;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.xutils.x;

public class ZerobookApplication extends ContextUtil {

    private static final String TAG = "Application";
    /**
     * Cache for getAppIdentification; null until its first call.
     */
    String appIdentification = null;
    /**
     * Set by registToWX during onCreate; getWxApi returns null before that.
     */
    private static IWXAPI mWxApi;
    private static Handler mMainThreadHandler;

    // activities that can be finished later by key
    private static Map<String, Activity> destoryMap = new HashMap<>();

    static {
        // Runs once at class load, before any refresh layout is inflated, so every
        // SmartRefreshLayout gets these header and footer defaults.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, so classes from secondary dex files load before onCreate
        // runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both calls are made only for their side effects; the returned instances are unused.
        CrashHandlerService.getInstance();
        PracticeTempData.getInstance();

        ContextUtil.register(this);
        // onCreate runs on the main thread, so this Handler is bound to the main looper.
        // getMainHandler returns null before this point.
        mMainThreadHandler = new Handler();
        x.Ext.init(this);
        x.Ext.setDebug(false);
        MobSDK.init(this);
        registToWX();
        SoulPermission.init(this);
    }


    /**
     * Creates the WeChat API handle with signature checking off, then registers the same app id
     * with it.
     */
    private void registToWX() {
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        mWxApi.registerApp("YOUR_WX_APP_ID");
    }

    public static IWXAPI getWxApi(){
        return mWxApi;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        DbHelper.getInstance().close();
    }

    @Override
    public String getConfigUrl() {
        return ZerobookUtil.getConfigUrl();
    }

    @Override
    public boolean isSelfUrl(String mUrl) {
        return ZerobookUtil.isZerobookUrl(mUrl);
    }

    @Override
    public String getDefaultPage() {
        return ZerobookUtil.getDefaultPage();
    }

    @Override
    public String getDomain() {
        return ZerobookUtil.getDomain();
    }

    @Override
    public String getAppIdentification() {
        // Built once and then reused; e.g. with local version V, inner version I, SDK_INT 28 and
        // model M the result is zerobook_V_I-device_28_M_zerobook_phone.
        if (appIdentification == null) {
            appIdentification = "zerobook";
            appIdentification += "_" + VersionManager.getLocalVersion();
            appIdentification += "_" + VersionManager.getLocalInnerVersion();

            appIdentification += "-device";
            appIdentification += "_" + Build.VERSION.SDK_INT;
            appIdentification += "_" + Build.MODEL;

            appIdentification += "_zerobook";
            appIdentification += "_phone";
        }
        return appIdentification;
    }

    @Override
    public Object getWebAppInterface(Context context, WebView webView) {
        // The cast requires a BaseWebView; any other WebView type throws ClassCastException.
        return new WebAppInterface(context, (BaseWebView) webView);
    }

    @Override
    public Class<?> getNotifyActivity() {
        return WebActivity.class;
    }

    @Override
    public String getDefaultNotifyUrl() {
        return ZerobookUtil.getPage("/msg/userMessage.htm");
    }

    @Override
    public Activity getCurrentActivity() {
        return ActivityManage.getTopActivity();
    }

    // add, finish, remove and look up entries of destoryMap
    public static void addDestoryActivity(Activity activity,String  key){
        destoryMap.put(key, activity);
    }

    /**
     * Removes the entry before finishing the activity; an unknown key does nothing.
     */
    public static void destoryActivity(String key){
        Activity activity = destoryMap.get(key);
        if(activity != null) {
            destoryMap.remove(key);
            activity.finish();
        }
    }

    public static void removeActivity(String key){
        // A linear scan with the same outcome as destoryMap.remove(key); the break right after
        // remove ends iteration before the changed key set is read again, and on a non-empty map a
        // null key throws NullPointerException.
        for (String mkey : destoryMap.keySet()) {
            if(key.equals(mkey)){
                destoryMap.remove(mkey);
                break;
            }
        }
    }

    public static Activity getActivity(String key){
        // Same result as destoryMap.get(key) for a non-null key; an unknown key returns null.
        for (String mkey : destoryMap.keySet()) {
            if(key.equals(mkey)){
                return destoryMap.get(mkey);
            }
        }
        return null;
    }

    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }

}
