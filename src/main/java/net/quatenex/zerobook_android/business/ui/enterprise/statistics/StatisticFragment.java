/*
 * Top-level statistics screen: a header with a message button and unread badge, over a tab pager
 * whose tabs depend on the user's identity. initView builds the header, registers a receiver for
 * message counts, wires the adapter to the pager and tab layout, and stores the newest request id.
 * lazyLoadData then asks CheckIdentityModel for the identity and fills the tabs through
 * changTabUi. onHiddenChanged and onResume compare the stored request id with RequestUtil to
 * decide whether to reset mIsDataLoaded and load again. The receiver registered in initView is
 * unregistered in onDestroyView.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseFragmentPagerAdapter;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.CheckIdentityModel;
import net.quatenex.zerobook_android.business.model.entity.IdentityEntity;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.receiver.MessageNumReceiver;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.notice.NoticeActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.live.LiveStatisticFragment;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.teacher.TeacherStatisticFragment;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.video.VideoStatisticFragment;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.RequestUtil;

public class StatisticFragment extends BaseLazyFragment implements MessageNumReceiver.MessageNumReceiverListener {

    private NativeHeaderView mHeaderView;

    private SlidingTabLayout mTabLayout;

    private TextView mMessageNumTipView;

    private ImageButton rightImgBtn;
    private TextView leftText;

    private BaseFragmentPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments;

    private MessageNumReceiver mMessageNumReceiver;

    private ViewPager mViewPager;

    /**
     * -1 means no id has been stored yet. initView replaces it, and both reload checks are skipped
     * while it is still -1.
     */
    private long mRequestId = -1;
    private String[] titles;

    public static StatisticFragment newInstance() {
        StatisticFragment fragment = new StatisticFragment();
        return fragment;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // The root view itself is returned as the container the base class asks for.
        return (ViewGroup) mRootView;
    }

    @Override
    protected void initView() {
        mHeaderView = mRootView.findViewById(R.id.statistics_headerView);
        mViewPager = mRootView.findViewById(R.id.statistics_viewPager);

        mHeaderView.createBottomUnderline();
        rightImgBtn = mHeaderView.createRightImgBtn(R.drawable.zb_button_message_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到消息通知界面
                startActivity(new Intent(getContext(), NoticeActivity.class));
            }
        });

        leftText = mHeaderView.createLeftTextBtn("直播课", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        leftText.setTextColor(0xff333333);
        leftText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        leftText.setTextSize(18);
        leftText.setVisibility(View.GONE);
        // The button gets this id so createNumTip can anchor the badge to it.
        rightImgBtn.setId(R.id.zb_header_right_btn);
        // The cast requires the host activity to be a CenterActivity. The badge starts from that
        // activity's current count.
        mMessageNumTipView = mHeaderView.createNumTip(R.id.zb_header_right_btn, ((CenterActivity) getActivity()).getMessageNum());
        mMessageNumReceiver = new MessageNumReceiver(this);
        // Registered on the activity rather than the fragment, and paired with the unregister in
        // onDestroyView. Only broadcasts with exactly this action reach onGetMessageNum.
        getActivity().registerReceiver(mMessageNumReceiver, new IntentFilter("net.quatenex.zerobook.receiver.message.num"));

        mTabLayout = mHeaderView.createLeftTabLayout();
        mAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);

        // Baseline that onHiddenChanged and onResume compare with to detect a newer request.
        mRequestId = RequestUtil.getNewestRequestId(getContext());

        // Set to true here so no load runs yet. onHiddenChanged clears it on the first show
        // (through isFirstIn) or when the request id changes.
        mIsDataLoaded = true;
    }

    @Override
    protected void lazyLoadData() {
        // Both callbacks hide the loading view before showing a failure or building tabs.
        showLoading();
        CheckIdentityModel checkIdentityModel = new CheckIdentityModel();
        checkIdentityModel.checkIdentity(new ResponseCallback<IdentityEntity.DataBean>() {
            @Override
            public void onFailure(String msg, boolean isNetError) {
                hideLoading();
                showFaild(isNetError, msg);
            }

            @Override
            public void onSuccess(IdentityEntity.DataBean result) {
                hideLoading();
                // The tabs are built only after the identity reply, so the pager stays empty until
                // it succeeds.
                changTabUi(result.isCorpCollege(), result.isCorpTrainer());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_statistics_fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        //mIsDataLoaded 为 true 表示已经请求过数据，不需要再次请求
        if (!hidden) {
            //判断请求id是否改变
            if (mRequestId != -1L && RequestUtil.validateRequestId(mRequestId, getContext())) {
                // A true result from validateRequestId leads to a reload: the newest id becomes
                // the new baseline and the loaded flag is cleared.
                mRequestId = RequestUtil.getNewestRequestId(getContext());
                mIsDataLoaded = false;
            } else if (!isFirstIn) { //保证第一次进来进行懒加载
                // isFirstIn is set the first time this branch runs, so this reset happens only
                // once.
                isFirstIn = true;
                mIsDataLoaded = false;
            }
        }
        // Called last, so the base class sees mIsDataLoaded as already updated above.
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike onHiddenChanged, this path starts the reload itself through
        // lazyLoadDataIfPrepared.
        if (mRequestId != -1L && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            mIsDataLoaded = false;
            lazyLoadDataIfPrepared();
        }
    }

    /**
     * Builds a new fragment list on every call, so a repeated identity reply replaces the tabs
     * instead of adding to them. Both branches show the tab layout and keep the left text hidden.
     * Trainers get the two tabs at 344, and everyone else gets live and video tabs.
     */
    private void changTabUi(boolean corpCollege, boolean corpTrainer) {
        mFragments = new ArrayList<>();

        if (corpTrainer) {
            if (mTabLayout.getVisibility() == View.GONE) {
                mTabLayout.setVisibility(View.VISIBLE);
            }
            leftText.setVisibility(View.GONE);

            titles = new String[] {"听课统计", "授课统计"};
            // corpCollege becomes TabStatisticFragment's hasVideo argument, which decides whether
            // its video tab appears.
            mFragments.add(TabStatisticFragment.newInstance(corpCollege));
            mFragments.add(TeacherStatisticFragment.newInstance());
        } else {
            leftText.setVisibility(View.GONE);
            if (mTabLayout.getVisibility() == View.GONE) {
                mTabLayout.setVisibility(View.VISIBLE);
            }
            titles = new String[]{"直播课", "视频课"};
            mFragments.add(LiveStatisticFragment.newInstance());
            mFragments.add(VideoStatisticFragment.newInstance());
        }

        // titles and mFragments must have the same length and order. The tab layout is notified
        // after the adapter so it redraws with the new titles.
        mAdapter.setNewData(titles,mFragments);
        mTabLayout.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        if (mMessageNumReceiver != null) {
            getActivity().unregisterReceiver(mMessageNumReceiver);
        }
        super.onDestroyView();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void onGetMessageNum(int num) {
        // Zero or negative hides the badge. Larger counts are capped, so 150 shows "99" and 5
        // shows "5".
        if (num <= 0) {
            mMessageNumTipView.setVisibility(View.GONE);
        } else {
            if (num > 99) {
                num = 99;
            }
            mMessageNumTipView.setVisibility(View.VISIBLE);
            mMessageNumTipView.setText(String.valueOf(num));
        }
    }

}
