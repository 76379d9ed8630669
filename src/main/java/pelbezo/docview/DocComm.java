/*
 * Keeps a client's shared documents and whiteboards in step with a network object service, and
 * downloads their page images one at a time. Network callbacks (new objects, object lists,
 * received documents, received images) and document callbacks (page added, page viewed, pen set
 * changed) feed image ids into a page-ordered queue held in m_recv_page. A one-second timer
 * started at login drives doRecv, which tracks one in-flight image in m_strRecvImgID, retries it
 * after its timeout and drops it after too many attempts. A finished image leaves the queue, a
 * pause is set in m_dwNextRecvTime, and DocManger is told to refresh it. startInital must supply
 * the service before login, because most paths use it without a null check.
 */
package pelbezo.docview;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import pelbezo.common.VPLog;
import pelbezo.common.VPObservable;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.netobj.INetObjCallback;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.NetObjInfo;
import pelbezo.netobj.NetObject;

public class DocComm implements IRemoteDocCallback, INetObjCallback {

	/**
	 * Lower bound for the per-image transfer timeout in getTimeoutVal, and the base time
	 * getBaseTime falls back to when its computed rate is zero.
	 */
	public static int MIN_PAGE_TIME_OUT = 20 * 1000; // 单页最短超时时间（ms）
	/**
	 * Assumed receive rate that getBaseTime uses to turn an image's byte size into an expected
	 * transfer time; getNextItemTimeVal scales it by 20.
	 */
	public static int s_dwRecvDocViewTraffic = 100; // 恒定接收速率（KBps）

	/**
	 * Set by startInital. While it is unset, getOneObject returns null and isNetObjExists returns
	 * false, but the request methods and callbacks dereference it directly.
	 */
	protected INetObjClient m_pNetObjService = null;

	// 接收前有个延时超时, 防止连续发送若干项造成网络拥塞
	protected long m_dwNextRecvTime = 0; // ms
	/**
	 * Id of the image currently being fetched; empty means nothing is in flight, so doRecv picks
	 * the next one. resetRecvImgID clears it wherever that image leaves the queue.
	 */
	protected String m_strRecvImgID = ""; // 正在接收图片ID
	/**
	 * Download queue of images grouped by page; its page order is the download priority, which
	 * docPageToTop rearranges.
	 */
	protected PageListMgr m_recv_page = new PageListMgr(false); // 分页管理

	// 计时器
	protected Handler m_TimerHandler = null;
	protected TimerTask m_TimerTask = null;
	protected Timer m_timer = null;

	/**
	 * Starts the receive timer only while m_TimerHandler is null, so a reconnect keeps the running
	 * timer. It then requests all documents and the background and pen image lists; replies are
	 * handled by onNObjRecvList and onNObjRecvObj.
	 */
	public final void onLoginOK(boolean bIsReconnect) {
		VPLog.logI("onLoginOK() bIsReconnect=%b", bIsReconnect);

		if (m_TimerHandler == null) {
			// A Handler built without a Looper argument binds to the calling thread's Looper, so
			// onLoginOK must run on a thread that has one, and doRecv then executes on that
			// thread.
			m_TimerHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						doRecv();
					}
					super.handleMessage(msg);
				}

			};
			// Runs on the Timer thread. Reading m_TimerHandler into a local lets leaveMeeting null
			// the field without this run posting to a cleared handler.
			m_TimerTask = new TimerTask() {
				@Override
				public void run() {

					Message message = new Message();
					message.what = 1;
					Handler handler = m_TimerHandler;
					if (handler != null) {
						handler.sendMessage(message);
					}
				}
			};

			// 设施开启定时器
			m_timer = new Timer();
			// First tick after 1 s, then one every 1 s; each tick is one doRecv step.
			m_timer.schedule(m_TimerTask, 1000, 1000);
		}

		// Both branches make the same requests; bIsReconnect only reaches the log messages.
		if (!bIsReconnect) {
			getAllFrameFromNet(false); // 获取所有Doc对象
			getBKImgListFromNet(false);
		} else {
			getAllFrameFromNet(true);
			getBKImgListFromNet(true);
		}
	}

	/**
	 * Installs the network service and registers this object for its callbacks. A null argument is
	 * ignored and leaves any earlier service in place.
	 */
	public final void startInital(INetObjClient pListener) {
		VPLog.logI("startInital()");
		if (pListener == null) {
			return;
		}

		m_pNetObjService = pListener;
		m_pNetObjService.setCallback(this);
	}

	/**
	 * Stops the receive timer. The handler is cleared first so a task run already in progress
	 * posts nothing, and a null handler also lets the next onLoginOK start a fresh timer. The
	 * download queue is left untouched.
	 */
	public void leaveMeeting() {
		// 释放计时器
		if (m_TimerHandler != null) {
			m_TimerHandler = null;
		}

		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}

		if (m_TimerTask != null) {
			m_TimerTask.cancel();
			m_TimerTask = null;
		}
	}

	/**
	 * Requests every document object from the service; documents that come back are handled by
	 * onNObjRecvObj.
	 */
	public final void getAllFrameFromNet(boolean bIsReconnect) {
		m_pNetObjService.getObjsFromNet("CRemoteDocument", false);
		VPLog.logI("getAllFrameFromNet() bIsReconnect=%b", bIsReconnect);
	}

	/**
	 * Requests only the list of document objects, which the document branch of onNObjRecvList
	 * handles.
	 */
	public final void getDocListFromNet(boolean bIsReconnect) {
		m_pNetObjService.getTypeObjList("CRemoteDocument");
		VPLog.logI("getDocListFromNet() bIsReconnect=%b", bIsReconnect);
	}

	final String CLASS_BKIMGNETOBJ = "CBKImgNetObj"; // 背景
	final String CLASS_PENIMGNETOBJ = "CPenImgNetObj"; // 笔迹
	/**
	 * Object kinds returned by getObjType for a network class name; unknown names map to
	 * OT_NotDoc.
	 */
	public static int OT_NotDoc = 0;
	public static int OT_DocFrame = 1;
	public static int OT_BKImg = 2;
	public static int OT_PenImg = 3;
	public static int OT_OneBlock = 4;// 整版图片
	/**
	 * Requests the object lists of both image classes; onNObjRecvList queues each listed image as
	 * existing on the server.
	 */
	public final void getBKImgListFromNet(boolean bIsReconnect) {
		m_pNetObjService.getTypeObjList(CLASS_BKIMGNETOBJ);
		m_pNetObjService.getTypeObjList(CLASS_PENIMGNETOBJ);
		VPLog.logI("- DocComm::GetBKImgListFromNet() 发起请求列表CBKImgNetObj CPenImgNetObj bIsReconnect=%b",
				bIsReconnect);
	}

	/**
	 * Returns null when no service is set yet or the service holds no object with this id.
	 */
	public final NetObject getOneObject(String strObjID) {
		if (m_pNetObjService == null)
			return null;
		return m_pNetObjService.getNetObj(strObjID);
	}

	/**
	 * 增加一个新白板
	 */
	public final boolean addWhiteBoard(String strTitle) {
		// New whiteboard with one page numbered 0, the local nickname as creator and the title as
		// file name. It is only sent here; onNObjPublished attaches its view once the service
		// reports it published. The method always returns true.
		RemoteDocument pDocument = new RemoteDocument();
		pDocument.setSendFlag();
		pDocument.m_bWhiteBoard = 1;
		pDocument.m_wsCreator = MeetingMgr.getInstance().myNickName();

		// 增加首页
		WPageObj pPage = new WPageObj();
		pPage.nPageNo = 0;
		pDocument.initialOnePage(pPage);
		pDocument.m_strFileName = strTitle;
		pDocument.getPageCount();

		VPLog.logI("- DocComm::AddWhiteBoard() 白板 %s doc_id=%s",
				strTitle, pDocument.getNetClassID().toString());

		// 发布文档
		m_pNetObjService.sendNetObj(pDocument);

		return true;
	}

	@Override
	public final boolean onNObjNewEvent(String strNetClassName, String strObjID,
			int dwDataSize, String strParentID, String strOwnerID) {
		// Events with both name and id empty are ignored. Image notifications are queued with the
		// server-created flag set and answer false; documents and other kinds answer true.
		if (strNetClassName.isEmpty() && strObjID.isEmpty())
			return false;
		boolean bRet = true;
		int nType = getObjType(strNetClassName);
		if (nType == OT_PenImg) {
			// 只是增加到下载列表，并修改对应的页码
			VPLog.logI("DocView: 图片画笔通知 ID=%s", strObjID);
			addImgToReq(strObjID, strParentID, strOwnerID, true, dwDataSize);
			bRet = false;
		} else if (nType == OT_BKImg) {
			VPLog.logI("DocView: 背景通知 ID=%s", strObjID);
			addImgToReq(strObjID, strParentID, strOwnerID, true, dwDataSize);
			bRet = false;
		} else if (nType == OT_DocFrame) {
			VPLog.logI("DocView: 文档/白板通知 ID=%s", strObjID);
		}

		return bRet;
	}

	@Override
	public final void onNObjRecvObj(NetObject pNetObj, boolean bFirstReceive) {
		// Only document objects are handled here; images reach this class through the list and
		// image callbacks.
		int nType = getObjType(pNetObj.getNetClassName());
		pNetObj.getNetClassID().toString();
		if (nType == OT_DocFrame) {
			onRecvDoc(pNetObj);
		}
	}

	@Override
	public final void onNObjPublished(NetObject pNetObj) {
		// 文档发布后，需要绑定并显示
		if (pNetObj != null
				&& pNetObj.getNetClassName().equalsIgnoreCase(
						"CRemoteDocument")) {
			// The class name is matched ignoring case before the cast to RemoteDocument.
			DocManger.getInstance().attachView((RemoteDocument) pNetObj);
		}
	}

	@Override
	public final void onNObjDroped(String strObjID, int uid) {
		// 自己关闭的会在本地执行，这里只接收其他人关闭通知
		if (uid == MeetingMgr.getInstance().myUserID()) {
			return;
		}
		NetObject pNetObj = getOneObject(strObjID);
		if (pNetObj == null) {
			VPLog.logW("- DocComm::OnNObjDroped() 关闭doc_id=%s uid=%d",
					strObjID, uid);
			return;
		}
		int nType = getObjType(pNetObj.getNetClassName());
		if (nType == OT_DocFrame) {
			RemoteDocument pDocument = (RemoteDocument) pNetObj;
			VPLog.logI("- DocComm::OnNObjDroped() 关闭<<%s>> doc_id=%s 总页数(%d) uid=%d",
					pDocument.getDocumentName(), pDocument.getNetClassID()
							.toString(), pDocument.getPageCount(), uid);
			DocManger.getInstance().closeDoc(pDocument, false);
		}
	}

	@Override
	public final void onNObjRecvRes(boolean bAdd, String strNetClassName, int dwResID) {
		// Only an added resource of the document class triggers onDocFramesRecvOK.
		if (bAdd && getObjType(strNetClassName) == OT_DocFrame) {
			DocManger.getInstance().onDocFramesRecvOK();
		}
	}

	@Override
	public final void onNObjRecvList(boolean bOK, String strNetClassName,
			List<NetObjInfo> arrObjList) {
		// Failed or unnamed lists are ignored.
		if (!bOK)
			return;

		if (strNetClassName.isEmpty())
			return;

		VPLog.logI("- DocComm::OnNObjRecvList() type=%s arrObjList.size=%d",
				strNetClassName, arrObjList.size());

		int nType = getObjType(strNetClassName);
		// Each listed image is queued under its owner document and parent page with the
		// server-created flag set, which makes it eligible in ifRecvImg.
		if (nType == OT_BKImg || nType == OT_PenImg) {
			for (int i = 0; i < arrObjList.size(); i++) {
				NetObjInfo pNetObjInfo = arrObjList.get(i);
				if (pNetObjInfo == null)
					continue;

				// 这里应该拿到obj后，下载
				String doc_id = pNetObjInfo.m_wgOwnerID.toString();
				String page_id = pNetObjInfo.m_wgParentID.toString();
				String img_id = pNetObjInfo.m_wgObjID.toString(); // 这里取objID
																	// 不是oldobjID
				addImgToReq(img_id, page_id, doc_id, true,
						pNetObjInfo.m_dwDataSize);
			}

		} else if (nType == OT_DocFrame) {
			// 更改所有文档的所有页，在管理用list的最后位置，保持原有顺序
			// 使用前面事件优先机制
			DocManger.getInstance().allDocPageToTop();

			// 获得当前已经存在的文档id
			List<String> arrAddDocIDs = new ArrayList<String>();
			DocManger.getInstance().getDocmentIDs(arrAddDocIDs);

			// For each listed document: one the service does not hold is fetched; one it holds
			// whose send flag is false is requested again; one with the send flag set is left
			// alone.
			for (int i = 0; i < arrObjList.size(); i++) {
				NetObjInfo pNetObjInfo = arrObjList.get(i);
				if (pNetObjInfo == null)
					continue;
				String strDocID = pNetObjInfo.m_wgObjID.toString();

				// 取不到文档
				NetObject pDocTemp = m_pNetObjService.getNetObj(strDocID);
				if (pDocTemp == null) {
					m_pNetObjService.getOneFromNet(strDocID, false);
					VPLog.logI(
							"- DocComm::OnNObjRecvList() type=%s getOneFromNet obj_id=%s",
							strNetClassName, strDocID);
					continue;

				}

				// 发布列表后，可能文档没有来得及下载，状态是send，但是新进来的人会下载不到，所以这里需要将send状态的文档处理一下
				if (pDocTemp != null && !((RemoteDocument) pDocTemp).getSendFlag())
				{
					m_pNetObjService.getOneFromNet(strDocID, false);
					continue;
				}
			}
		}
	}

	@Override
	public final void onDocAddPage(RemoteDocument pDocument, int nPageNo, String strID) {
		// Null documents and empty ids are ignored. The new page's image is queued with its own id
		// as page key and the server-created flag false, so ifRecvImg holds it back until a server
		// list or notification for the same id sets that flag.
		if (pDocument == null)
			return;
		if (strID.isEmpty())
			return;

		// 添加到未下载列表，不是新背景加到最高优先级下载

		addImgToReq(strID, strID, pDocument.getNetClassID().toString(), false,
				0);

		// Presenters also publish an onDocSyncPageInfo event through DocManger.
		if (UserMgr.getInstance().isPresenter()) {
			VPObservable.VPEvent event = new VPObservable.VPEvent();
			event.strEventName = "onDocSyncPageInfo";
			DocManger.getInstance().notifyVPObservable(event);
		}
	}

	@Override
	public final void onDocViewPage(RemoteDocument pDocument, int nPageNo,
			String strID, boolean bView) {
		if (pDocument == null)
			return;
		if (strID.isEmpty())
			return;

		// Viewing a page moves it, and the pages after it, to the front of the download queue.
		docPageToTop(strID);
	}

	@Override
	public final void onDocUpdateImgPen(RemoteDocument pDocument, WPageObj pPage) {
		// 清除pDocument的m_recv_page.m_imglist中pPage里没有的项
		Map<String, WPageObj.IMGPENINFO> img_pen_list = new TreeMap<String, WPageObj.IMGPENINFO>();
		// Current pen image ids of the page; the TreeMap yields them in key order.
		pPage.getImgPenIDs(img_pen_list);

		List<String> del_list = new ArrayList<String>(); // 存放要删除项的ID
		del_list.clear();

		List<String> imgList = new ArrayList<String>();

		// The queued pen images are collected by document id across all of its pages and then
		// compared with pPage's current set.
		m_recv_page.getImgList(imgList, IMT_PENIMG, pDocument.getNetClassID()
				.toString());

		for (int i = 0; i < imgList.size(); i++) {
			String img_id = imgList.get(i);
			if (m_recv_page.getImg(img_id) == null)
				continue;
			if (!img_pen_list.containsKey(img_id))
				del_list.add(img_id);
		}

		for (int i = 0; i < del_list.size(); i++) {
			String img_id = del_list.get(i);
			VPLog.logI(
					"- DocComm::OnDocUpdateImgPen() del_list. img_id=%s doc_id=%s",
					img_id, pDocument.getNetClassID().toString());

			// Clearing the in-flight id before removal makes doRecv choose a new image on its next
			// tick.
			if (m_strRecvImgID.compareTo(img_id) == 0)
				resetRecvImgID();
			m_recv_page.removeImg(img_id); // 删除img_id项
		}

		// 下载新加的笔迹
		Iterator<?> entries = img_pen_list.entrySet().iterator();
		while (entries.hasNext()) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Map.Entry<String, WPageObj.IMGPENINFO> entry = (Map.Entry) entries.next();
			String key = entry.getKey();
			// Pen images already on disk are not queued. Others are filed under the page's
			// background id with the server-created flag false.
			if (!m_pNetObjService.isBKImgInDisk(key)) { // 如果本地存在，就不下载了
				VPLog.logI(
						"- DocComm::OnDocUpdateImgPen() AddImgToReq. img_id=%s",
						key);
				String strParentID = pPage.wBackImg.m_wgFileID.toString();
				addImgToReq(key, strParentID, pDocument.getNetClassID()
						.toString(), false, 0);
			}
		}
	}

	@Override
	public final void onNObjFunCall(byte[] data) {
	}

	@Override
	public final void onNObjTokenStatus(byte msgID, int status, int lock) {
	}

	/**
	 * False when no service is set or it holds no object with that id.
	 */
	protected final boolean isNetObjExists(String strObjID) {
		if (m_pNetObjService == null)
			return false;

		return m_pNetObjService.getNetObj(strObjID) != null ? true : false;
	}

	/**
	 * Checks the in-flight image on each tick and drops it from the queue when its document is
	 * gone or isTransTimeout reports its attempts exhausted. A node missing from the queue is only
	 * logged.
	 */
	protected final void checkRecv() {
		if (m_strRecvImgID.isEmpty()) {
			return;
		}

		String strImgID = m_strRecvImgID;
		IMGNODE pImgNode = m_recv_page.getImg(strImgID);

		if (pImgNode == null) {
			VPLog.logW(" pImgNode == null. img_id=%s", strImgID);
			return;
		}

		// 文档不存在
		NetObject pNetTemp = getOneObject(pImgNode.m_doc_id);
		if (pNetTemp == null) {
			VPLog.logW(" doc == null. img_id=%s doc_id=%s", strImgID,
					pImgNode.m_doc_id);

			if (m_strRecvImgID.compareTo(strImgID) == 0)
				resetRecvImgID();
			m_recv_page.removeImg(strImgID); // 删除img_id项

			return;
		}

		// 连续超时次数超过了指定数
		if (pImgNode.isTransTimeout()) {
			VPLog.logW(" 超过重复接收次数=%d. img_id=%s", pImgNode.m_iTransCount,
					pImgNode.m_obj_id);

			if (m_strRecvImgID.compareTo(strImgID) == 0)
				resetRecvImgID();
			m_recv_page.removeImg(strImgID); // 删除img_id项
		}
	}

	/**
	 * Handles a received document: registers this object as its IRemoteDocCallback, queues all of
	 * its images, raises its current page and attaches its view.
	 */
	protected final void onRecvDoc(NetObject pNetObj) {
		RemoteDocument pDocument = (RemoteDocument) pNetObj;
		if (pDocument == null)
			return;
		pDocument.setCallback(this);

		VPLog.logI(
				"- DocComm::OnRecvDoc() 收到文档/白板<<%s>>, doc_id=%s, 总页数(%d)",
				pDocument.getDocumentName(), pDocument.getNetClassID()
						.toString(), pDocument.getPageCount());

		// 获得所有图片并增加未下载列表
		editRecvImgList(pDocument);

		// 当前文档页图片置顶
		WPageObj pPage = pDocument.getCurrentPage();
		// Only a page whose background id is set is raised.
		if (pPage != null && pPage.wBackImg.m_wgFileID.isSet()) {
			String strParentID = pPage.wBackImg.m_wgFileID.toString();
			docPageToTop(strParentID);
		}

		// 创建控件
		DocManger.getInstance().attachView(pDocument);
	}

	/**
	 * One timer step, in this order: checkRecv prunes a dead or exhausted in-flight image, then
	 * the pause after the last finished image is honoured, then either the in-flight image is
	 * requested again or the next eligible id is chosen. getImgFromNet refuses while the last
	 * attempt is within its timeout, and a newly chosen id is only requested on the following
	 * tick.
	 */
	public final void doRecv() {

		// 自动下载所有图片
		if (VPUtils.timeGetTime64() - m_LastActionTime >= 10 * 1000) {
			m_LastActionTime = VPUtils.timeGetTime64();
			VPLog.logI("IsMeetingLogined=%b", MeetingMgr.getInstance()
					.isMeetingLogined());
		}

		if (!MeetingMgr.getInstance().isMeetingLogined())
			return;

		checkRecv();

		// 接收时差判断
		if (VPUtils.timeGetTime64() < m_dwNextRecvTime) {
			return;
		}

		// 正在下载？
		if (!m_strRecvImgID.isEmpty()) {
			getImgFromNet(m_strRecvImgID);
		}
		// 获取下一项
		else {
			m_strRecvImgID = getNextRecvImgID();
		}
	}

	/**
	 * Exact, case-sensitive match of the class name; for example "CBlockNetObj" gives OT_OneBlock.
	 */
	protected final int getObjType(String strClassName) {
		int nType = OT_NotDoc;
		if (strClassName.compareTo(CLASS_BKIMGNETOBJ) == 0)
			nType = OT_BKImg;
		else if (strClassName.compareTo("CRemoteDocument") == 0)
			nType = OT_DocFrame;
		else if (strClassName.compareTo("CBlockNetObj") == 0)
			nType = OT_OneBlock;
		else if (strClassName.compareTo(CLASS_PENIMGNETOBJ) == 0)
			nType = OT_PenImg;

		return nType;
	}

	/**
	 * Walks the whole queue in priority order (pages in m_page_list_ids order, backgrounds before
	 * pen images) and returns the first image ifRecvImg accepts, or an empty string. A queued id
	 * with no node is removed and the scan stops, returning empty for this tick.
	 */
	protected final String getNextRecvImgID() {
		String strImgID = new String();
		List<String> imgList = new ArrayList<>();
		m_recv_page.getImgList(imgList, IMT_ALL, "");
		for (int i = 0; i < imgList.size(); i++) {
			String img_id = imgList.get(i);
			IMGNODE pNode = m_recv_page.getImg(img_id);
			if (pNode == null) {
				VPLog.logW(" pNode == null. img_id=%s", img_id);

				m_recv_page.removeImg(img_id);
				break;
			}

			if (!ifRecvImg(pNode))
				continue;

			strImgID = pNode.m_obj_id;
			break;
		}

		return strImgID;
	}

	protected final void resetRecvImgID() {

		m_strRecvImgID = "";// 触发下次检查
	}

	/**
	 * Requests or loads one image. Returns false when the id is empty, no service is set, the node
	 * is missing or not eligible, or its document is gone. An image no longer on any page of its
	 * document is also dropped from the queue. An image already on disk completes at once through
	 * onRecvImg; otherwise a request goes out through getBKImgFromNet, and the attempt time and
	 * count are recorded for canReTrans and isTransTimeout.
	 */
	protected final boolean getImgFromNet(String strImgID) {
		if (strImgID.isEmpty()) {
			VPLog.logW(" img_id is null.");
			return false;
		}

		if (m_pNetObjService == null) {
			VPLog.logW(" m_pNetObjService is null.");
			return false;
		}

		// m_strRecvImgID没变化，需要确定提取的imgnode对象正确
		// 或者说：m_strRecvImgID和pImgNode数据项要保证同步更新
		IMGNODE pImgNode = null;
		IMGNODE pImgNodeTemp = m_recv_page.getImg(strImgID);

		if (pImgNodeTemp == null) {
			VPLog.logW(" pImgNodeTemp is null. img_id=%s", strImgID);
			return false;
		}

		// 判断是否需要接收，不需要就跳过
		VPUtils.timeGetTime64();
		if (ifRecvImg(pImgNodeTemp)) {
			pImgNode = pImgNodeTemp;
		}

		if (pImgNode == null)
			return false;

		boolean bkimg = pImgNode.m_bBKImg;
		RemoteDocument pDocument = (RemoteDocument) getOneObject(pImgNode.m_doc_id);
		if (pDocument == null) {
			VPLog.logW(" pDocument is null. img_id=%s doc_id=%s", strImgID,
					pImgNode.m_doc_id);
			return false;
		}

		int[] dwPageNo = new int[1];
		WPageObj pPageObj = pDocument.getPageByImgID(strImgID, dwPageNo);
		if (pPageObj == null) {
			VPLog.logW(" pPageObj is null. img_id=%s doc_id=%s", strImgID,
					pImgNode.m_doc_id);

			if (m_strRecvImgID.compareTo(strImgID) == 0)
				resetRecvImgID();
			m_recv_page.removeImg(strImgID); // 删除img_id项

			return false;
		}

		VPLog.logI(
				"- DocComm::GetImgFromNet() 正在下载<<%s>> bkimg=%b, 第%d/%d页, 已下载了%d页",
				pDocument.getDocumentName(), bkimg, dwPageNo[0],
				pDocument.getPageCount(), pDocument.getExistPageCount());

		// 如果图片在本地已经存在，就不下载了而是直接加载
		if (m_pNetObjService.isBKImgInDisk(strImgID)) {
			VPLog.logI(" Load from disk. img_id=%s", strImgID);
			onRecvImg(pImgNode.m_doc_id, pImgNode.m_obj_id, bkimg, true);

		} else {
			VPLog.logI(" Post to http server. img_id=%s", strImgID);
			m_pNetObjService.getBKImgFromNet(strImgID);
			pImgNode.m_dwLastTimeStamp = VPUtils.timeGetTime64();
			pImgNode.m_iTransCount += 1;
		}

		return true;
	}

	/**
	 * Completes an image. It sets the pause before the next download (3 s when the document is
	 * gone, otherwise getNextItemTimeVal), removes the image from the queue, clears the in-flight
	 * id if it matches, and asks DocManger to refresh it. For example, a 512000-byte image
	 * received on its first request waits 3000 ms.
	 */
	protected final void onRecvImg(String strDocID, String strImgID, boolean bkimg,
			boolean bLoadDisk) {
		IMGNODE pImgNode = m_recv_page.getImg(strImgID);
		RemoteDocument pDocument = (RemoteDocument) getOneObject(strDocID);
		if (pDocument == null) {
			VPLog.logW(" pDocument == null. img_id=%s doc_id=%s", strImgID,
					strDocID);

			// 要知道当前是哪个文档请求的
			m_dwNextRecvTime = VPUtils.timeGetTime64() + 3000;
			VPLog.logW(" NextItemTimeVal=%d", 3000);

		} else {
			int dwDataSize = 0;
			if (pImgNode != null) {
				dwDataSize = pImgNode.m_dwDataSize;
			}

			int[] dwPageNo = new int[1];
			pDocument.getPageByImgID(strImgID, dwPageNo);
			VPLog.logI(
					" %s<<%s>> bkimg=%b, 第%d/%d页, img_id=%s, img_size=%d",
					bLoadDisk ? "载入" : "收到", pDocument.getDocumentName(),
					bkimg, dwPageNo[0], pDocument.getPageCount(), strImgID,
					dwDataSize);

			m_dwNextRecvTime = VPUtils.timeGetTime64()
					+ pImgNode.getNextItemTimeVal();

			VPLog.logI(" NextItemTimeVal=%d", pImgNode.getNextItemTimeVal());
		}

		if (m_strRecvImgID.compareTo(strImgID) == 0)
			resetRecvImgID();
		m_recv_page.removeImg(strImgID); // 删除img_id项

		// 文档背景更新通知
		DocManger.getInstance().bkImgRefreshByID(strImgID);
	}

	/**
	 * Eligible only when the document still exists, the image is flagged as existing on the
	 * server, and canReTrans allows another attempt.
	 */
	protected final boolean ifRecvImg(IMGNODE pImgNode) {
		if (pImgNode == null)
			return false;

		NetObject pDocument = getOneObject(pImgNode.m_doc_id);
		if (pDocument == null)
			return false;

		if (!pImgNode.m_bCreatedInServer)
			return false;

		// 次数限制；超时判断
		if (!pImgNode.canReTrans(m_pNetObjService))
			return false;

		return true;
	}

	/**
	 * Adds or updates a queue entry, and a stopped entry has its attempt state reset.
	 * m_bCreatedInServer is sticky: the bBKImg argument can set it but never clears it. The page
	 * is raised when the image belongs to the document's current page and its parent id differs
	 * from its own id. The method always returns true.
	 */
	protected final boolean addImgToReq(String strImgID, String strParentID,
			String strOwnerID, boolean bBKImg, int dwDataSize) {

		RemoteDocument pDocument = (RemoteDocument) getOneObject(strOwnerID);
		m_recv_page.addImg(strImgID, strParentID, strOwnerID, dwDataSize);
		IMGNODE pNode = m_recv_page.getImg(strImgID);

		if (pNode.m_bStopRecv) {
			pNode.m_iTransCount = 0;
			pNode.m_bStopRecv = false;
			pNode.m_dwLastTimeStamp = 0;
		}
		if (!pNode.m_bCreatedInServer)
			pNode.m_bCreatedInServer = bBKImg;

		// 当前页的修改置顶
		if (pDocument != null && pDocument.isCurrPage(strParentID)
				&& !strParentID.equalsIgnoreCase(strImgID)) {
			docPageToTop(strParentID); // 过来的背景ID
		}
		return true;
	}

	/**
	 * Raises the current page of the document with this id, keyed by the page's background id.
	 * Nothing happens for an unknown document or a page without a background id.
	 */
	protected final void docPageToTop2(String strDocID) {
		RemoteDocument pDocument = (RemoteDocument) getOneObject(strDocID);
		if (pDocument == null)
			return;

		// 取当前页
		WPageObj pPage = pDocument.getCurrentPage();
		if (pPage == null)
			return;

		if (pPage != null && pPage.wBackImg.m_wgFileID.isSet()) {
			String strParentID = pPage.wBackImg.m_wgFileID.toString();
			docPageToTop(strParentID);
		}

	}

	/**
	 * Makes sure the image has a queue entry, or revives a stopped one, then reorders pages
	 * through PageListMgr.docPageToTop. A missing entry is added as its own page with the
	 * server-created flag false, but only when its document is known.
	 */
	protected final void docPageToTop(String strImgID) {
		if (strImgID.isEmpty())
			return;

		RemoteDocument pDocument = (RemoteDocument) getOneObject(RemoteDocument
				.getImgDocID(strImgID));
		IMGNODE pNode = m_recv_page.getImg(strImgID);
		if (pNode == null && pDocument != null) {
			addImgToReq(strImgID, strImgID, pDocument.getNetClassID()
					.toString(), false, 0);
		} else {
			if (pNode != null && pNode.m_bStopRecv) {
				pNode.m_bStopRecv = false;
				pNode.m_iTransCount = 0;
				pNode.m_dwLastTimeStamp = 0;
			}
		}

		m_recv_page.docPageToTop(strImgID, m_pNetObjService);
	}

	/**
	 * Removes every queued image of the document and clears the in-flight id if it was one of
	 * them. It returns false only for a null document.
	 */
	protected final boolean clearImgList(RemoteDocument pDocument) {
		if (pDocument == null)
			return false;

		String strDocID = pDocument.getNetClassID().toString();

		List<String> imgList = new ArrayList<String>();
		m_recv_page.getImgList(imgList, IMT_ALL, strDocID);

		int imgCount = 0;
		for (int i = 0; i < imgList.size(); i++) {
			String img_id = imgList.get(i);
			if (m_recv_page.getImg(img_id) == null)
				continue;

			imgCount++;
			m_recv_page.removeImg(img_id);

			if (m_strRecvImgID.compareTo(img_id) == 0)
				resetRecvImgID();
		}

		VPLog.logI(
				"- DocComm::ClearImgList() pDocument=%h doc_id=%s doc_name=%s img_count=%d",
				pDocument, strDocID, pDocument.getDocumentName(), imgCount);

		return true;
	}

	/**
	 * Queues every page's pen images under that page's background id, then every set background
	 * under its own id, all with the server-created flag false. PAGENODE.addImg still puts each
	 * background at the front of its page. A page key equal to PAGE_NULLID is filed under the
	 * document id by getMyPageID.
	 */
	protected final void editRecvImgList(RemoteDocument pDocument) {
		pDocument.getNetClassID().toString();

		// 获得所有图片并增加未下载列表
		int i = -1, j = -1;
		int nTotal = pDocument.m_wlPages.size();
		for (i = 0; i < nTotal; i++) {
			WPageObj pPage = pDocument.m_wlPages.get(i);
			if (pPage != null) {
				Map<String, WPageObj.IMGPENINFO> img_pen_list = new TreeMap<String, WPageObj.IMGPENINFO>();
				pPage.getImgPenIDs(img_pen_list);

				Iterator<?> entries = img_pen_list.entrySet().iterator();
				while (entries.hasNext()) {
					@SuppressWarnings({ "unchecked", "rawtypes" })
					Map.Entry<String, WPageObj.IMGPENINFO> entry = (Map.Entry) entries
							.next();
					String key = entry.getKey();
					String strParentID = pPage.wBackImg.m_wgFileID.toString();
					addImgToReq(key, strParentID, pDocument.getNetClassID()
							.toString(), false, 0);
				}
			}
		}

		for (j = 0; j < nTotal; j++) {
			WPageObj pPage = pDocument.m_wlPages.get(j);
			if (pPage != null && pPage.wBackImg.m_wgFileID.isSet()) {
				String strImgID = pPage.wBackImg.m_wgFileID.toString();
				addImgToReq(strImgID, strImgID, pDocument.getNetClassID()
						.toString(), false, 0);
			}
		}
	}

	/**
	 * A failed download is only logged. The entry stays queued, so canReTrans lets it be retried
	 * after its timeout until isTransTimeout removes it. Success completes it through onRecvImg.
	 */
	@Override
	public void onNObjRecvImg(String strImgID, boolean bOK) {
		VPLog.logI("strImgID=%s bOK=%b", strImgID, bOK);

		IMGNODE pNode = m_recv_page.getImg(strImgID);
		if (pNode == null) {
			VPLog.logW(
					"- DocComm::OnNObjRecvImg() pImgNode == null. file_id=%s",
					strImgID);
			return;
		}

		if (!bOK) {
			VPLog.logW("- DocComm::OnNObjRecvImg() get failed. file_id=%s",
					strImgID);
		} else {
			onRecvImg(pNode.m_doc_id, pNode.m_obj_id, pNode.m_bBKImg, false);
		}
	}

	/**
	 * Eagerly created shared instance returned by getInstance.
	 */
	private static DocComm _instance = new DocComm();

	public static DocComm getInstance() {
		return _instance;
	}

	/**
	 * Filters for PageListMgr.getImgList: all images, backgrounds only, or pen images only.
	 */
	public static int IMT_ALL = 0;
	public static int IMT_BKIMG = 1;
	public static int IMT_PENIMG = 2;
	/**
	 * An image gets at most this many download attempts. canReTrans refuses further ones, and
	 * isTransTimeout drops the entry once the last attempt times out.
	 */
	public static int MAX_TRANS_TIMES = 3;// 连续下载次数，大于此数就不下了
	/**
	 * Time of the last login-state log in doRecv.
	 */
	protected long m_LastActionTime = 0L;

	/**
	 * One page's queued images: a map from image id to IMGNODE, plus an ordered id list that puts
	 * the background first.
	 */
	public class PAGENODE {
		public String m_page_id; // 如果页ID为空ID，那么就是doc_id
		public String m_doc_id;// 文档ID
		public HashMap<String, IMGNODE> m_img_list;// 图片Map：IMGNODE
													// 包含着对图片更详细的描述
		public List<String> m_img_list_ids;// 有序的图片ID列表
		public boolean m_bIsSend;// 是自己上传的证据

		public PAGENODE(boolean bIsSend) {
			m_bIsSend = bIsSend;
			m_img_list = new HashMap<String, IMGNODE>();
			m_img_list_ids = new ArrayList<String>();
		}

		/**
		 * Reuses an existing node, so repeated adds refresh its ids and keep a known size; a size
		 * of 0 or less never overwrites it. The image counts as the background when its id equals
		 * m_page_id, which the caller must set first. A background goes to the front of the order
		 * and a pen image to the end, while an id already listed keeps its place.
		 */
		public final void addImg(String img_id, String doc_id, int nDataSize) {
			IMGNODE pNode;

			if (!m_img_list.containsKey(img_id)) {
				pNode = new IMGNODE();
				m_img_list.put(img_id, pNode);
			} else
				pNode = m_img_list.get(img_id);

			pNode.m_obj_id = img_id;
			pNode.m_doc_id = doc_id;
			if (nDataSize > 0) {
				pNode.m_dwDataSize = nDataSize;
			}

			if (m_page_id.compareTo(img_id) == 0) {// 背景图优先展示
				// 背景图放在第一个
				pNode.m_bBKImg = true;
				if (!m_img_list_ids.contains(img_id)) {
					m_img_list_ids.add(0, img_id);
				}
			} else {
				// 笔迹图
				pNode.m_bBKImg = false;
				if (!m_img_list_ids.contains(img_id)) {
					m_img_list_ids.add(img_id);
				}
			}
		}
	}

	/**
	 * 计算等待此张图片下载的时间
	 */
	public class IMGNODE {
		public boolean m_bBKImg;// 背景图还是笔迹图
		public String m_doc_id;
		public String m_obj_id;
		public boolean m_bCreatedInServer;// 是真实存在于服务器的
		/**
		 * Time of the last network request; 0 means no request yet, which canReTrans treats as
		 * nothing pending.
		 */
		public long m_dwLastTimeStamp; // 上次下载的时间戳
		/**
		 * Number of requests sent so far; it also selects the timeout multiplier.
		 */
		public int m_iTransCount;// 下载次数
		/**
		 * When set, addImgToReq and docPageToTop reset the attempt state and clear it.
		 */
		public boolean m_bStopRecv;// 停止接收
		public int m_dwDataSize; // 数据的大小
		/**
		 * Makes getBaseTime log only on its first call for this node.
		 */
		public boolean m_bLogout;// 打log需要

		public IMGNODE() {
			m_bBKImg = true;
			m_doc_id = "";
			m_obj_id = "";
			m_bCreatedInServer = false;
			m_dwLastTimeStamp = 0;
			m_iTransCount = 0;
			m_bStopRecv = false;
			m_dwDataSize = 0;
			m_bLogout = false;
		}

		// 不同次方时网络传输的基准时间
		final int getBaseTime(int nPower) {
			// Expected transfer time in ms: the byte size times 1000/1024, times 8, divided by the
			// rate times nPower. For 102400 bytes: 102400*1000/1024 = 100000, *8 = 800000, /100 =
			// 8000 ms at nPower 1, or 400 ms at nPower 20. A zero product falls back to
			// MIN_PAGE_TIME_OUT.
			int dwRecvDocViewTraffic = s_dwRecvDocViewTraffic * nPower;

			int nBaseTime;

			if (dwRecvDocViewTraffic == 0) {
				nBaseTime = MIN_PAGE_TIME_OUT;
			} else {
				nBaseTime = (int) (((m_dwDataSize * 1000L / 1024) * 8) / dwRecvDocViewTraffic);
			}
			if (!m_bLogout) {
				VPLog.logI(
						"- IMGNODE::GetBaseTime() m_obj_id=%s data_size=%d base_time=%d",
						m_obj_id, m_dwDataSize, nBaseTime);
				m_bLogout = true;
			}
			return nBaseTime;
		}

		// 获取超时时间（ms） 获得可能的最大传输时间
		final int getTimeoutVal() {
			// The multiplier grows with attempts: 1.2 for counts 0 and 1, 1.8 for 2, and 2.0 from
			// 3 on. The product is truncated to int and floored at MIN_PAGE_TIME_OUT. So 102400
			// bytes on the first try gives 8000*1.2 = 9600, raised to 20000 ms, and 512000 bytes
			// gives 40000*1.2 = 48000 ms.
			double nRate = 2.0;
			if (m_iTransCount < 2) {
				nRate = 1.2;
			} else if (m_iTransCount < 3) {
				nRate = 1.8;
			}

			int nBaseTime = getBaseTime(1);

			nBaseTime *= nRate;
			if (nBaseTime < MIN_PAGE_TIME_OUT) {
				nBaseTime = MIN_PAGE_TIME_OUT;
			}

			return nBaseTime;
		}

		// 获取下载完成后 的下次下载的时间
		final int getNextItemTimeVal() {
			// Uses the same multipliers on the 20x base time, with a 3000 ms floor. For 512000
			// bytes after one attempt, 2000*1.2 = 2400 is raised to 3000 ms.
			double nRate = 2.0;
			if (m_iTransCount < 2) {
				nRate = 1.2;
			} else if (m_iTransCount < 3) {
				nRate = 1.8;
			}

			int nBaseTime = getBaseTime(20);// 网速的二十倍

			nBaseTime *= nRate;
			if (nBaseTime < 3 * 1000) {
				nBaseTime = 3 * 1000;
			}

			return nBaseTime;
		}

		// 是否可以再次传递
		final boolean canReTrans(INetObjClient pNetAccess) {
			// Refused when MAX_TRANS_TIMES attempts are used up or the last request is still
			// within getTimeoutVal; a timestamp of 0 never blocks. When the document is found,
			// isImageFailed on the document id also refuses, but an unknown document does not.
			boolean bRet = true;

			// 次数限制；上次传输尚未超时
			if (m_iTransCount >= MAX_TRANS_TIMES
					|| (m_dwLastTimeStamp != 0 && (VPUtils.timeGetTime64()
							- m_dwLastTimeStamp <= getTimeoutVal())))
				bRet = false;

			RemoteDocument pDocument = (RemoteDocument) pNetAccess
					.getNetObj(m_doc_id);

			if (pDocument != null
					&& ((bRet == false) || pDocument.isImageFailed(m_doc_id)))
				bRet = false;

			return bRet;
		}

		// 是否超时
		final boolean isTransTimeout() {
			// True once the last allowed attempt is older than getTimeoutVal, or when the count
			// has passed MAX_TRANS_TIMES. With 3 attempts and a 20000 ms timeout, the entry
			// expires 20 s after the third request.
			boolean bRet = false;

			if ((m_iTransCount == MAX_TRANS_TIMES && VPUtils.timeGetTime64()
					- m_dwLastTimeStamp > getTimeoutVal())
					|| m_iTransCount > MAX_TRANS_TIMES)
				bRet = true;

			return bRet;
		}
	}

	public static String PAGE_NULLID = "00000000000000000000000000000000";

	/**
	 * Page key for the queue: the document id replaces PAGE_NULLID, so images without their own
	 * page id are grouped per document.
	 */
	public static final String getMyPageID(String strPageID, String strDocID) {
		if (strPageID.compareTo(PAGE_NULLID) == 0)
			return strDocID;
		else
			return strPageID;
	}

	/**
	 * Moves the first element equal to strKey to index 0 and keeps the others in order. It returns
	 * false and changes nothing when the key is absent; for example [A,B,C] with C gives [C,A,B].
	 */
	public static final boolean moveKeyToTop(List<String> keys, String strKey) {
		boolean bRet = false;
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			if (key.compareTo(strKey) == 0) {
				keys.remove(i);
				keys.add(0, key);
				bRet = true;
				break;
			}
		}

		return bRet;
	}

	/**
	 * Two-level queue: m_img_map finds an image's page key, m_page_list holds each page's
	 * PAGENODE, and m_page_list_ids gives page priority. addImg and removeImg keep the three in
	 * step, so a page exists only while it has images.
	 */
	public class PageListMgr {
		private HashMap<String, String> m_img_map;// key=>img_id
													// value=>page_id/doc_id(如果是白板文档，不存在page，所以使用doc_id来管理图片和图纸下载
		private HashMap<String, PAGENODE> m_page_list;// key=>page_id  value=>PageNode（一个page包含多张图）
		/**
		 * Page keys in download priority order; getImgList reads it and docPageToTop rearranges
		 * it.
		 */
		private List<String> m_page_list_ids;
		private boolean m_bSend;

		public PageListMgr(boolean bSend) {
			m_bSend = bSend;
			m_img_map = new HashMap<String, String>();
			m_page_list = new HashMap<String, PAGENODE>();
			m_page_list_ids = new ArrayList<String>();
		}

		public final int getSize() {
			return m_img_map.size();
		}

		public final PAGENODE getPage(String strPageID) {
			return m_page_list.get(strPageID);
		}

		/**
		 * Looks the image up through its page key, and logs and returns null when that page entry
		 * is missing.
		 */
		public final IMGNODE getImg(String strImgID) {
			if (!m_img_map.containsKey(strImgID))
				return null;

			String strPageID = m_img_map.get(strImgID);
			PAGENODE pPageNode = m_page_list.get(strPageID);
			if (pPageNode != null)
				return pPageNode.m_img_list.get(strImgID);	
			else
				VPLog.logW(" pPageNode is null. img_id=%s", strImgID);
			return null;// 图片id不同,页里无该图
		}

		/**
		 * Adds or refreshes an image under its page key, and a new page is appended at the lowest
		 * priority. The page's ids are set before PAGENODE.addImg, which needs m_page_id to tell a
		 * background from a pen image.
		 */
		public final void addImg(String strImgID, String strPageID,
				String strDocID, int nDataSize) {

			String strIDOld = strPageID;
			strPageID = getMyPageID(strPageID, strDocID);

			PAGENODE pPageNode = getPage(strPageID);
			if (pPageNode == null) {
				pPageNode = new PAGENODE(m_bSend);
				m_page_list.put(strPageID, pPageNode);
			}

			VPLog.logI(
					" img_id=%s page_id=%s(%s) doc_id=%s size=%d",
					strImgID, strPageID, strIDOld, strDocID, nDataSize);

			pPageNode.m_page_id = strPageID;
			pPageNode.m_doc_id = strDocID;

			pPageNode.addImg(strImgID, strDocID, nDataSize);

			m_img_map.put(strImgID, strPageID);

			if (!m_page_list_ids.contains(strPageID))
				m_page_list_ids.add(strPageID);
		}

		/**
		 * Unknown ids are ignored, and a page entry is dropped together with its last image.
		 */
		public final void removeImg(String strImgID) {
			if (!m_img_map.containsKey(strImgID))
				return;// 图片id不同,页里无该图

			String strPageID = m_img_map.get(strImgID);
			m_img_map.remove(strImgID);

			PAGENODE pPageNode = m_page_list.get(strPageID);
			if (pPageNode != null) {
				pPageNode.m_img_list.remove(strImgID);// 去除图片id与imgnode的对应关系
				pPageNode.m_img_list_ids.remove(strImgID);// 去除图片id

				if (pPageNode.m_img_list.size() < 1) {
					m_page_list.remove(strPageID);
					m_page_list_ids.remove(strPageID);
				}
			}
		}

		public final void removeAllImg() {
			m_img_map.clear();
			m_page_list_ids.clear();
			m_page_list.clear();
		}

		/**
		 * 获得图片下载列表
		 */
		public final void getImgList(List<String> imgList, int type,
				String strInputDocID) {
			// With an empty strInputDocID every page is listed, otherwise only pages whose
			// document id matches. Images come page by page in priority order, background first,
			// and are filtered by type.
			for (int i = 0; i < m_page_list_ids.size(); i++) {
				String strPageID = m_page_list_ids.get(i);// 逐页遍历
				PAGENODE pPageNode = m_page_list.get(strPageID);

				// 不对本文档下载的不要
				if (!(!strInputDocID.isEmpty() && strInputDocID
						.compareTo(pPageNode.m_doc_id) == 0)
						&& !strInputDocID.isEmpty())
					continue;

				for (int j = 0; j < pPageNode.m_img_list_ids.size(); j++) {
					String strID = pPageNode.m_img_list_ids.get(j);// 页里每张图片，背景图在前面

					IMGNODE pNode = pPageNode.m_img_list.get(strID);

					if (type == IMT_ALL) {
						imgList.add(pNode.m_obj_id);
					} else if (type == IMT_BKIMG && pNode.m_bBKImg)
						imgList.add(pNode.m_obj_id);
					else if (type == IMT_PENIMG && !pNode.m_bBKImg)
						imgList.add(pNode.m_obj_id);
				}
			}
		}

		/**
		 * Reorders pages for the document that owns the image. If getPageByImgID gives a nonzero
		 * page number n, the tracked pages from page n to the last move to the front in document
		 * order and the rest follow in their old order; tracked [A,B,C,D] for pages 1-4 with an
		 * image on page 3 gives [C,D,A,B]. Otherwise the image id itself moves to the front if it
		 * is a page key.
		 */
		public final void docPageToTop(String strImgID,
				INetObjClient pNetAccess) {
			if (pNetAccess == null)
				return;

			boolean bDo = false;

			RemoteDocument pDocument = (RemoteDocument) pNetAccess
					.getNetObj(RemoteDocument.getImgDocID(strImgID));
			if (pDocument != null) {
				int[] dwPageNo = new int[1];
				pDocument.getPageByImgID(strImgID, dwPageNo);
				if (dwPageNo[0] != 0) {

					List<String> key_list = new ArrayList<String>();

					for (int i = dwPageNo[0] - 1; i < pDocument.m_wlPages
							.size(); i++) {
						// Document pages are matched to queue pages by background id, and pages
						// that are not queued are skipped.
						String strID = pDocument.m_wlPages.get(i).wBackImg.m_wgFileID
								.toString();

						if (getPage(strID) != null)
							key_list.add(strID);
					}

					List<String> key_list_old = new ArrayList<String>();
					key_list_old.addAll(m_page_list_ids);
					m_page_list_ids.clear();
					m_page_list_ids.addAll(key_list);

					for (int i = 0; i < key_list_old.size(); i++) {
						String strKey = key_list_old.get(i);
						if (!key_list.contains(strKey))
							m_page_list_ids.add(strKey);
					}

					bDo = true;
				}
			}

			if (!bDo)
				moveKeyToTop(m_page_list_ids, strImgID);
		}
	}

}
