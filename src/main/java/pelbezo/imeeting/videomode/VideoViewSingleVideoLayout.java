/*
 * Shows one user's video in a tile built from inflated layers: background, video window,
 * foreground with a low-flow overlay, name label and ID label. showUserVideo asks the app-wide
 * surface collection to show a user's SurfaceView in the video window and closeUserVideo releases
 * it, each switching which layers are visible. m_CurrentShowingUserID, 0 meaning no user, is the
 * state these calls share with setSurfaceViewZOrderMediaOverlay and getAttachedVideoUserID.
 */
package pelbezo.imeeting.videomode;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.wrfplayer.WrfPlayerAVMgr;

public class VideoViewSingleVideoLayout extends RelativeLayout{

    /**
     * User ID shown in this tile, or 0 for none; set by showUserVideo, reset by closeUserVideo or
     * clearCurrentShowingUserID.
     */
    private int m_CurrentShowingUserID = 0;

    /**
     * True while the low-flow foreground is shown; showUserVideo compares it with VideoMgr's
     * low-flow flag to decide whether an already shown user must be attached again.
     */
    private boolean m_bIsNoFlowMode = false;
    private int m_nScaleMode = 0;
    private int m_nVideoIndex = 0;

    /**
     * The background stays visible when no video is shown, the video window receives the user's
     * surface, and the foreground with its low-flow child covers the video in no-flow mode.
     */
    private View m_ViewBackGround = null;
    private View m_ViewVideoWindow = null;
    private View m_ViewForeGround = null;
    private View m_ViewForeGround_LowFlow = null;

    private RelativeLayout m_ViewVideoName = null;
    private TextView m_ViewVideoName_Text = null;
    /**
     * Colour passed to showUserVideoInView; starts from the vp_bg_video resource, and
     * setVideoBGColor changes it only for later showUserVideo calls.
     */
    private int m_nVideoBGColor = 0;

    public VideoViewSingleVideoLayout(Context context) {
        super(context);
        doInit(context);
    }

    public VideoViewSingleVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context);
    }

    public VideoViewSingleVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        doInit(context);
    }

    @TargetApi(21)
    public VideoViewSingleVideoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        doInit(context);
    }

    protected void doInit(Context context)
    {
        // Inflating with this as root attaches the frame under this layout; its children are then
        // lifted out so they become direct children here.
        View view = View.inflate(context, R.layout.videoview_single_video_frame, this);
        ViewGroup gp = (ViewGroup) view.findViewById(R.id.videoview_single_video_frame);
        // Walking backwards and inserting each child at index 0 keeps the original order, and so
        // the drawing order: children A, B, C become C, then B C, then A B C. Each is removed from
        // gp first because a view that has a parent cannot be added to another.
        for(int i = gp.getChildCount()-1; i >= 0; --i)
        {
            View v = gp.getChildAt(i);
            gp.removeView(v);
            addView(v, 0);
        }
        removeView(gp);

        m_ViewBackGround = this.findViewById(R.id.single_videoview_bkg);
        m_ViewBackGround.setVisibility(VISIBLE);

        m_ViewVideoWindow = this.findViewById(R.id.single_videoview);
        m_ViewVideoWindow.setVisibility(GONE);

        m_ViewForeGround = this.findViewById(R.id.single_videoview_foreground);
        m_ViewForeGround.setVisibility(GONE);

        m_ViewForeGround_LowFlow = m_ViewForeGround.findViewById(R.id.single_videoview_fg_lowflow);
        m_ViewForeGround_LowFlow.setVisibility(GONE);

        m_ViewVideoName = (RelativeLayout) this.findViewById(R.id.single_videoview_name);
        m_ViewVideoName_Text = (TextView) m_ViewVideoName.findViewById(R.id.video_name_text);
        m_ViewVideoName.setVisibility(GONE);
        m_ViewVideoName_Text.setVisibility(GONE);

        m_nVideoBGColor = iMeetingApp.getInstance().getColor(R.color.vp_bg_video);

        // For Phone use
        if(!VPUtils.isPadDevice()){
            // Phones get a 2 dp bottom padding under the name, a different name background and 12
            // sp name text.
            m_ViewVideoName.setPadding(0, 0, 0, (int)VPUtils.dip2px(2.0f));
            ImageView ivVideoName = (ImageView) m_ViewVideoName.findViewById(R.id.video_name_bkg);
            ivVideoName.setImageResource(R.drawable.bg_dlsp_name);

             m_ViewVideoName_Text.setTextSize(12.0f);
        }
    }

    public void setSurfaceViewZOrderMediaOverlay(boolean bFlag)
    {
        // With no shown user or no surface for that user there is nothing to reorder, so the call
        // does nothing.
        if(m_CurrentShowingUserID == 0)
            return;

        SurfaceView surface = iMeetingApp.getInstance().getVideoSurfaceViewCollection().getSurfaceViewForUserID(m_CurrentShowingUserID);
        if(surface == null)
            return;

        surface.setZOrderMediaOverlay(bFlag);
    }

    public void setVideoIndex(int nIndex)
    {
        m_nVideoIndex = nIndex;
    }

    public int getVideoIndex()
    {
        return m_nVideoIndex;
    }

    public void setVideoID(String strID)
    {
        // The text is set in both branches; an empty string hides the label and any other string
        // shows it.
        if (strID.isEmpty()) {
            TextView videoId = (TextView) this.findViewById(R.id.video_id);
            videoId.setText(strID);
            this.findViewById(R.id.video_id).setVisibility(View.GONE);
        }
        else {
            TextView videoId = (TextView) this.findViewById(R.id.video_id);
            videoId.setText(strID);
            this.findViewById(R.id.video_id).setVisibility(View.VISIBLE);
        }
    }

    public void setVideoID(Integer nID)
    {
        // String.valueOf never yields an empty string here (a null Integer becomes "null"), so
        // this overload always makes the label visible.
        setVideoID(String.valueOf(nID));
    }

    public void setVidoeIDTextColor(int color) {
        TextView videoId = (TextView) this.findViewById(R.id.video_id);
        videoId.setTextColor(color);
    }

    public void setNoVideoBGColor(int color)
    {
        m_ViewBackGround.setBackgroundColor(color);
    }

    public void setVideoBGColor(int color)
    {
        m_nVideoBGColor = color;
    }

    public void setVideoUserName(String strName)
    {
        // An empty name hides both the label and its text; closeUserVideo relies on this by
        // passing "".
        if(strName.isEmpty()) {
            m_ViewVideoName.setVisibility(GONE);
            m_ViewVideoName_Text.setVisibility(GONE);
        }
        else
        {
            m_ViewVideoName.setVisibility(VISIBLE);
            m_ViewVideoName_Text.setVisibility(VISIBLE);
            m_ViewVideoName_Text.setText(strName);
        }
    }
    public boolean IsVideoUserNameVisible() { return m_ViewVideoName.getVisibility() == VISIBLE; }

    public void setScaleMode(int nScaleMode) { m_nScaleMode = nScaleMode; }
    public int getScaleMode() {  return m_nScaleMode; }

    public int getCurrentShowingUserID()
    {
        return m_CurrentShowingUserID;
    }

    /**
     * Forgets the user without asking the collection to close its render, so a later
     * closeUserVideo takes its early branch and only resets the views.
     */
    public void clearCurrentShowingUserID() {

        m_CurrentShowingUserID = 0;
    }

    public boolean showUserVideo(int nUserID)
    {
         // Fast path returning true without reattaching. It needs WrfPlayer mode, or a logged-in
         // meeting where the low-flow flag equals m_bIsNoFlowMode or the user is a camera DS user.
         // The surface must also sit in m_ViewVideoWindow and be visible, and the engine must list
         // the user as sending video. Example: low flow turns on after user 5 is shown, so
         // getLowFlow() is true but m_bIsNoFlowMode is false, and the call falls through to
         // reattach.
         if(m_CurrentShowingUserID == nUserID)
         {
             if( iMeetingApp.getInstance().isWrfPlayerMode() ||
                 ( MeetingMgr.getInstance().isMeetingLogined() &&
                   (VideoMgr.getInstance().getLowFlow() == m_bIsNoFlowMode || UserMgr.getInstance().IsCameraDSUser(nUserID)) ) )
             {
                 SurfaceView surface = iMeetingApp.getInstance().getVideoSurfaceViewCollection().getSurfaceViewForUserID(nUserID);
                 if (surface != null) {
                     ViewParent vp = surface.getParent();
                     if (vp != null && (View) vp == m_ViewVideoWindow) {
                         if (surface.getVisibility() == VISIBLE) {
                             boolean bStreamHasVideo = false;

                             if (iMeetingApp.getInstance().isWrfPlayerMode()) {
                                 ArrayList<Integer> arrUserVideoID = new ArrayList<Integer>(WrfPlayerAVMgr.getInstance().m_AVEngine.GetVideoUsersID());
                                 if (arrUserVideoID.contains(nUserID))
                                     bStreamHasVideo = true;
                             } else {
                                 ArrayList<Integer> arrUserVideoID = new ArrayList<Integer>(MeetingMgr.getInstance().m_avEngine.GetVideoUsersID());
                                 // In a meeting the local user counts as having video even when
                                 // the engine's list omits them.
                                 if (arrUserVideoID.contains(nUserID) || MeetingMgr.myUserID() == nUserID)
                                     bStreamHasVideo = true;
                             }

                             if (bStreamHasVideo)
                                 return true;
                         }
                     }
                 }
             }
         }

        // Full attach: show the video window, clear the foreground and the no-flow flag, record
        // the user, then ask the collection to show its video in the window with the stored
        // background colour.
        m_ViewVideoWindow.setVisibility(VISIBLE);
        m_ViewForeGround.setVisibility(GONE);
        m_CurrentShowingUserID = nUserID;
        m_bIsNoFlowMode = false;
        boolean bOK = iMeetingApp.getInstance().getVideoSurfaceViewCollection().showUserVideoInView(nUserID, m_ViewVideoWindow, m_nVideoBGColor);

        // Outside WrfPlayer mode, low flow turns the overlay back on for users who are not camera
        // DS users, so m_bIsNoFlowMode again matches the flag the fast path checks on the next
        // call.
        if( !iMeetingApp.getInstance().isWrfPlayerMode() &&
                VideoMgr.getInstance().getLowFlow() &&
             !UserMgr.getInstance().IsCameraDSUser(nUserID) )
        {
            setVideoNoFlowMode(true);
        }

         return bOK;
    }

    public void closeUserVideo()
    {

        if(m_CurrentShowingUserID == 0)
        {
            m_ViewVideoWindow.setVisibility(GONE);
            m_ViewBackGround.setVisibility(VISIBLE);
            m_ViewForeGround.setVisibility(GONE);
            setVideoUserName("");
            return;
        }

        iMeetingApp.getInstance().getVideoSurfaceViewCollection().closeUserVideoRender(m_CurrentShowingUserID, m_ViewVideoWindow);
        m_ViewVideoWindow.setVisibility(GONE);
        m_ViewBackGround.setVisibility(VISIBLE);
        m_ViewForeGround.setVisibility(GONE);
        setVideoUserName("");
        m_CurrentShowingUserID = 0;
    }

    public void setVideoNoFlowMode(boolean bNoFlowMode)
    {
        m_bIsNoFlowMode = bNoFlowMode;

        // The low-flow view sits inside the foreground, so both are toggled together.
        if(m_bIsNoFlowMode)
        {
            m_ViewForeGround.setVisibility(VISIBLE);
            m_ViewForeGround_LowFlow.setVisibility(VISIBLE);
        }
        else
        {
            m_ViewForeGround.setVisibility(GONE);
            m_ViewForeGround_LowFlow.setVisibility(GONE);
        }
    }

    /**
     * Returns the shown user only while its surface's parent's parent is this layout, that is,
     * while the shared surface is still inside this tile; otherwise it returns 0, as it also does
     * when no user is shown or no surface exists.
     */
    public int getAttachedVideoUserID()
    {
        if(m_CurrentShowingUserID == 0)
            return 0;

        SurfaceView surface = iMeetingApp.getInstance().getVideoSurfaceViewCollection().getSurfaceViewForUserID(m_CurrentShowingUserID);
        if(surface == null)
            return 0;

        if(surface.getParent() != null)
        {
            ViewGroup pl = (ViewGroup) surface.getParent();
            if(pl.getParent() != null && (ViewGroup)pl.getParent() == VideoViewSingleVideoLayout.this)
            {
                return m_CurrentShowingUserID;
            }
        }

        return 0;
    }
}
