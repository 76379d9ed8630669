package net.quatenex.zerobook_android.business.utils;

/**
 * Tells whether the app went through its splash screen in this process. The status starts at 1
 * (a screen restored after the process was killed); MainActivity sets 0, and BaseActivity sends
 * any screen created while it is still 1 back to MainActivity.
 */
public class AppStatusManager {

    private static AppStatusManager mInstance;
    private int appStatus = 1;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        synchronized (AppStatusManager.class) {
            if (mInstance == null) {
                mInstance = new AppStatusManager();
            }
        }
        return mInstance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
