/*
 * Hosts the course screen: a header with a timetable button and a sliding tab strip bound to a
 * ViewPager that pages three child fragments. initView sets up the header and an empty adapter,
 * and the tabs and fragments are created later in lazyLoadData. A request id read from RequestUtil
 * is checked on resume and when the fragment is shown again, and a passing check marks the data as
 * not loaded so the tabs get rebuilt. A tab url set from outside selects a tab, at once if data is
 * loaded or else at the end of the next load.
 */
package net.quatenex.zerobook_android.business.ui.fragment.course;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseFragmentPagerAdapter;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.ui.activity.TimetableActivity;
import net.quatenex.zerobook_android.business.ui.fragment.course.FaceToFace.FaceToFaceFragment;
import net.quatenex.zerobook_android.business.ui.fragment.course.LiveCourse.LiveClassFragment;
import net.quatenex.zerobook_android.business.ui.fragment.course.VideoCourse.VideoCourseFragment;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.RequestUtil;

public class CourseFragment extends BaseLazyFragment {
    private static final String TAG = "CourseFragment";

    @BindView(R.id.headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.specialview_container)
    FrameLayout mSpecialviewContainer;

    private String[] titles;
    private List<Fragment> mFragments;
    private BaseFragmentPagerAdapter mAdapter;

    private ImageButton rightImgBtn;
    // 跳转tab的url
    private String mTabUrl;

    /**
     * -1 means no id has been read yet; both refresh checks are skipped until initView stores one.
     */
    private long mRequestId = -1;
    private SlidingTabLayout mTabLayout;

    public static CourseFragment newInstance() {
        return new CourseFragment();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mSpecialviewContainer;
    }

    @Override
    protected void initView() {
        mHeaderView.createBottomUnderline();
        // The timetable opens only for a logged-in user; otherwise a message is shown and nothing
        // is started.
        rightImgBtn = mHeaderView.createRightImgBtn(R.drawable.zb_icon_kebiao, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtil.isLogin()) {
                    startActivity(new Intent(getContext(), TimetableActivity.class));
                } else {
                    show("请先登录");
                }
            }
        });
        // Gives the created button a fixed view id, R.id.zb_header_right_btn, so it can be looked
        // up by that id.
        rightImgBtn.setId(R.id.zb_header_right_btn);

        mTabLayout = mHeaderView.createLeftTabLayout();

        // Stores the newest request id at build time, the baseline that the later
        // validateRequestId checks use.
        mRequestId = RequestUtil.getNewestRequestId(getContext());

        // The adapter starts with no pages; getChildFragmentManager is used because the pages are
        // fragments nested inside this one.
        mAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // The tab strip is bound before any pages exist, which is why lazyLoadData calls
        // notifyDataSetChanged after filling the adapter.
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again and validateRequestId passes, the stored id is
        // refreshed and the loaded flag cleared before super runs. The base class then sees the
        // data as not loaded, though unlike onResume no load is started here directly.
        if (!hidden && mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            mIsDataLoaded = false;
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same check as onHiddenChanged, but here the reload is requested at once through
        // lazyLoadDataIfPrepared.
        if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            mIsDataLoaded = false;
            lazyLoadDataIfPrepared();
        }
    }

    @Override
    protected void lazyLoadData() {
        // A new list is built on every load, so a reload replaces all three pages rather than
        // adding to them; titles and fragments must keep the same length and order.
        mFragments = new ArrayList<>();

        titles = new String[]{"直播课", "视频课", "面对面"};

        mFragments.add(LiveClassFragment.newInstance(true));
        mFragments.add(VideoCourseFragment.newInstance(true));
        mFragments.add(FaceToFaceFragment.newInstance());

        mAdapter.setNewData(titles, mFragments);
        mTabLayout.notifyDataSetChanged();

        // A tab url that arrived before the data was loaded is applied here, once the tabs exist.
        if (!TextUtils.isEmpty(mTabUrl)) {
            changeTab();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_course_fragment;
    }

    /**
     * If the tabs are not built yet, the url is only stored and is applied at the end of
     * lazyLoadData.
     */
    public void setTabUrl(String url) {
        this.mTabUrl = url;
        if (mIsDataLoaded) {
            changeTab();
        }
    }

    private void changeTab() {
        if (ValidateUtil.isBlank(mTabUrl)) {
            return;
        }
        String relativeUrl = UrlUtil.getRelativeUrl(mTabUrl);
        // Matching uses the relative path only: "/course/attendVideo" selects index 1, the
        // position of the VideoCourseFragment page, while any unmatched path, a null one included,
        // falls through to index 2.
        if ("/course/attendCourse.htm".equals(relativeUrl)) {
            mTabLayout.setCurrentTab(0);
        } else if ("/course/attendVideo".equals(relativeUrl)) {
            mTabLayout.setCurrentTab(1);
        } else {
            mTabLayout.setCurrentTab(2);
        }
        // Cleared so a later reload does not switch tabs again for a url that was already applied.
        mTabUrl = null;
    }
}
