/*
 * Process-wide singleton that tracks the app's live activities and provides shared services to
 * them. These services include modal dialogs kept in a list, toasts whose internal handler is
 * wrapped through reflection, and per-site user names and passwords persisted in
 * SharedPreferences. It also cleans cache folders, runs one timer that sends 100 ms, 500 ms and 1
 * s ticks to managers and the main activity, and detects wall-clock jumps. Most helpers do nothing
 * when the activity field they rely on is null. Call order matters: startInital before ticks and
 * leaveMeeting to stop them, loadSiteList before setSiteUserPass or saveSiteList, and
 * registerDateTimeChangedReceiver to seed the clock baseline that the receiver compares against.
 */
package pelbezo.imeeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.BaseActivity;
import pelbezo.common.CrashHandler;
import pelbezo.common.TouchImageViewActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.videomode.VideoSurfaceViewCollection;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivity;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivityHD;
import pelbezo.imeeting.viewcontroller.DocOpenFileActivityHD;
import pelbezo.imeeting.viewcontroller.EvaluateActivity;
import pelbezo.imeeting.viewcontroller.EvaluateActivityHD;
import pelbezo.imeeting.viewcontroller.PrivilegeInfoActivityHD;
import pelbezo.imeeting.viewcontroller.RollcallInfoActivityHD;
import pelbezo.imeeting.viewcontroller.StudentManagerActivityHD;
import pelbezo.imeeting.viewcontroller.VoteEditActivity;
import pelbezo.imeeting.viewcontroller.VoteEditActivityHD;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfPlayerAVMgr;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

public class iMeetingApp {

	/**
	 * Reason codes passed to kickout and setKickoutInfo; setKickoutInfo maps each one to an exit
	 * message, and codes 1, 2 and 7 also set m_bReturnToLoginView.
	 */
	public static final int Kickout_Reason_ManagerKick = 1;	//管理员踢出用户
	public static final int Kickout_Reason_DuplicateWebID = 2; //网站ID重复被踢
	public static final int Kickout_Reason_ConnFail = 3;	//服务器通信问题
	public static final int Kickout_Reason_TimeExpired = 4;	//会议时间超时或课堂时间到
	public static final int Kickout_Reason_ManagerStopMeeting = 5;	//管理员结束会议
	public static final int Kickout_Reason_AnotherManager = 6;	//另一个管理员把他踢了
	public static final int Kickout_Reason_TimeError = 7;	//客户端设备时间异常
	
	/**
	 * The instance is created during class initialization, so every caller gets the same object
	 * without any locking.
	 */
	public static iMeetingApp getInstance()
	{
		return _instance;
	}
	static private iMeetingApp _instance = new iMeetingApp();
	private iMeetingApp(){}
	
	/**
	 * Casts m_pMainActivity to IMainActivity, so an activity stored there must implement that
	 * interface or a ClassCastException is thrown; returns null when no main activity is
	 * registered.
	 */
	public IMainActivity getIMainActivity()
    {
		if(m_pMainActivity != null)
		{
			return (IMainActivity)m_pMainActivity;
		}
		return null;
    }
	/**
	 * This class only reads the activity fields below and never assigns them. Dialogs, keyboard
	 * hiding and forceExit use m_pCurrentActivity, while toasts and isAppActive use
	 * m_pActiveActivity.
	 */
	public BaseActivity m_pActiveActivity = null;
	public BaseActivity m_pCurrentActivity = null;
	
	public BaseActivity m_pClassListActivity = null;
	public BaseActivity m_pReplayFileListActivity = null;
	
	public BaseActivity m_pMainActivity = null;
	public BaseActivity m_pDetailedInfoActivity = null;
	public BaseActivity m_pUserInfoActivity = null;
	public BaseActivity m_pVoteEditActivity = null;
	public BaseActivity m_pEvaluateActivity = null;
	public BaseActivity m_pUserListActivity = null;
	public BaseActivity m_pAnnouncementActivityHD = null;
	public BaseActivity m_pPrivilegeInfoActivityHD = null;
	public BaseActivity m_pRollcallInfoActivityHD = null;
	public BaseActivity m_pDocOpenFileActivityHD = null;
	public BaseActivity m_pUserStatusInfoActivityHD = null;
	public BaseActivity getMainActivity()
    {
		if(m_pMainActivity != null)
		{
			return (BaseActivity)m_pMainActivity;
		}
		return null;
    }
	
	/**
	 * m_bInMeeting changes only through setIsInMeeting; m_bIsSideBarShow is also reset to false by
	 * leaveMeeting.
	 */
	protected boolean m_bInMeeting = false;
    protected boolean m_bIsSideBarShow = false;
    
    public PackageInfo m_PackageInfoData;
    
    /**
     * Filled by setKickoutInfo; m_bReturnToLoginView is only ever set to true in this class, never
     * back to false.
     */
    public String m_strLastExitReason = ""; // 最近一次退出的原因
    public boolean m_bReturnToLoginView = false;
    
    public boolean m_bLaunchViewShow = true;
    
    /**
     * Every dialog shown by dialogBox is appended here; a button press removes its own dialog, and
     * cancelAllDialogBox dismisses whatever remains.
     */
    public ArrayList<AlertDialog> m_AlertDialog_L = new ArrayList<AlertDialog>();
    /**
     * Resolved once by the static block; if the lookup fails they stay null, hook then fails
     * inside its try block, and toasts are shown with their handler unwrapped.
     */
    static private Field sField_TN;
    static private Field sField_TN_Handler;
    /**
     * Delegates handleMessage to the wrapped toast handler but swallows any Exception raised while
     * a message is dispatched. Its own Looper is that of the thread that constructs it, which is
     * the thread calling showAppTips.
     */
    static private class SafelyHandlerWarpper extends Handler {
        private Handler impl;

        public SafelyHandlerWarpper(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage runs either the message's callback or handleMessage; catching
            // here drops an exception from the toast's internal processing instead of letting it
            // propagate out of the looper.
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Forwarding to the original handler keeps the toast's normal show and hide behaviour
            // unchanged.
            impl.handleMessage(msg);
        }

    }
    static {
        // Reads the private Toast field mTN and, from its type, the field mHandler; any reflection
        // failure is ignored.
        try {
            sField_TN = Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);
        } catch (Exception e) {
        }
    }
    /**
     * Replaces the toast's internal handler with a SafelyHandlerWarpper around the previous one;
     * on any failure the toast is left as it was.
     */
    private static void hook(Toast toast) {
        try {
            Object tn = sField_TN.get(toast);
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            sField_TN_Handler.set(tn, new SafelyHandlerWarpper(preHandler));
        } catch (Exception e) {
        }
    }
    /**
     * Holds the last toast so that each showAppTips call can cancel it first, keeping at most one
     * toast from this class on screen.
     */
    private Toast m_pLastToast = null;
    /**
     * On NameNotFoundException the stack trace is printed and m_PackageInfoData keeps its previous
     * value, which is null on the first call.
     */
    public void loadVersionInfo(Context main){
 
        PackageManager pm = main.getPackageManager();
       try {
    	   m_PackageInfoData = pm.getPackageInfo(main.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Site URL plus its users keyed by user name. Both classes are inner (non-static) classes, so
     * a UserInfo must be created as siteInfo.new UserInfo().
     */
    public class SiteInfo
    {
    	public String m_SiteURL;
    	public class UserInfo
    	{
    		public String m_UserName;
    		public String m_Password;
    	}
    	public Map<String, UserInfo> m_UserNamePasswordMap;
    	public SiteInfo(String SiteURL)
    	{
    		m_SiteURL = SiteURL;
    		m_UserNamePasswordMap = new HashMap<String, UserInfo>();
    	}
    }
    /**
     * Null until loadSiteList runs; being a LinkedHashMap, it iterates sites in the order they
     * were loaded or later added.
     */
    public Map<String, SiteInfo> m_SiteMap;
    /**
     * Changes only the in-memory map; nothing is written until saveSiteList. Example:
     * setSiteUserPass("s","u","p1") followed by setSiteUserPass("s","u","p2") leaves one user "u"
     * with password "p2". Calls are ignored while m_SiteMap is null.
     */
    public void setSiteUserPass(String strSiteURL
    		, String strUserName, String strPassword)
    {
    	if(m_SiteMap == null)
    		return;
    	SiteInfo siteInfo = null;
    	siteInfo = m_SiteMap.get(strSiteURL);
    	if(siteInfo == null)
    	{
    		siteInfo = new SiteInfo(strSiteURL);
    		m_SiteMap.put(strSiteURL, siteInfo);
    	}
    	if(siteInfo.m_UserNamePasswordMap.containsKey(strUserName)){
    		siteInfo.m_UserNamePasswordMap.get(strUserName).m_Password
    			= strPassword;
    	}else{
    		siteInfo.m_UserNamePasswordMap
    			.put(strUserName, siteInfo.new UserInfo());
    		siteInfo.m_UserNamePasswordMap.get(strUserName).m_UserName 
				= strUserName;
    		siteInfo.m_UserNamePasswordMap.get(strUserName).m_Password 
				= strPassword;
    	}
    }
    /**
     * Storage has two levels. The "SiteInfo" preferences file lists site URLs as keys, and each
     * site has its own preferences file mapping user name to password. That file's name is the URL
     * with / : * \ ? < > | and " replaced by underscores.
     */
    public void loadSiteList(Context main){
    	// A fresh map is built on every call, so any setSiteUserPass changes not yet saved are
    	// discarded.
    	m_SiteMap = new LinkedHashMap<String, SiteInfo>();
    	
    	SharedPreferences siteinfo = main.getSharedPreferences("SiteInfo", Context.MODE_PRIVATE);
    	Map<String, ?> siteMap = siteinfo.getAll();
    	for (String key : siteMap.keySet()) {
    		String strSiteURL = key;
    		SiteInfo siteInfo = null;
    		siteInfo = m_SiteMap.get(strSiteURL);
    		if(siteInfo == null)
    		{
    			siteInfo = new SiteInfo(strSiteURL);
    			m_SiteMap.put(strSiteURL, siteInfo);
    		}
    		String filename = strSiteURL.replace("/", "_").replace(":", "_")
    				.replace("*", "_").replace("\\", "_").replace("?", "_")
    				.replace("<", "_").replace(">", "_").replace("|", "_")
    				.replace("\"", "_");
    		SharedPreferences UserPassinfo = main.getSharedPreferences(filename, Context.MODE_PRIVATE);
    		Map<String, ?> UserPassMap = UserPassinfo.getAll();
        	for (String key2 : UserPassMap.keySet()) {
        		String strUserName = key2;
        		SiteInfo.UserInfo userInfo = siteInfo.new UserInfo();
        		userInfo.m_UserName = strUserName;
        		// saveSiteList writes only strings, so the cast holds for files it wrote; any
        		// other value type stored under that file would throw ClassCastException here.
        		userInfo.m_Password = (String) UserPassMap.get(strUserName);
        		siteInfo.m_UserNamePasswordMap.put(strUserName, userInfo);
        	}
    	}
    }
	/**
	 * Must run after loadSiteList, because with m_SiteMap still null the loop throws
	 * NullPointerException. The index file is cleared and rebuilt with each URL as both key and
	 * value, and each site's own file is cleared and rewritten with its current users.
	 */
	public void saveSiteList(Context main){
		SharedPreferences siteinfo = main.getSharedPreferences("SiteInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = siteinfo.edit();
		edit.clear();
		
		for (SiteInfo siteInfo : m_SiteMap.values()) {
			String strSiteURL = siteInfo.m_SiteURL;
			edit.putString(strSiteURL, strSiteURL);
			
			String filename = strSiteURL.replace("/", "_").replace(":", "_")
				.replace("*", "_").replace("\\", "_").replace("?", "_")
				.replace("<", "_").replace(">", "_").replace("|", "_")
				.replace("\"", "_");
			SharedPreferences.Editor UserPassedit 
				= main.getSharedPreferences(filename, Context.MODE_PRIVATE).edit();
			UserPassedit.clear();
			for (SiteInfo.UserInfo userInfo : siteInfo.m_UserNamePasswordMap.values()) {
				UserPassedit.putString(userInfo.m_UserName, userInfo.m_Password);
			}
			// commit writes each site file synchronously; the index file is committed last, after
			// all site files.
			UserPassedit.commit();
		}
		edit.commit();
	}
	
	//显示对话框
	public void cancelAllDialogBox()
	{
		//之前存在的提示框取消
	    try
		{
			// If a dismiss throws, the remaining dialogs are not dismissed, but the catch still
			// empties the list so later calls start fresh.
			int iDiagCounter = 0;
			for(iDiagCounter = 0;iDiagCounter < m_AlertDialog_L.size();++iDiagCounter){
				AlertDialog alertDialog = m_AlertDialog_L.get(iDiagCounter);
				if(alertDialog != null){
					alertDialog.dismiss();
				}
			}
			m_AlertDialog_L.clear();
		}
		catch(Exception ex)
		{
			m_AlertDialog_L.clear();
		}
	}
    /**
     * Builds a non-cancelable dialog on m_pCurrentActivity. A button is added only when both its
     * label and its listener are non-null, so a call with all three pairs null gives a dialog the
     * user cannot close; only cancelAllDialogBox removes it.
     */
    public void dialogBox(String strText
			, String strTitle
			, String strPositive, final DialogInterface.OnClickListener PositiveListener
			, String strNegative, final DialogInterface.OnClickListener NegativeListener
			, String strNeutral, final DialogInterface.OnClickListener NeutralListener)
	{	
    	if(m_pCurrentActivity == null){
    		return;
    	}
		VPLog.logI("strText=%s", strText);
		AlertDialog.Builder builder = new AlertDialog.Builder(m_pCurrentActivity);
		builder.setTitle(strTitle);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(strText);
		builder.setCancelable(false);
		if(strPositive != null && PositiveListener != null){
			builder.setPositiveButton(strPositive, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The caller's listener runs before the dismiss, and the dialog is then
					// removed from m_AlertDialog_L by identity; the break stops the loop right
					// after the removal, so the shifted indices are never used.
					PositiveListener.onClick(dialog, which);
					dialog.dismiss();
					
					{
						int iDiagCounter = 0;
						for(iDiagCounter = 0;iDiagCounter < m_AlertDialog_L.size();++iDiagCounter){
							AlertDialog alertDialog = m_AlertDialog_L.get(iDiagCounter);
							if(alertDialog == dialog){
								m_AlertDialog_L.remove(iDiagCounter);
								break;
							}
						}
					}
				}
			});
		}
		if(strNegative != null && NegativeListener != null){
			builder.setNegativeButton(strNegative, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					NegativeListener.onClick(dialog, which);
					dialog.dismiss();
					
					{
						int iDiagCounter = 0;
						for(iDiagCounter = 0;iDiagCounter < m_AlertDialog_L.size();++iDiagCounter){
							AlertDialog alertDialog = m_AlertDialog_L.get(iDiagCounter);
							if(alertDialog == dialog){
								m_AlertDialog_L.remove(iDiagCounter);
								break;
							}
						}
					}
				}
			});
		}
		if(strNeutral != null && NeutralListener != null){	
			builder.setNeutralButton(strNeutral, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					NeutralListener.onClick(dialog, which);
					dialog.dismiss();
					
					{
						int iDiagCounter = 0;
						for(iDiagCounter = 0;iDiagCounter < m_AlertDialog_L.size();++iDiagCounter){
							AlertDialog alertDialog = m_AlertDialog_L.get(iDiagCounter);
							if(alertDialog == dialog){
								m_AlertDialog_L.remove(iDiagCounter);
								break;
							}
						}
					}
				}
			});
		}
		VPLog.logI(" show");
		// Tracking the shown dialog lets cancelAllDialogBox and endAllDialogs close it later.
		AlertDialog alertdialog = builder.show();
		m_AlertDialog_L.add(alertdialog);
	}
    public void dialogBox(String strText, String strTitle)
	{
    	if(m_pCurrentActivity == null){
    		return;
    	}
    	// A no-op listener is passed because the full overload drops any button whose listener is
    	// null, which would leave a dialog that cannot be closed.
    	dialogBox(strText, strTitle, "确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}, null, null, null, null);
	}
    public void dialogBox(String strText)
   	{
       	// Uses "提示" as the default title.
       	dialogBox(strText, "提示");
   	}
    /**
     * Acts only when VPWebLoginMgr reports a third-party launch (m_b3rdAppCall). Outside the Wxb
     * edition it ends the process at once. In the Wxb edition it opens the finish scheme and ends
     * the process only if some activity can handle it; otherwise, or when the scheme is null or
     * empty, it returns with everything still running.
     */
    public void goto3rdApp(Activity activity){
    	if(!VPWebLoginMgr.getInstance().m_b3rdAppCall){
    		return;
    	}
    	
    	iMeetingApp.getInstance().tryDismissCrashHandler();
    	if(!VPUtils.isWxbAppEdition())
    	{
    		forceEndProcess();
    		return;
    	}
    	
    	String scheme = VPWebLoginMgr.getInstance().get3rdFinishScheme();
    	if(scheme == null || scheme.isEmpty()){
    		return;
    	}
    	Uri uri = Uri.parse(scheme);
    	Intent it = new Intent(Intent.ACTION_VIEW, uri);
    	// Checking for a matching activity first avoids the ActivityNotFoundException that
    	// startActivity throws when no activity can handle the URI.
    	List<ResolveInfo> resolveInfoList = activity.getPackageManager().queryIntentActivities(it, 0);
    	boolean isIntentSafe = resolveInfoList.size() > 0;
    	if (isIntentSafe) {
    		activity.startActivity(it);
    		activity.overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);
    		forceEndProcess();
    	}
    }
    /**
     * Finishes all activities. In the Wxb edition it then kills its own process, so
     * tryDismissCrashHandler below runs only in other editions, which is also the only case where
     * that call does anything.
     */
    public void forceEndProcess() {
        BaseActivity.finishAll(null);
        if(VPUtils.isWxbAppEdition())
        {
        	VPLog.logI(" isWxbAppEdition so killProcess");
        	android.os.Process.killProcess(android.os.Process.myPid());
        }
        iMeetingApp.getInstance().tryDismissCrashHandler();
    }
    public void tryDismissCrashHandler(){
    	if(!VPUtils.isWxbAppEdition())
        {
    		VPLog.logI(" !isWxbAppEdition so dismissCrashHandler");
    		CrashHandler.getInstance().dismissCrashHandler();
        }
    }
    /**
     * Launching the home screen first moves the task out of view before the activities are
     * finished; a RuntimeException from startActivity is logged so that the shutdown still
     * proceeds.
     */
    protected void forceExit(Activity activity)
	{
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try{
			activity.startActivity(home);
		}catch (RuntimeException ex){
			VPLog.logW("ForceExit() RuntimeException %s", ex.toString());
		}
		
		forceEndProcess();
	}
    public void forceExit(){
    	// The AV engine is reset even when no current activity exists, in which case the reset is
    	// the only effect.
    	MeetingMgr.getInstance().m_avEngine.Reset();
    	if(m_pCurrentActivity != null){
    		forceExit(m_pCurrentActivity);
    	}
    }
    /**
     * Unlike forceExit, this skips the engine reset and ends the JVM with System.exit(0) in every
     * edition; it does nothing when m_pCurrentActivity is null.
     */
    public void forceExit2()
	{
    	if(m_pCurrentActivity != null){
	    	Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try{
				m_pCurrentActivity.startActivity(home);
			}catch (RuntimeException ex){
				VPLog.logW("ForceExit() RuntimeException %s", ex.toString());
			}
			BaseActivity.finishAll(null);
			System.exit(0);
    	}
	}
	public void endAllDialogs()
	{
		// Finishes only the current activity, and only when it is one of the secondary screens
		// listed; the main activity and screens further back are left open. This list matches the
		// one in isAppActive and should be kept in step with it.
		if(m_pCurrentActivity != null
			&& (
				m_pCurrentActivity instanceof DetailedInfoActivityHD
				|| m_pCurrentActivity instanceof DetailedInfoActivity
				|| m_pCurrentActivity instanceof TouchImageViewActivity
				|| m_pCurrentActivity instanceof ChatUploadImageActivity
				|| m_pCurrentActivity instanceof VoteEditActivityHD
				|| m_pCurrentActivity instanceof VoteEditActivity
				|| m_pCurrentActivity instanceof EvaluateActivity
				|| m_pCurrentActivity instanceof EvaluateActivityHD
				|| m_pCurrentActivity instanceof RollcallInfoActivityHD
				|| m_pCurrentActivity instanceof DocOpenFileActivityHD
				|| m_pCurrentActivity instanceof AnnouncementActivityHD
				|| m_pCurrentActivity instanceof QExamActivityTheacherHD
				|| m_pCurrentActivity instanceof PrivilegeInfoActivityHD
				|| m_pCurrentActivity instanceof StudentManagerActivityHD
				|| m_pCurrentActivity instanceof UserListTeacherActivity
				)
			)
		{
			m_pCurrentActivity.finish();
		}
		
		// Tracked dialogs are dismissed whether or not an activity was finished.
		cancelAllDialogBox();
	}
	public boolean isAppActive()
	{
		// True when the foreground activity is the main activity or one of the same secondary
		// screen types that endAllDialogs closes; false when no activity is active.
		return m_pActiveActivity != null 
					&& (m_pMainActivity == m_pActiveActivity
						|| m_pActiveActivity instanceof DetailedInfoActivityHD
						|| m_pActiveActivity instanceof DetailedInfoActivity
						|| m_pActiveActivity instanceof TouchImageViewActivity
						|| m_pActiveActivity instanceof ChatUploadImageActivity
						|| m_pActiveActivity instanceof VoteEditActivityHD
						|| m_pActiveActivity instanceof VoteEditActivity
						|| m_pActiveActivity instanceof EvaluateActivity
						|| m_pActiveActivity instanceof EvaluateActivityHD
						|| m_pActiveActivity instanceof AnnouncementActivityHD
						|| m_pActiveActivity instanceof RollcallInfoActivityHD
						|| m_pActiveActivity instanceof QExamActivityTheacherHD
						|| m_pActiveActivity instanceof DocOpenFileActivityHD
						|| m_pActiveActivity instanceof StudentManagerActivityHD
						|| m_pActiveActivity instanceof PrivilegeInfoActivityHD
						|| m_pActiveActivity instanceof UserListTeacherActivity
					);
	}
	/**
	 * Deletes entries in the resolved local folder whose last change is at least nTimeInterval
	 * hours old and returns how many were removed. Files named *.nomedia are kept, and so are
	 * bkimg files whose base name NetObjClientImpl reports as in use. Subdirectories are deleted
	 * recursively and counted whatever the result; a null folder name or an unlistable folder
	 * returns 0.
	 */
	public int cleanTmpFiles(String strLocalDir, int nTimeInterval/*单位小时*/)	
	{
		if(strLocalDir == null)	return 0;
		int nDelCounter = 0;
		try
        {
			File localDir = new File(VPUtils.getVPLocalDir(strLocalDir));
			File[] fileList = localDir.listFiles();
			if(fileList == null)	return 0;
			for(File fileTmp:fileList)
			{
				Date date = new Date(fileTmp.lastModified());
				long lCountTime = date.getTime();
				long lLastTime = System.currentTimeMillis()-lCountTime;
				// The threshold is computed in int milliseconds: 48 hours gives 48*60*60*1000 =
				// 172,800,000 ms, and 0 hours makes every entry eligible.
				if(lLastTime >= nTimeInterval*60*60*1000)
				{
					if(!fileTmp.isDirectory()){
						String strTmpFileName = fileTmp.getName();
						String strTmpFileTailer = "";
						if(strTmpFileName.lastIndexOf(".") != -1)
						{
							// The extension keeps its dot and the name loses it. Example:
							// "a.b.nomedia" gives the extension ".nomedia" and the name "a.b", and
							// "x.png" passes "x" to isBKImgInUse.
							strTmpFileTailer = strTmpFileName.substring(strTmpFileName.lastIndexOf("."), strTmpFileName.length());
							strTmpFileName = strTmpFileName.substring(0, strTmpFileName.lastIndexOf("."));
						}else{
							strTmpFileTailer = "";
						}
						if(strTmpFileTailer.equalsIgnoreCase(".nomedia"))
						{
							continue;
						}
						if(strLocalDir.equals("bkimg"))
						{
							if(NetObjClientImpl.getInstance().isBKImgInUse(strTmpFileName))
							{
								continue;
							}
						}
						if(fileTmp.delete()){++nDelCounter;}
					}else{
						VPUtils.deleteFolderFile(fileTmp.getAbsolutePath(), true);
						++nDelCounter;
					}
				}
			}
        } 
        catch (SecurityException e) 
        {
            e.printStackTrace();
        }
		return nDelCounter;
	}
	/**
	 * Deletes, with no age check, every plain file whose absolute path is not in filelist, and
	 * every subdirectory whatever the set holds. The set must hold absolute paths, because bare
	 * file names never match.
	 */
	public int cleanTmpFilesExcept(String strLocalDir, Set<String> filelist){
		if(strLocalDir == null || filelist == null) {
			return 0;
		}
		int nDelCounter = 0;
		try
        {
			File localDir = new File(VPUtils.getVPLocalDir(strLocalDir));
			File[] fileList = localDir.listFiles();
			if(fileList == null) {
				return 0;
			}
			for(File fileTmp:fileList)
			{
				if(!fileTmp.isDirectory()){
					if(filelist.contains(fileTmp.getAbsolutePath())){
						continue;
					}
					if(fileTmp.delete()){
						++nDelCounter;
					}
				}else{
					VPUtils.deleteFolderFile(fileTmp.getAbsolutePath(), true);
					++nDelCounter;
				}
			}
        } 
        catch (SecurityException e) 
        {
            e.printStackTrace();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        VPLog.logI("cleanTmpFilesExcept delete temp file %d", nDelCounter);
        return nDelCounter;
	}
	public int cleanAllTmpFiles()	//清除所有缓存
	{
		int nDelCounter = 0;
		// These seven folders are cleared after 48 hours, while WPLocalCache below uses 0 hours,
		// so every entry in it is removed on each call.
		String[] strTmpFileAll = {
				"bkimg", "Image", "VoiceMsg", "WrfImg"
				, "WrfVmg", "und", "sectionImg"
				};
		int i = 0;
		for(i = 0;i < strTmpFileAll.length;++i)
		{
			nDelCounter += cleanTmpFiles(strTmpFileAll[i], 48);
		}
		nDelCounter += cleanTmpFiles("WPLocalCache", 0);
		VPLog.logI("cleanAllTmpFiles delete temp file %d", nDelCounter);
		return nDelCounter;
	}
	/**
	 * On TV devices the same seven folders are cleared with a 2-hour threshold; on other devices
	 * nothing is deleted and 0 is returned.
	 */
	public int cleanTmpFilesOnTV(){
		if(!VPUtils.isTVDevice()) return 0;
		int nDelCounter = 0;
		String[] strTmpFileAll = {
				"bkimg", "Image", "VoiceMsg", "WrfImg"
				, "WrfVmg", "und", "sectionImg"
				};
		int i = 0;
		for(i = 0;i < strTmpFileAll.length;++i)
		{
			nDelCounter += cleanTmpFiles(strTmpFileAll[i], 2);
		}
		VPLog.logI("cleanTmpFilesOnTV delete temp file %d", nDelCounter);
		return nDelCounter;
	}
	public void cleanAllTmpFilesPost(){
		// The Runnable is posted to the calling thread's Looper, so the caller needs one; the
		// actual deletion then runs on a new background thread so that file I/O does not block
		// that looper.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						VPLog.logI("cleanAllTmpFilesPost Start");
						iMeetingApp.getInstance().cleanAllTmpFiles();
						VPLog.logI("cleanAllTmpFilesPost Done");
					}
				});
				thread.start();
			}
		});
	}
	public void showAppTips(String strText){
		// With no active activity nothing is shown. The previous toast is cancelled first, and
		// hook runs before show so the wrapper is already in place when the toast's messages are
		// handled.
		if(m_pActiveActivity == null) return;
		if(m_pLastToast != null){
			m_pLastToast.cancel();
			m_pLastToast = null;
		}
		VPLog.logI(" strText=%s", strText);
		m_pLastToast = Toast.makeText(m_pActiveActivity, strText, Toast.LENGTH_LONG);
		hook(m_pLastToast);
		m_pLastToast.show();
	}
	public void showAppTips(String strText, BaseActivity context){
		// Same as the overload above but shows the toast in the given activity, returning early
		// when it is null.
		if(context == null) return;
		if(m_pLastToast != null){
			m_pLastToast.cancel();
			m_pLastToast = null;
		}
		m_pLastToast = Toast.makeText(context, strText, Toast.LENGTH_LONG);
		hook(m_pLastToast);
		m_pLastToast.show();
	}
	/**
	 * One Timer thread runs up to three tasks. Each sends a message whose what equals its period
	 * in ms to m_Timerhandler, which calls onTimer on the thread that ran startInital.
	 */
	private Timer m_timer = null;
	private TimerTask m_task1Sec = null; 
	private TimerTask m_task100ms = null; 
	private TimerTask m_task500ms = null; 
	private Handler m_Timerhandler = null;
	/**
	 * The handler is recreated on every call, dropping queued ticks of the old one, but tasks are
	 * created only when null, so repeated calls do not double the tick rate. The tasks read
	 * m_Timerhandler on each run, so after a replacement they deliver to the new handler.
	 */
	public void startInital(){
		VPLog.log("startInital");
		if(m_Timerhandler != null){
			m_Timerhandler.removeMessages(100);
			m_Timerhandler.removeMessages(500);
			m_Timerhandler.removeMessages(1000);
			m_Timerhandler = null;
		}
		m_Timerhandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				onTimer(msg.what);
			}
		};
		if(m_timer == null){
			m_timer = new Timer();
		}
		if(m_task1Sec == null){
			m_task1Sec = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1000;
					// Copying the field to a local keeps a concurrent leaveMeeting, which nulls
					// m_Timerhandler, from causing a NullPointerException between the check and
					// the send.
					Handler handler = m_Timerhandler;
					if(handler != null){
						handler.sendMessage(message);
					}
				}
			};
			// The first run comes one period after scheduling, and the task then repeats with
			// fixed delay; the 100 ms and 500 ms tasks below follow the same pattern.
			m_timer.schedule(m_task1Sec, 1000, 1000);
		}
		if(m_task100ms == null){
			m_task100ms = new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = 100;
					Handler handler = m_Timerhandler;
					if(handler != null){
						handler.sendMessage(message);
					}
				}
			};
			m_timer.schedule(m_task100ms, 100, 100);
		}
		if(m_task500ms == null){
			m_task500ms = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 500;
					Handler handler = m_Timerhandler;
					if(handler != null){
						handler.sendMessage(message);
					}
				}
			};
			m_timer.schedule(m_task500ms, 500, 500);
		}
	}
	/**
	 * Cancels the tasks and the Timer, then removes queued tick messages and drops the handler. A
	 * cancelled Timer cannot schedule again, so nulling every field lets the next startInital
	 * build fresh ones.
	 */
	public void leaveMeeting(){
		VPLog.log("leaveMeeting");
		if(m_task1Sec != null){
			m_task1Sec.cancel();
			m_task1Sec = null;
		}
		if(m_task100ms != null){
			m_task100ms.cancel();
			m_task100ms = null;
		}
		if(m_task500ms != null){
			m_task500ms.cancel();
			m_task500ms = null;
		}
		if(m_timer != null){
			m_timer.cancel();
			m_timer = null;
		}
		if(m_Timerhandler != null){
			m_Timerhandler.removeMessages(100);
			m_Timerhandler.removeMessages(500);
			m_Timerhandler.removeMessages(1000);
			m_Timerhandler = null;
		}
		m_bIsSideBarShow = false;
		
		VPLog.log("Done");
	}
	/**
	 * The null checks on the tasks drop ticks that arrive after leaveMeeting has cancelled them.
	 * Code 1000 goes to MeetingMgr and, in iMeeting mode, ScreenMonitorMgr; code 100 goes to
	 * AudioMgr in iMeeting mode. The main activity receives every code, 500 included, whatever the
	 * task state.
	 */
	protected void onTimer(int which){
		if(which == 1000 && m_task1Sec != null){
			MeetingMgr.getInstance().onTimer(which);
			if(iMeetingApp.getInstance().isIMeetingMode()){
				ScreenMonitorMgr.getInstance().onTimer(which);
			}
		}
		if(which == 100 && m_task100ms != null){
			if(iMeetingApp.getInstance().isIMeetingMode()){
				AudioMgr.getInstance().onTimer(which);
			}
		}
		if(m_pMainActivity != null){
    		IMainActivity ima = (IMainActivity)m_pMainActivity;
    		ima.onTimer(which);
    	}
	}
	public boolean isFullScreenMode()
	{
		// False when no main activity is registered.
		return getIMainActivity() != null 
			&& getIMainActivity().isFullScreenMode();
	}
	public void setIsInMeeting(boolean bInMeeting)
	{
		m_bInMeeting = bInMeeting;
	}
	public boolean getIsInMeeting()
	{
		return m_bInMeeting;
	}
	public void setSideBarShow(boolean bIsSideBarShow){
		m_bIsSideBarShow = bIsSideBarShow;
	}
	public boolean isSideBarShow(){
		return m_bIsSideBarShow;
	}
	/**
	 * Current client mode is held in m_clientWorkMode, default CWM_IMEETING; the is*Mode helpers
	 * below compare against it.
	 */
	public enum ENUM_CLIENT_WORK_MODE{
		CWM_IMEETING//默认客户端
		, CWM_WREPLAYER	//回放播放器
		, CWM_ASSISTANT	//助手
		, CWM_UNDREADER	//und文档阅读器
		, CWM_MP4PLAYER	//mp4播放器
	}
	/**
	 * Only stored and returned by setRunFromType and getRunFromType here.
	 */
	public enum ENUM_RUNFROM_TYPE{
		RUNFROM_TYPE_NULL,
		RUNFROM_TYPE_KEHOU,	
		RUNFROM_TYPE_ZEROBOOK,
	}
	private ENUM_CLIENT_WORK_MODE m_clientWorkMode 
		= ENUM_CLIENT_WORK_MODE.CWM_IMEETING;
	private ENUM_RUNFROM_TYPE m_RunFromType = ENUM_RUNFROM_TYPE.RUNFROM_TYPE_NULL;
	public void setClientWorkMode(ENUM_CLIENT_WORK_MODE mode){
		m_clientWorkMode = mode;
	}
	public ENUM_CLIENT_WORK_MODE getClientWorkMode(){
		return m_clientWorkMode;
	}
	public boolean isAssistantMode(){
		return (getClientWorkMode() == ENUM_CLIENT_WORK_MODE.CWM_ASSISTANT);
	}
	public boolean isWrfPlayerMode(){
		return (getClientWorkMode() == ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER);
	}
	public boolean isMp4PlayerMode(){
		return (getClientWorkMode() == ENUM_CLIENT_WORK_MODE.CWM_MP4PLAYER);
	}
	public boolean isIMeetingMode(){
		return (getClientWorkMode() == ENUM_CLIENT_WORK_MODE.CWM_IMEETING);
	}
	public boolean isUndReaderMode(){
		return (getClientWorkMode() == ENUM_CLIENT_WORK_MODE.CWM_UNDREADER);
	}
	public boolean isTeacherPadMode(){
		// Pad device, iMeeting mode and the local user is the presenter; isTeacherPhoneMode is the
		// same test on a non-pad device.
		return VPUtils.isPadDevice()
			&& isIMeetingMode() && UserMgr.getInstance().isPresenter();
	}
	public boolean isTeacherPhoneMode(){
		return !VPUtils.isPadDevice()
			&& isIMeetingMode() && UserMgr.getInstance().isPresenter();
	}
	//手机（学生、回放）可以使用低流畅
	public boolean isCanLowFlow(){
		// True on phones unless the user is a presenter in iMeeting mode or the client is in
		// replay-player mode; always false on pads.
		return !VPUtils.isPadDevice()
				&& !isTeacherPhoneMode() 
				&& !isWrfPlayerMode();
	}
	//回放不支持弹幕
	public boolean isCanDanMu(){
		// True on phones outside replay-player mode; always false on pads.
		return !VPUtils.isPadDevice()
				&& !isWrfPlayerMode();
	}
	//设置启动方式
	public void setRunFromType(ENUM_RUNFROM_TYPE runfromtype){
		m_RunFromType = runfromtype;
	}
	public ENUM_RUNFROM_TYPE getRunFromType(){
		return m_RunFromType;
	}
	//打赏
	public boolean canSendGift(){
		// Requires a non-empty gift URL, iMeeting mode and a user who is not the presenter;
		// canShowGift drops the presenter test, so a presenter can see gifts but not send them.
		// m_strGiftURL must not be null.
		String strGiftURL = GlobalSetting.getInstance().m_strGiftURL;
		if(strGiftURL.isEmpty()
				|| !isIMeetingMode()
				|| UserMgr.getInstance().isPresenter()){
			VPLog.logI("strGiftURL=%s", strGiftURL);
				return false;
		}
		return true;
	}
	public boolean canShowGift(){
		String strGiftURL = GlobalSetting.getInstance().m_strGiftURL;
		if(strGiftURL.isEmpty() || !isIMeetingMode()){
			VPLog.logI("strGiftURL=%s", strGiftURL);
				return false;
		}
		return true;
	}
	public void alertWarning(String strText){
		// Delegates to the main activity; ignored when none is registered.
		if(m_pMainActivity != null){
			IMainActivity ima = (IMainActivity)m_pMainActivity;
			ima.alertWarning(strText);
		}
	}
	/**
	 * The setpre and getpre* methods use the main activity's private preferences. Writes are
	 * dropped when no main activity exists, and reads then return false, null or defValue, the
	 * same as for a missing key; commit writes synchronously.
	 */
	public void setpre(String key, boolean value){
		if(m_pMainActivity != null){
			SharedPreferences preferences 
				= iMeetingApp.getInstance().m_pMainActivity.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
	        edit.putBoolean(key, value);
	        edit.commit();
		}
	}
	public void setpre(String key, String value){
		if(m_pMainActivity != null){
			SharedPreferences preferences 
				= iMeetingApp.getInstance().m_pMainActivity.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
	        edit.putString(key, value);
	        edit.commit();
		}
	}
	public void setpre(String key, int value){
		if(m_pMainActivity != null){
			SharedPreferences preferences 
				= iMeetingApp.getInstance().m_pMainActivity.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
	        edit.putInt(key, value);
	        edit.commit();
		}
	}
	public boolean getpreboolean(String key){
		if(m_pMainActivity != null){
			SharedPreferences preferences 
				= iMeetingApp.getInstance().m_pMainActivity.getPreferences(Context.MODE_PRIVATE);
			return preferences.getBoolean(key, false);
		}
		return false;
	}
	public String getprestring(String key){
		if(m_pMainActivity != null){
			SharedPreferences preferences 
				= iMeetingApp.getInstance().m_pMainActivity.getPreferences(Context.MODE_PRIVATE);
			return preferences.getString(key, null);
		}
		return null;
	}
	public int getpreint(String key, int defValue) {
		if(m_pMainActivity != null){
			SharedPreferences preferences 
				= iMeetingApp.getInstance().m_pMainActivity.getPreferences(Context.MODE_PRIVATE);
			return preferences.getInt(key, defValue);
		}
		return defValue;
	} 
	public String getString(int id){
		// Returns an empty string when no main activity is registered.
		if(m_pMainActivity == null) return "";
		return m_pMainActivity.getString(id);
	}
	public void showSoftInput(View v){
		// Uses the view's own context, so it works without any registered activity.
		InputMethodManager m = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		m.showSoftInput(v, 0);
	}
	public void hideSoftInputSystem(){
		if(m_pCurrentActivity == null) return;
		// peekDecorView returns null before the window's decor exists, in which case there is no
		// token to hide the keyboard from and nothing is done.
		View v = m_pCurrentActivity.getWindow().peekDecorView();
		if (v != null) {
			InputMethodManager m = (InputMethodManager) m_pCurrentActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	public void hideSoftInput(){
		if(m_pCurrentActivity == null) return;
		hideSoftInputSystem();
		// When the main activity is in front, its own hideSoftInput also runs after the system
		// call.
		if(getMainActivity() == m_pCurrentActivity){
			getIMainActivity().hideSoftInput();
		}
	}
	public int getDPX(){
		Activity activity = getMainActivity();
		if(activity == null) return 0;
		// Pixels in one dp, truncated: density 1.5 gives 1 and 3.0 gives 3; 0 without a main
		// activity.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
	}
	public void adjustViewWidthOnPad(View parent, int idRes, int dimenRes){
		// Returns early when there is no first activity even on phones. On pad devices the width
		// is set to the dimension in pixels, truncated; idRes must exist under parent or the
		// layout-params call throws NullPointerException.
		if(BaseActivity.s_pFirstActivity == null) return;
		View view = parent.findViewById(idRes);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if(VPUtils.isPadDevice()){
			float width = BaseActivity.s_pFirstActivity.getResources()
					.getDimension(dimenRes);
			lp.width =(int)width;
			view.setLayoutParams(lp);
		}
	}
	public void adjustViewHeightOnPad(View parent, int idRes, int dimenRes){
		// Same as adjustViewWidthOnPad but sets the height.
		if(BaseActivity.s_pFirstActivity == null) return;
		View view = parent.findViewById(idRes);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if(VPUtils.isPadDevice()){
			float width = BaseActivity.s_pFirstActivity.getResources()
					.getDimension(dimenRes);
			lp.height =(int)width;
			view.setLayoutParams(lp);
		}
	}
	//调整控件尺寸
	public void adjustViewSizeOnPad(View parent, int idRes, int dimenRes){
		// Sets width and height to the same dimension, making the view square on pad devices.
		if(BaseActivity.s_pFirstActivity == null) return;
		View view = parent.findViewById(idRes);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if(VPUtils.isPadDevice()){
			lp.width = (int)getDimension(dimenRes);
			lp.height = (int)getDimension(dimenRes);
			view.setLayoutParams(lp);
		}
	}
	public float getDimension(int dimenRes){
		// Pixel value of the dimension resource read through BaseActivity.s_pFirstActivity; 0 when
		// there is none.
		if(BaseActivity.s_pFirstActivity == null) return 0;
		return BaseActivity.s_pFirstActivity.getResources()
				.getDimension(dimenRes);
	}
	public float getDimensionDP(int dimenRes){
		// Converts the pixel value back to dp through VPUtils.px2dip, so a missing first activity
		// gives 0.
		float px = getDimension(dimenRes);
		return VPUtils.px2dip(px);
	}
	public int getColor(int idRes){
		// Returns 0 without a first activity; getDrawable below returns null in the same case.
		if(BaseActivity.s_pFirstActivity == null) return 0;
		return BaseActivity.s_pFirstActivity.getResources().getColor(idRes);
	}
	public Drawable getDrawable(int id)	{
		if(BaseActivity.s_pFirstActivity == null) return null;
    	return BaseActivity.s_pFirstActivity.getResources().getDrawable(id);
	}
	//检测是否剩余有500M空间可用
	public void checkAvailableDiskSize()
	{
		// Runs one second later on the calling thread's Looper. Element 1 of getSDCardMemory is
		// divided by VPUtils.MBYTES, and a result below 500 shows a warning dialog.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				boolean bInsufficientOfDiskSpase = false;
				int nDiskNum = 1;
		    	long[] SDUse = VPUtils.getSDCardMemory();
		    	long lSize = (SDUse[nDiskNum]/VPUtils.MBYTES);
		    	if(lSize < 500)
		    	{
		    		bInsufficientOfDiskSpase = true;
		    	}
		    	if(bInsufficientOfDiskSpase)
		    	{
		    		iMeetingApp.getInstance().dialogBox("可用存储空间不足，可能会导致课件无法显示等问题，请及时清理！");
		    	}
			}
		}, 1000);
	}
	
	/**
	 * State for alertWithExit: the 20-second runnable and the OK button both test and clear
	 * m_bAlertWithExit, so the exit sequence runs at most once per armed alert.
	 */
	BaseActivity m_bAlertWithExitCaller = null;
	boolean m_bAlertWithExit = false;
	Handler m_pAlertWithExitHandler = new Handler();
	Runnable m_pAlertWithExitRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (m_bAlertWithExit) {
				m_bAlertWithExit = false;
				MeetingMgr.getInstance().doExit();
				WrfPlayerCtrlMgr.getInstance().doExit();
				iMeetingApp.getInstance().goto3rdApp(m_bAlertWithExitCaller);
				if(m_bAlertWithExitCaller != null){
					m_bAlertWithExitCaller.finish();
				}
			}
		}
	};
	/**
	 * For a third-party launch, the call arms a 20-second automatic exit and the OK button exits
	 * at once; otherwise it is a plain dialog whose OK does nothing. removeCallbacks before
	 * postDelayed restarts the countdown on repeated calls, and the latest caller replaces the
	 * stored one.
	 */
	public void alertWithExit(String strText, final BaseActivity pCaller){
		if(VPWebLoginMgr.getInstance().m_b3rdAppCall){
			m_bAlertWithExit = true;
			m_bAlertWithExitCaller = pCaller;
			m_pAlertWithExitHandler.removeCallbacks(m_pAlertWithExitRunnable);
			m_pAlertWithExitHandler.postDelayed(m_pAlertWithExitRunnable, 20000);
		}
		
		iMeetingApp.getInstance().dialogBox(strText
				, "提示"
				, "确定"
				, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface arg0, int arg1) {
								if(VPWebLoginMgr.getInstance().m_b3rdAppCall){
									// Cancels the pending timeout so the exit does not run a
									// second time after the button press.
									m_pAlertWithExitHandler.removeCallbacks(m_pAlertWithExitRunnable);
									if (m_bAlertWithExit) {
										m_bAlertWithExit = false;
										MeetingMgr.getInstance().doExit();
										WrfPlayerCtrlMgr.getInstance().doExit();
										iMeetingApp.getInstance().goto3rdApp(pCaller);
										if(pCaller != null){
											pCaller.finish();
										}
									}
								}
							}
						}, null, null, null, null);
	}
	public void kickout(int Kickout_Reason){
		// Forwarded to the main activity; ignored when none is registered.
		if(getIMainActivity() != null){
			getIMainActivity().kickout(Kickout_Reason);
		}
	}
	public void setKickoutInfo(int Kickout_Reason){
		// Codes not listed leave m_strLastExitReason and m_bReturnToLoginView unchanged.
		if(Kickout_Reason == Kickout_Reason_ManagerKick){
			m_strLastExitReason = "抱歉，管理员请你离开！";
    		m_bReturnToLoginView = true;
		}
		else if(Kickout_Reason == Kickout_Reason_DuplicateWebID){
			m_strLastExitReason = "您的账号在另一处登录，当前客户端被强制下线";
    		m_bReturnToLoginView = true;
		}
		else if(Kickout_Reason == Kickout_Reason_ConnFail){
			m_strLastExitReason = "抱歉，服务器通信失败，客户端将退出！";
		}
		else if(Kickout_Reason == Kickout_Reason_TimeExpired){
			m_strLastExitReason = "课堂时间到，客户端将退出！";
		}
		else if(Kickout_Reason == Kickout_Reason_ManagerStopMeeting){
			m_strLastExitReason = "主讲已经结束了课堂，客户端将退出！";
		}
		else if(Kickout_Reason == Kickout_Reason_AnotherManager){
			m_strLastExitReason = "新的主讲已在其他设备登录，您已被退出课堂！";
		}
		else if(Kickout_Reason == Kickout_Reason_TimeError){
			m_strLastExitReason = "抱歉，您的设备时间异常，请重新登录！";
			m_bReturnToLoginView = true;
		}
	}
	public void showNotifyBar(String tickertext){
		// Uses notification id 1, so each call replaces the previous notice. Tapping reopens the
		// main activity's class, and FLAG_AUTO_CANCEL then removes the notice; the title is the
		// meeting subject.
		if(getMainActivity() == null) return;
		// 获取状态通知栏管理
		NotificationManager mNotificationManager = (NotificationManager) getMainActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		PendingIntent mPendingIntent = PendingIntent.getActivity(getMainActivity(), 0, new Intent(getMainActivity(), getMainActivity().getClass()), 0);
	       	Notification mNotification = new Notification.Builder(getMainActivity())
			//设置状态栏中的小图片
			.setSmallIcon(R.drawable.icon_statuesbar) 
			.setLargeIcon(VPUtils.getBitmapRes(getMainActivity(),  
			        R.drawable.icon_statuesbar_big))//设置下拉列表栏中大图片  
			.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
			//设置在status bar上显示的提示文字
			.setTicker(tickertext)
			//设置下拉列表中的标题
			.setContentTitle(MeetingMgr.getInstance().m_MyMeetingSubject)
			//设置下拉列表中的内容
			.setContentText(tickertext)
			.setContentIntent(mPendingIntent)
			.setNumber(1).getNotification();
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动消失
		mNotificationManager.notify(1, mNotification);
	}
	public void deleteNotifyBar(Activity activity
			) {
		NotificationManager mNotificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, not only id 1.
		mNotificationManager.cancelAll();
	}
	//时间校验
	static long s_lastTimeMillis = 0;
	/**
	 * Baseline pair of wall-clock and elapsedRealtime readings taken together; s_lastTimeMillis
	 * equal to 0 means no baseline, and the comparison is skipped.
	 */
	static long s_lastElapsedMillis = 0;
	/**
	 * Detects wall-clock jumps. When the wall-clock gap between readings differs from the elapsed
	 * real-time gap by more than 600,000 ms (10 minutes), it counts as a time error.
	 */
	private BroadcastReceiver m_dateTimeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if(Intent.ACTION_TIMEZONE_CHANGED.equals(action)
					|| Intent.ACTION_TIME_CHANGED.equals(action)
					|| Intent.ACTION_TIME_TICK.equals(action))
			{
				// Checked one second after the broadcast. Example: the wall clock advanced 700,000
				// ms while elapsed time advanced 60,000 ms, a difference of 640,000 > 600,000, so
				// it is an error. TIME_TICK arrives every minute, so a jump is caught soon after
				// even without a time-change broadcast.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						long lNowTimeMillis = System.currentTimeMillis();
						long lNowElapsedMillis = SystemClock.elapsedRealtime();
						boolean bTimeError = false;
						if(s_lastTimeMillis != 0
								&& Math.abs((lNowTimeMillis - s_lastTimeMillis)
										- (lNowElapsedMillis - s_lastElapsedMillis)) > 600000)
						{
							VPLog.logE("- iMeetingApp %s bTimeError s_lastTimeMillis=%d nowTimeMillis=%d"
									, action
									, s_lastTimeMillis, lNowTimeMillis);
							bTimeError = true;
						}else{
							VPLog.logI("- iMeetingApp %s s_lastTimeMillis=%d nowTimeMillis=%d"
									, action
									, s_lastTimeMillis, lNowTimeMillis);
						}
						// The baseline is refreshed on every check, so each comparison covers only
						// the gap since the previous broadcast.
						s_lastTimeMillis = lNowTimeMillis;
						s_lastElapsedMillis = lNowElapsedMillis;
						if(bTimeError)
						{
							//自动退出
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									VPLog.logW("- forceExit2 Runnable");
									iMeetingApp.getInstance().forceExit2();
								}
							}, 20000);
							iMeetingApp.getInstance().dialogBox("抱歉，您的设备时间异常，请重启App！", "提示", "确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(
										DialogInterface arg0, int arg1) {
									VPLog.logW("- forceExit2 dialogBox");
									iMeetingApp.getInstance().forceExit2();
								}
							}, null, null, null, null);
						}
					}
				}, 1000);
			}
		}
	};
	public void registerDateTimeChangedReceiver(){
		if(getMainActivity() != null)
		{
			// Seeding the baseline here lets the first broadcast be compared at all. The same
			// receiver is registered with three filters, and the single unregisterReceiver call
			// later removes all three.
			s_lastTimeMillis = System.currentTimeMillis();
			s_lastElapsedMillis = SystemClock.elapsedRealtime();
			IntentFilter intentFilter = new IntentFilter(
					Intent.ACTION_TIMEZONE_CHANGED);
			getMainActivity().registerReceiver(m_dateTimeChangedReceiver, intentFilter);
			intentFilter = new IntentFilter(
					Intent.ACTION_TIME_CHANGED);
			getMainActivity().registerReceiver(m_dateTimeChangedReceiver, intentFilter);
			intentFilter = new IntentFilter(
					Intent.ACTION_TIME_TICK);
			getMainActivity().registerReceiver(m_dateTimeChangedReceiver, intentFilter);
		}
	}
	public void unRegisterDateTimeChangedReceiver(){
		if(getMainActivity() != null)
		{
			// Clearing the baseline makes any still-pending delayed check skip the comparison; an
			// exception from unregistering, such as when the receiver was never registered, is
			// ignored.
			s_lastTimeMillis = 0;
			try{
				getMainActivity().unregisterReceiver(m_dateTimeChangedReceiver);
			}catch(Exception ex){
				
			}
		}
	}
	public VideoSurfaceViewCollection getVideoSurfaceViewCollection(){
		// Replay-player mode takes video views from WrfPlayerAVMgr and every other mode from
		// VideoMgr.
		if(iMeetingApp.getInstance().isWrfPlayerMode()){
			return WrfPlayerAVMgr.getInstance().getVideoSurfaceViewCollection();
		}else{
			return VideoMgr.getInstance().getVideoSurfaceViewCollection();
		}
	}
}
