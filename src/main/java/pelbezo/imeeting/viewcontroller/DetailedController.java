/*
 * Builds and drives a settings-style detail list: initdata fills m_DetailedInfoDataList with one
 * map per row, and the key a map carries marks what kind of row it is. initview then hands that
 * list to a DetailedInfoAdapter on a PullListview. Which rows appear depends on device kind (pad,
 * TV, phone) and on app mode flags. Item clicks switch the front/back camera and the smooth/HD
 * choice, save them as preferences, and run temp-file cleanup or the log-mail prompt. When the
 * data is built, the camera settings are captured as a bit pattern, so isCameraChange can report
 * once, as the activity closes, whether they changed.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.common.BaseActivity;
import pelbezo.common.CrashHandler;
import pelbezo.common.PullListview;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.MainActivityTeacher;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;

public class DetailedController {
	private PullListview m_listviewlayout;
	private DetailedInfoAdapter m_listAdapter;
	
	/**
	 * Key names and marker values used inside the row maps; they are public static so code outside
	 * this class can match rows by the same strings.
	 */
	public static String SEGMENT_NAME = "SegmentName"; //标题栏名称，string
	public static String SEGMENT_TYPE = "SegmentType";// 区分各item组类型，string
	public static String SEGMENT_ITEM_TYPE = "SegmentItemType", SEGMENT_ITEM_NAME = "SegmentItemName"; // string
	public static String SEGMENT_TYPE_CAMERA="Camera", SEGMENT_TYPE_PRIV="Priv"; // 各item组类型，区别摄像头与公共权限设置
	public static String ITEM_TYPE_PRIV_HANDSUP="PrivHandsUp", ITEM_TYPE_PRIV_ASK="PrivAsk", ITEM_TYPE_PRIV_PUBLIC_CHAT="PrivPublicChat", ITEM_TYPE_PRIV_PUBLIC_SELFMIC="PrivSelfMic";
	public static String ITEM_TYPE_PRIV_HANDWRITING="HandwritingBoard", ITEM_TYPE_PRIV_SCREENSHOT="Screenshot";
	public static String ITEM_TYPE_PRIV_NOTE_DOC = "NoteDoc";
	public static String CAMERA_FRONT = "cameraFront", CAMERA_BACK="cameraBack"; //string
	public static String CAMERA_HDMODE_SMALL = "cameraHDL", CAMERA_HDMODE_HIGH="cameraHDH"; //string
	public static String CAMERA_TYPE = "cameraType";//是前置还是后置摄像头 0前1后,int
	public static String CAMERA_HDMODE_TYPE = "cameraHDType";//流畅和高清模式 0流畅1高清 int
	public static String CAMERA_LED_STATUS = "cameraLED"; //0or1  int
	
	/**
	 * Current selections, loaded from preferences in initdata; each holds 0 or 1 as described on
	 * the key constants.
	 */
	private int m_cameraType = 0;
	private int m_cameraHDType = 0;
	private int m_cameraLED = 0;
	private int m_H264Hw = 0;
	private int m_DocCompMode = 0;
	/**
	 * Bit pattern from calCameraInfo taken in initdata; 0 means no snapshot is pending, which
	 * cannot be confused with a real value because calCameraInfo always sets bit 0.
	 */
	private int m_oldCameraInfo = 0;
	View m_View = null;
	
	CustomActionbar m_actionbar = null;
	private List<Map<String, Object>> m_DetailedInfoDataList = new ArrayList<Map<String, Object>>(); // 主列表视图
	/**
	 * These maps are kept as fields and are also added to the row list, so writes to them in the
	 * click handler change those rows in place.
	 */
	private Map<String, Object> m_cameraFontMap = new HashMap<String, Object>(); // 详细信息页摄像头前
	private Map<String, Object> m_cameraBackMap = new HashMap<String, Object>(); // 详细信息页摄像头后
	private Map<String, Object> m_cameraLEDMap = new HashMap<String, Object>(); // 详细信息页摄像头LED
	private Map<String, Object> m_cameraHDLMap = new HashMap<String, Object>(); // 详细信息页摄像头流畅模式
	private Map<String, Object> m_cameraHDHMap = new HashMap<String, Object>(); // 详细信息页摄像头高清模式
	private Map<String, Object> m_H264HwMap = new HashMap<String, Object>(); // 详细信息页h264硬件编解码
	
	private Context m_context = null;
	/**
	 * The context must be an Activity, because doExit and isCameraChange cast it to one.
	 */
	public DetailedController(Context context)
	{
		m_context = context;
	}
	
	/**
	 * v is the root view in which the list and the pad close button are looked up; pad devices are
	 * checked first, then teacher phone mode, and any other phone gets the plain mobile setup.
	 */
	public void initOnCreate(View v)
	{
		m_View = v;
		if(VPUtils.isPadDevice())
			initForPad();
		else
		{
			if(iMeetingApp.getInstance().isTeacherPhoneMode())
				initForTeacherPhone();
			else
				initForMobile();
		}
	}

	/**
	 * Only appends rows and never clears the list, so a second call would duplicate every row; the
	 * order of the add calls is the order of the rows on screen.
	 */
	public void initdata(boolean isTablet) {
		String version = null;
		Map<String, Object> item = null;
  
		//会议基本信息
		if(iMeetingApp.getInstance().isIMeetingMode()) // 仅会议模式显示会议号等信息
		{
			// For a subject S and meeting ID 42 this gives "S(ID:42)", and the invite code is
			// appended only when it is non-null and non-empty.
			String className = MeetingMgr.getInstance().m_meetingInfoForDetailActivity.m_MyMeetingSubject + "(ID:" + MeetingMgr.getInstance().m_meetingInfoForDetailActivity.m_iMeetingId + ")";
			if (MeetingMgr.getInstance().m_meetingInfoForDetailActivity.m_InviteCode != null && !MeetingMgr.getInstance().m_meetingInfoForDetailActivity.m_InviteCode.equals(""))
				className += "(邀请码:" + MeetingMgr.getInstance().m_meetingInfoForDetailActivity.m_InviteCode + ")";
			
			String classNotice = MeetingMgr.getInstance().m_meetingInfoForDetailActivity.m_strDeclareText;
			String userName = MeetingMgr.getInstance().m_meetingInfoForDetailActivity.m_strNickName;
			String userwebid = "(WEBID:"+MeetingMgr.getInstance().m_meetingInfoForDetailActivity.m_strWebId+")";
			userName += userwebid;
			
			// 主列表节点类 - 会议ID
			item = new HashMap<String, Object>();
			item.put("className", className);
			m_DetailedInfoDataList.add(item);
	
			// 主列表节点类 - 会议公告
			item = new HashMap<String, Object>();
			item.put("classNotice", classNotice);
			m_DetailedInfoDataList.add(item);
	
			// 主列表节点类 - 用户名
			item = new HashMap<String, Object>();
			item.put("userName", userName);
			m_DetailedInfoDataList.add(item);
		}

		// 主列表节点类 - version版本号
		version = VPUtils.getAppVersionName(m_context);
		item = new HashMap<String, Object>();
		item.put("version", version);
		m_DetailedInfoDataList.add(item);
		
		// 主列表节点类 - 空白
		item = new HashMap<String, Object>();
		item.put("blank", "");
		m_DetailedInfoDataList.add(item);
		
		// 主列表节点类 - 文档压缩模式
		item = new HashMap<String, Object>();
		item.put("doccompmode", "");
		m_DetailedInfoDataList.add(item);
		
		// The h5ppt row appears only in the teacher phone and teacher pad modes.
		if(iMeetingApp.getInstance().isTeacherPhoneMode() || iMeetingApp.getInstance().isTeacherPadMode()){
			item = new HashMap<String, Object>();
			item.put("h5ppt", "");
			m_DetailedInfoDataList.add(item);
		}
		if(!VPUtils.isPadDevice())
		{
			// 主列表节点类 - 弹幕
			item = new HashMap<String, Object>();
			item.put("tanmu", "");
			m_DetailedInfoDataList.add(item);
			if(iMeetingApp.getInstance().isWrfPlayerMode())
			{
				// 主列表节点类 - 空白
				item = new HashMap<String, Object>();
				item.put("blank", "");
				m_DetailedInfoDataList.add(item);
			}
		}

		// Building the low-flow row also calls VideoMgr.cacheLowFlow, so this list build has a
		// side effect beyond the UI.
		if(iMeetingApp.getInstance().isCanLowFlow())
		{
			// 低流量
			item = new HashMap<String, Object>();
			item.put("lowflow", "");
			m_DetailedInfoDataList.add(item);		
			VideoMgr.getInstance().cacheLowFlow();
		}

		// 权限设置	(手机TE)
		if(iMeetingApp.getInstance().isTeacherPhoneMode() && !GlobalSetting.getInstance().isOneToOneMode())
		{
			// 主列表节点类 - 权限设置段
			item = new HashMap<String, Object>();
			// Permission rows appear only in teacher phone mode outside one-to-one mode; each row
			// carries segment type Priv, one item-type constant and a display label.
			item.put(SEGMENT_NAME, "权限设置");
			m_DetailedInfoDataList.add(item);
			
			// 主列表节点类 - 举手
			item = new HashMap<String, Object>();
			item.put(SEGMENT_TYPE, SEGMENT_TYPE_PRIV);
			item.put(SEGMENT_ITEM_TYPE, ITEM_TYPE_PRIV_HANDSUP);
			item.put(SEGMENT_ITEM_NAME, "举手");
			m_DetailedInfoDataList.add(item);
			
			// 主列表节点类 - 提问
			item = new HashMap<String, Object>();
			item.put(SEGMENT_TYPE, SEGMENT_TYPE_PRIV);
			item.put(SEGMENT_ITEM_TYPE, ITEM_TYPE_PRIV_ASK);
			item.put(SEGMENT_ITEM_NAME, "提问");
			m_DetailedInfoDataList.add(item);
			
			// 主列表节点类 - 公聊
			item = new HashMap<String, Object>();
			item.put(SEGMENT_TYPE, SEGMENT_TYPE_PRIV);
			item.put(SEGMENT_ITEM_TYPE, ITEM_TYPE_PRIV_PUBLIC_CHAT);
			item.put(SEGMENT_ITEM_NAME, "公聊");
			m_DetailedInfoDataList.add(item);
			
			// 主列表节点类 - 麦克风
			item = new HashMap<String, Object>();
			item.put(SEGMENT_TYPE, SEGMENT_TYPE_PRIV);
			item.put(SEGMENT_ITEM_TYPE, ITEM_TYPE_PRIV_PUBLIC_SELFMIC);
			item.put(SEGMENT_ITEM_NAME, "麦克风");
			m_DetailedInfoDataList.add(item);
			
			// 主列表节点类 - 手写板
			item = new HashMap<String, Object>();
			item.put(SEGMENT_TYPE, SEGMENT_TYPE_PRIV);
			item.put(SEGMENT_ITEM_TYPE, ITEM_TYPE_PRIV_HANDWRITING);
			item.put(SEGMENT_ITEM_NAME, "手写板");
			m_DetailedInfoDataList.add(item);
			
			// 主列表节点类 - 屏幕截图
			item = new HashMap<String, Object>();
			item.put(SEGMENT_TYPE, SEGMENT_TYPE_PRIV);
			item.put(SEGMENT_ITEM_TYPE, ITEM_TYPE_PRIV_SCREENSHOT);
			item.put(SEGMENT_ITEM_NAME, "发送图片");
			m_DetailedInfoDataList.add(item);
			
			// 主列表节点类 - 标注文档
			item = new HashMap<String, Object>();
			item.put(SEGMENT_TYPE, SEGMENT_TYPE_PRIV);
			item.put(SEGMENT_ITEM_TYPE, ITEM_TYPE_PRIV_NOTE_DOC);
			item.put(SEGMENT_ITEM_NAME, "标注文档");
			m_DetailedInfoDataList.add(item);
		}
		
		// 摄像头参数
		m_cameraType = iMeetingApp.getInstance().getpreint(CAMERA_TYPE, 0);// 0 前置，1 后置
		// When nothing is saved, the defaults are front camera, smooth mode, LED off, H264
		// hardware on and doc compression on.
		m_cameraHDType = iMeetingApp.getInstance().getpreint(CAMERA_HDMODE_TYPE, 0);// 0 流畅，1 高清
		m_cameraLED = iMeetingApp.getInstance().getpreint(CAMERA_LED_STATUS, 0);// 0 off，1 on
		m_H264Hw = iMeetingApp.getInstance().getpreint("useH264Hw", 1);// 0 Off，1 On
		m_DocCompMode = iMeetingApp.getInstance().getpreint("useDocCompMode", 1);// 0 Off，1 On
		// With the defaults (type 0, hd 0, led 0, hw 1) the snapshot is 1 | 2 = 3; doc compression
		// mode is not part of it.
		m_oldCameraInfo = calCameraInfo(m_cameraType, m_cameraHDType, m_cameraLED, m_H264Hw);
		if(iMeetingApp.getInstance().isIMeetingMode())
		{
			// 主列表节点类 - 摄像头参数设置段
			item = new HashMap<String, Object>();
			item.put(SEGMENT_NAME, "摄像头参数设置");
			m_DetailedInfoDataList.add(item);

			// TV devices skip the front, back and LED rows, while the smooth, HD and H264 rows are
			// still added.
			if(!VPUtils.isTVDevice())
			{
				// 主列表节点类 - 前摄像头
				m_cameraFontMap.put(CAMERA_TYPE, m_cameraType);
				// The "0" and "1" marker strings are what the click handler compares to tell the
				// front row from the back row.
				m_cameraFontMap.put(CAMERA_FRONT, "0");
				m_DetailedInfoDataList.add(m_cameraFontMap);
				
				// 主列表节点类 - 后摄像头
				m_cameraBackMap.put(CAMERA_TYPE, m_cameraType);
				m_cameraBackMap.put(CAMERA_BACK, "1");
				m_DetailedInfoDataList.add(m_cameraBackMap);
				
				// 主列表节点类 - LED
				m_cameraLEDMap.put(CAMERA_LED_STATUS, "");
				m_DetailedInfoDataList.add(m_cameraLEDMap);
			}
			
			// 主列表节点类 - 流畅模式
			m_cameraHDLMap.put(CAMERA_HDMODE_TYPE, m_cameraHDType);
			m_cameraHDLMap.put(CAMERA_HDMODE_SMALL, "0");
			m_DetailedInfoDataList.add(m_cameraHDLMap);
			
			// 主列表节点类 - 高清模式
			m_cameraHDHMap.put(CAMERA_HDMODE_TYPE, m_cameraHDType);
			m_cameraHDHMap.put(CAMERA_HDMODE_HIGH, "1");
			m_DetailedInfoDataList.add(m_cameraHDHMap);

			// 主列表节点类 - H264硬件编解码
			m_H264HwMap.put("useH264Hw", "");
			m_DetailedInfoDataList.add(m_H264HwMap);
			
			// 主列表节点类 - 空白
			item = new HashMap<String, Object>();
			item.put("blank", "");
			m_DetailedInfoDataList.add(item);
		}

		// 主列表节点类 - 清理所有临时文件
		item = new HashMap<String, Object>();
		item.put("clean", "");
		m_DetailedInfoDataList.add(item);
		
		// 主列表节点类 - 空白
		item = new HashMap<String, Object>();
		item.put("blank", "");
		m_DetailedInfoDataList.add(item);
		
		// 主列表节点类 - 发送日志邮件
		item = new HashMap<String, Object>();
		item.put("sendMail", "");
		m_DetailedInfoDataList.add(item);
		
		// 主列表节点类 - 空白
		item = new HashMap<String, Object>();
		item.put("blank", "");
		m_DetailedInfoDataList.add(item);
	}

	/**
	 * Requires m_View to be set and the data to be built first; the click listener is attached
	 * after the adapter so clicks index into the filled list.
	 */
	private void initview() {
		m_listviewlayout = (PullListview) m_View.findViewById(R.id.detailed_info_list);
		m_listAdapter = new DetailedInfoAdapter(m_context, m_DetailedInfoDataList, this);
		m_listviewlayout.setAdapter(m_listAdapter);
		m_listAdapter.onNotifyDataSetChanged();
		onItemClickListener();
	}

	/**
	 * The close button is wired before the data is built; both paths end in doExit.
	 */
	private void initForPad() {
		// 关闭按钮事件
		ImageView closetbtn = (ImageView)m_View.findViewById(R.id.detailed_closetbtn);
		closetbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doExit();
			}
		});
		initdata(true);
		initview();
	}

	/**
	 * Builds nothing when the app has no detail-activity reference; DetailedInfoActivity sets that
	 * reference before calling initOnCreate.
	 */
	private void initForTeacherPhone() {
		if(iMeetingApp.getInstance().m_pDetailedInfoActivity == null)
			return;
		
		m_actionbar = new CustomActionbar(iMeetingApp.getInstance().m_pDetailedInfoActivity, MainActivityTeacher.class, R.id.detailed_info_actionBarContainer, 3, "详细信息");
		m_actionbar.setActionbar(1);
		m_actionbar.setBackCtrlListener(new View.OnClickListener() {
			public void onClick(View v) {
				doExit();
			}
		});
		initdata(false);
		initview();
	}
	private void initForMobile() {
		if(iMeetingApp.getInstance().m_pDetailedInfoActivity == null)
			return;
		
		m_actionbar = new CustomActionbar(iMeetingApp.getInstance().m_pDetailedInfoActivity, MainActivity.class, R.id.detailed_info_actionBarContainer, 3, "详细信息");
		m_actionbar.setActionbar(1);
		m_actionbar.setBackCtrlListener(new View.OnClickListener() {
			public void onClick(View v) {
				doExit();
			}
		});
		initdata(false);
		initview();
	}
	/**
	 * On a pad it tells the HD main activity that the user is coming back, then finishes this
	 * controller's own activity; if the main activity is neither HD class, nothing happens. On a
	 * phone it finishes the activity held in iMeetingApp and slides it out to the right.
	 */
	public void doExit()
	{
		if(VPUtils.isPadDevice())
		{
			if (iMeetingApp.getInstance().m_pMainActivity.getClass() == MainActivityHD.class) {
				MainActivityHD mainActivity = (MainActivityHD)(iMeetingApp.getInstance().m_pMainActivity);
				if(mainActivity == null)
					return;
				mainActivity.fromDetailedBack();
				((Activity)m_context).finish();
				((Activity)m_context).overridePendingTransition(BaseActivity.m_activityCloseEnterAnimation, BaseActivity.m_activityCloseExitAnimation);
			}else if( iMeetingApp.getInstance().m_pMainActivity.getClass() == MainActivityTeacherHD.class){
				MainActivityTeacherHD mainActivity = (MainActivityTeacherHD) (iMeetingApp.getInstance().m_pMainActivity);
				if(mainActivity == null)
					return;
				mainActivity.fromDetailedBack();
				((Activity)m_context).finish();
				((Activity)m_context).overridePendingTransition(BaseActivity.m_activityCloseEnterAnimation, BaseActivity.m_activityCloseExitAnimation);
			}
		}else {
			iMeetingApp.getInstance().m_pDetailedInfoActivity.finish();
			iMeetingApp.getInstance().m_pDetailedInfoActivity.overridePendingTransition(R.anim.vp_push_right_out, R.anim.vp_push_right_in);
		}

	}
	// 为各控件添加监听器
	private void onItemClickListener() {

		m_listviewlayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long position) {
				// The row map is looked up by the position argument, not by index.
				Map<String, Object> map = m_DetailedInfoDataList.get((int)position);
				// 摄像头
				if(map.get(CAMERA_FRONT) != null && map.get(CAMERA_FRONT).toString().compareTo("0") == 0)
				{
					// Toggles only when the other camera is active: with type 1, a click on the
					// front row sets 0. Both the front and back maps then get the same value, so
					// the two rows stay consistent.
					if((int)map.get(CAMERA_TYPE)==1)
					m_cameraType = 0;
					m_cameraFontMap.put(CAMERA_TYPE, m_cameraType);
					m_cameraBackMap.put(CAMERA_TYPE, m_cameraType);
				}else if(map.get(CAMERA_BACK) != null && map.get(CAMERA_BACK).toString().compareTo("1") == 0)
				{
					if((int)map.get(CAMERA_TYPE)==0)
					m_cameraType = 1;
					m_cameraFontMap.put(CAMERA_TYPE, m_cameraType);
					m_cameraBackMap.put(CAMERA_TYPE, m_cameraType);
				}

				// The camera type and HD mode are saved on every click, whatever row was tapped.
				iMeetingApp.getInstance().setpre(CAMERA_TYPE, m_cameraType);
				if(map.get(CAMERA_HDMODE_SMALL) != null && map.get(CAMERA_HDMODE_SMALL).toString().compareTo("0") == 0)
				{
					// Same scheme as the camera rows: a click on the smooth row while the type is
					// 1 switches to 0, and the HD row does the reverse.
					if((int)map.get(CAMERA_HDMODE_TYPE)==1)
					m_cameraHDType = 0;
					m_cameraHDLMap.put(CAMERA_HDMODE_TYPE, m_cameraHDType);
					m_cameraHDHMap.put(CAMERA_HDMODE_TYPE, m_cameraHDType);
				}else if(map.get(CAMERA_HDMODE_HIGH) != null && map.get(CAMERA_HDMODE_HIGH).toString().compareTo("1") == 0)
				{
					if((int)map.get(CAMERA_HDMODE_TYPE)==0)
					m_cameraHDType = 1;
					m_cameraHDLMap.put(CAMERA_HDMODE_TYPE, m_cameraHDType);
					m_cameraHDHMap.put(CAMERA_HDMODE_TYPE, m_cameraHDType);
				}
				iMeetingApp.getInstance().setpre(CAMERA_HDMODE_TYPE, m_cameraHDType);
				
				if(map.get("clean") != null)
				{
					// cleanAllTmpFiles returns how many files it removed; a count of 3 shows
					// "已删除了3个临时文件".
					int cnt = iMeetingApp.getInstance().cleanAllTmpFiles();
					String tip = String.format("已删除了%d个临时文件", cnt);
					iMeetingApp.getInstance().showAppTips(tip);
				}
				if(map.get("sendMail") != null)
				{
					onSendMail();
				}
				// Refreshes the list after every click so that changed selection values are
				// redrawn.
				m_listAdapter.onNotifyDataSetChanged();
			}
		});

	}

	/**
	 * These setters only store the value; H264 and LED feed into calCameraInfo, so they count
	 * toward isCameraChange.
	 */
	public void setH264Hw(int newVal)
	{
		m_H264Hw = newVal;
	}
	
	/**
	 * Doc compression mode is not in the camera bit pattern; a change is instead reported at once
	 * to DocManger.
	 */
	public void setDocCompMode(int newVal)
	{
		m_DocCompMode = newVal;
		DocManger.getInstance().checkDocCompModeChange();
	}
		
	public void setCameraLED(int status)
	{
		m_cameraLED = status;
	}
	
	/**
	 * Reports true only while a snapshot is pending, the activity is finishing and the bits
	 * differ. The snapshot is then reset to 0, so any later call returns false. Example: the
	 * snapshot was 3, and turning the LED on makes 7, so the result is true.
	 */
	public boolean isCameraChange()
	{
		if(m_oldCameraInfo == 0)
			return false;
		boolean ret = false;
		if(((Activity)m_context).isFinishing() == false)
			return false;
		int newCameraInfo = calCameraInfo(m_cameraType, m_cameraHDType, m_cameraLED, m_H264Hw);
		if(m_oldCameraInfo != newCameraInfo)
			ret = true;
		m_oldCameraInfo = 0;
		return ret;
	}
	
	/**
	 * Asks for confirmation first; only the positive button sends the log mail, passing null to
	 * CrashHandler.
	 */
	private void onSendMail()
	{
		new AlertDialog.Builder(m_context)
		.setTitle("提示")
		.setMessage("现在要发送日志邮件？")
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						CrashHandler.getInstance().sendLogMailWithCrashInfo(null);
					}

				})
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.cancel();
					}

				}).show();
	}
	
	/**
	 * Packs the settings as bit 0 = always 1, bit 1 = hw, bit 2 = led, bit 3 = hd, bit 5 = type,
	 * assuming 0/1 inputs. For type 1, hd 1, led 0, hw 1 this gives 1 + 2 + 8 + 32 = 43.
	 */
	private int calCameraInfo(int type, int hd, int led, int hw)
	{
		int bts = 0;
		bts |= (1 << 0);
		bts |= (type << 5);
		bts |= (hd << 3);
		bts |= (led << 2);
		bts |= (hw << 1);
		return bts;
	}
}
