/*
 * Drives a compact document panel that switches between a cloud document list (portrait or
 * landscape) and a thumbnail of the active document. setContentType stores the mode, then re-lays
 * out the top bar and content boxes, re-decides the document-only controls and refreshes an empty
 * cloud list, in that order. Button listeners and an observer on DocManger's document events feed
 * back into this mode, into DocManger, or into the attached DocViewController. Callers must supply
 * the DocOpenFileController before initOnCreate and call unRegister when done so the observer is
 * removed.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

import pelbezo.common.VPObservable;
import pelbezo.docview.DocManger;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class DocQuickViewController {
    private View m_View = null;
    private IMainActivity m_pIMainActivity = null;
    /**
     * Mode values held in m_nContentType; the portrait and landscape lists show the same content
     * box and differ only in which top-bar controls are visible.
     */
    public final static int TYPE_CLOUD_DOC_LIST_PORTRAIT = 1;
    public final static int TYPE_CLOUD_DOC_LIST_LANDSCAPE = 2;
    public final static int TYPE_DOC_THUMBNAIL = 3;

    public interface IDocQuickViewCallBack{
        public void onFullScreenButtonClicked();
    }
    private IDocQuickViewCallBack m_IDocQuickViewCallBack = null;
    private View m_Pager_DocQuickViewView = null;
    private FrameLayout m_CloudDocViewBox;
    private FrameLayout m_ThumbnailViewBox;
    private DocOpenFileController m_DocOpenFileController = null;
    private DocViewController m_DocViewController = null;
    /**
     * Current display mode; initOnCreate replaces this starting value with TYPE_DOC_THUMBNAIL
     * right away.
     */
    private int m_nContentType = TYPE_CLOUD_DOC_LIST_PORTRAIT;
    /**
     * Must run once with the inflated panel view after setDocOpenFileController, because the
     * open-file controller's view is placed into the cloud list box here and dereferenced without
     * a null check.
     */
    public void initOnCreate(View pView)
    {
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        m_View = pView;
        m_Pager_DocQuickViewView = m_pIMainActivity.getDocQuickViewPager();
        m_CloudDocViewBox = (FrameLayout)m_View.findViewById(R.id.docquickview_clouddoc_list_box);
        m_ThumbnailViewBox = (FrameLayout)m_View.findViewById(R.id.thumbnail_view_box);


        // Clearing the box first keeps it holding only the open-file view, even if this runs
        // again.
        FrameLayout pCloudDocViewBox = getCloudDocViewBox();
        pCloudDocViewBox.removeAllViews();
        pCloudDocViewBox.addView(m_DocOpenFileController.getView());
        m_DocOpenFileController.getView().setVisibility(View.VISIBLE);

        // The mode is set only after both boxes are looked up, because the layout pass finds views
        // under m_View.
        setContentType(TYPE_DOC_THUMBNAIL);

        // Background id 0 is only used by the fallback branch of each listener; every id
        // registered here has its own branch, so that fallback is not reached.
        setClickListen(R.id.docquickview_topblock_openclouddoc_btn,0,m_View);
        setClickListen(R.id.docquickview_topblock_return_btn,0,m_View);
        setImageBtnClickListen(R.id.docquickview_topblock_switchdoc_btn,0,m_View);
        setImageBtnClickListen(R.id.docquickview_topblock_closedoc_btn,0,m_View);
        setImageBtnClickListen(R.id.docquickview_topblock_fullscreen_btn,0,m_View);
        setImageBtnClickListen(R.id.thumbnail_nextpage_btn,0,m_View);
        setImageBtnClickListen(R.id.thumbnail_prevpage_btn,0,m_View);

        setThumbnailViewBoxSize();

        // Registering last means page-sync events can only arrive once the view and mode are set
        // up.
        registerObserver();
    }

    private Observer m_docObserver = null;
    /**
     * Filters DocManger's document-operation events down to onDocSyncPageInfo and keeps the
     * observer in a field so unRegister can remove the same instance.
     */
    private void registerObserver()
    {
        m_docObserver=new Observer(){

            @Override
            public void update(Observable observable, Object data) {
                // The payload is cast to VPEvent, so DocManger must notify with that type.
                VPObservable.VPEvent vpEvent = (VPObservable.VPEvent)data;
                // Matched by exact event name; all other events are ignored.
                if(vpEvent.strEventName.equals("onDocSyncPageInfo"))
                {
                    onDocSyncPageInfo();
                }
            }
        };
        DocManger.getInstance().addDocOperationObserver(m_docObserver);
    }
    /**
     * Removes the observer added in registerObserver; without this call DocManger keeps the
     * observer, and with it this controller, and keeps updating its view.
     */
    public void unRegister()
    {
        DocManger.getInstance().deleteDocOperationObserver(m_docObserver);
    }

    public void setDocQuickViewButtonClickListener(IDocQuickViewCallBack pSrc)
    {
        m_IDocQuickViewCallBack = pSrc;
    }

    private void setThumbnailViewBoxSize()
    {
    }

    /**
     * Shared listener for the two text buttons: the open-cloud-doc button enters the portrait list
     * and the return button goes back to the thumbnail. A null parent view makes this a no-op;
     * otherwise the id must name a Button inside pView.
     */
    public void setClickListen(int id, final int bkgroundid, View pView) {
        if(pView == null)
        {
            return ;
        }
        final Button btn =(Button)(pView.findViewById(id));
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int nResId = v.getId();
                if(nResId == R.id.docquickview_topblock_openclouddoc_btn)
                {
                    setContentType(TYPE_CLOUD_DOC_LIST_PORTRAIT);
                }
                else if(nResId== R.id.docquickview_topblock_return_btn)
                {
                    setContentType(TYPE_DOC_THUMBNAIL);
                }
                else {
                    btn.setBackgroundResource(bkgroundid);
                }
            }
        });
    }

    /**
     * Same dispatch pattern for the image buttons, branching on the clicked view's id. Here pView
     * must be non-null and contain an ImageButton with this id.
     */
    public void setImageBtnClickListen(int id, final int bkgroundid, View pView) {
        final ImageButton imgbtn =(ImageButton)(pView.findViewById(id));
        imgbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int nResId = v.getId();
                if(nResId == R.id.docquickview_topblock_switchdoc_btn)
                {
                    onSwitchDocBtn();
                }
                else if(nResId == R.id.docquickview_topblock_closedoc_btn)
                {
                    onCloseDocBtn();
                }
                else if(nResId == R.id.docquickview_topblock_fullscreen_btn)
                {
                    onFullScreenBtn();
                }
                else if(nResId == R.id.thumbnail_nextpage_btn)
                {
                    onThumbnailNextPageBtn();
                }
                else if(nResId == R.id.thumbnail_prevpage_btn)
                {
                    onThumbnailPrevPageBtn();
                }
                else {
                    imgbtn.setImageResource(bkgroundid);
                }

            }
        });
    }
    /**
     * Ignored unless the meeting is logged in; otherwise asks DocManger to move to the next
     * document.
     */
    private void onSwitchDocBtn()
    {
        if (!MeetingMgr.getInstance().isMeetingLogined()) {
            return;
        }
        DocManger.getInstance().switchToNextDoc(true);
    }
    /**
     * Delegates to the callback set through setDocQuickViewButtonClickListener; with no callback
     * set the click does nothing.
     */
    private void onFullScreenBtn()
    {
        if(m_IDocQuickViewCallBack != null)
        {
            m_IDocQuickViewCallBack.onFullScreenButtonClicked();
        }
    }
    /**
     * Ignored unless the meeting is logged in. Otherwise asks for confirmation on the main
     * activity; only the positive button closes DocManger's active document, and the negative one
     * just cancels the dialog.
     */
    private void onCloseDocBtn()
    {
        if (!MeetingMgr.getInstance().isMeetingLogined()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(iMeetingApp.getInstance().getMainActivity())
                .setTitle("提示")//设置对话框标题
                .setMessage("是否关闭当前文档？")//设置显示的内容
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                        DocManger.getInstance().closeActiveDoc();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//响应事件
                        dialog.cancel();
                    }
                }).show();//在按键响应事件中显示此对话框
    }
    /**
     * Page turning needs setDocViewController to have been called first; until then the previous
     * and next buttons do nothing.
     */
    private void onThumbnailPrevPageBtn()
    {
        if(m_DocViewController != null)
        {
            m_DocViewController.getDocView().doPreAction();
        }
    }
    private void onThumbnailNextPageBtn()
    {
        if(m_DocViewController != null)
        {
            m_DocViewController.getDocView().doNextAction();
        }
    }

    /**
     * Shows the document-only controls (switch, close, page info, next, previous) only in
     * thumbnail mode when at least one document exists and the main activity's DocViewController
     * has a non-empty tab table. Otherwise it hides them with GONE so they take no space. Outside
     * teacher phone mode it changes nothing, leaving whatever doLayoutByContentType set.
     */
    public void switchDocView() {
        if (!iMeetingApp.getInstance().isTeacherPhoneMode())
        {
            return ;
        }

        boolean bShowSwitchButton = true;
        // For example, in portrait list mode the first test fails, so the controls are hidden even
        // while documents are open.
        if (m_nContentType == TYPE_DOC_THUMBNAIL &&
                DocManger.getInstance().getDocCount() != 0  &&
                iMeetingApp.getInstance().getIMainActivity().getDocViewController() != null &&
                iMeetingApp.getInstance().getIMainActivity().getDocViewController().getTabTable().size() != 0)
        {
            bShowSwitchButton = true;
        }
        else
        {
            bShowSwitchButton = false;
        }

        View pSwitchDocBtnView = m_View.findViewById(R.id.docquickview_topblock_switchdoc_btn);
        View pCloseDocView = m_View.findViewById(R.id.docquickview_topblock_closedoc_btn);
        View pPageInfoView = m_View.findViewById(R.id.quickview_pageinfo_text);
        View pNextBtnView = m_View.findViewById(R.id.thumbnail_nextpage_btn);
        View pPrevBtnView = m_View.findViewById(R.id.thumbnail_prevpage_btn);
        if (bShowSwitchButton)
        {
            // Each view's visibility is read first, so it is only written when it actually
            // changes.
            if (pSwitchDocBtnView.getVisibility() != View.VISIBLE)
            {
                pSwitchDocBtnView.setVisibility(View.VISIBLE);
            }

            if (pCloseDocView.getVisibility() != View.VISIBLE)
            {
                pCloseDocView.setVisibility(View.VISIBLE);
            }
            if (pPageInfoView.getVisibility() != View.VISIBLE)
            {
                pPageInfoView.setVisibility(View.VISIBLE);
            }

            if (pNextBtnView.getVisibility() != View.VISIBLE)
            {
                pNextBtnView.setVisibility(View.VISIBLE);
            }
            if (pPrevBtnView.getVisibility() != View.VISIBLE)
            {
                pPrevBtnView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (pSwitchDocBtnView.getVisibility() != View.GONE)
            {
                pSwitchDocBtnView.setVisibility(View.GONE);
            }

            if (pCloseDocView.getVisibility() != View.GONE)
            {
                pCloseDocView.setVisibility(View.GONE);
            }
            if (pPageInfoView.getVisibility() != View.GONE)
            {
                pPageInfoView.setVisibility(View.GONE);
            }
            if (pNextBtnView.getVisibility() != View.GONE)
            {
                pNextBtnView.setVisibility(View.GONE);
            }
            if (pPrevBtnView.getVisibility() != View.GONE)
            {
                pPrevBtnView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Reloads only when a list mode is showing and the list is empty, so switching modes does not
     * refetch a list that is already filled.
     */
    public void doCloudDocListRefreshWhenNone() {
        if( (m_nContentType == TYPE_CLOUD_DOC_LIST_PORTRAIT || m_nContentType == TYPE_CLOUD_DOC_LIST_LANDSCAPE)
                && m_DocOpenFileController != null
                && m_DocOpenFileController.isEmptyCloudDocList()
                )
        {
            m_DocOpenFileController.doRefresh();
        }
    }

    public FrameLayout getCloudDocViewBox()
    {
        return m_CloudDocViewBox;
    }

    public FrameLayout getThumbnailViewBox()
    {
        return m_ThumbnailViewBox;
    }
    public void setDocOpenFileController(DocOpenFileController pSrc)
    {
        m_DocOpenFileController = pSrc;
    }
    public void setDocViewController(DocViewController pSrc)
    {
        m_DocViewController = pSrc;
    }

    /**
     * Order matters: the layout pass sets top-bar visibility by mode, then switchDocView may hide
     * the switch and close buttons based on document state. Swapping the two calls would let the
     * layout pass undo that decision.
     */
    public void setContentType(int nType)
    {
        m_nContentType = nType;
        doLayoutByContentType();
        switchDocView();
        doCloudDocListRefreshWhenNone();
    }
    /**
     * Portrait orientation maps to the thumbnail mode, not to the portrait list.
     */
    public void setPortraitMode()
    {
        setContentType(TYPE_DOC_THUMBNAIL);
    }
    public boolean isDocThumbnail()
    {
        return m_nContentType == TYPE_DOC_THUMBNAIL;
    }
    /**
     * Landscape always shows the landscape list, whose top bar shows only the cloud-doc title text
     * and hides every button.
     */
    public void setLandscapeMode()
    {
        setContentType(TYPE_CLOUD_DOC_LIST_LANDSCAPE);
    }
    /**
     * A value other than the three constants leaves the layout untouched.
     */
    public void doLayoutByContentType()
    {
        if(m_nContentType == TYPE_CLOUD_DOC_LIST_PORTRAIT)
        {
            doLayoutCloudDocListPortrait();
        }
        else if(m_nContentType == TYPE_CLOUD_DOC_LIST_LANDSCAPE)
        {
            doLayoutCloudDocListLandscape();
        }
        else if(m_nContentType == TYPE_DOC_THUMBNAIL)
        {
            this.doLayoutDocThumbnail();
        }
    }
    /**
     * Returns from the portrait list to the thumbnail after a document is chosen; in landscape or
     * thumbnail mode the current mode is kept.
     */
    public void onOpenNewDocSelected()
    {
        if(m_nContentType == TYPE_CLOUD_DOC_LIST_PORTRAIT)
        {
            setContentType(TYPE_DOC_THUMBNAIL);
        }
    }
    /**
     * Portrait list mode shows only the return and full-screen buttons in the top bar, shows the
     * list box and hides the thumbnail frame.
     */
    private void doLayoutCloudDocListPortrait()
    {
        m_View.findViewById(R.id.docquickview_topblock_clouddoc_text).setVisibility(View.GONE);
        m_View.findViewById(R.id.docquickview_topblock_openclouddoc_btn).setVisibility(View.GONE);
        m_View.findViewById(R.id.docquickview_topblock_return_btn).setVisibility(View.VISIBLE);
        m_View.findViewById(R.id.docquickview_topblock_switchdoc_btn).setVisibility(View.GONE);
        m_View.findViewById(R.id.docquickview_topblock_closedoc_btn).setVisibility(View.GONE);
        m_View.findViewById(R.id.docquickview_topblock_fullscreen_btn).setVisibility(View.VISIBLE);

        m_View.findViewById(R.id.docquickview_clouddoc_list_box).setVisibility(View.VISIBLE);
        m_View.findViewById(R.id.docquickview_frame_thumbnail).setVisibility(View.GONE);
    }
    private void doLayoutCloudDocListLandscape()
    {
        m_View.findViewById(R.id.docquickview_topblock_clouddoc_text).setVisibility(View.VISIBLE);
        m_View.findViewById(R.id.docquickview_topblock_openclouddoc_btn).setVisibility(View.GONE);
        m_View.findViewById(R.id.docquickview_topblock_return_btn).setVisibility(View.GONE);
        m_View.findViewById(R.id.docquickview_topblock_switchdoc_btn).setVisibility(View.GONE);
        m_View.findViewById(R.id.docquickview_topblock_closedoc_btn).setVisibility(View.GONE);
        m_View.findViewById(R.id.docquickview_topblock_fullscreen_btn).setVisibility(View.GONE);

        m_View.findViewById(R.id.docquickview_clouddoc_list_box).setVisibility(View.VISIBLE);
        m_View.findViewById(R.id.docquickview_frame_thumbnail).setVisibility(View.GONE);
    }
    /**
     * Thumbnail mode swaps the boxes back and shows the open-cloud-doc, switch, close and
     * full-screen buttons; switchDocView may then hide the switch and close buttons.
     */
    private void doLayoutDocThumbnail()
    {
        m_View.findViewById(R.id.docquickview_topblock_clouddoc_text).setVisibility(View.GONE);
        m_View.findViewById(R.id.docquickview_topblock_openclouddoc_btn).setVisibility(View.VISIBLE);
        m_View.findViewById(R.id.docquickview_topblock_return_btn).setVisibility(View.GONE);
        m_View.findViewById(R.id.docquickview_topblock_switchdoc_btn).setVisibility(View.VISIBLE);
        m_View.findViewById(R.id.docquickview_topblock_closedoc_btn).setVisibility(View.VISIBLE);
        m_View.findViewById(R.id.docquickview_topblock_fullscreen_btn).setVisibility(View.VISIBLE);

        m_View.findViewById(R.id.docquickview_clouddoc_list_box).setVisibility(View.GONE);
        m_View.findViewById(R.id.docquickview_frame_thumbnail).setVisibility(View.VISIBLE);
    }
    /**
     * Runs on each onDocSyncPageInfo event. With no active document the page label is hidden and
     * nothing else changes.
     */
    private void onDocSyncPageInfo()
    {
        RemoteDocument pActiveDoc = DocManger.getInstance().getActiveDoc();
        if(pActiveDoc == null)
        {
            m_View.findViewById(R.id.quickview_pageinfo_text).setVisibility(View.GONE);
            return ;
        }
        m_View.findViewById(R.id.quickview_pageinfo_text).setVisibility(View.VISIBLE);
        int nPageCount =pActiveDoc.getPageCount();
        // Current page over page count, e.g. current page 3 of 10 gives 第3/10页; getCurPageNow is
        // printed as returned, so its numbering base is whatever RemoteDocument reports.
        String strPageInfo =String.format("第%d/%d页", pActiveDoc.getCurPageNow(), nPageCount);
        ((TextView)m_View.findViewById(R.id.quickview_pageinfo_text)).setText(strPageInfo);
    }


}
