/*
 * Handles gifts inside a meeting through one shared instance. It builds the query strings for
 * gift, balance and send requests, passes the work to a background request thread and a
 * downloader, and takes parsed results back through the check methods. Those methods copy the
 * results into their own holders and refresh the registered view controller. Gifts sent locally go
 * out as a room PDU, and gifts that arrive as that PDU are decoded; both land in one map of send
 * records. onLoginOK only reaches the server through the thread that startInital creates, and
 * leaveMeeting stops both workers and wipes all state, including the controller.
 */
package pelbezo.gift;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.chat.ChatMgr;
import pelbezo.common.MD5;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.GiftActionPDU;

public class GiftMgr {
	//GiftURL的xml标签
	public static final String VPUR_GIFTGUID = "GiftGUID";
	public static final String VPUR_NAME = "Name";
	public static final String VPUR_GIFTPRICE = "Price";	
	public static final String VPUR_GIFTNUM = "GiftNum";	
	public static final String VPUR_GIFTIMG =  "Img";
	public static final String VPUR_GIFTANIMATE = "Animate";
	public static final String VPUR_VALUABLE = "Valuable";
	public static final String VPUR_SHOWINSTUDENT = "ShowInStudent";
	public static final String VPUR_SHOWINTEACHER = "ShowInTeacher";	
	public static final String VPUR_MEETINGID = "MeetingID";	
	public static final String VPUR_TIMESID = "TimesID";	
	public static final String VPUR_USERID = "UserID";
	public static final String VPUR_GIFTS = "Gifts";
	public static final String VPUR_GIFTINFO = "GiftInfo";
	public static final String VPUR_RESULT = "Result";
	public static final String VPUR_BALANCE = "Balance";
	public static final String VPUR_BALANCES = "Balances";
	public static final String VPUR_BALANCEINFO = "BalanceInfo";
	public static final String VPUR_UNIT = "Unit";
	public static final String VPUR_TEXT = "Text";
	public static final String VPUR_OK = "OK";
	public static final String VPUR_ACTION = "Action";
	
	/**
	 * Created when the class is first used. The constructor builds an android Handler with no
	 * Looper argument, so that first use has to happen on a thread that has a Looper.
	 */
	private static GiftMgr _instance = new GiftMgr();
	public static final int CHARGE_CODE = 3;//充值界面的返回码
	public static GiftMgr getInstance(){
		return _instance;
	}
	/**
	 * Each construction registers a new handler for the gift PDU with the room sink.
	 */
	public GiftMgr(){
		registerPDUReceiver();
	}
	//礼物请求URL
	private String m_strGiftURL = "";
	//礼物请求Token
	private String m_strGiftToken = "";
	/**
	 * Appended to every verify string before getVerifyKey hashes it.
	 */
	public static final String VERIFYKEY = "YOUR_VERIFY_KEY"; //验证的秘钥
	//礼物查询
	public static final int GIFT_LOAD_NULL = 0;
	public static final int GIFT_LOADING = 1;
	public static final int GIFT_LOADED = 2;
	public static final int GIFT_LOADED_ALLGIFTDISABLE = 3;
	public static final int GIFT_LOADED_NOGIFT = 4;
	public static final int GIFT_LOAD_FAILD = 5;
	/**
	 * Command codes for getGiftURL. onLoginOK also passes GIFT_QUERY to checkSendGiftView.
	 */
	public static final int GIFT_QUERY = 1;
	public static final int GIFT_BALANCEQUERY = 2;
	public static final int GIFT_BALANCECHARGE = 3;
	public static final int GIFT_SEND = 4;
	public static final int GIFT_SEND_COMBOM_END = 5;
	//礼物请求的消息
	public static final int MSG_GIFT_QUERY = 1;
	public static final int MSG_UPDATE_GIFT_ITEM = 2;
	public static final int MSG_GIFT_BALANCEQUERY = 3;
	public static final int MSG_GIFT_SEND = 4;
	public static final int MSG_GIFT_DOWNLOAD = 5;	
	public static final int MSG_GIFT_SENDCHAT = 6;	
	//礼物图片
	private Map<String, GiftImageData> m_OneGiftImgMap = new HashMap<String, GiftImageData>();
	//查询
	private GiftQueryData m_GiftQueryData;
	//查询余额
	private BalanceQueryData m_BalanceQueryData;
	//送礼
	private GiftSendData m_GiftSendData;
	//网络请求线程
	private GiftRequestThread m_GiftThread;
	//下载
	private GiftDownload m_Download;
	//当前送礼的人列表
	private List<String> m_OtherSendList = new ArrayList<String>();
	private List<String> m_OwnSendList = new ArrayList<String>();
	/**
	 * Send records grouped by getSendMapKey. Each key appears once in one of the two lists above,
	 * in order of first arrival, split by whether the sender is the local user.
	 */
	private Map<String, List<SendData>> m_SendDataMap = new HashMap<String, List<SendData>>();
	//上次余额不足提示的时间
	private int m_lastTickcountTime = 0;
	/**
	 * Set by queryGift and reset to 0 by myInit and clearAllInfo; read through
	 * getLastGiftQueryTime.
	 */
	private int m_lastGiftQueryTime = 0; //上次查询礼物的时间
	// 送礼到充值界面
	public boolean m_bIntoCharge = false;
	//接收礼物PDU
	public Handler m_ReceivePDUHandler;
	//VC
	private GiftViewController m_pVC = null;
	/**
	 * The controller whose requests are current. The check and add methods drop any result whose
	 * controller is not this one.
	 */
	public GiftViewController getVC(){
		return m_pVC;
	}
	public void setVC(GiftViewController p){
		m_pVC = p;
	}
	
	/**
	 * Loads the URL and token from GlobalSetting only when the local copies are empty, so they are
	 * kept across re-initialisation until clearAllInfo empties them. It then replaces the three
	 * result holders.
	 */
	private void myInit(){ 
		if(m_strGiftURL.isEmpty()){
			String strGiftURL = GlobalSetting.getInstance().m_strGiftURL;
			if(!strGiftURL.isEmpty()){
				strGiftURL = strGiftURL;
			}
			m_strGiftURL = strGiftURL;
		}
		if(m_strGiftToken.isEmpty()){
			String strGiftToken = GlobalSetting.getInstance().m_strGiftToken;
			if(!strGiftToken.isEmpty()){
				strGiftToken = strGiftToken;
			}
			m_strGiftToken = strGiftToken;
		}
		m_GiftQueryData = new GiftQueryData();
		m_BalanceQueryData = new BalanceQueryData();
		m_GiftSendData = new GiftSendData();
		m_lastGiftQueryTime = 0;
		
		// Workers are rebuilt only when a gift URL is set globally; the old thread and downloader
		// are exited before new ones are bound to the current controller. With no global URL, any
		// existing workers are left as they are.
		if(!GlobalSetting.getInstance().m_strGiftURL.isEmpty()){
			if(m_GiftThread != null){
				m_GiftThread.exit();
			}
			m_GiftThread = new GiftRequestThread(m_pVC);
			m_GiftThread.start();
			// Calls startGiftThread 500 ms after start(), through a Handler on the calling
			// thread's Looper. The field is read when the delay ends, so the call goes to
			// whichever thread is current at that moment.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(m_GiftThread != null){
						m_GiftThread.startGiftThread();
					}
				}
			}, 500);
			
			if(m_Download != null){
				m_Download.exit();
			}
			m_Download = new GiftDownload(m_pVC);
			m_Download.startDownload();
		}
	}
	public void startInital(){
		VPLog.log("startInital");
		
		myInit();
	}
	/**
	 * Does nothing without a global gift URL. Otherwise it queues a gift query, has the controller
	 * re-check its send view, and queues a balance query.
	 */
	public void onLoginOK(){
		VPLog.log("onLoginOK");
		if(!GlobalSetting.getInstance().m_strGiftURL.isEmpty()){
			queryGift();
			if(m_pVC != null){				
				m_pVC.checkSendGiftView(GIFT_QUERY);
			}
			balanceQuery();
		}
	}
	/**
	 * Stops both workers but keeps their references. clearAllInfo then empties the URL, token,
	 * data and controller, so a later meeting needs startInital again.
	 */
	public void leaveMeeting(){
		//停止线程
		if(m_GiftThread != null){
			m_GiftThread.exit();
		}
		if(m_Download != null){
			m_Download.exit();
		}
		clearAllInfo();
	}
	
	private void registerPDUReceiver() {
		//注册送礼的pdu码
		m_ReceivePDUHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ByteBuffer buffer = (ByteBuffer) msg.obj;
				if(msg.what == -31467){ //送礼
					recvGift(buffer);
				}
			}
		};
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(
				(short) -31467, m_ReceivePDUHandler);
		
	}
	//接收礼物
	private void recvGift(ByteBuffer buffer){
		// Copies the sender, gift and combo fields from the decoded PDU and files them like a
		// local send. addSendData drops the record if that gift is not in the loaded gift list.
		GiftActionPDU pdu = new GiftActionPDU();
		pdu.decode(buffer);
		SendData senddata = new SendData();
		senddata.FromUserID = pdu.FromUserID;
		senddata.FromUserName = pdu.FromUserNickName;
		senddata.GiftGUID = pdu.GiftGUID;
		senddata.GiftNum = pdu.GiftNum;
		senddata.ComboNum = pdu.ComboNum;  //Combo的次数
		senddata.FirstComboTime = pdu.FirstComboTime; //Combo开始的时间
		addSendData(senddata);
	}
	//送礼
	public void sendGiftPDU(SendData senddata){
		//发送pdu
		GiftActionPDU pdu = new GiftActionPDU();
		pdu.ActionID = 1;
		// The sender identity comes from the local user, not from senddata.
		pdu.FromUserID = MeetingMgr.myUserID();
		pdu.FromUserNickName = MeetingMgr.myNickName();
		pdu.GiftGUID = senddata.GiftGUID;
		pdu.GiftNum = senddata.GiftNum;
		pdu.ComboNum = senddata.ComboNum;
		pdu.FirstComboTime = senddata.FirstComboTime;
		// After forwarding, the local copy is added directly with addSendData.
		MeetingMgr.getInstance().m_Room.forwardByCommand(pdu,
				MeetingMgr.myUserID(), true);
		//添加到列表
		addSendData(senddata);
	}
	//精准获取，下载完成更新
	public void addOneGiftImg(GiftViewController vc, String key, GiftImageData imagedata){
		// Ignores empty keys and images meant for a stale or cleared controller. The map shares
		// its lock with getOneGiftImgData and clearAllInfo, and the controller is told which key
		// changed only after the put.
		if(vc != m_pVC || m_pVC == null || key.isEmpty()){
			return;
		}		
		synchronized(m_OneGiftImgMap){
			m_OneGiftImgMap.put(key, imagedata);
		}
		m_pVC.updateGiftImg(key);
	}
	//取单个礼物图片信息
	public GiftImageData getOneGiftImgData(String key){
		// Returns null for an empty key or one not stored yet. A null key would throw on isEmpty.
		if(key.isEmpty()){
			return null;
		}
		GiftImageData imagedata = null;
		synchronized(m_OneGiftImgMap){
			if(m_OneGiftImgMap.containsKey(key)){
				imagedata = m_OneGiftImgMap.get(key);
			}
		}
		return imagedata;
	}
	//获取VerifyKey
	private String getVerifyKey(String str){
		// Hashes the given string plus VERIFYKEY with MD5 and lowercases the hex, so the result
		// changes whenever any joined field or the time changes.
		str = str + VERIFYKEY;
		return MD5.stringMD5(str).toLowerCase();
	}
	//获取GiftURL
	public String getGiftURL(int command, GiftAttri attri){
		// Returns an empty string when no base URL is loaded or attri is null. Otherwise it builds
		// the query part for the command and joins it to the base.
		if(m_strGiftURL.isEmpty() || attri == null){
			return "";
		}
		String strGiftURL = "";
		int dwMeetID = attri.dwMeetID;
		short wTimesID = attri.wTimesID;
		long ullWebUserID = attri.ullWebUserID;
		String strToken = m_strGiftToken ;
		// Seconds by the web server's clock. The same value goes into the verify string and the
		// Time parameter, so the two always agree.
		long time = MeetingMgr.getInstance().getWebServerTime().getTime()/1000;
		String strGiftGUID = attri.strGiftGUID;
		int dwSendNum = attri.dwSendNum;
		int dwComboNum = attri.dwComboNum;
		String strVerifyKeyPara = ""; //验证的字符串
		String strClientType = "AndroidPhone";
		// The client type sent depends on whether the device counts as a pad.
		if(VPUtils.isPadDevice()){
			strClientType = "AndroidPad";
		}
		switch (command) {
		// The gift query is the only command sent without token, time or verify value.
		case GIFT_QUERY:
			{
				strGiftURL = String.format("action=GiftQuery&UserID=%d&MeetingID=%d&TimesID=%d&ClientType=%s", ullWebUserID,
						dwMeetID, wTimesID, strClientType);
			}
			break;
		case GIFT_BALANCEQUERY:
			{
				// The verify string joins action name, user, meeting, times id, token and time
				// with no separators, in exactly this order.
				strVerifyKeyPara = String.format("BalanceQuery%d%d%d%s%d",ullWebUserID,dwMeetID,wTimesID,strToken,time);
				String strVerifyKey= getVerifyKey(strVerifyKeyPara);
				strGiftURL = String.format("action=BalanceQuery&UserID=%d&MeetingID=%d&TimesID=%d&Token=%s&Time=%d&Verify=%s&ClientType=%s", ullWebUserID,dwMeetID,wTimesID,
						strToken,time,strVerifyKey, strClientType);
			}
			break;
		case GIFT_BALANCECHARGE:
			{
				strVerifyKeyPara = String.format("BalanceCharge%d%s%d",ullWebUserID,strToken,time);
				String strVerifyKey = getVerifyKey(strVerifyKeyPara);
				strGiftURL = String.format("action=BalanceCharge&UserID=%d&Token=%s&Time=%d&Verify=%s&ClientType=%s", ullWebUserID,strToken,time,strVerifyKey, strClientType);
			}
			break;
		case GIFT_SEND:
			{
				// Here the meeting and times id come before the user id, unlike the URL's
				// parameter order. Reordering any field changes the hash.
				strVerifyKeyPara = String.format("GiftSend%d%d%d%s%d%d%s%d",
						dwMeetID,wTimesID,ullWebUserID,strGiftGUID,dwSendNum,dwComboNum,strToken,time);
				String strVerifyKey = getVerifyKey(strVerifyKeyPara);
				strGiftURL = String.format("action=GiftSend&UserID=%d&MeetingID=%d&TimesID=%d&GiftGUID=%s&GiftNum=%d&ComboNum=%d&Token=%s&Time=%d&Verify=%s&ClientType=%s", ullWebUserID, dwMeetID,
						wTimesID, strGiftGUID, dwSendNum, dwComboNum, strToken, time,strVerifyKey, strClientType);
			}
			break;
		// Adds no query part, so the result is the bare base URL when it ends in "?" and the base
		// plus "&" otherwise.
		case GIFT_SEND_COMBOM_END:
			{
				
			}
			break;
		}
		//拼装完整的Url
		String tmp = m_strGiftURL.substring(m_strGiftURL.length()-1);
		if(tmp.compareTo("?") == 0){
			strGiftURL = String.format("%s%s",m_strGiftURL,strGiftURL);
		}else{
			strGiftURL = String.format("%s&%s",m_strGiftURL,strGiftURL);
		}
		return strGiftURL;
	}
	
	/**
	 * Result codes that getGiftResultType maps from the server's Result text.
	 */
	private enum VPGiftResultType{
		VPGiftResultTypeNull,
		VPGiftResultTypeOK,						//正常
		VPGiftResultTypeRequestTimeOut,			//请求超时
		VPGiftResultTypeSessionExpired,			//Session过期
		VPGiftResultTypeVerifyFailed,			//数据验证失败
		VPGiftResultTypeTimesIDErr,				//课次异常
		VPGiftResultTypeAccountErr,				//个人账户异常
		VPGiftResultTypeGiftVerifyFailed,		//礼物验证失败
		VPGiftResultTypeFreeGiftNotEnough,		//免费的礼物个数不足
		VPGiftResultTypeBalanceNotEnough,		//余量不足
		VPGiftResultTypeGiftDisabled,			//当前礼物被禁用
		VPGiftResultTypeMeetingIDErr,			//课程异常
		VPGiftResultTypeNoGift,					//查询时没有礼物
		VPGiftResultTypeAllGiftsDisabled,		//查询时所有礼物都被停用
		VPGiftResultTypeNetErr,					//网络错误
		VPGiftResultTypeUnknownErr,				//其他未知错误
	}
		
	/**
	 * Matching ignores case, so "ok" and "BALANCENOTENOUGH" are recognised. Any unknown text maps
	 * to VPGiftResultTypeNull, and a null string would throw.
	 */
	private VPGiftResultType getGiftResultType(String strResult){
		VPGiftResultType resultType = VPGiftResultType.VPGiftResultTypeNull;
		if (strResult.compareToIgnoreCase(VPUR_OK) == 0){
			resultType = VPGiftResultType.VPGiftResultTypeOK;
		}
		else if (strResult.compareToIgnoreCase("RequestTimeOut") == 0){
			resultType = VPGiftResultType.VPGiftResultTypeRequestTimeOut;
		}
		else if (strResult.compareToIgnoreCase("SessionExpired") == 0){
			resultType = VPGiftResultType.VPGiftResultTypeSessionExpired;
		}
		else if (strResult.compareToIgnoreCase("VerifyFailed") == 0){
			resultType = VPGiftResultType.VPGiftResultTypeVerifyFailed;
		}
		else if (strResult.compareToIgnoreCase("TimesIDErr") == 0){
			resultType = VPGiftResultType.VPGiftResultTypeTimesIDErr;
		}
		else if (strResult.compareToIgnoreCase("AccountErr") == 0){
			resultType = VPGiftResultType.VPGiftResultTypeAccountErr;
		}
		else if (strResult.compareToIgnoreCase("GiftVerifyFailed") == 0){
			resultType = VPGiftResultType.VPGiftResultTypeGiftVerifyFailed;
		}
		else if (strResult.compareToIgnoreCase("FreeGiftNotEnough") == 0){
			resultType = VPGiftResultType.VPGiftResultTypeFreeGiftNotEnough;
		}
		else if (strResult.compareToIgnoreCase("BalanceNotEnough") == 0){
			resultType = VPGiftResultType.VPGiftResultTypeBalanceNotEnough;
		}
		else if (strResult.compareToIgnoreCase("GiftDisabled") == 0){
			resultType = VPGiftResultType.VPGiftResultTypeGiftDisabled;
		}
		else if (strResult.compareToIgnoreCase("MeetingIDErr") == 0){
			resultType = VPGiftResultType.VPGiftResultTypeMeetingIDErr;
		}
		else if (strResult.compareToIgnoreCase("NoGift") == 0){
			resultType = VPGiftResultType.VPGiftResultTypeNoGift;
		}
		else if (strResult.compareToIgnoreCase("AllGiftsDisabled") == 0){
			resultType = VPGiftResultType.VPGiftResultTypeAllGiftsDisabled;
		}
		else if (strResult.compareToIgnoreCase("NetErr") == 0){
			resultType = VPGiftResultType.VPGiftResultTypeNetErr;
		}
		else if (strResult.compareToIgnoreCase("UnknownErr") == 0){
			resultType = VPGiftResultType.VPGiftResultTypeUnknownErr;
		}
		else{
			resultType = VPGiftResultType.VPGiftResultTypeNull;
		}
		return resultType;
	}
	/**
	 * Shows a tip for every type except OK. BalanceNotEnough, NoGift, AllGiftsDisabled and Null
	 * all fall to the generic apology. The send-failed suffix is always added, and the result is
	 * both shown and logged.
	 */
	private void showGiftTip(VPGiftResultType resultType){
		if (resultType == VPGiftResultType.VPGiftResultTypeOK){
			return;
		}
		String strError = "";
		switch (resultType){
		case VPGiftResultTypeNull:
			strError = "抱歉";
			break;
		case VPGiftResultTypeRequestTimeOut:
			strError = "请求超时";
			break;
		case VPGiftResultTypeSessionExpired:
			strError = "会话过期";
			break;
		case VPGiftResultTypeVerifyFailed:
			strError = "数据验证失败";
			break;
		case VPGiftResultTypeTimesIDErr:
			strError = "课次异常";
			break;
		case VPGiftResultTypeAccountErr:
			strError = "个人账户异常";
			break;
		case VPGiftResultTypeMeetingIDErr:
			strError = "课程异常";
			break;
		case VPGiftResultTypeGiftVerifyFailed:
			strError = "礼物验证失败";
			break;
		case VPGiftResultTypeFreeGiftNotEnough:
			strError = "免费礼物个数不足";
			break;
		case VPGiftResultTypeGiftDisabled:
			strError = "当前礼物被禁用";
			break;
		case VPGiftResultTypeUnknownErr:
			strError = "其他未知错误";
			break;
		case VPGiftResultTypeNetErr:
			strError = "网络错误";
			break;
		default:
			strError = "抱歉";
			break;
		}
		if(!strError.isEmpty()){
			strError += "，送礼失败！";
			iMeetingApp.getInstance().showAppTips(strError);
			VPLog.logI("sendGiftError=%s", strError);
		}
	}

	//查询
	public static class GiftQueryData{
		String m_strResult = "";
		List<GiftData> m_giftList = new ArrayList<GiftData>();
		/**
		 * Deep copy: the list is cleared and refilled with new GiftData copies, so later changes
		 * to the source do not reach the stored gifts.
		 */
		public void clone(GiftQueryData data){
			m_strResult = data.m_strResult;
			int index = 0;
			m_giftList.clear();
			for(index = 0; index < data.m_giftList.size(); index++){
				GiftData temp = new GiftData();
				temp.clone(data.m_giftList.get(index));
				m_giftList.add(temp);
			}
		}
	}
	/**
	 * Stores a copy of the parsed query and maps its result to a load state. OK gives GIFT_LOADED,
	 * NoGift and AllGiftsDisabled get their own states, and anything else gives GIFT_LOAD_FAILD.
	 * Returns early if the holder was cleared or the controller changed.
	 */
	public void checkGiftQuery(GiftViewController vc, GiftQueryData giftQueryData){
		if(giftQueryData == null || m_GiftQueryData == null || vc != m_pVC || m_pVC == null){
			return;
		}
		m_GiftQueryData.clone(giftQueryData);
		VPGiftResultType resultType = getGiftResultType(m_GiftQueryData.m_strResult);
		if(resultType == VPGiftResultType.VPGiftResultTypeOK){
			if(m_pVC != null){
				m_pVC.refreshGiftData(GIFT_LOADED);
			}
		}
		else if(resultType == VPGiftResultType.VPGiftResultTypeNoGift){
			if(m_pVC != null){
				m_pVC.refreshGiftData(GIFT_LOADED_NOGIFT);
			}
		}
		else if(resultType == VPGiftResultType.VPGiftResultTypeAllGiftsDisabled){
			if(m_pVC != null){
				m_pVC.refreshGiftData(GIFT_LOADED_ALLGIFTDISABLE);
			}
		}
		else{
			if(m_pVC != null){
				m_pVC.refreshGiftData(GIFT_LOAD_FAILD);
				VPLog.logI("resultType=%s", resultType);
			}
		}
 	}
	
	public static class GiftData{
		public String m_strGiftName = "";
		public String m_strGiftGUID = "";
		public String m_strGiftImgURL = "";
		public String m_strGiftAnimateURL = "";
		public long m_ullGiftPrice = 0;
		public long m_ullGiftBalance = 0;
		public String m_strUnit	= "";
		public boolean m_bValuable = false;
		boolean	m_bShowInStudent = false;
		boolean	m_bShowInTeacher = false;
		public void clone(GiftData data){
			m_strGiftName = data.m_strGiftName;
			m_strGiftGUID = data.m_strGiftGUID;
			m_strGiftImgURL	= data.m_strGiftImgURL;
			m_strGiftAnimateURL	= data.m_strGiftAnimateURL;
			m_ullGiftPrice = data.m_ullGiftPrice;
			m_ullGiftBalance = data.m_ullGiftBalance;
			m_strUnit = data.m_strUnit;
			m_bValuable = data.m_bValuable;
			m_bShowInStudent = data.m_bShowInStudent;
			m_bShowInTeacher = data.m_bShowInTeacher;
		}
	}
	//查询余额
	public static class BalanceQueryData{
		String m_strResult = "";
		List<BalanceData> m_BalanceList = new ArrayList<GiftMgr.BalanceData>();
		public void clone(BalanceQueryData data){
			m_strResult = data.m_strResult;
			int index = 0;
			m_BalanceList.clear();
			for(index = 0; index < data.m_BalanceList.size(); index++){
				BalanceData temp = new BalanceData();
				temp.clone(data.m_BalanceList.get(index));
				m_BalanceList.add(temp);
			}
		}
	}
	/**
	 * Returns the stored list itself, not a copy, so callers see later query results and any
	 * change they make alters the stored data. Before init or after clearAllInfo, a new empty list
	 * is returned.
	 */
	public List<GiftData> getGiftDataList(){
		List<GiftData> list = new ArrayList<GiftMgr.GiftData>();
		if(m_GiftQueryData != null){
			list = m_GiftQueryData.m_giftList;
		}
		return list;
	}
	/**
	 * Linear search by exact GUID. Returns null when nothing is loaded or no gift matches.
	 */
	public GiftData getGiftData(String guid){
		GiftData GiftData = null;
		if(m_GiftQueryData == null){
			return null;
		}
		List<GiftData> giftList = m_GiftQueryData.m_giftList;
		int i = 0;
		for(i = 0; i < giftList.size(); i++){
			if(giftList.get(i).m_strGiftGUID.equals(guid)){
				return giftList.get(i);
			}
		}
		return GiftData;
	}
	/**
	 * Like getGiftDataList, this returns the live stored list, or a new empty one when nothing is
	 * loaded.
	 */
	public List<BalanceData> getBalanceList(){
		List<BalanceData> list = new ArrayList<GiftMgr.BalanceData>();
		if(m_BalanceQueryData != null){
			list = m_BalanceQueryData.m_BalanceList;
		}
		return list;
	}
	/**
	 * Returns the first balance whose unit equals "ZB" ignoring case, or null.
	 */
	public BalanceData getBalance(){
		BalanceData data = null;
		if(m_BalanceQueryData != null){
			data = null;
			List<BalanceData> balanceList = m_BalanceQueryData.m_BalanceList;
			int i = 0;
			for(i = 0; i < balanceList.size(); i++){
				if(balanceList.get(i).m_Unit.compareToIgnoreCase("ZB") == 0){
					return balanceList.get(i);
				}
			}
		}
		return data;
	}
	public static class BalanceData{
		String m_Unit = "";
		String m_Text = "";
		long m_ullBalance = 0;
		String m_GiftGUID = "";  //可能是空
		public void clone(BalanceData data){
			m_Unit = data.m_Unit;
			m_Text = data.m_Text;
			m_ullBalance = data.m_ullBalance;
			m_GiftGUID	= data.m_GiftGUID;
		}
	}
	//余额
	public String getShowMoney(long money){
		// Formats an amount counted in hundredths and drops trailing zeros: 1234 gives "12.34",
		// 1230 gives "12.3", 1200 gives "12", and 5 gives "0.05".
		String strShowMoney = "";
		long lAngle =  money/10%10;
		long lCent = money%10;
		if(lCent != 0){
			strShowMoney = String.format("%d.%d%d", money/100,lAngle,lCent);
		}else if(lAngle != 0){
			strShowMoney = String.format("%d.%d", money/100,lAngle);
		}else{
			strShowMoney = String.format("%d", money/100);
		}
		return strShowMoney;
	}
	
	//送礼
	public static class GiftSendData{
		String m_strResult = "";
		long m_ullWebUserID = 0;
		String m_giftGUID = "";
		int m_iGiftNum = 0;
		String m_UnitType = "";
		long m_ullBalance = 0;
		boolean m_bFree = false;
		int m_GiftCombo	= 0;					//收到的combo连续发送总次数
		int m_GiftComboTime = 0;				//Combo开始的时间

		public void clone(GiftSendData data){
			m_strResult = data.m_strResult;
			m_ullWebUserID = data.m_ullWebUserID;
			m_giftGUID = data.m_giftGUID;
			m_iGiftNum = data.m_iGiftNum;
			m_UnitType = data.m_UnitType;
			m_ullBalance = data.m_ullBalance;
			m_bFree = data.m_bFree;
			m_GiftCombo = data.m_GiftCombo;
			m_GiftComboTime	= data.m_GiftComboTime;	
		}
	}
	/**
	 * Copies the balance result and sets the controller's failure flag from whether it was OK. The
	 * balance view is refreshed in both cases.
	 */
	public void checkBalanceQuery(GiftViewController vc, BalanceQueryData balanceQueryData){
		if(balanceQueryData == null || m_BalanceQueryData == null || vc != m_pVC || m_pVC == null){
			return;
		}
		m_BalanceQueryData.clone(balanceQueryData);
		VPGiftResultType resultType = getGiftResultType(m_BalanceQueryData.m_strResult);
		if(resultType == VPGiftResultType.VPGiftResultTypeOK){ //更改本地数据，刷新界面
			//刷新ui
			if(m_pVC != null){
				//更新界面
				m_pVC.setShowBalanceFaild(false);
				m_pVC.updateBalance();
			}	
		}
		else{ //失败
			if(m_pVC != null){
				m_pVC.setShowBalanceFaild(true);
				m_pVC.updateBalance();
				VPLog.logI("resultType=%s", resultType);
			}
		}
	}
	//送礼结果
	public void checkSendGift(GiftViewController vc, GiftSendData giftSendData){
		// Checks run in this order: no holder (after clearAllInfo), then a stale controller, then
		// missing data. Only the last case is logged.
		if(m_GiftSendData == null){
			return;
		}
		if(vc != m_pVC || m_pVC == null){
			return;
		}
		if(giftSendData == null){
			VPLog.logI("giftsenddata = null");
			return;
		}
		m_GiftSendData.clone(giftSendData);
		VPGiftResultType resultType = getGiftResultType(m_GiftSendData.m_strResult);
		// On OK the send is broadcast with the gift, count and combo values the server returned,
		// sendGiftPDU also records it locally, and that gift's balance entry is updated from the
		// returned balance.
		if(resultType == VPGiftResultType.VPGiftResultTypeOK){ //成功则广播送礼
			SendData senddata = new SendData();
			senddata.GiftGUID = giftSendData.m_giftGUID;
			senddata.FromUserID = MeetingMgr.myUserID();
			senddata.FromUserName = MeetingMgr.myNickName();
			senddata.GiftNum = giftSendData.m_iGiftNum;
			senddata.ComboNum = giftSendData.m_GiftCombo;
			senddata.FirstComboTime = giftSendData.m_GiftComboTime;
			sendGiftPDU(senddata);
			if(m_pVC != null){
				m_pVC.updateBalanceItem(giftSendData.m_giftGUID, giftSendData.m_ullBalance);
			}
		}
		else if(resultType == VPGiftResultType.VPGiftResultTypeBalanceNotEnough){ //余额不足
			if(m_pVC != null){
				m_pVC.cancelCombo();
				//2秒内只提示一次
				if(VPUtils.timeGetTime() - m_lastTickcountTime >= 2000){
					m_lastTickcountTime = VPUtils.timeGetTime();
					iMeetingApp.getInstance().showAppTips("余额不足，请充值！");
					m_pVC.balanceChargeDelay();
				}
			}
		}
		else{ //失败
			// All other failures show their specific tip and cancel the combo.
			showGiftTip(resultType);
			if(m_pVC != null){
				m_pVC.cancelCombo();
			}
		}
	}
	//礼物发送的列表
	public static class SendData{
		public int FromUserID = 0;
		public String FromUserName = "";
		public String	GiftGUID = "";
		public int GiftNum = 1;
		public int ComboNum = 1; //Combo的次数
		/**
		 * Defaults to the tick count at construction, so a new record starts its own combo unless
		 * FirstComboTime is overwritten.
		 */
		public int FirstComboTime = VPUtils.getTickCount(); //Combo开始的时间
		public SendData(){
			GiftGUID = "";
		}
		/**
		 * The combo continues only when GUID, count and first combo time all match compareItem;
		 * ComboNum then becomes its ComboNum plus one, so 4 becomes 5. Any mismatch resets it to
		 * 1, and a null GUID in compareItem skips the GUID test.
		 */
		public void updateCombo(SendData compareItem){
			if(compareItem.GiftGUID != null && !GiftGUID.equals(compareItem.GiftGUID)){
				ComboNum = 1;
			}
			else if(GiftNum != compareItem.GiftNum){
				ComboNum = 1;
			}
			else if(FirstComboTime != compareItem.FirstComboTime){ //Combo一次为一次
				ComboNum = 1;
			}
			else{
				ComboNum = compareItem.ComboNum + 1;
			}
		}
		public void clone(SendData sourceItem){
			FromUserID = sourceItem.FromUserID;
			FromUserName = sourceItem.FromUserName;
			GiftGUID = sourceItem.GiftGUID;
			GiftNum	= sourceItem.GiftNum;
			ComboNum = sourceItem.ComboNum;
			FirstComboTime = sourceItem.FirstComboTime;
		}
	}
	//申请下载
	public void addDownload(GiftViewController vc, GiftData data){
		// Queues the gift's animation URL under its GUID with the downloader, but only for the
		// current controller.
		if(vc != m_pVC || m_pVC == null){
			return;
		}		
		m_Download.addDownload(data.m_strGiftGUID, data.m_strGiftAnimateURL);
	}

	//发送聊天消息
	public void sendChatInfo(GiftViewController vc, SendData data ,boolean bJoinClass){
		// When bJoinClass is true, the message is sent even if the controller is stale or missing.
		if((vc != m_pVC || m_pVC == null) && bJoinClass == false){
			return;
		}	
		ChatMgr.getInstance().sendGift(data);
	}
	//下载的个数
	public int getGiftDownLoadingCount(){
		if(m_Download != null){
			return m_Download.getDownloadCount();
		}
		return 0;
	}
	//充值
	public void gotoZerobookCharge(Activity activity){
		// Builds an implicit intent with a custom action and category and starts it only if some
		// activity resolves it. Otherwise nothing happens and m_bIntoCharge stays false. The
		// result returns to the activity with request code CHARGE_CODE.
		Intent charge = new Intent("android.intent.action.ZEROBOOK");
		charge.addCategory("android.intent.category.ZEROBOOK.REWARD_CHARGE");
		//检查是否有可处理充值的界面
		boolean isSupport = false;  
        List<ResolveInfo> androidWidgets = activity.getPackageManager().queryIntentActivities(charge, 0);
          if(androidWidgets.size() > 0) {  
            isSupport = true;  
        }
        if(isSupport){
        	activity.startActivityForResult(charge, CHARGE_CODE);
        	//自定义动画
        	activity.overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
        	m_bIntoCharge = true;
        }
	}
	//文件路径
	public String getImgDir(){
		// Gift files are kept in the Gift/ subfolder of the app's local directory.
		String strDir = VPUtils.getVPLocalDir("Gift/");	
		return strDir;
	}
	/**
	 * Resets per-meeting state. Emptying the URL and token makes getGiftURL return "" until myInit
	 * reloads them, and nulling the holders makes the check methods return early. It also clears
	 * images and send records and stops and drops the controller.
	 */
	public void clearAllInfo(){
		//数据
		m_strGiftURL = "";
		m_strGiftToken = "";
		m_GiftQueryData = null;
		m_BalanceQueryData = null;
		m_GiftSendData = null;
		m_lastGiftQueryTime = 0;
		m_bIntoCharge = false;
		synchronized(m_OneGiftImgMap){
			m_OneGiftImgMap.clear();
		}
		m_OwnSendList.clear();
		m_OtherSendList.clear();
		m_SendDataMap.clear();
		if(m_pVC != null){
			m_pVC.stopTimer();
			m_pVC = null;
		}
	}
	//余额查询
	public void balanceQuery(){
		// These request methods only queue work on the request thread; results come back through
		// the check methods.
		if(m_GiftThread != null){
			m_GiftThread.balanceQuery();
		}
	}
	//送礼
	public void sendGift(SendData data){
		if(m_GiftThread != null){
			m_GiftThread.sendGift(data);
		}
	}
	//礼物查询
	public void queryGift(){
		// The time is recorded before the null check, so it changes even when no request thread
		// exists.
		m_lastGiftQueryTime = VPUtils.timeGetTime(); //查询礼物的时间
		if(m_GiftThread != null){
			m_GiftThread.queryGift();
		}
	}
	public int getLastGiftQueryTime(){
		return m_lastGiftQueryTime;
	}
	public void sendGiftComboEnd(){
		if(m_GiftThread != null){
			m_GiftThread.sendGiftComboEnd();
		}
	}
	
	/**
	 * Records for gifts missing from the loaded list are dropped. The first record for a key opens
	 * a new list and adds the key to the own or other list by sender; later records with that key
	 * join the list.
	 */
	public void addSendData(SendData data){
		String key = getSendMapKey(data);
		if(key.isEmpty()){
			return;
		}
		//没有该礼物的数据则不添加
		GiftData giftData = getGiftData(data.GiftGUID);
		if(giftData == null){
			return;
		}
		if(m_SendDataMap.containsKey(key)){
			List<SendData> list = m_SendDataMap.get(key);
			list.add(data);
			m_SendDataMap.put(key, list);
		}
		else{
			List<SendData> list = new ArrayList<GiftMgr.SendData>();
			list.add(data);
			m_SendDataMap.put(key, list);
			if(data.FromUserID == MeetingMgr.myUserID()){
				m_OwnSendList.add(key);
			}
			else{
				m_OtherSendList.add(key);
			}
		}
	}
	public String getSendMapKey(SendData data){
		// Joins the fields with no separators, so user 7, GUID "G", count 3 and start 1000 give
		// "7G31000". Records from the same combo therefore share one key.
		return String.valueOf(data.FromUserID) + data.GiftGUID + data.GiftNum + data.FirstComboTime;
	}
	/**
	 * Both key lists and the map below are returned live, not copied.
	 */
	public List<String> getOwnSendList(){
		return m_OwnSendList;
	}
	public List<String> getOtherSendList(){
		return m_OtherSendList;
	}
	public Map<String, List<SendData>> getSendDataMap(){
		return m_SendDataMap;
	}
	//礼物请求的参数
	public static class GiftAttri{
		int dwMeetID = 0;
		short wTimesID = 0;
		long ullWebUserID = 0;
		int iUserID = 0;
		String strNickName = "";
		String strToken = "";
		String strGiftGUID = "";
		int dwSendNum = 0;
		int dwComboNum = 0;
		int dwComboTime = 0;
		/**
		 * Fills meeting, times id, web user id and token from the current meeting and settings,
		 * then looks up the local user id and nickname from the web user id. The gift, count and
		 * combo fields stay as the caller set them.
		 */
		public void init(){
			dwMeetID = MeetingMgr.meetingID();
			wTimesID = MeetingMgr.timesID();
			ullWebUserID = MeetingMgr.myWebUserID();
			strToken = GlobalSetting.getInstance().m_strGiftToken;
			iUserID = UserMgr.getInstance().getUserIDByWebUserID(ullWebUserID);
			strNickName = UserMgr.getInstance().getUserNickNameByWebID(ullWebUserID);
		}
		public void clone(GiftAttri attri){
			dwMeetID = attri.dwMeetID;
			wTimesID = attri.wTimesID;
			ullWebUserID = attri.ullWebUserID;
			strToken = attri.strToken;
			strGiftGUID = attri.strGiftGUID;
			dwSendNum = attri.dwSendNum;
			dwComboNum = attri.dwComboNum;
			dwComboTime = attri.dwComboTime;
		}
	}
}
