/*
 * Shows one meeting's participants as a four-column grid, loaded page by page over HTTP, and lets
 * the user jump between first-letter groups with a side index bar. initData requests page 1. The
 * HTTP callback goes to onParticipantListSuccess or onParticipantListFail. These finish the
 * refresh or load-more indicator, update the total label and feed rows to MeetParticipantAdapter.
 * The page field is shared by the load-more listener, the request and both outcome handlers. After
 * the first load, the height of one header row and one cell row is measured once. The index bar
 * then uses those heights with the adapter's getOffsetY to turn a letter into a pixel scroll.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.meet.participant;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.model.HttpUrlModel;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.view.QuickIndexBar;

import org.json.JSONObject;

public class MeetParticipantActivity extends BaseActivity {

    private static final String TAG = "MeetParticipant";
    @BindView(R.id.meet_participant_headerView) NativeHeaderView mHeaderView;
    @BindView(R.id.quiclIndexBar) QuickIndexBar mIndexBar;
    @BindView(R.id.meet_participant_number) TextView mNumber;
    @BindView(R.id.meet_participants_recycler) RecyclerView mRecycler;
    @BindView(R.id.meet_participants_rootView) FrameLayout mRoot;
    @BindView(R.id.meet_participants_refreshLayout) SmartRefreshLayout mRefresh;
    @BindView(R.id.tv_letter) TextView mLetter;

    /**
     * Read from the "meet_id" extra and sent to the server as courseId.
     */
    private String meetId;
    /**
     * 1-based page counter: it is raised before each load-more request and lowered again if that
     * request fails, so it tracks the last page asked for successfully.
     */
    private int page;
    private MeetParticipantAdapter mAdapter;
    private GridLayoutManager gridLayoutManager;
    private SpecialView specialView;
    /**
     * Used only to hide the letter overlay after a delay; showLetter clears all its pending work
     * before posting new work.
     */
    private Handler handler = new Handler();
    /**
     * Pixel heights of a letter header row (titleHeight) and a participant row (viewHeight). Both
     * stay -1 until measured after a successful load, and getOffsetY multiplies row counts by
     * them.
     */
    private int titleHeight = -1;
    private int viewHeight = -1;


    @Override
    protected int getLayoutId() {
        return R.layout.zb_meet_participant_activity;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mRoot;
    }

    @Override
    protected void initView() {

        meetId = getIntent().getStringExtra("meet_id");
        mHeaderView.createTitle("参会人员");
        mHeaderView.createBack();

        // The listener can fire before any data arrives; the adapter then has no letters, so
        // lookups return -1 and only the overlay is shown.
        mIndexBar.setOnLetterChangeListener(letterChangeListener);

        // The span count of 4 must match the divisor 4 hard-coded in the adapter's getOffsetY, or
        // index-bar scrolling lands on the wrong row.
        gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(gridLayoutManager);
        // true turns on the adapter's letter-header mode, which the index bar depends on.
        mAdapter = new MeetParticipantAdapter(true);
        specialView = new SpecialView(this);
        specialView.showCustmoise("暂无参会人员，去分享邀请码吧~", R.drawable.zb_icon_empty_meet_participant);
        mAdapter.setEmptyView(specialView);
        // The empty view replaces the list when there is no data, and a no-more-data footer row is
        // added after the items.
        mAdapter.showNoData(true);
        mAdapter.showNoMoreData(true);
        mRecycler.setAdapter(mAdapter);
        mRecycler.setHasFixedSize(true);



        // Content stays touchable while refreshing but not while loading more. Load more stays off
        // until a response reports more pages.
        mRefresh.setDisableContentWhenRefresh(false);
        mRefresh.setDisableContentWhenLoading(true);
        mRefresh.setEnableFooterFollowWhenLoadFinished(true);
        mRefresh.setEnableLoadMore(false);
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; onParticipantListFail steps it back if
                // the request fails.
                page++;
                requestData(page);
            }
        });


    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        page = 1;
        requestData(page);

    }

    /**
     * The parameter shadows the field; both callbacks read the field page, not this argument.
     */
    private void requestData(int page) {
        Map<String,String> params = new HashMap<>();
        // String.valueOf turns a missing id into the text "null".
        params.put("courseId",String.valueOf(meetId));
        params.put("page.currentPage",String.valueOf(page));

        HttpUrlModel.get("/corpClassroom/userCourseList.htm", params,
                new ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // A null body, a non-200 code and a transport failure all end in
                        // onParticipantListFail. A server "msg" is preferred over the fixed text
                        // when it is present.
                        if (json == null) {
                            onParticipantListFail("获取数据为空");
                            return;
                        }

                        int code = json.optInt("code");
                        if (code != 200) {
                            String msg = json.optString("msg");
                            if (TextUtils.isEmpty(msg)) {
                                onParticipantListFail("获取数据失败");
                            } else {
                                onParticipantListFail(msg);
                            }

                            return;
                        }

                        // The whole JSON object is turned back into a string and parsed again by
                        // Gson into the typed bean.
                        ParticipantListBean participantListBean = new Gson().fromJson(json.toString(),ParticipantListBean.class);

                        onParticipantListSuccess(participantListBean.getData());
                    }

                    @Override
                    public void onFailure(String state, boolean isFail) {
                        onParticipantListFail("获取数据失败");
                    }
                });
    }

    public void onParticipantListSuccess(ParticipantListBean.DataBean data) {
        // mRefresh is null once the view binding's unbind has run, so a response that arrives
        // after the screen is gone is dropped here.
        if (mRefresh == null) {
            return;
        }

        // The page number decides which indicator to close: page 1 came from initData, and any
        // later page came from load more.
        if (page == 1) {
            mRefresh.finishRefresh();
        } else {
            mRefresh.finishLoadMore();
        }

        // Load more is enabled only while pages remain; for example, currentPage 3 of totalPage 3
        // switches it off.
        if (data.getCurrentPage() == data.getTotalPage()) {
            mRefresh.setEnableLoadMore(false);
        } else {
            mRefresh.setEnableLoadMore(true);
        }

        int totalNum = data.getTotalNum();
        mNumber.setText("共"+totalNum+"人");
        List<ParticipantBean> list = data.getUclist();

        // An empty page leaves the adapter untouched; only the count label and indicators change.
        if (list != null && list.size() > 0) {
            // The first page calls updata with true and hides the footer; later pages call it with
            // false and show the footer.
            if (this.page == 1) {
                mAdapter.showNoMoreData(false);
                mAdapter.updata(list, true);
            } else {
                mAdapter.showNoMoreData(true);
                mAdapter.updata(list, false);
            }
        }

        // Measured after the pending layout pass so the children have real sizes. With data,
        // adapter position 0 is always a letter header and position 1 is a cell, so their heights
        // fill titleHeight and viewHeight. The check repeats on later successes while either value
        // is still -1.
        if (titleHeight == -1 || viewHeight == -1) {
            mRecycler.post(new Runnable() {
                @Override
                public void run() {
                    View childView0 = mRecycler.getChildAt(0);
                    View childView1 = mRecycler.getChildAt(1);

                    if (childView0 != null) {
                        titleHeight = childView0.getHeight();
                    }

                    if (childView1 !=null) {
                        viewHeight = childView1.getHeight();
                    }

                    Log.e(TAG, "titleHeight: " + titleHeight);
                    Log.e(TAG, "viewHeight: " + viewHeight);
                }
            });
        }
    }

    public void onParticipantListFail(String msg) {
        if (mRefresh == null) {
            return;
        }

        // A failed page 1 only closes the refresh. A failed later page also rolls page back, so
        // the next load-more asks for the same page again.
        if (page == 1) {
            mRefresh.finishRefresh(false);
        } else {
            mRefresh.finishLoadMore(false);
            page--;
        }

        // An empty message produces no toast.
        if (!TextUtils.isEmpty(msg)) {
            show(msg);
        }
    }

    /**
     * Both callbacks find the letter's header position and scroll by the offset computed from the
     * first visible item. onLetterChange jumps at once and shows the letter overlay;
     * onLetterSelected animates the scroll and shows no overlay.
     */
    private QuickIndexBar.OnLetterChangeListener letterChangeListener = new QuickIndexBar.OnLetterChangeListener() {
        @Override
        public void onLetterChange(String letter) {
            int position = mAdapter.getLetterPostion(letter);
            Log.e(TAG, "onLetterChange: " );
            Log.e(TAG, "position: " + position);
            if (position > -1) {
                // The first visible item's top is zero or negative when it is partly scrolled off.
                // getOffsetY folds that into the distance so the header lands at the top edge.
                int firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
                View firstView = gridLayoutManager.findViewByPosition(firstPosition);

                if (firstView != null) {
                    int offsetY = firstView.getTop();
                    int yOffset = mAdapter.getOffsetY(position,firstPosition,offsetY,
                            titleHeight,viewHeight);

                    if (yOffset != 0) {
                        Log.e(TAG, "offsetY: " + yOffset);
                        mRecycler.scrollBy(0,yOffset);
                    }
                }

            }
            // The overlay is shown even when the letter has no group.
            showLetter(letter);
        }

        @Override
        public void onLetterSelected(String letter) {
            int position = mAdapter.getLetterPostion(letter);
            Log.e(TAG, "onLetterSelected: " );
            Log.e(TAG, "position: " + position);

            if (position > -1) {
                int firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
                View firstView = gridLayoutManager.findViewByPosition(firstPosition);

                if (firstView != null) {
                    int offsetY = firstView.getTop();
                    int yOffset = mAdapter.getOffsetY(position,firstPosition,offsetY,
                            titleHeight,viewHeight);

                    if (yOffset != 0) {
                        Log.e(TAG, "offsetY: " + yOffset);
                        scrollBy(yOffset);
                    }
                }
            }
        }
    };

    /**
     * Animates a vertical scroll of offsetY pixels over 500 ms at constant speed. Each frame
     * scrolls only the change since the last frame, so the total equals offsetY. For example, with
     * offsetY 300 and frames at 0, 120 and 300, the list scrolls 120 and then 180.
     */
    private void scrollBy(int offsetY) {
        ValueAnimator animator = ValueAnimator.ofInt(0,offsetY);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int oldValue = 0;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int nowValue = (int) animation.getAnimatedValue();
                mRecycler.scrollBy(0,nowValue - oldValue);
                oldValue = nowValue;
            }
        });
        animator.start();
    }

    private void showLetter(String letter) {
        // Clearing earlier hide tasks means fast letter changes keep the overlay visible until 500
        // ms after the last one.
        handler.removeCallbacksAndMessages(null);
        mLetter.setText(letter);
        mLetter.setVisibility(View.VISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLetter.setVisibility(View.GONE);
            }
        },500);
    }


}
