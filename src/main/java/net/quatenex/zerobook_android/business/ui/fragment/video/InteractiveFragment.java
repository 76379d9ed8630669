/*
 * Builds the interaction panel under a video: a swipeable tab pager with a catalog page and a
 * comment page, plus a like button. initView wires the views and the like click, and lazyLoadData
 * creates the two child fragments in a fixed order. A like tap goes to
 * InteractivePresenter.requestData, and the result comes back through loadDataSuccess or
 * showFaild. The hosting code pushes in counts, like state, ids and video type through the public
 * updata methods, and these change tab titles, button style and which parts are shown.
 */
package net.quatenex.zerobook_android.business.ui.fragment.video;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import net.quatenex.zerobook.common.util.SoftInputUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseFragmentPagerAdapter;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.ui.fragment.video.catalog.CatalogFragment;
import net.quatenex.zerobook_android.business.ui.fragment.video.comment.CommentFragment;
import net.quatenex.zerobook_android.business.utils.TextViewUtil;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.CustomViewPager;

public class InteractiveFragment extends BaseLazyFragment<InteractivePresenter> implements InteractiveContract.View {

    /**
     * Bundle keys shared by newInstance and onCreate; both sides must use the same constant or the
     * ids read back as 0.
     */
    private static String VIDEO_ID = "video_id";
    private static String VOD_ID = "vod_Id";
    private View mInteractiveLL;
    private SlidingTabLayout mTabLayout;
    private BaseFragmentPagerAdapter mAdapter;
    private CustomViewPager mViewPager;
    private ArrayList<Fragment> fragments;
    //点赞
    private TextView mVideoLike;
    private String videoType;
    /**
     * True once the current video counts as liked, either from updataLikeStatus or from a
     * successful request; while true, taps on the like button do nothing.
     */
    private boolean mHasLike;
    private long videoId;
    private long vodId;
    /**
     * Set while a like request is in flight so repeated taps send only one request;
     * loadDataSuccess and showFaild both clear it.
     */
    private boolean isClick;

    /**
     * The ids go into the fragment arguments rather than fields, so they are read back in onCreate
     * when the fragment is recreated.
     */
    public static InteractiveFragment newInstance(long videoId, long vodId) {
        InteractiveFragment fragment = new InteractiveFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(VIDEO_ID, videoId);
        bundle.putLong(VOD_ID, vodId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay 0 until updataLikeStatus sets them.
        if (getArguments() != null) {
            videoId = getArguments().getLong(VIDEO_ID);
            vodId = getArguments().getLong(VOD_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_video_interactive_fragment;
    }

    @Override
    protected void initView() {
        mViewPager = mRootView.findViewById(R.id.video_interactive_viewPager);
        mTabLayout = mRootView.findViewById(R.id.video_interactive_tabLayout);
        mVideoLike = mRootView.findViewById(R.id.video_like);

        mInteractiveLL = mRootView.findViewById(R.id.video_interactive_ll);
        // Tapping the panel background hides the soft keyboard.
        mInteractiveLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftInputUtil.hideSoftInput(view.getContext(), view);
            }
        });

        // Uses the child fragment manager because the pages are fragments nested in this one; the
        // adapter starts empty and is filled in lazyLoadData.
        mAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);

        // The button starts in the unliked style; updataLikeStatus or a successful like switches
        // it.
        setLikeStatus(Color.parseColor("#333333"), R.drawable.zb_icon_like_normal);
        mVideoLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is ignored once liked; for a wrf video it only shows a message; otherwise
                // it sends one request for the current videoId.
                if (!mHasLike) {
                    if (!TextUtils.isEmpty(videoType) && videoType.equals("wrf")) {
                        show("wrf视频无法点赞");
                    } else {
                        if (!isClick) {
                            isClick = true;
                            mPresenter.requestData(videoId);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initPresenter() {
        mPresenter = new InteractivePresenter();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    protected void lazyLoadData() {
        // Page order fixes the indices used elsewhere: 0 is the catalog and 1 the comments,
        // matching the titles array, the getTitleView indices and the two getters below.
        fragments = new ArrayList<>();
        fragments.add(CatalogFragment.newInstance(videoId, vodId));
        fragments.add(CommentFragment.newInstance(videoId, vodId));
        mAdapter.setNewData(new String[]{"目录", "评论"}, fragments);
        mTabLayout.notifyDataSetChanged();
    }

    /**
     * Writes the count into the first tab title, e.g. 5 gives "目录(5)"; 0 or a negative number
     * gives the bare title.
     */
    public void updataCatalogNum(int num) {
        if (num > 0) {
            mTabLayout.getTitleView(0).setText(String.format("目录(%d)", num));
        } else {
            mTabLayout.getTitleView(0).setText("目录");
        }
    }

    /**
     * Same for the second tab, but a count of zero or less shows "评论(0)" rather than the bare
     * title.
     */
    public void updataCommentNum(int num) {
        if (num > 0) {
            mTabLayout.getTitleView(1).setText(String.format("评论(%d)", num));
        } else {
            mTabLayout.getTitleView(1).setText("评论(0)");
        }
    }


    /*点赞*/
    public void updataLikeNum(int num) {
        mVideoLike.setText(String.valueOf(num));
    }

    @Override
    public void loadDataSuccess() {
        isClick = false;
        show("点赞成功");
        mHasLike = true;
        // Increments the shown count locally instead of fetching it again, so a label of "12"
        // becomes "13"; it depends on the label holding a number set through updataLikeNum.
        long num = Long.parseLong(mVideoLike.getText().toString().trim());
        num += 1;
        mVideoLike.setText(String.valueOf(num));
        setLikeStatus(Color.parseColor("#fc4a5b"), R.drawable.zb_icon_like_selected);
    }

    @Override
    public void showFaild(boolean refresh, String errMsg) {
        isClick = false;
        show("点赞失败");
    }

    /**
     * Replaces both ids, so the next like request targets the new videoId, and restyles the button
     * to match the given state.
     */
    public void updataLikeStatus(boolean hasLike, long videoId, long vodId) {
        this.videoId = videoId;
        this.vodId = vodId;
        if (hasLike) {
            setLikeStatus(Color.parseColor("#fc4a5b"), R.drawable.zb_icon_like_selected);
        } else {
            setLikeStatus(Color.parseColor("#333333"), R.drawable.zb_icon_like_normal);
        }
        mHasLike = hasLike;
    }

    /**
     * Tints the label and puts a left icon of 21 by 19 dp with 6 dp padding next to the text.
     */
    private void setLikeStatus(int color, int resId) {
        mVideoLike.setTextColor(color);
        int size = UIUtil.dip2px(21);
        TextViewUtil.with().setLeft(size, UIUtil.dip2px(19))
                .setLeftRes(resId).setDrawPadding(UIUtil.dip2px(6))
                .into(mVideoLike);
    }

    //视频类型
    public void updataVideoType(String videoType) {
        // The type is stored before the empty check, so a null or empty type also lifts the wrf
        // block in the like click handler, yet leaves the tab and pager state from the previous
        // call.
        this.videoType = videoType;
        if (TextUtils.isEmpty(videoType)) {
            return;
        }

        // A wrf video shows only the catalog: paging is locked and the comment tab and like button
        // are hidden; any other type restores all three.
        if (this.videoType.equals("wrf")) {
            mViewPager.setScrollable(false);
            mTabLayout.setEnabled(false);
            mTabLayout.getTitleView(1).setEnabled(false);
            mTabLayout.getTitleView(1).setVisibility(View.GONE);
            mVideoLike.setVisibility(View.GONE);
        } else {
            mViewPager.setScrollable(true);
            mTabLayout.setEnabled(true);
            mTabLayout.getTitleView(1).setEnabled(true);
            mTabLayout.getTitleView(1).setVisibility(View.VISIBLE);
            mVideoLike.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both getters read the list built in lazyLoadData, so they need it to have run first.
     */
    public CatalogFragment getVideoFragment() {
        return (CatalogFragment) fragments.get(0);
    }

    public CommentFragment getCommentFragment() {
        return (CommentFragment) fragments.get(1);
    }
}
