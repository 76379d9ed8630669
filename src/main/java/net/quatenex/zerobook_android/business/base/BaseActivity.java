/*
 * Base screen that subclasses build on: onCreate inflates the layout from getLayoutId, binds
 * views, optionally styles the status bar, then calls initPresenter, attaches the presenter, and
 * calls initView and initData in that order. It rescales density so the screen is 375 dp wide and
 * ignores the system font scale. When a subclass supplies a container, failures and a missing
 * network are shown in a lazily added SpecialView whose button reruns initData. onDestroy releases
 * the binding, presenter, status bar and loading dialog.
 */
package net.quatenex.zerobook_android.business.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.MainActivity;
import net.quatenex.zerobook_android.business.utils.ActivityManage;
import net.quatenex.zerobook_android.business.utils.AppStatusManager;
import net.quatenex.zerobook_android.business.utils.DialogUtil;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.utils.NetworkUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.PageUtil;

public abstract class BaseActivity<T extends BaseContract.Presenter> extends AppCompatActivity
        implements BaseContract.View {
    private static final String TAG = "BaseActivity";
    private Unbinder mUnbinder;
    protected T mPresenter;
    protected ImmersionBar mImmersionBar;
    private Dialog mLoadingView;
    private Toast mToast;
    private SpecialView mSpecialView;
    private ViewGroup mSpecialViewContainer;
    protected View mRootView;

    /**
     * 是否可以使用沉浸式
     * Is immersion bar enabled boolean.
     *
     * @return the boolean
     */
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    protected abstract int getLayoutId();

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    protected ImmersionBar initImmersionBar() {
        //在BaseActivity里初始化
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.zb_web_nav_color_white)
                .fitsSystemWindows(true);
        return immersionBar;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app status reads 1, the activity hands over to a fresh MainActivity task and
        // returns before any setup, so mRootView, mUnbinder and mPresenter stay null; finish and
        // onDestroy check for that.
        if (AppStatusManager.getInstance().getAppStatus() == 1) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }
        ActivityManage.handleCreate(this);
        mRootView = LayoutInflater.from(this).inflate(getLayoutId(), null, false);
        setContentView(mRootView);
        // Binding must come after setContentView, because it looks up the annotated views in the
        // inflated hierarchy.
        mUnbinder = ButterKnife.bind(this);
        // The status bar setup is off by default; a subclass turns it on by overriding
        // isImmersionBarEnabled, and can return null from initImmersionBar to skip init.
        if (isImmersionBarEnabled()) {
            mImmersionBar = initImmersionBar();
            if (mImmersionBar != null) {
                mImmersionBar.init();
            }
        }
        // The container is requested before the presenter and views are set up, so an override
        // cannot rely on fields that initView assigns.
        mSpecialViewContainer = initSpecialViewContainer();
        initPresenter();
        attachView();
        initView();
        // Without a container, every launch loads data; with one, an offline start shows the
        // no-network page instead, and initData runs later from that page's button.
        if (mSpecialViewContainer == null) {
            initData();
        } else if (!NetworkUtil.isConnected(this)) {
            showNoNet();
        } else {
            initData();
        }
    }

    protected void initView() {
    }

    protected void initPresenter() {
    }

    protected void initData() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // From API 17 on, the scaled configuration is built into a new context before attaching,
        // so every resource lookup uses it; older releases are handled in getResources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final Resources res = newBase.getResources();
            //给Resources增加字体缩放无效的配置
            final Configuration configuration = res.getConfiguration();
            configuration.fontScale = 1;
            // The density makes the screen width equal 375 dp: a 1080-pixel-wide screen gives 1080
            // / 375 = 2.88, and densityDpi = (int)(160 × 2.88) = 460.
            final float targetDensity = res.getDisplayMetrics().widthPixels / 375f;
            final int targetDensityDpi = (int) (160 * targetDensity);
            configuration.densityDpi = targetDensityDpi;
            //创建一个ConfigurationContext对象，将它覆盖原来Activity中mBase，去覆盖Resources
            final Context configurationContext = newBase.createConfigurationContext(configuration);
            //获取得到的Resources与DisplayMetrics也一并更新
            DisplayMetrics dm = configurationContext.getResources().getDisplayMetrics();
            // The context's metrics are overwritten too, so the density it reports matches the
            // configuration; setting scaledDensity equal to density makes sp the same size as dp.
            dm.density = targetDensity;
            dm.scaledDensity = targetDensity;
            dm.densityDpi = targetDensityDpi;
            super.attachBaseContext(configurationContext);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Below API 17 the metrics are patched in place on every call; for example, a
        // 720-pixel-wide screen gives density 1.92 and densityDpi 307.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration config = res.getConfiguration();
            config.fontScale = 1;
            final float targetDensity = res.getDisplayMetrics().widthPixels / 375f;

            DisplayMetrics dm = res.getDisplayMetrics();
            dm.density = targetDensity;
            dm.scaledDensity = targetDensity;
            dm.densityDpi = (int) (160 * targetDensity);
            res.updateConfiguration(res.getConfiguration(), dm);
        }
        return res;
    }

    @Override
    protected void onDestroy() {
        // Each step checks for null, because the early return in onCreate leaves these fields
        // unset.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        detachView();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        ActivityManage.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 绑定view
     * Attach view.
     */
    private void attachView() {
        if (mPresenter != null)
            mPresenter.attachView(this);
    }

    /**
     * 解绑定view
     * Detach view.
     */
    private void detachView() {
        if (mPresenter != null)
            mPresenter.detachView();
    }

    protected ViewGroup initSpecialViewContainer() {
        return null;
    }

    /**
     * Creates the SpecialView on first use and reuses it after that; it returns null whenever no
     * container was supplied, which turns off the special pages.
     */
    protected SpecialView getSpecialView() {
        if (mSpecialViewContainer == null) {
            return null;
        }
        if (mSpecialView == null) {
            mSpecialView = new SpecialView(this);
            // In a LinearLayout the view is inserted at index 0, so it comes before the existing
            // children; other containers get it appended as the last child, and in both cases it
            // fills the container.
            if (mSpecialViewContainer instanceof LinearLayout) {
                mSpecialViewContainer.addView(mSpecialView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                mSpecialViewContainer.addView(mSpecialView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return mSpecialView;
    }

    @Override
    public void showLoading() {
        if (mLoadingView == null) {
            // The dialog is built once and reused, so repeated calls show the same instance.
            mLoadingView = DialogUtil.showLoading(this);
        }
        mLoadingView.show();
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

    @Override
    public void showFaild(boolean showRetry, final String msg) {
        if (getSpecialView() != null) {
            if (!LoginUtil.isLogin()) {
                showNotLogin();
            } else if (showRetry) {
                if (!NetworkUtil.isConnected(this)) {
                    showNoNet();
                } else {
                    getSpecialView().showError();
                    // The error page's button hides the page and reruns initData, so the
                    // subclass's loading starts over.
                    getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                        @Override
                        public void onOperatorBtnClicked() {
                            getSpecialView().dismiss();
                            initData();
                        }
                    });
                }
            }
        }
    }

    /**
     * Same as the two-argument form but with no login check, so a logged-out user gets the error
     * or no-network page.
     */
    public void showFaild(boolean showRetry) {
        if (getSpecialView() != null) {
            if (showRetry) {
                if (!NetworkUtil.isConnected(this)) {
                    showNoNet();
                } else {
                    getSpecialView().showError();
                    getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                        @Override
                        public void onOperatorBtnClicked() {
                            getSpecialView().dismiss();
                            initData();
                        }
                    });
                }
            }
        }
    }

    public void showNotLogin() {
        if (getSpecialView() != null) {
            getSpecialView().showNotLogin();
        }
        // The toast, the flag reset and the navigation happen even when there is no container.
        show("登录已过期，请重新登录！");
        DataUtil.setData("is_Enterprise_Version", false);
        PageUtil.startCenterActivity(this, 3, "/center/personal.htm");
    }

    @Override
    public void showNoNet() {
        if (getSpecialView() != null) {
            getSpecialView().showNoNet();
            // The button retries only once the network is back; pressing it while still offline
            // leaves the page in place.
            getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                @Override
                public void onOperatorBtnClicked() {
                    if (NetworkUtil.isConnected(BaseActivity.this)) {
                        getSpecialView().dismiss();
                        initData();
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        //关闭键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // mRootView is still null when finish() is called early from onCreate
        if (imm.isActive() && mRootView != null) {
            imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
        }
        super.finish();
    }

    @Override
    protected void onPause() {
        if (mToast != null) {
            mToast.cancel();
            Log.e(TAG, "cancel: onPause" + System.currentTimeMillis());
        }
        super.onPause();
    }

    public void show(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
