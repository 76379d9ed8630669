/*
 * Drives the document panel of the meeting screen. initOnCreate looks up the document view, its
 * foreground and PPT web views, the empty-state images and the document toolbar. It places the
 * toolbar inside the panel or in an outside container of the activity, depending on the teacher
 * pad, teacher phone or other mode. m_TabTable holds the network class IDs of attached documents,
 * and together with the document view's loading and page-failed state it drives checkDocView,
 * which picks one of five inner layouts and makes it the only one shown. Attach, switch and close
 * first snapshot the visible area with saveBitmapForAnimate, so the enter, switch and leave
 * animations can draw the old content on buffer layers; flags shared between their listeners keep
 * those animations from overlapping. The class also hosts the teacher-answer panel and the loading
 * tip bars, and it moves the panel between landscape and portrait containers.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.AskQuestionTeacherAnswerView;
import pelbezo.common.MyDisableRelativeLayout;
import pelbezo.common.MyFrameLayout;
import pelbezo.common.VPLog;
import pelbezo.common.VPObservable;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.docview.DocToolBar;
import pelbezo.docview.PPTView;
import pelbezo.docview.RemoteDocument;
import pelbezo.docview.VPDocForegroundView;
import pelbezo.docview.VPDocView;
import pelbezo.imeeting.AssistantActivity;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.wrfplayer.WrfPlayerDocViewMgr;

/**
 * Of the sync callbacks defined in this class, only privilege changes, sync-user changes and
 * WRF-player changes affect the view; the message, chairman and meeting-mode callbacks are empty,
 * and window status only logs.
 */
public class DocViewController implements SyncMgr.IMsgStation,SyncMgr.IWindowSync
{
    /**
     * Draws the active document page. setActiveView picks the document it renders, and its
     * isLoading and isCurrentPageFailed results decide which inner layout checkDocView shows.
     */
    private VPDocView m_DocView;
    /**
     * Root frame passed to initOnCreate. Every findViewById in this class searches under it,
     * except the outside toolbar container, and it is the view moved between the landscape and
     * portrait attach boxes.
     */
    private MyFrameLayout m_View = null;
    private IMainActivity m_pIMainActivity = null;
    private IDocViewCallBack m_IDocViewCallBack = null;
    private DocToolBar m_DocToolBar = null;
    private View m_DocToolBarView = null;
    private VPDocForegroundView m_pDocForegroundView = null;
    /**
     * Network class ID strings of the attached documents, in attach order. An empty list selects
     * the no-document layouts, docAttachToTab adds an ID only once, and docClose removes it.
     */
    private ArrayList<String> m_TabTable = new ArrayList<String>();
    private RelativeLayout m_DocLoadingTipBar = null;
    private LinearLayout m_DocLoadingTipBar2 = null;
    /**
     * Last opening-file count reported to updateDocOpenFileOpeningCount, kept so the tip bar is
     * shown again only when the count grows.
     */
    private int m_nDocLoadingCount = 0;
    /**
     * ID of the question whose teacher answer is shown; 0 means none.
     */
    private int m_iAskQuestionID = 0;
    /**
     * Last measured document view width and height on phones; checkResetDocWindowSize compares
     * against them, and both start at 0.
     */
    private int m_nLastDocWindoWidth = 0;
    private int m_nLastDocWindoHeight = 0;
    /**
     * Duration in milliseconds of every document and toolbar animation. When it is 0, each animate
     * method only sets the final visibility, and saveBitmapForAnimate takes no snapshot.
     */
    private int m_nAnimationDuration = 0;
    /**
     * Set by callers to ask startDocRightInAnimate for the slide-in and grow entry animation.
     */
    public boolean m_bNeedsEnlargeDocAnimation = false;
    /**
     * Raised by docClose only for the duration of its checkDocView call, so that only the
     * startDocLeftOutAnimate run inside that call plays the leave animation.
     */
    private boolean m_bNeedsReduceDocAnimation = false;
    /**
     * True from the start to the end of the leave animation; while it is set,
     * startBufferedSwitchAnimate records the document ID but plays no switch animation.
     */
    private boolean m_bIsReducingDocAnimation = false;
    /**
     * True while buffer layer 1 is used by the entry or switch animation; both of those return
     * early while it is set, so only one of them uses the layer at a time.
     */
    private boolean m_bIsBufferLayer1Animating = false;
    /**
     * Mutable copy of the last snapshot, painted onto the buffer layers by applyBufferedBitmap.
     * The end of each animation sets it back to null.
     */
    private Bitmap m_BufferedBitmapForAnimation = null;
    /**
     * checkDocView returns at once while this is false; saveBitmapForAnimate clears it only around
     * its buildDrawingCache call.
     */
    public boolean m_bCanRunCheckDocView = true; //在保存动画用的位图时要根据这个信息决定是否刷新视图

    /**
     * An empty value means no document is recorded. A switch animation plays only when both this
     * value and the active document ID are non-empty and differ.
     */
    private String m_CurrentDocIDBeforeAnimate = "";//用来判断文档是否进行了文档切换
    private String m_DocIDBeingSwitchOut = "";//正在切出的文档
    private String m_DocIDBeingReduced = "";//正在淡出消失的文档

    /**
     * Last toolbar visibility that was asked for, already forced to false when the document is not
     * noteable. The attach-mode and orientation methods read it to restore the bar.
     */
    private boolean m_bDocToolBarShow = false;
    /**
     * While true, animateDocToolBar only records the request and leaves the container alone.
     */
    private boolean m_bThumbnailMode = false;//是否是缩略视图模式

    /**
     * Containers that receive m_View in landscape and portrait; both must be set before the
     * attach-mode methods do anything.
     */
    private ViewGroup m_portraitAttachBox = null;
    private ViewGroup m_landscapeAttachBox = null;

    private int m_docBackgroundColor = 0;

    /**
     * Tick count of the last accepted add-whiteboard click; 0 means no click has been accepted
     * yet.
     */
    private int m_lastClickAddWhiteBoardTick = 0;

    /**
     * Must be given the inflated panel root, which must be a MyFrameLayout. It wires the views
     * found under it, builds the toolbar for the current mode, attaches the click handlers, and
     * finally starts the empty-state animation, so the panel opens on the no-document layout.
     */
    public void initOnCreate(View view)
    {
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        m_View = (MyFrameLayout)view;

        m_docBackgroundColor = iMeetingApp.getInstance().getColor(R.color.vp_bg_panel);
        m_View.findViewById(R.id.docview_main_content_area).setBackgroundColor(m_docBackgroundColor);
        m_View.setBackgroundColor(m_docBackgroundColor);

        m_DocView = (VPDocView)m_View.findViewById(R.id.ViewSynDsView2);
        m_DocView.resetNoteable();
        // init the WebView for PPT
        m_DocView.m_PPTView = (PPTView) m_View.findViewById(R.id.VPDocWebView);
        m_DocView.m_PPTView.initWebView();

        m_pDocForegroundView = (VPDocForegroundView) m_View.findViewById(R.id.ViewDocForegroundView);
        // The document view and its foreground view each keep a reference to the other, so both
        // this call and setDocView below are needed.
        m_DocView.setForegroundView(m_pDocForegroundView);

        m_pDocForegroundView.setDocView(m_DocView);
        m_pDocForegroundView.setVisibility(View.VISIBLE);
        m_DocView.setDxfView();
        m_DocView.setController(this);

        m_DocLoadingTipBar = (RelativeLayout) m_View.findViewById(R.id.doc_loading_tip_bar);
        m_DocLoadingTipBar2 = (LinearLayout) m_View.findViewById(R.id.doc_loading_tip_bar2);
        // The close button hides the tip bar with INVISIBLE, so the bar keeps its layout space.
        final ImageButton aDocLoadingTipCloseButton = (ImageButton) m_DocLoadingTipBar.findViewById(R.id.doc_loading_tip_bar_close);
        if (aDocLoadingTipCloseButton != null)
        {
            aDocLoadingTipCloseButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    m_DocLoadingTipBar.setVisibility(View.INVISIBLE);
                }
            });
        }

        RelativeLayout aLayoutWithoutDoc = (RelativeLayout)m_View.findViewById(R.id.docview_withoutdoc);
        ImageView aImageViewWithoutdoc_bg = (ImageView)aLayoutWithoutDoc.findViewById(R.id.imageView_withoutdoc_bg);
        ImageView aImageViewWithoutdoc_animate1 = (ImageView) aLayoutWithoutDoc.findViewById(R.id.imageView_withoutdoc_animate1);
        ImageView aImageViewWithoutdoc_animate2 = (ImageView) aLayoutWithoutDoc.findViewById(R.id.imageView_withoutdoc_animate2);

        // On pads, the background image and both animation frames of the empty state are sized to
        // the same square side, taken from a dimension resource.
        if (VPUtils.isPadDevice())
        {
            final int aNoClassImageWidth = (int) iMeetingApp.getInstance().getDimension(R.dimen.vp_noclass_img_w_hd);//无图片所占宽
            ViewGroup.LayoutParams aLayoutParam = aImageViewWithoutdoc_bg.getLayoutParams();
            aLayoutParam.width = aNoClassImageWidth;
            aLayoutParam.height = aNoClassImageWidth;
            aImageViewWithoutdoc_bg.setLayoutParams(aLayoutParam);

            aLayoutParam = aImageViewWithoutdoc_animate1.getLayoutParams();
            aLayoutParam.width = aNoClassImageWidth;
            aLayoutParam.height = aNoClassImageWidth;
            aImageViewWithoutdoc_animate1.setLayoutParams(aLayoutParam);

            aLayoutParam = aImageViewWithoutdoc_animate2.getLayoutParams();
            aLayoutParam.width = aNoClassImageWidth;
            aLayoutParam.height = aNoClassImageWidth;
            aImageViewWithoutdoc_animate2.setLayoutParams(aLayoutParam);
        }

        View aAskQuestionTeacherEntryView = (View)m_View.findViewById(R.id.askquestion_teacheranswer_box);
        // Teacher modes get the full toolbar. Pad mode uses doc_toolbar inside the panel, and
        // phone mode uses doc_toolbar_t in the container outside the panel.
        if (iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode())
        {
            final RelativeLayout aDocToolBarContainerInView = (RelativeLayout) m_View.findViewById(R.id.doc_toolbar_container);
            final RelativeLayout aDocToolBarContainerOutside = (RelativeLayout) m_pIMainActivity.getActivity().findViewById(R.id.doc_toolbar_container_outside);
            LayoutInflater aLayoutInflater = (LayoutInflater) iMeetingApp.getInstance().getMainActivity().getLayoutInflater();
            if (iMeetingApp.getInstance().isTeacherPadMode())
            {
                // The view is inflated unattached and then added by hand after removeAllViews, so
                // running this again replaces the toolbar instead of stacking a second copy.
                m_DocToolBarView = aLayoutInflater.inflate(R.layout.doc_toolbar, aDocToolBarContainerInView, false);
                if (aDocToolBarContainerInView != null)
                {
                    aDocToolBarContainerInView.removeAllViews();
                    aDocToolBarContainerInView.addView(m_DocToolBarView);
                    m_View.addNoGestrureView(m_DocToolBarView.findViewById(R.id.doc_toolbar_layout));
                }

                // The outside container is emptied so that only one toolbar exists in the
                // activity.
                if (aDocToolBarContainerOutside != null)
                {
                    aDocToolBarContainerOutside.removeAllViews();
                }

                aAskQuestionTeacherEntryView.setVisibility(View.VISIBLE);
            }
            else
            {
                m_DocToolBarView = aLayoutInflater.inflate(R.layout.doc_toolbar_t, aDocToolBarContainerOutside, false);
                if (aDocToolBarContainerInView != null)
                {
                    aDocToolBarContainerInView.removeAllViews();
                }

                if (aDocToolBarContainerOutside != null)
                {
                    aDocToolBarContainerOutside.removeAllViews();
                    aDocToolBarContainerOutside.addView(m_DocToolBarView);
                }

                // Teacher phone mode recolors the empty view, shows both tip texts, and swaps the
                // no-content image for a centered wrap_content resource, which undoes any pad
                // sizing done above.
                RelativeLayout aDocEmptyAnimateView = (RelativeLayout)m_View.findViewById(R.id.docview_DocEmptyAnimateView);
                aDocEmptyAnimateView.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t));

                final RelativeLayout docviewWithoutdoc = aDocEmptyAnimateView;
                View t1 = docviewWithoutdoc.findViewById(R.id.withoutdoc_tip_t);
                if (t1.getVisibility() != View.VISIBLE)
                {
                    t1.setVisibility(View.VISIBLE);
                }
                View t2 = docviewWithoutdoc.findViewById(R.id.withoutdoc_tip_t_text_2);
                if (t2.getVisibility() != View.VISIBLE)
                {
                    t2.setVisibility(View.VISIBLE);
                }
                ImageView nocontents = aImageViewWithoutdoc_bg;
                nocontents.setImageResource(R.drawable.img_doc_nocontents_t);
                nocontents.setScaleType(ImageView.ScaleType.CENTER);
                VPUtils.setViewSize(nocontents, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                aAskQuestionTeacherEntryView.setVisibility(View.GONE);
            }

            // DocToolBar is created only after its view is in place, because initOnCreate receives
            // that view.
            m_DocToolBar = new DocToolBar();
            m_DocToolBar.initOnCreate(m_DocToolBarView);
        }
        else
        {
            // Non-teacher modes also use doc_toolbar_t inside the panel, but with its left and
            // right buttons hidden, and the container starts hidden.
            final RelativeLayout aDocToolBarContainerInView = (RelativeLayout) m_View.findViewById(R.id.doc_toolbar_container);
            final RelativeLayout aDocToolBarContainerOutside = (RelativeLayout) m_pIMainActivity.getActivity().findViewById(R.id.doc_toolbar_container_outside);
            LayoutInflater aLayoutInflater = (LayoutInflater) iMeetingApp.getInstance().getMainActivity().getLayoutInflater();
            m_DocToolBarView = aLayoutInflater.inflate(R.layout.doc_toolbar_t, aDocToolBarContainerInView, false);
            m_DocToolBarView.findViewById(R.id.doc_left_btn).setVisibility(View.GONE);
            m_DocToolBarView.findViewById(R.id.doc_right_btn).setVisibility(View.GONE);
            if (aDocToolBarContainerInView != null)
            {
                aDocToolBarContainerInView.removeAllViews();
                aDocToolBarContainerInView.addView(m_DocToolBarView);
                m_View.addNoGestrureView(m_DocToolBarView.findViewById(R.id.doc_toolbar_layout));
            }

            if (aDocToolBarContainerOutside != null)
            {
                aDocToolBarContainerOutside.removeAllViews();
            }

            m_DocToolBar = new DocToolBar();
            m_DocToolBar.initOnCreate(m_DocToolBarView);
            getDocBarContainerView().setVisibility(View.GONE);

            // Phones start in thumbnail mode, which makes animateDocToolBar leave the container
            // alone until recalcLayout or setToLandscapeAttachMode clears the flag.
            if (VPUtils.isPadDevice())
            {
                m_bThumbnailMode = false;
            }
            else
            {
                m_bThumbnailMode = true;
            }

            aAskQuestionTeacherEntryView.setVisibility(View.VISIBLE);
        }
        setButtons();

        // Starting the empty animation also makes the without-document layouts visible, so the
        // first checkDocView starts from the empty state.
        startNoDocAnimate();

        // 在page failed页面时，点击可切换文档
        final View aDocview = m_View.findViewById(R.id.ViewSynDsView2);
        final MyDisableRelativeLayout aPageFailed = (MyDisableRelativeLayout)m_View.findViewById(R.id.docview_pagefailed);
        if(aDocview != null && aPageFailed != null)
        {
            aPageFailed.setTouchEventView(aDocview);
        }
    }


    // should be called after calling initOnCreate
    public DocToolBar getDocToolBar()
    {
        return m_DocToolBar;
    }

    /**
     * Attaches click handlers to the open-document and new-whiteboard entries of the teacher empty
     * view and to two tip links of the empty view. Each lookup is null-checked, so a layout
     * without one of these controls is skipped. Both whiteboard entries go through
     * onNewWhiteboardButtonClicked and so share its one-second guard.
     */
    private void setButtons()
    {
        LinearLayout aDocviewTeacherViewOpenDocLayout = (LinearLayout) m_View.findViewById(R.id.docview_TeacherView_OpenDoc_Layout);
        if (aDocviewTeacherViewOpenDocLayout != null)
        {
            aDocviewTeacherViewOpenDocLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onOpenDocButtonClicked();
                }
            });
        }

        LinearLayout aDocviewTeacherViewNewWhiteboardLayout = (LinearLayout) m_View.findViewById(R.id.docview_TeacherView_NewWhiteboard_Layout);
        if (aDocviewTeacherViewNewWhiteboardLayout != null)
        {
            aDocviewTeacherViewNewWhiteboardLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onNewWhiteboardButtonClicked();
                }
            });
        }


        TextView tv_ShowCloudDoc = (TextView)m_View.findViewById(R.id.withoutdoc_tip_t_text_2_1);
        if (tv_ShowCloudDoc != null)
        {
            tv_ShowCloudDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowCloudDocTextViewClicked();
                }
            });
        }
        TextView tv_AddWhiteBoard = (TextView)m_View.findViewById(R.id.withoutdoc_tip_t_text_2_3);
        if (tv_AddWhiteBoard != null)
        {
            tv_AddWhiteBoard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNewWhiteboardButtonClicked();
                }
            });
        }
    }

    /**
     * Stores the host callback. While it is null, tapping the cloud-document link only cancels the
     * current gesture.
     */
    public void setDocViewClickListener(IDocViewCallBack pIDocViewCallBack)
    {
        m_IDocViewCallBack = pIDocViewCallBack;
    }

    private void onOpenDocButtonClicked()
    {
        DocManger.getInstance().openDocFile();
    }

    /**
     * Debounces whiteboard creation by dropping any click that comes less than 1000 ms after the
     * last accepted one. Example: with a click accepted at tick 5000, a click at 5800 gives 800 <
     * 1000 and returns, while one at 6000 gives 1000 and adds a whiteboard. A stored tick of 0
     * means no earlier click, so the first click is not checked.
     */
    private void onNewWhiteboardButtonClicked()
    {
        int iThisTime = VPUtils.getTickCount();
        if (m_lastClickAddWhiteBoardTick != 0 && iThisTime - m_lastClickAddWhiteBoardTick < 1000)
        {
            // 一秒钟之内不允许连续两次增加白板
            return;
        }
        m_lastClickAddWhiteBoardTick = iThisTime;
        DocManger.getInstance().addWhiteBoard();
    }

    private void onShowCloudDocTextViewClicked()
    {
        // The gesture is cancelled before the null check, so it happens even when no callback is
        // set.
        m_View.cancelGesture();//解决取消当前手势
        if (m_IDocViewCallBack == null)
        {
            return;
        }
        m_IDocViewCallBack.onShowCloudDocTextClicked();
    }

    /**
     * Moves the loading tip bar down by setting its top margin to the given y, truncated to an
     * int. The left margin is kept and the right and bottom margins become 0; the cast requires
     * the bar's parent to be a LinearLayout.
     */
    public void setDocLoadingTipBarMarge(float pTopY)
    {
        LinearLayout.LayoutParams aLayoutParam = (LinearLayout.LayoutParams) m_DocLoadingTipBar.getLayoutParams();
        aLayoutParam.setMargins(aLayoutParam.leftMargin, (int) pTopY, 0, 0);
        m_DocLoadingTipBar.setLayoutParams(aLayoutParam);
    }

    /**
     * In WRF player mode the active document comes from WrfPlayerDocViewMgr, otherwise from
     * DocManger, so the animation code compares IDs from whichever source is driving the view.
     */
    private RemoteDocument getActiveDoc()// should not be called by outer controller
    {
        return iMeetingApp.getInstance().isWrfPlayerMode() ? WrfPlayerDocViewMgr.getInstance().getActiveDoc() : DocManger.getInstance().getActiveDoc();
    }

    public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener)
    {
        m_View.setMyOnGestureListener(listener);
    }

    /**
     * 设置工作模式
     */
    public void setWorkMode(int emode)
    {
        m_DocView.setDifWorkMode(emode);
    }

    public final void onDocViewToBefore()
    {
        m_DocView.doPreAction();
    }

    public final void onDocViewToNext()
    {
        m_DocView.doNextAction();
    }

    public void checkDocPageNavigate()
    {
        if (m_DocView != null && m_DocView.getCurDoc() != null)
        {
            m_DocView.getCurDoc();
        }
    }

    /**
     * Returns the live list itself, so changes made by a caller alter the state that checkDocView
     * reads.
     */
    public ArrayList<String> getTabTable()
    {
        return m_TabTable;
    }

    /**
     * Switches the display to the document with the given network class ID. It returns early for a
     * null ID, a missing net-object client or an ID that resolves to no document. Otherwise it
     * snapshots the current area for the switch animation and, only when this user has sync
     * privilege, sets the toolbar and active-document window status and views the document's
     * current page.
     */
    public void docSwitchToTab(String strNetClassID)
    {
        if (strNetClassID == null)
            return;

        if (DocManger.getInstance().getNetObjClient() == null)
            return;

        if (iMeetingApp.getInstance().isAssistantMode())
        {
            // Finds the 1-based position for the assistant counter. Example: with tabs [A, B, C],
            // switching to B finds index 1 and shows 2 of 3; an ID missing from the list leaves
            // -1, so the counter shows 0 of 3.
            int iIndex = -1;
            int n = m_TabTable.size();
            for (int i = 0; i < n; ++i)
            {
                if (m_TabTable.get(i).compareTo(strNetClassID) == 0)
                {
                    iIndex = i;
                    break;
                }
            }
            ((AssistantActivity) iMeetingApp.getInstance().getIMainActivity()).updateDocNumView(iIndex + 1, n);
        }

        RemoteDocument doc = (RemoteDocument) DocManger.getInstance().getNetObjClient().getNetObj(strNetClassID);
        if (doc == null)
            return;

        // The snapshot must come before the page changes so that the buffer layer still holds the
        // old document's image.
        saveBitmapForAnimate(null);

        // Without sync privilege, nothing is broadcast and the page is not viewed here.
        if(PrivilegeMgr.getInstance().hasPrivilegeToSync())
        {
            SyncMgr.getInstance().setWindowStatus("D-FBAR", 0x8068);
            SyncMgr.getInstance().setWindowStatusEx("D-DOC", 0, strNetClassID);
            doc.viewPage(doc.getCurPageNow(), true, false);
        }

        checkDocPageNavigate();


    }

    /**
     * Clears the tab list before calling checkDocView so that it sees no documents and chooses an
     * empty-state layout. The active view is then cleared and both views are redrawn.
     */
    public void closeAll(){
        m_DocLoadingTipBar.setVisibility(View.INVISIBLE);
        m_TabTable.clear();
        checkDocView();

        m_DocView.setActiveView(null);
        m_DocView.invalidate();
        m_View.postInvalidate();
    }

    /**
     * Snapshots the closing document before removing its ID, so the leave animation shows its last
     * image. The assistant counter gets -1 as its position together with the new count.
     */
    public void docClose(RemoteDocument doc)
    {
        if (doc == null)
            return;

        saveBitmapForAnimate(doc);

        // Removes the first matching ID; nothing changes if the ID is not in the list.
        m_TabTable.remove(doc.getNetClassID().toString());
        if (iMeetingApp.getInstance().isAssistantMode())
        {
            ((AssistantActivity) iMeetingApp.getInstance().getIMainActivity()).updateDocNumView(-1, m_TabTable.size());
        }

        m_DocIDBeingReduced = doc.getNetClassID().toString();
        m_bNeedsReduceDocAnimation = true;

        // The reduce flag is true only for this call, so only the startDocLeftOutAnimate run
        // inside it sees the request, and later refreshes do not repeat the leave animation.
        checkDocView();//先根据情况刷新文档视图，再执行关闭文档动画
        m_bNeedsReduceDocAnimation = false;
        m_View.postInvalidate();
    }

    /**
     * Returns -1 for a null document and 1 otherwise, even when the ID was already attached. The
     * snapshot is taken before the list changes. A new ID is appended, and the assistant counter
     * shows it as the last of n, for example 3 of 3 for a third document; a repeated ID only
     * refreshes the layout.
     */
    public int docAttachToTab(RemoteDocument doc)
    {
        if (doc == null)
            return -1;

        saveBitmapForAnimate(null);

        if (m_TabTable.indexOf(doc.getNetClassID().toString()) < 0)
        {
            m_TabTable.add(doc.getNetClassID().toString());
            if (iMeetingApp.getInstance().isAssistantMode())
            {
                AssistantActivity aAssistantActivity = (AssistantActivity) iMeetingApp.getInstance().getIMainActivity();
                int iDocCount = m_TabTable.size();
                aAssistantActivity.updateDocNumView(iDocCount, iDocCount);
            }
        }
        checkDocPageNavigate();
        checkDocView();
        return 1;
    }

    public VPDocView getDocView()
    {
        return m_DocView;
    }

    /**
     * Returns the visible outer layout, checking the document layout before the no-document
     * layout; returns null when neither is visible.
     */
    private View getCurrentShowView1()// 无文档和有文档页面之间切换
    {
        final RelativeLayout docviewDoc = (RelativeLayout) m_View.findViewById(R.id.docview_doc);
        final RelativeLayout docviewWithoutdoc = (RelativeLayout) m_View.findViewById(R.id.docview_withoutdoc);

        if (docviewDoc.getVisibility() == View.VISIBLE)
        {
            return docviewDoc;
        }
        else if (docviewWithoutdoc.getVisibility() == View.VISIBLE)
        {
            return docviewWithoutdoc;
        }
        return null;
    }

    /**
     * Outer layout that should be shown: the document layout when at least one tab exists,
     * otherwise the no-document layout.
     */
    private View getViewByHaveDoc()// 无文档和有文档页面之间切换
    {
        return (m_TabTable.size() > 0) ? m_View.findViewById(R.id.docview_doc) : m_View.findViewById(R.id.docview_withoutdoc);
    }

    /**
     * Checks in the order content, loading, page failed under the document layout, and teacher
     * empty view, plain empty view under the no-document layout; returns null if no inner layout
     * is visible.
     */
    private View getCurrentShowView2()// 文档内容界面和loading界面、无文档配图界面,page failed及无老师文档和白板界面之间切换
    {
        final RelativeLayout docviewDoc = (RelativeLayout) m_View.findViewById(R.id.docview_doc);
        final RelativeLayout docviewWithoutdoc = (RelativeLayout) m_View.findViewById(R.id.docview_withoutdoc);

        if (docviewDoc.getVisibility() == View.VISIBLE)
        {
            final RelativeLayout docviewWithcontent = (RelativeLayout) m_View.findViewById(R.id.docview_withcontent);
            final RelativeLayout docviewLoading = (RelativeLayout) m_View.findViewById(R.id.docview_loading);
            final RelativeLayout docviewPageFailed = (RelativeLayout) m_View.findViewById(R.id.docview_pagefailed);
            if (docviewWithcontent.getVisibility() == View.VISIBLE)
            {
                return docviewWithcontent;
            }
            else if (docviewLoading.getVisibility() == View.VISIBLE)
            {
                return docviewLoading;
            }
            else if (docviewPageFailed.getVisibility() == View.VISIBLE)
            {
                return docviewPageFailed;
            }
        }
        else if (docviewWithoutdoc.getVisibility() == View.VISIBLE)
        {
            final RelativeLayout docviewDocEmptyAnimateTeacherView = (RelativeLayout) m_View.findViewById(R.id.docview_DocEmptyAnimateTeacherView);
            final RelativeLayout docviewDocEmptyAnimateView = (RelativeLayout) m_View.findViewById(R.id.docview_DocEmptyAnimateView);
            if (docviewDocEmptyAnimateTeacherView.getVisibility() == View.VISIBLE)
            {
                return docviewDocEmptyAnimateTeacherView;
            }
            else if (docviewDocEmptyAnimateView.getVisibility() == View.VISIBLE)
            {
                return docviewDocEmptyAnimateView;
            }
        }
        return null;
    }

    public void unRegister(){//注销一些观察者
        if(m_DocToolBar != null)
        {
            m_DocToolBar.unRegister();//注销一些观察者
        }
    }

    /**
     * Inner layout that should be shown. With tabs, loading wins over page failed, which wins over
     * content. Without tabs, the teacher empty view with its open and whiteboard buttons is chosen
     * only in teacher pad mode when DocManger allows adding a document; otherwise the plain empty
     * animation view is chosen.
     */
    private View getViewByDocStatus()
    {
        return (m_TabTable.size() > 0) ?
                (m_DocView.isLoading() ? m_View.findViewById(R.id.docview_loading) : (m_DocView.isCurrentPageFailed() ? m_View.findViewById(R.id.docview_pagefailed) : m_View.findViewById(R.id.docview_withcontent))) : (iMeetingApp
                        .getInstance().isTeacherPadMode() && DocManger.getInstance().canAddDoc() ? m_View.findViewById(R.id.docview_DocEmptyAnimateTeacherView)
                        : m_View.findViewById(R.id.docview_DocEmptyAnimateView));
    }

    /**
     * Makes the given inner layout the only visible one of the five, shows its outer parent and
     * hides the other outer layout. Every inner layout other than the one passed is set to GONE. A
     * view that is none of the five hides all five and leaves both outer layouts unchanged.
     */
    private void showView(View view)// 设置各界面显隐关系
    {
        final RelativeLayout docviewDoc = (RelativeLayout) m_View.findViewById(R.id.docview_doc);
        final RelativeLayout docviewWithoutdoc = (RelativeLayout) m_View.findViewById(R.id.docview_withoutdoc);
        final RelativeLayout docviewWithcontent = (RelativeLayout) m_View.findViewById(R.id.docview_withcontent);
        final RelativeLayout docviewLoading = (RelativeLayout) m_View.findViewById(R.id.docview_loading);
        final RelativeLayout docviewPageFailed = (RelativeLayout) m_View.findViewById(R.id.docview_pagefailed);
        final RelativeLayout docviewDocEmptyAnimateTeacherView = (RelativeLayout) m_View.findViewById(R.id.docview_DocEmptyAnimateTeacherView);
        final RelativeLayout docviewDocEmptyAnimateView = (RelativeLayout) m_View.findViewById(R.id.docview_DocEmptyAnimateView);

        if (view == docviewWithcontent)
        {
            docviewDoc.setVisibility(View.VISIBLE);
            docviewWithoutdoc.setVisibility(View.GONE);
            docviewWithcontent.setVisibility(View.VISIBLE);
        }
        else
            docviewWithcontent.setVisibility(View.GONE);

        if (view == docviewLoading)
        {
            docviewDoc.setVisibility(View.VISIBLE);
            docviewWithoutdoc.setVisibility(View.GONE);
            docviewLoading.setVisibility(View.VISIBLE);
        }
        else
        {
            // Whenever loading is not the chosen layout and this user is the presenter,
            // onDocSyncPageInfo is fired. This also happens for empty-state choices and on each
            // repeated call.
            docviewLoading.setVisibility(View.GONE);
            if (UserMgr.getInstance().isPresenter())
            {
                // 加载完成时通知其他界面
                VPObservable.VPEvent aEvent = new VPObservable.VPEvent();
                aEvent.strEventName = "onDocSyncPageInfo";
                DocManger.getInstance().notifyVPObservable(aEvent);
            }
        }

        if (view == docviewPageFailed)
        {
            docviewDoc.setVisibility(View.VISIBLE);
            docviewWithoutdoc.setVisibility(View.GONE);
            docviewPageFailed.setVisibility(View.VISIBLE);
        }
        else
            docviewPageFailed.setVisibility(View.GONE);

        if (view == docviewDocEmptyAnimateTeacherView)
        {
            docviewWithoutdoc.setVisibility(View.VISIBLE);
            docviewDoc.setVisibility(View.GONE);
            docviewDocEmptyAnimateTeacherView.setVisibility(View.VISIBLE);
        }
        else
            docviewDocEmptyAnimateTeacherView.setVisibility(View.GONE);

        if (view == docviewDocEmptyAnimateView)
        {
            docviewWithoutdoc.setVisibility(View.VISIBLE);
            docviewDoc.setVisibility(View.GONE);
            docviewDocEmptyAnimateView.setVisibility(View.VISIBLE);
        }
        else
            docviewDocEmptyAnimateView.setVisibility(View.GONE);
    }

    /**
     * Returns at once while m_bCanRunCheckDocView is false. It changes the inner layout only when
     * it differs from the visible one, then adjusts the toolbar, animations, loading spinner and
     * empty animation to fit the choice. It ends by asking the quick view controller, if one
     * exists, to switch as well.
     */
    public void checkDocView() // 判断最后应该显示哪个页面 并实现淡出淡入过渡效果
    {
        if (!m_bCanRunCheckDocView)
            return;
        final RelativeLayout docviewDoc = (RelativeLayout) m_View.findViewById(R.id.docview_doc);
        final RelativeLayout docviewWithoutdoc = (RelativeLayout) m_View.findViewById(R.id.docview_withoutdoc);

        View viewByHaveDoc = getViewByHaveDoc();
        View viewByDocStatus = getViewByDocStatus();

        View viewCurrentShowView1 = getCurrentShowView1();
        View viewCurrentShowView2 = getCurrentShowView2();

        // With documents, the toolbar is requested, and annotation buttons are enabled only when
        // the content layout is the target.
        if (viewByHaveDoc == docviewDoc)
        {
            if (viewCurrentShowView2 != viewByDocStatus)
            {
                showView(viewByDocStatus);
            }

            animateDocToolBar(true);
            // The order matters. The entry animation may take buffer layer 1, and
            // startBufferedSwitchAnimate returns while that layer is busy, so the entry animation
            // wins over the switch animation.
            if (m_nAnimationDuration != 0)
            {
                startDocRightInAnimate();//播放右移入场动画
                startDocLeftOutAnimate();//播放左移出场动画
                startBufferedSwitchAnimate();//播放文档a切换到文档b的过渡动画
            }

            final RelativeLayout docviewWithContent = (RelativeLayout) m_View.findViewById(R.id.docview_withcontent);
            final RelativeLayout docviewLoading = (RelativeLayout) m_View.findViewById(R.id.docview_loading);
            final RelativeLayout docviewPageFailed = (RelativeLayout) m_View.findViewById(R.id.docview_pagefailed);

            if (viewByDocStatus == docviewLoading)
            {
                ((AnimationDrawable) ((ImageView) docviewLoading.findViewById(R.id.imageView_loading)).getBackground()).start();
            }
            else
            {
                ((AnimationDrawable) ((ImageView) docviewLoading.findViewById(R.id.imageView_loading)).getBackground()).stop();
            }

            if (viewByDocStatus == docviewWithContent)
            {
                if (m_DocToolBar != null)
                {
                    m_DocToolBar.setAnnotationButtonsAvailable(true);
                }
            }
            else
            {
                if (m_DocToolBar != null)
                {
                    m_DocToolBar.setAnnotationButtonsAvailable(false);
                }
            }
        }
        else
        {
            // The empty animation is stopped here; the no-document branch below starts it again
            // only when the plain empty view is the target.
            RelativeLayout aLoading = (RelativeLayout) m_View.findViewById(R.id.docview_loading);
            ((AnimationDrawable) ((ImageView) aLoading.findViewById(R.id.imageView_loading)).getBackground()).stop();
            stopNoDocAnimate();
        }

        if (viewByHaveDoc == docviewWithoutdoc)
        {
            if (viewCurrentShowView2 != viewByDocStatus)
            {
                showView(viewByDocStatus);
            }

            animateDocToolBar(false);

            // The document view is detached from any document while no tab exists.
            m_DocView.setActiveView(null);

            RelativeLayout aDocviewDocEmptyAnimateTeacherView = (RelativeLayout) m_View.findViewById(R.id.docview_DocEmptyAnimateTeacherView);
            View aDocviewDocEmptyAnimateView = (RelativeLayout) m_View.findViewById(R.id.docview_DocEmptyAnimateView);

            if (viewByDocStatus == aDocviewDocEmptyAnimateView)
            {
                startNoDocAnimate();
            }
            else
            {
                stopNoDocAnimate();
            }

            // The leave animation is played here only when the outer layout changes from the
            // document layout to the no-document layout, which happens when the last document
            // closes.
            if (viewCurrentShowView1 != viewByHaveDoc && m_nAnimationDuration != 0){//loaddoc和 closedoc动画区分
                startDocLeftOutAnimate();
            }
        }

        if(iMeetingApp.getInstance().getIMainActivity() != null)
        {
            if(iMeetingApp.getInstance().getIMainActivity().getDocQuickViewController() != null)
            {
                iMeetingApp.getInstance().getIMainActivity().getDocQuickViewController().switchDocView();
            }
        }
    }

    /**
     * Only the toolbar window name is logged; other window names are ignored.
     */
    public void onSetWindowStatus(String strWindowName, int iStatus)
    {
        if (0 == strWindowName.compareTo("D-FBAR"))
        {
            VPLog.logI("- OnSetWindowStatus wnd=%s status=%d", strWindowName, iStatus);
        }
    }

    /**
     * A refresh runs only when this user gains or loses the sync role.
     */
    public void onSyncUserIDChange(int iNewSyncUserID, int iOldSyncUserID)
    {
        if (iNewSyncUserID == MeetingMgr.myUserID() || iOldSyncUserID == MeetingMgr.myUserID())
        {
            checkDocPageNavigate();
        }
    }

    public void onWRFPlayingUserIDChange(int iNewPlayingUserID, int iOldPlayingUserID)
    {
        // The work mode is reset to 0 only when some user is now the WRF player, not when
        // playback ends (new ID 0).
        if (m_DocView != null)
        {
            if (iNewPlayingUserID != 0)
                m_DocView.setWorkMode(0);
        }
    }

    /**
     * A refresh runs for this user's own privilege change and also for a user ID of 0.
     */
    public void onUserPrivilegeChange(int userID)
    {
        if (userID == MeetingMgr.getInstance().myUserID() || userID == 0)
        {
            checkDocView();
        }
    }

    public int getAskQuestionID()
    {
        return m_iAskQuestionID;
    }

    /**
     * IDs below 1 clear the stored ID and show nothing. Otherwise the answer view is built from
     * the given name and text and the margins are recomputed. In every mode except teacher phone,
     * the layout's content is replaced by the new view; in teacher phone mode the ID is still
     * stored but nothing is shown.
     */
    public void showWrfAskQuestionTeacherAnswerView(int iAskQuestionID, String strName, String strText)
    {
        if (iAskQuestionID < 1)
        {
            m_iAskQuestionID = 0;
            return;
        }

        m_iAskQuestionID = iAskQuestionID;

        AskQuestionTeacherAnswerView aAskQuestionTeacherAnswerView = new AskQuestionTeacherAnswerView(m_pIMainActivity.getActivity(), iAskQuestionID, strName, strText);

        setAskQuestionLayoutMargins();

        final FrameLayout aLayout = (FrameLayout) m_View.findViewById(R.id.askquestion_teacheranswer_layout);
        if (!iMeetingApp.getInstance().isTeacherPhoneMode())
        {
            aLayout.setVisibility(View.VISIBLE);
            aLayout.removeAllViews();
            aLayout.addView(aAskQuestionTeacherAnswerView);
        }
    }

    /**
     * Same flow as the WRF variant, but AskQuestionMgr is told the teacher is answering before the
     * view is built from the stored ID.
     */
    public void showAskQuestionTeacherAnswerView(int iAskQuestionID, boolean bIsInteractive)
    {
        if (iAskQuestionID < 1)
        {
            m_iAskQuestionID = 0;
            return;
        }

        m_iAskQuestionID = iAskQuestionID;

        AskQuestionMgr.getInstance().teacherAnswering(m_iAskQuestionID, bIsInteractive);
        AskQuestionTeacherAnswerView aAskQuestionTeacherAnswerView = new AskQuestionTeacherAnswerView(m_pIMainActivity.getActivity(), m_iAskQuestionID);
        setAskQuestionLayoutMargins();

        final FrameLayout aLayout = (FrameLayout) m_View.findViewById(R.id.askquestion_teacheranswer_layout);
        if (!iMeetingApp.getInstance().isTeacherPhoneMode())
        {
            aLayout.setVisibility(View.VISIBLE);
            aLayout.removeAllViews();
            aLayout.addView(aAskQuestionTeacherAnswerView);
        }
    }

    /**
     * Hides the layout with INVISIBLE; its child view stays until the next show call removes it.
     */
    public final void onAskQuestionAnswered()
    {
        m_iAskQuestionID = 0;
        final FrameLayout aLayout = (FrameLayout) m_View.findViewById(R.id.askquestion_teacheranswer_layout);
        aLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Fits the answer layout to the panel width minus a notch margin on each side. Example: a 1080
     * px panel with an 80 px notch margin gives a width of 920 and left and right margins of 80;
     * without a notch the layout spans the full width with 0 margins. setLayoutParams runs only
     * when a value changed, so no layout pass is requested otherwise.
     */
    public void setAskQuestionLayoutMargins()
    {
        final FrameLayout aLayout = (FrameLayout) m_View.findViewById(R.id.askquestion_teacheranswer_layout);
        int iParentWidth = m_View.getWidth();
        float fNotchWidthInDIP = 0;

        // The cast requires the IMainActivity object to be an Activity.
        if (VPUtils.isNotchScreenNow((Activity) m_pIMainActivity))
        {
            fNotchWidthInDIP = VPUtils.dip2px(VPUtils.NOTCH_SIZE);
        }

        int iMargin = (int) fNotchWidthInDIP;
        iParentWidth = iParentWidth - 2 * iMargin;

        boolean bNeedUpdateLayout = false;
        FrameLayout.LayoutParams aLayoutParams = (FrameLayout.LayoutParams) aLayout.getLayoutParams();

        if (aLayoutParams.width != iParentWidth)
        {
            aLayoutParams.width = iParentWidth;
            bNeedUpdateLayout = true;
        }
        if (aLayoutParams.leftMargin != iMargin)
        {
            aLayoutParams.leftMargin = iMargin;
            bNeedUpdateLayout = true;
        }
        if (aLayoutParams.rightMargin != iMargin)
        {
            aLayoutParams.rightMargin = iMargin;
            bNeedUpdateLayout = true;
        }

        if (bNeedUpdateLayout)
        {
            aLayout.setLayoutParams(aLayoutParams);
        }
    }

    /**
     * Phones only: the scale is reset when the measured size differs from the last one. Example:
     * going from 1080x600 to 1920x1000 resets the scale, while a repeated 1920x1000 does nothing.
     * Because both stored values start at 0, the first non-zero size also resets it.
     */
    public void checkResetDocWindowSize()
    {
        if (m_DocView != null)
        {
            if (!VPUtils.isPadDevice())
            {
                final int nNewDocWndWidth = m_DocView.getWidth();
                final int nNewDocWndHeight = m_DocView.getHeight();
                if (nNewDocWndWidth != m_nLastDocWindoWidth || nNewDocWndHeight != m_nLastDocWindoHeight)
                {
                    m_nLastDocWindoWidth = nNewDocWndWidth;
                    m_nLastDocWindoHeight = nNewDocWndHeight;
                    m_DocView.invalidateWithResetScale();
                }
            }
        }
    }

    private void stopNoDocAnimate()
    {
        // Teacher phone mode hides both images in startNoDocAnimate, so there is nothing to stop.
        // Otherwise the casts require both drawables to be AnimationDrawables.
        if(iMeetingApp.getInstance().isTeacherPhoneMode())
            return;

        RelativeLayout aDocviewWithoutDoc = (RelativeLayout) m_View.findViewById(R.id.docview_withoutdoc);
        RelativeLayout aDocviewDocEmptyAnimateView = (RelativeLayout) aDocviewWithoutDoc.findViewById(R.id.docview_DocEmptyAnimateView);
        ImageView aImageView_withoutdoc_animate1 = ((ImageView) aDocviewDocEmptyAnimateView.findViewById(R.id.imageView_withoutdoc_animate1));
        ((AnimationDrawable) (aImageView_withoutdoc_animate1.getDrawable())).stop();

        ImageView aImageView_withoutdoc_animate2 = ((ImageView) aDocviewDocEmptyAnimateView.findViewById(R.id.imageView_withoutdoc_animate2));
        ((AnimationDrawable) (aImageView_withoutdoc_animate2.getDrawable())).stop();
    }

    /**
     * Shows the outer and plain empty layouts. In teacher phone mode it hides both images and
     * stops. Otherwise the first clip plays while the second is INVISIBLE, keeping its space, and
     * 4.5 s later startNoDocAnimate2 swaps them. Each call posts its own delayed swap on a Handler
     * bound to the calling thread's Looper.
     */
    private void startNoDocAnimate()
    {
        RelativeLayout aDocviewWithoutDoc = (RelativeLayout) m_View.findViewById(R.id.docview_withoutdoc);
        final RelativeLayout aDocviewDocEmptyAnimateView = (RelativeLayout) aDocviewWithoutDoc.findViewById(R.id.docview_DocEmptyAnimateView);
        aDocviewWithoutDoc.setVisibility(View.VISIBLE);
        aDocviewDocEmptyAnimateView.setVisibility(View.VISIBLE);

        final ImageView aImageView_withoutdoc_animate1 = ((ImageView) aDocviewDocEmptyAnimateView.findViewById(R.id.imageView_withoutdoc_animate1));
        final ImageView aImageView_withoutdoc_animate2 = ((ImageView) aDocviewDocEmptyAnimateView.findViewById(R.id.imageView_withoutdoc_animate2));

        if(iMeetingApp.getInstance().isTeacherPhoneMode())
        {
            if (aImageView_withoutdoc_animate1.getVisibility() != View.GONE)
                aImageView_withoutdoc_animate1.setVisibility(View.GONE);
            if (aImageView_withoutdoc_animate2.getVisibility() != View.GONE)
                aImageView_withoutdoc_animate2.setVisibility(View.GONE);
            return;
        }
        else
        {
            aImageView_withoutdoc_animate1.setVisibility(View.VISIBLE);
            ((AnimationDrawable) (aImageView_withoutdoc_animate1.getDrawable())).start();

            aImageView_withoutdoc_animate2.setVisibility(View.INVISIBLE);

            
            Handler handler = new Handler();

            Runnable run = new Runnable()
            {
                public void run()
                {
                    startNoDocAnimate2();
                }
            };
            handler.postDelayed(run, 4500); // 4.5秒后播放第二段动画
        }


    }

    /**
     * Runs 4.5 s after startNoDocAnimate. If the empty state is no longer visible by then, for
     * example because a document was attached, the swap is skipped; otherwise the first image is
     * hidden and the second clip is started.
     */
    private void startNoDocAnimate2()
    {
        RelativeLayout aDocviewWithoutDoc = (RelativeLayout) m_View.findViewById(R.id.docview_withoutdoc);
        RelativeLayout aDocviewDocEmptyAnimateView = (RelativeLayout) aDocviewWithoutDoc.findViewById(R.id.docview_DocEmptyAnimateView);

        ImageView aImageView_withoutdoc_animate1 = ((ImageView) aDocviewDocEmptyAnimateView.findViewById(R.id.imageView_withoutdoc_animate1));

        final ImageView aImageView_withoutdoc_animate2 = ((ImageView) aDocviewDocEmptyAnimateView.findViewById(R.id.imageView_withoutdoc_animate2));

        if(iMeetingApp.getInstance().isTeacherPhoneMode())
        {
            if (aImageView_withoutdoc_animate1.getVisibility() != View.GONE)
                aImageView_withoutdoc_animate1.setVisibility(View.GONE);
            if (aImageView_withoutdoc_animate2.getVisibility() != View.GONE)
                aImageView_withoutdoc_animate2.setVisibility(View.GONE);
            return;
        }
        else
        {
            if (aDocviewWithoutDoc.getVisibility() != View.VISIBLE || aDocviewDocEmptyAnimateView.getVisibility() != View.VISIBLE)
            {
                return;
            }

            aImageView_withoutdoc_animate1.setVisibility(View.INVISIBLE);

            aImageView_withoutdoc_animate2.setVisibility(View.VISIBLE);
            ((AnimationDrawable) (aImageView_withoutdoc_animate2.getDrawable())).start();
        }
    }

    /**
     * The tip bar is shown only when the count rises and hidden when it reaches 0; a drop to a
     * non-zero value is only recorded. Example: going 0→2 shows the bar, 2→1 leaves it as it is,
     * so a bar the user closed stays closed, 1→3 shows it again, and 3→0 hides it.
     */
    public void updateDocOpenFileOpeningCount(int nTempDocLoadingCount)
    {
        if (m_DocLoadingTipBar != null)
        {
            if (nTempDocLoadingCount == 0)
            {
                m_nDocLoadingCount = nTempDocLoadingCount;
                m_DocLoadingTipBar.setVisibility(View.INVISIBLE);
            }
            else if (nTempDocLoadingCount > m_nDocLoadingCount)
            {
                m_nDocLoadingCount = nTempDocLoadingCount;
                m_DocLoadingTipBar.setVisibility(View.VISIBLE);
            }
            else
            {
                m_nDocLoadingCount = nTempDocLoadingCount;
            }
        }
    }

    /**
     * Does nothing when the animation duration is 0. With a null document, it snapshots whichever
     * area is currently visible. With a document, that document is made active for the capture,
     * its content, loading or page-failed layout is captured according to its state, and the
     * previous active document is restored afterwards.
     */
    public void saveBitmapForAnimate(RemoteDocument doc)// 暂时存储文档切出、切换源的位图
    {
        if (m_nAnimationDuration == 0)
        {
            return;
        }

        ViewGroup aDocViewAreaGroup = (ViewGroup) m_View.findViewById(R.id.docview_main_content_area);
        View targetDocAreaToBuffer = null;
        RemoteDocument pBeforeDoc = null;

        if (doc == null)
        {
            // Scans every child other than the two buffer layers; the last visible one is the one
            // captured.
            for (int i = 0; i < aDocViewAreaGroup.getChildCount(); ++i)
            {
                View aChildView = aDocViewAreaGroup.getChildAt(i);
                int aChildID = aChildView.getId();
                if (aChildID != R.id.docview_animate_buffer_1 && aChildID != R.id.docview_animate_buffer_2)
                {
                    if (aChildView.getVisibility() == View.VISIBLE)
                    {
                        targetDocAreaToBuffer = aChildView;
                    }
                }
            }

            if (targetDocAreaToBuffer == null || targetDocAreaToBuffer.getVisibility() != View.VISIBLE)
            {
                m_BufferedBitmapForAnimation = null;
                return;
            }
        }
        else
        {
            // 临时切换文档，进行显示前一个文档
            targetDocAreaToBuffer = m_View.findViewById(R.id.docview_withcontent);
            pBeforeDoc = m_DocView.getCurDoc();

            m_DocView.setActiveView(doc);

            if (m_DocView.isLoading())
            {
                targetDocAreaToBuffer = m_View.findViewById(R.id.docview_loading);
            }
            else if (m_DocView.isCurrentPageFailed())
            {
                targetDocAreaToBuffer = m_View.findViewById(R.id.docview_pagefailed);
            }
        }

        // checkDocView is blocked only for the capture itself and then allowed again.
        m_bCanRunCheckDocView = false;
        targetDocAreaToBuffer.buildDrawingCache();
        m_bCanRunCheckDocView = true;
        Bitmap srcBmp = targetDocAreaToBuffer.getDrawingCache();

        if (srcBmp == null)
        {
            m_BufferedBitmapForAnimation = null;
        }
        else
        {
            // 必须拷贝 mutable 像素，因为会被清空
            m_BufferedBitmapForAnimation = srcBmp.copy(srcBmp.getConfig(), true);
        }

        // The drawing cache is released here, which is why the copy above must be taken first.
        targetDocAreaToBuffer.destroyDrawingCache();

        // When no document was active before, the closing document stays active after the capture.
        if (pBeforeDoc != null)// doc不为null
        {
            m_DocView.setActiveView(pBeforeDoc);
        }
    }

    /**
     * setBackground exists only from API 16 (Jelly Bean), so older devices, and the case with no
     * snapshot, get a plain white background instead of the snapshot.
     */
    public void applyBufferedBitmap(View targetView)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            targetView.setBackgroundColor(0xffffffff);
        }
        else
        {
            if (m_BufferedBitmapForAnimation == null)
            {
                targetView.setBackgroundColor(0xffffffff);
            }
            else
            {
                BitmapDrawable aBmpDraw = new BitmapDrawable(null, m_BufferedBitmapForAnimation);
                targetView.setBackground(aBmpDraw);
            }
        }
    }

    /**
     * With duration 0 or no enlarge request, it only makes the target layout visible and hides
     * buffer 1 unless that layer is busy. Otherwise the document layout slides in from the right
     * while buffer 1, holding the snapshot, slides out to the left. The target layout is held at
     * half scale and then grows to full. Example: 300 ms slides, with the growth ending 600 ms
     * after the start.
     */
    public void startDocRightInAnimate()
    {
        if (m_nAnimationDuration == 0 || !m_bNeedsEnlargeDocAnimation)
        {
            getViewByDocStatus().setVisibility(View.VISIBLE);

            if (!m_bIsBufferLayer1Animating)
            {
                m_View.findViewById(R.id.docview_animate_buffer_1).setVisibility(View.INVISIBLE);
            }
            return;
        }

        if (m_bIsBufferLayer1Animating)
        {
            return;
        }

        m_bIsBufferLayer1Animating = true;

        Animation aDocIntoAnim = null;
        Animation aDocDrawAmin = null;
        Animation aDocCartoonAnim = null;
        final int nEnlargeTime = m_nAnimationDuration;
        View pDocView = m_View.findViewById(R.id.docview_doc);
        pDocView.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg4));
        // Moves from one own width to the right (1) to the view's own position (0).
        aDocIntoAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        aDocIntoAnim.setDuration(nEnlargeTime);
        aDocIntoAnim.setFillAfter(false);

        pDocView.startAnimation(aDocIntoAnim);

        View aBufferView1 = m_View.findViewById(R.id.docview_animate_buffer_1);
        applyBufferedBitmap(aBufferView1);
        aBufferView1.setVisibility(View.VISIBLE);

        aDocDrawAmin = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        aDocDrawAmin.setDuration(nEnlargeTime);
        aDocDrawAmin.setFillAfter(false);
        aBufferView1.startAnimation(aDocDrawAmin);

        View viewByDocStatus = getViewByDocStatus();
        // Keeps the target at half size around its center for one duration; the listener below
        // then grows it back from 0.5 to 1.0.
        aDocCartoonAnim = new ScaleAnimation(0.5f, 0.5f, 0.5f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        aDocCartoonAnim.setDuration(nEnlargeTime);
        aDocCartoonAnim.setFillAfter(false);
        Animation.AnimationListener aListener = new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation anim)
            {
                View viewByDocStatus = getViewByDocStatus();
                Animation anim2 = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim2.setDuration(nEnlargeTime);
                anim2.setFillAfter(false);

                Animation.AnimationListener aListener = new Animation.AnimationListener()
                {
                    public void onAnimationEnd(Animation anim)
                    {
                        m_bIsBufferLayer1Animating = false;
                        m_BufferedBitmapForAnimation = null;
                        Handler handler = new Handler();
                        Runnable run = new Runnable()
                        {
                            public void run()
                            {
                                final View aCartoonImage1 = m_View.findViewById(R.id.docview_animate_buffer_1);
                                aCartoonImage1.setVisibility(View.GONE);
                            }
                        };
                        handler.postDelayed(run, 100);

                        final View aCartoonImage1 = m_View.findViewById(R.id.docview_animate_buffer_1);
                        aCartoonImage1.setVisibility(View.GONE);

                        // The active ID is recorded at the end, so the next
                        // startBufferedSwitchAnimate does not treat the document just entered as a
                        // switch.
                        RemoteDocument anActiveDoc = getActiveDoc();
                        if (anActiveDoc == null)
                        {
                            m_CurrentDocIDBeforeAnimate = "";
                        }
                        else
                        {
                            String strCurDocID = anActiveDoc.getNetClassID().toString();
                            m_CurrentDocIDBeforeAnimate = strCurDocID;
                        }
                    }

                    public void onAnimationRepeat(Animation anim)
                    {

                    }

                    public void onAnimationStart(Animation anim)
                    {

                    }
                };
                anim2.setAnimationListener(aListener);

                viewByDocStatus.startAnimation(anim2);
            }

            public void onAnimationRepeat(Animation anim)
            {

            }

            public void onAnimationStart(Animation anim)
            {

            }
        };
        aDocCartoonAnim.setAnimationListener(aListener);

        viewByDocStatus.startAnimation(aDocCartoonAnim);

    }

    // 当前文档与动画前记录的文档不同时，播放文档切换的过渡动画
    public void startBufferedSwitchAnimate()
    {
        // Returns while buffer 1 is busy, before the recorded ID is updated, so the comparison is
        // left for the next call.
        if (m_bIsBufferLayer1Animating)
        {
            return;
        }

        if (m_nAnimationDuration == 0)
        {
            m_View.findViewById(R.id.docview_animate_buffer_1).setVisibility(View.GONE);
            return;
        }

        boolean bCanDoAnimate = false;

        RemoteDocument anActiveDoc = getActiveDoc();
        if (anActiveDoc == null)
        {
            bCanDoAnimate = false;
            m_CurrentDocIDBeforeAnimate = "";
        }
        else
        {
            String strCurDocID = anActiveDoc.getNetClassID().toString();
            // Example: recorded ID A and active ID B start a switch with A as the document being
            // switched out. A recorded or current ID that is empty, or matching IDs, plays no
            // animation.
            if (!strCurDocID.isEmpty() && !m_CurrentDocIDBeforeAnimate.isEmpty() && !m_CurrentDocIDBeforeAnimate.equals(strCurDocID))
            {
                bCanDoAnimate = true;
                m_DocIDBeingSwitchOut = m_CurrentDocIDBeforeAnimate;
            }
            // The record is updated before the reducing check below, so a switch skipped during a
            // close is not replayed later.
            m_CurrentDocIDBeforeAnimate = strCurDocID;
        }

        if(m_bIsReducingDocAnimation)//将要关闭文档 不需执行切换
        {
            return;
        }

        if (!bCanDoAnimate)
        {
            if (m_View.findViewById(R.id.docview_animate_buffer_1).getVisibility() != View.GONE)
                m_View.findViewById(R.id.docview_animate_buffer_1).setVisibility(View.GONE);
            return;
        }

        m_bIsBufferLayer1Animating = true;

        View aCartoonImage1 = m_View.findViewById(R.id.docview_animate_buffer_1);
        applyBufferedBitmap(aCartoonImage1);
        aCartoonImage1.setVisibility(View.VISIBLE);

        // The snapshot on buffer 1 shrinks from full to half size around its center over one
        // duration.
        Animation anim0 = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim0.setDuration(m_nAnimationDuration);
        anim0.setFillAfter(false);

        Animation.AnimationListener aListener = new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation anim)
            {
                m_bIsBufferLayer1Animating = false;
                m_BufferedBitmapForAnimation = null;
                m_DocIDBeingSwitchOut = "";

                // The buffer layer is hidden, the target layout is made visible and redrawn, and
                // the active ID is recorded again in case it changed during the animation.
                Handler handler = new Handler();
                Runnable run = new Runnable()
                {
                    public void run()
                    {
                        final View aCartoonImage1 = m_View.findViewById(R.id.docview_animate_buffer_1);
                        aCartoonImage1.setVisibility(View.GONE);
                    }
                };
                handler.postDelayed(run, 100);

                getViewByDocStatus().setVisibility(View.VISIBLE);
                getViewByDocStatus().invalidate();

                RemoteDocument anActiveDoc = getActiveDoc();
                if (anActiveDoc == null)
                {
                    m_CurrentDocIDBeforeAnimate = "";
                }
                else
                {
                    String strCurDocID = anActiveDoc.getNetClassID().toString();
                    m_CurrentDocIDBeforeAnimate = strCurDocID;
                }
            }

            public void onAnimationRepeat(Animation anim)
            {

            }

            public void onAnimationStart(Animation anim)
            {

            }

        };
        anim0.setAnimationListener(aListener);

        aCartoonImage1.startAnimation(anim0);

        // The document layout's background becomes fully transparent (0) so that the fading target
        // layout shows whatever is beneath it.
        m_View.findViewById(R.id.docview_doc).setBackgroundColor(0);
        Animation aFadeinAnimation = new AlphaAnimation(0.0f, 1.0f);

        aFadeinAnimation.setDuration(m_nAnimationDuration);
        aFadeinAnimation.setFillAfter(true);

        Animation anim2 = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim2.setDuration(m_nAnimationDuration);
        anim2.setFillAfter(true);

        // Passing true makes the fade and the half-to-full growth share one interpolator; with
        // fillAfter on both, the final state stays applied.
        AnimationSet aAnimationSet = new AnimationSet(true);
        aAnimationSet.addAnimation(aFadeinAnimation);
        aAnimationSet.addAnimation(anim2);

        View viewByDocStatus = getViewByDocStatus();
        viewByDocStatus.startAnimation(aAnimationSet);

    }

    /**
     * Runs only when the duration is non-zero and docClose raised the reduce flag. The snapshot on
     * buffer 2 shrinks to half size and stays there. Then buffer 2 slides one width to the left
     * while the target layout slides in from the right, and the end of the slide clears the
     * reducing flag, the bitmap and the closed ID and hides buffer 2.
     */
    public void startDocLeftOutAnimate()
    {
        if (m_nAnimationDuration == 0 || !m_bNeedsReduceDocAnimation)
        {
            if(m_bIsReducingDocAnimation)
            {

            }

            return;
        }

        m_bIsReducingDocAnimation = true;

        // If the document being closed is still sliding out of an earlier switch, that switch is
        // cut short first.
        if (!m_DocIDBeingSwitchOut.isEmpty() && m_DocIDBeingReduced.equals(m_DocIDBeingSwitchOut))
        {
            // 正在关闭的文档仍在切出动画中，先中断该动画
            View aCartoonImage = m_View.findViewById(R.id.docview_animate_buffer_1);
            View aDocviewDocEmptyAnimateView = getViewByDocStatus();
            aCartoonImage.clearAnimation();
            aDocviewDocEmptyAnimateView.clearAnimation();
            // The busy flag is reset here directly, so a later entry or switch animation is not
            // blocked by the cancelled one.
            m_bIsBufferLayer1Animating = false;

            aDocviewDocEmptyAnimateView.setVisibility(View.VISIBLE);
        }

        final int nMoveTime = m_nAnimationDuration;
        View aCartoonImage = m_View.findViewById(R.id.docview_animate_buffer_2_content);
        View aDocviewDocEmptyAnimateView = m_View.findViewById(R.id.docview_animate_buffer_2);
        applyBufferedBitmap(aCartoonImage);
        aDocviewDocEmptyAnimateView.setVisibility(View.VISIBLE);
        aCartoonImage.setVisibility(View.VISIBLE);
        Animation anim0 = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim0.setDuration(nMoveTime);
        anim0.setFillAfter(true);
        Animation.AnimationListener aListener = new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation anim)
            {
                final View aCartoonImage2 = m_View.findViewById(R.id.docview_animate_buffer_2);
                Animation anim2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        0);
                anim2.setDuration(nMoveTime);
                anim2.setFillAfter(false);
                Animation.AnimationListener aListener = new Animation.AnimationListener()
                {
                    public void onAnimationEnd(Animation anim)
                    {
                        m_bIsReducingDocAnimation = false;
                        m_BufferedBitmapForAnimation = null;
                        m_DocIDBeingReduced = "";
                        aCartoonImage2.setVisibility(View.GONE);
                    }

                    public void onAnimationRepeat(Animation anin)
                    {

                    }

                    public void onAnimationStart(Animation anim)
                    {

                    }
                };
                anim2.setAnimationListener(aListener);
                aCartoonImage2.startAnimation(anim2);

                View aDocviewDocEmptyAnimateView = getViewByDocStatus();
                // Any running scale or fade on the target layout is removed before it slides in
                // from one width to the right.
                aDocviewDocEmptyAnimateView.clearAnimation();

                Animation anim3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
                anim3.setDuration(nMoveTime);
                anim3.setFillAfter(false);
                aDocviewDocEmptyAnimateView.startAnimation(anim3);
            }

            public void onAnimationRepeat(Animation anin)
            {

            }

            public void onAnimationStart(Animation anim)
            {

            }
        };

        anim0.setAnimationListener(aListener);

        aCartoonImage.startAnimation(anim0);
    }

    /**
     * Stops any leave animation on buffer 2 and hides that layer.
     */
    public void checkBufferViewGone()
    {
        if (m_View != null)
        {
            final View aBufferLayout2 = m_View.findViewById(R.id.docview_animate_buffer_2);
            aBufferLayout2.clearAnimation();
            if (aBufferLayout2.getVisibility() != View.GONE)
                aBufferLayout2.setVisibility(View.GONE);
        }
    }

    /**
     * The request is forced to false when the document is not noteable. It is stored before the
     * early returns for a missing toolbar view or thumbnail mode, so later layout changes can
     * restore it.
     */
    public void animateDocToolBar(boolean bIsShowToolBar)
    {
        if(m_DocView != null)
        {
            if(!m_DocView.isNoteable())
            {
                bIsShowToolBar = false;
            }
        }

        m_bDocToolBarShow = bIsShowToolBar;

        if(m_DocToolBarView == null)
        {
            return;
        }

        if(m_bThumbnailMode)
        {
            return;
        }

        final View aViewToolBarContainer = getDocBarContainerView();
        if (aViewToolBarContainer == null)
            return;

        int nContainerVisibility = aViewToolBarContainer.getVisibility();// 当前是显示还是不显示

        boolean bAnimate = false;
        // Only two cases animate: a show request while the container is not visible, and a hide
        // request while it is not visible. A hide request while visible goes straight to GONE, and
        // a show request while visible stays as is.
        if (bIsShowToolBar == true || nContainerVisibility == View.VISIBLE)
        {
            if (bIsShowToolBar == true && nContainerVisibility != View.VISIBLE)
            {
                bAnimate = true;
            }
        }
        else
        {
            bAnimate = true;
        }

        if (m_nAnimationDuration == 0 || !bAnimate)
        {
            if (bIsShowToolBar == true)
            {
                if (aViewToolBarContainer.getVisibility() != View.VISIBLE)
                    aViewToolBarContainer.setVisibility(View.VISIBLE);
            }
            else
            {
                if (aViewToolBarContainer.getVisibility() != View.GONE)
                    aViewToolBarContainer.setVisibility(View.GONE);
            }

            Animation anim = aViewToolBarContainer.getAnimation();
            Animation anim2 = m_DocToolBarView.getAnimation();
            // Finished animation objects are cleared only when both the container's and the
            // toolbar's animations have ended.
            if (anim != null && anim.hasEnded() && anim2 != null && anim2.hasEnded())
            {
                VPUtils.myClearAnimation(aViewToolBarContainer);
                VPUtils.myClearAnimation(m_DocToolBarView);
            }
            return;
        }

        Animation anim = null;
        Animation anim2 = null;

        if (bIsShowToolBar == true)
        {
            anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0);
            anim2 = new AlphaAnimation(-2.0f, 1.0f);
        }
        else
        {
            anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.1f);
            anim2 = new AlphaAnimation(1.0f, -2.0f);
        }
        
        // The container stays visible while it animates; its final visibility is set after the
        // animation ends.
        aViewToolBarContainer.setVisibility(View.VISIBLE);
        VPUtils.myClearAnimation(aViewToolBarContainer);
        VPUtils.myClearAnimation(m_DocToolBarView);

        anim.setDuration(m_nAnimationDuration);
        anim.setFillAfter(false);
        m_DocToolBarView.startAnimation(anim);

        anim2.setDuration(m_nAnimationDuration);
        anim2.setFillAfter(false);
        Animation.AnimationListener aListener = new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation anim)
            {
                VPLog.logI("m_bDocToolBarShow=%b", m_bDocToolBarShow);
                Handler handler = new Handler();
                Runnable run = new Runnable()
                {
                    public void run()
                    {
                        // The flag is read when the posted runnable runs, so a newer request wins.
                        // The bar stays only when it was requested and the screen is in
                        // full-screen mode or teacher pad mode; otherwise it is set to GONE.
                        if (m_bDocToolBarShow && ((m_pIMainActivity != null && m_pIMainActivity.isFullScreenMode()) || iMeetingApp.getInstance().isTeacherPadMode()))
                        {
                            aViewToolBarContainer.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            aViewToolBarContainer.setVisibility(View.GONE);
                        }
                    }
                };
                handler.post(run);
            }

            public void onAnimationRepeat(Animation anim)
            {

            }

            public void onAnimationStart(Animation anim)
            {

            }
        };
        anim2.setAnimationListener(aListener);
        aViewToolBarContainer.startAnimation(anim2);
    }

    /**
     * A presenter on a phone uses the container outside the panel; every other case uses the
     * container inside the panel.
     */
    private View getDocBarContainerView()
    {
        View aDocToolBarContainer;

        final RelativeLayout aDocToolBarContainerInView = (RelativeLayout) m_View.findViewById(R.id.doc_toolbar_container);
        final RelativeLayout aDocToolBarContainerOutside = (RelativeLayout) m_pIMainActivity.getActivity().findViewById(R.id.doc_toolbar_container_outside);

        if (UserMgr.getInstance().isPresenter())
        {
            if (VPUtils.isPadDevice())
            {
                aDocToolBarContainer = aDocToolBarContainerInView;
            }
            else
            {
                aDocToolBarContainer = aDocToolBarContainerOutside;
            }
        }
        else
        {
            aDocToolBarContainer = aDocToolBarContainerInView;
        }

        return aDocToolBarContainer;
    }

    public boolean isDocBarContainerNeedVisible()
    {
        return m_bDocToolBarShow;
    }

    public int getDocBackgroundColor()
    {
        return m_docBackgroundColor;
    }

    public void setLandscapeAttachBox(ViewGroup mainLayout)
    {
        m_landscapeAttachBox = mainLayout;
    }

    public void setPortraitAttachBox(ViewGroup mainLayout)
    {
        m_portraitAttachBox = mainLayout;
    }

    /**
     * Needs both boxes to be set. Both are emptied before m_View is added, because addView throws
     * if the view still has a parent. Landscape leaves thumbnail mode, restores the toolbar if it
     * was last requested, and shows the second tip text.
     */
    public void setToLandscapeAttachMode()
    {
        if (m_landscapeAttachBox == null || m_portraitAttachBox == null)
        {
            return;
        }

        m_landscapeAttachBox.removeAllViews();
        m_portraitAttachBox.removeAllViews();

        m_landscapeAttachBox.addView(m_View);
        m_bThumbnailMode = false;

        m_docBackgroundColor = iMeetingApp.getInstance().getColor(R.color.vp_bg_panel);
        m_View.findViewById(R.id.docview_main_content_area).setBackgroundColor(m_docBackgroundColor);
        m_View.setBackgroundColor(m_docBackgroundColor);

        if(m_DocView != null)
        {
            m_DocView.setThumbnailMode(false);
        }

        View aViewToolBarContainer = getDocBarContainerView();

        if (m_bDocToolBarShow)//是否需要显示文档工具条
        {
            aViewToolBarContainer.setVisibility(View.VISIBLE);
        }

        View aWithoutdocTipT2 = m_View.findViewById(R.id.withoutdoc_tip_t_text_2);
        if (aWithoutdocTipT2.getVisibility() != View.VISIBLE)
        {
            aWithoutdocTipT2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Portrait enters thumbnail mode and hides the toolbar container and the second tip text, but
     * keeps m_bDocToolBarShow so that landscape can restore the bar.
     */
    public void setToPortraitAttachMode()
    {
        if (m_landscapeAttachBox == null || m_portraitAttachBox == null)
        {
            return;
        }

        m_landscapeAttachBox.removeAllViews();
        m_portraitAttachBox.removeAllViews();
        m_portraitAttachBox.addView(m_View);
        m_bThumbnailMode = true;

        m_docBackgroundColor = iMeetingApp.getInstance().getColor(R.color.vp_bg_panel);
        m_View.findViewById(R.id.docview_main_content_area).setBackgroundColor(m_docBackgroundColor);
        m_View.setBackgroundColor(m_docBackgroundColor);

        if(m_DocView != null)
        {
            m_DocView.setThumbnailMode(true);
        }

        View aViewToolBarContainer = getDocBarContainerView();

        if (aViewToolBarContainer.getVisibility() != View.GONE)
        {
            aViewToolBarContainer.setVisibility(View.GONE);
        }

        View aWithoutdocTipT2 = m_View.findViewById(R.id.withoutdoc_tip_t_text_2);
        if (aWithoutdocTipT2.getVisibility() != View.GONE)
        {
            aWithoutdocTipT2.setVisibility(View.GONE);
        }
    }

    /**
     * Phones only. Landscape sets the left padding of the second tip bar to the notch width, or 0
     * without a notch, leaves thumbnail mode and shows the toolbar if it was requested. Portrait
     * sets that padding to 0, enters thumbnail mode and hides the toolbar container.
     */
    public void recalcLayout()
    {
        Activity aActivity = iMeetingApp.getInstance().getMainActivity();

        if (VPUtils.isPadDevice())
            return;//如果是ipad，横竖屏都不需要调整布局

        if(aActivity == null)
            return;

        Configuration aConfiguration = aActivity.getResources().getConfiguration();

        if (aConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            boolean bNeedCheckDocViewHeight = VPUtils.isNotchScreenNow(aActivity);

            if (m_DocLoadingTipBar2 != null)
            {
                int aLeft = m_DocLoadingTipBar2.getPaddingLeft();
                int aRight = m_DocLoadingTipBar2.getPaddingRight();
                int aTop = m_DocLoadingTipBar2.getPaddingTop();
                int aButtom = m_DocLoadingTipBar2.getPaddingBottom();

                float fNotchWidthInDIP = bNeedCheckDocViewHeight ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0;
                aLeft = (int) fNotchWidthInDIP;
                m_DocLoadingTipBar2.setPadding(aLeft, aTop, aRight, aButtom);
            }

            m_bThumbnailMode = false;
            View aDocBarContainer = getDocBarContainerView();
            if (aDocBarContainer != null)
            {
                if (aDocBarContainer.getVisibility() != View.VISIBLE)
                {
                    if (m_bDocToolBarShow)//是否需要显示文档工具条
                    {
                        aDocBarContainer.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
        else
        {
            if (m_DocLoadingTipBar2 != null)
            {
                int aLeft = m_DocLoadingTipBar2.getPaddingLeft();
                int aRight = m_DocLoadingTipBar2.getPaddingRight();
                int aTop = m_DocLoadingTipBar2.getPaddingTop();
                int aButtom = m_DocLoadingTipBar2.getPaddingBottom();

                m_DocLoadingTipBar2.setPadding(0, aTop, aRight, aButtom);
            }

            m_bThumbnailMode = true;

            View aDocBarContainer = getDocBarContainerView();
            if (aDocBarContainer != null)
            {
                if (aDocBarContainer.getVisibility() != View.GONE)
                {
                    aDocBarContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    public void doScrollUp()
    {
        if (m_DocView != null)
            m_DocView.doScrollUp();
    }

    public void doScrollDown()
    {
        if (m_DocView != null)
            m_DocView.doScrollDown();
    }

    @Override
    public void onBroadMessage(int message, int wParam, long lParam, Object obj)
    {

    }

    public void onChairManChange(boolean bIsChairMan)
    {
    }
    public void onSetMeetingMode(byte bMode)
    {
    }

    /**
     * Implemented by the host and passed to setDocViewClickListener; called when the
     * cloud-document tip link is tapped, after the current gesture is cancelled.
     */
    public interface IDocViewCallBack
    {
        void onShowCloudDocTextClicked();
    }
}
