/*
 * Switches a tablet's video area among three stacked frames: a single video, a two-video module
 * and a multi-video grid. The choice depends on the user count from WrfPlayerCtrlMgr and a
 * video-mode flag. initOnCreate_Pad must run first: it inflates the two modules, stacks all three
 * frames under the given parent and shows only the single frame. setPadVideoMode posts
 * checkVideoModeSwitch and refreshVideoList, which call one of three private setters; each setter
 * swaps visibility and closes all renders only on a real mode change, then refreshes its own view.
 * On non-pad devices the public entry points return without acting.
 */
package pelbezo.wrfplayer;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pelbezo.av.AVEngine;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.MoreVideoViewController;
import pelbezo.imeeting.videomode.TwoVideoViewController;

public class WrfVideoModeViewController {

    /**
     * VIDOEMODE_NONE also serves as the pad's single-video mode, since setPadOneVideo stores it.
     */
    public static final int VIDOEMODE_NONE = 0;
    public static final int VIDOEMODE_PAD_2VIDEO = 3;
    public static final int VIDOEMODE_PAD_VIDEOMORE = 4;

    
    public static final int VIDOEMODE_PHONE_PORTRAIT = 1;
    public static final int VIDOEMODE_PHONE_LANDSCAPE = 2;


    private View m_View_Pad_TopFrame;
    private View m_View_Pad_Module_TwoVideoView_Frame;
    private View m_View_Pad_Module_OneVideoView_Frame;
    private View m_View_Pad_Module_MoreVideoView_Frame;

    private IMainActivity m_pIMainActivity = null;
    private WrfVideoViewController m_VideoViewController = null;
    private TwoVideoViewController m_TwoVideoViewController = null;
    private MoreVideoViewController m_MoreVideoViewController = null;
    /**
     * Starts at NONE, matching the single-video frame that initOnCreate_Pad makes visible.
     */
    private int m_nPadShowMode = VIDOEMODE_NONE;
    private int m_nLastCheckVideoCount = 0;

    /**
     * When true, checkVideoModeSwitch picks the multi-video grid whatever the user count.
     */
    private boolean m_bPadVideoMode = false;

    /**
     * Layout value last seen by setPadMoreVideo; -1 makes the next grid refresh report a change.
     */
    int m_nLastVideoModeLayout = -1;
    int m_nLastMaxVideoUserID  =  0;


    public void initOnCreate_Pad(IMainActivity pIMainActivity, View Parent_PadVideosFrame, View One_VideoView) {

        // Reset on each creation so the first setPadMoreVideo afterwards forces a full grid
        // refresh.
        m_nLastVideoModeLayout = -1;
        m_nLastMaxVideoUserID  =  0;

        m_pIMainActivity = pIMainActivity;
        m_View_Pad_TopFrame = Parent_PadVideosFrame;
        m_View_Pad_Module_OneVideoView_Frame = One_VideoView;
        // Both helpers inflate through m_pIMainActivity, so they must follow its assignment above.
        initTwoVideoFrame();
        initMoreVideoFrame();


        // The parent must be a ViewGroup or the cast throws; the single frame is added last so it
        // is drawn on top.
        ViewGroup pVideoParent = (ViewGroup)Parent_PadVideosFrame;
        pVideoParent.removeAllViews();
        pVideoParent.addView(m_View_Pad_Module_TwoVideoView_Frame);
        pVideoParent.addView(m_View_Pad_Module_MoreVideoView_Frame);
        pVideoParent.addView(m_View_Pad_Module_OneVideoView_Frame);

        m_View_Pad_Module_OneVideoView_Frame.setVisibility(View.VISIBLE);
        m_View_Pad_Module_TwoVideoView_Frame.setVisibility(View.INVISIBLE);
        m_View_Pad_Module_MoreVideoView_Frame.setVisibility(View.INVISIBLE);


        // Read after addView, because addView gives a child without layout params the parent's
        // defaults, so these are not null here.
        ViewGroup.LayoutParams padMoreParams = m_View_Pad_Module_MoreVideoView_Frame.getLayoutParams();
        padMoreParams.width  = ViewGroup.LayoutParams.MATCH_PARENT;
        padMoreParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        m_View_Pad_Module_MoreVideoView_Frame.setLayoutParams(padMoreParams);

        ViewGroup.LayoutParams pad2Params = m_View_Pad_Module_TwoVideoView_Frame.getLayoutParams();
        pad2Params.width  = ViewGroup.LayoutParams.MATCH_PARENT;
        pad2Params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        m_View_Pad_Module_TwoVideoView_Frame.setLayoutParams(pad2Params);
    }


    private void initTwoVideoFrame() {
        m_View_Pad_Module_TwoVideoView_Frame = View.inflate(m_pIMainActivity.getActivity(), R.layout.module_2videoview, null);
        m_TwoVideoViewController = new TwoVideoViewController();
        m_TwoVideoViewController.initOnCreate(m_View_Pad_Module_TwoVideoView_Frame);
    }

    private void initMoreVideoFrame() {
        m_View_Pad_Module_MoreVideoView_Frame = View.inflate(m_pIMainActivity.getActivity(), R.layout.module_morevideoview, null);
        m_MoreVideoViewController = new MoreVideoViewController();
        m_MoreVideoViewController.initOnCreate(m_View_Pad_Module_MoreVideoView_Frame);
    }

    public MoreVideoViewController getMoreVideoViewController() {
        return m_MoreVideoViewController;
    }

    public void setVideoViewController(WrfVideoViewController pVideoViewController) {
        m_VideoViewController = pVideoViewController;
    }

    /**
     * Only falls back from two videos to one, never leaves single mode; for example, three users
     * in two-video mode stay in two-video mode.
     */
    public void refreshVideoList(boolean forceChange) {
        if (VPUtils.isPadDevice() == false) {
            return ;
        }
        List<Integer> listVideoUserID  = WrfPlayerCtrlMgr.getInstance().getVideoUserList();

        // Single mode stays single even with several users; only checkVideoModeSwitch moves away
        // from it.
        if (getVideoModeShowType() == VIDOEMODE_NONE) {
            setPadOneVideo();
        } else if (getVideoModeShowType() == VIDOEMODE_PAD_2VIDEO) {
            if (listVideoUserID.size() <= 1) {
                setPadOneVideo();
            } else if (listVideoUserID.size() >= 2) {
                setPadTwoVideo();
            }
        } else if (getVideoModeShowType() == VIDOEMODE_PAD_VIDEOMORE) {
            setPadMoreVideo();
        }
    }

    /**
     * Returns true when the mode or the grid layout changed; for example, with the flag off and
     * two users it switches to two-video mode.
     */
    public boolean checkVideoModeSwitch() {
        if (VPUtils.isPadDevice() == false) {
            return false; //this is pad only
        }

        boolean bRet = false;
        if (m_bPadVideoMode == true) {
            bRet = setPadMoreVideo();
        } else if (WrfPlayerCtrlMgr.getInstance().getVideoUserList().size() <= 1) {
            // Switch to Only One Video
            bRet = setPadOneVideo();
        } else {
            bRet = setPadTwoVideo();
        }

        // Requested after every check, even when nothing changed.
        m_pIMainActivity.recalcLayoutPost();
        return bRet;
    }

    public void setPadNoneVideo() {
        setPadOneVideo();
    }

    public void setPadVideoMode(boolean isVideoMode) {
        if (m_bPadVideoMode != isVideoMode) {
            m_bPadVideoMode = isVideoMode;

            // Defers the switch to a later pass of the calling thread's looper, so this must be
            // called on a thread that has one.
            new Handler().post(new Runnable(){
                @Override
                public void run() {
                    checkVideoModeSwitch();
                    refreshVideoList(true);
                }
            });
        }
    }

    /**
     * Clears keyframes and closes renders only when leaving another mode. The single view is then
     * shown or hidden from the user count on every call, so setVideoViewController must have been
     * called first.
     */
    private boolean setPadOneVideo() {
        boolean isChanged = false;
        if (m_nPadShowMode != VIDOEMODE_NONE) {
            WrfPlayerCtrlMgr.getInstance().setClearVideoKeyframe();
            m_nPadShowMode = VIDOEMODE_NONE;

            m_View_Pad_Module_OneVideoView_Frame.setVisibility(View.VISIBLE);
            m_View_Pad_Module_TwoVideoView_Frame.setVisibility(View.INVISIBLE);
            m_View_Pad_Module_MoreVideoView_Frame.setVisibility(View.INVISIBLE);
            iMeetingApp.getInstance().getVideoSurfaceViewCollection().closeAllVideoRender();
            isChanged = true;
        }

        List<Integer> listVideoUserID  = WrfPlayerCtrlMgr.getInstance().getVideoUserList();
        if (listVideoUserID.size() > 0) {
            m_VideoViewController.showHideVideoView(true);
        } else {
            m_VideoViewController.showHideVideoView(false);
        }

        return isChanged;
    }

    /**
     * Keyframes are cleared only when coming from single mode, not when coming from the grid.
     */
    private boolean setPadTwoVideo() {
        boolean isChanged = false;
        
        if (m_nPadShowMode != VIDOEMODE_PAD_2VIDEO) {
            if (m_nPadShowMode == VIDOEMODE_NONE) {
                WrfPlayerCtrlMgr.getInstance().setClearVideoKeyframe();
            }
            m_nPadShowMode = VIDOEMODE_PAD_2VIDEO;
            m_View_Pad_Module_OneVideoView_Frame.setVisibility(View.INVISIBLE);
            m_View_Pad_Module_TwoVideoView_Frame.setVisibility(View.VISIBLE);
            m_View_Pad_Module_MoreVideoView_Frame.setVisibility(View.INVISIBLE);
            iMeetingApp.getInstance().getVideoSurfaceViewCollection().closeAllVideoRender();
            isChanged = true;
        }

        // Refreshed on every call, changed or not, so the two views follow the current user list.
        if (m_TwoVideoViewController != null)
            m_TwoVideoViewController.refreshVideoList();
        
        return isChanged;
    }
    
    private boolean setPadMoreVideo() {
        boolean isChanged = false;
        if (m_nPadShowMode != VIDOEMODE_PAD_VIDEOMORE) {
            if (m_nPadShowMode == VIDOEMODE_NONE) {
                WrfPlayerCtrlMgr.getInstance().setClearVideoKeyframe();
            }
            m_nPadShowMode = VIDOEMODE_PAD_VIDEOMORE;
            m_View_Pad_Module_OneVideoView_Frame.setVisibility(View.INVISIBLE);
            m_View_Pad_Module_TwoVideoView_Frame.setVisibility(View.INVISIBLE);
            m_View_Pad_Module_MoreVideoView_Frame.setVisibility(View.VISIBLE);
            iMeetingApp.getInstance().getVideoSurfaceViewCollection().closeAllVideoRender();
            isChanged = true;
        }


        // A layout change alone counts as a change, so the grid rebuilds even when the mode stays
        // the same.
        if (WrfPlayerCtrlMgr.getInstance().getVideoModeLayout() != m_nLastVideoModeLayout) {
            isChanged = true;

            m_nLastVideoModeLayout = WrfPlayerCtrlMgr.getInstance().getVideoModeLayout();
        }

        if (m_MoreVideoViewController != null)
            m_MoreVideoViewController.refreshVideoList(isChanged);

        return isChanged;
    }


    /**
     * Non-pad devices always report NONE, so the height calculation below treats them as single
     * mode.
     */
    public int getVideoModeShowType() {
        if (VPUtils.isPadDevice() == true)
            return m_nPadShowMode;

        return VIDOEMODE_NONE;
    }

    /**
     * Returns pixels: 120dp without a view controller or in two-video mode, and 0 in grid mode. In
     * single mode the height comes from the remote video's aspect ratio.
     */
    public int calcTopCornerVideoWindowHeight() {
        int nShowHeight = 120;
        if (m_VideoViewController == null) {
            return (int) VPUtils.dip2px(nShowHeight);
        } else if (getVideoModeShowType() == VIDOEMODE_PAD_VIDEOMORE) {
            return (int) VPUtils.dip2px(0);
        } else if (getVideoModeShowType() == VIDOEMODE_PAD_2VIDEO) {
            return (int) VPUtils.dip2px(nShowHeight);
        }

        int nVideoWidth  = 4;
		int nVideoHeight = 3;
        float fScale = 1.0f;

        if (getVideoModeShowType() != VIDOEMODE_NONE) {
            return (int) VPUtils.dip2px(0);
        }


        // Without a shown remote view the 4:3 default is used.
        if (m_VideoViewController != null && m_VideoViewController.isRemoteVideoViewShowed() == true) {
            nVideoWidth = m_VideoViewController.getRemoteVideoWidth();
            nVideoHeight = m_VideoViewController.getRemoteVideoHeight();
        }

        // If the controller reports a zero size, the AV engine's shown size for the stored user ID
        // is tried instead.
        if ((nVideoWidth == 0 || nVideoHeight == 0) && (m_VideoViewController != null && m_VideoViewController.isRemoteVideoViewShowed() == true)) {
            AVEngine pAVEngine = WrfPlayerAVMgr.getInstance().m_AVEngine;
            if (pAVEngine != null) {
                nVideoWidth  = pAVEngine.GetShowVideoWidth(WrfPlayerAVMgr.getInstance().m_iFakeUserID);
                nVideoHeight = pAVEngine.GetShowVideoHeight(WrfPlayerAVMgr.getInstance().m_iFakeUserID);
            }

        }

        // Falls back to 4:3 so the division below never divides by zero.
        if (nVideoWidth == 0 || nVideoHeight == 0) {
            nVideoWidth = 4;
            nVideoHeight = 3;
        }

        // Fits the video into a 320x240 box with a 128dp floor. 1280x720 gives a scale of
        // min(0.333, 0.25) = 0.25 and a height of 180. The 4:3 default gives 240. 1920x600 gives
        // 100, which is raised to 128.
        fScale = Math.min(240.0f / (float)nVideoHeight, 320.0f / (float)nVideoWidth);
        nShowHeight = Math.max( (int)(0.4 * 320.0f), (int)((float)nVideoHeight * fScale));

        nShowHeight = (int) VPUtils.dip2px(nShowHeight);

        return nShowHeight;
    }
}
