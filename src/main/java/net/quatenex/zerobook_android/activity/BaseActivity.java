package net.quatenex.zerobook_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import net.quatenex.zerobook.common.util.Util;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.utils.ActivityManage;
import net.quatenex.zerobook_android.business.utils.AppStatusManager;
import net.quatenex.zerobook_android.util.ActivityUtil;

/**
 * Base of the older screens (splash, guide, web pages). A screen created before the splash ran in
 * this process (restored after the process was killed) starts the splash instead and closes; every
 * other screen is kept in ActivityManage while it lives, so the application can name the top one.
 * headerHeight and statusHeight are ready for subclasses that size a header under a transparent
 * status bar once super.onCreate has returned. post and postDelayed run on the main thread
 * through handler, so a subclass can drop pending runnables with it.
 */
public class BaseActivity extends FragmentActivity implements ActivityUtil.HandlerListen {

    /**
     * Bound to the main looper.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 标题栏高度（px）
     */
    protected int headerHeight;
    /**
     * 状态栏高度（px），状态栏不透明时为0
     */
    protected int statusHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerHeight = (int) getResources().getDimension(R.dimen.zb_header_height);
        statusHeight = Util.getStatusHeightIfNeed(this);
        if (AppStatusManager.getInstance().getAppStatus() == 1) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }
        ActivityManage.handleCreate(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManage.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }
}
