/*
 * A QR check-in scanner screen built on a capture activity. It sizes the header for the status
 * bar, animates a laser across the scan frame, and passes each decoded code to handlerResult.
 * handlerResult validates the code and sends it to CheckInPresenter, which answers through
 * onRequestSuccess or onRequestFaild. The screen switches among three panels, scanner, loading GIF
 * and result card, and each show helper hides the other two. It also forces a screen density based
 * on a 375-unit-wide design and fixes the font scale at 1.
 */
package net.quatenex.zerobook_android.business.ui.activity.checkIn;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrelio.qrcodescanner.activity.CaptureActivity;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.utils.NetworkUtil;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.util.share.ToastDialog;

/**
 * 签到扫码
 */
public class CheckInActivity extends CaptureActivity implements CheckInContract.View, View.OnClickListener {

    private RelativeLayout scanRange;

    private View scanRemind;

    private LinearLayout mLoading;

    private ImageView mLoadingImage;

    private CheckInPresenter mPresenter;

    private FrameLayout mResultView;

    private FrameLayout mResultImage;

    private Button mResultBt;

    private TextView mResultTitle;

    private TextView mResultRemind;

    /**
     * Set only by showResult; the result button reads it to choose between closing and rescanning.
     */
    private boolean scanSuccess;
    /**
     * Created in onCreate with empty text and reused for every failure message; while it is
     * showing, new scan results are ignored.
     */
    private ToastDialog toastDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_check_in);
        // Returns 0 below KitKat, and the header then keeps its layout height. Otherwise the
        // height becomes the status bar height plus 44dp.
        int statusBarHeight = getStatusHeightIfNeed(this);
        if (statusBarHeight != 0) {
            RelativeLayout headerContent = findViewById(R.id.qrcode_header);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) headerContent.getLayoutParams();
            layoutParams.height = statusBarHeight + UIUtil.dip2px(44);
            headerContent.setLayoutParams(layoutParams);
        }
        findViewById(R.id.qrcode_back).setOnClickListener(this);
        scanRange = findViewById(R.id.qrcode_scan_range);
        setScanRange(scanRange);
        View scanLaser = findViewById(R.id.qrcode_scan_laser);
        setScanLaser(scanLaser);
        // Posted so the scan range has been laid out and has a real height when the runnable reads
        // it.
        findViewById(R.id.qrcode_scan_range).post(scanLaserRunnble);
        scanRemind = findViewById(R.id.qrcode_scan_remind);
        mLoading = findViewById(R.id.ll_check_in_loading);
        mLoadingImage = findViewById(R.id.iv_check_in_loading);
        mPresenter = new CheckInPresenter(this);
        mResultView = findViewById(R.id.fl_check_in_result);
        mResultImage = findViewById(R.id.iv_check_in_result);
        mResultBt = findViewById(R.id.bt_check_in_result);
        mResultTitle = findViewById(R.id.tv_check_in_result_title);
        mResultRemind = findViewById(R.id.tv_check_in_result_remind);
        mResultBt.setOnClickListener(this);
        toastDialog = new ToastDialog(this, "");
    }

    /**
     * Returns early if the inherited laser or range view is unset. Otherwise it moves the laser
     * from the top to the bottom of the range every 2 seconds, restarts from the top forever, and
     * hands the animator to the parent.
     */
    Runnable scanLaserRunnble = new Runnable() {
        @Override
        public void run() {
            if (mScanLaser == null || mScanRange == null) {
                return;
            }
            final float endY = mScanRange.getHeight();
            ObjectAnimator animator = ObjectAnimator.ofFloat(mScanLaser,
                    "translationY", 0.0F, endY);
            animator.setDuration(2000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
            setScanLaserAnimator(animator);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qrcode_back:
                finish();
                break;
            case R.id.bt_check_in_result:
                // After a failed result, the button shows the scanner again and restarts the
                // camera preview at once.
                if (scanSuccess) {
                    finish();
                } else {
                    showScaner();
                    restartPreviewAfterDelay(0);
                }
                break;
        }
    }

    @Override
    public void handlerResult(String url) {
        // A failure toast is visible until the delayed runnable in onRequestFaild dismisses it and
        // resumes scanning 2 seconds later.
        if (toastDialog.isShowing()) {
            Log.e("test", "toast.isShow()");
            return;
        }
        // Loading is shown before any check, so every branch below must end in showResult or
        // onRequestFaild, and both hide it.
        showLoading();
        // url1 uses the path stored under "scanSignCodeUrl"; url2 is the fixed path accepted only
        // while that stored value is empty.
        String url1 = ZerobookUtil.getDomain() + DataUtil.getString("scanSignCodeUrl");
        String url2 = ZerobookUtil.getDomain() + "/corpCenter/scanSignCode.htm";
        // Checks run in order: network, then the domain test, then the path match, and only a path
        // match sends a request. For example, with nothing stored, a code containing the domain
        // plus "/corpCenter/scanSignCode.htm" is requested.
        if (!NetworkUtil.isConnected(this)) {
            onRequestFaild("请检查手机是否联网");
        } else if (!ZerobookUtil.isZerobookUrl(url)) {
            showResult(false, "签到失败，所扫描的二维码非智人播客授课讲师所提供二维码，未能识别");
        } else {
            if (TextUtils.isEmpty(DataUtil.getString("scanSignCodeUrl")) && url.contains(url2)) {
                mPresenter.requestData(url);
            } else if (!TextUtils.isEmpty(DataUtil.getString("scanSignCodeUrl")) && url.contains(url1)) {
                mPresenter.requestData(url);
            } else {
                showResult(false, "签到失败，所扫描的二维码非智人播客授课讲师所提供二维码，未能识别");
            }
        }
    }

    @Override
    public void onRequestSuccess(boolean success, String str) {
        showResult(success, str);
    }

    @Override
    public void onRequestFaild(String msg) {
        // Updates the existing dialog's text rather than creating a new dialog when one already
        // exists.
        if (toastDialog == null) {
            toastDialog = new ToastDialog(this, msg);
        } else {
            toastDialog.setText(msg);
        }
        toastDialog.show();
        // Loading is hidden at once, but the scanner comes back only after the 2-second delay,
        // when the toast is dismissed and the preview restarts.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toastDialog != null) {
                    toastDialog.dismiss();
                }
                showScaner();
                restartPreviewAfterDelay(0);
            }
        }, 2000);
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy; it relies on toastDialog having been set in onCreate.
        toastDialog.cancel();
    }

    /**
     * 显示签到结果
     */
    private void showResult(boolean resultType, String str) {
        // On success, str is shown as a title in 《》 with a fixed reminder; on failure, the title
        // is hidden and str becomes the reminder. For example, str "Lesson 1" shows 《Lesson 1》.
        hideLoading();
        hideScaner();
        scanSuccess = resultType;
        mResultView.setVisibility(View.VISIBLE);
        if (resultType) {
            mResultImage.setBackgroundResource(R.drawable.zb_iocn_check_in_success);
            mResultTitle.setVisibility(View.VISIBLE);
            mResultTitle.setText("《" + str + "》");
            mResultRemind.setText("签到成功,学习使人进步");
        } else {
            mResultImage.setBackgroundResource(R.drawable.zb_iocn_check_in_faild);
            mResultTitle.setVisibility(View.GONE);
            mResultRemind.setText(str);
        }
    }

    private void showLoading() {
        hideScaner();
        hideResult();
        mLoading.setVisibility(View.VISIBLE);
        mLoadingImage.setVisibility(View.VISIBLE);
        // Glide loads the drawable as an animated GIF into the image view.
        Glide.with(mLoadingImage).asGif().load(R.drawable.zb_check_in_loading).into(mLoadingImage);
    }

    private void showScaner() {
        hideLoading();
        hideResult();
        scanRange.setVisibility(View.VISIBLE);
        scanRemind.setVisibility(View.VISIBLE);
        getViewfinderView().setVisibility(View.VISIBLE);
    }

    private void hideResult() {
        mResultView.setVisibility(View.GONE);
    }

    private void hideScaner() {
        scanRange.setVisibility(View.GONE);
        scanRemind.setVisibility(View.GONE);
        getViewfinderView().setVisibility(View.GONE);
    }

    private void hideLoading() {
        mLoading.setVisibility(View.GONE);
        mLoadingImage.setVisibility(View.GONE);
    }


    public static int getStatusHeightIfNeed(Context context) {
        int statusHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = getStatusBarHeight(context);
        }
        return statusHeight;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Reads the platform's status_bar_height dimension by name and returns it in pixels.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return res.getDimensionPixelSize(resourceId);
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final Resources resources = baseContext.getResources();
            final Configuration configuration = resources.getConfiguration();
            // 防止系统调整字体大小影响app的size
            configuration.fontScale = 1f;
            // Density is the screen width divided by 375, so 375dp always spans the screen width.
            // For a 1080px-wide screen, density is 2.88 and densityDpi is (int)(160 × 2.88) = 460.
            final float density = resources.getDisplayMetrics().widthPixels / 375f;
            final int densityDpi = configuration.densityDpi = (int) (160 * density);
            // The display metrics of the new context are overwritten as well, so both the
            // configuration and the metrics carry the forced density.
            final Context newContext = baseContext.createConfigurationContext(configuration);
            final DisplayMetrics displayMetrics = newContext.getResources().getDisplayMetrics();
            displayMetrics.density = density;
            displayMetrics.scaledDensity = density;
            displayMetrics.densityDpi = densityDpi;
            super.attachBaseContext(newContext);
        } else {
            super.attachBaseContext(baseContext);
        }
    }

    @Override
    public Resources getResources() {
        final Resources resources = super.getResources();
        // Below JELLY_BEAN_MR1 the context cannot be replaced, so the same scaling is applied on
        // every getResources call through updateConfiguration.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 防止系统调整字体大小影响app的size
            resources.getConfiguration().fontScale = 1f;
            final float density = resources.getDisplayMetrics().widthPixels / 375f;
            final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            displayMetrics.density = density;
            displayMetrics.scaledDensity = density;
            displayMetrics.densityDpi = (int) (160 * density);
            resources.updateConfiguration(resources.getConfiguration(), displayMetrics);
        }
        return resources;
    }
}
