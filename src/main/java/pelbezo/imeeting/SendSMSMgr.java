/*
 * Runs a meeting's SMS workflow as a process-wide singleton. It works out which roster users have
 * not arrived and which have gone offline, downloads a message template from a configured HTTP
 * service, and submits the chosen user list for sending. Requests carry an MD5 key built from the
 * same parameters as the query string. They run on background threads that retry by calling their
 * starter again, and download and send share one try counter. The template is shown only once both
 * the user computation and the download have finished. Results go to the attached activity and to
 * polling flags.
 */
package pelbezo.imeeting;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.MD5;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.viewcontroller.StudentManagerActivityHD;

public class SendSMSMgr {

	/**
	 * Command codes for getURL; the service's type parameter is the command plus one, so these map
	 * to types 1, 2 and 3.
	 */
	public static final int 	SMS_DOWNLOAD_TEMPLET = 0;
	public static final int		SMS_SUBMIT_NOTARRIVE = 1;
	public static final int		SMS_SUBMIT_OFFLINE = 2;
	
	/**
	 * SMS kinds returned by the activity's getSMSType; they share values with the two submit
	 * commands, and doSendSMS maps each kind to its command.
	 */
	public static final int		SMS_TYPE_NOTARRIVE = 1;		
	public static final int		SMS_TYPE_OFFLINE = 2;		
	
	public static final String	VPUR_TEMPLET_NOTARRIVE = "smstempletnotarrive";
	public static final String	VPUR_TEMPLET_OFFLINE = "smstempletoffline";
	public static final String	VPUR_ERROR = "errcode";
	public  static final String VERIFYKEY = "WINUPON";
	
	public static final String WND_SMS_NOTARRIVE= "SmsNotArrive";
	public static final String WND_SMS_OFFLINE= "SmsOffline";
	
	public static final int INTERFACE_RESULT_UNKNOWN = 0;        //初始状态，未知
	public static final int INTERFACE_RESULT_ERROR = 1;          //网络或系统错误
	public static final int INTERFACE_RESULT_SUCCESS = 2;        //接口调用成功
	
	public static final int OPERATOR_FREQUENTLY = 402;           //运营商检验过于频繁
	
	private static SendSMSMgr _instance = new SendSMSMgr();  
	
	private StudentManagerActivityHD m_Act = null;
	private String	m_strSmsURL = "";
	/**
	 * Counts failed attempts of the current download or send; a new request is made while it is at
	 * most m_MaxTryTimes, so with 5 there are up to six attempts before failure is reported.
	 */
	private int		m_TryTimes = 0;
	private int 	m_MaxTryTimes = 5;
	private String	m_csSMSTemplet = "";           //模板内容
	private Set<Long> m_OfflineWebIDSet = new HashSet<Long>();
	private Set<Long> m_NotArriveWebIDSet = new HashSet<Long>();
	
	private boolean m_bCalcUserComplete = false;   //是否把所有的离线/未到达用户计算出来了
	private boolean m_bGetTemplet = false;         //是否获得模板内容
	private boolean m_bSendSMSSuccess = false;     //是否发送成功
	private boolean m_bShowTemplet = false;        //是否展示模板
	private boolean m_bShowResult = false;         //是否显示结果
	private boolean m_bFrequently = false;         //运营商检验过于频繁
	
	public static SendSMSMgr getInstance(){
		
		return _instance;
	}
	
	public void setAct(StudentManagerActivityHD act)
	{
		m_Act = act;
	}
	
	/**
	 * Loads the SMS URL only when none is held, so a URL set earlier is not reloaded until
	 * clearAllInfo empties it; the try budget is always reset.
	 */
	public void myInit()
	{
		if (m_strSmsURL.isEmpty())
		{
			m_strSmsURL = GlobalSetting.getInstance().m_strSMSTempletURL;
		}
		m_MaxTryTimes = 5;
		m_TryTimes = 0;
	}
	
	public void startInital()
	{
		VPLog.log("startInital");
		
		myInit();
	}
	
	/**
	 * Because clearAllInfo runs after myInit, the URL ends up empty, and isSmsUsable stays false
	 * until myInit runs again.
	 */
	public void leaveMeeting()
	{
		myInit();
		
		clearAllInfo();
	}
	
	/**
	 * SMS is offered only when a service URL is configured and the current user is a manager or
	 * assister.
	 */
	public boolean isSmsUsable()
	{
		if(!m_strSmsURL.isEmpty() && UserMgr.getInstance().isManagerOrAssister())
		{
			return true;
		}
		return false;
	}
	
	private String getVerifyKey(String strParam)
	{
		// The key is the lowercase MD5 of the parameter string followed by the fixed VERIFYKEY
		// suffix, so the server can check the signature by rebuilding it.
		String strMd5 = strParam + VERIFYKEY;
		return MD5.stringMD5(strMd5).toLowerCase();
	}
	
	private String getURL(int cmd)
	{
		String strNewURL = "";
		String strPostParam = "";
		// An empty base URL yields an empty string, which both request starters treat as "no
		// service" and stop without retrying.
		if (m_strSmsURL.isEmpty())
			return strNewURL;
		int iMeetingID = MeetingMgr.getInstance().meetingID();
		int iTimesID = MeetingMgr.timesID();
		long ullMyUserID = MeetingMgr.getInstance().myWebUserID();

		String strSendUserIDList = "";
		
		//接口的type参数为cmd + 1
		switch (cmd) 
		{
			//1.下载模板
			case SMS_DOWNLOAD_TEMPLET:
			{
				// The "%%2C" prints as a literal "%2C", a URL-encoded comma. For meeting 100,
				// times 3 and user 42 the signed text is
				// "1100342smstempletnotarrive%2Csmstempletoffline", and the same values fill the
				// query.
				strPostParam = String.format("%d%d%d%s%s%%2C%s", 
						cmd + 1, iMeetingID,
						iTimesID, ullMyUserID,
						VPUR_TEMPLET_NOTARRIVE, VPUR_TEMPLET_OFFLINE);
				String strVerifyKey = getVerifyKey(strPostParam);
				strNewURL = String.format("type=%d&cid=%d&timesid=%d&userid=%d&key=%s&templet=%s%%2C%s",
						cmd + 1, iMeetingID,
						iTimesID, ullMyUserID,
						strVerifyKey, VPUR_TEMPLET_NOTARRIVE, VPUR_TEMPLET_OFFLINE);

			}
			break;
			//2.提交短信
			case SMS_SUBMIT_NOTARRIVE:
			{
				// Each ID is followed by "%2C", so IDs 7 and 9 give "7%2C9%2C" with a trailing
				// separator, or "" for an empty set. The one string feeds both the key and the
				// query, so HashSet order does not break the signature.
				Iterator<Long> it = m_NotArriveWebIDSet.iterator();
		        while(it.hasNext()){
		        	Long ulNotArriveWebID = it.next();
		        	strSendUserIDList += String.format("%d%%2C", ulNotArriveWebID);
		        }
		        strPostParam = String.format("%d%d%d%d%s", 
						cmd + 1, iMeetingID,
						iTimesID, ullMyUserID,
						strSendUserIDList);
				
		        String strVerifyKey = getVerifyKey(strPostParam);
		        strNewURL = String.format("type=%d&cid=%d&timesid=%d&senderuserid=%d&key=%s&userIdList=%s",
						cmd + 1, iMeetingID,
						iTimesID, ullMyUserID,
						strVerifyKey, strSendUserIDList);
				
			}
			break;
			//3.提交短信
			case SMS_SUBMIT_OFFLINE:
			{
				Iterator<Long> it = m_OfflineWebIDSet.iterator();
		        while(it.hasNext()){
		        	Long ullOfflineWebID = it.next();
		        	strSendUserIDList += String.format("%d%%2C", ullOfflineWebID);
		        }
		        strPostParam = String.format("%d%d%d%d%s", 
						cmd + 1, iMeetingID,
						iTimesID, ullMyUserID,
						strSendUserIDList);
				
		        String strVerifyKey = getVerifyKey(strPostParam);
		        strNewURL = String.format("type=%d&cid=%d&timesid=%d&senderuserid=%d&key=%s&userIdList=%s",
						cmd + 1, iMeetingID,
						iTimesID, ullMyUserID,
						strVerifyKey, strSendUserIDList);
				
			}
			break;
			default:
				break;
		}
		// The base URL's last character decides the joiner: a base ending in "?" takes the query
		// directly, and any other base gets "&" first.
		boolean bMark = m_strSmsURL.substring(m_strSmsURL.length()-1).compareTo("?")==0;
		if(bMark)
		{
			strNewURL = String.format("%s%s", m_strSmsURL, strNewURL);
		}
		else
		{
			strNewURL = String.format("%s&%s", m_strSmsURL, strNewURL);
		}
		
		return strNewURL;
	}
	
	
	/**
	 * Rebuilds both target sets from scratch, then marks the user computation done. The template
	 * can only be shown after this and a successful download.
	 */
	public void statisticsSMSSendSets()
	{
		//初始化发送的数据
		m_NotArriveWebIDSet.clear();
		m_OfflineWebIDSet.clear();
		
        //获取花名册里面所有用户
        Set<Long> RosterUserIDSet = new HashSet<Long>();
        UserRosterMgr.getInstance().getAllUser(RosterUserIDSet);
        Map<Long, ScreenMonitorMgr.UserStatInfo> m_AllUserStatInfoMap = ScreenMonitorMgr.getInstance().m_AllUserStatInfoMap;
        ScreenMonitorMgr.UserStatInfo userStatInfo = null;
        //已在线没有创建的用户，补充进来
        for(Long ullWebUserID : RosterUserIDSet){
        	if (!m_AllUserStatInfoMap.containsKey(ullWebUserID))
        	{
        		userStatInfo = new ScreenMonitorMgr.UserStatInfo();
        		userStatInfo.csNickName = UserMgr.getInstance().getUserNickNameByWebUserID(ullWebUserID);
        		if(userStatInfo.csNickName.isEmpty())
        		{
        			continue;
        		}
        		userStatInfo.ullWebUserID = ullWebUserID;
        		userStatInfo.wAllCount = 0;
        		userStatInfo.wNoUsingCount = 0;
        		userStatInfo.wUserRollCallAttendTimes = 0;
        		userStatInfo.wUserRollCallSucessTimes = 0;
        		userStatInfo.bRosterUser = true;
        		m_AllUserStatInfoMap.put(ullWebUserID, userStatInfo);
        	}
        }
		Iterator itAll = m_AllUserStatInfoMap.entrySet().iterator();
        while (itAll.hasNext()) 
        {
        	Map.Entry entry = (Map.Entry)itAll.next();
        	userStatInfo = (ScreenMonitorMgr.UserStatInfo)entry.getValue();
        	ScreenMonitorMgr.MONITORQUICKINFO userScreenMonitorInfo = ScreenMonitorMgr.getInstance().getScreenMonitorInfo(userStatInfo.ullWebUserID);
        	// Roster-flagged entries count as not arrived. Other entries count as offline only
        	// when their screen-monitor record has user ID 0.
        	if(userStatInfo.bRosterUser)
        	{
        		m_NotArriveWebIDSet.add(userStatInfo.ullWebUserID);
        	}
        	else
        	{
        		if(userScreenMonitorInfo.dwUserID == 0)
				{
					m_OfflineWebIDSet.add(userStatInfo.ullWebUserID);
				}
        	}
        }
        m_bCalcUserComplete = true;
        //检查是否可以显示短信模板了
        checkShowSMSTemplet();
	}
	
	public int getOfflineUser(){
		return m_OfflineWebIDSet.size();
	}
	
	public int getNotArriveUser(){
		return m_NotArriveWebIDSet.size();
	}
	
	/**
	 * Tries the URL once. If it fails with anything but the operator's 402 limit, it retries with
	 * the URL and second argument taken from keys 1 and 2 of the HTTP-DNS lookup. An empty lookup
	 * counts as failure.
	 */
	private boolean requestToHttp(String strURL, Integer[] retCode, ByteBuffer[] buffer)
	{
		boolean bResult = true;
		//请求，失败重新获取IP再访问
		boolean bRequest = VPUtils.doGetHTTPContent(strURL, "", retCode, buffer);
		
		if(!bRequest)
		{
			// A rate-limit answer is returned at once so doSendSMS can report it without the DNS
			// fallback or further retries.
			if (retCode[0] == OPERATOR_FREQUENTLY)
			{
				return false;
			}
			Map<Integer, String> IPAndHost = VPUtils.getNewRequestURLForHttpDNS(strURL);
			if(!IPAndHost.isEmpty())
			{
				bResult = VPUtils.doGetHTTPContent(IPAndHost.get(1), IPAndHost.get(2), retCode, buffer);
			}
			else
			{
				bResult = false;
			}
		}
		return bResult;
	}
	
	/**
	 * On a fresh attempt (counter 0) the user-computation flag is cleared, so this must start
	 * before statisticsSMSSendSets, or that result is discarded. Retries leave the flag alone, so
	 * a computation finishing mid-download still counts.
	 */
	public void doDownloadTemplet()
	{
		m_csSMSTemplet = "";
		m_bShowTemplet = false;
		if (m_TryTimes == 0)
		{
			m_bCalcUserComplete = false;
		}
		m_bGetTemplet = false;
		if (m_TryTimes > m_MaxTryTimes)
		{
			//调用获得模板失败
			checkShowSMSTemplet();
		}
		else
		{
			final String strURL = getURL(SMS_DOWNLOAD_TEMPLET);
			if (strURL.isEmpty()) 
			{
				VPLog.logI("strURL.empty so STA_NULL");
				return;
			}
			VPLog.logI("strURL=%s", strURL);
			Thread requestThread = new Thread() 
			{
				@Override
				public void run() 
				{
					Integer[] retCode = {0};
					ByteBuffer[] buffer = new ByteBuffer[1];
					// Uses the plain request without the HTTP-DNS fallback; the body is decoded as
					// GBK.
					boolean bRequest = VPUtils.getHTTPContent(strURL, retCode, buffer);
					
					if(bRequest)
					{
						String strContent = new String(buffer[0].array(), Charset.forName("GBK"));
						boolean bStatus = loadJsonInternal(strContent);
						// A JSON errcode other than "0" still parses as success but leaves the
						// template empty, so it is treated as a failed try.
						if (bStatus && !m_csSMSTemplet.isEmpty())
						{
							m_bGetTemplet = true;
							//检查是否可以显示短信模板了
							checkShowSMSTemplet();		
						}
						else
						{
							m_TryTimes++;
							VPLog.logI("STA_DOWNLOADING m_TryTimes=%d", m_TryTimes);
							// Retrying calls the starter again from this worker, which spawns a
							// new thread. Once the counter passes the maximum, the next call
							// reports failure through checkShowSMSTemplet.
							doDownloadTemplet();
						}
					}
					else
					{
						m_TryTimes++;
						VPLog.logI("STA_DOWNLOADING m_TryTimes=%d", m_TryTimes);
						doDownloadTemplet();
					}
				}
			};
			requestThread.start();
		}
	}
	
	/**
	 * With no activity or an unknown kind, cmd stays SMS_DOWNLOAD_TEMPLET, so the request built is
	 * the template URL. Success means only that the HTTP request succeeded; the body is not read.
	 */
	public void doSendSMS()
	{
		m_bShowResult = false;
		m_bSendSMSSuccess = false;
		m_bFrequently = false;
		//发送短信
		int smsType = m_Act != null ? m_Act.getSMSType() : SMS_DOWNLOAD_TEMPLET;
		
		int cmd = SMS_DOWNLOAD_TEMPLET;
		if (smsType == SMS_TYPE_NOTARRIVE)
		{
			cmd = SMS_SUBMIT_NOTARRIVE;
		}
		else if (smsType == SMS_TYPE_OFFLINE)
		{
			cmd = SMS_SUBMIT_OFFLINE;
		}

		if (m_TryTimes > m_MaxTryTimes)
		{
			//调用发送短信失败
			checkSendResult();
		}
		else
		{
			final String strURL = getURL(cmd);
			if (strURL.isEmpty()) 
			{
				VPLog.logI("strURL.empty so STA_NULL");
				return;
			}
			VPLog.logI("strURL=%s", strURL);
			Thread requestThread = new Thread() 
			{
				@Override
				public void run() 
				{
					Integer[] retCode = {0};
					ByteBuffer[] buffer = new ByteBuffer[1];
					//请求，失败重新获取IP再访问
					boolean bRequest = requestToHttp(strURL, retCode, buffer);
					
					if(bRequest)
					{
						m_bSendSMSSuccess = true;
						checkSendResult();
						
					}
					else
					{
						// The operator's frequency limit ends the attempt at once with an error
						// instead of using up retries.
						if (retCode[0] == OPERATOR_FREQUENTLY)
						{
							m_bFrequently = true;
							checkSendResult();
						}
						else
						{
							m_TryTimes++;
							VPLog.logI("STA_DOWNLOADING m_TryTimes=%d", m_TryTimes);
							doSendSMS();
						}
					}
				}
			};
			requestThread.start();
		}
	}
	
	/**
	 * A failed statistics fetch reports an error straight away. Success needs both the template
	 * and the user sets. If only one is ready, nothing happens until the other step calls here.
	 * After retries run out without a template, an error is reported. Every report resets the
	 * flags and counter for the next round.
	 */
	private void checkShowSMSTemplet()
	{
		if (ScreenMonitorMgr.getInstance().isGetUserStatFailed())
		{
			//获取统计流程存在，认为系统内部出错了
			if (m_Act != null)
			{
				m_Act.setInterfaceResult(INTERFACE_RESULT_ERROR);
			}
			m_bShowTemplet = true;
			m_bCalcUserComplete = false;
			m_bGetTemplet = false;
			m_TryTimes = 0;
			return;
		}
		if(m_bCalcUserComplete || m_bGetTemplet || m_TryTimes >= m_MaxTryTimes)
		{
			if(m_bGetTemplet)
			{
				if(m_bCalcUserComplete)
				{
					//通知界面可以显示了
					if (m_Act != null)
					{
						m_Act.setInterfaceResult(INTERFACE_RESULT_SUCCESS);
					}
					m_bShowTemplet = true;
					m_bCalcUserComplete = false;
					m_bGetTemplet = false;
					m_TryTimes = 0;
				}
			}
			else{
				//重试多次无结果
				if (m_TryTimes > m_MaxTryTimes)
				{
					if (m_Act != null)
					{
						m_Act.setInterfaceResult(INTERFACE_RESULT_ERROR);
					}
					m_bShowTemplet = true;
					m_bCalcUserComplete = false;
					m_bGetTemplet = false;
					m_TryTimes = 0;
				}
			}
		}
	}
	
	/**
	 * Success, rate limit and exhausted retries each publish a result and reset the counter.
	 * m_bFrequently stays set so isFrequently can report it until the next send or clearAllInfo.
	 */
	private void checkSendResult()
	{
		if (m_bSendSMSSuccess)
		{
			if (m_Act != null)
			{
				m_Act.setInterfaceResult(INTERFACE_RESULT_SUCCESS);
			}
			//显示结果
			m_bShowResult = true;
			m_bSendSMSSuccess = false;
			m_TryTimes = 0;
		}
		else if (m_bFrequently)
		{
			if (m_Act != null)
			{
				m_Act.setInterfaceResult(INTERFACE_RESULT_ERROR);
			}
			m_bShowResult = true;
			m_bSendSMSSuccess = false;
			m_TryTimes = 0;
		}
		else if (m_TryTimes > m_MaxTryTimes)
		{
			if (m_Act != null)
			{
				m_Act.setInterfaceResult(INTERFACE_RESULT_ERROR);
			}
			m_bShowResult = true;
			m_bSendSMSSuccess = false;
			m_TryTimes = 0;
		}
	}
	
	/**
	 * Download and send share this counter. Setting it to 0 before either gives a full retry
	 * budget, and before a download it also makes doDownloadTemplet clear the user-computation
	 * flag.
	 */
	public void setTryTimes(int times)
	{
		m_TryTimes = times;
	}
	
	/**
	 * Returns false only for empty text or invalid JSON. A missing errcode reads as "" and is
	 * logged like any nonzero code. The template is taken for the activity's current SMS kind, or
	 * left empty for any other kind.
	 */
	private boolean loadJsonInternal(String strDetail) {
		
		if (strDetail.isEmpty())
			return false;
		try {
			JSONObject jsonObj = new JSONObject(strDetail);
			String vpur_error = jsonObj.optString(VPUR_ERROR);
			if(vpur_error.compareTo("0") == 0)
			{
				int smsType = m_Act != null ? m_Act.getSMSType() : SMS_DOWNLOAD_TEMPLET;
				//根据请求
				if(smsType == SMS_TYPE_NOTARRIVE)
				{
					m_csSMSTemplet = jsonObj.optString(VPUR_TEMPLET_NOTARRIVE);
				}
				else if(smsType == SMS_TYPE_OFFLINE)
				{
					m_csSMSTemplet = jsonObj.optString(VPUR_TEMPLET_OFFLINE);
				}
				else
				{
					m_csSMSTemplet = "";
				}
			}
			else
			{
				VPLog.logI("errcode=%s", vpur_error);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public String getSMSTemplet()
	{
		return m_csSMSTemplet;
	}
	
	public boolean isShowTemplet()
	{
		return m_bShowTemplet;
	}
	
	public boolean isShowResult()
	{
		return m_bShowResult;
	}
	
	public boolean isFrequently()
	{
		return m_bFrequently;
	}

	/**
	 * Emptying the URL makes the next myInit reload it from GlobalSetting. The try counter and
	 * activity are kept.
	 */
	public void clearAllInfo() {
		m_bCalcUserComplete = false;
		m_bGetTemplet = false;
		m_bSendSMSSuccess = false;
		m_bFrequently = false;
		m_bShowTemplet = false;
		m_bShowResult = false;
		m_strSmsURL = "";
		m_csSMSTemplet = "";
		m_NotArriveWebIDSet.clear();
		m_OfflineWebIDSet.clear();
	}
}
