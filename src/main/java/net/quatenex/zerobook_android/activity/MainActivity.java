/*
 * Shows a splash screen with a five-second countdown that leads to the center page, which is
 * opened by PageUtil.startCenterActivity. onCreate binds the views and, only when this activity is
 * the task root, calls initUI, which arms both a delayed runnable and a click on the countdown
 * view; either path stops the countdown, opens the center page and finishes. onPause stops the
 * countdown and clears handler messages, so a splash sent to the background never fires its timer,
 * and the next onResume jumps straight to the center page instead.
 */
package net.quatenex.zerobook_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.quatenex.zerobook.common.component.progress.CountdownProgressView;
import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.utils.AppStatusManager;
import net.quatenex.zerobook_android.util.ActivityUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.TaskUtil;

/**
 * 首页（此Activity用于启动画面）
 *
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    @BindView(R.id.guid_viewpage)
    ViewPager viewPager;
    @BindView(R.id.guid_indicator)
    LinearLayout indicatorLayout;
    @BindView(R.id.iv_advertisement)
    ImageView ivAdvertisement;
    @BindView(R.id.countdownProgressView)
    CountdownProgressView countdownProgressView;
    @BindView(R.id.ad_rl)
    RelativeLayout adRl;

    /**
     * Starts true so the resume right after onCreate does nothing; onPause clears it, so any later
     * resume leaves the splash.
     */
    private boolean isForeground = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStatusManager.getInstance().setAppStatus(0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zb_main_welcome);
        ButterKnife.bind(this);
        // When this activity is not the root of its task, the splash closes at once without
        // starting tasks or the timer.
        if (!isTaskRoot()) {
            this.finish();
            return;
        }
        TaskUtil.startAync();
        initUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        if (countdownProgressView != null){
            countdownProgressView.stop();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isForeground) {
            // Marks the app as used and skips the rest of the countdown, since onPause already
            // cancelled the timer.
            DataUtil.setData("not_first_use", "true");
            PageUtil.startCenterActivity(this, 0);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        countdownProgressView.stop();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initUI(){
        viewPager.setVisibility(View.GONE);
        indicatorLayout.setVisibility(View.GONE);
        adRl.setVisibility(View.VISIBLE);
        // Looks up the same id as the bound field; this final local is the one the runnable and
        // the listener capture.
        final CountdownProgressView countdownProgressView = (CountdownProgressView) this.findViewById(R.id.countdownProgressView);
        countdownProgressView.setTimeMillis(5000L);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                countdownProgressView.stop();
                PageUtil.startCenterActivity(MainActivity.this, 0);
                MainActivity.this.finish();
            }
        };
        countdownProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownProgressView.stop();
                // Cancels the pending timed runnable so the center page is not opened a second
                // time when the delay ends.
                handler.removeCallbacks(runnable);
                PageUtil.startCenterActivity(MainActivity.this, 0);
                MainActivity.this.finish();
            }
        });
        countdownProgressView.start();
        // The 5000 ms delay matches the countdown length set above, so the jump happens as the
        // countdown finishes.
        postDelayed(runnable, 5000);
    }

    public void enter(View view){
        PageUtil.startCenterActivity(this, 0);
        DataUtil.setData("not_first_use", "true");
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passes the same value 3 that startActivityForResult uses.
        ActivityUtil.finish(this, 3);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        ActivityUtil.startActivityForResult(this, 3);
    }
}
