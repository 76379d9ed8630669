/*
 * Keeps an empty, unbound service running for the push process; it does no work of its own.
 */
package net.quatenex.zerobook.common.business.service.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推的推送服务进程入口，由PushManager.initialize启动；保持常驻
 */
public class GeTuiPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
