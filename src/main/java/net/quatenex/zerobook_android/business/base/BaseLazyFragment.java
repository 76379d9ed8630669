/*
 * Defers a subclass's data request until its view exists, it is visible to the user, nothing has
 * been loaded yet and no special view is showing. onViewCreated, setUserVisibleHint and
 * onHiddenChanged each update a flag and call lazyLoadDataIfPrepared, which sets mIsDataLoaded and
 * calls lazyLoadData once. onDestroyView clears the flags so a rebuilt view loads again.
 * Subclasses supply the layout, an optional presenter (attached in onCreate and onCreateView,
 * detached in onDestroyView), an optional immersive status bar and an optional container for a
 * SpecialView. The failure, no-network and not-logged-in handlers show that view and reset
 * mIsDataLoaded so its button can run the load again.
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
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.utils.DialogUtil;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.utils.NetworkUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.PageUtil;

/**
 * 懒加载[ ViewPager + Fragments ]的Fragment
 */

public abstract class BaseLazyFragment<T extends BaseContract.Presenter> extends Fragment
        implements BaseContract.View
{
    private static final String TAG = "BaseLazyFragment";
    /**
     * Built lazily by showLoading and reused for every later call; onDestroy dismisses it if it is
     * still showing.
     */
    protected Dialog mLoadingView;
    protected boolean isFirstIn;
    /**
     * Created on demand by getSpecialView inside mSpecialViewContainer; null until first needed,
     * and reset to null whenever the view is recreated.
     */
    protected SpecialView mSpecialView;
    //comon
    protected T mPresenter;
    /**
     * Root of the inflated layout, replaced each time onCreateView runs.
     */
    protected View mRootView;
    /**
     * Butter Knife binding for mRootView, released in onDestroyView.
     */
    private Unbinder mUnbinder;
    //view
    private boolean mIsViewPrepared; // 标识fragment视图已经初始化完毕
    /**
     * Starts true so a fragment that never receives setUserVisibleHint or onHiddenChanged still
     * counts as visible and loads from onViewCreated.
     */
    private boolean mIsViewVisible = true; // 标识fragment视图是否可见
    /**
     * Set just before lazyLoadData runs; the failure, no-network and not-logged-in handlers clear
     * it so the next visibility change or retry loads again.
     */
    protected boolean mIsDataLoaded; // 标识已经触发过懒加载数据

    /**
     * Supplied by initSpecialViewContainer; null disables both the special view and the network
     * check in onViewCreated.
     */
    private ViewGroup mSpecialViewContainer;


    //导入ImmersionBar库
    protected ImmersionBar mImmersionBar;

    /**
     * Default settings are a dark status bar font, a white status bar colour and
     * fitsSystemWindows; subclasses may override this, and it is only used when
     * isImmersionBarEnabled returns true.
     */
    protected ImmersionBar initImmersionBar()
    {
        ImmersionBar immersionBar =
                ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.zb_web_nav_color_white).fitsSystemWindows(true);
        return immersionBar;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // initPresenter runs before attachView so a presenter it assigns to mPresenter is attached
        // here; with no presenter, attach and detach do nothing.
        initPresenter();

        //绑定presenter
        attachView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        // 根据子类提供的布局文件生成 fragment 视图
        mRootView = inflater.inflate(getLayoutId(), container, false);
        // 绑定到butterknife
        mUnbinder = ButterKnife.bind(this, mRootView);
        // Attaches again for each new view, because onDestroyView detached the presenter when the
        // previous view was destroyed.
        attachView();

        //启动沉浸式状态栏
        if (isImmersionBarEnabled())
        {
            // Built only after the layout is inflated; setUserVisibleHint and onHiddenChanged call
            // init only once this is non-null.
            mImmersionBar = initImmersionBar();
            // A visible hint that came before the view found no bar to apply.
            if (getUserVisibleHint() && !isHidden())
                mImmersionBar.init();
        }

        // Runs after Butter Knife binding, so bound fields are usable inside initView.
        initView();

        // Drops the special view of a previous view so getSpecialView builds a new one inside the
        // new container.
        mSpecialView = null;
        mSpecialViewContainer = initSpecialViewContainer();

        return mRootView;
    }

    /**
     * 视图创建后触发懒加载. 未提供缺省视图容器 mSpecialViewContainer 时直接调用 lazyLoadDataIfPrepared 进行数据加载,
     * 否则在无网络时先显示无网络视图.
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Fragment视图已经准备好
        mIsViewPrepared = true;

        // 懒加载
        if (mSpecialViewContainer == null)
        {
            // Without a container there is nowhere to show the no-network view, so the load is
            // attempted whatever the connectivity.
            lazyLoadDataIfPrepared();
            return;
        }

        // When offline with a container, showNoNet shows the no-network view and leaves
        // mIsDataLoaded false; its button loads once a connection exists.
        if (!NetworkUtil.isConnected(getContext()))
            showNoNet();
        else
            lazyLoadDataIfPrepared();
    }

    /**
     * 进行懒加载 , 触发 Fragment 懒加载至少需要经过三个过程，即 onCreate() -> onViewCreated() -> 切换可见.
     */
    protected void lazyLoadDataIfPrepared()
    {
        //如果当前切换为可视的状态下、并且 Fragment 的视图控件已经初始化成功、并且在此之前未加载过数据、以及没有展示错误视图、进行懒加载.
        // 错误视图正在展示时不加载
        if (mIsViewPrepared && mIsViewVisible && !mIsDataLoaded
                && (mSpecialView == null || !mSpecialView.isShowing()))
        {
            // 正式触发懒加载
            mIsDataLoaded = true;

            // The flag is set before lazyLoadData, so a call back into lazyLoadDataIfPrepared from
            // inside it or from a later visibility change does not start a second load.
            lazyLoadData();
        }
    }

    /**
     * 懒加载方法、子类触发数据请求的地方 (注意仅用于懒加载 , 若是自行定义全局对象重载此方法请添加 mIsDataLoaded 状态校验)
     *
     */
    protected void lazyLoadData()
    {

    }

    // 子类提供缺省视图的容器，返回 null 则不显示缺省视图
    protected ViewGroup initSpecialViewContainer()
    {
        // Null means getSpecialView returns null, so the failure handlers only reset the load
        // flag; showNotLogin still shows its toast and starts the center activity.
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Re-applies this fragment's status bar settings each time it is shown again.
        if (!hidden)
        {
            if (mImmersionBar != null)
                mImmersionBar.init();
        }

        if (!hidden)
        {
            // Used with show and hide transactions: showing marks the fragment visible and tries
            // the lazy load, while hiding only clears the flag and keeps loaded data.
            mIsViewVisible = true;
            lazyLoadDataIfPrepared();
        } else
        {
            mIsViewVisible = false;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Fragment 对用户是否可见 , 避免了 ViewPager 的预加载.
     *
     * @param isVisibleToUser 当前对用户是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView. mImmersionBar may then still be null and
        // mIsViewPrepared false, so the bar waits for onCreateView and the load for onViewCreated.
        if (getUserVisibleHint())
        {
            if (mImmersionBar != null)
                mImmersionBar.init();
        }

        // In a ViewPager this marks the selected page visible and loads it; pages that are
        // preloaded but not selected get false and wait.
        if (getUserVisibleHint())
        {
            mIsViewVisible = true;
            lazyLoadDataIfPrepared();
        } else mIsViewVisible = false;
    }

    /**
     * 在这里实现Fragment视图销毁的时候的其他操作
     */
    @Override
    public void onDestroyView()
    {
        // The flags are reset so that a recreated view loads its data again. Visibility keeps
        // the fragment's own state, since a fragment outside a pager gets no callback to set it.
        mIsViewPrepared = false;
        mIsViewVisible = getUserVisibleHint() && !isHidden();
        mIsDataLoaded = false;
        // Unbinding before super releases the views bound to the old root.
        if (mUnbinder != null)
            mUnbinder.unbind();
        // Detaches the presenter together with the view; onCreateView attaches it again for a new
        // view.
        detachView();
        // The bar is released with the view; onCreateView builds a new one.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // A dialog still on screen is dismissed so it does not outlive the fragment.
        if (mLoadingView != null && mLoadingView.isShowing())
            mLoadingView.dismiss();
        super.onDestroy();
    }

    /**
     * 获取布局文件ID
     *
     * @return 布局文件id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化界面
     */
    protected void initView()
    {
    }

    /**
     * 初始化Presenter
     */
    protected void initPresenter()
    {
    }

    /**
     * 是否使用沉浸式
     */
    protected boolean isImmersionBarEnabled()
    {
        // With the default false, mImmersionBar stays null and every bar call in this class is
        // skipped.
        return false;
    }

    /**
     * 绑定View
     */
    private void attachView()
    {
        if (mPresenter != null)
            mPresenter.attachView(this);
    }

    /**
     * 解绑View
     */
    private void detachView()
    {
        if (mPresenter != null)
            mPresenter.detachView();
    }

    /**
     * 获取缺省视图
     *
     * @return SpecialView
     */
    protected SpecialView getSpecialView()
    {
        // Each caller treats a null return as "show nothing".
        if (mSpecialViewContainer == null)
            return null;

        if (mSpecialView == null)
        {
            mSpecialView = new SpecialView(getContext());
            // In a LinearLayout the view is inserted at index 0 so it comes before the other
            // children; other containers get it appended at the end. Both use MATCH_PARENT width
            // and height.
            if (mSpecialViewContainer instanceof LinearLayout)
                mSpecialViewContainer.addView(mSpecialView,
                        0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            else
                mSpecialViewContainer.addView(mSpecialView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        return mSpecialView;
    }

    //----------------------父类 接口回调-------------------

    /**
     * 显示loading
     */
    @Override
    public void showLoading()
    {
        // DialogUtil.showLoading is called only on the first call; later calls show the same
        // instance again.
        if (mLoadingView == null)
            mLoadingView = DialogUtil.showLoading(getContext());
        mLoadingView.show();
    }

    /**
     * 关闭loading
     */
    @Override
    public void hideLoading()
    {
        // Does nothing if showLoading has never run.
        if (mLoadingView != null)
            mLoadingView.dismiss();
    }

    /**
     * 开启缺省视图
     */
    @Override
    public void showFaild(boolean isReflushData, String msg)
    {
        // Reset before the container check, so even without a special view the next call to
        // lazyLoadDataIfPrepared loads again.
        if (isReflushData)
            mIsDataLoaded = false; //返回重试 标识记录为重新加载状态

        if (getSpecialView() == null)
            return;

        // A logged-out user always gets the not-logged-in handling, whatever isReflushData is.
        if (!LoginUtil.isLogin())
            showNotLogin();
        else
        {
            // With isReflushData false and the user logged in, no special view is shown.
            if (isReflushData) // 重新获取数据装态显示缺省页
            {
                // Offline failures show the no-network view instead of the error view.
                if (!NetworkUtil.isConnected(getContext()))
                    showNoNet();
                else
                {
                    getSpecialView().showError();
                    getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener()
                    {
                        @Override
                        public void onOperatorBtnClicked()
                        {
                            // Dismissed first because lazyLoadDataIfPrepared does not load while
                            // mSpecialView.isShowing() is true.
                            getSpecialView().dismiss();
                            // Reloads because mIsDataLoaded was cleared above; the load still
                            // needs the view to be prepared and visible.
                            lazyLoadDataIfPrepared();
                        }
                    });
                }
            }
        }
    }


    /**
     * 开启缺省视图
     */
    public void showFaild(boolean isReflushData)
    {
        // Same flow as the two-argument overload but without the login check, so a logged-out user
        // sees the error or no-network view.
        if (isReflushData)
            mIsDataLoaded = false; //返回重试 标识记录为重新加载状态

        if (getSpecialView() == null)
            return;

        if (isReflushData) // 重新获取数据装态显示缺省页
        {
            if (!NetworkUtil.isConnected(getContext()))
                showNoNet();
            else
            {
                getSpecialView().showError();
                getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener()
                {
                    @Override
                    public void onOperatorBtnClicked()
                    {
                        getSpecialView().dismiss();
                        lazyLoadDataIfPrepared();
                    }
                });
            }
        }
    }

    public void showNotLogin()
    {
        // Cleared so a later visibility change or retry loads again.
        mIsDataLoaded = false;
        // Without a container the special view is skipped, but the toast, the stored flag and the
        // activity start below still happen.
        if (getSpecialView() != null)
            getSpecialView().showNotLogin();

        show("登录已过期，请重新登录！");

        DataUtil.setData("is_Enterprise_Version", false);

        PageUtil.startCenterActivity(getContext(), 3, "/center/personal.htm");

    }

    /**
     * 网络无连接
     */
    @Override
    public void showNoNet()
    {
        // Cleared before the container check, as in showFaild.
        mIsDataLoaded = false;
        if (getSpecialView() == null)
            return;

        getSpecialView().showNoNet();
        getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener()
        {
            @Override
            public void onOperatorBtnClicked()
            {

                // A tap while still offline leaves the no-network view in place; only a tap with a
                // connection dismisses it and retries the load.
                if (!NetworkUtil.isConnected(getContext()))
                    return;

                getSpecialView().dismiss();
                lazyLoadDataIfPrepared();
            }
        });
    }

    /**
     * 显示消息提示框
     *
     * @param msg 需要显示的msg
     */
    public void show(String msg)
    {
        // Short toast built with the fragment's context.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
