/*
 * Base fragment that ties a presenter to the fragment lifecycle and shows loading, error and
 * no-network states. onCreate lets the subclass build mPresenter and attaches it. onCreateView
 * inflates the layout, binds views with ButterKnife, attaches the presenter again, optionally
 * applies an immersion bar, asks for a special-view container and calls initView. onViewCreated
 * then calls initData, but only while online when a container exists. Otherwise it shows the
 * no-network state, whose button reloads through initData. onDestroyView unbinds the views and
 * detaches the presenter.
 */
package net.quatenex.zerobook_android.business.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.utils.DialogUtil;
import net.quatenex.zerobook_android.business.utils.NetworkUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;

public abstract class BaseFragment<T extends BaseContract.Presenter> extends Fragment implements BaseContract.View {
    protected Dialog mLoadingView;
    protected T mPresenter;
    protected SpecialView mSpecialView;
    private ImmersionBar mImmersionBar;
    private Unbinder mUnbinder;
    protected View mRootView;
    private ViewGroup mSpecialViewContainer;

    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.zb_web_nav_color_white).fitsSystemWindows(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPresenter must assign mPresenter here, or attachView finds null and skips attaching.
        initPresenter();
        attachView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, mRootView);
        // On first creation the presenter is attached a second time here. After onDestroyView has
        // detached it, a recreated view attaches it again.
        attachView();
        if (isImmersionBarEnabled()) {
            mImmersionBar = initImmersionBar();
            if (mImmersionBar != null) {
                mImmersionBar.init();
            }
        }
        // Cleared so that getSpecialView builds a fresh view inside the new container after the
        // view is recreated.
        mSpecialView = null;
        mSpecialViewContainer = initSpecialViewContainer();
        initView();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a container there is nowhere to show the no-network state, so data loads
        // whatever the connection.
        if (mSpecialViewContainer == null) {
            initData();
        } else {
            if (NetworkUtil.isConnected(getContext())) {
                initData();
            } else {
                showNoNet();
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        detachView();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reapplies the bar when the fragment is shown again.
            if (mImmersionBar != null) {
                mImmersionBar.init();
            }
        }
    }

    protected void initPresenter() {
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }

    private void attachView() {
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }

    }

    private void detachView() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected boolean isImmersionBarEnabled() {
        return false;
    }

    protected ViewGroup initSpecialViewContainer() {
        return null;
    }

    protected SpecialView getSpecialView() {
        if (mSpecialViewContainer == null) {
            return null;
        }
        if (mSpecialView == null) {
            mSpecialView = new SpecialView(getContext());
            // In a LinearLayout it is inserted first, at index 0; other containers get it added as
            // the last child.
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
        // One dialog is created on first use and reused for later calls.
        if (mLoadingView == null) {
            mLoadingView = DialogUtil.showLoading(getContext());
        }
        mLoadingView.show();
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    @Override
    public void showFaild(boolean isRetry, String retryMsg) {
        // Does nothing when there is no container or isRetry is false. When offline it shows the
        // no-network state instead of the error.
        if (getSpecialView() != null) {
            if (isRetry) {
                if (NetworkUtil.isConnected(getContext())) {
                    getSpecialView().showError();
                    getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                        @Override
                        public void onOperatorBtnClicked() {
                            getSpecialView().dismiss();
                            initData();
                        }
                    });
                } else {
                    showNoNet();
                }
            }
        }
    }

    @Override
    public void showNoNet() {
        if (getSpecialView() != null) {
            getSpecialView().showNoNet();
            getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                @Override
                public void onOperatorBtnClicked() {
                    // The button only dismisses the view and reloads once a connection exists;
                    // tapping it while still offline does nothing.
                    if (NetworkUtil.isConnected(getContext())) {
                        getSpecialView().dismiss();
                        initData();
                    }
                }
            });
        }
    }
}
