/*
 * Drives the login screen: at start it builds a phone or pad form, asks for storage permission,
 * reads the launching intent, and then either fills the form from saved site data or starts a
 * login passed in by another app, a browser link or a reader request. Intent values travel through
 * this activity's private preferences: loadIntent writes them, and startVP, doLogin and the
 * third-party login methods read them back. Each login hands its values to the VPWebLoginMgr
 * singleton and calls startLogin, while loginStarted and loginFinished bracket the work with
 * m_bLoginProcessing and the load view. Methods such as gotoListActivity and gotoWRFPlay open the
 * next screen and set m_activityReturnState, which onResume checks to either finish or show the
 * form again.
 */
package pelbezo.weblogin;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import pelbezo.common.BaseActivity;
import pelbezo.common.CrashHandler;
import pelbezo.common.KeyGen;
import pelbezo.common.LoginAnimView;
import pelbezo.common.PermissionUtil;
import pelbezo.common.SoftKeyBoardListener;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AssistantActivity;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.MainActivityTeacher;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.VPMP4PlayerMainActivity;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.und.VPUndDataMgr;
import pelbezo.und.VPUndMainActivity;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;
import pelbezo.wrfplayer.WrfPlayerMainActivity;
import pelbezo.wrfplayer.WrfPlayerMainActivityHD;

public class LoginActivity  extends BaseActivity {

	/**
	 * Positions for setViewPagerPostion: L_BODYVIEW shows the login form and hides the loading
	 * animation, and L_LOADVIEW does the reverse.
	 */
	public static final int L_BODYVIEW = 0;
	public static final int L_LOADVIEW = 1;	
	/**
	 * Time of the last accepted login click, shared by every instance because isFastClick is
	 * static.
	 */
	private static long lastClickTime;
	protected int	m_HTTPResult;
	private ProgressDialog m_LoginWaitingDialog;
	private CustomActionbar m_actionbar;
	/**
	 * Sent to VPWebLoginMgr with the password; it is set to "Plain" by clickLoginBtn and by any
	 * change to the password field, or taken from the intent in startVP.
	 */
	private String m_strPasswordEncodeType="";	
	/**
	 * Set by loginStarted and cleared by loginFinished and initalLoginUI; doLogin,
	 * doLoginByThirdParty and doDirectJoinMeeting return at once while it is true.
	 */
	protected boolean m_bLoginProcessing = false;	// 阻止快速重复点击登录按钮
	private View m_BodyView = null;
	private LoginAnimView m_loginanim = null;
	private RelativeLayout m_LoginLayout = null;
	private RelativeLayout m_LaunchLayout = null;
	/**
	 * Computed in loadParams from the saved AutoLogin flag; when true, the form logs in at once
	 * and afterPermissionCheck skips its two-second launch-view timer.
	 */
	private boolean m_bAutoLogin = false;
	/**
	 * Underline colors on phones: checkInput applies the first when a field loses focus and the
	 * second when it gains focus.
	 */
	private final int m_PromotLineColor = Color.rgb(224, 225, 227);
	private final int m_NormalLineColor = Color.rgb(39, 149, 252);
	/**
	 * Time at which initalLoginUI ran; gotoListActivity compares against it to keep the launch
	 * view up for at least a second.
	 */
	private int m_LauncherTickcount = 0;	
	
	/**
	 * Builds the form in m_BodyView and wires its listeners before initalLoginUI attaches it to
	 * the layout. Storage permission is requested on Android M and later; older systems go
	 * straight to afterPermissionCheck with null arrays.
	 */
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		VPUtils.getVPLocalDir("");
		
		VPLog.logI(" Start");
		VPLog.logI("isPadDevice=%b isTVDevice=%b",VPUtils.isPadDevice(), VPUtils.isTVDevice());
		VPLog.logI("当前无限宝版本%s(%s) isWxbAppEdition=%b SDK_INT=%d",VPUtils.getAppVersionName(this),VPUtils.getAppVersionCode(this),VPUtils.isWxbAppEdition(),android.os.Build.VERSION.SDK_INT);
		LogDeviceInfo();
		
		iMeetingApp.getInstance().loadVersionInfo(this);
		setContentView(R.layout.login);	
		setNeedsMenuKey2();
		
		iMeetingApp.getInstance().loadVersionInfo(this);
		// Loads the site list behind m_SiteMap, which loadParams and clickHistoryURLBtn read.
		iMeetingApp.getInstance().loadSiteList(this);
		MeetingMgr.getInstance();
    	if (VPUtils.isTVDevice()) {
    		getWindow().peekDecorView().requestFocusFromTouch();
		}
        
		LayoutInflater lf = getLayoutInflater();		

		RelativeLayout RelativeLayoutActionbar = (RelativeLayout) findViewById(R.id.actionBarContainer);		
        RelativeLayout RelativeLayoutBody = (RelativeLayout) findViewById(R.id.body_layout);
		
		if (VPUtils.isPadDevice()) {
			// Pad 移除顶部的导航条
			m_BodyView = lf.inflate(R.layout.login_style_hd, RelativeLayoutBody, false);
			RelativeLayoutActionbar.setVisibility(View.GONE);
			
			// 键盘弹出的时候让logo缩小，页面整体上移，避免键盘挡住登录键
			final RelativeLayout logo = (RelativeLayout)m_BodyView.findViewById(R.id.login_logo);
			final RelativeLayout btn  = (RelativeLayout)m_BodyView.findViewById(R.id.buttonLayout);
			// Both keyboard callbacks change these same LayoutParams objects in place and then
			// re-apply them.
			final LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams)logo.getLayoutParams();
			final LinearLayout.LayoutParams lparamsBtn = (LinearLayout.LayoutParams)btn.getLayoutParams();				
			
			SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
	            @Override
	            public void keyBoardShow(int height) {
	            	lparams.topMargin = (int) VPUtils.dip2px(6);
	                lparams.bottomMargin = (int) VPUtils.dip2px(18);
	                if (VPUtils.isTVDevice()) {
	                	// 按可见区域的高度计算 logo 的上边距，空间不足时减小上边距
	                	View rootView = getWindow().getDecorView();
                		Rect rect = new Rect();
                		rootView.getWindowVisibleDisplayFrame(rect);
	                	
	                	// Worked example, taking dip2px(n) as n: a 330 px visible frame leaves
	                	// 330-101-18-3-150-49-14 = -5, which is below 6, so the logo's top margin
	                	// becomes -5 and the form moves up.
	                	float margin = rect.height();
				        margin -= VPUtils.dip2px(101);
	                	margin -= VPUtils.dip2px(18);
				        margin -= 3;
				        margin -= VPUtils.dip2px(50) * 3;
	                	margin -= VPUtils.dip2px(49);
				        margin -= VPUtils.dip2px(14);

	                	if (margin < VPUtils.dip2px(6)) {
	                		lparams.topMargin = (int) margin;
	                	}
	                }	               
	                logo.setLayoutParams(lparams);	                
	                lparamsBtn.topMargin = (int) VPUtils.dip2px(14);
	                btn.setLayoutParams(lparamsBtn);
	            }

	            @Override
	            public void keyBoardHide(int height) {
	            	// Restores the larger margins used while no keyboard is shown.
	            	lparams.topMargin = (int) VPUtils.dip2px(85);
	                lparams.bottomMargin = (int) VPUtils.dip2px(70);
	                logo.setLayoutParams(lparams);
	                lparamsBtn.topMargin = (int) VPUtils.dip2px(22);
	                btn.setLayoutParams(lparamsBtn);
	            }
		    });
		} else {
			m_BodyView = lf.inflate(R.layout.login_stytle, RelativeLayoutBody, false);
		}
		
		// 点击空白处隐藏键盘
		RelativeLayoutBody.setOnTouchListener(new View.OnTouchListener(){
	          @Override
	          public boolean onTouch(View v, MotionEvent event) {
	              if (event.getAction() == MotionEvent.ACTION_DOWN){
	                  InputMethodManager manager =(InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                  manager.hideSoftInputFromWindow(v.getWindowToken(),0);
	              }
	              // Returning true consumes every touch on the body background; only ACTION_DOWN
	              // hides the keyboard.
	              return true;
	          }	
	    });		
       	// These look up views inside m_BodyView, which is inflated but not yet added to the
       	// layout, so they work before initalLoginUI attaches it.
       	setClickListen(R.id.buttonLogin);
		setClickListen(R.id.url_clear);
		setClickListen(R.id.username_clear);
		setClickListen(R.id.password_clear);
		setImageViewClickListen(R.id.imageview_loginurl);

   	 	// With UNSPECIFIED, setLaunchBackground crops the image to the frame's measured size as it
   	 	// stands.
   	 	setLaunchBackground(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);	
   	 	
   	 	Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		if(ori == Configuration.ORIENTATION_LANDSCAPE){
			VPLog.logI("landscape");
		}else if(ori == Configuration.ORIENTATION_PORTRAIT){
			VPLog.logI("portrait");
		}			

		// A true return from requestPermissions shows the launch view here; afterPermissionCheck
		// runs from the callback passed in.
		if (PermissionUtil.isAndroidMOrLater()) {
			if(PermissionUtil.requestPermissions(this,true,123,new PermissionUtil.PermissionCallBack() {
				@Override
				public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
					afterPermissionCheck(requestCode, permissions, grantResults);	
				}
			})) {
				//已经获得了同意
				m_LoginLayout = (RelativeLayout)findViewById(R.id.loginlayout);
				m_LaunchLayout = (RelativeLayout)findViewById(R.id.launchlayout);
				onShowLaunchView(true);		// 先显示启动画面
			}			
		} else {
			// Before Android M there is no runtime request, so the null arrays tell
			// afterPermissionCheck that this is not a callback.
			afterPermissionCheck(0,null,null);
		}		

		VPLog.logI("Done");
    }
	
	// permissions 不为空时表示来自权限申请的回调，获得存储权限后重新设置日志文件路径
	private void afterPermissionCheck(int requestCode,String[] permissions,int[] grantResults) {		
		// Walks parallel arrays, so permissions[i] pairs with grantResults[i]; a grant for either
		// read or write storage is enough to set bSetLogPath.
		if (permissions!=null && grantResults!=null) {
			boolean bSetLogPath = false;
			for (int i=0; i<permissions.length; i++) {
				String strPermission = permissions[i];
				int  iResult = grantResults[i];
				if (strPermission!=null && (strPermission.compareToIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)==0 || strPermission.compareToIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)==0 )) {
					//我的申请权限,读写
					if (iResult == PackageManager.PERMISSION_GRANTED) {	
						//已同意
						bSetLogPath = true;						
					}
				}
			}
			if (bSetLogPath) {
				VPLog.reset();	// 重新设置了日志文件的存储路径
			}
		} 		
		
		// Runs a second later against whichever activity is current then, so the warning still
		// appears if the user has moved on.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				if (iMeetingApp.getInstance().m_pCurrentActivity != null && !PermissionUtil.checkSDStoragePermission(iMeetingApp.getInstance().m_pCurrentActivity)) {
					iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的读写存储权限。");
				}
			};
		}, 1000);  					
		
		// loadIntent returns true when the intent started a login or reopened a running meeting;
		// passing its negation stops initalLoginUI from also auto-logging in with the saved form
		// data.
		initalLoginUI(!loadIntent(getIntent()));
		
		// 非无限宝版本不显示启动画面
		if (!VPUtils.isWxbAppEdition()) {
			// Non-Wxb editions also drop any pending exit reason and the back-to-login flag, and
			// keep the load view up instead of the form.
			iMeetingApp.getInstance().m_strLastExitReason = "";
			VPWebLoginMgr.getInstance().m_bBackToLogin = false;			
	    	iMeetingApp.getInstance().m_bLaunchViewShow = false;
	    	onShowLaunchView(false);
	    	setViewPagerPostion(L_LOADVIEW);
		}  

		// When coming from the permission callback, the launch view is hidden. Otherwise it is
		// shown while the app-wide flag is set and, without auto-login, hidden again after two
		// seconds.
		if (permissions != null) {
	    	onShowLaunchView(false);
		} else {
	    	if(iMeetingApp.getInstance().m_bLaunchViewShow)
	    		onShowLaunchView(true);

			if (!m_bAutoLogin && iMeetingApp.getInstance().m_bLaunchViewShow) {
				// 没有自动登录时，启动画面显示一段时间后切换到登录界面
				if (m_LaunchLayout!=null && m_LoginLayout!=null) {		
					new Handler().postDelayed(new Runnable(){
						public void run() {onShowLaunchView(false);};
					}, 2000);
				}
			}
		}
	}    

	// 通过反射让窗口显示菜单键
	private void setNeedsMenuKey2() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }
        
        // Up to Lollipop, the FLAG_NEEDS_MENU_KEY constant is read by reflection and added as a
        // window flag; later versions invoke the non-public Window.setNeedsMenuKey with the
        // NEEDS_MENU_SET_TRUE value. Any reflection failure is printed and ignored, leaving the
        // window as it was.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
		    try{
		    	Field field = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");  
		    	int flag = field.getInt(null);	            
		    	getWindow().addFlags(flag); 
		    }catch (IllegalAccessException e){  
		    	e.printStackTrace();	            
		    }catch (NoSuchFieldException e){  
		    	e.printStackTrace();
		    } 
        } else {
		    try {
		    	Method meth = Window.class.getDeclaredMethod("setNeedsMenuKey", int.class);
		    	meth.setAccessible(true);
		    	Field field = WindowManager.LayoutParams.class.getField("NEEDS_MENU_SET_TRUE");  
		    	int flag = field.getInt(null);	            
		    	meth.invoke(getWindow(),flag); 
		    } catch (NoSuchMethodException e) {
		    	e.printStackTrace();
		    }catch (NoSuchFieldException e){  
		    	e.printStackTrace();	            
		    }catch (IllegalAccessException e){  
		    	e.printStackTrace();	            
		    }catch (InvocationTargetException e){  
		    	e.printStackTrace();	            
		    }
        }
        
	}

    // 保存一些全局变量
    public void setpre(String strKey,boolean bEnd){

    	// Mode 0 is Context.MODE_PRIVATE, and getPreferences uses this activity's own file; commit
    	// writes synchronously, so startVP can read the value back right away.
    	SharedPreferences.Editor editor = getPreferences(0).edit();
    	editor.putBoolean(strKey, bEnd);
    	editor.commit();
    }
    // 保存一些全局变量
    public void setpre(String strKey,String strsoft){
    	
    	SharedPreferences.Editor editor = getPreferences(0).edit();
    	editor.putString(strKey, strsoft);
    	// A null value removes the key, which is how loadIntent clears the values of the other
    	// launch modes.
    	editor.commit();
    }

    private boolean getpreboolean(String strKey){

    	// An absent key reads as false.
    	return getPreferences(0).getBoolean(strKey, false);
	}
    
    private String getprestring(String strKey){

    	// Returns null for an absent or removed key; callers replace it with "" or treat it as a
    	// default.
    	return getPreferences(0).getString(strKey, null);
    }
	

    @Override
    protected void onResume() {
        super.onResume();
        VPLog.logI(" Resume");

        // Pads are locked to sensor landscape and other devices to portrait; the request is
        // skipped when that orientation is already set.
        if(VPUtils.isPadDevice()) {        
            if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
        	if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        
        // Half a second after resuming, any pending exit reason is shown once and then cleared.
        new Handler().postDelayed(new Runnable(){
			public void run() {				
				if(!iMeetingApp.getInstance().m_strLastExitReason.isEmpty()) {
					String strExitReason = iMeetingApp.getInstance().m_strLastExitReason;
					iMeetingApp.getInstance().m_strLastExitReason = "";					
					iMeetingApp.getInstance().dialogBox(strExitReason);
				}				
			};
		}, 500);   
        
		// Registers this activity again as the login manager's receiver each time it comes to the
		// front.
		VPWebLoginMgr.getInstance().setReceiver(this);
		if (VPWebLoginMgr.getInstance() !=null) {
			// gotoListActivity sets this flag, so coming back from the class list shows the form
			// again.
			if (VPWebLoginMgr.getInstance().m_bBackToLogin) {
				setViewPagerPostion(L_BODYVIEW);
				VPWebLoginMgr.getInstance().m_bBackToLogin = false;
			}
			// When another app launched the login and the next screen has already opened, this
			// activity is marked Leaved and finishes. An invalid request instead shows the load
			// view and, after 100 ms, an alert through alertWithExit.
			if(m_activityReturnState == ActivityReturnState.HasGoToNext && VPWebLoginMgr.getInstance().m_b3rdAppCall){
				VPLog.logI("m_b3rdAppCall and HasGoToNext so finish");
				m_activityReturnState = ActivityReturnState.Leaved;			
				
				if(VPWebLoginMgr.getInstance().m_bInvalid3rdAppCall){
					setViewPagerPostion(L_LOADVIEW);
					VPWebLoginMgr.getInstance().m_bInvalid3rdAppCall=false;
					
					final LoginActivity 	loginActivity = this;
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							iMeetingApp.getInstance().alertWithExit("抱歉，无法进入当前课堂！", loginActivity);
						}
					}, 100);
				} else{        					
					finish();
				}
			}
		}
    }	

    /**
     * The lifecycle callbacks below only log around the base class call.
     */
    @Override
    protected void onPause() {
    	VPLog.logI("Start");
		super.onPause();
		VPLog.logI("Done");
    }

    @Override
    protected void onStart() {
    	VPLog.logI("Start");
		super.onStart();
		VPLog.logI("Done");
    }


	@Override
    protected void onRestart() {
    	VPLog.logI("Start");
    	super.onRestart();
		VPLog.logI("Done");
    }

    @Override
    protected void onStop() {
    	VPLog.logI("Start");
		super.onStop();
		VPLog.logI("Done");
    }	

    @Override
    protected void onDestroy() {
    	VPLog.logI("Start");
		super.onDestroy();
		VPLog.logI("Done");
    }
    
 
    
    /**
     * The login button stays enabled while any of the three fields has text. Each watcher enables
     * it on non-empty input and disables it only when its own field and the other two are all
     * empty; for example, clearing the URL while a user name remains leaves the button enabled.
     */
    private void setbtnLoginEnable(){
    	final Button btnlogin = (Button)m_BodyView.findViewById(R.id.buttonLogin);
    	final EditText URLEdit = (EditText) m_BodyView.findViewById(R.id.editTextURL);
        final EditText UserNameEdit = (EditText) m_BodyView.findViewById(R.id.editTextUserName);
        final EditText PwdEdit = (EditText) m_BodyView.findViewById(R.id.editTextPassword);
        
    	if(URLEdit.getText().toString().length() != 0 || 
    	   UserNameEdit.getText().toString().length() != 0 ||
    	   PwdEdit.getText().toString().length() != 0){
    		btnlogin.setEnabled(true);
    	}else{	
    		btnlogin.setEnabled(false);
    }
    	URLEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() != 0){
					btnlogin.setEnabled(true);
				}else{
					if(UserNameEdit.getText().toString().isEmpty() && PwdEdit.getText().toString().isEmpty()){
						btnlogin.setEnabled(false);
					}
						
					}
				}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}			
		});
    	
    	UserNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() != 0){
					btnlogin.setEnabled(true);
				}else{
					if(URLEdit.getText().toString().isEmpty() && PwdEdit.getText().toString().isEmpty()){
						btnlogin.setEnabled(false);
					}
						
					}
				}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}			
		});
    	PwdEdit.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() != 0){
					btnlogin.setEnabled(true);
				}else{
					if(URLEdit.getText().toString().isEmpty() && UserNameEdit.getText().toString().isEmpty()){
					btnlogin.setEnabled(false);
				}
			}
		}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}			
		});

    }
    /**
     * The watcher also fires on setText, so text put into a field in code shows its clear button
     * even without focus; checkInput hides the button again when focus is lost.
     */
    private void showDelbtn(final EditText text,final Button Delbtn){
        text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() != 0){
					Delbtn.setVisibility(View.VISIBLE);
				}else{
					Delbtn.setVisibility(View.INVISIBLE);
					}
				}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}			
		});
    	
    }
    
	/* 加载图片并且选显示图片 */
    private void setLaunchBackground(final int orientation) {
		// The work is posted to the frame so it runs after layout, when getMeasuredWidth and
		// getMeasuredHeight hold real sizes.
		final FrameLayout mainView = (FrameLayout) findViewById(R.id.frame_login);
    	mainView.post(new Runnable() {
            @Override
            public void run() {
            	ImageView imgView = (ImageView) findViewById(R.id.img_launch);
            	
            	int vHeight = mainView.getMeasuredHeight();
		        int vWidth = mainView.getMeasuredWidth();
			    
			 	int resid = R.drawable.vp_welcome_new;
				Bitmap source = BitmapFactory.decodeResource(getResources(), resid);
				Bitmap orientationBitmap = null;
				
			    // With UNSPECIFIED, the crop follows the frame as measured. When portrait is
			    // requested but the frame is still wider than tall, or landscape is requested but
			    // it is still taller, width and height are swapped so the crop fits the coming
			    // orientation; a 1920x1080 frame with portrait requested is cropped to 1080x1920.
			    if(orientation ==ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED ){
			    	orientationBitmap = getCutPartBitmap(source, vWidth, vHeight);
			    	
			    } else if((orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT==orientation) && vWidth> vHeight){
					orientationBitmap = getCutPartBitmap(source, vHeight, vWidth);
						
				} else if((orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE==orientation || ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE==orientation) && vWidth< vHeight){
					orientationBitmap = getCutPartBitmap(source, vHeight, vWidth);
						
				} else{
					orientationBitmap = getCutPartBitmap(source, vWidth, vHeight);
				
					}
				
				/*   释放原来控件LaunchImage 的内存 */
				Bitmap	oldBitmap = (Bitmap) imgView.getTag();
			    if(oldBitmap != null && oldBitmap != orientationBitmap) {
			    	if (!oldBitmap.isRecycled())
			    		oldBitmap.recycle();
			    	}
			    
			    /*   控件加载 oritationBitmap */ 
			    if(orientationBitmap == null)
			    	imgView.setBackgroundResource(resid);
			    else 
			    	imgView.setBackgroundDrawable(new BitmapDrawable(orientationBitmap));
			    	
				// When the resource fallback was used, the tag holds null, so the next call has
				// nothing to recycle.
				imgView.setTag(orientationBitmap);
            }
	    });
	}
    
    /**
     * Scales the bitmap to cover width x height and keeps the centre. For a 1080x1920 source into
     * 720x1000: targetHeight = 720*1920/1080 = 1280 and offsetY = 140, so rows 140 to 1139 are
     * kept. Into 720x1400: offsetY is -60, so the else branch gives targetWidth = 1080*1400/1920 =
     * 787 and offsetX = 33. Returns null for a null source, out of memory, or an exception such as
     * a zero size from an unmeasured view.
     */
    public Bitmap getCutPartBitmap(Bitmap bitmap,int width, int height){
		/* 获取 源文件bitmap的宽和高 */
		if(bitmap == null)
			return null;
		
		int bW = bitmap.getWidth();
		int bH = bitmap.getHeight();
		
		// 先按宽度缩放，高度有多余时裁掉上下部分，否则按高度缩放后裁掉左右部分
		int targetHeight = width * bH/bW;
		int offsetY = (targetHeight - height) / 2;
		
		Bitmap result;
		if(offsetY >= 0){
			try{
				Bitmap source = Bitmap.createScaledBitmap(bitmap, width, targetHeight, true);
				result = Bitmap.createBitmap(source, 0, offsetY, width, height);
				source.recycle();
			}catch(OutOfMemoryError e){
				return null;
			}catch(Exception e){
				return null;
			}
		} else{
			int targetWidth = bW * height/bH;
			int offsetX = (targetWidth - width) / 2;
			try{
				Bitmap source = Bitmap.createScaledBitmap(bitmap, targetWidth, height, true);
				result = Bitmap.createBitmap(source, offsetX, 0, width, height);
				source.recycle();
			}catch(OutOfMemoryError e){
				return null;
			}catch(Exception e){
				return null;
			}
		}	
		return result;
	}
    
    /**
     * Links each field to its clear button through showDelbtn.
     */
    private void setbtnDelVisible(){
    	final EditText URLEdit = (EditText) m_BodyView.findViewById(R.id.editTextURL);				   
        final EditText UserNameEdit = (EditText) m_BodyView.findViewById(R.id.editTextUserName);
        final EditText PwdEdit = (EditText) m_BodyView.findViewById(R.id.editTextPassword);
        final Button URLDelBtn =(Button) m_BodyView.findViewById(R.id.url_clear);
		final Button UserNameDelBtn =(Button) m_BodyView.findViewById(R.id.username_clear);
		final Button PwdDelBtn =(Button) m_BodyView.findViewById(R.id.password_clear);
		
    	showDelbtn(URLEdit,URLDelBtn);
    	showDelbtn(UserNameEdit,UserNameDelBtn);
    	showDelbtn(PwdEdit,PwdDelBtn);
    }
    
    
    /**
     * On focus, the clear button follows the field's text and, on phones, the underline takes
     * m_NormalLineColor; on focus loss, the button hides and the underline returns to
     * m_PromotLineColor. The password field switches to a masked input type on focus, because
     * initalLoginUI and the user-name watcher leave it as plain text while it is empty.
     */
    private void checkInput(final EditText edit,final Button btnDel,final ImageView line){
    	final EditText PwdEdit = (EditText) m_BodyView.findViewById(R.id.editTextPassword);
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener () {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					if(edit.getText().toString().isEmpty()){
						btnDel.setVisibility(View.INVISIBLE);
					}else{
						btnDel.setVisibility(View.VISIBLE);
					}
					if (!VPUtils.isPadDevice()) {
						line.setBackgroundColor(m_NormalLineColor);
					}
					if (edit == PwdEdit) {
						if (VPUtils.isTVDevice()) {
							// On TV, the switch waits 300 ms and is skipped if focus has moved
							// away by then.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if(PwdEdit.isFocused())
										edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
								}
							}, 300);
						} else {
							edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					}
				}else{
					btnDel.setVisibility(View.INVISIBLE);
					if (!VPUtils.isPadDevice()) {
						line.setBackgroundColor(m_PromotLineColor);
					}					
				}
			}
		});
    }

    // 点击输入框的删除按钮，清除内容
    private void clickDelBtn(final int iId,final int iDelBtnId) {
    	final EditText edit = (EditText) findViewById(iId);
    	final Button btnDel = (Button) findViewById(iDelBtnId); 
    	// Clearing the text fires the field's watchers, which hide the clear button, may disable
    	// the login button and, for the user name, also clear the password.
    	edit.setText("");
    }       
    
    // 第一次进入，或者切换登录用户等情况就需要清理登录信息
    private void initalLoginUI(boolean bCanAutoJoin) {
		VPLog.logI("initalLoginUI bCanAutoJoin=%b",bCanAutoJoin);
    	VPWebLoginMgr.getInstance().setUIThread(); 	// 设置主线程监听
    	VPUpgradeMgr.getInstance().setUIThread(); 	// 设置主线程监听
    	VPWebLoginMgr.getInstance().setReceiver(this);	
		m_bLoginProcessing = false;         
        // Starts the launch-view timer that gotoListActivity measures against.
        m_LauncherTickcount = VPUtils.timeGetTime();
        // loadParams fills the fields before any watcher below is added, so the user-name watcher
        // does not wipe the loaded password. With auto-login it may already call clickLoginBtn, in
        // which case loginStarted creates m_actionbar; hence the null check below.
        loadParams(null,bCanAutoJoin);      
		if(m_actionbar == null)
		{
			m_actionbar = new CustomActionbar(this, null, R.id.actionBarContainer, 1, "用户登录");
			m_actionbar.setActionbar(1);
		}		
        
        m_LoginLayout = (RelativeLayout)findViewById(R.id.loginlayout);
        m_LaunchLayout = (RelativeLayout)findViewById(R.id.launchlayout);
		// The loading animation is built inside load_layout, the view that
		// setViewPagerPostion(L_LOADVIEW) shows.
		m_loginanim = new LoginAnimView(this, R.id.load_layout);
		m_loginanim.initFlater();
		m_loginanim.addViewtoContainer();
		m_loginanim.setText("正在登录，请稍候...");
		m_loginanim.startAnim();
        
		RelativeLayout RelativeLayoutBody = (RelativeLayout) findViewById(R.id.body_layout);
        // m_BodyView joins the layout only here; before this point its views were reachable only
        // through m_BodyView.
        RelativeLayoutBody.addView(m_BodyView);
        
        final EditText URLEdit = (EditText) m_BodyView.findViewById(R.id.editTextURL);
        final EditText UserNameEdit = (EditText) m_BodyView.findViewById(R.id.editTextUserName);
        final EditText PwdEdit = (EditText) m_BodyView.findViewById(R.id.editTextPassword);       
        
        // 用户名改变时，清空输入的密码
        UserNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				EditText passwordEdit = (EditText) m_BodyView.findViewById(R.id.editTextPassword);
				passwordEdit.setText("");				
				// Resets the field to plain text input; checkInput masks it again when the field
				// gains focus.
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}			
		});        
     
        setbtnLoginEnable();         
        setbtnDelVisible();
        
        final Button URLDelBtn =(Button) m_BodyView.findViewById(R.id.url_clear);
        final Button UserNameDelBtn =(Button) m_BodyView.findViewById(R.id.username_clear);
        final Button PwdDelBtn =(Button) m_BodyView.findViewById(R.id.password_clear);
        final ImageView lineUserName =(ImageView) m_BodyView.findViewById(R.id.linedraw_username);
        final ImageView lineUrl =(ImageView) m_BodyView.findViewById(R.id.linedraw_url);
        final ImageView linePwd =(ImageView) m_BodyView.findViewById(R.id.linedraw_password);
        
        checkInput(UserNameEdit,UserNameDelBtn,lineUserName);        
        
   
        // Any change to the password, typed or set in code, resets the encoding to Plain.
        PwdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				m_strPasswordEncodeType = "Plain";								
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}			
		});   
    
        checkInput(PwdEdit,PwdDelBtn,linePwd);
        
		// Done on the password keyboard hides the keyboard and takes the same path as the login
		// button, without the isFastClick check.
		PwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {	// 6
					InputMethodManager manager =(InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(v.getWindowToken(),0);
					clickLoginBtn();
					return true;
				}
				return false;
			}
		});

		checkInput(URLEdit,URLDelBtn,lineUrl);
		
        // 密码为空时以普通文本类型显示
		if (PwdEdit.getText().toString().isEmpty()) {
			PwdEdit.setText("");
			PwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		
		// Next on the URL keyboard moves focus to the user name, and from there to the password.
		URLEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {	// 5
					UserNameEdit.requestFocus();
					return true;
				}
				return false;
			}
		});
		
		UserNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {	// 5
					PwdEdit.requestFocus();
					return true;
				}
				return false;
			}
		});
    }    
 
    //设置切换屏幕,0:登录画面,1:LoadView画面
    public void setViewPagerPostion(int position){
		 RelativeLayout bodyLayout = (RelativeLayout) findViewById(R.id.body_layout);
		 RelativeLayout loadLayout = (RelativeLayout) findViewById(R.id.load_layout);
		 
		 // Does nothing if either layout is missing; any other position value leaves both layouts
		 // unchanged.
		 if(bodyLayout==null || loadLayout==null)
			 return;
		 
		 if(position==L_BODYVIEW){
			 bodyLayout.setVisibility(View.VISIBLE);
			 loadLayout.setVisibility(View.GONE);
		 }
		 else if(position==L_LOADVIEW){
			 loadLayout.setVisibility(View.VISIBLE);
			 bodyLayout.setVisibility(View.GONE);
		 }
	}
    
    /**
     * Rejects a click less than 1000 ms after the last accepted one. Rejected clicks do not move
     * the timestamp, so clicks at 0, 600 and 1100 ms are accepted, rejected, accepted.
     */
    public static boolean isFastClick(){  
    	long currentTime = VPUtils.timeGetTime64(); 
    	if (currentTime - lastClickTime < 1000) {				// 避免用户快速连续点击
    		return true;  
    	} else { 
    		lastClickTime = currentTime;  
    		return false;  
    	}  
    }    
    

    /**
     * One listener type serves all four buttons and dispatches on the clicked view's id; login
     * clicks pass through isFastClick and then the m_bLoginProcessing check in doLogin.
     */
    public void setClickListen(final int iId){
    	if (m_BodyView == null) {
			return;
		}
    	
    	Button btn  = (Button) m_BodyView.findViewById(iId);
    	btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int ID = v.getId();
				if (ID == R.id.buttonLogin) {
					if (isFastClick()) {			// 避免用户快速连续点击
					      return;
					}					
					clickLoginBtn();															
				} else if(ID == R.id.url_clear){
					clickDelBtn(R.id.editTextURL,R.id.url_clear);
				} else if(ID == R.id.username_clear){
					clickDelBtn(R.id.editTextUserName,R.id.username_clear);
				} else if(ID == R.id.password_clear){
					clickDelBtn(R.id.editTextPassword,R.id.password_clear);
				}
			}
			});
	}
    
   	/**
   	 * The URL image opens the options menu built in onPrepareOptionsMenu.
   	 */
   	public void setImageViewClickListen(final int iId){
   		if (m_BodyView == null) {
   			return;
   		}

	   	ImageView btn =(ImageView) m_BodyView.findViewById(iId);
	   	btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if(id == R.id.imageview_loginurl){
					clickCheatBtn();
		        }
			}
	   	});
    	
	}
   	
    private void clickCheatBtn(){
    	openOptionsMenu();
    }     
    
    protected void clickDebugLoginBtn() {	// 在线调试的时候用
    	iMeetingApp.getInstance().hideSoftInput();

    	// Every branch passes the same LoginMode extra; the target screen depends on device type,
    	// on role value 4 and, on phones, on assistant mode.
    	String sMode = "Login.txt";
    	if(VPUtils.isPadDevice()){
    		if (MeetingMgr.myRole() == 4) {
        		Intent intent = new Intent();
        		intent.putExtra("LoginMode", sMode); // Login.txt
        		intent.setClass(LoginActivity.this, MainActivityTeacherHD.class);            		
        		startActivity(intent);           		
        	} else {          		
        		Intent intent = new Intent();
        		intent.putExtra("LoginMode", sMode);
        		intent.setClass(LoginActivity.this, MainActivityHD.class);            		
        		startActivity(intent);
        	}    		
    	}else {
    		// On a phone in assistant mode, the work mode is first switched to CWM_IMEETING and
    		// the role set to 4, and then the teacher screen opens.
    		if(iMeetingApp.getInstance().isAssistantMode()){
    			Intent intent = new Intent();
    			intent.putExtra("LoginMode", sMode);
    			iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_IMEETING);
    			MeetingMgr.getInstance();
    			MeetingMgr.setMyRole((short) 4);

    			intent.setClass(LoginActivity.this, MainActivityTeacher.class);
    			startActivity(intent);
    		} else{
    			Intent intent = new Intent();
            	intent.putExtra("LoginMode", sMode); // Login.txt
            	intent.setClass(LoginActivity.this, MainActivity.class);            		
            	startActivity(intent);    		
    	}    		
    }
    }
    
    protected void clickHistoryURLBtn() {
    	// Lists the keys of m_SiteMap in key-set order; picking one calls loadParams with that
    	// URL, which fills in the site's first stored user and that user's password.
    	Set<String> s = iMeetingApp.getInstance().m_SiteMap.keySet();
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setTitle("选择站点");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		final String[] siteURLs = new String[iMeetingApp.getInstance().m_SiteMap.size()];
		s.toArray(siteURLs);
		
		builder.setItems(siteURLs,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int which) {
				loadParams(siteURLs[which],false);
				dlg.dismiss();
			}
		});
		builder.setNegativeButton("取消",null).show();
    }
    
    protected void clickLoginBtn() {
    	// Starts a login the user typed: the password is treated as plain, flags left by a
    	// third-party launch are cleared, and meeting ID 0 is set before doLogin checks the
    	// fields.
    	m_strPasswordEncodeType ="Plain";
    	iMeetingApp.getInstance().m_bReturnToLoginView = false;
		VPWebLoginMgr.getInstance().m_b3rdAppCall = false;
    	VPLog.logI("");
    	VPWebLoginMgr.getInstance().m_nGoToAction = 1;
    	VPWebLoginMgr.getInstance().setMeetingID(0);
    	Button btn = (Button) m_BodyView.findViewById(R.id.buttonLogin);
    	doLogin(false);
    }
    
    protected void doLogin(boolean bLoginByThirdParty) {
    	VPLog.logI(" doLogin bLoginByThirdParty=%b",bLoginByThirdParty);

		// Returns while a login is already running, as set by loginStarted.
		if (m_bLoginProcessing) {
			return;
		}        	
		EditText URLEdit = (EditText) m_BodyView.findViewById(R.id.editTextURL);
		EditText UserNameEdit = (EditText) m_BodyView.findViewById(R.id.editTextUserName);
		EditText PwdEdit = (EditText) m_BodyView.findViewById(R.id.editTextPassword);
		String strURL = URLEdit.getText().toString();
		String strUserName = UserNameEdit.getText().toString();
		String strPassword = PwdEdit.getText().toString();	
		final Button btn = (Button) m_BodyView.findViewById(R.id.buttonLogin);				

		// Empty fields stop a user login with a tip; third-party logins skip these checks because
		// their values come from the intent.
		if (strURL.isEmpty() && bLoginByThirdParty == false) {
			iMeetingApp.getInstance().showAppTips("登录网址不能为空");
			return;
		}

		if (strUserName.isEmpty() && bLoginByThirdParty == false) {
			iMeetingApp.getInstance().showAppTips("用户名不能为空");
			return;
		}

		if (strPassword.isEmpty() && bLoginByThirdParty == false) {
			iMeetingApp.getInstance().showAppTips("密码不能为空");
			return;
		}
		saveParamsToMgr();	// 这里只保存参数到管理器，不保存到文件

		iMeetingApp.getInstance().hideSoftInput();

		// Switches to the load view and sets m_bLoginProcessing before the request starts.
		loginStarted("正在获取课堂列表，请稍候");        	
		String strFinishScheme = "";
		String strAppParamFrom = "";
		String strChargeToken = "";	
		// For third-party logins, the finish scheme, source and charge token come from preferences
		// written by loadIntent, and any of them may be null there.
		if( bLoginByThirdParty ){
			strFinishScheme = getprestring("Pelbezo.Run.FinishURL");
			strAppParamFrom = getprestring("Pelbezo.Run.From");
			strChargeToken = getprestring("Pelbezo.Charge.Token");			
		}

		// The manager is given its parameters, reset and cleared of INI data, and only then
		// started.
		VPWebLoginMgr.getInstance().setLoginParam(strURL, strUserName, strPassword, m_strPasswordEncodeType, strFinishScheme, strAppParamFrom, strChargeToken);  
 		VPWebLoginMgr.getInstance().resetRequest();
 		VPWebLoginMgr.getInstance().cleanINIFileInfos();
		VPWebLoginMgr.getInstance().startLogin();
		return;
    }
    
	protected void doLoginByThirdParty() {
		VPLog.logI(" DoLogin");
		if (m_bLoginProcessing) {
			return;
		}
		iMeetingApp.getInstance().hideSoftInput();
		String strAppParamURL =  getprestring("Pelbezo.Run.URLForRun");
		String strPasswordEncodeType = getprestring("Pelbezo.Run.URLEncodeType");
		String strFinishScheme = getprestring("Pelbezo.Run.FinishURL");
		String strAppParamFrom = getprestring("Pelbezo.Run.From");
		String strChargeToken = getprestring("Pelbezo.Charge.Token");
		
		// A missing encoding counts as Plain. Only "VP" causes the URL to be decoded with KeyGen,
		// and a failed decode leaves an empty URL; any other encoding is passed on with the URL
		// unchanged.
		if (strPasswordEncodeType == null) {
			strPasswordEncodeType = "Plain";
		}

		if (strPasswordEncodeType.compareToIgnoreCase("Plain") != 0) {
			if (strPasswordEncodeType.compareToIgnoreCase("VP") == 0) {
        		KeyGen keyGen = new KeyGen("KEYGEN_KEY_PLACEHOLDER");
	            try {
	            	strAppParamURL = keyGen.decodeStr(strAppParamURL);
	            } catch (Exception e) {
	            	strAppParamURL = "";
	            }
	        }
		}
		                	
		VPWebLoginMgr.getInstance().setLoginParam2(strAppParamURL, strPasswordEncodeType, strFinishScheme, strAppParamFrom, strChargeToken);       
		VPWebLoginMgr.getInstance().resetRequest();
		VPWebLoginMgr.getInstance().cleanINIFileInfos();
		VPWebLoginMgr.getInstance().startLogin();
    	// Shows the load view once the request has started.
    	setViewPagerPostion(L_LOADVIEW);
	}

	
	protected void doLoginUndByThirdParty() {
		VPLog.logI(" DoLogin");
		iMeetingApp.getInstance().hideSoftInput();
		String strUndURL =  getprestring("Pelbezo.Und.URLForUnd");
		String strUndFinishScheme = getprestring("Pelbezo.Und.FinishURL");
		String strUndFrom = getprestring("Pelbezo.Und.From");
		
		// Missing values become empty strings; the URL is always decoded with KeyGen and becomes
		// empty if decoding throws.
		if (strUndURL == null) {
			strUndURL = "";
		}
		
        if (strUndFinishScheme == null) {
        	strUndFinishScheme = "";
        }
        
    	if (strUndFrom == null) {
    		strUndFrom = "";
    	}

        KeyGen keyGen = new KeyGen("KEYGEN_KEY_PLACEHOLDER");
        try {   
        	strUndURL = keyGen.decodeStr(strUndURL);
        } catch (Exception e) {
        	strUndURL = "";
        }
        
        // The reader data manager receives the path, finish URL and source, the login manager gets
        // the same finish scheme, and the work mode is set to CWM_UNDREADER before the reader
        // screen starts.
        VPUndDataMgr.getInstance().m_strUndFilePath = strUndURL;
		VPUndDataMgr.getInstance().m_strUndFinishURL = strUndFinishScheme;
	    VPUndDataMgr.getInstance().m_strUndFrom = strUndFrom;

        VPWebLoginMgr.getInstance().setFinishScheme(VPUndDataMgr.getInstance().m_strUndFinishURL);

	    iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_UNDREADER);        		                   
	    Intent intent = new Intent();
    	intent.setClass(LoginActivity.this, VPUndMainActivity.class);	            		
    	startActivity(intent);      
    	overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);     	        		      
	}
	
	protected void doDirectJoinMeeting(String sLoginURL) {		
		if (m_bLoginProcessing) {
			return;
		}        		
		loginStarted("正在获取课堂信息，请稍候");
		// Sets meeting ID -1 and passes only the URL, then follows the same reset, clear and start
		// order as doLogin.
		VPWebLoginMgr.getInstance().setMeetingID(-1);
		VPWebLoginMgr.getInstance().setLoginParam(sLoginURL);  	
 		VPWebLoginMgr.getInstance().resetRequest();
 		VPWebLoginMgr.getInstance().cleanINIFileInfos();
		VPWebLoginMgr.getInstance().startLogin();
	}	
	
    public void saveParamsToMgr() {
		// Third-party logins leave the manager's last-used URL, user name and password unchanged.
		if (VPWebLoginMgr.getInstance().m_b3rdAppCall) {			
			return;
		}
		EditText URLEdit = (EditText) m_BodyView.findViewById(R.id.editTextURL);
		VPWebLoginMgr.getInstance().m_strLastURL = URLEdit.getText().toString();
		EditText UserNameEdit = (EditText) m_BodyView.findViewById(R.id.editTextUserName);
		VPWebLoginMgr.getInstance().m_strLastUserName = UserNameEdit.getText().toString();
		EditText PwdEdit = (EditText) m_BodyView.findViewById(R.id.editTextPassword);
		VPWebLoginMgr.getInstance().m_strLastPassword = PwdEdit.getText().toString();    	
    }

    // 保存登录信息（第三方调用时不保存）
    public void saveParams() {
		if (VPWebLoginMgr.getInstance().m_b3rdAppCall) {
			return;
		}               		
		// Persists the values stored by saveParamsToMgr, not the current text of the fields.
		String strURL = VPWebLoginMgr.getInstance().m_strLastURL;
		String strUserName = VPWebLoginMgr.getInstance().m_strLastUserName;
		String strPassword = VPWebLoginMgr.getInstance().m_strLastPassword;
		String strSiteDomain = VPWebLoginMgr.getInstance().dealSiteDomain(strURL);
		CrashHandler.getInstance().m_strWebURL = strSiteDomain;
		CrashHandler.getInstance().m_strUserID = strUserName;

		// The password is stored only through the site list; the LoginInfo file keeps just the URL
		// and user name.
		iMeetingApp.getInstance().setSiteUserPass(strURL, strUserName, strPassword);
    	iMeetingApp.getInstance().saveSiteList(this);
    	SharedPreferences setting = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("URL", strURL);
		editor.putString("UserName", strUserName);
		// AutoLogin true makes loadParams log in at once on the next start, unless an intent
		// launch or a third-party call prevents it.
		editor.putBoolean("AutoLogin", true);

		editor.commit();
    }
    
    /**
     * Picks a launch mode from the intent's first category: login values from extras or a browser
     * link, a direct run request, a reader request, a launcher start, or anything else. The chosen
     * values go into preferences, the other modes' keys are removed, and startVP begins the work.
     * Returns true when a login was started or a running meeting was reopened, and false when the
     * normal form should be used.
     */
    private boolean loadIntent(final Intent intent) {
    	VPLog.logI(" intent=%s", intent.toString());
    	
		Set<String> categories = intent.getCategories();
		String strCategory = "";
		// Only the first category from the set's iterator is used; with no categories the string
		// stays empty.
		if (categories != null && categories.size() != 0) {
			Iterator<String> iter = categories.iterator();
			strCategory = iter.next(); 
		}
		if (strCategory == null) {
     		return false;
		}
   	
		boolean bWithIntentParam = strCategory.equalsIgnoreCase("android.intent.category.PELBEZO.LOGIN");
		VPLog.logI(" bWithIntentParam=%b",bWithIntentParam);
		
		boolean bWithURLParam = false;
		Uri uri = null;
		// An empty category, or BROWSABLE with ACTION_VIEW and data, means a link carried the
		// values; bWithIntentParam needs a different category, so both flags are never true
		// together.
		if (strCategory.isEmpty() || strCategory.equalsIgnoreCase("android.intent.category.BROWSABLE")) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				uri = intent.getData();
				if (uri != null) {
					bWithURLParam = true;
					// The URI is logged with its query removed, which keeps the password parameter
					// out of the log.
					VPLog.logI(" bWithURLParam=%b uri=%s",bWithURLParam,uri.buildUpon().clearQuery().build());
				} 
			}
		}
		VPLog.logI(" bWithURLParam=%b",bWithURLParam);

		if (bWithIntentParam || bWithURLParam) {
			String strAppParamURL="", strUserName="", strPasswordEncodeType="", strPassword="", strMeetingID="";
			String strFinishScheme="", strAppParamFrom="", strChargeToken="";
			// Extras may be null; those without a null check are stored as null, which removes the
			// key.
			if (bWithIntentParam) {
				strAppParamURL = intent.getStringExtra("Pelbezo.Login.URL");
				strUserName = intent.getStringExtra("Pelbezo.Login.UserName");
				strPasswordEncodeType = intent.getStringExtra("Pelbezo.Login.PasswordEncodeType");
				strPassword = intent.getStringExtra("Pelbezo.Login.Password");
				strMeetingID = intent.getStringExtra("Pelbezo.Login.MeetingID");
				strAppParamFrom = intent.getStringExtra("Pelbezo.Run.From");
				strChargeToken = intent.getStringExtra("Pelbezo.Charge.Token");
				strFinishScheme = intent.getStringExtra("Pelbezo.Run.FinishURL");
				if (strFinishScheme == null) {
					strFinishScheme = "";
				}
				if (strAppParamFrom == null) {
					strAppParamFrom = "";
				}
				if (strChargeToken == null) {
					strChargeToken = "";
				}				
			}
			if (bWithURLParam) {
				uri = intent.getData();
				if (uri != null) {
					// Query parameters replace the defaults; a missing URL stays null while the
					// rest become empty strings, and the source and charge token keep their empty
					// defaults on this path.
					strAppParamURL = uri.getQueryParameter("URL");
					strUserName = uri.getQueryParameter("UserName");
					strPasswordEncodeType = uri.getQueryParameter("PasswordEncodeType");
					strPassword = uri.getQueryParameter("Password");
					strMeetingID = uri.getQueryParameter("MeetingID");
					if (strUserName == null) {
						strUserName = "";
					}
					if (strPasswordEncodeType == null) {
						strPasswordEncodeType = "";
					}
					if (strPassword == null) {
						strPassword = "";
					}
					if (strMeetingID == null) {
						strMeetingID = "";
					}
					strFinishScheme = uri.getQueryParameter("FinishURL");
					if (strFinishScheme == null) {
						strFinishScheme = "";
					}
				}
			}

		  	// startVP reads these back from preferences straight away.
		  	setpre("Pelbezo.Login.URL", strAppParamURL);
			setpre("Pelbezo.Login.UserName", strUserName);
			setpre("Pelbezo.Login.PasswordEncodeType", strPasswordEncodeType);
			setpre("Pelbezo.Login.Password", strPassword);
			setpre("Pelbezo.Login.MeetingID", strMeetingID);
			setpre("Pelbezo.Run.FinishURL", strFinishScheme);

			// 清除第三方直接运行和Und的信息
		  	setpre("Pelbezo.Run.URLForRun", null);
		  	setpre("Pelbezo.Run.URLEncodeType", null);
		  	setpre("Pelbezo.Run.From", strAppParamFrom);
		  	setpre("Pelbezo.Charge.Token", strChargeToken);
		  	setpre("Pelbezo.Und.URLForUnd", null);
		  	startVP();
		} else if (strCategory.equalsIgnoreCase("android.intent.category.PELBEZO.RUN")) {
			// 由第三方直接调用运行

			String strAppParamURL = intent.getStringExtra("Pelbezo.Run.URLForRun");	        	
			String strPasswordEncodeType = intent.getStringExtra("Pelbezo.Run.URLEncodeType");
			String strFinishURL = intent.getStringExtra("Pelbezo.Run.FinishURL");
			String strAppParamFrom = intent.getStringExtra("Pelbezo.Run.From");
			String strChargeToken = intent.getStringExtra("Pelbezo.Charge.Token");
			// Missing extras become empty strings before they are stored.
			if (strAppParamURL == null) {
				strAppParamURL = "";
			}
			if (strPasswordEncodeType == null) {
				strPasswordEncodeType = "";
			}
			if (strFinishURL == null) {
				strFinishURL = "";
			}
			if (strAppParamFrom == null){
				strAppParamFrom = "";
	        }	
			if (strChargeToken == null) {
		    	strChargeToken = "";
			}
			// When present, the charge token is logged only as ***.
			VPLog.logI("strAppParamURL = %s,strPasswordEncodeType =%s ,strFinishScheme = %s, strAppParamFrom=%s, strChargeToken=%s",strAppParamURL,strPasswordEncodeType,strFinishURL,strAppParamFrom,strChargeToken.isEmpty() ? "" : "***");

			setpre("Pelbezo.Run.URLForRun", strAppParamURL);
		  	setpre("Pelbezo.Run.URLEncodeType", strPasswordEncodeType);
		  	setpre("Pelbezo.Run.FinishURL", strFinishURL);
		  	setpre("Pelbezo.Run.From", strAppParamFrom);
		  	setpre("Pelbezo.Charge.Token", strChargeToken);
			// 清除标准登录信息
		  	setpre("Pelbezo.Login.URL", null);
			setpre("Pelbezo.Login.UserName", null);
			setpre("Pelbezo.Login.PasswordEncodeType", null);
			setpre("Pelbezo.Login.Password", null);
			setpre("Pelbezo.Login.MeetingID", null);
			// 清除Und的信息
		  	setpre("Pelbezo.Und.URLForUnd", null);
			startVP();
	   	} else if (strCategory.equalsIgnoreCase("android.intent.category.PELBEZO.UND")) {
			String strUndURL = intent.getStringExtra("Pelbezo.Und.URLForUnd");
			String strUndFinishURL = intent.getStringExtra("Pelbezo.Und.FinishURL");
			String strUndFrom = intent.getStringExtra("Pelbezo.Und.From");
			if (strUndURL == null) {
				strUndURL = "";
			}
			if (strUndFinishURL == null) {
				strUndFinishURL = "";
			}
			if (strUndFrom == null) {
				strUndFrom = "";
			}
			VPLog.logI("strUndURL = %s,strUndFinishURL =%s ,strUndFrom = %s",strUndURL,strUndFinishURL,strUndFrom);

			// 清除第三方直接运行和标准登录信息
		  	setpre("Pelbezo.Run.URLForRun", null);
		  	setpre("Pelbezo.Run.URLEncodeType", null);
		  	setpre("Pelbezo.Run.FinishURL", null);
		  	setpre("Pelbezo.Run.From", null);
		  	setpre("Pelbezo.Charge.Token", null);
		  	setpre("Pelbezo.Login.URL", null);
			setpre("Pelbezo.Login.UserName", null);
			setpre("Pelbezo.Login.PasswordEncodeType", null);
			setpre("Pelbezo.Login.Password", null);
			setpre("Pelbezo.Login.MeetingID", null);
		  	
			setpre("Pelbezo.Und.URLForUnd", strUndURL);
			setpre("Pelbezo.Und.FinishURL", strUndFinishURL);
			setpre("Pelbezo.Und.From", strUndFrom);
		  	startVP();	
		} else if (strCategory.equalsIgnoreCase("android.intent.category.LAUNCHER")) {
			// A launcher start resets the meeting ID. If a meeting is still running and its main
			// activity exists, the matching screen is brought back and true is returned; the
			// choice follows player mode, reader mode, device type and role value 4.
			VPWebLoginMgr.getInstance().setMeetingID(0);
	    	if(iMeetingApp.getInstance().getIsInMeeting()) {
	  
	    		if(iMeetingApp.getInstance().getIMainActivity() == null) {
					return false;
				}
	    		
				if(iMeetingApp.getInstance().isMp4PlayerMode()) {
		  			Intent i = new Intent();
		  			i.setClass(this, VPMP4PlayerMainActivity.class);
		  			startActivity(i);				    		
				} else if(iMeetingApp.getInstance().isWrfPlayerMode()){

					if(iMeetingApp.getInstance().isUndReaderMode()){
						Intent i = new Intent();	
						i.setClass(this, VPUndMainActivity.class);
						startActivity(i);		
					} else{
					Intent i = new Intent();
					if (!VPUtils.isPadDevice()) {						
						i.setClass(this, WrfPlayerMainActivity.class);
					} else {
						i.setClass(this, WrfPlayerMainActivityHD.class);
					}
					startActivity(i);					
					}
				} else {		
			    	if(VPUtils.isPadDevice()) {   			    		
			            if(MeetingMgr.myRole()==4){
			            	Intent i = new Intent();
			            	i.setClass(this, MainActivityTeacherHD.class);
			            	startActivity(i);
			            } else { 
			            	Intent i = new Intent();
			            	i.setClass(this, MainActivityHD.class);
			            	startActivity(i);
			            } 
			    	} else {
			    		// In assistant mode, the assistant screen is started and then, in the same
			    		// pass, a main screen as well.
			    		if(iMeetingApp.getInstance().isAssistantMode()){
			    			Intent ia = new Intent();
			    			ia.setClass(this, AssistantActivity.class);
			    			startActivity(ia);
			    		}

			    		if(MeetingMgr.myRole() == 4) {
			    			Intent i = new Intent();
			    			i.setClass(this, MainActivityTeacher.class);
			    			startActivity(i);
			    		} else {
			    			Intent i = new Intent();;
			    			i.setClass(this, MainActivity.class);
			    			startActivity(i);
			    		}
			    	}
				}				
				
			  	return true;
			}
	    	// Without a live meeting, debug login data is loaded from the SD files and the normal
	    	// form is used.
	    	MeetingMgr.getInstance().loadLoginInfoFromSDFile();
	    	WrfPlayerCtrlMgr.getInstance().loadWrfLoginInfoFromSDFile();
			return false;
		} else {	// 直接启动主页
	    	MeetingMgr.getInstance().loadLoginInfoFromSDFile();
	    	WrfPlayerCtrlMgr.getInstance().loadWrfLoginInfoFromSDFile();
			return false;
		}
		// Reached by the three branches that called startVP.
		return true;
	}
    
    // 步骤：1）取参数 2）doExitBeforThirdParty 3）doLogin
    private void startVP() {		
		// Values come back from preferences written by loadIntent; several reads below discard
		// their result, and only the run URL and the Und URL decide the mode.
		String strAppParamURL = getprestring("Pelbezo.Login.URL");
		String strUserName = getprestring("Pelbezo.Login.UserName");
		String strPasswordEncodeType = getprestring("Pelbezo.Login.PasswordEncodeType");
		String strPassword = getprestring("Pelbezo.Login.Password");
		String strMeetingID = getprestring("Pelbezo.Login.MeetingID");

		String strRunURL = getprestring("Pelbezo.Run.URLForRun");
		getprestring("Pelbezo.Run.URLEncodeType");
		getprestring("Pelbezo.Run.FinishURL");
		getprestring("Pelbezo.Run.From");
		getprestring("Pelbezo.Charge.Token");	
		
		String strUndURL = getprestring("Pelbezo.Und.URLForUnd");
		getprestring("Pelbezo.Und.FinishURL");
		getprestring("Pelbezo.Und.From");

		if (strAppParamURL == null) {
			strAppParamURL = "";
		}		
		if (strUserName == null) {
			strUserName = "";
		}
		if (strPassword == null) {
			strPassword = "";
		}
		if (strRunURL == null) {
			strRunURL = "";
		}
		if (strUndURL == null) {
			strUndURL = "";
		}	                	
		
		// A run URL wins over an Und URL, and either one wins over the standard login values. The
		// environment is torn down first, and because doExitBeforThirdParty clears m_b3rdAppCall,
		// the flag has to be set after it.
		if (!strRunURL.isEmpty()) {
			doExitBeforThirdParty();
			VPWebLoginMgr.getInstance().m_b3rdAppCall = true;
	    	VPWebLoginMgr.getInstance().m_nGoToAction = 1;
	    	doLoginByThirdParty();
		}else if(!strUndURL.isEmpty()){
			doExitBeforThirdParty();
			VPWebLoginMgr.getInstance().m_b3rdAppCall = true;
	    	VPWebLoginMgr.getInstance().m_nGoToAction = 1;
			doLoginUndByThirdParty();
		} else {
			doExitBeforThirdParty();
		
			// A missing MeetingID gives 0, and one that throws NumberFormatException while parsing
			// also gives 0.
			int nMeetingId = 0;
			if (strMeetingID != null) {
	        	try {
	        		nMeetingId = VPUtils.atouid(strMeetingID);
	        	} catch (NumberFormatException e) {
	        		e.printStackTrace();
	        		nMeetingId = 0;
	        	}
			}
			
			VPWebLoginMgr.getInstance().setMeetingID(nMeetingId);       
			
			// The fields are filled before doLogin reads them back. When the password watcher from
			// initalLoginUI is already in place, as on a later onNewIntent, it sets the encoding
			// to Plain here, and the lines below overwrite that.
			EditText URLEdit = (EditText) m_BodyView.findViewById(R.id.editTextURL);
			URLEdit.setText(strAppParamURL);
			EditText UserNameEdit = (EditText) m_BodyView.findViewById(R.id.editTextUserName);
			UserNameEdit.setText(strUserName);
			EditText PwdEdit = (EditText) m_BodyView.findViewById(R.id.editTextPassword);
			PwdEdit.setText(strPassword);
			
			// A missing encoding type makes this a user login whose values are later saved; any
			// given type marks the call as third-party, so saveParamsToMgr and saveParams skip
			// them.
			if (strPasswordEncodeType ==null) {
				m_strPasswordEncodeType = "Plain";
				VPWebLoginMgr.getInstance().m_b3rdAppCall = false;
			} else {
				m_strPasswordEncodeType = strPasswordEncodeType;
				VPWebLoginMgr.getInstance().m_b3rdAppCall = true;
			}
					
	    	VPWebLoginMgr.getInstance().m_nGoToAction = 1;
			// Passing true skips the empty-field checks in doLogin.
			doLogin(true);			
		}
    }

    // 第三方登陆之前清空一下环境
    private void doExitBeforThirdParty() {
    	// Resets the third-party flags, exits any meeting and replay session, tells the main
    	// screen to exit, and then passes this activity to finishAll.
    	VPWebLoginMgr.getInstance().m_bUseReplayFileParamMap = false;
    	VPWebLoginMgr.getInstance().m_bInvalid3rdAppCall = false;
    	iMeetingApp.getInstance().m_bReturnToLoginView =true;
    	VPWebLoginMgr.getInstance().m_b3rdAppCall = false;
		MeetingMgr.getInstance().doExit();
		WrfPlayerCtrlMgr.getInstance().doExit();
        if (iMeetingApp.getInstance().getIMainActivity() != null) {
        	iMeetingApp.getInstance().getIMainActivity().onExit();	
        } 
		finishAll(this);        	
    }        
   
    private void loadParams(String lastURL,boolean bCanAutoJoin) {
 		VPLog.logI("loadParams bCanAutoJoin=%b",bCanAutoJoin);
        String strURL = "";
        String strUserName = "";
        String strPassword = "";
    	// With no URL given, values come from the LoginInfo file, and auto-login needs the stored
    	// flag, a caller that allows it, and no third-party call. With a URL from the history
    	// dialog, the user name comes from the site's first stored user.
    	if (lastURL == null) {
	        SharedPreferences settings = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
	        strURL = settings.getString("URL", "");
	        strUserName = settings.getString("UserName", "");
	        m_bAutoLogin = settings.getBoolean("AutoLogin", false);
	        m_bAutoLogin = m_bAutoLogin && bCanAutoJoin && !VPWebLoginMgr.getInstance().m_b3rdAppCall; 
    	} else {
    		strURL = lastURL;
    		strUserName = "";
    	}
    	
    	// A URL missing from the site map keeps the URL but clears the user name. A known site
    	// supplies its stored URL and, if one is stored, the chosen user's password.
    	iMeetingApp.SiteInfo info = iMeetingApp.getInstance().m_SiteMap.get(strURL);
    	
    	if (info == null){
    		strUserName = "";
    	}
    	
    	if (info != null) {
    		strURL = info.m_SiteURL;
    		if (lastURL != null) {
	        	if (info.m_UserNamePasswordMap.size() >= 1) {
	    			Iterator<iMeetingApp.SiteInfo.UserInfo> iterator = info.m_UserNamePasswordMap.values().iterator();
	    			strUserName = iterator.next().m_UserName;
	        	} else {
	        		strUserName = "";
	        	}    		
    		}
    		iMeetingApp.SiteInfo.UserInfo userInfo = info.m_UserNamePasswordMap.get(strUserName);
    		if (userInfo != null) {
    			strPassword = userInfo.m_Password;
    		}
    	}
    	    	    	
		EditText URLEdit = (EditText) m_BodyView.findViewById(R.id.editTextURL);
		URLEdit.setText(strURL);
		EditText UserNameEdit = (EditText) m_BodyView.findViewById(R.id.editTextUserName);
		UserNameEdit.setText(strUserName);
		EditText PwdEdit = (EditText) m_BodyView.findViewById(R.id.editTextPassword);
		PwdEdit.setText(strPassword);
		// When called from initalLoginUI, this can start a login before the watchers and the body
		// view are in place.
		if (m_bAutoLogin) {
			clickLoginBtn();
		}
    }
    
    public void onLoginInfoExpired() {
        VPLog.logI("Start");
        // Shows an auto-login tip and repeats the login with the form's current values.
        iMeetingApp.getInstance().showAppTips("自动登录");
		clickLoginBtn();
		VPLog.logI("Done");
    }
    
        
    public void onShowLaunchView(boolean bShow) {        
 	 	// Has no effect until both layouts are found. Hiding also clears the app-wide
 	 	// m_bLaunchViewShow, so later checks in afterPermissionCheck and gotoListActivity treat
 	 	// the launch view as done.
 	 	if(m_LaunchLayout != null && m_LoginLayout != null){
			if(bShow){
				m_LoginLayout.setVisibility(View.GONE);
	         	m_LaunchLayout.setVisibility(View.VISIBLE);
			} else{
				m_LoginLayout.setVisibility(View.VISIBLE);
				m_LaunchLayout.setVisibility(View.GONE);
				iMeetingApp.getInstance().m_bLaunchViewShow = false;
			}
		}
    }
	
    public void gotoListActivity() {
        int nTickCount = VPUtils.timeGetTime();
    	int delay = 0;    	
    	
    	// 启动画面显示不足1秒时延迟跳转
    	if (iMeetingApp.getInstance().m_bLaunchViewShow && nTickCount - m_LauncherTickcount < 1000) {
    		// The delay is a fixed second, not the remaining time: being ready 400 ms after
    		// initalLoginUI still waits the full 1000 ms.
    		delay = 1000;
    	} 	
		new Handler().postDelayed(new Runnable(){
			public void run() {				    
	    	Intent intent = new Intent();
			// Meeting ID 0 adds no extra; any other value, including -1 from doDirectJoinMeeting,
			// is passed on.
			if (VPWebLoginMgr.getInstance().getMeetingID() != 0) {
				intent.putExtra("MeetingID", VPWebLoginMgr.getInstance().getMeetingID() );
			}
			
	        if (VPUtils.isPadDevice()) {
	        	intent.setClass(LoginActivity.this, ClassListActivityHD.class);
	        } else {
	        	intent.setClass(LoginActivity.this, ClassListActivity.class);
	        }                
			
	    	startActivity(intent);
	        overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);				    	
	    	// m_bBackToLogin makes onResume show the form again, and HasGoToNext lets onResume
	    	// close this activity after a third-party call.
	    	if (VPWebLoginMgr.getInstance() != null) {
	    		VPWebLoginMgr.getInstance().m_bBackToLogin = true;
	    	}
	      	m_activityReturnState = ActivityReturnState.HasGoToNext;
	    	
			// A second after the class list opens, the Wxb edition restores the form behind it,
			// and a visible launch view is hidden.
			new Handler().postDelayed(new Runnable(){
				public void run() {
	    			if(VPUtils.isWxbAppEdition()){
	            		setViewPagerPostion(L_BODYVIEW);
	    			}
	    			
	    			if(m_LaunchLayout.getVisibility() == View.VISIBLE)
	    				onShowLaunchView(false);
				};
			}, 1000);        					    	
			};
		}, delay);        		        			
	}

	public void gotoWRFPlay() {
		// Needs the INI data loaded by the login; without it a tip is shown and nothing opens.
		if(VPWebLoginMgr.getInstance().m_IniFile==null){
			iMeetingApp.getInstance().showAppTips("进入点播失败!");
			return;
		}
		 
		//清除数据和设置URL
		GlobalSetting.getInstance().myInit();
		iMeetingApp.getInstance().setIsInMeeting(true);
		iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER);
		
		// The class name shown in the player comes from the Title key of the WRFPlay section, or
		// is empty if the key is absent.
		String sMeetingName = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "Title", "");
		GlobalSetting.getInstance().m_strMeetingName=sMeetingName;
		
		Intent intent = new Intent();		
		if (!VPUtils.isPadDevice()) {
			intent.setClass(LoginActivity.this, WrfPlayerMainActivity.class);			
		} else {
			intent.setClass(LoginActivity.this, WrfPlayerMainActivityHD.class);
		}
		
        startActivity(intent);
        overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);	
        m_activityReturnState = ActivityReturnState.HasGoToNext;		
        return;		
	}			

	public void clickDebugWRFLoginBtn() {    
		
		// 清除数据和设置URL
		GlobalSetting.getInstance().myInit();
		iMeetingApp.getInstance().setIsInMeeting(true);
		iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER);
		// The test media file from the SD login data is passed as the TestWrfUrl extra.
		WrfPlayerCtrlMgr.getInstance().loadWrfLoginInfoFromSDFile();
		GlobalSetting.getInstance().m_strMeetingName = "测试点播课堂";
			
    	Intent intent = new Intent();
    	intent.putExtra("TestWrfUrl", WrfPlayerCtrlMgr.getInstance().m_strTestMediaFile);
    	
    	if(!VPUtils.isPadDevice()) {
    		intent.setClass(LoginActivity.this, WrfPlayerMainActivity.class);	            		
    	} else {
    		intent.setClass(LoginActivity.this, WrfPlayerMainActivityHD.class);
    	}                  
		
    	startActivity(intent);  
        overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);
	}
	
    public void clickDebugUndLoginBtn(){
    	//清除数据 和 设置URL
  	 	GlobalSetting.getInstance().myInit();
  	  	// The reader's login data comes from the SD file rather than from an intent.
  	  	VPUndDataMgr.getInstance().loadUndLoginInfoFromSDFile();
	    iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_UNDREADER); 
    	Intent intent = new Intent();
		intent.setClass(LoginActivity.this, VPUndMainActivity.class);	            		
		startActivity(intent);   
		overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);    	    	     	
    	
    }	
        
    public void loginStarted(String strStatus) {
		// Pairs with loginFinished: sets the busy flag, makes sure the action bar exists (this can
		// run from loadIntent before initalLoginUI creates it), and shows the load view.
		m_bLoginProcessing = true;  
		if(m_actionbar == null)
		{
			m_actionbar = new CustomActionbar(this, null, R.id.actionBarContainer, 1, "用户登录");
			m_actionbar.setActionbar(1);
		}
		m_actionbar.setText("用户登录");
		setViewPagerPostion(L_LOADVIEW);
    }  
   
    public void loginFinished() {		
    	// Re-enables the login button and clears the busy flag, so doLogin accepts the next
    	// attempt.
    	final Button btn = (Button) m_BodyView.findViewById(R.id.buttonLogin);
    	btn.setEnabled(true);
    	
		m_bLoginProcessing = false;
		if(m_LoginWaitingDialog != null) {
			m_LoginWaitingDialog.dismiss();
		}
    }             
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    // The menu is rebuilt each time it opens; debug items appear only while GlobalSetting
	    // reports the matching debug login files, and cache cleaning and version info are always
	    // added.
	    menu.clear();
	    super.onPrepareOptionsMenu(menu);
	    
		if (GlobalSetting.getInstance().m_bHasLoginDotTXTFile) {			
			menu.add(Menu.FIRST, 103, 1, "调试登录");
		}
	    
		if (GlobalSetting.getInstance().m_bHasUrlLoginDotTXTFile) {			
			menu.add(Menu.FIRST, 106, 2, "WRF调试");
			menu.add(Menu.FIRST, 107, 1, "Und调试");
		}	
		
		menu.add(Menu.FIRST, 102, 3, "清理APP缓存");
		
		// 版本信息菜单
		menu.add(Menu.FIRST, 101, 4, "版本信息");				
		
	    return true;	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 

		// Handled items other than 101 fall through to the base class after their action runs.
		switch (item.getItemId()) {
		case 101: {
			String sMessage = String.format("当前无限宝版本%s(%s)",VPUtils.getAppVersionName(this),VPUtils.getAppVersionCode(this));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("版本信息");		
			builder.setMessage(sMessage);
			builder.setPositiveButton("确定", null).show();  										
			return true;
		}
		case 102:
			// Reports how many temporary files cleanAllTmpFiles deleted.
			int nRes = iMeetingApp.getInstance().cleanAllTmpFiles();
			String strTip = String.format("已删除了%d个临时文件",nRes);
			iMeetingApp.getInstance().showAppTips(strTip);
			break;	      
		case 103:
			MeetingMgr.getInstance().loadLoginInfoFromSDFile();
			clickDebugLoginBtn();
			break;	    
		case 104:
				clickTestFunc();
			break;
		case 106:{
			WrfPlayerCtrlMgr.getInstance().loadWrfLoginInfoFromSDFile();
			clickDebugWRFLoginBtn();
			break;
		}
		case 107:
			clickDebugUndLoginBtn();
			break;
		default:
			break;
		} 
       return super.onOptionsItemSelected(item);
	}   
	
	// 重新启动本应用的启动界面
	private void clickTestFunc() {
		
      	Context ctx = getBaseContext();
        Intent i =  ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // CLEAR_TOP closes the activities above an existing instance of the launch activity
        // instead of stacking a new one on top.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);		
	}

	// 用于判断是智能遥控器
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any D-pad key switches the app to TV behaviour through forceSetToTVDevice; the event is
		// then handled as usual.
		int keyCode = event.getKeyCode();
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode==KeyEvent.KEYCODE_DPAD_UP || keyCode==KeyEvent.KEYCODE_DPAD_UP ||
		   keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode==KeyEvent.KEYCODE_DPAD_LEFT || keyCode==KeyEvent.KEYCODE_DPAD_RIGHT ){
			VPUtils.forceSetToTVDevice();
		}			
        return super.dispatchKeyEvent(event);
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back after a user login exits the whole app and is not passed on; back during a
		// third-party call returns to the calling app and then gets the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (!VPWebLoginMgr.getInstance().m_b3rdAppCall) {
				iMeetingApp.getInstance().forceExit();
				return false;
			} else {
	    		iMeetingApp.getInstance().goto3rdApp(this);
	    		VPLog.logI("onKeyDown KEYCODE_BACK m_b3rdAppCall so do default");
	    	}
		}
    	return super.onKeyDown(keyCode, event);
    }	
	
	@Override
    protected void onNewIntent(final Intent newIntent) {
		VPLog.logI(" intent=%s", newIntent.toString());
		
		// 处理新的 Intent 前先申请权限
		if (PermissionUtil.isAndroidMOrLater()) {
			PermissionUtil.requestPermissions(this,true,123,new PermissionUtil.PermissionCallBack() {
				@Override
				public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
					// Unlike the first start, the result of loadIntent is not used to set up the
					// form again.
					loadIntent(newIntent);
				}
			});
		} else {
			loadIntent(newIntent);
		}    	     	
        super.onNewIntent(newIntent);
    }
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    // 不恢复界面状态
	}	

	/**
	 * Without the base call, no field text survives recreation; onCreate refills the fields
	 * through loadParams.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    // 不保存界面状态
	}
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        // Re-crops the launch image for the requested orientation; setLaunchBackground swaps the
        // measured sizes when the frame has not turned yet.
        setLaunchBackground(this.getRequestedOrientation());
	}	

	public void LogDeviceInfo() {
        // Collects the static fields of Build by reflection into a TreeMap so they log sorted by
        // name, with arrays written as "Array [ a ; b ; ]". A field whose value is null or cannot
        // be read is logged as a warning and skipped.
        Field[] fieldArr = Build.class.getDeclaredFields();
        Map<String, String> devInfoMap = new TreeMap<String, String>();
        for(Field field :fieldArr) {
            try {
                field.setAccessible(true);  //if security settings allow this
                Object o = field.get(null);  // use null if the field is static            
                
                if(o.getClass().isArray()) {
                	Object[] arr = (Object[])o;
                	String strArray = new String("Array [ ");
                	for (Object objectInArr : arr) {
                		strArray = strArray + objectInArr.toString();
                		strArray = strArray + " ; ";                			
                	}
                	strArray += "]";
                	devInfoMap.put(field.getName(), strArray);
                } else {
                	devInfoMap.put(field.getName(), o.toString());	
                }	
            } catch(Exception e) {
                VPLog.logW("an error occured when collect crash info %s",e);
            }
        }		
		
		int  nValueCounter = 0;
		StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : devInfoMap.entrySet()) {
        	String key = entry.getKey();
            String value = entry.getValue();
            nValueCounter++;
            // Every fifth entry ends a line: entries 1 to 4 are joined with "; " and the fifth
            // adds a newline.
            if(nValueCounter%5 == 0) {
            	sb.append(key + "=" + value + "\n");                	
            } else {
            	sb.append(key + "=" + value + "; ");
            }                
        }
        VPLog.logI("%s",sb.toString());                      
	}	

}
