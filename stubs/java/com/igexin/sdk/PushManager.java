// Stand-in for the Getui push SDK (com.igexin.sdk), written from this project's calls.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

/**
 * Starts push. No push server is reached here: it keeps the context and the service classes the
 * app names, and no message ever arrives.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends Service> pushService;
    private Class<? extends Service> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
        GTServiceManager.context = context.getApplicationContext();
        pushService = serviceClass;
    }

    public void registerPushIntentService(Context context, Class<? extends Service> serviceClass) {
        intentService = serviceClass;
    }
}
