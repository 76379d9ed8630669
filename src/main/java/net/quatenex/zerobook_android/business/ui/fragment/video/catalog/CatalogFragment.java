/*
 * Shows the playlist of the video being watched and keeps the host screen in step with it. The ids
 * passed to newInstance are read back in onCreate. Then lazyLoadData, a pull-to-refresh or
 * refreshData asks CatalogPresenter for the list, and the answer returns through loadDataSuccess
 * or showFaild. A successful load pushes comment, like and catalog counts to the parent
 * InteractiveFragment and marks the current video in CatalogAdapter. For a newly opened video it
 * also seeks the host InteractiveVideoActivity to the last position. The fields video and
 * userVodList keep the latest answer for row taps and getNextVideo.
 */
package net.quatenex.zerobook_android.business.ui.fragment.video.catalog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.entity.VideoEntity;
import net.quatenex.zerobook_android.business.model.entity.VideoPlayListEntity;
import net.quatenex.zerobook_android.business.ui.activity.video.InteractiveVideoActivity;
import net.quatenex.zerobook_android.business.ui.fragment.video.InteractiveFragment;
import net.quatenex.zerobook_android.business.widget.SpecialView;

public class CatalogFragment extends BaseLazyFragment <CatalogPresenter> implements CatalogContract.View{

    /**
     * Argument keys shared by newInstance and onCreate. Both must use the same strings, or the ids
     * read back as 0.
     */
    private static String VIDEO_ID = "video_id";
    private static String VOD_ID = "vod_Id";
    private long videoId, vodId;
    private CatalogAdapter mAdapter;
    private SmartRefreshLayout refreshView;
    private RecyclerView recyclerView;

    private SpecialView specialView;
    private List<VideoEntity> userVodList;
    private VideoEntity video;

    public CatalogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment CatalogFragment.
     */
    public static CatalogFragment newInstance(long videoId, long vodId) {
        CatalogFragment fragment = new CatalogFragment();
        Bundle args = new Bundle();
        args.putLong(VIDEO_ID, videoId);
        args.putLong(VOD_ID, vodId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, videoId and vodId stay at 0 and are sent to the presenter as 0.
        if (getArguments() != null) {
            videoId = getArguments().getLong(VIDEO_ID);
            vodId = getArguments().getLong(VOD_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_video_catalog_fragment;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new CatalogPresenter();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    protected void initView() {
        // A single SpecialView, put into its error state here, serves as the adapter's empty view
        // both for an empty list and after a failed load.
        specialView = new SpecialView(getContext());
        specialView.showError();
        refreshView = mRootView.findViewById(R.id.video_catalog_refreshLayout);
        recyclerView = mRootView.findViewById(R.id.video_catalog_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        refreshView.setEnableLoadMore(false);
        mAdapter = new CatalogAdapter(R.layout.zb_video_catalog_item, null);
        recyclerView.setAdapter(mAdapter);
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.requestData(videoId, vodId);
            }
        });
        mAdapter.setListener(new CatalogAdapter.OnVideoClickListener() {

            @Override
            public void onItemClick(int index) {
                if (getActivity() != null) {
                    // The host must be an InteractiveVideoActivity. index is the tapped row, and
                    // it lines up with userVodList because that same list was handed to the
                    // adapter; when the list is null, null is passed on.
                    if (userVodList == null) {
                        ((InteractiveVideoActivity) getActivity()).playOtherVideo(null, false);
                    } else {
                        ((InteractiveVideoActivity) getActivity()).playOtherVideo(userVodList.get(index), false);
                    }
                } else {
                    show("当前视频无法播放。");
                }

            }
        });
    }

    @Override
    protected void lazyLoadData() {
        mPresenter.requestData(videoId, vodId);
    }

    @Override
    public void loadDataSuccess(VideoPlayListEntity entity) {
        // The refresh indicator is closed first, even when the answer carries no data and nothing
        // else changes.
        refreshView.finishRefresh(true);
        if (entity != null && entity.getData() != null) {
            // A 3001 code only shows the server message; the data is still applied below.
            if (entity.getCode() == 3001) {
                String message = entity.getMsg();
                if (!TextUtils.isEmpty(message)) {
                    show(message);
                }
            }
            // Previous video, compared below by id: going from id 5 to id 8 seeks, while a second
            // answer for id 8 does not.
            VideoEntity shown = video;
            video = entity.getData().getVideo();
            if (video != null && getParentFragment() != null) {
                ((InteractiveFragment) getParentFragment()).updataCommentNum(video.getCommentNum());
                ((InteractiveFragment) getParentFragment()).updataLikeNum(video.getGoodNum());
                ((InteractiveFragment) getParentFragment()).updataLikeStatus(video.isIsGood(), video.getId(), video.getVodId());
                mAdapter.setCurrentId(video.getId());
                // A video just opened (not a refresh of it) resumes where the server kept its last report.
                if (shown == null || shown.getId() != video.getId()) {
                    ((InteractiveVideoActivity) getActivity()).seekTo(video.getLastPlayPos());
                }
            }

            // Replaced on every answer with data, even by null or an empty list, so row taps and
            // getNextVideo always use the latest list.
            userVodList = entity.getData().getUserVodList();
            if (userVodList != null && userVodList.size() > 0) {
                mAdapter.setNewData(userVodList);
                if (video != null && getParentFragment() != null) {
                    ((InteractiveFragment) getParentFragment()).updataCatalogNum(userVodList.size());
                }
            } else {
                // An empty or missing list clears the rows and shows the error-state view, and the
                // catalog count is then not updated.
                mAdapter.setEmptyView(specialView);
                mAdapter.setNewData(null);
            }
        }
    }

    @Override
    public void showFaild(boolean isRefresh, String msg) {
        super.showFaild(isRefresh, msg);
        refreshView.finishRefresh(false);
        refreshView.setEnableLoadMore(false);
        mAdapter.setEmptyView(specialView);
        mAdapter.setNewData(null);
    }
    /**
     * Returns null when there is no current video or no list. It returns a new entity with id -1
     * when there is no next entry, and otherwise the entry after the current one. Because index is
     * raised before the comparison, it ends one past the match: in [A, B, C] with B playing, index
     * is 2 and C is returned. With C playing, or with a current video missing from the list, index
     * equals the size and id -1 is returned. A one-item list returns id -1 without searching.
     */
    public VideoEntity getNextVideo() {
        if (video == null || userVodList == null || userVodList.size() == 0) {
            return null;
        }
        int index = 0;
        VideoEntity next = new VideoEntity();
        if (userVodList.size() == 1) {
            next.setId(-1L);
            return  next;
        }
        for (VideoEntity item : userVodList) {
            index ++;
            if (video.getId() == item.getId()) {
                break;
            }
        }
        if (index >= 0 && index < userVodList.size()) {
            next = userVodList.get(index);
        } else {
            next.setId(-1L);
        }
        return next;
    }

    /**
     * 刷新数据。
     */
    public void refreshData(long videoId, long vodId) {
        // The ids are stored so that later pull-to-refresh requests ask for this video rather than
        // the one the fragment was created with.
        this.videoId = videoId;
        this.vodId = vodId;
        mPresenter.requestData(videoId, vodId);
    }
}
