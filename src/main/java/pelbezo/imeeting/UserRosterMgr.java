/*
 * Keeps a downloaded student roster, indexed by web user ID and grouped into schools and classes,
 * and tracks which roster members are online in the meeting. startInital and setURLParam store the
 * parameters for a signed request. startDownload then fetches the JSON on a worker thread and
 * retries on failure. loadJsonInternal parses the response into the idle pair of a double-buffered
 * user map and school map, and switchMap makes that pair current. Queries, userJoin and userLeave
 * all act on the current pair, and changes only set dirty flags, so recalcRosterUserNum must run
 * before the cached totals are fresh. myInit, also run by leaveMeeting, clears everything and
 * bumps a generation counter so that a download still in flight discards its result.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.MD5;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;

//---------------------------------------------------------------
//名单管理类
//status:0	free	自由
//status:1	has url 有url
//status:2	downloading	下载中
//status:3	download done 下载完毕
//status:4	download fail 下载失败
//---------------------------------------------------------------
//json for pelbezo
/*
 * {
        "result": "1",
        "roster": [{
            "name":"...",                       //昵称
            "school": "...", 					//学校
            "class":"...",                      //班级
            "phone":"...",                      //手机号码
            "webid":"..."                       //web id
            "ss":1,								//学校排序
            "cs":1								//班级排序
        }]
    }
 */

public class UserRosterMgr {
	/**
	 * Keys read from each download response: result must be 1, roster holds the member array, and
	 * each member object supplies the other fields; ss and cs carry the school and class sort
	 * values.
	 */
	public static final String VPUR_RESULT = "result";
    public static final String VPUR_ROSTER = "roster";
    public static final String VPUR_NAME = "name";
    public static final String VPUR_SCHOOL = "school";
    public static final String VPUR_CLASS = "class";
    public static final String VPUR_PHONE = "phone";
    public static final String VPUR_WEBID = "webid";
    public static final String VPUR_SCHOOL_SORT = "ss";
    public static final String VPUR_CLASS_SORT = "cs";
    /**
     * createDownLoadURL appends this same text as a literal instead of reading this constant, so
     * changing the key means changing that literal too.
     */
    public static final String VPROSTERMD5KEY = "Winupon.Pelbezo.VerifyKey";
    
    /**
     * Download states: setURLParam sets STA_URLOK, a successful parse sets STA_DOWNLOADDONE,
     * running out of retries or having no URL sets STA_DOWNLOADFAIL, and myInit returns to
     * STA_NULL.
     */
    public static final int STA_NULL = 0; 					//空状态
    public static final int STA_URLOK = 1; 					//已经获取url
    public static final int STA_DOWNLOADING = 2;			//正在下载
    public static final int STA_DOWNLOADDONE = 3;			//下载完毕
    public static final int STA_DOWNLOADFAIL = 4;			//下载失败
    /**
     * Only STA_DOWNLOADFAIL changes behavior here: it makes isRosterInfoSupported report false.
     */
    private int             m_dwState				= STA_NULL;//状态
    
    /**
     * Failed attempts since the last setURLParam or myInit; startDownload stops and marks failure
     * once this reaches m_MaxTryTimes, which myInit sets to 10, so one retry chain makes at most
     * ten requests.
     */
    private int				m_TryTimes = 0;
    private int				m_MaxTryTimes;
    
    /**
     * Created when the class loads, so the constructor's myInit has run before any caller reaches
     * getInstance.
     */
    private static UserRosterMgr _instance = new UserRosterMgr();  
    
    /**
     * One roster row; loadJsonInternal does not set dwUserID, wUserRole or bIncludeAccountInfo,
     * and getUserInfoByWebID2 sets wUserRole to 2 on the copy it fills.
     */
    public  class UserRosterInfo {
    	int dwUserID;							//对应用户ID
	    String strNickName = "";
	    String strNickNameLowerCase = "";
	    String strSchool= "";					//学校
	    String strClass= "";					//班级
	    String strPhone= "";					//电话
	    int wUserRole = 0;						//角色
	    long ullWebUserID = 0;
	    boolean bIncludeAccountInfo = false;   
    }
    
    //一个map，两个map交替换，减少渲染卡顿
    private Map<Long, UserRosterInfo> m_UserRosterInfoMap1 = new HashMap<Long, UserRosterInfo>();
    /**
     * Two user maps keyed by web user ID: one is current for readers, the other is refilled by the
     * next load, and m_dwCurrentUsingMap says which.
     */
    private Map<Long, UserRosterInfo> m_UserRosterInfoMap2 = new HashMap<Long, UserRosterInfo>();
    
    //一个map，两个map交替换，减少渲染卡顿
    private Map<String, SchoolInfoInternal> m_SchoolInfoMap1 = new HashMap<String, SchoolInfoInternal>();
    /**
     * Paired with the user maps: school map1 goes with user map1 and map2 with map2, both picked
     * by the same index, so a load always swaps users and schools together.
     */
    private Map<String, SchoolInfoInternal> m_SchoolInfoMap2 = new HashMap<String, SchoolInfoInternal>();
    
    //0 no, 1 map1, 2 map2
    private int m_dwCurrentUsingMap = 0;
    //总人数和在线人数
    private volatile int m_dwRosterTotalUserNum = 0;
    /**
     * Cached counts written only by recalcRosterUserNum and myInit; volatile so other threads
     * reading them see the latest stored value.
     */
    private volatile int m_dwRosterOnlineUserNum = 0;
    
    //url
    private String m_strRosterBaseURL = "";
    /**
     * Request parameters from setURLParam, all written into the query and signature by
     * createDownLoadURL.
     */
    private int m_MeetingID = 0;
    private long m_WebUserID = 0;
	private int m_TimesID = 0;
	
	//无锁对应
	//统计
	private boolean m_bRosterTotalUserNumNeedRecalc = false;
	/**
	 * A load sets both flags, userJoin and userLeave set only the online flag, and
	 * recalcRosterUserNum clears each flag it recomputes.
	 */
	private boolean m_bRosterOnlineUserNumNeedRecalc = false;
	
	/**
	 * After a successful load this receives a message with what = 1, but only when the local user
	 * is presenter.
	 */
	private Handler m_refreshMainHandler = null;
	
	/**
	 * Bumped by every myInit; a download thread keeps the value it started with and drops its
	 * result when the two differ.
	 */
	private volatile int m_Generation = 0;
    
    /**
     * Private because the instance is reached only through getInstance.
     */
    private UserRosterMgr()
    {
        myInit();
    }
    
    /**
     * Synchronized on the instance, the same lock the download thread holds while parsing, so a
     * reset cannot interleave with a load. Clearing all four maps and setting the index to 0 makes
     * every query answer empty until the next load.
     */
    public synchronized void myInit(){
    		m_Generation++;
    		m_MaxTryTimes = 10;						 			//最大重试次数.
    		m_TryTimes = 0;										//重试次数
    		m_dwState = STA_NULL;								//状态
    		
    		m_dwCurrentUsingMap = 0;
    		
    		//总人数和在线人数
    		m_dwRosterTotalUserNum = 0;
    	    m_dwRosterOnlineUserNum = 0;
        
    		//数据
    		m_UserRosterInfoMap1.clear();
    		m_UserRosterInfoMap2.clear();
    	    m_SchoolInfoMap1.clear();
    	    m_SchoolInfoMap2.clear();
    	    
    	    m_bRosterTotalUserNumNeedRecalc = false;
    		m_bRosterOnlineUserNumNeedRecalc = false;
    	    
    	    //参数
    	    this.m_strRosterBaseURL = "";
    	    this.m_MeetingID = 0;
    	    this.m_WebUserID = 0;
    	    this.m_TimesID = 0;
    	    
    }
    
    /**
     * Resets first, then takes meeting ID, times ID and the local web user ID from MeetingMgr.
     * With no roster URL configured, setURLParam is skipped and the base URL stays empty, so a
     * later startDownload marks failure.
     */
    public void startInital(){
    	VPLog.log("startInital");
    	myInit();
    	//从web设置中获取数据
    	int un_meeting = MeetingMgr.meetingID();
    	short un_Times = MeetingMgr.timesID();
    	long un_to= MeetingMgr.myWebUserID();
    	
		String roster_url = GlobalSetting.getInstance().m_strUserRosterURL;
    	if (!roster_url.isEmpty()) {
    		setURLParam(roster_url, un_meeting, un_to, un_Times);
    	}
    }
    
    /**
     * The generation bump inside myInit makes any running download discard its data.
     */
    public void leaveMeeting(){
    	myInit();
    }
    
    public static UserRosterMgr getInstance() {  
        return _instance;
    }
    
    /**
     * Also restarts the retry count and sets STA_URLOK, which lifts an earlier STA_DOWNLOADFAIL.
     * It does not bump m_Generation, so a download already running can still store its result.
     */
    public void setURLParam(String strURL, int meetingID, long webuserID, int timesID){
    	this.m_strRosterBaseURL = strURL;
	    this.m_MeetingID = meetingID;
	    this.m_WebUserID = webuserID;
	    this.m_TimesID = timesID;
	    this.m_dwState = STA_URLOK;
	    this.m_TryTimes = 0;
    }

    
    /**
     * Roster is offered only when all four hold: a roster URL is configured, the meeting is not
     * one-to-one, the download has not given up, and isAttendee(0) is false.
     */
    public boolean isRosterInfoSupported() {    	
    	boolean bEnable  = true;
    	
    	String str_rosterBaseURL = GlobalSetting.getInstance().m_strUserRosterURL;
    	if (str_rosterBaseURL.isEmpty()) {
    		bEnable = false;
    	}
    	
    	if (GlobalSetting.getInstance().isOneToOneMode()) {
    		bEnable = false;
    	}
    	
    	
    	if (m_dwState == STA_DOWNLOADFAIL) {
    		bEnable = false;
    	}
    	
    	boolean isAttendee = UserMgr.getInstance().isAttendee(0).booleanValue();
    	if (isAttendee) { //与会用户禁用查看学生名单
    		bEnable = false;
    	}
    	
    	return bEnable;
    }
    
    /**
     * True once any load has switched a map in; it stays true through later failed downloads,
     * because only myInit sets the index back to 0.
     */
    public boolean isRosterInfoLoaded() {
    	if (m_dwCurrentUsingMap == 0) {
    		return false;
    	}
    	return true;
    }
    
    /**
     * The verify value is the uppercase MD5 of the four numbers printed in decimal back to back,
     * then the key text. Example: webUserID 12, meetingID 34, timesID 5 and timeStamp 100 hash
     * "12345100" followed by the key. The query is added with no separator, so the base URL has to
     * end with its own '?' or '&'.
     */
    public String createDownLoadURL() {
    	if (m_strRosterBaseURL.isEmpty()) {
    		return "";
    	}
    	// Web server time in milliseconds, cut to whole seconds and then narrowed to int for the
    	// timestamp.
    	long current = MeetingMgr.getInstance().getWebServerTime().getTime();
	    current = current / 1000;
	    int timeS = Long.valueOf(current).intValue();
	    
	    //md5 of webUserID, meetingID, timesID, timeStamp + "Winupon.Pelbezo.VerifyKey"
	    String str = String.format("%d%d%d%d", m_WebUserID, m_MeetingID, m_TimesID, timeS) + "Winupon.Pelbezo.VerifyKey";
	    //stringMD5
	    String md5 = MD5.stringMD5(str);
	    //to uppercase
	    md5 = md5.toUpperCase();
	    //combine string with md5
	    String str_final = String.format("webUserID=%d&meetingID=%d&timesID=%d&timeStamp=%d&verify=%s", m_WebUserID, m_MeetingID, m_TimesID, timeS, md5);
	    //baseurl
	    String str_final_Url = m_strRosterBaseURL + str_final;
    	return str_final_Url;
    }
    
    /**
     * Returns at once for attendees and in one-to-one mode, leaving the state unchanged. Otherwise
     * each call runs one request on a new thread. A failed or unusable response increments
     * m_TryTimes and calls startDownload again from that thread with no delay, until a load
     * succeeds or ten attempts have failed.
     */
    public void startDownload(){
    	//教室字段
    	//主持人，演示者 不用下载唯一人名单
    	boolean isAttendee = UserMgr.getInstance().isAttendee(MeetingMgr.myUserID());
    	boolean isOneToOneMode = GlobalSetting.getInstance().isOneToOneMode();
    	if (isAttendee || isOneToOneMode) {
    		return;
    	}
    	
    	// Checked before building the URL, so the call after the tenth failure sets
    	// STA_DOWNLOADFAIL instead of requesting again.
    	if (m_TryTimes >= m_MaxTryTimes) {
    		m_dwState = STA_DOWNLOADFAIL;
    		return;
    	}
    	
    	final String strURL = createDownLoadURL();
    	if (strURL.isEmpty()) {
    		//空
    		m_dwState = STA_DOWNLOADFAIL;
    		VPLog.logI("strURL.empty so STA_NULL");
    		return;
    	}
    	else {
    		VPLog.logI("strURL=%s", strURL);
    	}
    	
    	// Snapshot compared after the request, so a myInit during the request makes this thread
    	// stop without storing data or retrying.
    	final int generation = m_Generation;
    	Thread handler = new Thread() {
   	     @Override
   	     public void run() {
   	    	 Integer[] wHttpCode = {0};
   	    	 ByteBuffer [] bData = new ByteBuffer[1];
   	    	 if (VPUtils.getHTTPContent(strURL, wHttpCode, bData)) {
   	    		//成功
   	    		boolean bLoaded = false;
   	    		String contentdata = "";
   	    		// The response bytes are decoded as GBK text.
   	    		contentdata = new String(bData[0].array(), Charset.forName("GBK"));
   	    		// Lock shared with myInit; the generation check and the parse run under it so a
   	    		// reset cannot slip in between them.
   	    		synchronized (UserRosterMgr.this) {
   	    			if (generation != m_Generation) {
   	    				return;
   	    			}
   	    			if (contentdata.isEmpty() == false) {
	   	    			if (loadJsonInternal(contentdata)){
	   	    				m_dwState = STA_DOWNLOADDONE;
	   	    				bLoaded = true;
	   	    			}
   	    			}
   	    		}
   	    		
   	    		// The retry runs outside the lock, and it also covers an empty body or JSON that
   	    		// loadJsonInternal rejected.
   	    		if (!bLoaded) {
   	    			m_TryTimes++;
   	    			VPLog.logI("STA_DOWNLOADING m_TryTimes=%d", m_TryTimes);
   	    			startDownload();
   	    		}
   	    	 } else {
   	    		// On a failed request the generation is checked without the lock before retrying.
   	    		if (generation != m_Generation) {
   	    			return;
   	    		}
   	    		m_TryTimes++;
   	    		VPLog.logI("STA_DOWNLOADING m_TryTimes=%d", m_TryTimes);
   	    		startDownload();
   	    	 }
   	     }
    	};
    	handler.start();
       
    }
    
    /**
     * Fills the free pair, switches it in and flags both counts for recalculation. Bad JSON, a
     * result other than 1 or a missing roster array returns false without switching, leaving the
     * free pair partly filled for the next load to clear.
     */
    private boolean loadJsonInternal(String strParameters) {
    	if (strParameters.isEmpty()) {
    		return false;
    	}
        Map<Long, UserRosterInfo> map_roster = getCurrentFreeMap();
        Map<String, SchoolInfoInternal> map_tmp = getCurrentFreeSchoolToClassMap();
        
        if (map_roster == null || map_tmp == null) {
        	return false;
        }
        
        // The free pair was the current one before the previous switch, so it still holds that
        // older roster.
        map_roster.clear();
 		map_tmp.clear();
 		
        try {
        	JSONObject obj = new JSONObject(strParameters);
			//类型
			{
				// A missing result reads as 0 and is rejected like any value other than 1.
				int result = obj.optInt(VPUR_RESULT);
				if (result != 1) {
					return false;
				}
			}
			{
				//查找具体名单
				JSONArray array_root = obj.optJSONArray(VPUR_ROSTER);
				if (array_root == null) {
					VPLog.logI("RosterArray = null");
					return false;
				}
				int length_root = array_root.length();
				for(int i = 0; i < length_root; i++){
					UserRosterInfo mur_info = new UserRosterInfo();
		            JSONObject obj_tmp = array_root.optJSONObject(i);
		            // Entries that are not objects are skipped; missing string fields become empty
		            // strings and a missing webid becomes 0.
		            if(obj_tmp != null){
		            	//1 姓名
		            	mur_info.strNickName = obj_tmp.optString(VPUR_NAME);
		            	//2 学校
		            	mur_info.strSchool = obj_tmp.optString(VPUR_SCHOOL);
		            	//3 班级 
		            	mur_info.strClass = obj_tmp.optString(VPUR_CLASS);
		            	//4 电话 
		            	mur_info.strPhone = obj_tmp.optString(VPUR_PHONE);
		            	//5 webid
		            	mur_info.ullWebUserID = obj_tmp.optLong(VPUR_WEBID);
		            	//6 ss
		            	int nSchoolSort = 0;
		            	// Without ss or cs the sort value stays 0.
		            	if (obj_tmp.has(VPUR_SCHOOL_SORT)) {
		            		nSchoolSort = obj_tmp.optInt(VPUR_SCHOOL_SORT);
		            	}
		            	
		            	//7 cs
		            	int nClassSort = 0;
		            	if (obj_tmp.has(VPUR_CLASS_SORT)) {
		            		nClassSort = obj_tmp.optInt(VPUR_CLASS_SORT);
		            	}
		            	
		            	// Rows with webid 0 are dropped. A repeated webid replaces the earlier row
		            	// in the user map, while the school and class sets keep it under every
		            	// school and class it appeared with.
		            	if (mur_info.ullWebUserID != 0) {
		            		//加入数据
		            		map_roster.put(mur_info.ullWebUserID, mur_info);
			            	//整合数据
			            	addSchoolAndClass(map_tmp, mur_info.strSchool, nSchoolSort, mur_info.strClass, nClassSort, mur_info.ullWebUserID);		            		
		            	}
		            	
		            }
				}
				
			}
			
			// The switch is what makes the new data visible. Online sets in the new pair start
			// empty, so members already online are not counted until userJoin runs for them again.
			switchMap();
			
			// Only the presenter gets the refresh message.
			if (UserMgr.getInstance().isPresenter()) {
				if (m_refreshMainHandler != null) {
	                Message msg = m_refreshMainHandler.obtainMessage();
	                 msg.what = 1;
	                 m_refreshMainHandler.sendMessage(msg);
	             }
			}

			// Set after the switch so the next recalcRosterUserNum counts from the new current
			// pair.
			m_bRosterTotalUserNumNeedRecalc = true;
        	m_bRosterOnlineUserNumNeedRecalc = true;
			return true;
        } catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
        
    }
    
    //只写不改
    private void addSchoolAndClass(Map<String, SchoolInfoInternal> map_school, String strSchool, int schoolsort, String strClass, int classsort, long webuserID){
    	if (map_school == null) {
    		return;
    	}
    	
    	if (!map_school.containsKey(strSchool)) {
    		SchoolInfoInternal sii_tmp = new SchoolInfoInternal();
    		sii_tmp.m_strSchoolName = strSchool;
        	sii_tmp.m_dwSchoolSort = schoolsort;
    		map_school.put(strSchool, sii_tmp);
    	} 
    	
    	SchoolInfoInternal sii_info = map_school.get(strSchool);
    	if (sii_info != null) {
    		//学校成员
    		Set<Long> set = sii_info.m_SchoolWebIDSet;
    		if (set != null) {
    			set.add(webuserID);
    		}

    		//数据
    		Map<String, Set<Long>> map = sii_info.m_ClassToWebIDSet;
    		// The first member of a class creates its set; later members are added to the existing
    		// set.
    		if (!map.containsKey(strClass)) {
    			//插入数据
    			HashSet set2 = new HashSet<Long>();
    			set2.add(webuserID);
    			
    			//加入数据
    			map.put(strClass, set2);
    		} else {
    			Set<Long> set3 = map.get(strClass);
    			set3.add(webuserID);
    			//加入数据
    			map.put(strClass, set3);
    		} 
    		
    		//班级
    		Map<String, Integer> classSortMap = sii_info.m_ClassSortMap;
    		if (!classSortMap.containsKey(strClass)) {
    			//插入数据
    			classSortMap.put(strClass, classsort);
    		}

    	}
    	
    }
    
    //user join
    public void userJoin(long userID){
    	//更新数据
    	Map<String, SchoolInfoInternal> map_tmp = getCurrentUsingSchoolToClassMap();
    	// Marks a roster member online in its school and class sets of the current pair. IDs not
    	// in the roster, or calls before any load, are ignored. Adding an ID that is already
    	// online changes no set, but the online flag is still raised.
    	if (map_tmp == null) {
    		return;
    	}
    	
    	UserRosterInfo sii = getUserInfoByWebID(userID);
    	if (sii == null) {
    		//不在名单中
    		return;
    	}
    	String schoolname = sii.strSchool;
    	if (!map_tmp.containsKey(schoolname)) {
    		return;
    	} 
    	SchoolInfoInternal sii_info = map_tmp.get(schoolname);
    	Set<Long> set_online = sii_info.m_SchoolWebIDSetOnlineUser;
    	Set<Long> set_tmp = sii_info.m_SchoolWebIDSet;
    	
    	if (set_tmp != null && set_online != null) {
    		//系统中存在
    		if (set_tmp.contains(userID)) {
    			set_online.add(userID);   
    			
    			m_bRosterOnlineUserNumNeedRecalc = true;
    		}			
    	}
    	
		//班级数据
		Map<String, Set<Long>> map_onlineClass = sii_info.m_ClassToWebIDSetOnlineUser;
		Map<String, Set<Long>> map_all = sii_info.m_ClassToWebIDSet;
		if (map_onlineClass == null || map_all == null) {
    		return;
    	}
		if (!map_all.containsKey(sii.strClass)) {
    		return;
    	}
		Set<Long> set_class = map_all.get(sii.strClass);
		if (!set_class.contains(userID)) {
    		return;
    	}
		if (!map_onlineClass.containsKey(sii.strClass)) {
			HashSet set2 = new HashSet<Long>();
			set2.add(userID);
			//加入数据
			map_onlineClass.put(sii.strClass, set2);
		}
		// Also runs right after the set was created with this ID; the set ignores the repeat.
		map_onlineClass.get(sii.strClass).add(userID);
		
		m_bRosterOnlineUserNumNeedRecalc = true;
    }
    
    //user leave
    public void userLeave(long userID){
    	// Reverse of userJoin: removes the ID from its school's and class's online sets. An ID
    	// that was never online is simply not found.
    	Map<String, SchoolInfoInternal> map_tmp = getCurrentUsingSchoolToClassMap();
    	if (map_tmp == null) {
    		return;
    	}
    	
    	UserRosterInfo sii = getUserInfoByWebID(userID);
    	if (sii == null) {
    		//不在名单中
    		return;
    	}
    	String schoolname = sii.strSchool;
    	if (!map_tmp.containsKey(schoolname)) {
    		return;
    	} 
    	
    	//修改在线人数
    	SchoolInfoInternal sii_info = map_tmp.get(schoolname);
    	Set<Long> set_online = sii_info.m_SchoolWebIDSetOnlineUser;
    	if (set_online != null) {
			//删除
			set_online.remove(userID);
			
			m_bRosterOnlineUserNumNeedRecalc = true;
		}
		
		//班级数据
		Map<String, Set<Long>> map_onlineClass = sii_info.m_ClassToWebIDSetOnlineUser;
		if (map_onlineClass == null) {
    		return;
    	}
		if (!map_onlineClass.containsKey(sii.strClass)) {
    		return;
    	}
		Set<Long> set_onlineClass = map_onlineClass.get(sii.strClass);
		set_onlineClass.remove(userID);
			
		m_bRosterOnlineUserNumNeedRecalc = true;
    }
    
   
    
    /**
     * Recomputes only the counts whose flag is set, by summing the school sets of the current
     * pair; with no current pair both become 0. Example: schools with 30 and 25 members, of which
     * 4 and 0 are online, give 55 total and 4 online. A webid listed under two schools counts
     * twice in the total.
     */
    public void recalcRosterUserNum(){
    	//unsafe
    	
    	Map<String, SchoolInfoInternal> map_tmp = getCurrentUsingSchoolToClassMap();
		int totalUserNum = 0;
    	if (map_tmp == null) {
    		m_dwRosterTotalUserNum = 0;
			m_dwRosterOnlineUserNum = 0;
    		return;
    	}
    	
    	if (m_bRosterTotalUserNumNeedRecalc) {	
    		for (SchoolInfoInternal sii : map_tmp.values()) {
    			if (sii == null) {
    				continue;
    			}
    			totalUserNum += sii.m_SchoolWebIDSet.size();
    		}
    		m_dwRosterTotalUserNum = totalUserNum;
    		m_bRosterTotalUserNumNeedRecalc = false;
    	}
    	
    	if (m_bRosterOnlineUserNumNeedRecalc) {
    		int onlineUserNum = 0;
    		for (SchoolInfoInternal sii : map_tmp.values()) {
    			if (sii == null) {
    				continue;
    			}
    			onlineUserNum += sii.m_SchoolWebIDSetOnlineUser.size();
    		}
    		m_dwRosterOnlineUserNum = onlineUserNum;
    		m_bRosterOnlineUserNumNeedRecalc = false;
    	}
    }
    
    //获取所有名单成员
    public Set<Long> getAllRosterUser(){
    	// A new set copied from the current user map's keys, so callers may change it; empty
    	// before any load.
    	Set<Long> set_res = new HashSet<Long>();
    	Map<Long, UserRosterInfo> allmap = getCurrentUsingMap();
    	if (allmap == null) {
    		//空
    		return set_res;
    	}
    	//复制 all
    	for (Map.Entry<Long, UserRosterInfo> entry : allmap.entrySet()) { 			
    		set_res.add(entry.getKey());
    	} 
    			
    	return set_res;
    }
    
    //获取所有用户
    public boolean getAllUser(Set<Long> set_res){
    	// Fills the caller's set with every roster ID. Before any load it returns false while the
    	// roster is still supported, so data is expected later, and true with an empty set when it
    	// is not supported.
    	set_res.clear();
    	Map<Long, UserRosterInfo> allmap = getCurrentUsingMap();
    	if (allmap == null) {
    		//空
    		
    		//只有没有名单数据的时候才判断.
    		return isRosterInfoSupported() == false;
    	}
    	//复制 all
    	for (Map.Entry<Long, UserRosterInfo> entry : allmap.entrySet()) { 			
    		set_res.add(entry.getKey());
    	} 
    	
    	return true;	
    }
    
    /**
     * School names in HashMap order, not sorted by the ss values stored with each school.
     */
    public ArrayList<String> getSchoolList(){
    	ArrayList<String> res_list = new ArrayList<String>();
    	Map<String, SchoolInfoInternal> map_tmp = getCurrentUsingSchoolToClassMap();
    	if (map_tmp == null) {
    		return res_list;
    	}
    	
    	//遍历学校
    	for (Map.Entry<String, SchoolInfoInternal> entry : map_tmp.entrySet()) { 
            res_list.add(entry.getKey());
        }
    	
    	return res_list;
    }
    
    /**
     * Class names of one school in HashMap order; an unknown school or no data gives an empty
     * list.
     */
    public ArrayList<String> getClassList(String SchoolName){
    	ArrayList<String> res_list = new ArrayList<String>();
    	Map<String, SchoolInfoInternal> map_tmp = getCurrentUsingSchoolToClassMap();
    	if (map_tmp == null) {
    		return res_list;
    	}
    	
    	if (!map_tmp.containsKey(SchoolName)) {
    		return res_list;
    	}
    	SchoolInfoInternal sii_info = map_tmp.get(SchoolName);
    	Map<String,Set<Long>> map_tmp_class = sii_info.m_ClassToWebIDSet;
    	
    	//班级信息
    	if (map_tmp_class.isEmpty()) {
    		return res_list;
		}
    	
    	for (Map.Entry<String, Set<Long>> entry : map_tmp_class.entrySet()) { 
            res_list.add(entry.getKey());
        }
    	
    	return res_list;
    }
    
    /**
     * Cached value; it lags behind loads, joins and leaves until recalcRosterUserNum runs.
     */
    public int getRosterTotalUserNum(){
    	return m_dwRosterTotalUserNum;
    }
    
    public int getRosterOnlineUserNum(){
    	return m_dwRosterOnlineUserNum;
    }
    
    /**
     * Size of the school's member set, or 0 when no data is loaded or the school is unknown.
     */
    public int getOneSchoolTotalUserNum(String strSchoolName){
    	Map<String, SchoolInfoInternal> map_tmp = getCurrentUsingSchoolToClassMap();
    	if (map_tmp == null) {
    		return 0;
    	}
    	
    	if (!map_tmp.containsKey(strSchoolName)) {
    		return 0;
    	}
    	
    	Set<Long> set = map_tmp.get(strSchoolName).m_SchoolWebIDSet;
    	if (set == null) {
    		return 0;
    	} else {
    		return set.size();
    	}
    }
    
    /**
     * Counts only members that userJoin marked online since the current pair was switched in.
     */
    public int getOneSchoolOnlineUserNum(String strSchoolName){
    	Map<String, SchoolInfoInternal> map_tmp = getCurrentUsingSchoolToClassMap();
    	if (map_tmp == null) {
    		return 0;
    	}
    	
    	if (!map_tmp.containsKey(strSchoolName)) {
    		return 0;
    	}
    	
    	Set<Long> set = map_tmp.get(strSchoolName).m_SchoolWebIDSetOnlineUser;
    	if (set == null) {
    		return 0;
    	} else {
    		return set.size();
    	}
    }
    
    /**
     * 0 when no data is loaded or the school or class is unknown.
     */
    public int getOneClassTotalUserNum(String strSchoolName, String strClassName){
    	Map<String, SchoolInfoInternal> map_tmp = getCurrentUsingSchoolToClassMap();
    	if (map_tmp == null) {
    		return 0;
    	}
    	
    	if (!map_tmp.containsKey(strSchoolName)) {
    		return 0;
    	}
    	
    	Map<String, Set<Long>> class_map = map_tmp.get(strSchoolName).m_ClassToWebIDSet;
    	if (class_map == null) {
    		return 0;
    	}
    	
    	if (!class_map.containsKey(strClassName)) {
    		return 0;
    	}
    	
    	Set<Long> set = class_map.get(strClassName);
    		
    	return set.size();
    }
    
    /**
     * Plain field reads; both fields are empty strings when the row lacked them.
     */
    public static String getStuSchoolByInfo(UserRosterInfo info){
    	String strSchool = info.strSchool;
    	return strSchool;
    }
    
    public static String getStuClassByInfo(UserRosterInfo info){
    	String strClass = info.strClass;
    	return strClass;
    }
    
    /**
     * A class enters the online map only after one of its members joined, so a class with no joins
     * yet reports 0.
     */
    public int getOneClassOnlineUserNum(String strSchoolName, String strClassName){
    	Map<String, SchoolInfoInternal> map_tmp = getCurrentUsingSchoolToClassMap();
    	if (map_tmp == null) {
    		return 0;
    	}
    	
    	if (!map_tmp.containsKey(strSchoolName)) {
    		return 0;
    	}
    	
    	Map<String, Set<Long>> class_map = map_tmp.get(strSchoolName).m_ClassToWebIDSetOnlineUser;
    	if (class_map == null) {
    		return 0;
    	}
    	
    	if (!class_map.containsKey(strClassName)) {
    		return 0;
    	}
    	
    	Set<Long> set = class_map.get(strClassName);
    		
    	return set.size();
    }
    
    /**
     * Distinct webids in the current user map; this can be smaller than the total from
     * recalcRosterUserNum when a webid is listed under more than one school.
     */
    public int getRosterUserNum(){
    	Map<Long, UserRosterInfo> allmap = getCurrentUsingMap();
    	if (allmap == null) {
    		//空
    		return 0;
    	}
    	
    	return allmap.size();
    }
    
    /**
     * Per-school index built by addSchoolAndClass. The member collections are filled once per
     * load; the online collections start empty and change only through userJoin and userLeave.
     */
    public class SchoolInfoInternal{
    	//学校名
    	int m_dwSchoolSort = 0;
    	String m_strSchoolName = "";
	    //班级名 -- 成员 webid 集合
	    Map<String,Set<Long>> m_ClassToWebIDSet = new HashMap<String,Set<Long>>();
	    Map<String,Set<Long>> m_ClassToWebIDSetOnlineUser = new HashMap<String,Set<Long>>();
	    
	    //id 集合
	    Set<Long> m_SchoolWebIDSet = new HashSet<Long>();	   
	    Set<Long> m_SchoolWebIDSetOnlineUser = new HashSet<Long>();
	    
	    //班级排序
	    Map<String, Integer> m_ClassSortMap = new HashMap<String, Integer>();
    }
    
    
    //1 用户地图
    private Map<Long, UserRosterInfo> getCurrentUsingMap(){
    	// Index 0 means nothing loaded yet, so callers get null and fall back to empty answers.
    	Map<Long, UserRosterInfo> map_tmp = null;
    	if (m_dwCurrentUsingMap == 0) {
    		return null;
    	} 
    	else if ( m_dwCurrentUsingMap == 1) {
    		map_tmp = m_UserRosterInfoMap1;
    	}
    	else if (m_dwCurrentUsingMap == 2) {
    		map_tmp = m_UserRosterInfoMap2;
    	}
    	
    	return map_tmp;
    }
    
    
    /**
     * The map that is not current: map1 when none is loaded or map2 is current, and map2 when map1
     * is current.
     */
    private Map<Long, UserRosterInfo> getCurrentFreeMap(){
    	if (m_dwCurrentUsingMap == 0) {
    		return m_UserRosterInfoMap1;
    	} 
    	else if ( m_dwCurrentUsingMap == 1) {
    		return m_UserRosterInfoMap2;
    	}
    	else if (m_dwCurrentUsingMap == 2) {
    		return m_UserRosterInfoMap1;
    	}
    	
    	return null;
    }
    
    //2 学校地图
    private Map<String, SchoolInfoInternal> getCurrentUsingSchoolToClassMap(){
    	// Same index rule as getCurrentUsingMap, so the school map returned always belongs to the
    	// current user map.
    	Map<String, SchoolInfoInternal> map_tmp = null;
    	if (m_dwCurrentUsingMap == 0) {
    		return null;
    	} 
    	else if ( m_dwCurrentUsingMap == 1) {
    		map_tmp = m_SchoolInfoMap1;
    	}
    	else if (m_dwCurrentUsingMap == 2) {
    		map_tmp = m_SchoolInfoMap2;
    	}
    	
    	return map_tmp;
    }
    
    //2 学校地图
    private Map<String, SchoolInfoInternal> getCurrentFreeSchoolToClassMap(){
    	// Same choice as getCurrentFreeMap, keeping the free user and school maps in one pair.
    	if (m_dwCurrentUsingMap == 0) {
    		return m_SchoolInfoMap1;
    	} 
    	else if ( m_dwCurrentUsingMap == 1) {
    		return m_SchoolInfoMap2;
    	}
    	else if (m_dwCurrentUsingMap == 2) {
    		return m_SchoolInfoMap1;
    	}
    	
    	return null;
    }
    
    /**
     * Starting from a reset the index runs 0, 1, 2, 1, 2, so the first load fills map1 and later
     * loads alternate.
     */
    private void switchMap(){
    	if (m_dwCurrentUsingMap == 0) {
    		m_dwCurrentUsingMap = 1;
    	} 
    	else if (m_dwCurrentUsingMap == 1) {
    		m_dwCurrentUsingMap = 2;
    	}
    	else if (m_dwCurrentUsingMap == 2) {
    		m_dwCurrentUsingMap = 1;
    	}
    	
    }
    
  //外部使用接口
    //获取用户信息
    public UserRosterInfo getUserInfoByWebID(long wid){
    	// Returns the stored object itself, not a copy, so changes made by the caller show up in
    	// the roster.
    	Map<Long, UserRosterInfo> allmap = getCurrentUsingMap();
    	if (allmap == null) {
    		//空
    		return null;
    	}
    	
    	//分类信息
    	UserRosterInfo mur = null;
    	if (allmap.containsKey(wid)) {
    		//存在信息
    		mur = allmap.get(wid);
    	} 
    	
    	return mur;
    }
    
  //获取用户信息
    public boolean getUserInfoByWebID2(long wid, UserRosterInfo tmp){
    	// Copies the row into the caller's object and sets its wUserRole to 2; dwUserID and
    	// bIncludeAccountInfo of tmp keep their values. Returns true for a roster ID even when tmp
    	// is null.
    	Map<Long, UserRosterInfo> allmap = getCurrentUsingMap();
    	if (allmap == null) {
    		//空
    		return false;
    	}
    	
    	if (!allmap.containsKey(wid)) {
    		return false;
    	}
    	
    	//分类信息
    	if (tmp != null) {
	    	UserRosterInfo mur = allmap.get(wid);
	    	
	    	tmp.wUserRole = 2;
	    	tmp.ullWebUserID = mur.ullWebUserID;
	    	tmp.strNickName = mur.strNickName;
	    	tmp.strNickNameLowerCase = mur.strNickNameLowerCase;
	    	tmp.strSchool = mur.strSchool;  
	    	tmp.strClass = mur.strClass; 
	    	tmp.strPhone = mur.strPhone;
    	} 

    	
    	return true;
    }
    
    /**
     * Replaces any earlier handler; passing null turns the presenter notification off.
     */
    public void setRefreshHandler(Handler rosterHandler) {
    	m_refreshMainHandler = rosterHandler;
    }
}
