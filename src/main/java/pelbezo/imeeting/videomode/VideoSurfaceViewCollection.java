/*
 * Owns the SurfaceViews that render each user's video and places them into tile layouts.
 * getSurfaceViewForUserID returns the camera capture view for the local user in meeting mode; for
 * any other ID, or in player mode, it creates one renderer view on first use and caches it by user
 * ID. showUserVideoInView moves that surface into a target container, sizes it, then starts
 * capture or asks the room or player to render into it, and closeUserVideoRender detaches it and
 * stops capture or closes the video. m_bWrfPlayer switches every path between the meeting engine
 * and the player engine. Cached views are not rebuilt when the flag changes, and initOnCreate must
 * run before any view is created because creation needs its activity.
 */
package pelbezo.imeeting.videomode;

import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import pelbezo.av.AVEngine;
import pelbezo.common.VPLog;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.wrfplayer.WrfPlayerAVMgr;

public class VideoSurfaceViewCollection {
	private IMainActivity m_pIMainActivity = null;
	/**
	 * When true, the local user is handled like any other ID, with its own cached renderer.
	 */
	boolean m_bWrfPlayer = false;

	public void initOnCreate() {
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
	}

	/**
	 * Per-user renderer views; closing a render only detaches a view, so its entry stays in the
	 * map.
	 */
	private Map<Integer, UserSurfaceViewInfo> m_RemoteViewInfoMap = new HashMap<Integer, UserSurfaceViewInfo>();

	/**
	 * Returns null when no view can be created; nothing is cached then, so the next call tries
	 * again.
	 */
	public SurfaceView getSurfaceViewForUserID(int dwUserID) {
		if (MeetingMgr.myUserID() == dwUserID && !m_bWrfPlayer) {
			return VideoMgr.getInstance().getLocalVideoEngine().getCaptureSurfaceView();
		} else {
			if (m_RemoteViewInfoMap.containsKey(dwUserID)) {
				return m_RemoteViewInfoMap.get(dwUserID).m_SurfaceView;
			} else {
				UserSurfaceViewInfo pInfo = new UserSurfaceViewInfo();
				pInfo.m_dwUserID = dwUserID;
				if(m_bWrfPlayer) {
					// In player mode a view is only created once the player's AV engine exists.
					if (WrfPlayerAVMgr.getInstance().m_AVEngine != null)
						pInfo.m_SurfaceView = AVEngine.CreateRendererView(m_pIMainActivity.getActivity());
				} else {
					pInfo.m_SurfaceView = MeetingMgr.getInstance().createRendererView(m_pIMainActivity.getActivity());
				}
				if (pInfo.m_SurfaceView == null)
					return null;
				pInfo.m_SurfaceView.setBackgroundColor(Color.TRANSPARENT);
				m_RemoteViewInfoMap.put(dwUserID, pInfo);

				return pInfo.m_SurfaceView;
			}
		}
	}

	/**
	 * A single-video layout passed directly takes over the whole job. Otherwise viewParent must be
	 * a ViewGroup inside a VideoViewSingleVideoLayout, or nothing happens and false is returned.
	 * True means the surface was placed and rendering was started.
	 */
	public boolean showUserVideoInView(int dwUserID, View viewParent, int nBackgroundColor) {
		if(viewParent instanceof VideoViewSingleVideoLayout)
			return ((VideoViewSingleVideoLayout)viewParent).showUserVideo(dwUserID);

		ViewParent parent = viewParent.getParent();
		if (parent == null)
			return false;
		ViewGroup new_parent = (ViewGroup) parent;
		if (!(new_parent instanceof VideoViewSingleVideoLayout))
		{
			return false;
		}

		VideoViewSingleVideoLayout pNowViewParent = (VideoViewSingleVideoLayout) new_parent;


		SurfaceView pSurfaceView = getSurfaceViewForUserID(dwUserID);

		if (pSurfaceView == null)
			return false;
		VPLog.logI("showUserVideoInView dwUserID=%d, viewParent=%s", dwUserID, viewParent.toString());

		if(!m_bWrfPlayer) {
			// In meeting mode with low flow on, remote users other than camera DS users are
			// refused; the local user and camera DS users are still shown.
			if (!UserMgr.getInstance().IsCameraDSUser(dwUserID) && MeetingMgr.myUserID() != dwUserID) {
				if (VideoMgr.getInstance().getLowFlow())
					return false;
			}
		}


		// A view can have only one parent, so it is taken out of its old container first; if that
		// container belonged to a different single-video layout, that layout's current user is
		// cleared so it no longer claims this video.
		if (pSurfaceView.getParent() != null) {
			ViewGroup p = (ViewGroup) pSurfaceView.getParent();
			p.removeView(pSurfaceView);

			if(p.getParent()!=null){
				ViewGroup mTVisible = (ViewGroup) p.getParent();
				if (mTVisible instanceof VideoViewSingleVideoLayout) {
					VideoViewSingleVideoLayout viewParentOld = (VideoViewSingleVideoLayout) mTVisible;
					if(viewParentOld!=pNowViewParent){
						VPLog.logI("showUserVideoInView dwUserID=%d, clearCurrentShowingUserID viewParentOld=%s  ", dwUserID, viewParentOld.toString());
						viewParentOld.clearCurrentShowingUserID();
					}
				}
			}

		}

		Integer iScaleMode = pNowViewParent.getScaleMode();
		pSurfaceView.setTag(iScaleMode);//保存缩放模式

		ViewGroup viewGroup = ((ViewGroup) viewParent);
		viewGroup.setBackgroundColor(nBackgroundColor);
		// The container is emptied so the surface is its only child.
		viewGroup.removeAllViews();
		viewGroup.addView(pSurfaceView);
		viewParent.setTag(pSurfaceView);

		if (MeetingMgr.myUserID() == dwUserID && !m_bWrfPlayer) {
			{
				// The cast assumes the surface's params are LinearLayout params. A zero width or
				// height in them makes the surface fill its parent; otherwise the local video size
				// is fitted into the container and centered with equal margins.
				LinearLayout.LayoutParams pLayoutParams = (LinearLayout.LayoutParams) pSurfaceView.getLayoutParams();

				if (pLayoutParams.width == 0 || pLayoutParams.height == 0) {
					pLayoutParams.leftMargin = 0;
					pLayoutParams.topMargin = 0;
					pLayoutParams.rightMargin = 0;
					pLayoutParams.bottomMargin = 0;
					pLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
					pLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
				} else {
					Integer[] iVideoSize = new Integer[2];
					Integer[] iViewSize = new Integer[2];
					Integer[] iVideoNewSize = new Integer[2];

					iVideoSize[0] = VideoMgr.getInstance().getLocalVideoWidth();
					iVideoSize[1] = VideoMgr.getInstance().getLocalVideoHeight();

					iViewSize[0] = viewGroup.getWidth();
					iViewSize[1] = viewGroup.getHeight();
					iVideoNewSize[0] = 0;
					iVideoNewSize[1] = 0;

					// Example: 640x480 video in a 1080x600 container fits to 800x600, giving left
					// and right margins of 140 and top and bottom margins of 0.
					calcVideoSizeByScaleMode(iVideoSize, iViewSize, iVideoNewSize, iScaleMode);

					if (iVideoNewSize[0] == 0 || iVideoNewSize[1] == 0) {
						pLayoutParams.leftMargin = 0;
						pLayoutParams.topMargin = 0;
						pLayoutParams.rightMargin = 0;
						pLayoutParams.bottomMargin = 0;
						pLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
						pLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
					}else{
						// 居中显示
						pLayoutParams.leftMargin = (iViewSize[0] - iVideoNewSize[0]) / 2;
						pLayoutParams.topMargin = (iViewSize[1] - iVideoNewSize[1]) / 2;
						pLayoutParams.rightMargin = (iViewSize[0] - iVideoNewSize[0]) / 2;
						pLayoutParams.bottomMargin = (iViewSize[1] - iVideoNewSize[1]) / 2;
						pLayoutParams.width = iVideoNewSize[0];
						pLayoutParams.height = iVideoNewSize[1];
					}
				}
				pSurfaceView.setLayoutParams(pLayoutParams);
			}
		} else {
			// Remote views take the container's measured pixel size and fall back to filling it
			// while the container is unmeasured (0).
			LinearLayout.LayoutParams pLayoutParams = (LinearLayout.LayoutParams) pSurfaceView.getLayoutParams();
			pLayoutParams.leftMargin = 0;
			pLayoutParams.topMargin = 0;
			pLayoutParams.width = viewGroup.getWidth();
			pLayoutParams.height = viewGroup.getHeight();
			if (pLayoutParams.width == 0 || pLayoutParams.height == 0) {
				pLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				pLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			}
			// Player mode turns the fill fallback into a fixed 176x144 size, and any side of 5000
			// or more is also reset to 176x144.
			if(m_bWrfPlayer){
				if(pLayoutParams.width==LinearLayout.LayoutParams.MATCH_PARENT&&pLayoutParams.height==LinearLayout.LayoutParams.MATCH_PARENT){
					pLayoutParams.width = 176;
					pLayoutParams.height = 144;
				}
			}
			if(pLayoutParams.width>=5000||pLayoutParams.height>=5000){
				pLayoutParams.width = 176;
				pLayoutParams.height = 144;
			}
			pSurfaceView.setLayoutParams(pLayoutParams);
		}

		pSurfaceView.setVisibility(View.VISIBLE);
		viewParent.setVisibility(View.VISIBLE);

		if(!m_bWrfPlayer) {
			if (MeetingMgr.myUserID() == dwUserID)
				VideoMgr.getInstance().getLocalVideoEngine().startVideoCapture();
			else
				MeetingMgr.getInstance().m_Room.displayVideoInView(dwUserID, pSurfaceView);
		}else{
			WrfPlayerAVMgr.getInstance().displayVideoInView(dwUserID, pSurfaceView);
		}

		return true;
	}

	public void setWrfPlayer(boolean bWrfPlayer){
		m_bWrfPlayer = bWrfPlayer;
	}

	/**
	 * Scales the video uniformly by the smaller of the two view-to-video ratios. For 640x480 in
	 * 1080x600, the ratios are 1.6875 and 1.25, so 1.25 gives 800x600. Scale mode 1 instead uses
	 * the full view size, and a non-positive video size also yields the view size.
	 */
	private void calcVideoSizeByScaleMode(Integer[] iVideoSize, Integer[] iViewSize, Integer[] iVideoNewSize, Integer iScaleMode) {
		int iTempVideoWidth = iVideoSize[0];
		int iTempVideoHeight = iVideoSize[1];
		if (iTempVideoWidth > 0 && iTempVideoHeight > 0) {
			float fTempX = 1.0f, fTempY = 1.0f;

			fTempX = iViewSize[0] / (float) iTempVideoWidth;
			fTempY = iViewSize[1] / (float) iTempVideoHeight;

			if (fTempX > fTempY)
				fTempX = fTempY;

			iTempVideoWidth = (int) (fTempX * (float) iTempVideoWidth);
			iTempVideoHeight = (int) (fTempX * (float) iTempVideoHeight);

			// 缩放模式 1: 铺满整个视图
			if (iScaleMode.intValue() == 1) {
				iTempVideoWidth = iViewSize[0];
				iTempVideoHeight = iViewSize[1];
			}

			iVideoNewSize[0] = iTempVideoWidth;
			iVideoNewSize[1] = iTempVideoHeight;
		} else {
			iVideoNewSize[0] = iViewSize[0];
			iVideoNewSize[1] = iViewSize[1];
		}
	}

	/**
	 * A single-video layout parent handles its own close and ends the call. With a null parent,
	 * the user's surface is detached from wherever it is. With any other parent, the call acts
	 * only if that is the surface's actual parent.
	 */
	public void closeUserVideoRender(int dwUserID, View viewParent) {
		if (viewParent != null) {
			VPLog.logI("closeUserVideoRender dwUserID=%d, viewParent=%s", dwUserID, viewParent.toString());
			if(viewParent instanceof VideoViewSingleVideoLayout) {
				VideoViewSingleVideoLayout m_VideoViewSingleVideoLayout = (VideoViewSingleVideoLayout)viewParent;
				m_VideoViewSingleVideoLayout.getCurrentShowingUserID();
				m_VideoViewSingleVideoLayout.closeUserVideo();
				return;
			}
		}else{
			VPLog.logI("closeUserVideoRender dwUserID=%d, viewParent=null", dwUserID);
		}

		// For an ID with no cached view this creates and caches one before closing.
		SurfaceView pSurfaceView = getSurfaceViewForUserID(dwUserID);
		if (pSurfaceView == null)
			return;
		if (viewParent != null && viewParent != pSurfaceView.getParent())
			return;

		if (pSurfaceView.getParent() != null) {
			ViewGroup p = (ViewGroup) pSurfaceView.getParent();
			p.removeView(pSurfaceView);
		}

		// The local user's capture is stopped; any other user's video is closed in the room or the
		// player.
		if (MeetingMgr.myUserID() == dwUserID && !m_bWrfPlayer) {
			VideoMgr.getInstance().getLocalVideoEngine().stopVideoCapture();
		} else {
			if(m_bWrfPlayer) {
				WrfPlayerAVMgr.getInstance().closeVideo(dwUserID);
			}
			else
				MeetingMgr.getInstance().m_Room.closeVideo(dwUserID);
		}
	}

	/**
	 * Closes every cached user except camera DS users in meeting mode, or the player's fake DS
	 * user in player mode. The local capture is then stopped only if the local user is not shown
	 * in the video list.
	 */
	public void closeAllVideoRender() {
		if(!m_bWrfPlayer) {
			for (Integer UserID : m_RemoteViewInfoMap.keySet()) {
				if (UserMgr.getInstance().IsCameraDSUser(UserID))
					continue;
				closeUserVideoRender(UserID, null);
			}
			checkCloseMyself();
		}else{
			for (Integer UserID : m_RemoteViewInfoMap.keySet()) {
				if(UserID.intValue() == WrfPlayerAVMgr.m_iFakeDSUserID)
					continue;
				closeUserVideoRender(UserID, null);
			}
		}
	}

	/**
	 * Same as closeAllVideoRender, except in meeting mode the local capture is always stopped.
	 */
	public void closeAllVideoRender2() {
		if(!m_bWrfPlayer) {
			for (Integer UserID : m_RemoteViewInfoMap.keySet()) {
				if (UserMgr.getInstance().IsCameraDSUser(UserID))
					continue;
				closeUserVideoRender(UserID, null);
			}
			closeUserVideoRender(MeetingMgr.myUserID(), null);
		} else{
			for (Integer UserID : m_RemoteViewInfoMap.keySet()) {
				if(UserID.intValue() == WrfPlayerAVMgr.m_iFakeDSUserID)
					continue;
				closeUserVideoRender(UserID, null);
			}
		}
	}

	/**
	 * Does nothing in player mode, where the local user has no capture view of its own.
	 */
	public void checkCloseMyself(){
		if (m_bWrfPlayer)
			return;
		if (!VideoMgr.getInstance().isShowInVideoList(MeetingMgr.myUserID())) {
			closeUserVideoRender(MeetingMgr.myUserID(), null);
		}
	}


	/**
	 * Cache record pairing a user ID with its renderer view.
	 */
	private class UserSurfaceViewInfo {
		public int m_dwUserID = 0;
		SurfaceView m_SurfaceView = null;
	}

}
