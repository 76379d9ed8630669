/*
 * Drives a RecyclerView strip of per-user video tiles backed by a list of VideoItemInfo entries,
 * where each entry's show flag decides whether its tile renders video. initOnCreate wires the
 * layout manager and adapter, and installs an internal listener that forwards clicks outward and
 * routes bind, attach and detach callbacks to the private handlers below. The user in
 * m_dwLargeVideoUserID is never rendered in a list tile. When the local user's tile leaves the
 * visible range, its video is moved into the temporary layout given to
 * setTemporaryLocalVideoLayout. initOnCreate must run before any other public method, since they
 * all use the adapter, list or layout manager it creates.
 */
package pelbezo.imeeting.videomode;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.VideoMgr;

public class VideoListViewController {
	
	private IMainActivity m_pIMainActivity = null;
	private VideoModeViewController	m_VideoModeViewController = null;
	private View m_Videomode_RecyclerView = null;
	private RecyclerView m_VideoRecyclerView;
	private RecyclerViewAdapter m_VideoRecyclerViewAdapter;
	/**
	 * Entries the adapter draws; after setVideoUserIDList, index 0 is a placeholder with
	 * m_bCloseAllVideo set, and every loop here skips it.
	 */
	private List<VideoItemInfo> m_VideoUserList;
	
	/**
	 * Whatever setViewLength returned for the shorter screen side; 0 until initOnCreate runs.
	 */
	private int m_ViewShortLength;
	private LinearLayoutManager m_layoutManager;
	/**
	 * Outside listener; only onItemClick is forwarded to it, while the other callbacks stay
	 * internal.
	 */
	private VideoListItemListener m_listener = null;	

	public void initOnCreate(IMainActivity pIMainActivity, VideoModeViewController pController, View view, boolean bHorizontal)
	{
		m_pIMainActivity = pIMainActivity;
		m_Videomode_RecyclerView = view;
		m_VideoModeViewController = pController;
		
		// The view passed in must be a RecyclerView, or this cast throws.
		m_VideoRecyclerView = (RecyclerView) m_Videomode_RecyclerView;
		
		m_VideoUserList = new ArrayList<VideoItemInfo>();
		
		m_VideoRecyclerViewAdapter = new RecyclerViewAdapter();	
		// The adapter is handed this same list object, so flag changes on its entries are seen by
		// the adapter even before a refresh.
		m_VideoRecyclerViewAdapter.setDatas(m_VideoUserList);
		
		m_layoutManager=new LinearLayoutManager(m_pIMainActivity.getActivity());
		if(bHorizontal){
			m_layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			m_VideoRecyclerViewAdapter.setOrientationHorizontal();
		}
		else{
			m_layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			m_VideoRecyclerViewAdapter.setOrientationVertical();
		}

		int[] nScreenSize = VPUtils.getScreenSize(m_pIMainActivity.getActivity());
		// The shorter screen side is used whatever the orientation, e.g. a 1080x1920 screen passes
		// 1080 to setViewLength.
		int nWidthOrHeight = Math.min(nScreenSize[0], nScreenSize[1]);
		m_ViewShortLength = m_VideoRecyclerViewAdapter.setViewLength(nWidthOrHeight);

		m_VideoRecyclerViewAdapter.setOnItemClickListener(new VideoListItemListener() {
			@Override
			public void onItemClick(int position) {
				if(m_listener!=null)
					m_listener.onItemClick(position);
			}

			@Override
			public void onItemRecycled(int position, View itemView) {
				onOneItemRecycled(position, itemView);
			}

			@Override
			public void onItemBinded(int position, View itemView) {
				onOneItemBinded(position, itemView);
			}

			@Override
			public void onViewAttached(int position, View itemView) {
				onOneViewAttached(position, itemView);
			}

			@Override
			public void onViewDetached(int position, View itemView) {
				onOneViewDetached(position, itemView);
			}
		});
		
		m_VideoRecyclerView.setLayoutManager(m_layoutManager);
		m_VideoRecyclerView.setAdapter(m_VideoRecyclerViewAdapter);
		//去掉动画
        m_VideoRecyclerView.getItemAnimator().setAddDuration(0);
        m_VideoRecyclerView.getItemAnimator().setChangeDuration(0);
        m_VideoRecyclerView.getItemAnimator().setMoveDuration(0);
        m_VideoRecyclerView.getItemAnimator().setRemoveDuration(0);

	}

	/**
	 * Host for the local video while its tile is off screen; may stay null, so every use checks it
	 * first.
	 */
	private VideoViewSingleVideoLayout m_View_Temporary_LocalVideo_Layout;
	public void setTemporaryLocalVideoLayout(VideoViewSingleVideoLayout view)
	{
		m_View_Temporary_LocalVideo_Layout = view;
	}

	private void onOneItemBinded(int position, View itemView) {
		// The callback's position value is used directly as the user ID for the lookup.
		int item_UserId = position;
		VideoItemInfo pInfo = findVideoItemInfoByUserID(item_UserId);
		// The lookup returns a fresh default entry when nothing matches, so this ID check stops
		// the bind unless a real entry for this user was found.
		if (pInfo.m_UserId != item_UserId) return;
		if(pInfo.m_bCloseAllVideo){
			return;
		}

		VideoViewSingleVideoLayout video_itemview = (VideoViewSingleVideoLayout) itemView;

		boolean bShowVideo = pInfo.m_bIsShowVideo;

		if (bShowVideo) {
			if(item_UserId!=m_dwLargeVideoUserID) {//主视频用户不在列表中显示
				video_itemview.showUserVideo(item_UserId);
				video_itemview.setVideoUserName(pInfo.m_strUserName);
			}
		} else {
			video_itemview.closeUserVideo();
		}
	}

	/**
	 * True only when a real entry for the user exists, is not the placeholder, and has its show
	 * flag set.
	 */
	private boolean isItemShowingVideo(int user)
	{
		VideoItemInfo pInfo = findVideoItemInfoByUserID(user);
		if (pInfo.m_UserId != user) return false;
		if(pInfo.m_bCloseAllVideo){
			return false;
		}
		boolean bShowVideo = pInfo.m_bIsShowVideo;
		if (!bShowVideo) {
			return false;
		}
		return true;
	}

	private void onOneViewAttached(int position, View itemView) {
		int item_UserId = position;
		boolean bFound = isItemShowingVideo(item_UserId);
		if (!bFound)
			return;

		VideoViewSingleVideoLayout siv = (VideoViewSingleVideoLayout) itemView;
		// Only the local user is re-shown on attach; remote tiles get their video from the bind
		// callback.
		if (item_UserId != MeetingMgr.myUserID()) return;
		if (item_UserId == m_dwLargeVideoUserID) return;

		siv.showUserVideo(item_UserId);
	}

	private void onOneViewDetached(int position, View itemView) {
		int item_UserId = position;
		boolean bFound = isItemShowingVideo(item_UserId);
		if (!bFound)
			return;

		if (item_UserId != MeetingMgr.myUserID()) return;

		VideoViewSingleVideoLayout siv = (VideoViewSingleVideoLayout) itemView;
		// If the tile has already switched to another user there is nothing to move, so the
		// temporary layout is left alone.
		if (siv.getCurrentShowingUserID() != item_UserId) return;
		if (item_UserId == m_dwLargeVideoUserID) return;

		// 本地视频移出可见区域时改到临时布局中显示
		VideoViewSingleVideoLayout video_itemview = m_View_Temporary_LocalVideo_Layout;
		if (video_itemview != null) {
			video_itemview.showUserVideo(item_UserId);
		}
	}

	private void onOneItemRecycled(int position, View itemView)
	{
	}

	public int getViewShortLength(){
		return m_ViewShortLength;
	}

	public void setVideoListItemListener(VideoListItemListener listener){
		m_listener = listener;
	}
	public static interface VideoListItemListener{
		void onItemClick(int position);
		void onItemRecycled(int position, View itemView);
		void onItemBinded(int position, View itemView);
		void onViewAttached(int position, View itemView);
		void onViewDetached(int position, View itemView);
	}

	/**
	 * Rebuilds the whole list in input order: the placeholder first, then one entry per ID with
	 * name and web ID taken from UserMgr. For example, with an old list [placeholder, 5 hidden]
	 * and input [5, 7], the result is [placeholder, 5 hidden, 7 shown]. Duplicate IDs in the input
	 * give duplicate entries.
	 */
	public void setVideoUserIDList(List<Integer> list)
	{
		List<VideoItemInfo> videoItemInfos = new ArrayList<VideoItemInfo>();

		{
			VideoItemInfo info=new VideoItemInfo();
			info.m_bCloseAllVideo = true;
			videoItemInfos.add(info);
		}

		for(Integer user: list)
		{
			int dwUserID = user.intValue();
			// This lookup runs against the old list, which is only replaced at the end, so each
			// user's show flag carries over; IDs not in the old list get the default, which is
			// true.
			VideoItemInfo pInfo_old = findVideoItemInfoByUserID(dwUserID);
			{
				VideoItemInfo info=new VideoItemInfo();
				info.m_UserId=dwUserID;
				
				info.m_strUserName = UserMgr.getInstance().getUserNickNameByUserID(dwUserID);
				info.m_ullWebUserId = UserMgr.getInstance().getWebUserIDByUserID(dwUserID);
				info.m_bIsShowVideo = pInfo_old.m_bIsShowVideo;
				videoItemInfos.add(info);
			}
		}

		m_VideoUserList = videoItemInfos;
		m_VideoRecyclerViewAdapter.setDatas(m_VideoUserList);
		m_VideoRecyclerViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Turns video on for every entry except the large-video user, which is forced off. bFind
	 * records whether any flag actually changed, so the adapter is refreshed only in that case. If
	 * no item is visible, LinearLayoutManager reports -1 for both ends, so the local entry counts
	 * as off screen.
	 */
	public void openAllItemVideo()
	{
		boolean bFind = false;
		int first = m_layoutManager.findFirstVisibleItemPosition();
		int last = m_layoutManager.findLastVisibleItemPosition();
		// Stays true only when the local user has no entry in the list; the local video then goes
		// to the temporary layout if the user has video status.
		boolean bOtherUser = true;
		for(int i=0; i<m_VideoUserList.size(); i++)
		{
			VideoItemInfo item = m_VideoUserList.get(i);
			if (item == null)
				continue;
			if(item.m_bCloseAllVideo){
				continue;
			}

			if (item.m_UserId == MeetingMgr.myUserID())
				bOtherUser = false;

			if (item.m_UserId == m_dwLargeVideoUserID) {
				if (item.m_bIsShowVideo)
					bFind = true;
				item.m_bIsShowVideo = false;
				continue;
			}

			if (!item.m_bIsShowVideo)
				bFind = true;
			item.m_bIsShowVideo = true;

			if (item.m_UserId == MeetingMgr.myUserID()) {
				// An off-screen tile will not bind, so the local video is shown in the temporary
				// layout instead.
				if((i<first)||(i>last)){
					if (m_View_Temporary_LocalVideo_Layout != null) {
						m_View_Temporary_LocalVideo_Layout.showUserVideo(item.m_UserId);
					}
				}
			}
		}

		if (bFind){
			m_VideoRecyclerViewAdapter.setDatas(m_VideoUserList);
			m_VideoRecyclerViewAdapter.notifyDataSetChanged();
		}

		if (bOtherUser && UserStatusMgr.getInstance().hasUserStatus(UserStatusMgr.STATUS_VIDEO)) {
			if (m_View_Temporary_LocalVideo_Layout != null) {
				m_View_Temporary_LocalVideo_Layout.showUserVideo(MeetingMgr.myUserID());
			}
		}
	}

	/**
	 * User IDs in list order, with the placeholder and null entries left out.
	 */
	public List<Integer> getVideoUserList()
	{
		List<Integer> videoItemInfos = new ArrayList<Integer>(10);
		for(int i=0; i<m_VideoUserList.size(); i++)
		{
			VideoItemInfo item = null;
			if (i < m_VideoUserList.size())
				item = m_VideoUserList.get(i);
			if (item == null) continue;
			if(item.m_bCloseAllVideo){
				continue;
			}

			videoItemInfos.add(item.m_UserId);
		}
		return  videoItemInfos;
	}

	/**
	 * Stops each rendering entry's video through the surface collection with no parent view, which
	 * detaches that user's surface wherever it sits. It then clears every flag and redraws all
	 * items.
	 */
	public void closeAllItemVideo()
	{
		for(int i=0; i<m_VideoUserList.size(); i++)
		{
			VideoItemInfo item = null;
			if (i < m_VideoUserList.size())
				item = m_VideoUserList.get(i);
			if (item == null) continue;
			if(item.m_bCloseAllVideo){
				continue;
			}

			if (item.m_bIsShowVideo) {
				VideoMgr.getInstance().getVideoSurfaceViewCollection().closeUserVideoRender(item.m_UserId, null);
			}
			item.m_bIsShowVideo = false;
		}

		m_VideoRecyclerViewAdapter.setDatas(m_VideoUserList);
		m_VideoRecyclerViewAdapter.notifyDataSetChanged();
	}

	// 未找到时返回一个默认显示视频的新条目
	private VideoItemInfo findVideoItemInfoByUserID(int userid)
	{
		VideoItemInfo pInfo = new VideoItemInfo();
		pInfo.m_bIsShowVideo = true;

		List<VideoItemInfo> infoList = m_VideoUserList;
		for(VideoItemInfo sInfo : infoList)
		{
			if (sInfo.m_UserId!=userid)
				continue;

			pInfo = sInfo;
			break;
		}

		return pInfo;
	}

	/**
	 * Unknown IDs are ignored; for a match, only that item is redrawn, not the whole list.
	 */
	public void setItemShowVideoStateByUserID(int userid, boolean bShow)
	{
		VideoItemInfo pInfo = null;
		Boolean bFound = false;

		for(Iterator<VideoItemInfo> it = m_VideoUserList.iterator();it.hasNext();)
		{
			pInfo = it.next();

			if (pInfo.m_UserId!=userid)
				continue;

			bFound = true;
			break;
		}

		if (!bFound)
			return;

		if (pInfo == null)
			return;

		pInfo.m_bIsShowVideo = bShow;
		m_VideoRecyclerViewAdapter.setDatas(m_VideoUserList);

		InvalidateItemByUserID(userid);
	}

	public void InvalidateItemByUserID(int dwUserID) {
		// Ends as the index of the first matching entry, e.g. ID 7 in [placeholder, 5, 7] gives
		// position 2; nothing is redrawn if no entry matches.
		int position=0;
		boolean bFound_useridx=false;

		for(Iterator<VideoItemInfo> it = m_VideoUserList.iterator();it.hasNext();)
		{
			VideoItemInfo pInfo = it.next();

			if (pInfo.m_UserId!=dwUserID) {
				position++;
				continue;
			}

			bFound_useridx = true;
			break;
		}

		if (bFound_useridx) {
			m_VideoRecyclerViewAdapter.notifyItemChanged(position);
		}
	}

	/**
	 * Set from outside to the user shown in the main view; this user is kept out of the list tiles
	 * and forced off in openAllItemVideo.
	 */
	public int m_dwLargeVideoUserID = 0;
}
