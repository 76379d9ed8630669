/*
 * Holds the client-side state of a shared document or whiteboard and keeps it in step with other
 * participants through the NetObject base. That state covers pages, pen annotations, the current
 * page, the display ratio, slide animation positions and failed-image records. A local change
 * calls a mutator with bSend true, which applies it (or, for paging, forwards to its net variant)
 * and serialises a call record for callFunction: object GUID, procedure name, then a type tag and
 * value per parameter. Incoming records reach onCallProcedure, which calls the same mutators with
 * bSend false so the change applies without being sent again. decode and encode carry the whole
 * state, and decode also fills two static maps (image ID to document ID, pen image ID to page
 * background image ID) that getImgDocObj and getPageByImgID read later; page numbers are 1-based
 * throughout.
 */
package pelbezo.docview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pelbezo.common.TfxStr;
import pelbezo.docview.penobj.ArrowObject;
import pelbezo.docview.penobj.BrushObject;
import pelbezo.docview.penobj.CircleObject;
import pelbezo.docview.penobj.CrossObject;
import pelbezo.docview.penobj.DxfRectObject;
import pelbezo.docview.penobj.EmptyPenObj;
import pelbezo.docview.penobj.ITextObject;
import pelbezo.docview.penobj.ImgObj;
import pelbezo.docview.penobj.LineObject;
import pelbezo.docview.penobj.PenObj;
import pelbezo.docview.penobj.RectObject;
import pelbezo.docview.penobj.SLineObj;
import pelbezo.docview.penobj.SmartObj;
import pelbezo.docview.penobj.TextObject;
import pelbezo.docview.penobj.TickObject;
import pelbezo.docview.penobj.backgroud;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.NetObject;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.netobj.WGuid;

public class RemoteDocument extends NetObject {

	/**
	 * Written as the first byte after the base data in encode; decode compares the byte it reads
	 * against 3, 4, 5 and 6 to decide which optional fields follow.
	 */
	public static int	CRemoteDocument_VERSION = 6;	//CRemoteDocument版本号
	/**
	 * Values of m_bVPPT: isAnimPPT treats HTML and JPG_H5DOP as animated, while getChildObjID adds
	 * the global background image only for HTML and GIF.
	 */
	public static int	VPPT_IE_NONE = 0;
	public static int	VPPT_IE_HTML = 1;
	public static int	VPPT_IE_GIF = 2;
	public static int	VPPT_IE_JPG_H5DOP = 3;
	/**
	 * Values of m_bFitVPPT; only ZIP makes a document animated and makes encode/decode carry the
	 * slide section.
	 */
	public static int	VPPT_FIT_JPG_PPT = 1;
	public static int	VPPT_FIT_JPG_ZIP = 2;
	/**
	 * Same value as Integer.MAX_VALUE; getPageAnimCount returns it when the page number is out of
	 * range.
	 */
	public static int INT_MAX =2147483647;
	/**
	 * Added to a page number to ask for a page change that also resets that page's animation, e.g.
	 * 10003 means page 3 with the reset; viewPage and netViewPage subtract it again before using
	 * the number.
	 */
	public static int	PAGE_CLEAR_ANIM	= 10000;	//翻页消除动画标识
	public static int	WFailedImgInfo_VERSION = 1;
	public static int	WFailedImgOpt_VERSION = 1;	
	/**
	 * Static, so shared by every RemoteDocument in the process; filled by decode, addPenObj(s) and
	 * addPage1, and read by getImgDocID, getImgDocObj and getChildObjID.
	 */
	protected static HashMap<String, String> g_ImgDocIDMap = new HashMap<String, String>(); // <ImgID, DocID>
	
	/**
	 * Keyed by pen image ID, valued by the background image ID of the page that holds the pen;
	 * isPageImg treats any ID missing here as a page background image.
	 */
	protected static HashMap<String, String> g_PenImgBKImgIDMap = new HashMap<String, String>(); //<penimgID,bkimgid>
	
	public String m_strFileName;	//文件名称
	public String m_strFullFileName;
	public String m_wsCreator;	//创建者

	/**
	 * encode writes this field rather than the version read by decode, so outgoing data always
	 * claims version 6 and carries every optional field.
	 */
	public byte m_bDocVer = (byte)CRemoteDocument_VERSION;
	public byte m_bWhiteBoard = 0;
	
	public boolean m_bAttendeeNavigate = false;
	
	public byte m_bVPPT = 0;
	public byte m_bFitVPPT = 0;
	
	/**
	 * 1-based; getPage and the mutators subtract 1 to index m_wlPages.
	 */
	public int m_iCurrPage = 1;
	public short m_wShowRatio = 100;
	public WSymbol	m_hFigureSym = new WSymbol();
	
	/**
	 * Index i holds page i+1; decode replaces the whole list.
	 */
	public ArrayList<WPageObj> m_wlPages = new ArrayList<WPageObj>();
	/**
	 * Keyed by the failed image's GUID string; filled by decode and addFailedImg, emptied by
	 * deleteFailedImg, and read with m_LocalFailedImgIDMap by isImageFailed.
	 */
	public HashMap<String, WFailedImgInfo>	m_FailedImgMap	= new HashMap<String, WFailedImgInfo>();
	/**
	 * Only decoded and encoded for VPPT or fit-ZIP documents; getPageByImgID checks it before the
	 * page list and reports page number 0 for it.
	 */
	public WPageObj m_GlobalPageObj = new WPageObj();
	public ArrayList<String> m_SlideIDList = new ArrayList<String>();
	public ArrayList<String> m_UsedFontList = new ArrayList<String>();
	/**
	 * One entry per page, index i for page i+1; getPageAnim returns null when the list is shorter
	 * than the page number, and decode and the syncToNet restore replace it wholesale.
	 */
	public ArrayList<WPageAnimObj>	m_PageAnimList = new ArrayList<WPageAnimObj>();
	public String							m_SlideInfo;
	/**
	 * Key and value are both the image ID; maintained only through modifyLocalPageStatus.
	 */
	public HashMap<String, String>	m_LocalFailedImgIDMap = new HashMap<String, String>();	// 本地pen图片加载失败列表
	
	public INetDocmentView 		m_pDocView = null;						// 对应的文档视图
	protected IRemoteDocCallback m_pCallback = null;
	/**
	 * Passed to onViewPage as the previous page and then set to the new current page after each
	 * notification.
	 */
	protected int					m_iOldCurrPage = 0;
	/**
	 * Set by decode, netViewPage and the syncToNet restore; isSyncWithNet compares it with
	 * m_iCurrPage and syncFromNet pages back to it.
	 */
	protected int					m_iLastNetCurrentPage = 0;		// 上一次网络同步过来的当前页
	/**
	 * netViewPage with bSend false copies this back into m_wShowRatio; setShowRatio and the
	 * syncToNet restore update both fields together.
	 */
	protected short				m_wLastNetShowRatio = 0;			// 上一次网络同步过来的显示比例
	/**
	 * Set by setSendFlag; nothing in this class resets it to false.
	 */
	protected boolean				m_bSendFlag = false;
	
	public RemoteDocument() {
		// decode sets the same value again after super.decode, so the attribute reads 0x0b whether
		// the object was constructed or decoded.
		m_dwAttrib = 0x0b;
	}
	
	//设置View
	public void setView(INetDocmentView pView) {
		m_pDocView = pView;
	}
	
	public INetDocmentView getView() {
		return m_pDocView;
	}
	
	//增加文档成功标示
	public boolean getSendFlag() {
		return m_bSendFlag;
	}
	
	public void setSendFlag() {
		m_bSendFlag = true;
	}
	
	// 通过ImgID获取对应的文档
	public static RemoteDocument getImgDocObj(String ImgID) {
		// getImgDocID returns "" for an unknown image, which the isEmpty test turns into a null
		// result; the cast assumes the object the client holds under that ID is a RemoteDocument.
		String strDocID = getImgDocID(ImgID);
		if (!strDocID.isEmpty()) {
			RemoteDocument pRemoteDocument = (RemoteDocument)NetObjClientImpl.getInstance().getNetObj(strDocID);
			return pRemoteDocument;
		} else {
			return null;
		}
	}  

	public static boolean isSupportH5()
	{
	    // LOLLIPOP is API level 21, so H5 support here means running on Android 5.0 or later.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
	    {
	    	return true;
	    }
	    return false;
	}
	
	public boolean isAnimPPT() {
		// Animated means HTML or JPG_H5DOP slides, or a JPG set fitted from a ZIP; GIF and
		// PPT-fitted JPG documents are not animated.
		if (m_bVPPT == VPPT_IE_HTML || m_bVPPT == VPPT_IE_JPG_H5DOP 
				|| m_bFitVPPT == VPPT_FIT_JPG_ZIP)
			return true;
		else
			return false;			
	}
	
	public boolean isUseWebView(){
		// Needs both the JPG_H5DOP slide type and API 21 or later.
		if(m_bVPPT == VPPT_IE_JPG_H5DOP && isSupportH5()){
			return true;
		}
		return false;
	}
	
	public boolean canUseVPPT() {
		// The animation helpers below all start with this check, so animation stepping also
		// depends on IPDU.canUseVPPT.
		if (isAnimPPT() && IPDU.canUseVPPT()) {
			return true;
		} else {
			return false;
		}
	}
		
	public static String getImgDocID(String ImgID) {
		// Returns "" rather than null for an unknown image, so callers can test isEmpty without a
		// null check.
		if (!g_ImgDocIDMap.containsKey(ImgID)) {
			return "";
		}
		return g_ImgDocIDMap.get(ImgID);
	}
	
	// 是否普通页面背景图片
	public static boolean isPageImg(String ImgID) {
		// Inverted lookup: true when the ID is not registered as a pen image, so unknown IDs count
		// as page images.
		if (!g_PenImgBKImgIDMap.containsKey(ImgID)) {
			return true;
		}
		return false;
	}
	
	public static String getPenImgPageID(String strImgID) {  
		if (!g_PenImgBKImgIDMap.containsKey(strImgID)) {
			return "";
		}
		return g_PenImgBKImgIDMap.get(strImgID);
	}
	
	public static void addImgDocID(String ImgID, String DocID) {
		g_ImgDocIDMap.put(ImgID, DocID);
	}
	
	public static void addPenImgBKImgID(String PenImgID, String BKImgID) {
		g_PenImgBKImgIDMap.put(PenImgID, BKImgID);
	}
	
	void setCallback(IRemoteDocCallback pCallback) {
		m_pCallback = pCallback;
	}
	
	public int getPageCount() {
		return m_wlPages.size();
	}
	
	//获取页面动画数目
	int getPageAnimCount(int iPageNum) {
		// Stays INT_MAX when the page number is out of range, which makes any comparison against
		// it in canGoToNextAnim pass.
		int nAnimCount = INT_MAX;
		WPageObj pThisPage = getPage(iPageNum);
		if (pThisPage == null)
			return nAnimCount;
		// checkLoadInfo is called before any animation count is read, here and in each of the four
		// animation helpers below.
		pThisPage.wBackImg.checkLoadInfo();
		nAnimCount  = pThisPage.wBackImg.getAnimCount();
		return nAnimCount;
	}
	
	//获取已存在的页面数量
	public int getExistPageCount() {
		// Without a net object client the disk check cannot be made, so no page counts as present.
		if (this.m_pNetObjClient == null)
			return 0;
		
		int ec = 0;
		for (int i = 0; i < m_wlPages.size(); i++) {
			// Counts pages whose background image file the client reports as already on disk, e.g.
			// 3 pages of which 2 are downloaded gives 2.
			String bkImgId = m_wlPages.get(i).wBackImg.m_wgFileID.toString();
			boolean fi = this.m_pNetObjClient.isBKImgInDisk(bkImgId);
			if (fi)
				++ec;
		}
		return ec;		
	}
	
	public String getDocumentName() {		
		// Recomputed from m_strFileName on every call; for documents the plain file name is
		// returned.
		m_strFullFileName = m_strFileName;
		if (m_bWhiteBoard != 0)  {
			List<String> words = new ArrayList<String>();
			// For whiteboards, when TfxStr.tfxSplitWords yields fewer than two words, the
			// whiteboard label followed by two spaces is put in front of the name.
			TfxStr.tfxSplitWords(m_strFullFileName, words);
			if (words.size() < 2) {
				m_strFullFileName = "白板  " + m_strFullFileName;
			}
		}
		
		return m_strFullFileName;
	}
	
	public boolean needFitView() {
		// Bytes are signed, so only positive type values ask for a fitted view.
		return (m_bVPPT > 0)||(m_bFitVPPT > 0);
	}
	
	public int getCurPageNow() {
		return m_iCurrPage;
	}
	
	// 是否与网络同步
	public boolean isSyncWithNet() {
		// For animated documents being in sync also needs both pages to have animation entries and
		// the current animation index to equal the last-net index recorded on the last net page's
		// entry; a missing entry counts as out of sync.
		if (isAnimPPT()) {
			WPageAnimObj pCurrPageAnimObj = getPageAnim(m_iCurrPage);
			WPageAnimObj pLastNetCurrentPageAnimObj = getPageAnim(m_iLastNetCurrentPage);
			if (m_iLastNetCurrentPage != m_iCurrPage
				|| pCurrPageAnimObj == null || pLastNetCurrentPageAnimObj == null
				|| pCurrPageAnimObj.m_nCurrAnim != pLastNetCurrentPageAnimObj.m_nLastNetCurrentAnim)
				return false;
		} else {
			// Non-animated documents are in sync when the current page equals the last page
			// received from the network.
			if (m_iLastNetCurrentPage != m_iCurrPage)
				return false;
		}
		return true;
	}
	
	// 前一页动画
	public void doPreAction() {
		// Steps back one animation when possible, else one page, else shows the start-of-document
		// tip; the sync privilege decides whether the step goes through the network path.
		if (canGoToPreAnim())
			goToPreAnim(PrivilegeMgr.getInstance().hasPrivilegeToSync());
		else if (canPagePrevious())
			pagePrevious();
		else
			iMeetingApp.getInstance().showAppTips("已到最前");
	}
	// 后一页动画
	public void doNextAction() {
		// Mirror of doPreAction: next animation first, then next page, else the end-of-document
		// tip.
		if (canGoToNextAnim())
			goToNextAnim(PrivilegeMgr.getInstance().hasPrivilegeToSync());
		else if (canPageNext())
			pageNext();
		else
			iMeetingApp.getInstance().showAppTips("已到最后");
	}

	public boolean canDoPreAction() {
		return (canGoToPreAnim() || canPagePrevious());
	}
	
	public boolean canDoNextAction() {
		return (canGoToNextAnim() || canPageNext());
	}
	
	//前一页
	public boolean canPagePrevious() {
		// Documents with fewer than two pages never page, whatever m_iCurrPage holds.
		if (getPageCount() < 2)
			return false;
		
		if (getCurPageNow() >= 2)
			return true;
		return false;
	}
	
	void pagePrevious() {
		// Clamps to page 1, though canPagePrevious already requires a current page of at least 2.
		int iToPage = m_iCurrPage-1;
		if (iToPage < 1) {
			iToPage = 1;
		}
		// With the sync privilege this goes through netViewPage with the animation-reset offset;
		// without it only the local view changes.
		viewPage(iToPage, PrivilegeMgr.getInstance().hasPrivilegeToSync(), true);
	}
	
	//后一页
	boolean canPageNext() {
		if (getPageCount() < 2)
			return false;
		
		if (getCurPageNow() < getPageCount())
			return true;
		return false;
	}
	
	void pageNext() {
		int iToPage = m_iCurrPage+1;
		if (iToPage > getPageCount()) {
			iToPage = getPageCount();
		}
		viewPage(iToPage, PrivilegeMgr.getInstance().hasPrivilegeToSync(), true);
	}
	
	//前一动画
	boolean canGoToPreAnim() {
		if (!canUseVPPT())
			return false;
		
		// Needs an animation entry and a page object for the current page, and an animation index
		// above 0.
		WPageAnimObj pPageAnim = getCurrentPageAnim();
		if (pPageAnim == null)
			return false;
		
		WPageObj pThisPage = getCurrentPage();
		if (pThisPage == null)
			return false;
		
		pThisPage.wBackImg.checkLoadInfo();
		if (pPageAnim.m_nCurrAnim > 0)
			return true;
		return false;
	}
	
	void goToPreAnim(boolean bNet) {
		if (!canUseVPPT())
			return;
		
		WPageAnimObj pPageAnim = getCurrentPageAnim();
		if (pPageAnim == null)
			return;
		
		WPageObj pThisPage = getCurrentPage();
		if (pThisPage == null)
			return;
		
		pThisPage.wBackImg.checkLoadInfo();
		if (pPageAnim.m_nCurrAnim > 0) {
			// The current index is passed on as is; the animation object decides which step to go
			// to from it.
			int iToAnim = pPageAnim.m_nCurrAnim;
			// nPageNo plus one, the same conversion modifyLocalPageStatus uses when it notifies
			// the view.
			int iPageNo = pThisPage.nPageNo+1;
			if (bNet) {
				// The network path passes m_iCurrPage rather than the page's own nPageNo + 1.
				netGoToPreAnimEx(m_iCurrPage, iToAnim, true);
			} else {
				pPageAnim.goToPreAnim(this, iPageNo, iToAnim, false, true);
			}			
		}
	}
	
	//后一动画
	boolean canGoToNextAnim() {
		if (!canUseVPPT())
			return false;
		
		WPageAnimObj pPageAnim = getCurrentPageAnim();
		if (pPageAnim == null)
			return false;
		
		WPageObj pThisPage = getCurrentPage();
		if (pThisPage == null)
			return false;
	
		pThisPage.wBackImg.checkLoadInfo();
		// A next animation exists while the current index plus getLoadAnim is below the page's
		// animation count, e.g. count 5, load 1: index 3 gives 4 < 5 (true), index 4 gives 5
		// (false).
		if (pPageAnim.m_nCurrAnim + pThisPage.wBackImg.getLoadAnim() < getPageAnimCount(m_iCurrPage))
			return true;
		return false;
	}
	
	void goToNextAnim(boolean bNet) {
		if (!canUseVPPT())
			return;
		
		WPageAnimObj pPageAnim = getCurrentPageAnim();
		if (pPageAnim == null)
			return;
		
		WPageObj pThisPage = getCurrentPage();
		if (pThisPage == null)
			return;
		
		pThisPage.wBackImg.checkLoadInfo();
		// Same test as canGoToNextAnim, repeated here so a direct call does nothing once the last
		// animation is reached.
		if (pPageAnim.m_nCurrAnim + pThisPage.wBackImg.getLoadAnim() < getPageAnimCount(m_iCurrPage)) {
			int iToAnim = pPageAnim.m_nCurrAnim;
			int iPageNo = pThisPage.nPageNo+1;
			if (bNet) {
				netGoToNextAnimEx(m_iCurrPage, iToAnim, true);
			} else {
				pPageAnim.goToNextAnim(this, iPageNo, iToAnim, false, true);
			}
		}
	}
	
	public WPageObj getPage(int iPageNum) {
		// Converts the 1-based page number to a list index; page 0 and numbers past the end return
		// null.
		int pageIndex = iPageNum-1;
		// getPageCount returns m_wlPages.size(), so the last two bounds are the same check.
		if (pageIndex >= 0 && pageIndex < getPageCount() && pageIndex < m_wlPages.size()) {
			return  m_wlPages.get(pageIndex); 
		}
		return null;
	}
	
	public WPageObj getCurrentPage() {
		 return getPage(m_iCurrPage);
	}
	
	public WPageAnimObj getCurrentPageAnim() {
		if (m_PageAnimList.size() == 0)
			return null;
		// m_iCurrPage outside 1..size yields null instead of throwing.
		if (m_iCurrPage > m_PageAnimList.size() || m_iCurrPage < 1)
			return null;
		return m_PageAnimList.get(m_iCurrPage-1);
	}
	
	public boolean isCurrPage(String strImgID) {
		// One-element array used as an out parameter for the page number found.
		int[] pPageNo = new int[1];
		WPageObj pWPageObj = getPageByImgID(strImgID, pPageNo);
		if (pWPageObj == null)
		{		
			return false;
		}
		// Compares object identity against the current page, so a page matched through the global
		// page object is not current.
		if (pWPageObj != getCurrentPage())
			return false;
		else
			return true;
	}
	
	public void draw(Canvas canvas, Paint paint, RectF rtPaintArea) {
		// The finger symbol is drawn on its own page only, after the page content so it appears on
		// top.
		WPageObj pCurrentPage = getCurrentPage();
		if (pCurrentPage != null) {
			pCurrentPage.draw(canvas, paint, rtPaintArea);
		}
		
		if(m_hFigureSym.dwPageNum == getCurPageNow())
			m_hFigureSym.draw(canvas);
	}
	
	public void savebmp() {
		// Draws annotations that are not selected into the current page's own mCanvas, after the
		// whiteboard background region is set, and finally the finger symbol when it belongs to
		// the current page.
		Paint paint = new Paint();
		WPageObj pCurrentPage = getCurrentPage();
		if (m_bWhiteBoard != 0){			
			getCurrentPage().bgselect.setRegion(getCurrentPage().mCanvas);
		}
		if(pCurrentPage.mAnnotationList.isEmpty() == false)
		{
			int nCount = pCurrentPage.mAnnotationList.size();
			for(int n =0 ; n < nCount; n++)
			{
				if(!getCurrentPage().mAnnotationList.get(n).getSelect())
					getCurrentPage().mAnnotationList.get(n).draw(this,getCurrentPage().mCanvas);;
			}
		}
		if(m_hFigureSym.dwPageNum == m_iCurrPage)
			m_hFigureSym.draw(getCurrentPage().mCanvas);
	}
	

	private boolean NEED_DRAW(int iPageNum)	{
		// A redraw is needed only when a view is attached, it shows this document and the changed
		// page is the one on screen.
		return (m_pDocView != null) && m_pDocView.isActiveView(this) && (m_iCurrPage == iPageNum);
	}
	
	// 获取对象ID
	@Override
    public int getChildObjID(List<String> ObjIDList, boolean bConsiderDoc) {
		// 获取对象ID
    	Map<String, String> TempObjIDMap = new TreeMap<String, String>();
    	// 增加全局页面背景图片
    	if (m_bVPPT == VPPT_IE_HTML || m_bVPPT == VPPT_IE_GIF)	{
    		// Gathers the IDs of images this document depends on into a TreeMap, which removes
    		// duplicates and sorts them before they are appended to ObjIDList; the global
    		// background image is included only for HTML and GIF slide types.
    		TempObjIDMap.put(m_GlobalPageObj.wBackImg.m_wgFileID.toString(), m_GlobalPageObj.wBackImg.m_wgFileID.toString());
    	}
    	// 增加页面背景图片
        for (int i = 0; i < m_wlPages.size(); ++i) {
        	WPageObj pCurPageObj = m_wlPages.get(i);
        	if (null != pCurPageObj) {
    	    	TempObjIDMap.put(pCurPageObj.wBackImg.m_wgFileID.toString(), pCurPageObj.wBackImg.m_wgFileID.toString());
        	}
        }
        
    	// 增加图片笔迹的背景图片ID
        for (int i = 0; i < m_wlPages.size(); ++i) {
        	WPageObj pCurPageObj = m_wlPages.get(i);
        	if (null != pCurPageObj) {
        		// Each page reports its image pen IDs through getImgPenIDs, and those IDs are
        		// added alongside the page backgrounds.
        		Map<String, WPageObj.IMGPENINFO> TempPenInfoMap = new TreeMap<String, WPageObj.IMGPENINFO>();
        		pCurPageObj.getImgPenIDs(TempPenInfoMap);
        		for (Map.Entry<String, WPageObj.IMGPENINFO> item : TempPenInfoMap.entrySet()) {
        			String strImgID = item.getKey();
        			TempObjIDMap.put(strImgID, strImgID);
        		}
        	}
        }
		
    	// 增加文档ID
		String strDocID = getNetClassID().toString();
		// Also includes any image the static map links to this document's getNetClassID string,
		// such as ones registered while decoding.
		if (bConsiderDoc) {
			for (Map.Entry<String, String> item : g_ImgDocIDMap.entrySet()) {
				String strImgID = item.getKey();
				String strDocID2 = item.getValue();
				if (strDocID.equals(strDocID2)) {
					TempObjIDMap.put(strImgID, strImgID);
				}	
			}
		}
		
		// 收集ID
		for (Map.Entry<String, String> item : TempObjIDMap.entrySet()) {
			String ObjID = item.getKey();
			ObjIDList.add(ObjID);
		}
		
		// Returns the list size, which also counts entries the caller had already put in
		// ObjIDList.
		return ObjIDList.size();
	}
    
    // 将数据从VPByteStream对象解码
    @Override
    public void decode(VPByteStream vpstream) throws IOException {
    	// super
    	super.decode(vpstream);
    	// Reads fields in the order encode writes them and skips those the stream's version
    	// predates; failed images are cleared first so a repeated decode keeps no stale entries.
    	m_FailedImgMap.clear();
    	m_dwAttrib = 0x0b;
    	byte  bCurVersion = vpstream.readByte();
    	// Whiteboard flag exists from version 5; older streams leave the previous value in place.
    	if (bCurVersion >= 5) {
    		m_bWhiteBoard = vpstream.readByte();
    	}
    	
    	m_strFileName = vpstream.readVPString();	// 文档名称
    	m_wsCreator = vpstream.readVPString();	// 创建者名字
    	
    	m_bVPPT = vpstream.readByte();
    	// Fit type exists from version 6; an older stream keeps whatever m_bFitVPPT held before.
    	if (bCurVersion >= 6) {
    		m_bFitVPPT = vpstream.readByte();
    	}
    	m_iCurrPage = vpstream.readInt();	// 当前页
    	m_wShowRatio = vpstream.readShort();	// 文档显示比例
    	m_hFigureSym.decode(vpstream);	// 测量工具
    	// Replaces the page list; owners and image IDs are set up in the loop further down.
    	m_wlPages = (ArrayList<WPageObj>)vpstream.readVPObjList(WPageObj.class);
    	// Failed-image records exist from version 3; a later record with the same GUID overwrites
    	// an earlier one in the map.
    	if (bCurVersion >= 3) {
	    	// 对应的图片加载失败信息
	    	int failImgNum = vpstream.readInt();	// 失败对象数
			for (int i = 0; i < failImgNum; i++) {
				WFailedImgInfo pInfo = new WFailedImgInfo();
				pInfo.decode(vpstream);
				m_FailedImgMap.put(pInfo.m_wgFailedImgID.toString(), pInfo);
			}
    	}  
    	if (bCurVersion >= 4) {
    		m_bAttendeeNavigate = vpstream.readBoolean();
    	}
    	
    	// Must use the same condition as encode, or every field after this point would be read
    	// from the wrong position.
    	if (m_bVPPT > 0 || m_bFitVPPT == VPPT_FIT_JPG_ZIP) {
    		m_UsedFontList.clear();
    		m_PageAnimList.clear();
    		m_SlideIDList.clear();
	    	m_GlobalPageObj.decode(vpstream); 
	    	m_SlideInfo = vpstream.readVPString();
	    	m_SlideIDList = (ArrayList<String>)vpstream.readVPObjList(String.class);
	    	m_UsedFontList = (ArrayList<String>)vpstream.readVPObjList(String.class);
	    	m_PageAnimList = (ArrayList<WPageAnimObj>)vpstream.readVPObjList(WPageAnimObj.class);  
	    	// The global background image is registered only when its GUID is set.
	    	if (m_GlobalPageObj.wBackImg.m_wgFileID.isSet()) {
	        	// 增加图片ID
	        	addImgDocID(m_GlobalPageObj.wBackImg.m_wgFileID.toString(), getNetClassID().toString());
	    	}   
	    	// The global page gets this document as owner, like the pages in the loop below.
	    	m_GlobalPageObj.setOwnerDoc(this);
    	}
    	
		// For each page: set the owner, link its background image to this document, and link each
		// image pen both to this document and to the page's background image.
		for (int i = 0; i < m_wlPages.size(); ++i) { 
			WPageObj pCurPageObj = m_wlPages.get(i);
			if (null != pCurPageObj) {
				// 设置页面文档的所有者
				pCurPageObj.setOwnerDoc(this);
				// 增加图片ID
				addImgDocID(pCurPageObj.wBackImg.m_wgFileID.toString(), getNetClassID().toString());
				
				// 增加对笔迹
				Map<String, WPageObj.IMGPENINFO> TempPenInfoMap = new TreeMap<String, WPageObj.IMGPENINFO>();
				pCurPageObj.getImgPenIDs(TempPenInfoMap);
				for (Map.Entry<String, WPageObj.IMGPENINFO> item : TempPenInfoMap.entrySet()) {
					String strImgID = item.getKey();
					// 增加图片ID
					addImgDocID(strImgID, getNetClassID().toString());
					// 增加图片PenID的背景图片ID
					addPenImgBKImgID(strImgID, pCurPageObj.wBackImg.m_wgFileID.toString());
				}
			}
		}
		
		// Whatever was just decoded becomes the last network state, so isSyncWithNet holds
		// straight after a decode on non-animated documents.
		m_iLastNetCurrentPage = m_iCurrPage;
		m_wLastNetShowRatio = m_wShowRatio;
    }
    
    
    // 将数据编码到VPByteStream对象
    @Override
    public void encode(VPByteStream vpstream) throws IOException {
    	// super
    	super.encode(vpstream);
    	
    	// Whiteboard and fit bytes are always written because the version byte claims version 6.
    	vpstream.writeByte(m_bDocVer);
    	
    	vpstream.writeByte(m_bWhiteBoard);
    	
    	vpstream.writeVPString(m_strFileName);	// 文档名称
    	vpstream.writeVPString(m_wsCreator);	// 创建者名字
    	
    	vpstream.writeByte(m_bVPPT);					//vppt文档标示
    	vpstream.writeByte(m_bFitVPPT);					
    	vpstream.writeInt(m_iCurrPage);			// 当前页
    	vpstream.writeShort(m_wShowRatio);		// 文档显示比例
    	m_hFigureSym.encode(vpstream);			// 测量工具
    	vpstream.writeVPObjList(m_wlPages);
    	//绑定信息
    	vpstream.writeInt(m_FailedImgMap.size());
    	// Only the count and the values are written; decode rebuilds each key from
    	// m_wgFailedImgID.
    	for (Map.Entry<String, WFailedImgInfo> item : m_FailedImgMap.entrySet())
    	{
    		@SuppressWarnings("unused")
			String strImgID = item.getKey();
    		item.getValue().encode(vpstream);
    	}
    	vpstream.writeBoolean(m_bAttendeeNavigate);
    	// Same condition as decode uses to read the slide section.
    	if (m_bVPPT > 0 || m_bFitVPPT == VPPT_FIT_JPG_ZIP) {
    		m_GlobalPageObj.encode(vpstream);
    		vpstream.writeVPString(m_SlideInfo);
    		vpstream.writeVPObjList(m_SlideIDList);
    		vpstream.writeVPObjList(m_UsedFontList);
    		vpstream.writeVPObjList(m_PageAnimList);
    	}
    }
    
    
    // 执行过程调用
    @Override
    public void onCallProcedure(String FuncName, List<Object> ParamList) {
     	// Dispatches an incoming call by name and passes bSend false so the change is applied
     	// without being sent again; int and bool parameters are converted through their string
     	// form, so Integer or String values both parse, and unknown names are ignored.
     	if (FuncName.compareTo("SetFinger") == 0) {
    		setFinger(Integer.valueOf(String.valueOf(ParamList.get(0))),
    				  Integer.valueOf(String.valueOf(ParamList.get(1))),
    				  Integer.valueOf(String.valueOf(ParamList.get(2))),
    				  false);
    	} else if (FuncName.compareTo("AddPenObj") == 0) {
    		// Remote pen additions are applied with bSave false.
    		addPenObj(Integer.valueOf(String.valueOf(ParamList.get(0))),
    				  (PenObj)ParamList.get(1),
    				  false,
    				  false);
    	} else if (FuncName.compareTo("AddPenObjs") == 0) {
    		addPenObjs(Integer.valueOf(String.valueOf(ParamList.get(0))),
    				  (WPenObjList)ParamList.get(1),
    				   false,
    				   false);
    	} else if (FuncName.compareTo("ModifyPenObj") == 0) {
    		modifyPenObj(Integer.valueOf(String.valueOf(ParamList.get(0))),
    				     (PenObj)ParamList.get(1),
    				     false);
    	} else if (FuncName.compareTo("SetPenStatus") == 0) {
    		setPenStatus(Integer.valueOf(String.valueOf(ParamList.get(0))),
    					(WGuid)ParamList.get(1),
    					Boolean.valueOf(String.valueOf(ParamList.get(2))),
    					false);
    	} else if (FuncName.compareTo("DeletePenObj") == 0) {
    		deletePenObj(Integer.valueOf(String.valueOf(ParamList.get(0))),
    					 (WGuid)ParamList.get(1),
    					 false,
    					 false);
    	} else if (FuncName.compareTo("DeletePenObjs") == 0) {
    		deletePenObjs(Integer.valueOf(String.valueOf(ParamList.get(0))),
    					(List<WGuid>)ParamList.get(1),
    					false,
    					false);
    	} else if (FuncName.compareTo("DeleteAllPenObj") == 0) {
    		deleteAllPenObj(Integer.valueOf(String.valueOf(ParamList.get(0))),
    						false,
    						false);
    	} else if (FuncName.compareTo("AddPage") == 0) {
    		// AddPage from the network always goes to addPage1 with bSend false, so an active view
    		// is told about the new page.
    		addPage1((WPageObj)ParamList.get(0), false);
    	} else if (FuncName.compareTo("NetViewPage") == 0) {
    		netViewPage(Integer.valueOf(String.valueOf(ParamList.get(0))),
    					false,
    					false);
    	} else if (FuncName.compareTo("ModifyBkGrid") == 0) {
    		modifyBkGrid(Integer.valueOf(String.valueOf(ParamList.get(0))),
    					(backgroud)ParamList.get(1),
    					false);
    	} else if (FuncName.compareTo("SetShowRatio") == 0) {
    		// The shown ratio comes in as an int and is stored as a short by setShowRatio.
    		setShowRatio(Integer.valueOf(String.valueOf(ParamList.get(0))),false);
    	} else if (FuncName.compareTo("NetGoToPreAnim") == 0) {
    		netGoToPreAnim(Integer.valueOf(String.valueOf(ParamList.get(0))), false);
    	} else if (FuncName.compareTo("NetGoToNextAnim") == 0) {
    		netGoToNextAnim(Integer.valueOf(String.valueOf(ParamList.get(0))), false);
    	} else if (FuncName.compareTo("SyncToNet") == 0) {
    		syncToNet((WDocSyncInfo)ParamList.get(0), false);
    	} else if (FuncName.compareTo("AddFailedImg") == 0) {
    		addFailedImg((WFailedImgOpt)ParamList.get(0), false);
    	} else if (FuncName.compareTo("DeleteFailedImg") == 0) {
    		deleteFailedImg((WFailedImgOpt)ParamList.get(0), false);
    	}else if (FuncName.compareTo("SetFreeNavigate") == 0) {
    		setFreeNavigate(Boolean.valueOf(String.valueOf(ParamList.get(0))), false);
    	} else if (FuncName.compareTo("NetGoToPreAnimEx") == 0) {
    		netGoToPreAnimEx(Integer.valueOf(String.valueOf(ParamList.get(0))),
    					  Integer.valueOf(String.valueOf(ParamList.get(1))),
    					  false);
    	} else if (FuncName.compareTo("NetGoToNextAnimEx") == 0) {
    		netGoToNextAnimEx(Integer.valueOf(String.valueOf(ParamList.get(0))),
  					  Integer.valueOf(String.valueOf(ParamList.get(1))),
  					  false);
    	}
    }
	
    public int setFinger(int iPageNum, int pointX, int pointY, boolean bSend) {
    	try  {
    		// Returns 1000 for a page number outside 1..size; 0 on success and also when an
    		// exception is caught.
    		if (iPageNum > m_wlPages.size() || iPageNum < 1) {
    			return 1000;
    		}
    		
    		WPageObj pPage = m_wlPages.get(iPageNum-1);
    		if (pPage == null) {
    			return 1000;
    		}
    		
    		// The page is recorded first, so the symbol belongs to this page whether or not it is
    		// drawn now.
    		m_hFigureSym.dwPageNum = iPageNum;
    		if (NEED_DRAW(iPageNum)) {
    			boolean outside = true;
    			//如果超出了页面，就不滚动画面了
    			if (VPDocView.getCurPageImgOnlyOne() != null) {
    				int iPageWidth = VPDocView.getCurPageImgOnlyOne().getWidth();
    				int iPageHeight = VPDocView.getCurPageImgOnlyOne().getHeight();
	        		if (pointX < iPageWidth-40 && pointY < iPageHeight-40) {
	        			outside = false;
	                }
    			}
    			// The view's draw window is handed to the symbol along with the point and the
    			// outside flag.
    			m_hFigureSym.onSetFinger(m_pDocView.getDrawWnd(this), pointX, pointY, outside);
    		}
    		else {
        		// When the page is not on screen, only the position is stored so draw can show it
        		// later.
        		m_hFigureSym.dwPageNum = iPageNum;
        		m_hFigureSym.iPointX = pointX;
        		m_hFigureSym.iPointY = pointY;
    		}
    	} catch(Exception e) {
    		return 0;
    	}
    	return 0;
    }
	
	
	
	// 增加画笔对象
	public int addPenObj(int iPageNum, PenObj pPenObj, boolean bSend, boolean bSave) {
		try {
			// Returns 1000 for a bad page number; otherwise 0, including when an exception is
			// caught, such as a class name CREATE_OBJECT cannot build, which leaves the page
			// unchanged.
			if (iPageNum > getPageCount() || iPageNum < 1) {
				return 1000;
			}
			
			// 获取页面对象
			WPageObj pPage = getPage(iPageNum);
			if (pPage == null) {
				return 1000;
			}
			
			// 增加画笔对象
			boolean[] bNewDataFormat = new boolean[1];
			// A fresh instance is built from the class name and filled by clone, so the page
			// stores a copy rather than the caller's object; the format flag is not used here.
			PenObj pNewPenObj = (PenObj)CREATE_OBJECT(pPenObj.className(), bNewDataFormat);
			pNewPenObj.clone(pPenObj);	
			
			// 111为图片笔迹类型
			boolean bImgPenObj = (pNewPenObj.m_wPenObjType == PenObj.POBJ_IMAGE);
			if (bImgPenObj) {
				// 增加图片对象
            	addImgDocID(((ImgObj)pNewPenObj).m_wgFileID.toString(), this.m_wgObjID.toString());
            	// 增加图片的背景图片ID
            	addPenImgBKImgID(((ImgObj)pNewPenObj).m_wgFileID.toString(), pPage.wBackImg.m_wgFileID.toString());
			}
			
			// 增加对象
			pPage.addPenObj(this, pNewPenObj, bSend, bSave);
			
			// 通知
			if (m_pCallback != null && bImgPenObj)   {
				// 更新新的图片笔迹
				m_pCallback.onDocUpdateImgPen(this, pPage);
			}
			
			// The record holds the object GUID, the procedure name, an int page number and the pen
			// tagged with its class name, which parseProperty on the receiving side uses to
			// rebuild it; it encodes the caller's object, not the copy.
			if (bSend && m_pNetObjClient != null) {
				ByteArrayOutputStream streamObj = new ByteArrayOutputStream();
		        VPByteStreamImpl vpstream = new VPByteStreamImpl(streamObj);  
		        vpstream.writeVPGuid(this.m_wgObjID);
		        vpstream.writeVPString("AddPenObj");
		        // 参数1
		        vpstream.writeVPString("int");
		        vpstream.writeInt(iPageNum);
		        // 参数2
		        vpstream.writeVPString(pPenObj.className());
		        pPenObj.encode(vpstream);
		        byte[] bData= streamObj.toByteArray();
				m_pNetObjClient.callFunction(bData, false);
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}
	
	

	// 增加画笔组对象
	public int addPenObjs(int iPageNum, WPenObjList pPenObjList, boolean bSend, boolean bSave) {
		try {
			if (iPageNum > getPageCount() || iPageNum < 1) {
				return 1000;
			}
			
			// 获取页面对象
			WPageObj pPage = getPage(iPageNum);
			if (pPage == null) {
				return 1000;
			}
			
			// 增加画笔对象
			boolean bImgPenObj = false;
			// Scans the list so every image pen is linked in both static maps; bImgPenObj ends
			// true if any of them is an image pen.
			for (int i = 0; i < pPenObjList.m_PenObjList.size(); ++i) {
				PenObj pNewPenObj = (PenObj)pPenObjList.m_PenObjList.get(i);
				boolean bCurImgPenObj = (pNewPenObj.m_wPenObjType == PenObj.POBJ_IMAGE);
				bImgPenObj = bImgPenObj || bCurImgPenObj;
				if (bCurImgPenObj) {
					// 增加图片对象
	            	addImgDocID(((ImgObj)pNewPenObj).m_wgFileID.toString(), this.m_wgObjID.toString());
	            	// 增加图片的背景图片ID
	            	addPenImgBKImgID(((ImgObj)pNewPenObj).m_wgFileID.toString(), pPage.wBackImg.m_wgFileID.toString());
				}
			}
			
			// 增加对象
			pPage.addPenObjs(this, pPenObjList, bSend, bSave);
			
			// 通知
			if (m_pCallback != null && bImgPenObj)   {
				// 更新新的图片笔迹
				m_pCallback.onDocUpdateImgPen(this, pPage);
			}
			
			if (bSend && m_pNetObjClient != null) {
				ByteArrayOutputStream streamObj = new ByteArrayOutputStream();
		        VPByteStreamImpl vpstream = new VPByteStreamImpl(streamObj);  
		        vpstream.writeVPGuid(this.m_wgObjID);
		        vpstream.writeVPString("AddPenObjs");
		        // 参数1
		        vpstream.writeVPString("int");
		        vpstream.writeInt(iPageNum);
		        // 参数2
		        vpstream.writeVPString("WPenObjList");
		        pPenObjList.encode(vpstream);
		        byte[] bData= streamObj.toByteArray();
				m_pNetObjClient.callFunction(bData, false);
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}
	

	// 修改画笔对象
	public int modifyPenObj(int iPageNum, PenObj pPenObj, boolean bSend) {
		// Defaults to refreshing the view when the page is on screen.
		return modifyPenObj(iPageNum, pPenObj, bSend, true);
	}
	
	
	// 修改画笔对象
	public int modifyPenObj(int iPageNum, PenObj pPenObj, boolean bSend, boolean bForceRefreshView) {
		try	{
			if (iPageNum > m_wlPages.size() || iPageNum < 1) {
				return 1000;
			}
			
			// 获取页面对象
			WPageObj pPage = m_wlPages.get(iPageNum-1);
			if (pPage == null) {
				return 1000;
			}
			
			// 获取笔迹对象
			PenObj pCurPenObj = pPage.getPenObj(pPenObj.m_PenObjID);
			if (pCurPenObj == null) {
				return 1000;
			}
			
			// 修改画笔对象
			pCurPenObj.clone(pPenObj);
		
			// The refresh can be suppressed with bForceRefreshView false even when the page is on
			// screen.
			if(NEED_DRAW(iPageNum) && bForceRefreshView)	{
				m_pDocView.getDrawWnd(this).invalidate();			
			}
			
			if (bSend && m_pNetObjClient != null) {
				ByteArrayOutputStream streamObj = new ByteArrayOutputStream();
		        VPByteStreamImpl vpstream = new VPByteStreamImpl(streamObj);  
		        vpstream.writeVPGuid(this.m_wgObjID);
		        vpstream.writeVPString("ModifyPenObj");
		        // 参数1
		        vpstream.writeVPString("int");
		        vpstream.writeInt(iPageNum);
		        // 参数2
		        vpstream.writeVPString(pPenObj.className());
		        pPenObj.encode(vpstream);
		        byte[] bData= streamObj.toByteArray();
				m_pNetObjClient.callFunction(bData, false);
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}
	
	
	// 设置画笔对象状态
	public int setPenStatus(int iPageNum, WGuid PenObjID, boolean bSelect, boolean bForce) {
		try	{
			if (iPageNum > m_wlPages.size() || iPageNum < 1) {
				return 1000;
			}
			
			// 获取页面对象
			WPageObj pPage = m_wlPages.get(iPageNum-1);
			if (pPage == null) {
				return 1000;
			}
			
			// 获取笔迹对象
			PenObj pCurPenObj = pPage.getPenObj(PenObjID);
			if (pCurPenObj == null) {
				return 1000;
			}
			
			boolean bNeedDraw = false;
			// Nothing happens when the pen already has the requested state.
			if (pCurPenObj.getSelect() != bSelect) {
				bNeedDraw = NEED_DRAW(iPageNum);;
				// 设置状态
				if (bSelect) {
					// 选中
					pCurPenObj.setSelect(true);
				} else {
					pCurPenObj.setSelect(false);
				}
				
				// The view is invalidated only when bForce is false; onCallProcedure passes false,
				// so remote selection changes redraw.
				if (bNeedDraw && !bForce)	{
					m_pDocView.getDrawWnd(this).invalidate();
				}
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}

	// 删除画笔对象
	public int deletePenObj(int iPageNum, WGuid PenObjID, boolean bSend, boolean bSave) {
		try {
			if (iPageNum > m_wlPages.size() || iPageNum < 1) {
				return 1000;
			}
			
			// 获取页面对象
			WPageObj pPage = m_wlPages.get(iPageNum-1);
			if (pPage == null) {
				return 1000;
			}
			
			// 设置状态
			boolean bImgChange[] = new boolean[1];
			
			// The page learns whether it is on screen, and the view is invalidated after the
			// delete in that case.
			if (NEED_DRAW(iPageNum))	{
				pPage.deletePenObj(PenObjID, true, bSave, bImgChange);
				m_pDocView.getDrawWnd(this).invalidate();
			}	else {
				pPage.deletePenObj(PenObjID, false, bSave, bImgChange);
			}
			
			if (m_pCallback != null && bImgChange[0])   {
				// 更新新的图片笔迹
				m_pCallback.onDocUpdateImgPen(this, pPage);
			}
			
			if (bSend && m_pNetObjClient != null) {
				ByteArrayOutputStream streamObj = new ByteArrayOutputStream();
		        VPByteStreamImpl vpstream = new VPByteStreamImpl(streamObj);  
		        vpstream.writeVPGuid(this.m_wgObjID);
		        vpstream.writeVPString("DeletePenObj");
		        // 参数1
		        vpstream.writeVPString("int");
		        vpstream.writeInt(iPageNum);
		        // 参数2
		        vpstream.writeVPString("WGUID");
		        vpstream.writeVPGuid(PenObjID);
		        byte[] bData= streamObj.toByteArray();
				m_pNetObjClient.callFunction(bData, false);
			}
		}	catch (Exception e) {
			return 0;
		}
		return 0;
	}
	
	// 删除画笔对象
	public int deletePenObjs(int iPageNum, List<WGuid> penObjIdList, boolean bSend, boolean bSave) {
		try {
			if (iPageNum > m_wlPages.size() || iPageNum < 1) {
				return 1000;
			}
			
			// 获取页面对象
			WPageObj pPage = m_wlPages.get(iPageNum-1);
			if (pPage == null) {
				return 1000;
			}
			
			// 设置状态
			boolean bImgChange[] = new boolean[1];
			if (NEED_DRAW(iPageNum))	{
				pPage.deletePenObjs(penObjIdList, true, bSave, bImgChange);
				// Each deleted ID is also reported to the view, before the single invalidate.
				for (int i = 0; i < penObjIdList.size(); ++i) {
					WGuid PenObjID = penObjIdList.get(i);
					m_pDocView.onDeletePenObj(this, PenObjID);
				}
				
				m_pDocView.getDrawWnd(this).invalidate();
			}	else {
				pPage.deletePenObjs(penObjIdList, false, bSave, bImgChange);
			}
			
			if (m_pCallback != null && bImgChange[0])   {
				// 更新新的图片笔迹
				m_pCallback.onDocUpdateImgPen(this, pPage);
			}
			
			if (bSend && m_pNetObjClient != null) {
				ByteArrayOutputStream streamObj = new ByteArrayOutputStream();
		        VPByteStreamImpl vpstream = new VPByteStreamImpl(streamObj);
		        vpstream.writeVPGuid(m_wgObjID);
		        vpstream.writeVPString("DeletePenObjs");
		        // 参数1
		        vpstream.writeVPString("int");
		        vpstream.writeInt(iPageNum);
		        // 参数2
		        vpstream.writeVPString("WGUIDArray");
		        vpstream.writeInt(penObjIdList.size());
		        for (int i = 0; i < penObjIdList.size(); ++i) {
			        vpstream.writeVPGuid(penObjIdList.get(i));
		        }
		        byte[] bData= streamObj.toByteArray();
				m_pNetObjClient.callFunction(bData, false);
			}
		}	catch (Exception e) {
			return 0;
		}
		return 0;
	}
	
	// 删除画笔对象
	public int deleteAllPenObj(int iPageNum, boolean bSend, boolean bSave) {
		try {
			if (iPageNum > m_wlPages.size() || iPageNum < 1) {
				return 1000;
			}
			
			// 获取页面对象
			WPageObj pPage = m_wlPages.get(iPageNum-1);
			if (pPage == null) {
				return 1000;
			}
			
			// 设置状态
			boolean bImgChange[] = new boolean[1];
			// All pen objects on the page go, with the on-screen flag and image-change flag
			// handled as in deletePenObj.
			if (NEED_DRAW(iPageNum))	{
				pPage.deleteAllPenObj(true, bSave, bImgChange);
				m_pDocView.getDrawWnd(this).invalidate();
			}	else {
				pPage.deleteAllPenObj(false, bSave, bImgChange);
			}
			
			if (m_pCallback != null && bImgChange[0])   {
				// 更新新的图片笔迹
				m_pCallback.onDocUpdateImgPen(this, pPage);
			}
		}	catch (Exception e) {
			return 0;
		}
		return 0;
	}
	
	// 增加页面
	public void initialOnePage(WPageObj pPage) {
		try {
			// Stores a copy of the page and sets its owner, but registers no image ID and notifies
			// no one; exceptions are swallowed.
			WPageObj page = new WPageObj();
			page.clone(pPage);
			m_wlPages.add(page);
			page.setOwnerDoc(this);
		} catch (Exception e) {
			return ;
		}
		return ;
	}
	
	public int addPage1(WPageObj pPage, boolean bSend) {
		try {
			// A copy is appended, so later changes to the caller's page do not reach the document.
			WPageObj pWPageObj = new WPageObj();
			pWPageObj.clone(pPage);
			m_wlPages.add(pWPageObj);
			// 增加图片ID
			addImgDocID(pWPageObj.wBackImg.m_wgFileID.toString(), this.m_wgObjID.toString());
			pWPageObj.setOwnerDoc(this);
			// 通知
			if (m_pDocView != null && m_pDocView.isActiveView(this) && !bSend)   {
				m_pDocView.onAddPage(this);
			}
			
			// 通知
			if (m_pCallback != null)   {
				// The new page count equals the 1-based number of the page just added.
				m_pCallback.onDocAddPage(this, m_wlPages.size(), pPage.wBackImg.m_wgFileID.toString());
			}
		} catch (Exception e) {
			return 0;
		} 
		return 0;
	}
	
	
	public void viewPage(int iPageNum, boolean bSend, boolean bScrollView) {
		boolean	bClearBorder = false;
		int iPageNo = iPageNum;
		// Strips the animation-reset offset and remembers that it was present.
		if(iPageNo >= PAGE_CLEAR_ANIM)
		{
			iPageNo -= PAGE_CLEAR_ANIM;
			bClearBorder = true;
		}	
		if	(bSend) {
			int nSend = iPageNo;
			// Inside this branch bSend is true, so the offset is always added and netViewPage
			// resets the target page's animation when the page changes.
			if (bClearBorder || bSend)
				nSend += PAGE_CLEAR_ANIM;
			// netViewPage updates the current page and the views itself and sends the record.
			netViewPage(nSend, true, bScrollView);
		} else {
			// Out-of-range page numbers are ignored with no notification.
			if (iPageNo > m_wlPages.size() || iPageNo < 1) {
				return;
			}
			
			int iOldCurrPage = m_iCurrPage;

			// The current page changes before the null check on the page object below.
			m_iCurrPage = iPageNo;
			WPageObj pPage = m_wlPages.get(iPageNo-1);
			if (pPage == null) {
				return;
			}

			// 通知
			if (m_pDocView != null)   {
				// 恢复页面动画
				WPageAnimObj pPageAnim = getPageAnim(iPageNo);
				// The animation resets only when the page actually changes, so viewing the current
				// page again keeps its position.
				if (pPageAnim != null && (iOldCurrPage != m_iCurrPage)) {
					pPageAnim.m_nCurrAnim = 0;
				}
				if (m_pDocView != null)   {
					// The field m_iOldCurrPage is passed as the previous page and then updated to
					// the new page.
					m_pDocView.onViewPage(this, iPageNo, false, false, m_iOldCurrPage, bScrollView);
					m_iOldCurrPage = m_iCurrPage;
				}
	    		if (m_pCallback != null)   {
	    			// The last argument is true here and false in netViewPage and the syncToNet
	    			// restore.
	    			m_pCallback.onDocViewPage(this, iPageNo, pPage.wBackImg.m_wgFileID.toString(), true);
	    		}
			}
		}
	}
	
	// 网络上浏览页面
	public int netViewPage(int iPageNum, boolean bSend, boolean bScrollView) {
		boolean	bClearBorder = false;
		int iPageNo = iPageNum;
		// Same offset handling as viewPage: e.g. 10002 becomes page 2 with the reset flag set.
		if(iPageNo >= PAGE_CLEAR_ANIM)
		{
			iPageNo -= PAGE_CLEAR_ANIM;
			bClearBorder = true;
		}		
		try {
			if (iPageNo > m_wlPages.size() || iPageNo < 1) {
				return 1000;
			}
			
			// Records the page as the last one agreed on the network, for both sent and received
			// calls.
			m_iLastNetCurrentPage = iPageNo;	// 上一次网络同步过来的当前页
			
			boolean bModifyShowRatio = false;
			// For a received call the local ratio goes back to the last net ratio, e.g. local 150
			// with net 100 becomes 100 and the view is told the ratio changed.
			if (!bSend) {
				bModifyShowRatio = (m_wShowRatio != m_wLastNetShowRatio);
				m_wShowRatio = m_wLastNetShowRatio;	// 取上一次网络同步过来的显示比例
			}
			
			int iOldCurrPage = m_iCurrPage;
			
			// 获取页面对象
			m_iCurrPage = iPageNo;
			WPageObj pPage = m_wlPages.get(iPageNo-1);
			if (pPage == null) {
				return 1000;
			}

			// 恢复页面动画
			WPageAnimObj pPageAnim = getPageAnim(iPageNo);
			// Reset needs both the offset and a real page change; both the current and the
			// last-net animation indices go to 0.
			if (pPageAnim != null && bClearBorder && (iOldCurrPage != m_iCurrPage)) {
				pPageAnim.m_nCurrAnim = 0;
				pPageAnim.m_nLastNetCurrentAnim = 0;
			}
			
			// 通知
			if (m_pDocView != null)   {
				// The third argument is true for received calls and the fourth for sent ones.
				m_pDocView.onViewPage(this, iPageNo, !bSend, bSend, m_iOldCurrPage, bScrollView);
				m_iOldCurrPage = m_iCurrPage;
				
				// 修改显示比例
				if (bModifyShowRatio) {
					m_pDocView.onModifyShowRatio(this);
				}
			}
    		if (m_pCallback != null)   {
    			m_pCallback.onDocViewPage(this, iPageNo, pPage.wBackImg.m_wgFileID.toString(), false);
    		}
			
    		if (bSend && m_pNetObjClient != null) {
    			// The offset is added back only when it was in the incoming number.
    			int nSend = iPageNo;
    			if (bSend && bClearBorder)
    				nSend += PAGE_CLEAR_ANIM;
				ByteArrayOutputStream streamObj = new ByteArrayOutputStream();
		        VPByteStreamImpl vpstream = new VPByteStreamImpl(streamObj);  
		        vpstream.writeVPGuid(this.m_wgObjID);
		        vpstream.writeVPString("NetViewPage");
		        // 参数1
		        vpstream.writeVPString("int");
		        vpstream.writeInt(nSend);
		        byte[] bData= streamObj.toByteArray();
				m_pNetObjClient.callFunction(bData, false);
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}
	
	
	// 网络上的前一页动画
	public int netGoToPreAnim(int iPageNum, boolean bSend) {
		try {
			if (iPageNum > m_wlPages.size() || iPageNum < 1) {
				return 1000;
			}
			
			// 获取页面对象
			WPageObj pPage = (WPageObj)m_wlPages.get(iPageNum-1);
			if (pPage == null) {
				return 1000;
			}
			
			// Returns 1000 when the page has no animation entry.
			WPageAnimObj pPageAnim = getPageAnim(iPageNum);
			if (pPageAnim == null)
				return 1000;
			// Passes -1000 instead of an explicit animation index, unlike the Ex variants; the
			// fourth argument is true for received calls.
			pPageAnim.goToPreAnim(this, iPageNum, -1000,!bSend, false);
			if (bSend && m_pNetObjClient != null) {
				ByteArrayOutputStream streamObj = new ByteArrayOutputStream();
		        VPByteStreamImpl vpstream = new VPByteStreamImpl(streamObj);  
		        vpstream.writeVPGuid(this.m_wgObjID);
		        vpstream.writeVPString("NetGoToPreAnim");
		        // 参数1
		        vpstream.writeVPString("int");
		        vpstream.writeInt(iPageNum);
		        byte[] bData= streamObj.toByteArray();
				m_pNetObjClient.callFunction(bData, false);
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}
	
	
	// 网络上的后一页动画
	public int netGoToNextAnim(int iPageNum, boolean bSend) {
		try {
			if (iPageNum > m_wlPages.size() || iPageNum < 1) {
				return 1000;
			}
			
			// 获取页面对象
			WPageObj pPage = (WPageObj)m_wlPages.get(iPageNum-1);
			if (pPage == null) {
				return 1000;
			}
			
			WPageAnimObj pPageAnim = getPageAnim(iPageNum);
			if (pPageAnim == null)
				return 1000;
			pPageAnim.goToNextAnim(this, iPageNum, -1000, !bSend, false);
			if (bSend && m_pNetObjClient != null) {
				ByteArrayOutputStream streamObj = new ByteArrayOutputStream();
		        VPByteStreamImpl vpstream = new VPByteStreamImpl(streamObj);  
		        vpstream.writeVPGuid(this.m_wgObjID);
		        vpstream.writeVPString("NetGoToNextAnim");
		        // 参数1
		        vpstream.writeVPString("int");
		        vpstream.writeInt(iPageNum);
		        byte[] bData= streamObj.toByteArray();
				m_pNetObjClient.callFunction(bData, false);
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}
	
	
	// 网络上的前一页动画
	public int netGoToPreAnimEx(int iPageNum, int iAnimIndex, boolean bSend) {
		try {
			if (iPageNum > m_wlPages.size() || iPageNum < 1) {
				return 1000;
			}
			
			// 获取页面对象
			WPageObj pPage = (WPageObj)m_wlPages.get(iPageNum-1);
			if (pPage == null) {
				return 1000;
			}
			
			WPageAnimObj pPageAnim = getPageAnim(iPageNum);
			if (pPageAnim == null)
				return 1000;
			// The explicit animation index is passed on, and sent as a second int parameter below.
			pPageAnim.goToPreAnim(this, iPageNum, iAnimIndex, !bSend, false);
			if (bSend && m_pNetObjClient != null) {
				ByteArrayOutputStream streamObj = new ByteArrayOutputStream();
		        VPByteStreamImpl vpstream = new VPByteStreamImpl(streamObj);  
		        vpstream.writeVPGuid(this.m_wgObjID);
		        vpstream.writeVPString("NetGoToPreAnimEx");
		        // 参数1
		        vpstream.writeVPString("int");
		        vpstream.writeInt(iPageNum);
		        // 参数2
		        vpstream.writeVPString("int");
		        vpstream.writeInt(iAnimIndex);
		        byte[] bData= streamObj.toByteArray();
				m_pNetObjClient.callFunction(bData, false);
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}
	
	
	// 网络上的后一页动画
	public int netGoToNextAnimEx(int iPageNum, int iAnimIndex, boolean bSend) {
		try {
			if (iPageNum > m_wlPages.size() || iPageNum < 1) {
				return 1000;
			}
			
			// 获取页面对象
			WPageObj pPage = (WPageObj)m_wlPages.get(iPageNum-1);
			if (pPage == null) {
				return 1000;
			}
			
			WPageAnimObj pPageAnim = getPageAnim(iPageNum);
			if (pPageAnim == null)
				return 1000;
			pPageAnim.goToNextAnim(this, iPageNum, iAnimIndex, !bSend, false);
			if (bSend && m_pNetObjClient != null) {
				ByteArrayOutputStream streamObj = new ByteArrayOutputStream();
		        VPByteStreamImpl vpstream = new VPByteStreamImpl(streamObj);  
		        vpstream.writeVPGuid(this.m_wgObjID);
		        vpstream.writeVPString("NetGoToNextAnimEx");
		        // 参数1
		        vpstream.writeVPString("int");
		        vpstream.writeInt(iPageNum);
		        // 参数2
		        vpstream.writeVPString("int");
		        vpstream.writeInt(iAnimIndex);
		        byte[] bData= streamObj.toByteArray();
				m_pNetObjClient.callFunction(bData, false);
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}
	
	
	// 修改背景网格
	
	public int modifyBkGrid(int iPageNum, backgroud pBkGridObj, boolean bSend) {
		try	{
			if (iPageNum > m_wlPages.size() || iPageNum < 1) {
				return 1000;
			}
			
			// 获取页面对象
			WPageObj pPage = m_wlPages.get(iPageNum-1);
			if (pPage == null) {
				return 1000;
			}
			
			// 修改背景网格
			pPage.bgselect.clone(pBkGridObj);
		
			if (NEED_DRAW(iPageNum))		{
				m_pDocView.getDrawWnd(this).invalidate();			
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}
	
	// 设置显示比例扩展
	void setShowRatioEx(int dwShowRatio, boolean bSend) {
		// With bSend the call goes through setShowRatio, which also updates the net baseline and
		// sends; otherwise only m_wShowRatio changes, so a later received netViewPage restores the
		// net ratio.
		if (bSend) {
			setShowRatio(dwShowRatio, true);
		}
		else {
			// The cast to short wraps values above 32767, e.g. 40000 becomes -25536.
			m_wShowRatio = (short)dwShowRatio;
			
			if(m_pDocView != null && m_pDocView.isActiveView(this)) {
				m_pDocView.onModifyShowRatio(this);
			}
		}
	}
	
	
	
	// 设置显示比例
	public int setShowRatio(int dwShowRatio, boolean bSend) {
		try {
			 // Both fields are updated, so this ratio also becomes the baseline netViewPage
			 // restores.
			 m_wShowRatio = (short)dwShowRatio;
			 m_wLastNetShowRatio = (short)dwShowRatio;
			
		    if(m_pDocView != null && m_pDocView.isActiveView(this)) {
				m_pDocView.onModifyShowRatio(this);
			}

    		if (bSend && m_pNetObjClient != null) {
    			ByteArrayOutputStream streamObj = new ByteArrayOutputStream();
		        VPByteStreamImpl vpstream = new VPByteStreamImpl(streamObj);  
		        vpstream.writeVPGuid(this.m_wgObjID);
		        vpstream.writeVPString("SetShowRatio");
		        // 参数1
		        vpstream.writeVPString("DWORD");
		        // The full int goes out under the DWORD tag even though the fields hold it as a
		        // short.
		        vpstream.writeInt(dwShowRatio);
		        byte[] bData= streamObj.toByteArray();
				m_pNetObjClient.callFunction(bData, false);
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}
	
	
	// 同步上一次网络传过来的数据
	public void syncFromNet() {
		// 切换到上一次网络传输过来的当前页
		viewPage(m_iLastNetCurrentPage, false, true);
		// 重置当前页动画计数
		WPageAnimObj pAnimObj = getPageAnim(m_iLastNetCurrentPage);
		// Called after syncFromNet pages back to the last network page; getPageAnim returns null
		// for an out-of-range page, in which case no reset happens.
		if(pAnimObj != null)   {
			pAnimObj.resetAnim();
		}
	}
	
	// 同步到网络
	public void syncToNet() {
		// Takes a snapshot of the page, ratio, finger symbol and animation list and sends it.
		WDocSyncInfo DocSyncInfo = new WDocSyncInfo();
		DocSyncInfo.m_iCurrPage = m_iCurrPage;
		DocSyncInfo.m_wShowRatio = m_wShowRatio;
		// The symbol is shared by reference, not copied.
		DocSyncInfo.m_hFigureSym = m_hFigureSym;
		// ArrayList.clone is shallow, so the snapshot list holds the same animation objects.
		DocSyncInfo.m_PageAnimList = (ArrayList<WPageAnimObj>)m_PageAnimList.clone();
    	syncToNet(DocSyncInfo, true);
	}
	
	// 同步到网络
	public int syncToNet(WDocSyncInfo DocSyncInfo, boolean bSend) {
		try {
			// Received snapshot: rejected with 1000 when the page is out of range or the animation
			// list is missing.
			if (!bSend) { // 恢复
				if (DocSyncInfo.m_iCurrPage > m_wlPages.size() || DocSyncInfo.m_iCurrPage < 1
						|| DocSyncInfo.m_PageAnimList == null) {
					return 1000;
				}
				m_iLastNetCurrentPage = DocSyncInfo.m_iCurrPage;	// 上一次网络同步过来的当前页
				
				// Computed before the ratio is overwritten, so the view is told only about a real
				// change.
				boolean bModifyShowRatio = (m_wShowRatio != DocSyncInfo.m_wShowRatio);
				m_wShowRatio = DocSyncInfo.m_wShowRatio;	// 文档显示比例
				m_wLastNetShowRatio = DocSyncInfo.m_wShowRatio;
				m_iCurrPage = DocSyncInfo.m_iCurrPage;
				
				m_hFigureSym.clone(DocSyncInfo.m_hFigureSym);
				
				// 恢复页面动画
				m_PageAnimList.clear();
				// The incoming list object itself is adopted, replacing the cleared one.
				m_PageAnimList = DocSyncInfo.m_PageAnimList;
						
				// 获取页面对象
				WPageObj pPage = m_wlPages.get(DocSyncInfo.m_iCurrPage-1);
				if (pPage == null) {
					return 1000;
				}
		
				if (m_pDocView != null)   {
					int iPageNo = DocSyncInfo.m_iCurrPage;
					// Always scrolls the view for a restored snapshot.
					m_pDocView.onViewPage(this, iPageNo, !bSend, false, m_iOldCurrPage, true);
					m_iOldCurrPage = m_iCurrPage;
					
					if (bModifyShowRatio) {
						m_pDocView.onModifyShowRatio(this);
					}
				}
	    		if (m_pCallback != null)   {
	    			m_pCallback.onDocViewPage(this, DocSyncInfo.m_iCurrPage, pPage.wBackImg.m_wgFileID.toString(), false);
	    		}
			} else if (bSend && m_pNetObjClient != null) {	// 通知
				ByteArrayOutputStream streamObj = new ByteArrayOutputStream();
		        VPByteStreamImpl vpstream = new VPByteStreamImpl(streamObj);  
		        vpstream.writeVPGuid(this.m_wgObjID);
		        vpstream.writeVPString("SyncToNet");
		        // 参数1
		        vpstream.writeVPString("WDocSyncInfo");
		        // The whole WDocSyncInfo is written with writeObj under its class-name tag, which
		        // CREATE_OBJECT on the receiver maps back to a WDocSyncInfo.
		        vpstream.writeObj(DocSyncInfo);
		        byte[] bData= streamObj.toByteArray();
		        if (m_pNetObjClient != null)
		        	m_pNetObjClient.callFunction(bData, false);
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}
	
	public boolean isImageFailed(String ImgID) {
		// Null or empty IDs count as not failed; otherwise a record in either the local or the
		// network map marks the image failed.
		if (ImgID == null || ImgID.isEmpty() || (!m_LocalFailedImgIDMap.containsKey(ImgID) && !m_FailedImgMap.containsKey(ImgID))) {
			// 没有失败信息
			return false;
		}
		return true;
	}	
	
	public int addFailedImg(WFailedImgOpt pFailedImgOpt, boolean bSend) {
		try {
			for (int i = 0; i < pFailedImgOpt.m_ImgList.size(); ++i) {
				WFailedImgInfo pFailedImgInfo = (WFailedImgInfo)pFailedImgOpt.m_ImgList.get(i);
				// The first record for an image is kept and later duplicates do not replace it.
				if (m_FailedImgMap.get(pFailedImgInfo.m_wgFailedImgID.toString()) == null) {
					m_FailedImgMap.put(pFailedImgInfo.m_wgFailedImgID.toString(), pFailedImgInfo);
				}
				
				int[] pPageNo = new int[1];
				// An active view is told about the page holding the image; a match on the global
				// page reports page 0.
				if (getPageByImgID(pFailedImgInfo.m_wgFailedImgID.toString(), pPageNo) != null) {
					if(m_pDocView != null && m_pDocView.isActiveView(this)) {
						int iPageNo = pPageNo[0];
						// 通知页面状态更改
						m_pDocView.onPageStatus(this, iPageNo);
					}
				}
			}
		} catch (Exception e)  {
			return 0;
		}
		return 0;
	}
	
	// 根据图片id获取页面
	public WPageObj getPageByImgID(String strImgID, int[] pPageNo) {
		// 取背景图片ID
		WGuid ImgID = new WGuid();
		
		// A pen image ID is first translated to its page's background image ID, so pens resolve to
		// their page.
		String strPenPageID = getPenImgPageID(strImgID);
		if (strPenPageID.isEmpty()) {
			ImgID.fromStr(strImgID);
		}
		else {
			ImgID.fromStr(strPenPageID);
		}
		// 处理图片ID未设置的情况
		if (!ImgID.isSet() && m_wlPages.size() == 1) {
			WPageObj pPage = (WPageObj)m_wlPages.get(0);
			if (pPage.wBackImg.m_wgFileID.equals(ImgID)) {
				pPageNo[0] = 0;
				return pPage;
			}
		}
		
		// The global page is checked before the page list and reported as page 0.
		if (m_GlobalPageObj.wBackImg.m_wgFileID.equals(ImgID)) {
			pPageNo[0] = 0;
			return m_GlobalPageObj;
		}
		
		// 查找背景图片页面
		for (int i = 0; i < m_wlPages.size(); ++i) {
			WPageObj pPage = (WPageObj)m_wlPages.get(i);
			if (pPage != null && pPage.wBackImg.m_wgFileID.equals(ImgID)) {
				// List pages are reported 1-based.
				pPageNo[0] = i+1;
				return pPage;
			}
		}
		return null;
	}
	
	public int deleteFailedImg(WFailedImgOpt pFailedImgOpt, boolean bSend) {
		try {
			for (int i = 0; i < pFailedImgOpt.m_ImgList.size(); ++i)	{
				WFailedImgInfo pFailedImgInfo = (WFailedImgInfo)pFailedImgOpt.m_ImgList.get(i);
				// Records are removed by GUID string; IDs with no record are skipped without
				// error.
				if (m_FailedImgMap.get(pFailedImgInfo.m_wgFailedImgID.toString()) != null) {
					m_FailedImgMap.remove(pFailedImgInfo.m_wgFailedImgID.toString());
				}
				
				int[] pPageNo = new int[1];
				WPageObj ptmpWPageObj = getPageByImgID(pFailedImgInfo.m_wgFailedImgID.toString(), pPageNo);
				// When the page also reports a local failure for this document, the local record
				// for the image is cleared.
				if (ptmpWPageObj != null && ptmpWPageObj.isImageLocalFailed(this)) {
					modifyLocalPageStatus(pFailedImgInfo.m_wgFailedImgID.toString(), false);
				}
				
				// The active view is told about the page even if no record was removed.
				if (ptmpWPageObj != null) {
					if(m_pDocView != null && m_pDocView.isActiveView(this)) {
						int iPageNo = pPageNo[0];
						// 通知页面状态更改
						m_pDocView.onPageStatus(this, iPageNo);
					}
				}
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}
	
	private void modifyLocalPageStatus(String strImgID, boolean bLocalFailed) {
		int[] iPageNo = new int[1];
		// Images that resolve to no page leave the local map untouched.
		WPageObj pPage = getPageByImgID(strImgID, iPageNo);
		if (pPage == null) {
			return;
		}
		if (bLocalFailed) {
			m_LocalFailedImgIDMap.put(strImgID, strImgID);
		}
		else {
			m_LocalFailedImgIDMap.remove(strImgID);
		}
		if (m_pDocView != null && m_pDocView.isActiveView(this)) {
			// nPageNo plus one is passed as the page number.
			int ipno = pPage.nPageNo;
			m_pDocView.onPageStatus(this, ipno+1);
		}
	}
	
	
	// 设置自由导航
	public int setFreeNavigate(boolean bOpen, boolean bSend) {
		try	{
			// Only stored and shown; this method writes no network record.
			m_bAttendeeNavigate = bOpen;
			if (m_pDocView != null && m_pDocView.isActiveView(this))	{
				m_pDocView.onModifyAttendeeNavigate(this);
			}
		}
		catch (Exception e) {
			return 0;
		}
		
		return 0;
	}
	
	
	public static ArchiveObj CREATE_OBJECT(String strObjIDDesc, boolean [] bNewDataFormat) {
		// Two steps: wire class names are first mapped to internal IDs, where names ending in 2
		// and CDxfRectObject set the new-format flag and the plain names do not; the internal ID
		// then picks the class, e.g. CLineObject2 gives a LineObject with the flag true, and
		// CLineObject gives the same class with the flag false.
		String strSrcObjID = strObjIDDesc;
		String strObjID = new String();
		boolean bTempNewDataFormat = false;
		if (strObjIDDesc.equalsIgnoreCase("CBrushObject")) {
			strObjID = "CBrushObj";
		}else if (strObjIDDesc.equalsIgnoreCase("CCircleObject")) {
			strObjID = "CCircleObj";
		}else if (strObjIDDesc.equalsIgnoreCase("CCrossObject")) {
			strObjID = "CCrossObj";
		} else if (strObjIDDesc.equalsIgnoreCase("CLineObject")) {
			strObjID = "CLineObj";
		}else if (strObjIDDesc.equalsIgnoreCase("CRectObject")) {
			strObjID = "CRectObj";
		}else if (strObjIDDesc.equalsIgnoreCase("CSingleArrowObject")) {
			strObjID = "CArrowObj";
		}else if (strObjIDDesc.equalsIgnoreCase("CTickObject")) {
			strObjID = "CTickObj";
		}else if (strObjIDDesc.equalsIgnoreCase("CTextObject")) {
			strObjID = "CTextObj";
		}else if (strObjIDDesc.equalsIgnoreCase("CITextObject")) {
			strObjID = "CITextObj";
		}else if (strObjIDDesc.equalsIgnoreCase("CBrushObject2")) {
			strObjID = "CBrushObj";
			bTempNewDataFormat = true;
		} else if (strObjIDDesc.equalsIgnoreCase("CCircleObject2")) {
			strObjID = "CCircleObj";
			bTempNewDataFormat = true;
		} else if (strObjIDDesc.equalsIgnoreCase("CCrossObject2")) {
			strObjID = "CCrossObj";
			bTempNewDataFormat = true;
		} else if (strObjIDDesc.equalsIgnoreCase("CLineObject2")) {
			strObjID = "CLineObj";
			bTempNewDataFormat = true;
		} else if (strObjIDDesc.equalsIgnoreCase("CRectObject2")) {
			strObjID = "CRectObj";
			bTempNewDataFormat = true;
		} else if (strObjIDDesc.equalsIgnoreCase("CSingleArrowObject2")) {
			strObjID = "CArrowObj";
			bTempNewDataFormat = true;
		} else if (strObjIDDesc.equalsIgnoreCase("CTickObject2")) {
			strObjID = "CTickObj";
			bTempNewDataFormat = true;
		} else if (strObjIDDesc.equalsIgnoreCase("CTextObject2")) {
			strObjID = "CTextObj";
			bTempNewDataFormat = true;
		}	else if (strObjIDDesc.equalsIgnoreCase("CITextObject2")) {
			strObjID = "CITextObj";
			bTempNewDataFormat = true;
		} else if (strObjIDDesc.equalsIgnoreCase("CDxfRectObject")) {
			strObjID = "CDxfRectObj";
			bTempNewDataFormat = true;
		} else if (strObjIDDesc.equalsIgnoreCase("WPageObj")) {
			// WPageObj maps to WPageObj2 with the flag left false, so parseProperty reads pages
			// through decodeOldData.
			strObjID = "WPageObj2";
		}
		
		// 未映射的类名直接使用，按新格式解码
		if (strObjID.isEmpty()) {
			strObjID = strSrcObjID;
			bTempNewDataFormat = true;
		}
		
		ArchiveObj object = null;
		// The later branches from CBackGridObj on test the original name; those names are not
		// mapped in step one, so it equals strObjID there.
		if (strObjID.equalsIgnoreCase("CArrowObj")) {
			object = new ArrowObject();
		} 	else if (strObjID.equalsIgnoreCase("CBrushObj")) {
			object = new BrushObject();
		} else if (strObjID.equalsIgnoreCase("CCircleObj")) {
			object = new CircleObject();
		} else if (strObjID.equalsIgnoreCase("CCrossObj")) {
			object = new CrossObject();
		} else if (strObjID.equalsIgnoreCase("CDxfRectObj")) {
			object = new DxfRectObject("");
		} else if (strObjID.equalsIgnoreCase("CImgObj")) {
			object = new ImgObj();
		} else if (strObjID.equalsIgnoreCase("CLineObj")) {
			object = new LineObject();
		} else if (strObjID.equalsIgnoreCase("CRectObj")) {
			object = new RectObject();
		} else if (strObjID.equalsIgnoreCase("CTextObj")) {
			object = new TextObject("");
		} else if (strObjID.equalsIgnoreCase("CITextObj")) {
			object = new ITextObject("");
		}	else if (strObjID.equalsIgnoreCase("CTickObj")) {
			object = new TickObject();
		} else if (strObjID.equalsIgnoreCase("WPageObj2")) {
			object = new WPageObj();
		} else if (strObjIDDesc.equalsIgnoreCase("CBackGridObj")) {
			object = new backgroud(0);
		} else if (strObjIDDesc.equalsIgnoreCase("WDocSyncInfo")) {
			object = new WDocSyncInfo();
		} else if (strObjIDDesc.equalsIgnoreCase("WFailedImgOpt")) {
			object = new WFailedImgOpt();
		} else if (strObjIDDesc.equalsIgnoreCase("CSLineObj")) {
			object = new SLineObj();
		} else if (strObjIDDesc.equalsIgnoreCase("CSmartObj")) {
			object = new SmartObj();
		} else if (strObjIDDesc.equalsIgnoreCase("WPenObjList")) {
			object = new WPenObjList();
		} else if (strObjIDDesc.equalsIgnoreCase("CPenObj")) {
			// CPenObj yields an EmptyPenObj read in the new format; a name matched by no branch
			// returns null with the flag true.
			object = new EmptyPenObj();
			bTempNewDataFormat = true;
		}
		
		// The out flag tells callers whether to call decode or decodeOldData.
		bNewDataFormat[0] = bTempNewDataFormat;
		
		return object;
	}
	
	
	// 是否是文档对象
	public boolean isDoc() {
		return (m_bWhiteBoard == 0);
	}
	
	public WPageAnimObj getPageAnim(int iPageNum) {
		// Same bounds rules as getCurrentPageAnim, for any page number.
		if (m_PageAnimList.size() == 0)
			return null;
		if (iPageNum > m_PageAnimList.size() || iPageNum < 1)
			return null;
		return m_PageAnimList.get(iPageNum-1);
	}
	
	// 分析属性
	@Override
	public Object parseProperty(String strClassName, VPByteStream vpstream) {		
		// 解析基类属性
		Object objBase = super.parseProperty(strClassName, vpstream);
		// Base class types are tried first; only when the base returns null are document-specific
		// classes built.
		if (objBase != null)
			return objBase;
		
		try {
			boolean bNewDataFormat[] = new boolean[1];
			ArchiveObj obj = CREATE_OBJECT(strClassName, bNewDataFormat);
		
		    if (obj != null) {
				// The flag from CREATE_OBJECT chooses between the new and the old data reader.
				if (bNewDataFormat[0]) {
					obj.decode(vpstream);
				} else {
					obj.decodeOldData(vpstream);
				}
		    	
		        return obj;
		    }
		} catch (IOException  e) {
			
		}
		// Also reached for unknown class names and after an IOException while reading, which is
		// swallowed.
		return null;
	}
	
	@Override
	public void recycle() {
		 //通知对象将自己回收
		for (int i = 0; i < m_wlPages.size(); ++i) { 
			// Pages are recycled in list order; null entries are skipped.
			WPageObj pCurPageObj = m_wlPages.get(i);
			if (null != pCurPageObj) {
				// 回收页面中的对象
				pCurPageObj.recycle();
			}
		}
	}
	
	@Override
	public void decodeOldData(VPByteStream vpstream) throws IOException {
		
	}
	
	@Override
	public String getNetClassName() {
		// This name is what the net object layer sees for the class, as opposed to the Java class
		// name.
		return "CRemoteDocument";
	}
}
