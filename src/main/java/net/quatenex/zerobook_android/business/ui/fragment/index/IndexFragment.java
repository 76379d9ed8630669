package net.quatenex.zerobook_android.business.ui.fragment.index;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook.common.util.ConfirmUtil;
import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.bean.BannerBean;
import net.quatenex.zerobook_android.bean.BulletinBean;
import net.quatenex.zerobook_android.bean.CourseBean;
import net.quatenex.zerobook_android.bean.CourseSortBean;
import net.quatenex.zerobook_android.bean.IndexColumnBean;
import net.quatenex.zerobook_android.bean.RecentCoursesBean;
import net.quatenex.zerobook_android.bean.VodBean;
import net.quatenex.zerobook_android.bean.WeCourseBean;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.entity.HomeEntity;
import net.quatenex.zerobook_android.business.receiver.MessageNumReceiver;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.notice.NoticeActivity;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.listener.PermissionsCallback;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.PermissionWrap;
import net.quatenex.zerobook_android.util.RequestUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.view.center.contentView.index.IndexBulletinView;
import net.quatenex.zerobook_android.widget.dialog.BottomDialog;

/**
 * Home tab fragment. It fills a 12-column grid from IndexPresenter, shows a one-time bulletin
 * overlay, keeps the message badge current from a broadcast, and opens a bottom sheet of posting
 * actions.
 */
public class IndexFragment extends BaseLazyFragment<IndexPresenter> implements MessageNumReceiver.MessageNumReceiverListener, IndexContract.View {

    @BindView(R.id.home_headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.home_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.dynamicBtn)
    ImageButton mDynamicBtn;
    @BindView(R.id.contentLayout)
    LinearLayout mContentLayout;

    private ImageButton mMessageBtn;
    private TextView mMessageNumTipView;
    private IndexAdapter adapter;
    /**
     * -1 means no request id yet. onResume and onHiddenChanged skip their reload check until
     * initView sets a real id.
     */
    private long mRequestId = -1;
    private BottomDialog mBottomDialog;
    private MessageNumReceiver mMessageNumReceiver;

    private List<BannerBean> banners;
    private List<CourseSortBean> sortData;
    private List<IndexColumnBean> columnData;
    private List<CourseBean> suggestData;
    private List<WeCourseBean> everyDayData;
    private List<VodBean> videoData;
    private List<RecentCoursesBean> liveData;


    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mContentLayout;
    }

    public static IndexFragment newInstance() {
        IndexFragment fragment = new IndexFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_index_fragment;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this).statusBarDarkFont(true, 0.2F);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new IndexPresenter();
    }

    @Override
    protected void initView() {
        // The header buttons are created here, so the message button exists before the badge is
        // attached to it.
        mHeaderView.createTitle("智人播客");
        mHeaderView.createBottomUnderline();
        mHeaderView.createLeftImgBtn(R.drawable.zb_button_search_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageUtil.startActivity(getContext(), NavUtil.getNavBean("/search.htm"), ZerobookUtil.getPage("/search.htm"));
            }
        });
        mMessageBtn = mHeaderView.createRightImgBtn(R.drawable.zb_button_message_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startIntent = new Intent(getContext(), NoticeActivity.class);
                startActivity(startIntent);
            }
        });
        // The id must be set before createNumTip, which is given this same id to place the badge.
        mMessageBtn.setId(R.id.zb_header_right_btn);
        // Casts the host unchecked, so this fragment must live in a CenterActivity.
        mMessageNumTipView = mHeaderView.createNumTip(R.id.zb_header_right_btn,((CenterActivity) getActivity()).getMessageNum());
        // Content is blocked while refreshing and load-more is off. Only pull-to-refresh or
        // autoRefresh calls requestData.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.requestData();
            }
        });
        initRecycler();
        mRequestId = RequestUtil.getNewestRequestId(getContext());

        mMessageNumReceiver = new MessageNumReceiver(this);
        // Registered on the activity, so onDestroyView must unregister it on that same activity.
        getActivity().registerReceiver(mMessageNumReceiver, new IntentFilter("net.quatenex.zerobook.receiver.message.num"));

        // Must run after initRecycler, because initData pushes placeholders into the adapter.
        initData();

    }

    private void initRecycler() {
        // 12 divides by 2, 3, 4 and 6, so sections can split a row evenly through their span
        // sizes.
        mRecycler.setLayoutManager(new GridLayoutManager(mRecycler.getContext(), 12, GridLayoutManager.VERTICAL, false));
        adapter = new IndexAdapter();
        mRecycler.setAdapter(adapter);
    }

    @Override
    protected void lazyLoadData() {
        // autoRefresh fires the OnRefreshListener set in initView, so the first lazy load goes
        // through requestData.
        mRefreshLayout.autoRefresh();
    }

    @OnClick(R.id.dynamicBtn)
    public void onDynamicBtnClicked() {
        // Users who are not logged in get no dialog, even when the button is shown.
        if (!LoginUtil.isLogin()) {
            return;
        }
        // getChildAt(0) is the first attached child, not adapter position 0. Autoplay stops only
        // while the banner is on screen, and the dialog click handler restarts it the same way.
        View view0 = mRecycler.getChildAt(0);
        float dim = 0.3f;
        int height = 0;
        if (view0 instanceof Banner) {
            ((Banner) view0).stopAutoPlay();
        }

        int bottomPoint = 0;
        if (getActivity() instanceof CenterActivity) {
            bottomPoint = ((CenterActivity) getActivity()).getBootomPoint();
        }

        // With a bottom point, the sheet runs from the header top down to it with no dim. For
        // example, bottomPoint 1800 and header y 100 give a height of 1700 px. Otherwise it uses
        // 200dp with 0.3 dim.
        if (bottomPoint != 0) {
            int[] location = new int[2];
            mHeaderView.getLocationInWindow(location);
            height = bottomPoint - location[1];
            dim = 0;
        } else {
            dim = 0.3f;
            height = UIUtil.dip2px(200);
        }

        mBottomDialog = BottomDialog.create(getFragmentManager())
                .setViewListener(viewBiding)
                .setLayoutRes(R.layout.zb_center_dynamic)
                .setDimAmount(dim)
                .setHeight(height)
                .setTag("BottomDialog")
                .show();
    }


    private BottomDialog.ViewListener viewBiding = new BottomDialog.ViewListener() {
        @Override
        public void bindView(View v) {
            v.findViewById(R.id.rl_all).setOnClickListener(dailogListener);
            v.findViewById(R.id.wordBtn).setOnClickListener(dailogListener);
            v.findViewById(R.id.rl_photo).setOnClickListener(dailogListener);
            v.findViewById(R.id.rl_video).setOnClickListener(dailogListener);
            v.findViewById(R.id.rl_shot).setOnClickListener(dailogListener);
            v.findViewById(R.id.rl_face).setOnClickListener(dailogListener);
        }
    };

    private View.OnClickListener dailogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each branch falls through to the dismiss and banner restart below, so every action
            // also closes the sheet.
            switch (view.getId()) {
                case R.id.rl_all:
                    mBottomDialog.dismiss();
                    break;

                case R.id.wordBtn:
                    PageUtil.startDynamicActivity(getContext(), null);
                    break;

                case R.id.rl_photo:
                    //相册
                    PermissionWrap.requestStorage(new PermissionsCallback() {
                        @Override
                        public void onGranted() {
                            PageUtil.startAlbumActivity(getContext(), 9, 32);
                        }

                        @Override
                        public void onDenied() {
                            ConfirmUtil.showPermission(getContext(), "读写手机存储");
                        }
                    });
                    break;
                case R.id.rl_video:
                    //视频
                    PermissionWrap.requestStorage(new PermissionsCallback() {
                        @Override
                        public void onGranted() {
                            PageUtil.startVideoActivity(getContext(), 1, 48);
                        }

                        @Override
                        public void onDenied() {
                            ConfirmUtil.showPermission(getContext(), "读写手机存储");
                        }
                    });
                    break;
                case R.id.rl_shot:
                    //相机
                    PermissionWrap.requestCameraAndStorage(new PermissionsCallback() {
                        @Override
                        public void onGranted() {
                            // The permission callback can arrive after the fragment has detached.
                            // The Uri from the camera launch is stored on the activity.
                            if (getActivity() != null) {
                                Uri uri = PageUtil.startMediaPhoto(getContext(), 16);
                                ((CenterActivity) getActivity()).setPhotoUri(uri);
                            }
                        }

                        @Override
                        public void onDenied() {
                            ConfirmUtil.showPermission(getContext(), "相机和读写手机存储");
                        }
                    });
                    break;
                case R.id.rl_face:
                    //说话
                    PageUtil.startCreateTalk(getContext());
                    break;
            }
            if (mBottomDialog != null) {
                mBottomDialog.dismiss();
            }
            View view0 = mRecycler.getChildAt(0);
            if (view0 instanceof Banner) {
                ((Banner) view0).startAutoPlay();
            }
        }
    };

    private BulletinBean bulletin;

    /**
     * Shows the bulletin as a full-screen overlay on the activity content, at most once per
     * bulletin id.
     */
    private void setupBulletin(BulletinBean bulletin){
        if (bulletin == null) {
            return;
        }

        // Seen ids are kept as one comma-terminated string. For example, "12," plus id 34 is
        // stored as "12,34,".
        String bulletinId = bulletin.getId() + ",";
        String getBulletinId = DataUtil.getData("bulletin_id");
        // Nothing has been stored yet, so treat it as no ids seen.
        if (getBulletinId == null) {
            getBulletinId = "";
        }
        if (("," + getBulletinId).contains("," + bulletinId)) {
            return;
        }

        IndexBulletinView view = new IndexBulletinView(getContext());
        ViewGroup group = (ViewGroup) getActivity().findViewById(android.R.id.content);
        view.setBulletin(bulletin.getTitle());
        group.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Recorded after the overlay is added, so it is not shown again on later refreshes.
        DataUtil.setData("bulletin_id", getBulletinId + bulletinId);
    }

    @Override
    public void onGetMessageNum(int count) {
        // Zero or a negative count hides the badge. Counts above 99 show as "99", so 150 displays
        // "99".
        if (count <= 0) {
            mMessageNumTipView.setVisibility(View.GONE);
            return;
        }
        if (count > 99) {
            count = 99;
        }
        mMessageNumTipView.setVisibility(View.VISIBLE);
        mMessageNumTipView.setText(String.valueOf(count));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // The dynamic button is shown to teachers only. Visibility is checked again each time
            // the tab is shown.
            mDynamicBtn.setVisibility(LoginUtil.isTeacher() ? View.VISIBLE : View.GONE);
            // When the saved request id validates, take the newest id and clear mIsDataLoaded.
            // This runs before super, so anything super does on becoming visible sees the cleared
            // flag.
            if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
                mRequestId = RequestUtil.getNewestRequestId(getContext());
                mIsDataLoaded = false;
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDynamicBtn.setVisibility(LoginUtil.isTeacher() ? View.VISIBLE : View.GONE);
        // Same check as onHiddenChanged, but here the reload is started directly.
        if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            mIsDataLoaded = false;
            lazyLoadDataIfPrepared();
        }
    }

    @Override
    public void onDestroyView() {
        if (mMessageNumReceiver != null) {
            getActivity().unregisterReceiver(mMessageNumReceiver);
        }
        if (mBottomDialog != null) {
            mBottomDialog.dismiss();
        }
        super.onDestroyView();
    }


    /**
     * Fills every section with blank placeholder entries before data arrives: 8 sorts (the last
     * named "全部"), 4 suggested, 2 daily, 4 videos. "null" is a literal string, not a null
     * reference. Live data is passed as null.
     */
    public void initData() {

        banners = new ArrayList<>();
        sortData = new ArrayList<>();
        columnData = new ArrayList<>();
        suggestData = new ArrayList<>();
        everyDayData = new ArrayList<>();
        videoData = new ArrayList<>();
        liveData = new ArrayList<>();

        for (int i = 0; i < 8; i++) {
            CourseSortBean sortBean = new CourseSortBean();
            sortBean.setIconPath("");
            sortBean.setSortName("");
            sortData.add(sortBean);
        }
        sortData.get(sortData.size() - 1).setSortName("全部");

        for (int i = 0; i < 4; i++) {
            CourseBean suggestBean = new CourseBean();
            suggestBean.setPictureFile("null");
            suggestBean.setTeaRealName("");
            suggestBean.setCourseStatusMsg("");
            suggestData.add(suggestBean);
        }

        for (int i = 0; i < 2; i++) {
            WeCourseBean mEverydayBean = new WeCourseBean();
            mEverydayBean.setPictureFile("null");
            everyDayData.add(mEverydayBean);
        }


        for (int i = 0; i < 4; i++) {
            VodBean mVodBean = new VodBean();
            mVodBean.setPictureFile("null");
            videoData.add(mVodBean);
        }

        adapter.updata(banners, sortData, columnData, suggestData, everyDayData, videoData, null);
    }

    @Override
    public void onHomeSuccess(HomeEntity.DataBean data) {

        // The refresh indicator is ended first, so it stops even if a later step throws.
        mRefreshLayout.finishRefresh();

        bulletin = data.getBulletin();
        setupBulletin(bulletin);

        List<BannerBean> mBannerBeans = data.getBanners();
        List<CourseSortBean> mCourseSorts = data.getCourseSorts();
        List<CourseBean> mSuggestData = data.getCourses();

        //列表
        List<IndexColumnBean> mIndexColumnList =  data.getIndexColumnList();
        List<WeCourseBean> mVmList =  data.getVmList();
        List<VodBean> mVodBeanList =  data.getVodList();
        List<RecentCoursesBean> mLiveCourses = data.getRecentCourses();

        // A null list from the server keeps the current contents, either placeholders or earlier
        // data. An empty list clears the section.
        if (mBannerBeans != null) {
            banners.clear();
            banners.addAll(mBannerBeans);
        }

        if (mCourseSorts != null) {

            sortData.clear();
            sortData.addAll(mCourseSorts);
        }

        if (mIndexColumnList != null) {

            columnData.clear();
            columnData.addAll(mIndexColumnList);
        }

        // An empty or missing suggestion list becomes one placeholder, so the section never has
        // zero items.
        if (mSuggestData != null && mSuggestData.size() > 0) {
            suggestData.clear();
            suggestData.addAll(mSuggestData);

        } else {
            suggestData.clear();
            CourseBean suggestBean = new CourseBean();
            suggestBean.setPictureFile("null");
            suggestData.add(suggestBean);
        }

        everyDayData.clear();
        if (mVmList != null) {
            everyDayData.addAll(mVmList);
        }
        // The daily section is padded to at least 2 items. For example, 1 item from the server
        // plus 1 placeholder gives 2.
        while (everyDayData.size() < 2) {
            WeCourseBean mEverydayBean = new WeCourseBean();
            mEverydayBean.setPictureFile("null");
            everyDayData.add(mEverydayBean);
        }

        // An empty or missing video list becomes one placeholder, the same as suggestions.
        if (mVodBeanList != null && mVodBeanList.size() > 0) {
            videoData.clear();
            videoData.addAll(mVodBeanList);
        } else {
            videoData.clear();
            VodBean mVodBean = new VodBean();
            mVodBean.setPictureFile("null");
            videoData.add(mVodBean);
        }

        if (mLiveCourses != null) {
            liveData.clear();
            liveData.addAll(mLiveCourses);
        }

        adapter.updata(banners, sortData, columnData, suggestData, everyDayData, videoData, liveData);
    }

    @Override
    public void onHomeFaild() {
        mRefreshLayout.finishRefresh(false);
        // finishRefresh(false) marks the refresh as failed before the failure view is shown.
        showFaild(true);
    }
}
