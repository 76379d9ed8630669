// Stand-in for the QR-code scanner library (com.zalrelio.qrcodescanner), written from this project's calls.
package com.zalrelio.qrcodescanner.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

/**
 * The scanner screen a subclass lays out: it keeps the scan range, the laser and its animation,
 * and a viewfinder layer over the content. The camera and its decoder are a device that is not here,
 * so nothing is decoded by itself. As in the library, the decoder hands a decoded text to the
 * activity's handler as a DECODE_SUCCEEDED message; the handler passes it to handlerResult and takes
 * no further result until restartPreviewAfterDelay. The activity answers RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
    /** What a decoded result's message is; its obj is the decoded text. */
    public static final int DECODE_SUCCEEDED = 1;
    private static final int RESTART_PREVIEW = 2;

    protected View mScanRange;
    protected View mScanLaser;
    private ObjectAnimator mScanLaserAnimator;
    private View mViewfinderView;
    private boolean mPreviewing = true;
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DECODE_SUCCEEDED && mPreviewing) {
                mPreviewing = false;
                handlerResult(String.valueOf(msg.obj));
            } else if (msg.what == RESTART_PREVIEW) {
                mPreviewing = true;
            }
        }
    };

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

    /** Takes decoded results again after delayMs. */
    public void restartPreviewAfterDelay(long delayMs) {
        mHandler.sendEmptyMessageDelayed(RESTART_PREVIEW, delayMs);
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
