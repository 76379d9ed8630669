/*
 * Keeps the client-side registry of network-shared objects and their background images. Outgoing
 * requests are written as an action short plus fields into a VPByteStream and handed to the
 * NetObjSendData set by setSendData. recvData reads the action short, and onProcessMsg sends it to
 * one F_ handler per action; these update m_AllObjMap, the ordered document id list and the
 * own-creation set, then notify each registered INetObjCallback. Background images are downloaded
 * over HTTPS with an HTTP fallback, or read from the recorded-file reader, stored as .img or
 * zipped .imgz files, unzipped into a folder per image, and tracked in m_BKImgSet under
 * m_BKImgSetSync. init must run before any download, because it creates the downloader and sets
 * the server address and the ids sent with each request.
 */
package pelbezo.netobj;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import pelbezo.common.HTTPDown;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.common.ZipUtils;
import pelbezo.docview.DocManger;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.wrfplayer.WrfRecordReader;

/**
 * 网络共享对象访问接口的一个实现
 *
 */
public class NetObjClientImpl implements INetObjClient{
	public static final int EVENT_GET_IMG = 1;
	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static NetObjClientImpl _instance = new NetObjClientImpl();
	protected HTTPDown m_BKImgThread = null;
	/**
	 * Lock for every read or write of m_BKImgSet, because download callbacks change the set from a
	 * non-main thread.
	 */
	protected Object m_BKImgSetSync = new Object();
	/**
	 * Serializes readBKImg on the recorded reader with unZipBKImg, so one image is never extracted
	 * while its archive is still being written.
	 */
	protected Object m_BKImgSync = new Object();
	protected WrfRecordReader m_pReader = null;
	/**
	 * Id of the object whose drop callbacks are running; getDocCount and getAllDocObjIDs leave it
	 * out until F_DropNetObject resets it to empty.
	 */
	protected String m_strPendingDelObjID = "";
	/** 所有的背景图片id集合(可能有些图片还没有解压出来),所有的操作要加锁 */
	protected HashSet<String> m_BKImgSet = new HashSet<String>();
	/** 所有共享对象的集合,key=对象id */
	protected HashMap<String, NetObject> m_AllObjMap = new HashMap<String, NetObject>();
	/** 所有注册过的共享对象类路径的集合,key=类名 */
	protected HashMap<String, String> m_AllClassPathMap = new HashMap<String, String>();
	/** 所有文档共享对象的ID集合(时间顺序排好) */
	protected List<String> m_AllDocObjIDs = new ArrayList<String>();
	/** 自己主动创建过的对象id */
	protected Set<String> m_CreateObjIDs = new TreeSet<String>();
	/** 自己的用户id */
	public int m_nUserID = 0;
	/** 自己的房间id */
	public int m_nRoomID = 0;
	/** 自己的web用户id */
	public long m_nWebUserID = 0;
	/** 远程背景图站的端口 */
	public int m_nBKImgServerPort = 9990;
	/** 远程背景图站的ip */
	public String m_strBKImgServerIP = new String();	
	/** 回调函数集 */
	protected List<INetObjCallback> m_arrCallback = new ArrayList<INetObjCallback>();
	/** 负责发送的接口 */
	protected NetObjSendData m_pSendData = null;
	/** 是否有文档对象 */
	public boolean m_bHaveDocObj = false;
	
	/**
	 * 构造函数
	 */
	public NetObjClientImpl(){
		// 添加所有注册过的对象所在的类库	
		addNetObjPath("CWhiteBoardDocument", "pelbezo.docview.RemoteDocument");
		// Both document class names map to the same RemoteDocument class, so createNetObj builds
		// the same Java type for either name.
		addNetObjPath("CRemoteDocument", "pelbezo.docview.RemoteDocument");
		addNetObjPath("CCTestObj", "pelbezo.exam.CTestObj");
		addNetObjPath("CVoteNetObject", "pelbezo.vote.CVoteNetObject");
	}
	
	/**
	 * 获取唯一单例对象
	 * @return 返回的是本类唯一对象的引用
	 */
	public static NetObjClientImpl getInstance(){
		return _instance;
	}

	/**
	 * 清空所有对象
	 */
	public void cleanAllObjs() {
		// Only object, document and image state is reset; callbacks, the class path map, the
		// sender and the ids set by init are kept.
		m_strPendingDelObjID = "";
		m_AllObjMap.clear();
		m_AllDocObjIDs.clear();
		synchronized (m_BKImgSetSync) {
			m_BKImgSet.clear();
		}
		m_CreateObjIDs.clear();
		// Runs after the document list is cleared, so m_bHaveDocObj becomes false and DocManger is
		// told.
		checkHaveDocObj();
		// Document views are closed only when the main activity and its controller both exist;
		// otherwise only the registry is cleared.
		if (iMeetingApp.getInstance().getIMainActivity() != null && iMeetingApp.getInstance().getIMainActivity().getDocViewController() != null)
			iMeetingApp.getInstance().getIMainActivity().getDocViewController().closeAll();
	}
	
	/**
	 * 添加回调函数
	 * @param pCallback
	 */
	public final void setCallback(INetObjCallback pCallback){
		// Adding the same callback twice has no effect, so each callback is notified once per
		// event.
		if (!m_arrCallback.contains(pCallback))
		{
			m_arrCallback.add(pCallback);
		}
	}
	
	/**
	 * 删除回调函数
	 * @param pCallback
	 */
	public final void delCallback(INetObjCallback pCallback){
		if (m_arrCallback.contains(pCallback))
		{
			m_arrCallback.remove(pCallback);
		}
	}
	
	/**
	 * 设置发送数据接口
	 * @param pSendData 发送接口
	 */
	public final void setSendData(NetObjSendData pSendData){
		m_pSendData = pSendData;
	}

	/**
	 * 获取指定id,指定类型的对象
	 * 
	 * @param strNetObjID 对象id
	 * 
	 * @return 返回对象(属于内部对象,不要修改和回收)
	 */
	public final NetObject getNetObj(String strNetObjID) {
		// Returns null for an unknown id. Callers such as F_FunctionCall and F_ObjectPublished
		// rely on this to ignore messages about objects that were never received.
		if (!m_AllObjMap.containsKey(strNetObjID))
			return null;

		return m_AllObjMap.get(strNetObjID);
	}
	
	/**
	 *  从服务器获取指定背景图片
	 *  @param strImgID 背景图片id
	 */
	public final void getBKImgFromNet(final String strImgID){
		VPLog.logI("- getBKImgFromNet file_id=%s", strImgID);
		// m_BKImgThread exists only after init, so calls made before init send no request and fire
		// no callback.
		if (m_BKImgThread == null)
			return;
		if (strImgID == null)
			return;
		// Ids that would resolve outside the background image directory are refused before any URL
		// or file path is built from them.
		if (!isInBKImgDir(strImgID))
			return;
		RemoteDocument pDocObj = RemoteDocument.getImgDocObj(strImgID);
		boolean bNeedAnim = false;
		if (pDocObj != null && pDocObj.canUseVPPT()) {
			if (RemoteDocument.isPageImg(strImgID)){
				bNeedAnim = true;
			}
		}
		// need_anim is 0 for a plain image and 2 for a page image of a document that can use VPPT.
		// If HTML5 is not supported, 2 becomes 1. Example: a page image with no H5 support ends
		// with 1.
		int nResNeedAnim = 0;
		if (bNeedAnim){
			nResNeedAnim = 2; // HTML5分页图片
		}
		if (!RemoteDocument.isSupportH5()) {
			if (nResNeedAnim == 2) {
				nResNeedAnim = 1; // 有动画
			}
		}
		String strURL;
		final String strURLHttpSrc;
		final String strURLHttpsSrc;
		// The HTTPS port is the configured port plus 10000. With the default 9990, HTTPS uses
		// 19990 and plain HTTP uses 9990.
		strURLHttpsSrc = String.format("https://%s:%d/get_bkimg?file_id=%s&need_anim=%d&user_id=%d&web_id=%d&room_id=%d",
				m_strBKImgServerIP, (m_nBKImgServerPort + 10000), 
				strImgID, nResNeedAnim, m_nUserID, m_nWebUserID, m_nRoomID);
		strURL = String.format("http://%s:%d/get_bkimg?file_id=%s&need_anim=%d&user_id=%d&web_id=%d&room_id=%d",
				m_strBKImgServerIP, (m_nBKImgServerPort), 
				strImgID, nResNeedAnim, m_nUserID, m_nWebUserID, m_nRoomID);
		
		// Both URLs are final copies so the anonymous callbacks can use the HTTP one as the
		// fallback.
		strURLHttpSrc = strURL;
		strURL = strURLHttpsSrc;
		File file = new File(VPUtils.getBKImgDir());
		file.mkdirs();
		// Data is downloaded to <id>.tmp and only renamed to .img or .imgz by putBKImg after
		// success, so a partial file never takes the final name.
		final String strTempImgPath = VPUtils.getBKImgDir() + strImgID + ".tmp";
		final boolean bNeedAnimSrc2 = bNeedAnim;
		// With HTTPS allowed, HTTPS is tried first, and on failure the same temp file is
		// downloaded again over HTTP; otherwise only HTTP is tried.
		if (IPDU.canUseHTTPsDocPage()){
			m_BKImgThread.downloadURL(strURL, 
					strTempImgPath, 
					new HTTPDown.HTTPDownCallBack() {
						public void onDownloadURL(boolean bResult, String strURL,
								String strSavePath, ByteArrayOutputStream pOut,
								int nResHTTPStatus) {
							VPLog.logI("- getBKImgFromNet1 onDownloadURL file_id=%s bResult=%b nResHTTPStatus=%d", strImgID, bResult, nResHTTPStatus);
							if (bResult){
								NetObjClientImpl.this.putBKImg(strImgID, bNeedAnimSrc2);
								// On HTTPS success the listeners are told here. On failure they
								// are told only by the nested HTTP callback, so each request
								// produces exactly one onNObjRecvImg.
								onNObjRecvImg(strImgID, bResult);
							} else {								
								m_BKImgThread.downloadURL(strURLHttpSrc, 
										strTempImgPath, 
										new HTTPDown.HTTPDownCallBack() {
											public void onDownloadURL(boolean bResult, String strURL,
													String strSavePath, ByteArrayOutputStream pOut,
													int nResHTTPStatus) {
												VPLog.logI("- getBKImgFromNet2 onDownloadURL file_id=%s bResult=%b nResHTTPStatus=%d", strImgID, bResult, nResHTTPStatus);
												if (bResult){
													NetObjClientImpl.this.putBKImg(strImgID, bNeedAnimSrc2);
												}
												// Listeners are told even when the fallback fails,
												// with bResult false.
												onNObjRecvImg(strImgID, bResult);
											}
							});
							}
						}
			});
		}else{
			m_BKImgThread.downloadURL(strURLHttpSrc, 
					strTempImgPath, 
					new HTTPDown.HTTPDownCallBack() {
						public void onDownloadURL(boolean bResult, String strURL,
								String strSavePath, ByteArrayOutputStream pOut,
								int nResHTTPStatus) {
							VPLog.logI("- getBKImgFromNet3 onDownloadURL file_id=%s bResult=%b nResHTTPStatus=%d", strImgID, bResult, nResHTTPStatus);
							if (bResult){
								NetObjClientImpl.this.putBKImg(strImgID, bNeedAnimSrc2);
							}
							onNObjRecvImg(strImgID, bResult);
						}
			});
		}
	}
	
	/** 接收到背景图片回调,在非主线程中调用 */
	private final void onNObjRecvImg(String strImgID, boolean bResult){
		// Listeners are called on the downloader's thread, so any UI work must be handed off by
		// the callback itself.
		for (int i = 0; i < m_arrCallback.size(); i++){
			INetObjCallback pCallback = m_arrCallback.get(i);
			if (pCallback != null){
				pCallback.onNObjRecvImg(strImgID, bResult);
			}
		}
	}
	
	/**
	 * 将一个背景图加入图片集
	 * @param strImgID
	 * @return
	 */
	protected final boolean putBKImg(final String strImgID, final boolean bNeedAnim){
		if (!isInBKImgDir(strImgID))
			return false;
		final String strTempImgPath = VPUtils.getBKImgDir() + strImgID + ".tmp";
		// The final name depends on whether an animated archive was requested: <id>.imgz when
		// bNeedAnim is true, else <id>.img. getBKImgPath2 and isBKImgInDisk use the same rule to
		// find the file.
		final String strOldImgPath = VPUtils.getBKImgDir() + strImgID + (bNeedAnim? ".imgz" : ".img");
		VPLog.logI("putBKImg. %s->%s", strTempImgPath, strOldImgPath);
		try{
			new File(strTempImgPath).renameTo(new File(strOldImgPath));
		} catch (SecurityException ex){
			VPLog.logE("putBKImg SecurityException error. %s->%s", strTempImgPath, strOldImgPath);
		} catch (Exception e){
			VPLog.logE("putBKImg Exception error. %s->%s", strTempImgPath, strOldImgPath);
		}
		// The id is recorded as available only after the rename, so readers under the same lock do
		// not see it before the final file name exists.
		synchronized (m_BKImgSetSync) {
			m_BKImgSet.add(strImgID);
		}
		return true;
	}

	/**
	 * 创建共享对象
	 * 
	 * @param strNetClassName 对象类名
	 * @return 返回所创建的对象，没有创建返回null
	 */
	public final NetObject createNetObj(String strNetClassName) {
		// Only class names registered by addNetObjPath in the constructor can be created; any
		// other name returns null.
		if (!m_AllClassPathMap.containsKey(strNetClassName))
			return null;

		String strClassPath = m_AllClassPathMap.get(strNetClassName);
		try {
			// Reflective creation needs a public no-argument constructor on the registered class;
			// the three caught exceptions are printed and lead to null.
			return (NetObject) Class.forName(strClassPath).newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 删除指定对象下的所有子对象
	 * 
	 * @param objID 对象id
	 * @param isDropMain 是否删除主对象
	 */
	public final void dropChildObj(String objID, boolean isDropMain){
		NetObject pObj = getNetObj(objID);
		if(pObj != null){
			List<String> listObjID = new ArrayList<String>();
			// Child ids are collected first and each child is dropped with isDropMain true, so the
			// whole subtree leaves the map and the document list depth-first.
			pObj.getChildObjID(listObjID, true);
			for (int i = 0; i < listObjID.size(); i++) {
				dropChildObj(listObjID.get(i), true);
			}
			// The object is recycled even when isDropMain is false; in that case only its map and
			// document-list entries are kept.
			pObj.recycle();
		}
		if (isDropMain)
		{
			m_AllObjMap.remove(objID);
			dropDocObjID(objID);
			checkHaveDocObj();
		}
	}
	
	/** 添加一个文档id到文档集中 */
	private final void addDocObjID(String docID){
		// Duplicates are skipped so the list keeps the order of first arrival, which getPreDocID
		// and getNextDocID step through.
		if (!m_AllDocObjIDs.contains(docID))
		{
			m_AllDocObjIDs.add(docID);
		}
	}
	
	/** 从文档集中删除一个文档id */
	private final void dropDocObjID(String docID){
		m_AllDocObjIDs.remove(docID);
	}
	
	/** 删除一个在本地的背景图片 */
	public final void dropBKImg(String strImgID){
		synchronized (m_BKImgSetSync) {
			if (m_BKImgSet.contains(strImgID)){
				m_BKImgSet.remove(strImgID);
			}
		}
	}
	
	/** 删除所有本地图片 */
	public final void dropAllBKImg(){
		synchronized (m_BKImgSetSync) {
			m_BKImgSet.clear();
		}
	}
	
	/**  
	 * 从服务器获取单个对象
	 * @param strNetObjID 共享对象的ID
	 * @param bNotifyCallback 是否回调 - onNObjRecvObj
	 */
	public final boolean getOneFromNet(String strNetObjID, boolean bNotifyCallback){
		WGuid guidNetObjID = new WGuid();
		// Layout: action short, object GUID, then the flag the server echoes back for whether
		// onNObjRecvObj should fire.
		guidNetObjID.fromStr(strNetObjID);
		ByteArrayOutputStream pOut = new ByteArrayOutputStream();
		VPByteStream pStream = new VPByteStreamImpl(pOut);
		
		try {
			pStream.writeShort(NetObjDefine.F_GET_ONE_OBJECT); // 获取单个对象
			pStream.writeVPGuid(guidNetObjID);
			pStream.writeBoolean(bNotifyCallback);
			// A missing sender makes sendMsg return false, but this still returns true; only a
			// stream write error returns false.
			sendMsg(pOut.toByteArray());
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	/**  
	 * 获取指定对象下的对象列表
	 * @param strNetObjParentID 对象签名
	 * @return 成功或失败
	 */
	public final boolean getObjsFromNet(String strNetObjParentID, boolean bJustID){
		ByteArrayOutputStream pOut = new ByteArrayOutputStream();
		VPByteStream pStream = new VPByteStreamImpl(pOut);
		
		try {
			pStream.writeShort(NetObjDefine.F_GETNETOBJECTSOFTYPE); // 获取共享对象
			// The zero written here is read back as nCreateID when the server answers with
			// F_GETNETOBJECTSOFTYPE, and F_GetNetObjects answers with it incremented.
			pStream.writeInt(0);
			pStream.writeVPString(strNetObjParentID);
			pStream.writeBoolean(bJustID);
			sendMsg(pOut.toByteArray());
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	/**  
	 * 获取指定类型的对象列表
	 * @param strNetClassType 对象类型
	 * @return 成功或失败
	 */
	public final boolean getTypeObjList(String strNetClassType){
		ByteArrayOutputStream pOut = new ByteArrayOutputStream();
		VPByteStream pStream = new VPByteStreamImpl(pOut);
		
		try {
			pStream.writeShort(NetObjDefine.F_GET_TYPEOBJLIST); // 获取指定类型的对象列表
			pStream.writeVPString(strNetClassType);
			sendMsg(pOut.toByteArray());
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	/**  
	 * 函数调用
	 * @param bCallData 调用的数据
	 * @param bNeedRespond 是否需要服务器回应
	 * @return 成功或失败
	 */
	public final boolean callFunction(byte[] bCallData, boolean bNeedRespond){		
		ByteArrayOutputStream pOut = new ByteArrayOutputStream();
		VPByteStream pStream = new VPByteStreamImpl(pOut);
		
		try {
			// Layout: action, respond flag, own user id, a zero int, then the caller's raw bytes.
			// F_FunctionCall reads the same header and then a GUID from the start of the call
			// data.
			pStream.writeShort(NetObjDefine.F_CALL_FUNCTION); // 函数调用
			pStream.writeBoolean(bNeedRespond);
			pStream.writeInt(m_nUserID);
			pStream.writeInt(0);
			pStream.write(bCallData);
			sendMsg(pOut.toByteArray());
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	/** 删除共享对象,包括删除该对象下对象的递归 */
	public final boolean dropNetObj(String strNetObjID){
		WGuid guidNetObjID = new WGuid();
		guidNetObjID.fromStr(strNetObjID);
		ByteArrayOutputStream pOut = new ByteArrayOutputStream();
		VPByteStream pStream = new VPByteStreamImpl(pOut);
		
		try {
			pStream.writeShort(NetObjDefine.F_DROPNETOBJECT); // 删除对象
			pStream.writeInt(m_nUserID);
			pStream.writeInt(0);
			pStream.writeVPGuid(guidNetObjID);
			sendMsg(pOut.toByteArray());
			// Local cleanup happens right after the send and does not wait for a server reply. The
			// children are dropped and the object is recycled, then its own entries are removed
			// here.
			dropChildObj(strNetObjID, false);
			m_AllObjMap.remove(strNetObjID);
			dropDocObjID(strNetObjID);
			checkHaveDocObj();
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Empty or one-byte packets are ignored because they cannot hold the action short; any other
	 * packet is passed on with the stream positioned after that short.
	 */
	@Override
	/**
	 * 接收数据
	 * 
	 * @param bData 消息包
	 */
	public final void recvData(byte[] bData){		
		VPByteStream pStream = new VPByteStreamImpl(bData);
		if (bData.length < 2)
			return;

		short sAction = 0;

		try {
			sAction = pStream.readShort();
		} catch (IOException e) {		
			return;
		}
		onProcessMsg(sAction, pStream);
	}
	
	/** 需要向外发送数据 */
	private final boolean sendMsg(byte[] bData){
		if (m_pSendData == null)
			return false;
		// Every message goes out with the same second argument, 1.
		return m_pSendData.sendData(bData, 1);
	}
	
	/**
	 * 消息处理
	 * 
	 * @param sAction 消息类型
	 * @param pStream 消息数据流
	 */
	private final void onProcessMsg(short sAction, VPByteStream pStream){
		// Unknown actions fall to default and are ignored without error.
		switch (sAction) {
		case NetObjDefine.F_GETNETOBJECTSOFTYPE:
			F_GetNetObjects(sAction, pStream);
			break;
		case NetObjDefine.F_GET_ONE_OBJECT:
			F_GetOneObject(sAction, pStream);
			break;
		case NetObjDefine.EVENT_OBJECT_DROPED:
			F_DropNetObject(sAction, pStream);
			break;
		case NetObjDefine.EVENT_NEW_OBJECT:
			F_NewObject(sAction, pStream);
			break;
		case NetObjDefine.EVENT_GETNETOBJECTSOFTYPE_OK:
			F_RetrieveTypeNetObjOK(sAction, pStream);
			break;
		case NetObjDefine.EVENT_GETNETOBJECTSOFTYPE_NONE:
			F_RetrieveNoneType(sAction, pStream);
			break;
		case NetObjDefine.EVENT_GET_ONE_OBJECT_NONE:
			F_RetrieveNoneObject(sAction, pStream);
			break;
		case NetObjDefine.F_CALL_FUNCTION:
			F_FunctionCall(sAction, pStream);
			break;
		case NetObjDefine.F_GET_TYPEOBJLIST:
			F_RetrieveTypeObjList(sAction, pStream);
			break;
		case NetObjDefine.F_GET_OBJLIST:
			F_RetrieveObjList(sAction, pStream);
			break;
		case NetObjDefine.EVENT_CREATENETOBJBYCLIENT_OK:
			F_ObjectPublished(sAction, pStream);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取共享对象(只带id)
	 */
	private final void F_GetNetObjects(short sAction, VPByteStream pStream){
		int nError = 0;
		try {
			nError = pStream.readInt();
			// A positive error code ends the exchange with no reply; zero or negative continues.
			if (nError > 0)
				return;
		
			String strNetObjParentID = new String();
		
			int nCreateID = pStream.readInt();
			strNetObjParentID = pStream.readVPString();
			boolean bJustID = pStream.readBoolean();
		
			ByteArrayOutputStream pOut = new ByteArrayOutputStream();
			VPByteStream pStreamOut = new VPByteStreamImpl(pOut);

			pStreamOut.writeShort(sAction);
			// The request is sent back with its counter raised by one. Example: a reply carrying 0
			// produces a new request carrying 1, for the same parent and flag.
			pStreamOut.writeInt(nCreateID + 1);
			pStreamOut.writeVPString(strNetObjParentID);
			pStreamOut.writeBoolean(bJustID);
			sendMsg(pOut.toByteArray());
		} catch (IOException e) {		
		}
	}
	
	/** 获取单个对象(完整对象信息) */
	private final void F_GetOneObject(short sAction, VPByteStream pStream){
		String[] strClassNameRes = new String[1];
		// createNetObj reads the class name and object body and registers the object in the map
		// and, for documents, in the document list before listeners are told.
		NetObject pNewObj = createNetObj(pStream, strClassNameRes);
		if (pNewObj != null)
		{
			for (int i = 0; i < m_arrCallback.size(); i++){
				INetObjCallback pCallback = m_arrCallback.get(i);
				if (pCallback != null){
					// The second argument is always false here.
					pCallback.onNObjRecvObj(pNewObj, false);
				}
			}
		}
	}

	/** 对象已发布 */
	private final void F_ObjectPublished(short sAction, VPByteStream pStream){
		String strCsName;
		WGuid guidNetObj = new WGuid();
		
		try {
			// The class name is read only to move the stream to the GUID; only objects already in
			// the map are reported as published.
			strCsName = pStream.readVPString();
			guidNetObj = pStream.readVPGuid();
		} catch (IOException e) {
			return;
		}
		NetObject pObj = getNetObj(guidNetObj.toString());

		if (pObj == null)
			return;

		for (int i = 0; i < m_arrCallback.size(); i++) {
			INetObjCallback pCallback = m_arrCallback.get(i);
			if (pCallback != null)
				pCallback.onNObjPublished(pObj);
		}
	}

	
	/** 删除对象 */
	private final void F_DropNetObject(short sAction, VPByteStream pStream){
		WGuid guidNetObj = new WGuid();
		int nDropType;
		try {
			nDropType = pStream.readInt();
			// Skipped int sits between the drop type and the GUID, matching the header that
			// dropNetObj writes.
			pStream.readInt();
			guidNetObj.decode(pStream);
		} catch (IOException e) {
			return;
		}
		
		// Drops for objects this client does not hold are ignored, so a repeated drop event is
		// harmless.
		if (!m_AllObjMap.containsKey(guidNetObj.toString())){
			return;
		}
		
		// Set before the callbacks so document counts and lists seen by listeners already leave
		// this object out, though it is still in the map.
		m_strPendingDelObjID = guidNetObj.toString();
			
		NetObject pObj = getNetObj(guidNetObj.toString());
		for (int i = 0; i < m_arrCallback.size(); i++){
			INetObjCallback pCallback = m_arrCallback.get(i);
			if (pCallback != null)
				pCallback.onNObjDroped(pObj.getNetClassID().toString(), nDropType);
		}
		
		// Order matters: children are dropped and the object recycled first, then the pending
		// marker is cleared and the map and document entries go.
		dropChildObj(guidNetObj.toString(), false);
		if (pObj != null)
			pObj.recycle();
		m_strPendingDelObjID = "";
		m_AllObjMap.remove(guidNetObj.toString());
		dropDocObjID(guidNetObj.toString());
		checkHaveDocObj();
	}
	
	/** 处理函数调用 */
	private final void F_FunctionCall(short sAction, VPByteStream pStream){
		WGuid guidObjID = new WGuid();
		try {
			// Skips the respond flag, user id and zero int that callFunction writes; the object
			// then reads its own procedure data from the rest of the stream.
			pStream.readBoolean();
			pStream.readInt();
			pStream.readInt();
			guidObjID.decode(pStream);
		} catch (IOException e) {
			return;
		}

		NetObject pObj = getNetObj(guidObjID.toString());

		if (pObj == null)
			return;
		pObj.onCallProcedure(pStream);
	}
	
	/** 获取指定类型的共享对象类型id,但是没有一个对象的响应 */
	private final void F_RetrieveTypeNetObjOK(short sAction, VPByteStream pStream){
		String strNetClassName = new String();
		try {
			strNetClassName = pStream.readVPString();
		} catch (IOException e) {
			return;
		}
		
		// Refreshes the document flag and DocManger before listeners see the result; the last
		// argument 0 marks that the type exists.
		checkHaveDocObj();
		
		for (int i = 0; i < m_arrCallback.size(); i++) {
			INetObjCallback pCallback = m_arrCallback.get(i);
			if (pCallback != null)
				pCallback.onNObjRecvRes(true, strNetClassName, 0);
		}
	}
	
	/** 有共享对象新建 */
	private final void F_NewObject(short sAction, VPByteStream pStream){
		String strNetClassName = new String();
		WGuid guidNetClassID = new WGuid();
		WGuid guidNetObjID = new WGuid();
		WGuid guidParentID = new WGuid();
		int nCreateID;
		try {
			strNetClassName = pStream.readVPString();
			guidNetClassID.decode(pStream);
			nCreateID = pStream.readInt();
			guidNetObjID.decode(pStream);
			guidParentID.decode(pStream);
		} catch (IOException e) {
			return;
		}
		
		// Announcements for objects this client created through sendNetObj are skipped, since the
		// local copy is already registered.
		if (m_CreateObjIDs.contains(guidNetClassID.toString())){
			return;
		}
		
		boolean bAllow = true;		
		for (int i = 0; i < m_arrCallback.size(); i++) {
			INetObjCallback pCallback = m_arrCallback.get(i);
			if (pCallback != null)
			{
				// 每个回调都要通知,不因前面的拒绝而跳过
				boolean bRes = pCallback.onNObjNewEvent(strNetClassName, guidNetClassID.toString(), nCreateID, guidNetObjID.toString(), guidParentID.toString());
				bAllow = bAllow && bRes;
			}
		}
		
		// The object is fetched only if no listener returned false; a listener returning false
		// vetoes the fetch without stopping the others being asked.
		if (bAllow){
			// The fetch asks the server not to notify; the fetched object still reaches listeners
			// through F_GetOneObject's onNObjRecvObj.
			getOneFromNet(guidNetClassID.toString(), false);
		}
	}
	
	/** 获取指定类型的共享对象类型id,但是没有该类型的响应 */
	private final void F_RetrieveNoneType(short sAction, VPByteStream pStream){
		String strNetClassName = new String();
		try {
			strNetClassName = pStream.readVPString();
		} catch (IOException e) {
			return;
		}
		checkHaveDocObj();

		for (int i = 0; i < m_arrCallback.size(); i++) {
			INetObjCallback pCallback = m_arrCallback.get(i);
			if (pCallback != null)
				pCallback.onNObjRecvRes(true, strNetClassName, 1);
		}
	}
	
	/** 获取指定id的共享对象,但是没有该类型id的对象的响应 */
	private final void F_RetrieveNoneObject(short sAction, VPByteStream pStream){
		WGuid guidNetObjID = new WGuid();
		try {
			guidNetObjID.decode(pStream);
		} catch (IOException e) {
			return;
		}
		
		for (int i = 0; i < m_arrCallback.size(); i++) {
			INetObjCallback pCallback = m_arrCallback.get(i);
			if (pCallback != null)
				pCallback.onNObjRecvRes(false, guidNetObjID.toString(), 1);
		}
	}
	
	/**
	 * 获取指定类型型的对象列表
	 */
	private final void F_RetrieveTypeObjList(short sAction, VPByteStream pStream){
		String strNetClassName = new String();
		List<NetObjInfo> listObjInfo = new ArrayList<NetObjInfo>();
		try {
			int nError = pStream.readInt();
			strNetClassName = pStream.readVPString();
		
			// A non-zero error leaves the empty list, so listeners always get a non-null list.
			if (0 == nError) {
				listObjInfo = (List<NetObjInfo>) pStream.readVPObjList(NetObjInfo.class);
			}
		} catch (IOException e) {			
			return;
		}

		for (int i = 0; i < m_arrCallback.size(); i++) {
			INetObjCallback pCallback = m_arrCallback.get(i);
			if (pCallback != null)
				pCallback.onNObjRecvList(true, strNetClassName, listObjInfo);
		}
	}
	
	/**
	 * 获取指定对象的对象列表
	 */
	private final void F_RetrieveObjList(short sAction, VPByteStream pStream){
		String strNetClassName = new String();
		List<NetObjInfo> listObjInfo = new ArrayList<NetObjInfo>();
		WGuid guidParentID = new WGuid();
		try{
			int nError = pStream.readInt();
			strNetClassName = pStream.readVPString();
			guidParentID.decode(pStream);
		
			if (0 == nError) {
				listObjInfo = (List<NetObjInfo>) pStream.readVPObjList(NetObjInfo.class);
			}
		}catch(IOException e){
			return;
		}

		for (int i = 0; i < m_arrCallback.size(); i++) {
			INetObjCallback pCallback = m_arrCallback.get(i);
			if (pCallback != null)
				pCallback.onNObjRecvList(false, guidParentID.toString(), listObjInfo);
		}
	}
	
	public final String getBKStaticImgPath(String strImgID, boolean bUseAnim) {
		// Integer.MAX_VALUE as the page selects the thumbnail file instead of a numbered page, and
		// web view is never used.
		return getBKImgPath2(strImgID, Integer.MAX_VALUE, bUseAnim, false);
	}
	
	/**
	 * 获取本地背景图片的路径(真实存在的物理路径),如果本地还没有,那么返回""
	 * 
	 * @param strImgID 图片id
	 * @return 返回本地背景图片的真实路径,如果不存在返回""
	 */
	public final String getBKImgPath(String strImgID, int nPage) {
		RemoteDocument pDocObj = RemoteDocument.getImgDocObj(strImgID);
		
		// Animated lookup is used only for page images of a document that can use VPPT; web view
		// follows the document's own setting. An unknown document means a plain .img lookup.
		return getBKImgPath2(strImgID, nPage, (pDocObj != null && pDocObj.canUseVPPT() && RemoteDocument.isPageImg(strImgID)), (pDocObj != null && pDocObj.isUseWebView()));
	}
	
	/**
	 * 获取本地背景图片的路径(真实存在的物理路径),如果本地还没有,那么返回""
	 * 
	 * @param strImgID 图片id
	 * @return 返回本地背景图片的真实路径,如果不存在返回""
	 */
	private final String getBKImgPath2(String strImgID, int nPage, boolean bUseAnim, boolean bUseWebView) {
		if (!isInBKImgDir(strImgID))
			return "";
		// Expected file for this lookup: .imgz for animated, .img otherwise. The same path is
		// returned directly in the non-animated case.
		String strTempImgPath = VPUtils.getBKImgDir() + strImgID + (bUseAnim? ".imgz" : ".img");
		synchronized(m_BKImgSetSync){
			if (!m_BKImgSet.contains(strImgID)) {
				// A file already on disk from an earlier session is adopted into the set without
				// any network or reader work.
				if (VPUtils.fastFileExists(strTempImgPath) && !m_BKImgSet.contains(strImgID)) {
					m_BKImgSet.add(strImgID);
				}
			}
		}
		boolean bResInSet = false;
		// 加锁是避免读的时候图片不完整(已被解压,但是还在使用)
		synchronized(m_BKImgSetSync){
			bResInSet = m_BKImgSet.contains(strImgID);
		}
		if (!bResInSet){
			// Without a recorded reader there is no local source, so an id not yet present gives
			// "".
			if (m_pReader == null)
				return "";
			int nResReadImg = 0;
			synchronized (m_BKImgSync) {
				nResReadImg = m_pReader.readBKImg(strImgID);
				// A non-zero result means the reader wrote the temp file; 2 means it is an
				// archive, so it is renamed to .imgz and extracted below.
				if (nResReadImg != 0){
					putBKImg(strImgID, (nResReadImg == 2));
				}
			}
			if (nResReadImg == 2) { // 需要解压
				// Unzipping runs outside m_BKImgSync, since unZipBKImg takes that lock itself.
				unZipBKImg(strImgID);
			}
			synchronized(m_BKImgSetSync){
				if (VPUtils.fastFileExists(strTempImgPath) && !m_BKImgSet.contains(strImgID)) {
					m_BKImgSet.add(strImgID);
				}
			}
		}
		boolean bResInSet2 = false;
		// 加锁是避免读的时候图片不完整(已被解压,但是还在使用)
		synchronized(m_BKImgSetSync){
			bResInSet2 = m_BKImgSet.contains(strImgID);
		}
		if (bResInSet2){
			if (bUseAnim){
				int nTryCount = 0;
				do{
					nTryCount++;
					String strThumbPicFullName;
					boolean bFileExists = false;
					// Thumbnail lookup tries <id>/page.jpg, then <id>/<id>.jpg.
					if (nPage == Integer.MAX_VALUE){
						strThumbPicFullName = String.format("%s%s/page.jpg", VPUtils.getBKImgDir(), strImgID);
						bFileExists = VPUtils.isFilePathExists(strThumbPicFullName);
						if (!bFileExists){
							strThumbPicFullName = String.format("%s%s/%s.jpg", VPUtils.getBKImgDir(), strImgID, strImgID);
							bFileExists = VPUtils.isFilePathExists(strThumbPicFullName);
						}
					}else {
						// With web view the page is <id>/page.html, or <id>/<id>.html as a
						// fallback, and nPage is not used.
						if (bUseWebView){
							strThumbPicFullName = String.format("%s%s/page.html", VPUtils.getBKImgDir(), strImgID);
							bFileExists = VPUtils.isFilePathExists(strThumbPicFullName);
							if (!bFileExists){
								strThumbPicFullName = String.format("%s%s/%s.html", VPUtils.getBKImgDir(), strImgID, strImgID);
								bFileExists = VPUtils.isFilePathExists(strThumbPicFullName);
							}
						}else{
							// Numbered pages use three digits: nPage 7 looks for
							// <id>/page_007.jpg, then <id>/<id>_007.jpg.
							strThumbPicFullName = String.format("%s%s/page_%03d.jpg", VPUtils.getBKImgDir(), strImgID, nPage);
							bFileExists = VPUtils.isFilePathExists(strThumbPicFullName);
							if (!bFileExists){
								strThumbPicFullName = String.format("%s%s/%s_%03d.jpg", VPUtils.getBKImgDir(), strImgID, strImgID, nPage);
								bFileExists = VPUtils.isFilePathExists(strThumbPicFullName);
							}
						}
					}
					if (bFileExists){
						return strThumbPicFullName;
					}
					// A missing page triggers another extraction before the next check. The count
					// runs 1 to 4, so there are at most four checks and four unzip calls before
					// returning "".
					unZipBKImg(strImgID);
					// 只试4次
				}while (nTryCount <= 3);
				return "";
			}else{
				return strTempImgPath;
			}
		}else{
			return "";
		}
	}
	
	/**
	 * 将本地背景图片的.imgz文件解压到strImgID所对应的目录 - 同步操作
	 * @param strImgID 图片id
	 * @return 返回核实解压缩成功
	 */
	public final boolean unZipBKImg(String strImgID){
		if (!isInBKImgDir(strImgID))
			return false;
		final String strTempImgPath = VPUtils.getBKImgDir() + strImgID + ".imgz";
		final File file = new File(strTempImgPath);
		synchronized (m_BKImgSync) {
			try {
				// Extracts <id>.imgz into the folder <bkimgdir><id>/, which is where getBKImgPath2
				// looks for page files. The false argument is passed through to ZipUtils
				// unchanged.
				ZipUtils.DoUpZipFile(file, String.format("%s%s/", VPUtils.getBKImgDir(), 
						strImgID), false);
				// true means only that no exception was thrown; any caught failure is logged with
				// an empty message when the exception has none, and gives false.
				return true;
			} catch (SecurityException ex){
				String strErr = ex.getMessage();
				VPLog.logE("- unZipBKImg error SecurityException. msg=%s file_id=%s", (strErr == null)? "" : strErr, strImgID);
			} catch (IOException ex){
				String strErr = ex.getMessage();
				VPLog.logE("- unZipBKImg error IOException. msg=%s file_id=%s", (strErr == null)? "" : strErr, strImgID);
			} catch (Exception ex){
				String strErr = ex.getMessage();
				VPLog.logE("- unZipBKImg error Exception. msg=%s file_id=%s", (strErr == null)? "" : strErr, strImgID);
			}
		}
		return false;
	}

	/**
	 * 判断指定背景图片是否已在磁盘上,如果磁盘上不存在的那么返回false
	 * 
	 * @param strImgID 图片id
	 * @return 磁盘上存在返回true,否则返回false
	 */
	public boolean isBKImgInDisk(String strImgID) {
		if (!isInBKImgDir(strImgID))
			return false;
		RemoteDocument pDocObj = RemoteDocument.getImgDocObj(strImgID);
		// Uses the same anim rule as getBKImgPath, so the disk check and the path lookup look at
		// the same file name.
		boolean bUseAnim = (pDocObj != null && pDocObj.canUseVPPT() && RemoteDocument.isPageImg(strImgID));
		String strTempImgPath = VPUtils.getBKImgDir() + strImgID + (bUseAnim? ".imgz" : ".img");
		boolean bDiskExists = VPUtils.fastFileExists(strTempImgPath);
		synchronized (m_BKImgSetSync){
			// A file found on disk is added to the set as a side effect, so later isBKImgInUse
			// calls report it.
			if (bDiskExists && !m_BKImgSet.contains(strImgID))
				m_BKImgSet.add(strImgID);
			return bDiskExists;
		}
	}

	@Override
	public void init(int nUserID, long nWebUserID, int nRoomID,
			String strBKImgServerIP, int nBKImgServerPort) {
		m_nUserID = nUserID;
		m_nWebUserID = nWebUserID;
		m_nRoomID = nRoomID;
		m_strBKImgServerIP = strBKImgServerIP;
		m_nBKImgServerPort = nBKImgServerPort;
		// The downloader is created once; later init calls only update ids and the server address,
		// which the next getBKImgFromNet uses.
		if (m_BKImgThread == null){
			m_BKImgThread = new HTTPDown();
			m_BKImgThread.init("BKImgThread");
		}
	}
	
	/** 判断图片id对应的路径是否位于背景图目录之内 */
	private static boolean isInBKImgDir(String strImgID){
		if (strImgID == null)
			return false;
		try {
			// Both paths are made canonical so ids such as ../x or ones with symbolic links
			// resolve first. The target must then start with the base path plus a separator, which
			// also refuses an id that resolves to the directory itself.
			File baseDir = new File(VPUtils.getBKImgDir()).getCanonicalFile();
			File target = new File(baseDir, strImgID).getCanonicalFile();
			return target.getPath().startsWith(baseDir.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	private void checkHaveDocObj(){
		// Derived only from the document id list. DocManger is notified on every call, even when
		// the flag does not change.
		boolean bHaveDoc = m_AllDocObjIDs.size() > 0;
		if (m_bHaveDocObj != bHaveDoc){
			VPLog.logI("m_bHaveDocObj changed from %b to %b", m_bHaveDocObj, bHaveDoc);
		}
		m_bHaveDocObj = bHaveDoc;
		DocManger.getInstance().onCheckHaveDocObj();
	}

	@Override
	public boolean isBKImgInUse(String strImgID) {
		synchronized (m_BKImgSetSync) {
			return m_BKImgSet.contains(strImgID);
		}
	}

	@Override
	public boolean sendNetObj(NetObject netObj) {
		// The creator id written with the object is the web user id, not the meeting user id sent
		// in the header.
		netObj.m_uCreateID = m_nWebUserID;
		netObj.setNetObjClient(this);

		ByteArrayOutputStream pOut = new ByteArrayOutputStream();
		VPByteStream pStream = new VPByteStreamImpl(pOut);
		
		try {
			pStream.writeShort(NetObjDefine.F_CREATENETOBJBYCLIENT); // 新建对象
			pStream.writeInt(m_nUserID);
			pStream.writeInt(0);
			pStream.writeVPString(netObj.getNetClassName());
			netObj.encode(pStream);
			m_AllObjMap.put(netObj.getNetClassID().toString(), netObj);
			// Only CRemoteDocument joins the document list here, while pushNetObj and the
			// stream-based createNetObj also accept CWhiteBoardDocument.
			if (netObj.getNetClassName().equalsIgnoreCase("CRemoteDocument")){
				addDocObjID(netObj.getNetClassID().toString());
			}
			checkHaveDocObj();
			sendMsg(pOut.toByteArray());
			// Recorded so the server's EVENT_NEW_OBJECT for this object is ignored by F_NewObject
			// instead of being fetched again.
			m_CreateObjIDs.add(netObj.getNetClassID().toString());
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	@Override
	public void pushNetObj(NetObject netObj) {
		try{
			netObj.setNetObjClient(this);
			m_AllObjMap.put(netObj.getNetClassID().toString(), netObj);
			// Registers an object built locally without sending anything; any exception, such as
			// from a null object, is swallowed and the registry may be partly updated.
			if (netObj.getNetClassName().equalsIgnoreCase("CRemoteDocument") || netObj.getNetClassName().equalsIgnoreCase("CWhiteBoardDocument")){
				addDocObjID(netObj.getNetClassID().toString());
			}
			checkHaveDocObj();
		}catch (Exception ex){
			
		}
	}
	
	@Override
	public String getLastDocID(){
		// An id that is not in the list makes getNextDocID return the last document in arrival
		// order.
		return getNextDocID("");
	}
	
	public String getPreDocID(String strCurDocID) {
		// The empty check uses getDocCount, so when only the document being dropped remains, this
		// returns "".
		if (getDocCount() < 1)
			return "";
		
		int nCurDocIndex = -1;
		for (int i = 0; i < m_AllDocObjIDs.size(); i++){
			String strID = m_AllDocObjIDs.get(i);
			if (strID != null && strID.equals(strCurDocID)){
				nCurDocIndex = i;
				break;
			}
		}
		if (nCurDocIndex == -1){
			// An id not in the list gives the first document.
			return m_AllDocObjIDs.get(0);
		}else{
			// Steps back with wraparound: index 0 in a list of 3 gives (0 - 1 + 3) % 3 = 2, the
			// last document.
			nCurDocIndex = (nCurDocIndex - 1 + m_AllDocObjIDs.size()) % m_AllDocObjIDs.size();
			return m_AllDocObjIDs.get(nCurDocIndex);
		}
	}
	
	public String getNextDocID(String strCurDocID) {
		if (getDocCount() < 1)
			return "";
		
		int nCurDocIndex = -1;
		for (int i = 0; i < m_AllDocObjIDs.size(); i++){
			String strID = m_AllDocObjIDs.get(i);
			if (strID != null && strID.equals(strCurDocID)){
				nCurDocIndex = i;
				break;
			}
		}
		if (nCurDocIndex == -1){
			return m_AllDocObjIDs.get(m_AllDocObjIDs.size() - 1);
		}else{
			// Steps forward with wraparound: index 2 in a list of 3 gives 0.
			nCurDocIndex = (nCurDocIndex + 1) % m_AllDocObjIDs.size();
			return m_AllDocObjIDs.get(nCurDocIndex);
		}
	}

	@Override
	public int getDocCount() {
		if (m_strPendingDelObjID.isEmpty()){
			return m_AllDocObjIDs.size();
		} else {
			// A copy is changed so the pending id is left out without touching the real list.
			// Example: [A, B] with B pending gives 1.
			List<String> docIDsRtu = new ArrayList<String>(m_AllDocObjIDs);
			docIDsRtu.remove(m_strPendingDelObjID);
			
			return docIDsRtu.size();
		}
	}
	
	public List<String> getAllDocObjIDs(){
		// Always a new list, so callers may change it without affecting the registry.
		List<String> docIDsRtu = new ArrayList<String>(m_AllDocObjIDs);
		if (!m_strPendingDelObjID.isEmpty()){
			docIDsRtu.remove(m_strPendingDelObjID);
		}
		return docIDsRtu;
	}
	
	/**
	 * 增加网络对象列表
	 * @param strClassName 唯一类名
	 * @param strClassPath 类路径
	 */
	private final void addNetObjPath(String strClassName, String strClassPath){
		// The first registration of a name wins; later calls with the same name are ignored.
		if (!m_AllClassPathMap.containsKey(strClassName)){
			m_AllClassPathMap.put(strClassName, strClassPath);
		}
	}

	@Override
	public NetObject createNetObj(VPByteStream pStream, String[] strClassNameRes) {
		// The class name is reported even when null is returned, so callers can tell a skipped
		// class from a read failure, which leaves "".
		strClassNameRes[0] = "";
		try {
			String strClassName = new String();
			strClassName = pStream.readVPString();
			strClassNameRes[0] = strClassName;
			// In WRF player mode only the two document classes are built; any other class returns
			// null before its body is read from the stream.
			if (!strClassName.equalsIgnoreCase("CWhiteBoardDocument") && !strClassName.equalsIgnoreCase("CRemoteDocument") && iMeetingApp.getInstance().isWrfPlayerMode()){
				return null;
			}
			// 创建网络对象
			NetObject pNewObject = createNetObj(strClassName);
			if (pNewObject == null)
				return pNewObject;
			
			// The body is decoded before the object is registered, because the map key comes from
			// the decoded id.
			pNewObject.decode(pStream);
			pNewObject.setNetObjClient(this);
			m_AllObjMap.put(pNewObject.getNetClassID().toString(),
					pNewObject);
			if (strClassName.equalsIgnoreCase("CRemoteDocument") || strClassName.equalsIgnoreCase("CWhiteBoardDocument")){
				addDocObjID(pNewObject.getNetClassID().toString());
			}
			checkHaveDocObj();
		
			return pNewObject;
		} catch (IOException e) {		
		}
		return null;
	}

	@Override
	public void setWrfRecordReader(WrfRecordReader pReader) {
		// Reader used by getBKImgPath2 for images not yet on disk; null disables that source.
		m_pReader = pReader;
	}
}
