/*
 * Drives the meeting's local camera capture through the shared AV engine, using camera, HD, LED
 * and H.264 hardware settings read from app preferences and a rotation taken from the main
 * activity's display. The capture state and the rotation that was used are kept here, so a
 * repeated start call restarts the engine only when the screen has turned since the last start.
 * The capture view is created lazily and kept, and restartCapture reattaches the local user's
 * video in the single-video layout that holds that view.
 */
package pelbezo.av;

import android.view.SurfaceView;
import android.view.ViewParent;

import pelbezo.common.VPLog;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;

public class LocalVideoEngine {
	/**
	 * Fetched in initOnCreate; while it is null, getCaptureSurfaceView cannot create a view.
	 */
	private IMainActivity m_pIMainActivity = null;
	private SurfaceView m_captureSurfaceView = null;
	/**
	 * Rotation in degrees passed to the engine at the last start; -1 means no capture, and it
	 * never equals a real rotation, so the next rotation check reports a change.
	 */
	private int m_iCameraRotate = -1;
	private boolean m_isVideoCapture = false;
	public void initOnCreate()
	{
		// Resets the rotation and drops any earlier view, so the next start and the next view
		// request begin fresh.
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		m_iCameraRotate = -1;
		m_captureSurfaceView = null;
	}
	
	public int getCameraType()
	{
		return iMeetingApp.getInstance().getpreint("cameraType", 0);
	}
	public int getCameraHDType()
	{
		return iMeetingApp.getInstance().getpreint("cameraHDType", 0);
	}
	public int getCameraLED()
	{
		return iMeetingApp.getInstance().getpreint("cameraLED", 0);
	}
	public boolean getH264Hw()
	{
		// Defaults to 1, so hardware H.264 is on unless the preference holds 0 or less.
		return iMeetingApp.getInstance().getpreint("useH264Hw", 1) > 0;
	}
	
	/**
	 * Maps the display's quarter-turn index 0 to 3 to degrees, for example 3 becomes 270; with no
	 * main activity it reports 0.
	 */
	private int getDispalyRotation(){
        //rotation表示屏幕方向:0 竖向、1 屏幕需要逆时针旋转90度后方向才是正确的、2 屏幕需要逆时针旋转180度后方向是正确的、3 屏幕需要逆时针旋转270度后方向是正确的
		if (iMeetingApp.getInstance().getMainActivity() != null )
		{
			final int rotation = iMeetingApp.getInstance().getMainActivity().getWindowManager().getDefaultDisplay().getRotation();
			switch (rotation) {
			case 1:
				return 90;
			case 2:
				return 180;
			case 3:
				return 270;
			default:
				return 0;
			}
		}
		return 0;
	}
	public boolean isVideoCapture()
	{
		return m_isVideoCapture;
	}
	public void startVideoCapture()
	{
		// While capture is running, a repeated call restarts only if the display rotation differs
		// from the one captured with.
		if (m_isVideoCapture)
		{
			if (isCameraRotationChanged()) {
				startVideoCapture2();
			}
		}else{
			startVideoCapture2();
		}
	}
	
	private int startVideoCapture2()
	{
		final int camera_type = getCameraType();
		int camera_hd = getCameraHDType();
		final int camera_led = getCameraLED();
		final boolean useH264Hw = getH264Hw();
		// Any camera type other than 1, including the default 0, counts as special.
		final boolean isSpecialType = (camera_type != 1);
		// Clamps the HD setting to 0, 1 or 2; any other stored value, such as 5, falls back to 0.
		if (camera_hd == 1) {
			camera_hd = 1;
		}else if(camera_hd == 2)
			camera_hd = 2;
		else
			camera_hd = 0;

		final boolean isLedOpen = camera_led ==1;
		m_iCameraRotate = getDispalyRotation();
		int nRet = MeetingMgr.getInstance().m_avEngine.StartVideoCaptureExt(m_iCameraRotate, isSpecialType, camera_hd, isLedOpen, useH264Hw);
		VPLog.logI("m_avEngine.StartVideoCapture nRet="+ nRet);
		// Only a zero engine result counts as running, so a failed start leaves the next call free
		// to try again.
		m_isVideoCapture = (nRet == 0);
		
		if ( m_isVideoCapture )
		{
			VideoMgr.getInstance().checkVideo2SizeDelayed();
		}
		return nRet;
	}
	
	public void stopVideoCapture()
	{
		m_isVideoCapture = false;
		m_iCameraRotate = -1;
		MeetingMgr.getInstance().m_avEngine.StopVideoCapture();
		VPLog.logI("m_avEngine.StopVideoCapture");
	}
	
	public boolean isCameraRotationChanged()
	{
		return ( m_iCameraRotate != getDispalyRotation() );		
	}
	public SurfaceView getCaptureSurfaceView()             
	{
		// Created once and reused; with no activity this returns null.
		if ( m_captureSurfaceView == null ) {
			if ( m_pIMainActivity != null ) {
				m_captureSurfaceView = MeetingMgr.getInstance().createCaptureView(m_pIMainActivity.getActivity());
		        m_captureSurfaceView.setBackgroundColor(0); 
			}
		}
	    return m_captureSurfaceView;
	}
	
	public boolean restartCapture()
	{
		if (m_captureSurfaceView == null) {
			return false;
		}
		
		// The capture view is expected two levels below a single-video layout; any other placement
		// makes this return false without touching the video.
		final ViewParent mom = m_captureSurfaceView.getParent();
		if (mom == null) {
			return false;
		}
		
		final ViewParent viewImageLayout = mom.getParent();
		if ( viewImageLayout == null) {
			return false;
		}
		
		if (! (viewImageLayout instanceof VideoViewSingleVideoLayout) ) {
			return false;
		}
		
		VideoViewSingleVideoLayout vi = (VideoViewSingleVideoLayout)viewImageLayout;
		// The name label's visibility is read before closing, because reopening the video would
		// otherwise lose it.
		final boolean isNameVisible = vi.IsVideoUserNameVisible();
		vi.closeUserVideo();
		boolean bRet = vi.showUserVideo(MeetingMgr.myUserID());
		if ( isNameVisible )
		{
			vi.setVideoUserName(UserMgr.getInstance().getUserNickNameByUserID(MeetingMgr.myUserID()));
		}
		return bRet;
	}
}
