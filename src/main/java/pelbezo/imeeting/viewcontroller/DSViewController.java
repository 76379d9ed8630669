package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.AskQuestionTeacherAnswerView;
import pelbezo.common.MyFrameLayout;
import pelbezo.common.VPUtils;
import pelbezo.desktopshare.SynDeskShareView;
import pelbezo.imeeting.DesktopShareMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

/**
 * Holds the desktop-share screen's views and routes them to one of two managers, depending on the
 * Wrf-player flag; it also shows and hides the teacher-answer panel for a question.
 */
public class DSViewController {

    private MyFrameLayout m_View = null;
    private RelativeLayout m_DSViewVNCContainer = null;
    private RelativeLayout m_DSViewVideoContainer = null;
    private SynDeskShareView m_DSViewVNC = null;
    private VideoViewSingleVideoLayout m_DSViewVideo = null;
    private IMainActivity m_pIMainActivity = null;
    /**
     * Gate for the answer panel: while false, showAskQuestionTeacherAnswerView and
     * onAskQuestionAnswered return at once without touching any view or state.
     */
    private boolean m_bShowAskTip = false;
    //是否使用Wrf播放器
    private boolean m_bWrfPlayer = false;

    /**
     * Call this before initOnCreate, because that method reads the flag once to choose which
     * manager receives the views.
     */
    public void setWrfPlayer(boolean b) {
        m_bWrfPlayer = b;
    }

    /**
     * Forwards the listener to the root layout, and does nothing if initOnCreate has not yet bound
     * a view.
     */
    public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener l) {
        if (m_View != null) {
            m_View.setMyOnGestureListener(l);
        }
    }

    /**
     * Caches the main activity interface, binds the four child views from the given root, and
     * hands them to a manager. A null view clears every view field, and those null references are
     * still passed to the chosen manager.
     */
    public void initOnCreate(View view) {
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        if (view == null) {
            m_View = null;
            m_DSViewVNCContainer = null;
            m_DSViewVideoContainer = null;
            m_DSViewVNC = null;
            m_DSViewVideo = null;
        } else {
            m_View = (MyFrameLayout)view;
            m_View.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg2));
            m_DSViewVNCContainer = (RelativeLayout) m_View.findViewById(R.id.DSViewVNCContainer);
            m_DSViewVideoContainer = (RelativeLayout)m_View.findViewById(R.id.DSViewVideoContainer);
            m_DSViewVNC = (SynDeskShareView)m_View.findViewById(R.id.DSViewVNC);
            m_DSViewVideo = (VideoViewSingleVideoLayout) m_View.findViewById(R.id.DSViewVideo);
            // Tags the video view with a fixed ID string.
            m_DSViewVideo.setVideoID("桌面共享");
        }
        // In Wrf mode only the video view goes to WrfPlayerCtrlMgr, and the VNC container is
        // hidden in favour of the video container. Otherwise DesktopShareMgr receives all four
        // views and decides their visibility itself.
        if (m_bWrfPlayer) {
            WrfPlayerCtrlMgr.getInstance().setDSViewWindows(m_DSViewVideo);
            if (view != null) {
                m_DSViewVNCContainer.setVisibility(View.GONE);
                m_DSViewVideoContainer.setVisibility(View.VISIBLE);
            }
        }
        else {
            DesktopShareMgr.getInstance().setDSViewWindows(m_DSViewVNCContainer, m_DSViewVideoContainer, m_DSViewVNC, m_DSViewVideo);
        }
    }

    //当前正在答疑的问题ID
    private int m_iAskQuestionID = 0;

    /**
     * Zero means no question is currently being answered.
     */
    public int getAskQuestionID() {
        return m_iAskQuestionID;
    }

    public void showAskQuestionTeacherAnswerView(int iaskquestionid, boolean bshow) {
        if(!m_bShowAskTip) {
            return;
        }
        // Ids below 1 clear the current question and leave the panel as it is.
        if (iaskquestionid < 1) {
            m_iAskQuestionID = 0;
            return;
        }
        m_iAskQuestionID = iaskquestionid;
        // Marks the question as being answered before building a fresh panel view for it.
        AskQuestionMgr.getInstance().teacherAnswering(m_iAskQuestionID, bshow);
        AskQuestionTeacherAnswerView teacherAnswerView = new AskQuestionTeacherAnswerView(m_pIMainActivity.getActivity(), m_iAskQuestionID);
        // Margins come from the root's current width, so calling this before layout gives a width
        // of 0 minus any notch margins.
        setAskQuestionLayoutMargins();
        FrameLayout teacherAnswerLayout = (FrameLayout)m_View.findViewById(R.id.askquestion_teacheranswer_layout);
        teacherAnswerLayout.setVisibility(View.VISIBLE);
        // Old content is removed so that only one answer view is shown at a time.
        teacherAnswerLayout.removeAllViews();
        teacherAnswerLayout.addView(teacherAnswerView);
    }

    //响应讲师回答问题
    public final void onAskQuestionAnswered() {
        if (!m_bShowAskTip) {
            return;
        }
        // INVISIBLE rather than GONE, so the panel keeps its layout space.
        m_iAskQuestionID = 0;
        FrameLayout teacherAnswerLayout = (FrameLayout)m_View.findViewById(R.id.askquestion_teacheranswer_layout);
        teacherAnswerLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 根据刘海屏动态计算答疑布局的宽度和左右边距
     */
    public void setAskQuestionLayoutMargins() {
        FrameLayout teacherAnswerLayout = (FrameLayout)m_View.findViewById(R.id.askquestion_teacheranswer_layout);
        // Example: a root 2000 px wide on a notch screen with an 80 px notch margin gives a panel
        // 1840 px wide with 80 px left and right margins. Without a notch the panel spans the full
        // 2000 px.
        int m_iPlayWidth = m_View.getWidth();
        int marginDefaultH = VPUtils.isNotchScreenNow((Activity)m_pIMainActivity) ? (int)VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0;
        m_iPlayWidth=m_iPlayWidth-2 * marginDefaultH;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) teacherAnswerLayout.getLayoutParams();
        boolean bParamsChange = false;
        // Layout params are only reassigned when a value changed, which avoids needless relayout
        // requests.
        if (params != null) {
            if (params.width != m_iPlayWidth) {
                bParamsChange = true;
                params.width = m_iPlayWidth;
            }
            if (params.leftMargin != marginDefaultH) {
                bParamsChange = true;
                params.leftMargin = marginDefaultH;
            }
            if (params.rightMargin != marginDefaultH) {
                bParamsChange = true;
                params.rightMargin = marginDefaultH;
            }
            if (bParamsChange) {
                teacherAnswerLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * 重新对桌面共享视图位置和大小进行定位
     */
    public void resetDSPosSize() {
        // Re-runs the share view's own init, then asks for a redraw.
        m_DSViewVNC.init();
        m_DSViewVNC.invalidate();
    }

    public void recalcLayout() {

        Activity mainActivity = iMeetingApp.getInstance().getMainActivity();
        // On tablets, or when no main activity exists, the current padding is left untouched.
        if (VPUtils.isPadDevice() || mainActivity == null) {
            return;
        }
        View askQuestionContentView = m_View.findViewById(R.id.askquestion_teacheranswer_box);
        int screenOrientation = mainActivity.getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {

            // 横屏时，刘海屏设备左右留出刘海宽度的 Padding。
            boolean notchScreen = VPUtils.isNotchScreenNow(mainActivity);
            if (askQuestionContentView != null) {
                int left = askQuestionContentView.getPaddingLeft();
                int right = askQuestionContentView.getPaddingRight();
                int top = askQuestionContentView.getPaddingTop();
                int bottom = askQuestionContentView.getPaddingBottom();
                // Only the horizontal padding changes; top and bottom are kept.
                askQuestionContentView.setPadding((int) (notchScreen ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0), top, (int) (notchScreen ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0), bottom);
            }
        } else {

            // 竖屏时，清空左右 Padding。
            if (askQuestionContentView != null) {
                int left = askQuestionContentView.getPaddingLeft();
                int right = askQuestionContentView.getPaddingRight();
                int top = askQuestionContentView.getPaddingTop();
                int bottom = askQuestionContentView.getPaddingBottom();
                // Portrait drops the side padding entirely and keeps top and bottom.
                askQuestionContentView.setPadding(0, top, 0, bottom);
            }
        }
    }
}
