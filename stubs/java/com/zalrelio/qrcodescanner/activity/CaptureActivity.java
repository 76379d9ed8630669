// Stand-in for the QR-code scanner library (com.zalrelio.qrcodescanner), written from this project's calls.
package com.zalrelio.qrcodescanner.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * The scanner screen a subclass lays out: it keeps the scan range, the laser and its animation,
 * and a viewfinder layer over the content. The camera is a device that is not here, so no code is
 * ever decoded: handlerResult is never called and the activity answers RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
    protected View mScanRange;
    protected View mScanLaser;
    private ObjectAnimator mScanLaserAnimator;
    private View mViewfinderView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
    }

    /** Lays out the subclass's screen and puts the viewfinder layer over it. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mViewfinderView = new View(this);
        ViewGroup content = findViewById(android.R.id.content);
        content.addView(mViewfinderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScanRange(View scanRange) {
        mScanRange = scanRange;
    }

    public void setScanLaser(View scanLaser) {
        mScanLaser = scanLaser;
    }

    public void setScanLaserAnimator(ObjectAnimator animator) {
        if (mScanLaserAnimator != null && mScanLaserAnimator != animator) {
            mScanLaserAnimator.cancel();
        }
        mScanLaserAnimator = animator;
    }

    public View getViewfinderView() {
        return mViewfinderView;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /** Starts the preview again after delayMs; with no camera there is nothing to start. */
    public void restartPreviewAfterDelay(long delayMs) {
    }

    /** Receives a decoded code's text. */
    public void handlerResult(String result) {
    }

    @Override
    protected void onDestroy() {
        if (mScanLaserAnimator != null) {
            mScanLaserAnimator.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
