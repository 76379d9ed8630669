/*
 * Shows the user's learning-point balance and a list of recent changes, fetched from the API
 * service whenever initData runs. initView must run first: it builds the header with a rules
 * button, a link to UseDetailsActivity, a full-size SpecialView for error states, and the
 * RecyclerView backed by LearningPointAdapter. The main-thread observer sets the balance text,
 * then hideRecycler switches between the list block and an empty-state view in the no-data frame,
 * which is created on first use. A failed request goes to setError, whose retry button calls
 * initData again. One stored Disposable is replaced on each new subscription and disposed in
 * onDestroy.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.learningpoint;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.utils.NetworkUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.FormatUtil;

public class LearningPointActivity extends BaseActivity {
    private final static String TAG = "LearningPoint";
    private LearningPointAdapter mAdapter;
    private NativeHeaderView mHeaderView;
    private RecyclerView mRecycler;
    private LinearLayout mBodyView;
    /**
     * Full-size state view inserted at the top of mBodyView; hidden until setError shows the
     * no-network or error look.
     */
    private SpecialView mEmptyView;
    private TextView mLearningPoint;
    private FrameLayout mLearningPointNoData;
    /**
     * Empty-list view placed inside mLearningPointNoData; null until hideRecycler first hides the
     * list, then reused.
     */
    private SpecialView mSpecialView;
    private LinearLayout mRVHeader;
    private View mRVHeaderLine;
    /**
     * Subscription of the latest initData request; replaced in onSubscribe and disposed in
     * onDestroy.
     */
    private Disposable mDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_personal_learning_point;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.zb_web_nav_color_white)
                .fitsSystemWindows(true);
    }

    @Override
    protected void initView() {
        super.initView();

        mHeaderView = findViewById(R.id.headerView);
        mHeaderView.createTitle("学点");
        mHeaderView.createBack();
        mHeaderView.createBottomUnderline();
        mHeaderView.createRightTextBtn("学点规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRule();
            }
        });

        // Opens the paged full history screen.
        findViewById(R.id.m_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LearningPointActivity.this,UseDetailsActivity.class));
            }
        });

        mBodyView = (LinearLayout) findViewById(R.id.bodyView);
        mEmptyView = new SpecialView(this);
        // Index 0 puts the state view ahead of the layout's own children. It is dismissed right
        // away, so only the normal content shows until an error occurs.
        mBodyView.addView(mEmptyView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView.dismiss();

        mLearningPoint = findViewById(R.id.m_learningpoint);
        mLearningPointNoData = findViewById(R.id.m_learningpoint_no_data);
        mRVHeader = findViewById(R.id.m_learningpoint_rv_header);
        mRVHeaderLine = findViewById(R.id.m_learningpoint_rv_header_line);
        mRecycler = (RecyclerView) findViewById(R.id.m_learningpoint_rv);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LearningPointAdapter();
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * Sets the list header, its divider and the list to the given visibility, and keeps the
     * no-data frame opposite to them. Each view is touched only when its visibility actually
     * differs.
     */
    private void hideRecycler(int visibility) {
        if (mRVHeader.getVisibility() != visibility) {
            mRVHeader.setVisibility(visibility);
        }
        if (mRVHeaderLine.getVisibility() != visibility) {
            mRVHeaderLine.setVisibility(visibility);
        }
        if (mRecycler.getVisibility() != visibility) {
            mRecycler.setVisibility(visibility);
        }

        // A frame that matches the requested visibility is out of step and must be flipped.
        // Example: a GONE request with the frame GONE makes the frame VISIBLE; a VISIBLE request
        // with the frame VISIBLE hides it. If the frame already differs, or the value is
        // INVISIBLE, nothing here changes.
        if (mLearningPointNoData.getVisibility() == visibility) {
            if (visibility == View.GONE) {
                mLearningPointNoData.setVisibility(View.VISIBLE);
                // Built only once, so repeated empty responses never add more children to the
                // frame.
                if (mSpecialView == null) {
                    mSpecialView = new SpecialView(this);
                    mSpecialView.showEmpty(null, "暂时没有学点记录", null);
                    mLearningPointNoData.addView(mSpecialView);
                } else {
                    mSpecialView.setVisibility(View.VISIBLE);
                }
            }
            if (visibility == View.VISIBLE) {
                mLearningPointNoData.setVisibility(View.GONE);
                if (mSpecialView != null) {
                    mSpecialView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Requests the summary on the io scheduler and handles it on the main thread, so the observer
     * can update views directly.
     */
    @Override
    protected void initData() {
        super.initData();
        HttpUtil.getInstance().getApiService()
                .getLearningPoint()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LearningPointEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // A retry calls initData again; disposing the earlier subscription means a
                        // late answer to it no longer reaches this screen.
                        if (mDisposable != null) {
                            mDisposable.dispose();
                        }
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(LearningPointEntity entity) {
                        // A null entity shows a zero balance, the empty-list frame and a message.
                        if (entity == null) {
                            mLearningPoint.setText("0.00");
                            hideRecycler(View.GONE);
                            show("网络错误");
                            return;
                        }
                        // A non-200 code counts as failure only when a message comes with it; a
                        // non-200 code with an empty msg falls through and is rendered like a
                        // success.
                        if (!entity.getCode().equals("200") && !TextUtils.isEmpty(entity.getMsg())) {
                            mLearningPoint.setText("0.00");
                            hideRecycler(View.GONE);
                            show(entity.getMsg());
                            return;
                        }
                        // A good response clears an error state left by an earlier failed attempt.
                        if (mEmptyView.isShowing()) {
                            mEmptyView.dismiss();
                        }
                        LearningPointEntity.DataBean dataBean = entity.getData();
                        if (dataBean != null) {
                            // Without funds the balance keeps its previous text. The pattern gives
                            // two decimals: 12.5 shows as "12.50", 0 as "0.00".
                            if (dataBean.getFunds() != null) {
                                double fundsCoin = dataBean.getFunds().getFundsCoin();
                                mLearningPoint.setText(FormatUtil.FormatDouble(fundsCoin, "##0.00"));
                            }

                            List<LearningPointEntity.DataBean.CoinListBean> coinListBeanList = dataBean.getCoinList();
                            // A null or empty coin list shows the empty-state frame instead of the
                            // list. When dataBean itself is null, neither the balance nor the list
                            // changes.
                            if (coinListBeanList != null && coinListBeanList.size() > 0) {
                                hideRecycler(View.VISIBLE);
                                mAdapter.updata(coinListBeanList);
                            } else {
                                hideRecycler(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing errors use the full-size state view rather than the
                        // empty-list frame.
                        setError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Chooses the no-network or generic error look by checking connectivity when the failure
     * arrives. Its button reruns initData, and hideLoading is called either way.
     */
    private void setError() {
        mEmptyView.setVisibility(View.VISIBLE);
        if (mEmptyView != null) {
            if (!NetworkUtil.isConnected(this)) {
                mEmptyView.showNoNet();
            } else {
                mEmptyView.showError();
            }
            mEmptyView.setSpecialViewListener(new SpecialView.SpecialViewListener() {
                @Override
                public void onOperatorBtnClicked() {
                    initData();
                }
            });
        }
        hideLoading();
    }

    /**
     * The OK button is hidden, so the cancel button is the only way to close the rules dialog.
     */
    private void showRule() {
        ConfirmView confirmView = new ConfirmView(this);
        confirmView.setTitleMsg("学点规则");
        confirmView.setContentMsg(
                "1、学点，是在示例学堂平台流通使用的一种消费类虚拟货币，通常它的兑价是10学点=1K币。\n" +
                        "2、可通过购买课程获得，暂不支持充值和购买。\n" +
                        "3、获得的学点可用于购买资料和面对面，抵扣部分金额。\n"
        );
        confirmView.setCancelBtnName("知道了");
        confirmView.setCancelBtnColor(0xFF444444);
        confirmView.setOkBtnVisibility(View.GONE);
        confirmView.show();
    }

    /**
     * Disposing before super ends a pending request, so its observer does not update views of a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }


}
