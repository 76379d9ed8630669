/*
 * A RelativeLayout tile that shows one meeting user either as video or as an audio-only microphone
 * placeholder, with the name and close, camera and mic buttons on top. doInit flattens the
 * inflated layout into this view and caches its children. attach then picks attachVideo or
 * attachAudio based on VideoMgr and sets the name. detach returns the tile to its empty state,
 * showing only the ID text. Button clicks go through one listener to the IAVUnitCallBack set by
 * the owner.
 */
package pelbezo.imeeting.videomode;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.VideoMgr;

public class MainViewTeacherAVUnit extends RelativeLayout {

    /**
     * Implemented by the owner to handle the tile's buttons. Each call passes the tile that was
     * clicked, so one handler can serve several tiles.
     */
    public interface IAVUnitCallBack {
        void onCloseBtnClicked(MainViewTeacherAVUnit ptr);

        void onCameraBtnClicked(MainViewTeacherAVUnit ptr);

        void onMicBtnClicked(MainViewTeacherAVUnit ptr);
    }

    /**
     * ID of the attached user, where 0 means none; detach relies on this to decide whether a video
     * must be closed.
     */
    private int m_dwUserID = 0;
    /**
     * Only stored and returned by this class.
     */
    private int m_nVideoIndex = 0;
    private VideoViewSingleVideoLayout m_SingleVideoLayout = null;

    private View m_AVUnit_Layer = null;
    private View m_AVUnit_Content_Layer = null;
    private View m_AVUnit_Buttons_Layer = null;
    private View m_AVUnit_Name_Layer = null;

    private View m_Content_Center_Layer = null;
    private View m_Content_Video_Layer = null;

    private View m_Center_MIC_Layer = null;
    private ImageView m_Center_MIC_ImageView = null;

    private View m_Center_ID_Layer = null;
    private TextView m_Center_ID_Text = null;

    private ImageButton m_Button_Close = null;
    private ImageButton m_Button_Camera = null;
    private ImageButton m_Button_Mic = null;
    private TextView m_AVUnit_Name_Text = null;

    private IAVUnitCallBack m_IAVUnitCallBack = null;

    public MainViewTeacherAVUnit(Context context) {
        super(context);
        doInit(context);
    }

    public MainViewTeacherAVUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context);
    }

    public MainViewTeacherAVUnit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doInit(context);
    }

    @TargetApi(21)
    public MainViewTeacherAVUnit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        doInit(context);
    }

    protected void doInit(Context context) {
        ViewGroup layer = (ViewGroup)View.inflate(
                context, R.layout.module_view_avunit, this).findViewById(R.id.view_avunit_layer);
        // Moves each child of the inflated wrapper into this view, walking backwards and inserting
        // at index 0 so the order is kept: children A, B, C become C, then B C, then A B C. The
        // now empty wrapper is removed afterwards, leaving one layer fewer.
        for (int i=layer.getChildCount()-1;i>=0;--i) {
            View item = layer.getChildAt(i);
            layer.removeView(item);
            this.addView(item, 0);
        }
        this.removeView(layer);

        m_AVUnit_Layer = findViewById(R.id.avunit_layer);
        m_AVUnit_Content_Layer = findViewById(R.id.avunit_content_layer);
        m_AVUnit_Buttons_Layer = findViewById(R.id.avunit_buttons_layer);
        m_AVUnit_Name_Layer = findViewById(R.id.avunit_name_layer);

        m_Content_Video_Layer = findViewById(R.id.content_video_layer);
        m_Content_Center_Layer = findViewById(R.id.content_center_layer);

        m_Center_MIC_Layer = findViewById(R.id.center_mic_layer);
        m_Center_MIC_ImageView = (ImageView)findViewById(R.id.center_mic_image);

        m_Center_ID_Layer = findViewById(R.id.center_videoid_layer);
        m_Center_ID_Text = (TextView)findViewById(R.id.center_videoid_text);

        m_Button_Close = (ImageButton)findViewById(R.id.avunit_close);
        m_Button_Camera = (ImageButton)findViewById(R.id.avunit_camera);
        m_Button_Mic = (ImageButton)findViewById(R.id.avunit_mic);

        m_AVUnit_Name_Text = (TextView)findViewById(R.id.avunit_name_text);

        // The video layout is created in code and placed inside the content video layer, starting
        // with an empty video ID.
        m_SingleVideoLayout = new VideoViewSingleVideoLayout(context);
        m_SingleVideoLayout.setVideoID("");
        ((ViewGroup)m_Content_Video_Layer).addView(m_SingleVideoLayout);

        // Both layers are brought to the front after the video view is added, so they draw above
        // it; the buttons layer goes last and ends on top.
        m_AVUnit_Name_Layer.bringToFront();
        m_AVUnit_Buttons_Layer.bringToFront();

        setClickListen(R.id.avunit_close, m_AVUnit_Buttons_Layer);
        setClickListen(R.id.avunit_camera, m_AVUnit_Buttons_Layer);
        setClickListen(R.id.avunit_mic, m_AVUnit_Buttons_Layer);
    }

    /**
     * Looks the button up inside the given layer; with a null layer no listener is set. Every
     * button gets an identical listener that dispatches on the clicked view's ID.
     */
    public void setClickListen(int btnResID, View layer) {
        if (null == layer) {
            return;
        }

        ImageButton btn = (ImageButton)layer.findViewById(btnResID);

        btn.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.avunit_close) {
                    MainViewTeacherAVUnit.this.onCloseBtnClicked();
                } else if (id == R.id.avunit_camera) {
                    MainViewTeacherAVUnit.this.onCameraBtnClicked();
                } else if (id == R.id.avunit_mic) {
                    MainViewTeacherAVUnit.this.onMicBtnClicked();
                }
            }

        });
    }

    /**
     * Forwards to the inner video layout, and is skipped if that layout does not exist.
     */
    public void setSurfaceViewZOrderMediaOverlay(boolean top) {
        if (null == m_SingleVideoLayout) {
            return;
        }
        m_SingleVideoLayout.setSurfaceViewZOrderMediaOverlay(top);
    }

    public void setAVUnitCallBack(IAVUnitCallBack ptr) {
        m_IAVUnitCallBack = ptr;
    }

    public void setVideoIndex(int idx) {
        m_nVideoIndex = idx;
    }

    public int getVideoIndex() {
        return m_nVideoIndex;
    }

    /**
     * Both branches set the text. An empty ID also hides the ID layer, and any other ID shows it.
     */
    public void setVideoID(String sID) {
        if (sID.isEmpty()) {
            m_Center_ID_Text.setText(sID);
            m_Center_ID_Layer.setVisibility(GONE);
        } else {
            m_Center_ID_Text.setText(sID);
            m_Center_ID_Layer.setVisibility(VISIBLE);
        }

    }

    /**
     * Converts with String.valueOf, so an ID of 5 is shown as "5".
     */
    public void setVideoID(Integer nID) {
        setVideoID(String.valueOf(nID));

    }

    /**
     * The colour goes on the tile background as well as on the video layout.
     */
    public void setNoVideoBGColor(int nRGB) {
        m_AVUnit_Layer.setBackgroundColor(nRGB);
        m_SingleVideoLayout.setNoVideoBGColor(nRGB);
    }

    public void setVideoBGColor(int nRGB) {
        m_SingleVideoLayout.setVideoBGColor(nRGB);
    }

    /**
     * The inner video layout always gets an empty name, so the name appears only in this tile's
     * name layer. An empty name hides the name layer and text; otherwise both are shown, filled
     * and redrawn.
     */
    public void setVideoUserName(String sUserName) {
        m_SingleVideoLayout.setVideoUserName("");
        if (sUserName.isEmpty()) {
            m_AVUnit_Name_Layer.setVisibility(GONE);
            m_AVUnit_Name_Text.setVisibility(GONE);
        } else {
            m_AVUnit_Name_Layer.setVisibility(VISIBLE);
            m_AVUnit_Name_Text.setVisibility(VISIBLE);
            m_AVUnit_Name_Text.setText(sUserName);
            // postInvalidate queues a redraw through the view's message queue instead of drawing
            // immediately.
            m_AVUnit_Name_Layer.postInvalidate();
            m_AVUnit_Name_Text.postInvalidate();
        }
    }

    public void postInvalidateNameText() {
        if (null != m_AVUnit_Name_Layer) {
            m_AVUnit_Name_Layer.postInvalidate();
        }
        if (null != m_AVUnit_Name_Text) {
            m_AVUnit_Name_Text.postInvalidate();
        }
    }

    public void setCameraAndMicLeftCorner() {
        {
            RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams)m_Button_Camera.getLayoutParams());
            // 0 clears a rule. The opposite side is cleared so left
            // and right are not both applied.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            // The left-corner layout lifts both buttons 17 dp from the bottom, converted by
            // VPUtils.dip2px; the right-corner variant uses no bottom margin.
            lp.bottomMargin = (int) VPUtils.dip2px(17);
            m_Button_Camera.setLayoutParams(lp);
        }
        {
            RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams)m_Button_Mic.getLayoutParams());
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            lp.bottomMargin = (int) VPUtils.dip2px(17);
            m_Button_Mic.setLayoutParams(lp);
        }
    }

    public void setCameraAndMicRightCorner() {
        {
            RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams)m_Button_Camera.getLayoutParams());
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.bottomMargin = 0;
            m_Button_Camera.setLayoutParams(lp);
        }
        {
            RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) m_Button_Mic.getLayoutParams());
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.bottomMargin = 0;
            m_Button_Mic.setLayoutParams(lp);
        }
    }

    /**
     * Chooses video when VideoMgr reports the user in a local video position, otherwise audio. The
     * nickname from UserMgr is set in either case.
     */
    public void attach(int dwUserID) {
        if (VideoMgr.getInstance().inLocalVideoPos(dwUserID)) {
            attachVideo(dwUserID);
        } else {
            this.attachAudio(dwUserID);
        }
        this.setVideoUserName(UserMgr.getInstance().getUserNickNameByUserID(dwUserID));
    }

    public int getUserID() {
        return m_dwUserID;
    }

    /**
     * The video is closed only when a user is attached. The tile then hides buttons, name, mic and
     * video, shows the ID layer, and resets m_dwUserID to 0.
     */
    public void detach() {
        if (m_dwUserID != 0) {
            m_SingleVideoLayout.closeUserVideo();
        }
        m_dwUserID = 0;
        m_AVUnit_Buttons_Layer.setVisibility(View.INVISIBLE);
        m_AVUnit_Name_Layer.setVisibility(View.INVISIBLE);

        m_Center_MIC_Layer.setVisibility(View.INVISIBLE);
        m_Content_Video_Layer.setVisibility(View.INVISIBLE);
        m_Center_ID_Layer.setVisibility(View.VISIBLE);
    }

    /**
     * True only while the mic layer is visible. Among the methods here, only attachAudio makes it
     * visible, while detach and attachVideo hide it.
     */
    public boolean isAudioLayer() {
        return (null != m_Center_MIC_Layer) && (m_Center_MIC_Layer.getVisibility() == View.VISIBLE);
    }

    /**
     * Sets the layers directly without calling detach, then starts showing this user's video in
     * the inner layout.
     */
    public void attachVideo(int dwUserID) {
        m_dwUserID = dwUserID;
        m_AVUnit_Buttons_Layer.setVisibility(View.VISIBLE);
        m_AVUnit_Name_Layer.setVisibility(View.VISIBLE);

        m_Center_MIC_Layer.setVisibility(View.INVISIBLE);
        m_Content_Video_Layer.setVisibility(View.VISIBLE);
        m_Center_ID_Layer.setVisibility(View.INVISIBLE);
        m_SingleVideoLayout.showUserVideo(dwUserID);
        m_SingleVideoLayout.setVideoUserName("");

        // For a video tile the camera button is always hidden. The mic button is shown only when
        // the user's audio state is neither STATE_ENABLED nor STATE_SOUNDING.
        UserMgr.UserMediaState audioState = UserMgr.getInstance().getAudioState(dwUserID);
        boolean bDisableMic = (audioState == UserMgr.UserMediaState.STATE_ENABLED)
                || (audioState == UserMgr.UserMediaState.STATE_SOUNDING);

        if (bDisableMic) {
            m_Button_Camera.setVisibility(View.INVISIBLE);
            m_Button_Mic.setVisibility(View.INVISIBLE);
        } else {
            m_Button_Camera.setVisibility(View.INVISIBLE);
            m_Button_Mic.setVisibility(View.VISIBLE);
        }
    }

    public void attachAudio(int dwUserID) {
        // detach runs first, so any video of the previously attached user is closed before the
        // tile switches to audio.
        this.detach();

        m_dwUserID = dwUserID;
        m_AVUnit_Buttons_Layer.setVisibility(View.VISIBLE);
        m_AVUnit_Name_Layer.setVisibility(View.VISIBLE);

        m_Center_MIC_Layer.setVisibility(View.VISIBLE);
        m_Content_Video_Layer.setVisibility(View.INVISIBLE);
        m_Center_ID_Layer.setVisibility(View.INVISIBLE);

        // In audio mode the camera button is shown and the mic button hidden.
        m_Button_Camera.setVisibility(View.VISIBLE);
        m_Button_Mic.setVisibility(View.INVISIBLE);
    }

    /**
     * Each click handler passes this tile to the callback and does nothing when no callback is
     * set.
     */
    private void onCloseBtnClicked() {
        if (null == m_IAVUnitCallBack) {
            return;
        }
        m_IAVUnitCallBack.onCloseBtnClicked(this);
    }

    private void onCameraBtnClicked() {
        if (null == m_IAVUnitCallBack) {
            return;
        }
        m_IAVUnitCallBack.onCameraBtnClicked(this);
    }

    private void onMicBtnClicked() {
        if (null == m_IAVUnitCallBack) {
            return;
        }
        m_IAVUnitCallBack.onMicBtnClicked(this);
    }
}
