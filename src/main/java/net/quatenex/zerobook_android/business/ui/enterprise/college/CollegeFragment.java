package net.quatenex.zerobook_android.business.ui.enterprise.college;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.receiver.MessageNumReceiver;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.notice.NoticeActivity;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.RequestUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

/**
 * Business college tab. It shows a header with the college logo and title and a message badge,
 * plus a list fed by CollegePresenter. It also listens for message-count broadcasts.
 */
public class CollegeFragment extends BaseLazyFragment<CollegePresenter> implements CollegeContract.View
        , MessageNumReceiver.MessageNumReceiverListener {

    private final static String TAG = "CollegeFragment";
    @BindView(R.id.college_headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.college_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.college_contentLayout)
    LinearLayout mContentLayout;
    @BindView(R.id.college_refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private TextView titleView;
    private ImageButton leftImgBtn;
    private ImageButton rightImgBtn;
    private TextView  mMessageNumTipView;

    private List<CollegeBean.DataBean.LearnersBean> banners;
    private List<CollegeBean.DataBean.RecentCoursesBean> liveData;
    private List<CollegeBean.DataBean.TrainersBean> teacherData;
    private CollegeBean.DataBean.CorpBean corp;


    private CollegeAdapter adapter;
    /**
     * -1 means no request id has been taken yet. onResume and onHiddenChanged only compare ids
     * once initView has stored one.
     */
    private long mRequestId = -1;
    private MessageNumReceiver mMessageNumReceiver;

    public CollegeFragment() {
    }

    public static CollegeFragment newInstance() {
        CollegeFragment fragment = new CollegeFragment();
        return  fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_college_fragment;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mContentLayout;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new CollegePresenter();
    }

    @Override
    protected void initView() {
        //添加左侧图片按钮
        leftImgBtn = mHeaderView.createLeftImgBtn(R.drawable.zb_default_college, null);
        leftImgBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) leftImgBtn.getLayoutParams();
        btnParams.height = UIUtil.dip2px(20, getContext());
        btnParams.width =  UIUtil.dip2px(66, getContext());
        btnParams.leftMargin = UIUtil.dip2px(12);
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftImgBtn.setLayoutParams(btnParams);
        leftImgBtn.setPadding(0,0,0,0);

        // 添加标题布局
        titleView = mHeaderView.createCustomizeTitle("商学院");

        //添加右侧消息按钮
        rightImgBtn = mHeaderView.createRightImgBtn(R.drawable.zb_button_message_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), NoticeActivity.class));
            }
        });
        // createNumTip receives this id, so the button must carry it before the tip is created.
        rightImgBtn.setId(R.id.zb_header_right_btn);
        // Assumes the host is CenterActivity; any other host throws ClassCastException here.
        mMessageNumTipView = mHeaderView.createNumTip(R.id.zb_header_right_btn, ((CenterActivity) getActivity()).getMessageNum());

        //注册消息数量接受器
        mMessageNumReceiver = new MessageNumReceiver(this);
        // Registered on every initView and paired with the unregister in onDestroyView, so each
        // view lifetime holds exactly one registration.
        getActivity().registerReceiver(mMessageNumReceiver, new IntentFilter("net.quatenex.zerobook.receiver.message.num"));

        // Content is blocked while refreshing and load-more is off, so a pull-down refresh is the
        // only way to request data.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {//刷新监听
                mPresenter.requestData();
            }
        });
        // Records the newest request id so onResume and onHiddenChanged can later ask RequestUtil
        // whether to reload.
        mRequestId = RequestUtil.getNewestRequestId(getContext());
        initRecycler();
        // Must follow initRecycler, because initData calls adapter.updata and the adapter is null
        // until then.
        initData();
    }

    @Override
    protected void lazyLoadData() {
        Log.e(TAG, "lazyLoadData: ");
        // A logged-out user gets the not-login view and no request is sent.
        if(!LoginUtil.isLogin()) {  // 未登录
            getSpecialView().showNotLogin();
        } else {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The flag is cleared before super.onHiddenChanged runs, so the base class already sees
        // the data as not loaded.
        if (!hidden && mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            mIsDataLoaded = false;
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check as onHiddenChanged, but this path triggers the lazy load directly.
        if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            mIsDataLoaded = false;
            lazyLoadDataIfPrepared();
        }
    }

    /**
     * 初始化RecyclerView相关
     * */
    private void initRecycler() {
        mRecycler.setLayoutManager(new LinearLayoutManager(mRecycler.getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new CollegeAdapter();
        mRecycler.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        if (mMessageNumReceiver != null) {
            getActivity().unregisterReceiver(mMessageNumReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onGetMessageNum(int msgNum) {
        // Zero or negative hides the badge. Counts above 99 are capped, e.g. 150 shows "99".
        if (msgNum <= 0) {
            mMessageNumTipView.setVisibility(View.GONE);
        } else {
            if (msgNum > 99) {
                msgNum = 99;
            }
            mMessageNumTipView.setVisibility(View.VISIBLE);
            mMessageNumTipView.setText(String.valueOf(msgNum));
        }
    }

    /**
     * Gives the adapter empty, non-null lists before the first response arrives.
     */
    public void initData() {

        // 初始化数据
        banners = new ArrayList<>();
        liveData = new ArrayList<>();
        teacherData = new ArrayList<>();

        adapter.updata(banners, liveData, teacherData);
    }

    @Override
    public void onSuccess(CollegeBean.DataBean dataBean) {
        // This callback can arrive after unbind has nulled the bound views, hence the null check.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
        // With null data or a null corp the refresh still stops, but the title, logo and lists
        // keep their previous values.
        if (dataBean == null) {
           return;
        }
        corp = dataBean.getCorp();
        if (corp == null) {
            return;
        }
        String collegeName = corp.getCollegeName();
        String corpName = corp.getCorpName();
        if (!TextUtils.isEmpty(collegeName)) { // 如果商学院名字不为空，则使用院校名字显示
            titleView.setText(collegeName);
        } else if (!TextUtils.isEmpty(corpName)) {// 如果院校名字为空，则使用学习中心名字显示
            titleView.setText(corpName);
        } else { // 都为空则使用默认文字
            titleView.setText("商学院");
        }
        //企业校标
        String mLogoFile = corp.getLogoFile();
        // 没有商学院名字时图标使用默认的
        String logo = mLogoFile;
        // Without a college name the default logo path is loaded even when a logo file is set.
        if (TextUtils.isEmpty(collegeName)) {
            logo = "/mobile/images/temp/default-logo.png";
        }
        ImageLoadUtil.loadImage(leftImgBtn, ZerobookUtil.getUploadFileUrl(logo), R.drawable.zb_default_college);
        //数据
        banners = dataBean.getLearners();
        liveData = dataBean.getRecentCourses();
        teacherData = dataBean.getTrainers();
        adapter.updata(banners, liveData, teacherData);
    }

    @Override
    public void onFaild(boolean isResultFaild, String msg) {
        if (mRefreshLayout != null) {
            // false marks the refresh as failed rather than finished normally.
            mRefreshLayout.finishRefresh(false);
        }
        showFaild(isResultFaild, msg);
    }

    /**
     * 方法描述：是否开启沉浸式状态栏
     */
    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }


}
