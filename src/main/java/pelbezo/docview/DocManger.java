/*
 * Coordinates the shared document area of a meeting: it tracks which remote document is shown,
 * switches, attaches and closes documents, and sends the active document and view state through
 * SyncMgr window statuses. It also keeps a map of cloud files keyed by their storage ID, and
 * drives a request/response exchange with the server that converts those files into shared
 * documents. Server replies arrive as PDUs on a Handler and update that map and the opening-count
 * badge. setAct must run before any method that reaches the activity or the view, startInital
 * installs the network object client for a session, and leaveMeeting resets everything for the
 * next meeting.
 */
package pelbezo.docview;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

import pelbezo.common.TfxStr;
import pelbezo.common.VPLog;
import pelbezo.common.VPObservable;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.DocOpenFileController;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.ServerDocConvertOperatorPDU;
import pelbezo.mtmgr.PDU.ServerDocConvertOperatorResPDU;
import pelbezo.mtmgr.PDU.ServerDocQueryStatusPDU;
import pelbezo.mtmgr.PDU.ServerDocQueryStatusResPDU;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.NetObjClientImpl;

/**
 * Singleton that also receives window-status changes, because the constructor registers it with
 * SyncMgr.
 */
public class DocManger implements SyncMgr.IWindowSync {
	
	// 白板名字索引
	private int iNameIndex=0;
	
	// 上次打开文档的时间，用于防抖动
	private int m_lastOpenDocTickcount = 0;
	
	// whether has received all doc frames.
	private boolean m_bDocFrameReceived = false;
	/**
	 * Observable used to broadcast events such as "onDocNumChange" to UI observers; it is created
	 * in the constructor.
	 */
	private VPObservable m_DocOperationObservable = null;
	/**
	 * Receives both server document PDU replies; it is created once in the constructor and
	 * registered with the room sink for both message codes.
	 */
	public Handler m_ReceivePDUHandler;
	/**
	 * Upper bound on open tabs, checked by addWhiteBoard before a new whiteboard is created.
	 */
	public static int MAX_DOC_COUNT=10;	
	
	/**
	 * Cloud files keyed by their storage (DB) ID; entries are added or replaced by the update
	 * methods and cleared only in leaveMeeting.
	 */
	private Map<String, DocOpenFileInfo> m_allCloudDocFileInfoMap = new HashMap<String, DocManger.DocOpenFileInfo>();
	public DocOpenFileController.NotifyChangeListener	m_listenerCloudDocOpenFileController = null;

    public static final String VALUE_DocType_UNKNOWN = "DocType_UNKNOWN", VALUE_DocType_PIC = "DocType_PIC",
		VALUE_DocType_PPT = "DocType_PPT", VALUE_DocType_WORD = "DocType_WORD", VALUE_DocType_PDF = "DocType_PDF",
		VALUE_DocType_EXCEL = "DocType_EXCEL", VALUE_DocType_UND = "DocType_UND";
		
	/**
	 * Created-by IDs of converted documents carry DOCCONVERT_WEBID in their top four bits and the
	 * storage ID in the lower 60 bits, as encoded in findDocIDFromDBID and decoded in
	 * checkUpdateDocOpenFileGUID.
	 */
	public static final long DOCCONVERT_WEBID_MASK = 0xf000000000000000L;
	public static final long DOCCONVERT_WEBID = 0x4000000000000000L;
	public static final long DOCCONVERT_DBID_MASK = 0xfffffffffffffffL; // 文档入库ID的掩码
	public static final int DOCCONVERT_USERID = -16;
 
	/**
	 * Built eagerly when the class loads, so the constructor's Handler and SyncMgr registration
	 * run at that point.
	 */
	private static DocManger _instance = new DocManger();

	private IMainActivity m_Act;

	private VPDocView m_DocView = null;

	private INetObjClient m_pNetObjClient = NetObjClientImpl.getInstance();
	
    /**
     * False until the first onLoginOK, which lets later logins tell DocComm they are reconnects;
     * leaveMeeting sets it back to false.
     */
    private boolean m_bIsReconnect = false;

	public static DocManger getInstance() {
		return _instance;
	}

	public DocManger() {
		m_DocOperationObservable = new VPObservable();

		// The PDU handler must exist before anything can deliver conversion replies, so it is set
		// up during construction.
		registerPDUReceiver();
        SyncMgr.getInstance().registerWindowSync(this);
	}
    
	private void registerPDUReceiver() {
		// The no-argument Handler constructor binds to the Looper of the constructing thread, so
		// replies are handled on whichever thread first loaded this class.
		m_ReceivePDUHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ByteBuffer buf = (ByteBuffer) msg.obj;
				
				switch(msg.what) {
				case -32174: // 文档转换操作的回应
					onServerDocConvertOperatorResMessage(buf);
					break;
				case -32172: // 文档状态查询的回应
					onServerDocQueryStatusResMessage(buf);
					break;
				}
			}
		};
		
		// Both codes point to the same handler, which then dispatches on msg.what.
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32174, m_ReceivePDUHandler);
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32172, m_ReceivePDUHandler);
	}
	
	public void addDocOperationObserver(Observer observer) {
		m_DocOperationObservable.addObserver(observer);
	}
	
	public void deleteDocOperationObserver(Observer observer) {
		m_DocOperationObservable.deleteObserver(observer);
	}
	
	/**
	 * setChanged is required first; without it java.util.Observable delivers nothing to observers.
	 */
	public void notifyVPObservable(VPObservable.VPEvent data) {
		m_DocOperationObservable.setChanged();
		m_DocOperationObservable.notifyObservers(data);
	}
	
	public void setAct(IMainActivity act) {
		this.m_Act = act;
		// The view is cached here, so every method that checks m_DocView for null does nothing to
		// the view until this has run.
		this.m_DocView = act.getDocViewController().getDocView();
		VPLog.logI("setAct m_DocView=%d", m_DocView != null ? m_DocView.hashCode() : 0);
	}

	public void startInital(INetObjClient pclient) {
		VPLog.logI("StartInital");
		
		// A new session starts with no frames received and no document activated yet, so the first
		// attach of each document activates it again.
		this.m_bDocFrameReceived = false;
		this.m_attached_frame_list.clear();
		this.m_pNetObjClient = pclient;
		// Clears any record reader left over from an earlier session on the client.
		this.m_pNetObjClient.setWrfRecordReader(null);
		
		DocComm.getInstance().startInital(pclient);
	}
	
    /**
     * Resets all per-meeting state: the whiteboard name counter, the debounce time, the reconnect
     * flag, the cloud-file map and the attached set, then drops all network objects before DocComm
     * and the view release their own data.
     */
    public void leaveMeeting() {
    	this.iNameIndex = 0;
    	this.m_lastOpenDocTickcount = 0;
        this.m_bIsReconnect = false;
		
        this.m_bDocFrameReceived = false;
    	this.m_allCloudDocFileInfoMap.clear();
    	this.m_attached_frame_list.clear();
		closeAllDocs();
        
        DocComm.getInstance().leaveMeeting();
        
		VPDocView docView = m_DocView;
		if(docView != null){
			docView.clearMemory();
		}
    }
	
    /// <summary>
    /// 关闭所有文档
    /// </summary>
    public void closeAllDocs() {
    	// 如果m_pNetObjClient不为空，则清除所有文档
		if(m_pNetObjClient != null){
			// Removes every network document object; callers must clear their own tab and view
			// state separately.
			m_pNetObjClient.cleanAllObjs();
		}
    }
	
	/// <summary>
	/// 与房间连接成功
	/// </summary>
	public void onLoginOK() 
	{
		VPLog.logI("onLoginOK");
		
		this.m_bDocFrameReceived = false;
		
		// The flag is read before it is set, so the first login after construction or leaveMeeting
		// passes false and each later login passes true.
		boolean isReconnect = this.m_bIsReconnect;
		if (!this.m_bIsReconnect) {
            this.m_bIsReconnect = true;
        }
		
		// The view and all network objects are cleared before DocComm restarts, so documents are
		// rebuilt from the room rather than left over from the old connection.
		if(m_DocView != null){
			m_DocView.setActiveView(null);
			m_DocView.invalidate();
		}
		
		if(m_pNetObjClient != null){
			m_pNetObjClient.cleanAllObjs();
		}
		
		DocComm.getInstance().onLoginOK(isReconnect);

    	// Only teacher pad or phone modes, with document opening enabled and a document server URL
    	// set, ask the server for the state of pending cloud conversions.
    	if((iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode())
    			&& IPDU.canOpenDoc()
    			&& !GlobalSetting.getInstance().m_strDocURL.isEmpty()) {
    		queryServerDocStatus();
    	}
	}

    /// 得到网络对象
    public INetObjClient getNetObjClient()
    {
        return m_pNetObjClient;
    }

    /// 根据文档ID激活对应的文档视图，并同步给其它人
    /// <param name="strDocID">文档ID（为null时清空当前视图）</param>
    public void setActiveViewByDocID(String strDocID)
    {
        // A null ID clears the view and still syncs, so other participants see an empty document
        // area.
        if (strDocID == null) {
            VPLog.logW("- SetActiveViewByDocID error doc. strDocID == null");
            if (m_DocView != null) {
            	m_DocView.setActiveView(null);
            	m_DocView.invalidate();
            }
            syncDocViewSend();
            return;
        }
        
        // 取出文档
        RemoteDocument remoteDoc = (RemoteDocument)m_pNetObjClient.getNetObj(strDocID);
        // When the ID no longer names an object, the last document in the client's order is shown
        // instead of leaving a stale view.
        if (remoteDoc == null) {
            VPLog.logW("- SetActiveViewByDocID error doc. doc_id=%s", strDocID);
            switchToLastDoc();
            syncDocViewSend();
            return;
        }

        VPLog.log("- SetActiveViewByDocID. doc_id=%s", strDocID);
        // 激活当前
       	m_Act.getDocViewController().docSwitchToTab(strDocID);
        if (m_DocView != null) {
        	m_DocView.setActiveView(remoteDoc);
        	m_DocView.invalidate();
        }
        
        syncDocViewSend();
    }

    /// <summary>
    /// 获得文档数目
    /// </summary>
    /// <returns>文档数目</returns>
    public int getDocCount() {
    	if(m_pNetObjClient == null)
    		return 0;
    		
        return m_pNetObjClient.getDocCount();
    }

    /// <summary>
	/// 切换到下一个文档
	/// </summary>
	public void switchToNextDoc(boolean bShowTips)
	{
	    // With exactly one document only a tip is shown; with none the code still asks the client
	    // for a next ID starting from the empty string.
	    int docCount = this.getDocCount();
	    if (docCount == 1)
	    {
	    	iMeetingApp.getInstance().showAppTips("当前只有一个文档，无需切换");
	        return;
	    }
	
	    String docIDNew = "";
	    RemoteDocument currDoc = DocManger.getInstance().getActiveDoc();
	    if (currDoc != null) {
	        // The client works out the next ID from the current document's class ID, or from an
	        // empty ID when nothing is active.
	        docIDNew = m_pNetObjClient.getNextDocID(currDoc.getNetClassID().toString());
	    } else {
	        docIDNew = m_pNetObjClient.getNextDocID("");
	    }
	
	    if (docIDNew != null && !docIDNew.isEmpty()) {
	        setActiveViewByDocID(docIDNew);
	        
	    	// The active document is read again after switching, so the tip names the document
	    	// that is actually shown.
	    	currDoc = DocManger.getInstance().getActiveDoc();
	    	if (currDoc != null && bShowTips) {
	    		String str = String.format("切换到《%s》", currDoc.getDocumentName());
	    		iMeetingApp.getInstance().showAppTips(str);    
	    	}
	    }
	}
	
	/// <summary>
	/// 同步当前文档到网络
	/// </summary>
	public void syncDocViewSend() {
		// Only a user with sync privilege broadcasts view state; everyone else only follows.
		if(!PrivilegeMgr.getInstance().hasPrivilegeToSync())
			return;
		
        RemoteDocument remoteDoc = DocManger.getInstance().getActiveDoc();
        String netClassID = remoteDoc != null ? remoteDoc.getNetClassID().toString() : "";
        
        boolean bVideoMode = iMeetingApp.getInstance().getIMainActivity() != null ? iMeetingApp.getInstance().getIMainActivity().isUIInVideoMode() : false;
        if(!bVideoMode)
        {
            // The D-FBAR status is sent only outside video mode, with a fixed status value.
            SyncMgr.getInstance().setWindowStatus("D-FBAR", 0x8068);
        }
        
        // The document ID goes out as the added parameter of D-DOC; onSetWindowStatus on the
        // receiving side reads it back with getWindowAddParam.
        if (!netClassID.isEmpty())
            SyncMgr.getInstance().setWindowStatusEx("D-DOC", 0, netClassID); // 用命令带参数的方式来同步
        
        if (remoteDoc != null) {
            // Window status only names the document; the document then sends its own view state.
            remoteDoc.syncToNet();
        }
	}
	
	/// <summary>
	/// 从网络同步当前文档
	/// </summary>
	public void syncFromNet() {
		
	}

	/// <summary>
	/// 从网络同步last文档
	/// </summary>
	public void syncToLastDocFromNet() {
	    boolean[] bstatus = new boolean[1];
	    // bstatus[0] reports whether a D-DOC status exists; only then is it replayed as if it had
	    // just been set.
	    int nStatus = SyncMgr.getInstance().getWindowStatus("D-DOC", bstatus);
	    if (bstatus[0])
	    {
	        SyncMgr.getInstance().fireOnSetWindowStatus("D-DOC", nStatus);
	    }

        getInstance().syncFromNet();
	}

	// 已经附加过的文档ID
	private Set<String> m_attached_frame_list = new HashSet<>();

	/// <summary>
	/// 把文档附加到视图和标签页上
	/// </summary>
	/// <param name="doc">文档对象</param>
	public void attachView(RemoteDocument doc) {
		// A null document is ignored without touching the view or sending sync.
		if (doc == null)
			return;

		if (doc.isDoc()) {
			// A document converted from a cloud file refreshes that file's GUID so the open-file
			// list can match it to the tab.
			checkUpdateDocOpenFileGUID(doc.m_uCreateID);
		}

		if (m_DocView != null)
			doc.setView(m_DocView);

        // Only a return of 1 from docAttachToTab enters the activation logic; the
        // enlarge-animation flag is raised only for the duration of this block.
        int iRet = m_Act.getDocViewController().docAttachToTab(doc);
        if (iRet == 1) {
        	m_Act.getDocViewController().m_bNeedsEnlargeDocAnimation  = true;
        	if (m_DocView != null) {
        		String classId = doc.getNetClassID().toString();
        		// The first attach of a class ID makes it the active view; the set stops repeated
        		// attaches of the same document from stealing focus.
        		if(!m_attached_frame_list.contains(classId)) {
        			m_attached_frame_list.add(classId);
        			
                	m_DocView.setActiveView(doc);
                	m_DocView.invalidate();
                
                	// Attendees without sync privilege catch up with the shared page once, on the
                	// first attach, by replaying the stored D-DOC status.
                	if (UserMgr.getInstance().isAttendee() && !PrivilegeMgr.getInstance().hasPrivilegeToSync()) {
                		// 无同步权限的参会者在文档第一次附加时，才去同步页面
                		syncToLastDocFromNet();
                	}
        		} else {
        			// On a repeat attach the view is refreshed only when this document is already
        			// active or nothing is active, for example an empty view after reconnect.
        			String activeClassId = "";
                	if (m_DocView.getCurDoc() != null)
                		activeClassId = m_DocView.getCurDoc().getNetClassID().toString();
                	
        			if( (!classId.isEmpty() && classId.compareTo(activeClassId) == 0) ||
        					activeClassId.isEmpty() ) {
                    	m_DocView.setActiveView(doc);
                    	m_DocView.invalidate();
        			}
        		}
        	}

        	m_Act.getDocViewController().m_bNeedsEnlargeDocAnimation = false;
        }
        
        // Before all frames arrive, attaching does not broadcast, so partial loading does not
        // overwrite other participants' state.
        if (m_bDocFrameReceived) {
        	syncDocViewSend();
        }
	}

	/// <summary>
	/// 获得当前文档
	/// </summary>
	/// <returns>当前文档对象</returns>
	public RemoteDocument getActiveDoc()
	{
		// Answers null when the view is not set yet.
		if(m_DocView != null)
			return m_DocView.getCurDoc();
		return null;
	}

	/// <summary>
	/// 是不是能够做上一页动作
	/// </summary>
	/// <returns></returns>
	public boolean canDoPreAction()
	{
		if(m_DocView != null)
			return m_DocView.canDoPreAction();
		return false;
	}

	/// <summary>
	/// 是不是能够做下一页动作
	/// </summary>
	/// <returns></returns>
	public boolean canDoNextAction()
	{
		if(m_DocView != null)
			return m_DocView.canDoNextAction();
		return false;
	}


    /// 当前用户能否关闭选中的文档
    /// <param name="doc_id">文档的id</param>
	/// <returns>ture：可以删除，false：不可以删除</returns>
	public boolean canCloseDoc(String doc_id) {
		// Closing is allowed for a manager, or when the document's creator ID equals this user's
		// web user ID.
		boolean daFlag = false;
        RemoteDocument remoteDoc = (RemoteDocument)m_pNetObjClient.getNetObj(doc_id);
        // An unknown ID yields false rather than an error.
        if(remoteDoc == null) 
        	return false;
 
        // 当前文档由自己所开，或者自己是主持人
        if (UserMgr.getInstance().isManager() || (remoteDoc.m_uCreateID == MeetingMgr.getInstance().myWebUserID()) )
        	daFlag = true;
        
        return daFlag;
	}
	
	/// <summary>
	/// 根据id关闭文档，需要同步给其它人
	/// </summary>
	/// <param name="doc_id">文档的id</param>
	public void closeDoc(String doc_id) {
		
        RemoteDocument remoteDoc = (RemoteDocument)m_pNetObjClient.getNetObj(doc_id);
        if(remoteDoc == null) {
            VPLog.logE("- CloseDoc error doc. doc_id=%s",doc_id);
            return;
        }

        // The lookup is repeated in canCloseDoc; the explicit null check above exists to log the
        // bad ID before the permission check.
        if(!canCloseDoc(doc_id)) {
        	m_Act.showAppTips("当前用户不能关闭选择的文档！");
        	return;
        }
        
        // Goes through the full close with netDelete set to true, so the object is also dropped
        // from the network client.
        closeDoc(remoteDoc, true);
	}
	
	/// <summary>
	/// 关闭当前打开的文档，需要同步给其它人
	/// </summary>
	public void closeActiveDoc() {
		RemoteDocument activeDoc = DocManger.getInstance().getActiveDoc();
		if(activeDoc != null){
			// A document opened from the cloud also gets a cancel request for its conversion,
			// without closing again, since the close follows next.
			DocOpenFileInfo docOpenFileInfo = DocManger.getInstance().getDocOpenFileInfoByGuid(activeDoc.getNetClassID().toString());
			if (docOpenFileInfo != null) {
				DocManger.getInstance().cancelOpenDocFileFromCloud(docOpenFileInfo.m_strDocDBID,false);
				VPLog.logI("closeActiveDoc doc_dbid=%s",docOpenFileInfo.m_strDocDBID);
			}
			
			DocManger.getInstance().closeDoc(activeDoc.getNetClassID().toString());
			
		}
		// Sync is sent even when nothing was active.
		syncDocViewSend();
	}
	
	/// <summary>
	/// 关闭文档
	/// </summary>
	public void closeDoc(RemoteDocument remoteDoc, boolean netDelete)
	{
	    if(remoteDoc == null)
	        return;

	    // Closing first clears local state: DocComm's image records, the attached-ID entry (so a
	    // later reattach activates it again), and the tab.
	    VPLog.logI("- DocManger::CloseDoc() 关闭<<%s>> doc_id=%s 总页数(%d) bNetDelete=%b",
	    		remoteDoc.getDocumentName(), remoteDoc.getNetClassID().toString(), remoteDoc.getPageCount(), netDelete);
		
		// 清除这个文档关联的图片记录
		DocComm.getInstance().clearImgList(remoteDoc);

		// reset the active view flag
        this.m_attached_frame_list.remove(remoteDoc.getNetClassID().toString());
		m_Act.getDocViewController().docClose(remoteDoc);
		
		if(m_DocView != null) {
			m_DocView.invalidate();
			m_DocView.cleanForegroundView();
		}

	    if(netDelete) {
	    	// With netDelete the object is still present during these checks, so "one or fewer"
	    	// means no document will remain; the drop happens afterwards.
	    	if(getActiveDoc() == remoteDoc) {
	    		switchToPreDoc(true);
	    	} else if(getDocCount() <= 1) {				// 最多只剩一个文档时清空显示
	    		setActiveViewByDocID(null);
	    	}
	    	
	    	m_pNetObjClient.dropNetObj(remoteDoc.getNetClassID().toString());
	    	syncDocViewSend();
	    } else {
	    	// Without netDelete the object is not dropped here, so only a count below one clears
	    	// the view.
	    	if(getActiveDoc() == remoteDoc) {
	    		switchToPreDoc(false);
	    	} else if(getDocCount() < 1) {				// 没有文档时清空显示
	    		setActiveViewByDocID(null);
	    	}
	    	
	    	syncDocViewSend();
	    }
	}

	 
	// 后台刷新显示对应doc的当前页面
	public void bkImgRefreshByID(String strNetClassID)
	{
		// Takes an ID that may refer to a pen image page and maps it to its image page and owning
		// document; only when that document is showing that page is the view repainted.
		if(strNetClassID == null || strNetClassID.isEmpty()) 
			return;
		
		String newNetClassID = RemoteDocument.getPenImgPageID(strNetClassID);
		if(newNetClassID != null && !newNetClassID.isEmpty())
			strNetClassID = newNetClassID;
		
	    String imgDocID = RemoteDocument.getImgDocID(strNetClassID);
	    RemoteDocument doc = (RemoteDocument)m_pNetObjClient.getNetObj(imgDocID);
	    if(doc == null)
	    	return; 
	    
	    // Repainting is limited to the active document's current page, so updates to hidden pages
	    // cost nothing.
	    if(m_DocView != null && m_DocView.isActiveView(doc) && doc.isCurrPage(strNetClassID)) {
	    	m_DocView.invalidateWithResetScale();
	    }
	}

	/// <summary>
	/// 根据文档id显示对应文档在滚动条的位置的位置(TV使用)
	/// </summary>
	/// <param name="strDocID">文档id</param>
	/// <param name="i">滚动位置的x值</param>
	/// <param name="j">滚动位置的y值</param> 
	/// <param name="nStatus">窗口状态</param>
	public void setViewPosByDocID(String strDocID, int i, int j, int nStatus) {
		if(m_DocView == null) 
			return;
		// Passed straight to the view, which handles the TV scroll position.
		m_DocView.setViewPosByDocID(strDocID, i, j, nStatus);
	}
	
	// 设置元素位置，并刷新元素旧位置和新位置所在的区域
	public void setElPosByObj(String name, int x, int y) {
		if(m_DocView == null) 
			return;
		
		// Each repaint rectangle is the element position scaled by the page-fit factor plus the
		// view offset and end shift, padded by 12 on each side; with offset 0, position 100, scale
		// 0.5 and end shift 0 it spans 38 to 62.
		Point pt = m_DocView.getOffsetPoint();
		
        // The old position is read before setValue, so the first invalidate clears the element at
        // its old place.
        int oldx = m_DocView.m_ElePos.getiPosX();
        int oldy = m_DocView.m_ElePos.getiPosY();
        m_DocView.m_ElePos.setValue(name, x, y);
		m_DocView.invalidate((int)(pt.x + oldx * m_DocView.m_MoveCtrol.getPageFitScale() - 10.0F + m_DocView.m_MoveCtrol.m_endx - 2.0F)
				, (int)(pt.y + oldy * m_DocView.m_MoveCtrol.getPageFitScale() - 10.0F + m_DocView.m_MoveCtrol.m_endy - 2.0F)
				, (int)(pt.x + oldx * m_DocView.m_MoveCtrol.getPageFitScale() + 10.0F + m_DocView.m_MoveCtrol.m_endx + 2.0F)
				, (int)(pt.y + oldy * m_DocView.m_MoveCtrol.getPageFitScale() + 10.0F + m_DocView.m_MoveCtrol.m_endy + 2.0F));
		
		// Read again after setValue, these are the new coordinates, so the second invalidate draws
		// the element where it now is.
		oldx = m_DocView.m_ElePos.getiPosX();
		oldy = m_DocView.m_ElePos.getiPosY();
		m_DocView.invalidate((int)(pt.x + oldx * m_DocView.m_MoveCtrol.getPageFitScale() - 10.0F + m_DocView.m_MoveCtrol.m_endx - 2.0F)
				, (int)(pt.y + oldy * m_DocView.m_MoveCtrol.getPageFitScale() - 10.0F + m_DocView.m_MoveCtrol.m_endy - 2.0F)
				, (int)(pt.x + oldx * m_DocView.m_MoveCtrol.getPageFitScale() + 10.0F + m_DocView.m_MoveCtrol.m_endx + 2.0F)
				, (int)(pt.y + oldy * m_DocView.m_MoveCtrol.getPageFitScale() + 10.0F + m_DocView.m_MoveCtrol.m_endy + 2.0F));
	}
	
	public void getDocmentIDs(List<String> out_vDocIDs) {
	}

	@Override
	public void onSetWindowStatus(String strTitle, int nStatus) {
        // D-DOC carries the document ID in its added parameter; an empty parameter leaves the view
        // as it is.
        if (strTitle.compareTo("D-DOC") == 0)
        {
        	String strDocID = SyncMgr.getInstance().getWindowAddParam("D-DOC");
        	if(!strDocID.isEmpty()) {
        		setActiveViewByDocID(strDocID);
        	}
        }
        else if(strTitle.compareTo("CPS") == 0)
        {
        	boolean[] bStatus = new boolean[1];
            SyncMgr.getInstance().getWindowStatus("CPS", bStatus);
            String strParam = SyncMgr.getInstance().getWindowAddParam("CPS");
            // CPS carries the element name, x and y as fields 1, 2 and 3 of a colon-separated
            // parameter.
            String strObjectName = TfxStr.tfxGetParm(strParam, ":", 1);

            String strX = TfxStr.tfxGetParm(strParam, ":", 2);
            String strY = TfxStr.tfxGetParm(strParam, ":", 3);

            setElPosByObj(strObjectName, Integer.parseInt(strX), Integer.parseInt(strY));           
        }        
        else if(strTitle.compareTo("D-POS") == 0 && VPUtils.isTVDevice())
        {// for 电视
        	boolean[] bStatus = new boolean[1];
            int nNewStatus = SyncMgr.getInstance().getWindowStatus("D-POS", bStatus);
            String strParam = SyncMgr.getInstance().getWindowAddParam("D-POS");
            String strDocID = TfxStr.tfxGetParm(strParam, ":", 1);
            String strX = TfxStr.tfxGetParm(strParam, ":", 2);
            String strY = TfxStr.tfxGetParm(strParam, ":", 3);

            setViewPosByDocID(strDocID, Integer.parseInt(strX), Integer.parseInt(strY), nNewStatus);           
        }
	}
	
	@Override
	public void onSetMeetingMode(byte bMode) { }

    @Override
    public void onUserPrivilegeChange(int nAuthorID)
    {
        if(m_DocView != null)
        {
            // Lets the view re-evaluate what this user may do after a privilege change.
            m_DocView.onUserPrivilegeChange(nAuthorID);
        }
    }

    @Override
    public void onSyncUserIDChange(int nNewUserID, int nOldUserID) { }

    @Override
    public void onChairManChange(boolean bManager) { }
    
    @Override
    public void onWRFPlayingUserIDChange(int nNewUserID, int nOldUserID)
    {
    	if(m_DocView != null)
        {
            // A change of the recording-playback user re-runs the view's privilege handling with
            // author 0.
            m_DocView.onUserPrivilegeChange(0);
        }
    }

    /// <summary>
    /// 文档图片帧接收完毕（全部帧），虚拟方法，子类可根据需要重载
    /// </summary>
	public void onDocFramesRecvOK() {
		VPLog.logI("m_bDocFrameReceived = true");
		// From this point attachView also broadcasts view state; startInital and onLoginOK set the
		// flag back to false.
		m_bDocFrameReceived = true;
		MeetingMgr.getInstance().syncDataViewFromNet(null);
	}

    /// <summary>
    /// 文档刷新，虚拟方法，子类可根据需要重载
    /// </summary>
	public void onDocRefresh(RemoteDocument doc, boolean bNew) { }

	
	/******************* 云文档服务器的文档 *************************/
	
	// 打开Cloud文档
	public void openDocFile() {
		// Refuses early when opening is disabled or no document server URL is configured.
		if (!IPDU.canOpenDoc() || GlobalSetting.getInstance().m_strDocURL.isEmpty()) {
			iMeetingApp.getInstance().dialogBox("抱歉，当前课堂不支持打开文档");
			return;
		}

		// 增加防抖动
		if((VPUtils.timeGetTime() - m_lastOpenDocTickcount) >= 1000) {
			m_lastOpenDocTickcount = VPUtils.timeGetTime();  
			
			m_Act.showOpenDocFileActivity();
			m_Act.setVideoMode(false);
		}
	}
	
	// 添加白板
	public void addWhiteBoard() {
		
		// Whiteboards are only added while logged in to the meeting, and only while the tab count
		// is below MAX_DOC_COUNT.
		if(!MeetingMgr.getInstance().isMeetingLogined())
			return;
		
	    ArrayList<String> tabTable = m_Act.getDocViewController().getTabTable();
		if (tabTable.size() >= MAX_DOC_COUNT) {
			m_Act.showAppTips("已经达到最大的共享文档个数，请先关闭一些已经打开的文档");
			return;
		}

		String docName = getWDocName();
		DocComm.getInstance().addWhiteBoard(docName);

        // Records the action for usage data after the request is handed to DocComm.
        MeetingMgr.getInstance().addVPActionData("vpdoc2", 0);
        
        m_Act.setVideoMode(false);
	}

	/// <summary>
	/// 获得白板名字
	/// </summary>
	/// <returns>返回白板名字</returns>
	public String getWDocName()
	{
		boolean[] bStatus = new boolean[1];
		// Starts from the shared W_PAGENUM counter so names stay unique across participants; a
		// missing status restarts at 0.
		iNameIndex = SyncMgr.getInstance().getWindowStatus("W_PAGENUM", bStatus);
		// 没有状态则清0
		if (!bStatus[0])
	    {
			iNameIndex = 0;
	    }

		// 文档名字：数字，从小到大递增
		String docName = "";

		// 循环取名字，直到名字不重复
	    boolean bIndexDpr = false;
        ArrayList<String> tabTable = m_Act.getDocViewController().getTabTable();
	    // Counts up until no open whiteboard uses that number as its file name; with the counter
	    // at 2 and a whiteboard named "3", it tries 3, finds a clash, tries 4 and returns "4".
	    do {
	        iNameIndex++;

	        // 文档名
	        docName = String.valueOf(iNameIndex);

	        // 检查是否同名
	        bIndexDpr = false;

	        // 文档列表中遍历是否有重名
            if(tabTable != null){
                for(int i = 0;i < tabTable.size();++i){
                    String strDocID = tabTable.get(i);
                    RemoteDocument doc = (RemoteDocument)m_pNetObjClient.getNetObj(strDocID);
                    if (doc != null && doc.m_bWhiteBoard != 0)
                    {
                        String strDocNum = doc.m_strFileName;

                        // 转换成数字
                        int nDocNum = 0;
                        try{
                        	// Non-numeric whiteboard names parse to 0 and never clash, because the
                        	// index is at least 1 here.
                        	nDocNum = Integer.valueOf(strDocNum);
                        } catch(NumberFormatException ex) {
                        	nDocNum = 0;
                        }
                        
                        if (nDocNum == iNameIndex)
                        {
                            bIndexDpr = true;
                            break;
                        }
                    }
                }
            }
	    }while (bIndexDpr);

	    // The chosen number is written back to W_PAGENUM, so the next call, here or elsewhere,
	    // continues after it.
	    SyncMgr.getInstance().setWindowStatus("W_PAGENUM", iNameIndex);
	    return docName;
	}
	
	/// <summary>
	/// 当前能否添加文档
	/// </summary>
	/// <returns>ture：可以添加，false：不可以添加</returns>
	public boolean canAddDoc() {
        PrivilegeMgr mgr =  PrivilegeMgr.getInstance();
        // Both checks also need no recording playback to be active (playing user ID 0).
        return mgr.hasTheChangeablePriv(PrivilegeMgr.PRIV_OPEN_DOC)
        		&& MeetingMgr.getInstance().getWRFPlayingUserID() == 0;
	}
	
	/// <summary>
	/// 当前文档能否被批注
	/// </summary>
	/// <returns>ture：可以批注，false：不可以批注</returns>
	public boolean canNoteDoc() {
        PrivilegeMgr mgr =  PrivilegeMgr.getInstance();
        return mgr.hasTheChangeablePriv(PrivilegeMgr.PRIV_NOTE_DOC) 
        		&& MeetingMgr.getInstance().getWRFPlayingUserID() == 0;
	}
	
	/**
	 * Page navigation is allowed by the first check that passes: never during view-only playback,
	 * then for a sync sender, for holders of role 8 or role 4, and finally when the view lets
	 * attendees navigate.
	 */
	public boolean canOptDocViewPage() {
		// 正在播放仅供查看的内容
		if (MeetingMgr.getInstance().getWRFPlayingUserIDForViewOnly() != 0)
			return false;
		
		// 发送源
		if (PrivilegeMgr.getInstance().hasPrivilegeToSync()) {
			return true;
		}
		
		// 拥有对应的控制角色
		if (UserMgr.getInstance().userHaveRole((short) 8))
			return true;
		
		if (UserMgr.getInstance().userHaveRole((short) 4))
			return true;
		
		// 参会者可自行翻页
		if(m_DocView != null && m_DocView.canAttendeeNavigate()) {
			return true;
		}
		
		return false;
	}
	
	/// 文档初始化完毕
	public boolean getIsDocFrameReceived() {
		return this.m_bDocFrameReceived;
	}
	
	/// <summary>
	/// 切换到last文档
	/// </summary>
	private void switchToLastDoc() {
		// An empty last ID clears the view; otherwise the tab and view both switch to that
		// document.
		String strDocIDNew = m_pNetObjClient.getLastDocID();
		if (strDocIDNew.isEmpty()) {
			if(m_DocView != null) {
				m_DocView.setActiveView(null);
				m_DocView.invalidate();
			}
		} else {
			RemoteDocument doc = (RemoteDocument)m_pNetObjClient.getNetObj(strDocIDNew);
			
        	m_Act.getDocViewController().docSwitchToTab(strDocIDNew);
			if(m_DocView != null) {
	        	m_DocView.setActiveView(doc);
	        	m_DocView.invalidate();
			}
		}
	}
	
	/// <summary>
	/// 切换到previous文档
	/// </summary>
	private void switchToPreDoc(boolean bClosedCurrentDocument)
	{
		// When the current document is being dropped it still counts, so one or fewer means
		// nothing will remain; otherwise only a count below one clears the view.
		if(bClosedCurrentDocument) {
			if(getDocCount() <= 1) {
				if(m_DocView != null) {
					m_DocView.setActiveView(null);
				}
				return;
			}
		} else if(getDocCount() < 1) {
			if(m_DocView != null) {
				m_DocView.setActiveView(null);
			}
			return;
		}
		
	    RemoteDocument currDoc = getInstance().getActiveDoc();
	    String strDocIDNew = "";
	    if (currDoc != null)
	    {
	    	// The previous document is chosen relative to the active one, or the first from an
	    	// empty start ID when nothing is active.
	    	strDocIDNew = m_pNetObjClient.getPreDocID(currDoc.getNetClassID().toString());
	    }
	    else
	    {
	    	strDocIDNew = m_pNetObjClient.getNextDocID("");
	    }

	    if (strDocIDNew != null && !strDocIDNew.isEmpty())
	    {
	        setActiveViewByDocID(strDocIDNew);
	    }
	}
	
	public void allDocPageToTop() {
	}

	public void setNotifyCloudDocInfoChangeListener(DocOpenFileController.NotifyChangeListener l) {
		m_listenerCloudDocOpenFileController = l;
	}

	public void updateCloudDocFileDocGUID(DocOpenFileInfo item, String strDocDBID) {

		if(item == null)
			return;
		
		// An empty GUID takes whatever lookup finds, even an empty string; a set GUID is replaced
		// only by a found, different ID.
		if (item.m_strDocGUID.isEmpty()) {
			item.m_strDocGUID = findDocIDFromDBID(strDocDBID);
		} else {
			String strDocID = findDocIDFromDBID(strDocDBID);
			if (!strDocID.isEmpty() && !item.m_strDocGUID.equals(strDocID)) {
				item.m_strDocGUID = strDocID;
			}
		}
	}

	public void updateCloudDocFileInfoMap(DocOpenFileInfo docInfo) {
		String strDocDBID = docInfo.m_strDocDBID;
		// A new entry is stored as given; a replacement keeps the stored last response and GUID,
		// so repeated file-list updates do not lose conversion progress or tab mapping.
		if (!m_allCloudDocFileInfoMap.containsKey(strDocDBID)) {
			// if no exist
			m_allCloudDocFileInfoMap.put(strDocDBID, docInfo);
			updateCloudDocFileDocGUID(docInfo, strDocDBID);
		} else {
			// if exist
			DocOpenFileInfo docTmp = m_allCloudDocFileInfoMap.get(strDocDBID);
			int dwLastResponse = docTmp.m_dwLastResponse;
			String strDocGUID = docTmp.m_strDocGUID;

			docInfo.m_dwLastResponse = dwLastResponse;
			docInfo.m_strDocGUID = strDocGUID;
			m_allCloudDocFileInfoMap.put(strDocDBID, docInfo); // 替换
			updateCloudDocFileDocGUID(docInfo, strDocDBID);
		}
	}
	
	// 更新文件状态
	public void updateCloudDocFileInfoMapDocStatus(String strDocDBID, int infocode) {
		String strDocName = "";
		int dwLastResponse = 0;
		// An empty DB ID resets the last response of every entry to 0 and shows no tip.
		if (strDocDBID.isEmpty()) {
			Iterator<DocOpenFileInfo> iter = m_allCloudDocFileInfoMap.values().iterator();     
			while(iter.hasNext()){       
				DocOpenFileInfo obj = iter.next();     
				obj.m_dwLastResponse = 0;
			} 
			return;
		}
		
		// An unknown DB ID creates an entry holding only the ID and this status; the previous
		// response stays 0, so a failure code still produces a tip, without a file name.
		if (!m_allCloudDocFileInfoMap.containsKey(strDocDBID)) {
			DocOpenFileInfo docInfoTmp = new DocOpenFileInfo();
			m_allCloudDocFileInfoMap.put(strDocDBID, docInfoTmp);

			docInfoTmp.m_strDocDBID = strDocDBID;
			docInfoTmp.m_dwLastResponse = infocode;

			updateCloudDocFileDocGUID(docInfoTmp, strDocDBID);
			strDocName = "";
		} else {
			DocOpenFileInfo docInfoTmp = m_allCloudDocFileInfoMap.get(strDocDBID);

			// The previous response is kept so a tip is shown only when the status changes, not on
			// every repeated reply.
			dwLastResponse = docInfoTmp.m_dwLastResponse;
			docInfoTmp.m_dwLastResponse = infocode;
			strDocName = docInfoTmp.m_strDocName == null ? "" : docInfoTmp.m_strDocName;
			if(docInfoTmp.m_strDocExt != null && !docInfoTmp.m_strDocExt.isEmpty()) {
				strDocName += "." + docInfoTmp.m_strDocExt;
			}
			
			updateCloudDocFileDocGUID(docInfoTmp, strDocDBID);
		}

		if (dwLastResponse != infocode) {
			String strPrefix = "";
			if(!strDocName.isEmpty()) {
				strPrefix = "文档打开失败：打开《" + strDocName + "》时";
			} else {
				strPrefix = "文档打开失败：";
			}
			
			// 仅失败状态需要提示
			String strTips = "";
			// Only codes 4, 5 and 6 produce a failure tip; any other changed code updates the
			// entry silently.
			if (infocode == 4) {
				strTips = strPrefix + "无法分配转换服务器";
			} else if (infocode == 5) {
				strTips = strPrefix + " 文档获取失败";
			} else if (infocode == 6) {
				strTips = strPrefix + " 文档转换失败";
			}

			if (!strTips.isEmpty()) {
				iMeetingApp.getInstance().showAppTips(strTips, iMeetingApp.getInstance().m_pMainActivity);
			}
		}
	}
	
	public static class DocOpenFileInfo
	{
        public String	m_strDocURL = "";       // DB: ftp服务器URL或HTTP服务器URL
        public String	m_strDocDBID = "";      // DB: 入库时生成的ID（保留在SO中，文档转换时需要此ID）
        public String	m_strDocGUID = "";      // GUID：页面中显示，用于区分不同文件
        public String	m_strDocName = "";      // 文件名
        public String	m_strDocDateTime = ""; // 生成时间
        public String	m_strDocExt = "";       // 文件扩展名
        public int		m_dwDocLength = 0; // 文件大小
        /**
         * Holds the latest status from the server; 1 and 8 are counted as still opening.
         */
        public int		m_dwLastResponse = 0; // 最后一次收到的状态
	}
	
	public DocOpenFileInfo getDocFileInfoByDocDBID(String strDocDBID) {
		DocOpenFileInfo docFileInfo = m_allCloudDocFileInfoMap.get(strDocDBID);
		return docFileInfo;
	}
	
	/**
	 * Linear search over the map values that returns the first match; HashMap iteration order is
	 * unspecified if two entries share a GUID.
	 */
	public DocOpenFileInfo getDocOpenFileInfoByGuid(String guid) {
		for (DocOpenFileInfo doc : m_allCloudDocFileInfoMap.values()) {
			if (doc.m_strDocGUID.equals(guid)) {
				return doc;
			}
		}

		return null;
	}
	
	// 通知ui执行下一步操作
	public void onCheckHaveDocObj() {
        // The list controller is told first, then observers get an "onDocNumChange" event.
        onNotifyCloudDocOpenFileController();
		VPObservable.VPEvent vpEvent = new VPObservable.VPEvent();  
		vpEvent.strEventName = "onDocNumChange";
		DocManger.getInstance().notifyVPObservable(vpEvent);
	}
	
	public void onNotifyCloudDocOpenFileController() {
		if (m_listenerCloudDocOpenFileController != null)
			m_listenerCloudDocOpenFileController.onNotify();
	}

	// 从Cloud打开文档
	// return: 是否已发送打开请求
	public boolean openDocFileFromCloud(String strDBID)
	{
		
		// Returns false without sending when the DB ID has no entry; otherwise a fresh GUID is
		// assigned on every request, replacing any earlier one.
		DocOpenFileInfo docFileInfo = m_allCloudDocFileInfoMap.get(strDBID);
		if (docFileInfo == null)
			return false;

		docFileInfo.m_strDocGUID = VPUtils.generateGUID();
		String strDocName = docFileInfo.m_strDocName;
		// The server receives the name with its extension when one is stored.
		if(!docFileInfo.m_strDocExt.isEmpty()) {
			strDocName += "." + docFileInfo.m_strDocExt;
		}
        
        ServerDocConvertOperatorPDU sPDU = new ServerDocConvertOperatorPDU();
        sPDU.m_wType = 1; // 上传转换
        sPDU.m_dwUserID = MeetingMgr.myUserID();
        sPDU.m_ullWebID = MeetingMgr.myWebUserID();
        sPDU.m_dwDocLength = docFileInfo.m_dwDocLength;
        sPDU.m_strUserNickName  = MeetingMgr.myNickName();
        sPDU.m_strDocURL = docFileInfo.m_strDocURL;
        sPDU.m_strDocDBID = docFileInfo.m_strDocDBID;
        sPDU.m_strDocGUID = docFileInfo.m_strDocGUID;
        sPDU.m_strDocName = strDocName;
		
        // 新版H5PPT
        int h5PPTflag = iMeetingApp.getInstance().getpreint("useH5PPT", 0);
        // Unless the useH5PPT preference is nonzero, the request carries info key 1 with value
        // "2".
        if(h5PPTflag == 0) {
	        sPDU.m_Info.put((byte) 1, "2");
        }
		
		MeetingMgr.getInstance().m_Room.sendPDU2(sPDU);
        MeetingMgr.getInstance().addVPActionData("vpdoc", 0);

		VPLog.logI("- m_wType=%d, m_strDocDBID=%s, m_strDocGUID=%s, m_strDocName=%s",
                sPDU.m_wType, sPDU.m_strDocDBID, sPDU.m_strDocGUID, sPDU.m_strDocName);

		return true;
	}

	private void onServerDocConvertOperatorResMessage(ByteBuffer buf) {
		
		if(buf == null)
			return;
		
		// 接收
		((Buffer) buf).clear();
		buf.order(ByteOrder.LITTLE_ENDIAN);
		
		ServerDocConvertOperatorResPDU rPDU = new ServerDocConvertOperatorResPDU();
		rPDU.decode(buf);

		VPLog.logI("- m_dwResponse=%d, m_strDocDBID=%s, m_strDocGUID=%s",
				rPDU.m_dwResponse, rPDU.m_strDocDBID, rPDU.m_strDocGUID);

		// A reply updates a single entry and then refreshes the opening count and the list.
		updateCloudDocFileInfoMapDocStatus(rPDU.m_strDocDBID, rPDU.m_dwResponse);
		
		// 通知ui
		updateDocOpenFileOpeningCount();
        onNotifyCloudDocOpenFileController();
	}

	// 查询打开文档的状态
	public void queryServerDocStatus() {
		
		ServerDocQueryStatusPDU sPDU = new ServerDocQueryStatusPDU();
		sPDU.m_dwUserID = MeetingMgr.myUserID();
		MeetingMgr.getInstance().m_Room.sendPDU2(sPDU);

		VPLog.logI("- send");
	}
	
	private void onServerDocQueryStatusResMessage( ByteBuffer buf) {
		
        if(buf == null)
        	return;
        
        ((Buffer) buf).clear();
        buf.order(ByteOrder.LITTLE_ENDIAN);
        ServerDocQueryStatusResPDU rPdu = new ServerDocQueryStatusResPDU();
        rPdu.decode(buf);
        
        VPLog.logI("- m_DocDBID_Status_map.size()=%d", rPdu.m_DocDBID_Status_map.size());

        // Each DB ID in the status reply is applied as if it were a single conversion reply, so
        // each failed one can raise its own tip.
        for (Map.Entry<String, Byte> ite : rPdu.m_DocDBID_Status_map.entrySet()) {
        	updateCloudDocFileInfoMapDocStatus(ite.getKey(), ite.getValue().byteValue());
        }
        
        updateDocOpenFileOpeningCount();
        onNotifyCloudDocOpenFileController();
	}
	
	// canceled open cloud document
	public void cancelOpenDocFileFromCloud( String strDBID, boolean bCloseDocument) {

		// The cancel request is sent before any local close, whether or not the file has an entry.
		ServerDocConvertOperatorPDU sPDU = new ServerDocConvertOperatorPDU();
		sPDU.m_wType = 2; // 上传取消
		sPDU.m_dwUserID = MeetingMgr.myUserID();
		sPDU.m_strDocDBID = strDBID;
		MeetingMgr.getInstance().m_Room.sendPDU2(sPDU);

        if(bCloseDocument) {
            // With bCloseDocument, the tab is closed through the stored GUID when there is one,
            // otherwise through the ID found from the DB ID; closeDoc logs and returns when no
            // object matches.
            String strDocGUID = "";
            DocOpenFileInfo docFileInfo = this.getDocFileInfoByDocDBID(strDBID);
            if(docFileInfo != null)
            {
                strDocGUID = docFileInfo.m_strDocGUID;
            }
            if (strDocGUID != "")
            {
                String strDocID = strDocGUID;
                closeDoc(strDocID);
            }
            else
            {
                String strDocID = findDocIDFromDBID(strDBID);
                if (strDocID != null)
                    closeDoc(strDocID);
            }
        }

        VPLog.logI("- m_wType=%d, m_strDocDBID=%s",	sPDU.m_wType, sPDU.m_strDocDBID);
	}
	
	public int getDocOpenFileOpeningFromCloudCount() {
		int ret = 0;
		
		for (DocOpenFileInfo doc : m_allCloudDocFileInfoMap.values()) {
			// Counts entries whose last response is 1 or 8, the same test isDocOpenFileOpening
			// uses.
			if (doc.m_dwLastResponse == 1 || doc.m_dwLastResponse == 8) {
                ++ret;
            }
		}
		
		return ret;
	}
	
	// 仅通知ui
	public void updateDocOpenFileOpeningCount() {
		int nCount = getDocOpenFileOpeningFromCloudCount();

		if (m_DocView != null)
			m_DocView.updateDocOpenFileOpeningCount(nCount);
	}
	
	// 文件是否正在打开中
	public boolean isDocOpenFileOpening(String strDBID) {
        DocOpenFileInfo docFileInfo = this.getDocFileInfoByDocDBID(strDBID);
		if (docFileInfo == null) {
            return false;
        } else {
            return docFileInfo.m_dwLastResponse == 1 || docFileInfo.m_dwLastResponse == 8;
        }
	}
	
	public String findDocIDFromDBID(String strDBID) {
		String strDocID = "";

		// Null or empty input yields the empty string, which callers read as not found.
		if (strDBID == null || strDBID.isEmpty())
			return strDocID;

		// The created-by ID is rebuilt by adding the marker to the storage ID: DB ID "5" becomes
		// 0x4000000000000005, which is matched against each document object's m_uCreateID.
		long ullWebID = Long.valueOf(strDBID) + DOCCONVERT_WEBID;
		List<String> vList = m_pNetObjClient.getAllDocObjIDs();
		for (int i = 0; i < vList.size(); ++i) {
			String strDocIDTmp = vList.get(i);
			if(strDocIDTmp == null || strDocIDTmp.isEmpty())
				continue;
			
			RemoteDocument docTmp = (RemoteDocument)m_pNetObjClient.getNetObj(strDocIDTmp);
			// The first matching document wins and its class ID is returned.
			if (docTmp != null && docTmp.m_uCreateID == ullWebID) {
				strDocID = docTmp.getNetClassID().toString();
				break;
			}
		}
		return strDocID;
	}

	// 文件是否已经打开
	public boolean isDocOpenFileOpened(String strDBID) {
		if (strDBID == null || strDBID.isEmpty())
			return false;

		String strDocID = findDocIDFromDBID(strDBID);
		return !strDocID.isEmpty();
	}
	
	private void checkUpdateDocOpenFileGUID(long ullWebID) {
		// Only created-by IDs whose top four bits equal the conversion marker are treated as
		// converted cloud documents; the rest return at once.
		if ((DOCCONVERT_WEBID_MASK & ullWebID) != DOCCONVERT_WEBID)
			return;

		// Masking keeps the low 60 bits, so 0x4000000000000005 gives DB ID 5, the key used by the
		// cloud-file map.
		long ullDBID = ullWebID & DOCCONVERT_DBID_MASK;

		String strDocDBID = String.valueOf(ullDBID);
		DocOpenFileInfo docFileInfo = getDocFileInfoByDocDBID(strDocDBID);
		if(docFileInfo != null) {
			// Overwrites the GUID with the document's current class ID, or with an empty string if
			// lookup finds none.
			docFileInfo.m_strDocGUID = findDocIDFromDBID(strDocDBID);
		}
	}
    
    // 检测文档合成模式的变化
    public void checkDocCompModeChange() {
        if(m_DocView != null) {
            // Passed to the view when it exists.
            m_DocView.checkDocCompModeChange();
        }
    }
}
