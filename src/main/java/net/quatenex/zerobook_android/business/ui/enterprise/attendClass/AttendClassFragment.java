/*
 * A tabbed screen for courses being attended: a NativeHeaderView carries a SlidingTabLayout bound
 * to a ViewPager with two child pages, a live-course list and a video-course list. initView builds
 * the header, a schedule button that opens CurriculumActivity only for logged-in users, and an
 * empty pager adapter. lazyLoadData fills in the pages. A tab URL passed to setTabUrl may arrive
 * before or after the pages exist. isLoaded decides whether it is applied at once or held in
 * mTabUrl until changTabUi runs. onHiddenChanged uses a stored request id to clear mIsDataLoaded
 * so the base class can reload.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.attendClass;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseFragmentPagerAdapter;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.receiver.MessageNumReceiver;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.elective.ElecLiveClassFragment;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.elective.ElecVideoClassFragment;
import net.quatenex.zerobook_android.business.ui.enterprise.curriculum.CurriculumActivity;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.RequestUtil;

/**
 * 正在上课
 */

public class AttendClassFragment extends BaseLazyFragment {
    private static final String TAG = "AttendClassFragment";

    private NativeHeaderView mHeaderView;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;

    private String[] titles;
    private View attend_class_line;

    private BaseFragmentPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments;

    private MessageNumReceiver mMessageNumReceiver;

    private PopupWindow popupWindow; //弹出界面
    private ImageButton rightImgBtn; // 导航右边按钮

    //当前选中的Tab的Url
    private String mTabUrl;

    public static AttendClassFragment newInstance() {
        return new AttendClassFragment();
    }

    /**
     * -1 means no request id has been captured yet. initView replaces it with the newest id from
     * RequestUtil.
     */
    private long mRequestId = -1;
    private boolean isNotFirstShow;
    /**
     * Becomes true once changTabUi has built the pages, so setTabUrl knows whether switching tabs
     * can happen now.
     */
    private boolean isLoaded;

    @Override
    protected void initView() {
        mHeaderView = (NativeHeaderView) mRootView.findViewById(R.id.attend_class_headerView);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.attend_class_viewPager);
        attend_class_line = mRootView.findViewById(R.id.attend_class_line);

        mHeaderView.createBottomUnderline();

        rightImgBtn = mHeaderView.createRightImgBtn(R.drawable.zb_icon_kebiao, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtil.isLogin()){
                    Intent intent = new Intent(getContext(), CurriculumActivity.class);
                    startActivity(intent);
                }else {
                    show("请先登录");
                }
            }
        });

        rightImgBtn.setId(R.id.zb_header_right_btn);

        mTabLayout = mHeaderView.createLeftTabLayout();

        // Uses the child fragment manager because the pages are fragments nested inside this
        // fragment.
        mAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);

        //初始化销毁标识
        mRequestId = RequestUtil.getNewestRequestId(getContext());
        mIsDataLoaded = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.e(TAG, "hidden: " + hidden);
        if(!hidden){
            // When an id was captured and RequestUtil.validateRequestId accepts it, the id is
            // refreshed and mIsDataLoaded is cleared. Otherwise it is cleared only once, on the
            // first show tracked by isFirstIn. The super call runs after these flags are set.
            if(mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())){
                mRequestId = RequestUtil.getNewestRequestId(getContext());
                //数据重新加载开关，实现惰加载
                mIsDataLoaded = false;
            }else{
                if (!isFirstIn){
                    isFirstIn = true;
                    mIsDataLoaded = false;
                }
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_attend_class_fragment;
    }


    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    protected void lazyLoadData() {
        isLoaded = false;
        changTabUi();
    }

    private void changTabUi() {
        // Builds fresh page instances on every call. The title order must match the fragment
        // order, because changeTab selects tabs by index: 0 for live and 1 for video.
        mFragments = new ArrayList<>();
        titles = new String[]{"直播课", "视频课"};
        mFragments.add(ElecLiveClassFragment.newInstance(true));
        mFragments.add(ElecVideoClassFragment.newInstance(true));

        mAdapter.setNewData(titles, mFragments);
        mTabLayout.notifyDataSetChanged();

        if(!TextUtils.isEmpty(mTabUrl)){

        }

        if (!isNotFirstShow){
            isNotFirstShow = true;
        }

        // isLoaded is set before the pending URL is applied, so later setTabUrl calls switch tabs
        // directly.
        isLoaded = true;
        if(!TextUtils.isEmpty(mTabUrl)){
            changeTab();
        }

    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered only when it is non-null.
        if (null != mMessageNumReceiver) {
            getActivity().unregisterReceiver(mMessageNumReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Stores the URL. If the pages are not built yet, it waits in mTabUrl and changTabUi applies
     * it after building them.
     */
    public void setTabUrl(String url) {
        this.mTabUrl = url;
        if(isLoaded){
            changeTab();
        }
    }

    /**
     * Maps a relative path to a tab index. For example, "/course/attendEleVideo" selects tab 1 and
     * "/course/attendCompCourse.htm" selects tab 0. Any unmatched path leaves the current tab as
     * it is.
     */
    public void changeTab(){
        if (TextUtils.isEmpty(mTabUrl)) {
            return;
        }

        String url = UrlUtil.getRelativeUrl(mTabUrl);

        Log.e(TAG, "setTabUrl: " + url);
        if ("/course/attendCourse.htm".equals(url)) {
            mTabLayout.setCurrentTab(0);
        } else if ("/course/attendVideo".equals(url)) {
            mTabLayout.setCurrentTab(1);
        } else if ("/course/attendEleVideo".equals(url)) {
            mTabLayout.setCurrentTab(1);
        } else if ("/course/attendCompCourse.htm".equals(url)){
            mTabLayout.setCurrentTab(0);
        }

        // Cleared after every attempt, matched or not, so a URL is applied at most once.
        mTabUrl = null;

    }
}
