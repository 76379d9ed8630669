/*
 * Shows a paged list of comments for one video plus an input box for posting a new comment, and
 * hands all network work to CommentPresenter, which answers through the view callbacks.
 * Pull-to-refresh sets page to 1 and load-more increments it, and both call requestData with the
 * stored videoId and vodId. loadDataSuccess then replaces or appends list data depending on page,
 * and showFaild rolls the page back when a load-more fails. Posting is guarded by isSubmit, which
 * blocks a second addComment until the success or failure callback clears it. A successful post
 * triggers a fresh refresh, and a layout listener tracks the input box's position in the window to
 * show or hide the character-count hint.
 */
package net.quatenex.zerobook_android.business.ui.fragment.video.comment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.zerobook.common.util.SoftInputUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.entity.VideoCommentEntity;
import net.quatenex.zerobook_android.business.ui.fragment.video.InteractiveFragment;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.RequestUtil;
import net.quatenex.zerobook_android.wrap.TextWatcherWrap;

public class CommentFragment extends BaseLazyFragment<CommentPresenter> implements CommentContract.View, View.OnClickListener {
    private static final String TAG = "CommentFragment";

    /**
     * Argument bundle keys: newInstance writes both ids under these keys and onCreate reads them
     * back.
     */
    private static String VIDEO_ID = "video_id";
    private static String VOD_ID = "vod_Id";

    private long videoId;   //视频id
    private long vodId;   //录播视频id
    private String videoType;   //视频类型

    private SmartRefreshLayout refreshView; //刷新控件
    private RecyclerView recyclerView;  //列表
    private CommentAdapter mAdapter;    //adapter
    private SpecialView specialView;    //特殊View
    private LinearLayout mCommentLL;
    private EditText mCommentEt;
    private TextView mCommentBt;
    private TextView mRemind;
    private int commentPointInWindow;
    private ViewTreeObserver viewTreeObserver;
    /**
     * -1 means no id taken yet; initView stores the newest id from RequestUtil, and
     * onHiddenChanged checks it again when the fragment is shown.
     */
    private long mRequestId = -1;   //请求ID
    /**
     * True while an addComment request is pending; cleared only by addCommentSuccess or
     * addCommentFail.
     */
    private boolean isSubmit;
    /**
     * Page currently requested: set to 1 on refresh, incremented on load-more and decremented
     * again if that load-more fails.
     */
    private int page;

    /**
     * 实例化
     *
     * @param videId
     * @return
     */
    public static CommentFragment newInstance(long videId, long vodId) {
        CommentFragment commentFragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putLong(VIDEO_ID, videId);
        args.putLong(VOD_ID, vodId);
        commentFragment.setArguments(args);
        return commentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments (not built through newInstance) both ids keep their default of 0.
        if (getArguments() != null) {
            videoId = getArguments().getLong(VIDEO_ID);
            vodId = getArguments().getLong(VOD_ID);
        }
    }

    /**
     * 初始化 Presenter
     */
    @Override
    protected void initPresenter() {
        mPresenter = new CommentPresenter();
    }

    /**
     * 特殊控件放置
     *
     * @return ViewGroup 特殊控件的父容器
     */
    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        //重新可见时，校验缓存数据
        if (!hidden) {
            // If the stored id passes validation, the newest id is taken and the inherited
            // mIsDataLoaded flag is cleared before super.onHiddenChanged runs, so the base class
            // sees the reset flag.
            if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
                mRequestId = RequestUtil.getNewestRequestId(getContext());
                mIsDataLoaded = false;
            }
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    protected void lazyLoadData() {
        // autoRefresh fires refreshListener.onRefresh, which resets page to 1 and requests the
        // first page.
        refreshView.autoRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_video_comment_fragment;
    }

    @Override
    protected void initView() {
        specialView = new SpecialView(getContext());
        // Built once and reused as the adapter's empty view whenever the first page comes back
        // empty or a refresh fails.
        specialView.showEmpty(null, "暂无评论", null);
        specialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(v.getContext(),v);
            }
        });
        mCommentLL= (LinearLayout) mRootView.findViewById(R.id.video_comment_ll);
        refreshView = (SmartRefreshLayout) mRootView.findViewById(R.id.video_comment_refreshLayout);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.video_comment_recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));/*创建默认的线性LayoutManager*/
        // The adapter starts with no data; rows arrive only through setNewData or addData in
        // loadDataSuccess.
        mAdapter = new CommentAdapter(R.layout.zb_video_comment_item, null);
        recyclerView.setAdapter(mAdapter);

        refreshView.setOnRefreshLoadMoreListener(refreshListener);
        mRequestId = RequestUtil.getNewestRequestId(getContext());

        mCommentEt= (EditText) mRootView.findViewById(R.id.video_comment_et);

        // Last seen vertical window position of the input box, compared on each layout pass to
        // tell whether the box moved up or down.
        commentPointInWindow=0;
        viewTreeObserver = mCommentEt.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Skip once the view's current observer is no longer alive.
                if (!mCommentEt.getViewTreeObserver().isAlive()) {
                    return;
                }
                int[] loc=new int[2];
                mCommentEt.getLocationInWindow(loc);
                // A smaller y than last time means the box moved up, for example from 1800 to 1100
                // when the keyboard pushes the layout, so the hint is shown. A larger y hides the
                // hint and clears focus, and the focus listener then hides the keyboard. On the
                // first pass the stored value is 0, so any positive y counts as moving down.
                if (commentPointInWindow>loc[1]){
                    mRemind.setVisibility(View.VISIBLE);
                }else if (commentPointInWindow<loc[1]){
                    mRemind.setVisibility(View.GONE);
                    mCommentEt.clearFocus();
                }
                commentPointInWindow=loc[1];
            }
        });
        mCommentBt= (TextView) mRootView.findViewById(R.id.video_comment_bt);
        mRemind= (TextView) mRootView.findViewById(R.id.video_comment_remind);

        mCommentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus also hides the soft keyboard, and the hint's visibility always
                // follows focus.
                if (!hasFocus){
                    SoftInputUtil.hideSoftInput(mCommentEt.getContext(),mCommentEt);
                }
                mRemind.setVisibility(hasFocus?View.VISIBLE:View.GONE);
            }
        });
        mCommentEt.addTextChangedListener(new TextWatcherWrap(){
            @Override
            public void afterTextChanged(Editable editable) {
                // Remaining count is 100 minus the raw length. Empty text shows the full 100 with
                // a grey button; 1 to 100 characters turns the button red; over 100 keeps it grey
                // and shows a negative count. For example, 105 characters gives a count of -5.
                if (editable.length()<=0){
                    mRemind.setText("您还可以输入100个字");
                    mCommentBt.setTextColor(0xff999999);
                }else if (editable.length()>100){
                    mCommentBt.setTextColor(0xff999999);
                    String content="您还可以输入"+(100-editable.length())+"个字";
                    SpannableString spannableString=new SpannableString(content);
                    // The span runs from just after 入 up to 个, so only the number, such as -5, is
                    // coloured red.
                    int start=content.indexOf("入")+1;
                    int end=content.indexOf("个");
                    ForegroundColorSpan colorSpan=new ForegroundColorSpan(Color.parseColor("#FC4A5B"));
                    spannableString.setSpan(colorSpan,start,end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mRemind.setText(spannableString);
                }else {
                    mCommentBt.setTextColor(0xfffc4a5b);
                    mRemind.setText("您还可以输入"+(100-editable.length())+"个字");
                }
            }
        });
        mCommentBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(mCommentEt.getContext(),mCommentEt);
                // The text is trimmed before these checks, so leading or trailing spaces that the
                // watcher counted do not count toward the 100 limit here.
                String content=mCommentEt.getText().toString().trim();
                if (TextUtils.isEmpty(content)){
                    show("评论为空！");
                    return;
                }
                if (content.length()>100){
                    show("评论长度超限！");
                    return;
                }
                // While a post is pending, further taps send nothing; the flag is reset by the
                // presenter's success or failure callback.
                if (!isSubmit){
                    mPresenter.addComment(content,videoId);
                    isSubmit=true;
                }
            }
        });
        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(v.getContext(),v);
            }
        });
        mCommentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(v.getContext(),v);
            }
        });
    }

    /**
     * 获取评论详情数据成功
     *
     * @param data
     */
    @Override
    public void loadDataSuccess(VideoCommentEntity.DataBean data) {
        // Load-more is re-enabled on every success and turned off again below only when the first
        // page is empty.
        refreshView.setEnableLoadMore(true);
        int currentPage=data.getCurrentPage();
        int totalPage=data.getTotalPage();
        int total=data.getTotalNum();

        //更新评论数
        if(getParentFragment()!=null){
            ((InteractiveFragment)getParentFragment()).updataCommentNum(total);
        }

        List<VideoCommentEntity.DataBean.CommentBean> list = data.getCommentList();

        // Page 1 replaces the list and page above 1 appends to it. No-more-data is set when
        // currentPage is at least totalPage, for example page 1 of 1.
        if (page==1) {
            refreshView.finishRefresh();
            refreshView.setNoMoreData(currentPage>=totalPage);
            if (list != null && list.size() > 0) {
                getSpecialView().dismiss();
                mAdapter.setNewData(list);
            } else {
                mAdapter.setNewData(null);
                mAdapter.setEmptyView(specialView);
                refreshView.setEnableLoadMore(false);
            }
        } else {
            // For example, page 2 of 3 finishes normally so load-more stays available, while page
            // 3 of 3 marks the end of the data.
            if (currentPage<totalPage){
                refreshView.finishLoadMore();
            }else {
                refreshView.finishLoadMoreWithNoMoreData();
            }
            if (list != null && list.size() > 0) {
                mAdapter.addData(list);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 获取评论详情数据失败
     *
     * @param isRefresh true:下拉刷新请求  false:上拉加载请求
     * @param code
     */
    @Override
    public void showFaild(boolean isRefresh, String code) {
        super.showFaild(isRefresh,code);
        // A refresh failure empties the list and shows the empty view with load-more off.
        if (isRefresh) {
            refreshView.finishRefresh(false);
            refreshView.setEnableLoadMore(false);
            mAdapter.setEmptyView(specialView);
            mAdapter.setNewData(null);
        } else {
            refreshView.finishLoadMore(false);
            // Rolls back the increment from onLoadMore, so if page 3 fails the next load-more
            // requests page 3 again.
            --page;
        }
    }

    @Override
    public void addCommentSuccess() {
        show("评论成功");
        isSubmit=false;
        // Reloads from page 1 so the new comment appears. Clearing the text runs the watcher,
        // which resets the hint to 100.
        refreshView.autoRefresh();
        refreshView.requestFocus();
        mCommentEt.setText("");
        SoftInputUtil.hideSoftInput(mCommentEt.getContext(),mCommentEt);
    }

    @Override
    public void addCommentFail(String messgae) {
        isSubmit=false;
        show("评论失败");
    }

    /**
     * 数据更新
     *
     * @param videoId
     */
    public void notifyDataSetChanged(long videoId,long vodId) {
        // Switches the fragment to other ids and reloads from page 1 through autoRefresh.
        this.videoId = videoId;
        this.vodId = vodId;
        refreshView.autoRefresh();
    }

    private OnRefreshLoadMoreListener refreshListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            ++page;
            mPresenter.requestData(page, videoId,vodId);
        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            page=1;
            mPresenter.requestData(page, videoId,vodId);
        }
    };

    @Override
    public void onClick(View view) {
        SoftInputUtil.hideSoftInput(view.getContext(),view);
    }

    public void updataVideoType(String videoType){
        this.videoType=videoType;
    }
}
