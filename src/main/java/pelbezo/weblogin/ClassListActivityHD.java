/*
 * Tablet and TV screen that lists live classes and recorded courses after a web login, switches
 * between the two lists from a sidebar and offers logout. On creation it registers itself with the
 * app singleton, builds both list controllers, reads the launch extras and, when the login manager
 * holds a URL, refreshes the lists and becomes the manager's receiver; with no URL it finishes at
 * once. New data reaches the lists through notifyDataSetChangedPost, refreshListActivity and
 * showErrorView, which forward to both controllers. Lifecycle calls go only to the class-list
 * controller, and each resume checks the app singleton's pending exit reason and return-to-login
 * flag.
 */
package pelbezo.weblogin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelbezo.common.BaseActivity;
import pelbezo.common.LoginAnimView;
import pelbezo.common.NoClassTipView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class ClassListActivityHD extends BaseActivity {

    /**
     * Values for setViewPagerPostion: U_BODY shows the lists and U_LOAD shows the logout animation
     * page; any other value changes nothing.
     */
    private final int U_BODY = 0;
    private final int U_LOAD = 1;

    private LoginAnimView m_LoginAnim = null;			//imeet 登录动画

    private LinearLayout m_BodyView = null;		//body view

    /**
     * Time of the last accepted tap on the user panel; starting at 0 lets the first tap through.
     */
    private long m_nLastClickListenTime;

    private ClassListViewController m_classListViewController = null;
    private ReplayCourseListViewController m_replayListViewController = null;

    public ClassListActivityHD() {

        super();
        m_nLastClickListenTime = 0;
    }


    @Override
    protected void finalize() {
        VPLog.logI("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.logI("Start");

        iMeetingApp app = iMeetingApp.getInstance();
        // Published so code elsewhere can reach the live list screen; onDestroy clears it only if
        // it still points here.
        app.m_pClassListActivity = this;

        //set tv layout for tv device
        if ( !VPUtils.isTVDevice() ) {
            this.setContentView(R.layout.meeting_list_hd);
        } else {
            this.setContentView(R.layout.meeting_list_tv);
        }

        RelativeLayout btnLayout = (RelativeLayout)this.findViewById(R.id.userlayout1);
        if (null != btnLayout)
        {
            //监听显示栏触发事件
            btnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int nId = v.getId();


                    // Taps closer than 2000 to the last accepted one on the VPUtils clock are
                    // dropped, so one burst of taps opens the user screen only once.
                    if ( (VPUtils.timeGetTime64() - m_nLastClickListenTime) < 2000 )//避免快速连续点击
                    {
                        return;
                    }
                    m_nLastClickListenTime = VPUtils.timeGetTime();

                    if ( nId == R.id.userlayout1 ) {
                        clickUserPanel();
                    }
                }
            });
        }

        //初始学习页面所有控件
        init();

        // Must run after init, since loadIntent uses the class-list controller to join a meeting.
        loadIntent(this.getIntent());

        // Without a login URL nothing can be loaded, so the screen closes before refreshing or
        // taking the receiver role.
        if ( (VPWebLoginMgr.getInstance().m_strURL == null) || VPWebLoginMgr.getInstance().m_strURL.isEmpty() ) {
            finish();
        }
        else {
            //refresh list view
            refreshListActivity();

            //set delegate to receive data
            VPWebLoginMgr.getInstance().setReceiver(this);
        }
    }


    private void clickUserPanel() {
        Intent focusIntent = new Intent(ClassListActivityHD.this, UserInfoActivityHD.class);
        startActivity(focusIntent);
    }

    //初始学习页面所有控件
    private void init() {

        m_BodyView = (LinearLayout)findViewById(R.id.bodyview);

        {
            Button btn = (Button)findViewById(R.id.loginout);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout proceeds only from the dialog's confirm button; cancel just closes
                    // the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ClassListActivityHD.this);
                    builder.setTitle("提示").setMessage("是否退出登录？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // onLoginOutClassList only posts the move to the login screen,
                                    // so this finish() runs before that delayed step.
                                    onLoginOutClassList();
                                    finish();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            });
            btn.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Consuming right and down presses keeps D-pad focus on the logout button in
                    // those directions; up leads to the replay tab through setNextFocusUpId below.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                return true;
                        }
                    }
                    return false;
                }
            });
            btn.setNextFocusUpId(R.id.dbk_layout);
        }


        View meetingListView = (View)findViewById(R.id.classlistview);
        View replayListView = (View)findViewById(R.id.replaylistview);

        // Both controllers are built before initCourseSwitch and setViewPagerPostion, and before
        // loadIntent in onCreate, which relies on the class controller.
        m_classListViewController = new ClassListViewController();
        m_classListViewController.initOnCreate(meetingListView, this);

        m_replayListViewController = new ReplayCourseListViewController();
        m_replayListViewController.initOnCreate(replayListView, this);

        //添加动画
        initAnimView();

        //init user info
        initUserInfo();

        initCourseSwitch();

        //设置视图状态
        setViewPagerPostion(U_BODY);
    }

    private void initAnimView() {

        // The animation is placed in load_view, which stays hidden until
        // setViewPagerPostion(U_LOAD) during logout, and its text is fixed to the logging-out
        // message.
        m_LoginAnim = new LoginAnimView(this, R.id.load_view);
        m_LoginAnim.initFlater();
        m_LoginAnim.addViewtoContainer();

        m_LoginAnim.setText("正在退出登录...");
    }

    private void initUserInfo() {
        List<Map<String, String>> userinfo = new ArrayList<Map<String, String>>();
        // The manager fills the list with one map per item; the code expects the head image at
        // index 0 under headimgurl, the nickname at 1 under name and the user name at 2 under
        // username.
        VPWebLoginMgr.getInstance().CreateUserInfoMap(userinfo, true);
        // With fewer than three entries both labels are set to empty text rather than left with
        // whatever the layout holds.
        if ( userinfo.size() >= 3 ) {		//head+name+username
            Map<String, String> map = null;

            // UserHead
            map = userinfo.get(0);
            String userIcon = map.get("headimgurl");

            map = userinfo.get(1);
            String userNickName = map.get("name");
            ((TextView) findViewById(R.id.nickname)).setText(userNickName);

            map = userinfo.get(2);
            String userName = map.get("username");
            ((TextView) findViewById(R.id.username)).setText(userName);
        } else {
            ((TextView) findViewById(R.id.nickname)).setText("");
            ((TextView) findViewById(R.id.username)).setText("");
        }
    }

    private void initCourseSwitch() {
        final View switchview_Meeting = findViewById(R.id.zbk_layout);
        final View switchview_Replay = findViewById(R.id.dbk_layout);
        final View view_Meeting = findViewById(R.id.classlistview);
        final View view_Replay = findViewById(R.id.replaylistview);


        // Tapping or focusing a tab both switch lists, so D-pad movement alone changes the visible
        // list on TV.
        switchview_Meeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToMeeting();
            }
        });
        switchview_Replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToReplay();
            }
        });

        switchview_Meeting.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( (v == switchview_Meeting) && hasFocus ) {
                    switchToMeeting();
                }
            }
        });

        switchview_Replay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( (v == switchview_Replay) && hasFocus ) {
                    switchToReplay();
                }
            }
        });
        // D-pad routes: down from the replay tab reaches logout, and right from each tab enters
        // its own list.
        switchview_Replay.setNextFocusDownId(R.id.loginout);

        switchview_Meeting.setNextFocusRightId(R.id.classlistview);
        switchview_Replay.setNextFocusRightId(R.id.replaylistview);

        // On TV each list container passes focus inward, to the list when it is visible and to the
        // empty-list placeholder when that is visible; if both were visible the placeholder is
        // asked second.
        if ( VPUtils.isTVDevice() ) {
            view_Meeting.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if ( (v == view_Meeting) && hasFocus ) {
                        View container = v.findViewById(R.id.meetingListView);
                        View noneListView = v.findViewById(R.id.meetingNoneListView_Container);
                        if ( container.getVisibility() == View.VISIBLE ) {
                            container.requestFocus();
                        }

                        if ( noneListView.getVisibility() == View.VISIBLE ) {
                            noneListView.requestFocus();
                        }
                    }
                }
            });
            view_Replay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if ( (v == view_Replay) && hasFocus ) {
                        View container = v.findViewById(R.id.replayCourseListView);
                        View noneListView = v.findViewById(R.id.replayCourseNoneListView_Container);
                        if ( container.getVisibility() == View.VISIBLE ) {
                            container.requestFocus();
                        }

                        if ( noneListView.getVisibility() == View.VISIBLE ) {
                            noneListView.requestFocus();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the recorded-course list and hides the live one, moves the selected background to the
     * replay tab and shows spliter_line3 in place of spliter_line1; switchToMeeting is its mirror
     * and the two must stay in step.
     */
    private void switchToReplay() {
        final View zbk_layout = findViewById(R.id.zbk_layout);
        final View dbk_layout = findViewById(R.id.dbk_layout);
        final View classlistview = findViewById(R.id.classlistview);
        final View replaylistview = findViewById(R.id.replaylistview);

        final View spliter_line1 = findViewById(R.id.spliter_line1);
        final View spliter_line3 = findViewById(R.id.spliter_line3);

        classlistview.setVisibility(View.GONE);
        replaylistview.setVisibility(View.VISIBLE);

        zbk_layout.setBackgroundColor(Color.TRANSPARENT);
        dbk_layout.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_sidebar_sel));

        spliter_line1.setVisibility(View.INVISIBLE);
        spliter_line3.setVisibility(View.VISIBLE);
    }

    private void switchToMeeting() {
        final View zbk_layout = findViewById(R.id.zbk_layout);
        final View dbk_layout = findViewById(R.id.dbk_layout);
        final View classlistview = findViewById(R.id.classlistview);
        final View replaylistview = findViewById(R.id.replaylistview);

        final View spliter_line1 = findViewById(R.id.spliter_line1);
        final View spliter_line3 = findViewById(R.id.spliter_line3);

        classlistview.setVisibility(View.VISIBLE);
        replaylistview.setVisibility(View.GONE);

        zbk_layout.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_sidebar_sel));
        dbk_layout.setBackgroundColor(Color.TRANSPARENT);

        spliter_line1.setVisibility(View.VISIBLE);
        spliter_line3.setVisibility(View.INVISIBLE);
    }

    private void setViewPagerPostion(int u_body) {
        RelativeLayout loadView = (RelativeLayout)findViewById(R.id.load_view);
        // With either view missing nothing changes, so calls before init has set m_BodyView have
        // no effect.
        if ( (loadView != null) && (m_BodyView != null) ) {
            if ( u_body == U_BODY ) {
                loadView.setVisibility(View.GONE);
                m_BodyView.setVisibility(View.VISIBLE);
            }
            else if ( U_LOAD == u_body ) {
                loadView.setVisibility(View.VISIBLE);
                m_BodyView.setVisibility(View.GONE);
            }
        }
    }

    /**************************************************************************
     * <p>函数名称: onLoginOutClassList </p>
     * <p>功能说明: 开始登出 <p>
     **************************************************************************/
    private void onLoginOutClassList() {
        // The loading page replaces the lists at once and the logout work below runs right away;
        // only the move to the login screen waits 1000 ms.
        setViewPagerPostion(U_LOAD);	//显示加载界面
        m_LoginAnim.startAnim();		//开启动画

        //当退出动画结束
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(ClassListActivityHD.this, LoginActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a login screen already in the task and drops
                // the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);
                finish();
            }
        }, 1000);

        //停止自动登录
        SharedPreferences.Editor sharedata = this.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).edit();
        // AutoLogin is written false and committed synchronously before the manager's stored info
        // is cleaned and its login request stopped.
        sharedata.putBoolean("AutoLogin", false);
        sharedata.commit();

        //退出登录
        VPWebLoginMgr.getInstance().cleanINIFileInfos();
        VPWebLoginMgr.getInstance().stopLoginRequest();
    }


    /**
     * Reloads both lists; the null checks make it harmless before init has built the controllers.
     */
    public void refreshListActivity() {

        if ( m_classListViewController != null ) {
            m_classListViewController.refreshListActivity();
        }

        if ( m_replayListViewController != null ) {
            m_replayListViewController.refreshListActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sensor landscape is requested on each resume, but only when a different orientation is
        // set.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        VPLog.log(" Start");

        // Only the class-list controller gets resume, pause, new-intent and destroy calls; the
        // replay controller receives only refresh, data and error updates.
        if ( m_classListViewController != null ) {
            m_classListViewController.onResume();
        }

        //load intent
        loadIntent(this.getIntent());

        //set delegate to receive data
        VPWebLoginMgr.getInstance().setReceiver(this);
        // After 500 ms a pending exit reason from the app singleton is shown once and then
        // cleared, so a later resume does not show it again; an empty string means nothing to
        // show.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!iMeetingApp.getInstance().m_strLastExitReason.isEmpty()) {
                    String strReason = iMeetingApp.getInstance().m_strLastExitReason;
                    iMeetingApp.getInstance().m_strLastExitReason = "";
                    iMeetingApp.getInstance().dialogBox(strReason);
                }
            }
        }, 500);

        //login action from other activity
        if (iMeetingApp.getInstance().m_bReturnToLoginView) {
            // The flag is cleared before finishing so that only this one resume acts on it.
            iMeetingApp.getInstance().m_bReturnToLoginView = false;
            finish();
        }
        VPLog.log(" Done");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // m_nGoToAction is reset only when the screen is really closing, not when it is merely
        // covered.
        if ( isFinishing() ) {
            VPWebLoginMgr.getInstance().m_nGoToAction = 0;
        }

        if ( m_classListViewController != null ) {
            m_classListViewController.onPause();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyEventValue = event.getKeyCode();
        // Any D-pad key switches the app into TV mode before normal dispatch; the event is still
        // passed on to the base class.
        if ((keyEventValue == KeyEvent.KEYCODE_DPAD_CENTER)
                || (keyEventValue == KeyEvent.KEYCODE_DPAD_UP)
                || (keyEventValue == KeyEvent.KEYCODE_DPAD_DOWN)
                || (keyEventValue == KeyEvent.KEYCODE_DPAD_LEFT)
                || (keyEventValue == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            VPUtils.forceSetToTVDevice();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back sends the user to the home screen instead of finishing, so this screen stays in
            // the task; returning false without calling super skips the base class's own handling
            // of this key-down.
            case KeyEvent.KEYCODE_BACK:
                // 定义一个Intent 切换到Home 界面 实现退出应用的效果。
                Intent intentHome = new Intent(Intent.ACTION_MAIN);
                intentHome.addCategory(Intent.CATEGORY_HOME);
                intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    startActivity(intentHome);
                } catch (RuntimeException exception) {
                    // A failed home launch is only logged.
                    VPLog.logW("ForceExit() RuntimeException %s", exception.toString());
                }
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // The class controller hears of the new intent before its MeetingID and WebUserID extras
        // are read.
        if ( m_classListViewController != null ) {
            m_classListViewController.onNewIntent();
        }

        //load intent
        loadIntent(intent);

        super.onNewIntent(intent);
    }

    /****************************************************************************
     * 加载启动参数
     ***************************************************************************/
    private void loadIntent(Intent intent) {
        // A MeetingID of 0 means none; a used ID is set back to 0 in the intent, so the loadIntent
        // calls from onCreate and onResume do not join twice. Example: launched with MeetingID=42,
        // onCreate joins 42 and resets it, and the next onResume reads 0 and skips.
        int meetingID = intent.getIntExtra("MeetingID", 0);
        if ( meetingID != 0 ) {
            VPLog.logI("MeetingID=%d.", meetingID);
            intent.putExtra("MeetingID", 0);	//清理掉，防止重复使用

            // When joinMeeting fails, a third-party launch is only marked invalid on the manager;
            // any other launch shows the tip to the user.
            if ( (meetingID != 0) && !m_classListViewController.joinMeeting(meetingID) ) {
                if ( VPWebLoginMgr.getInstance().m_b3rdAppCall ) {
                    VPWebLoginMgr.getInstance().m_bInvalid3rdAppCall = true;
                } else {
                    iMeetingApp.getInstance().showAppTips("课堂启动参数错误或该课堂不存在");
                }
            }
        }

        // A WebUserID of 0 leaves the manager's stored ID unchanged.
        long webUserID = intent.getLongExtra("WebUserID", 0);
        if (webUserID != 0) {
            VPLog.logI("webUserID=%d.", webUserID);
            //save webUserID
            VPWebLoginMgr.getInstance().m_WebUserID = webUserID;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


        if ( m_classListViewController != null ) {
            m_classListViewController.onDestroy();
        }

        iMeetingApp app = iMeetingApp.getInstance();
        // Cleared only if it still refers to this instance, since a newer list screen may already
        // have replaced it.
        if ( app.m_pClassListActivity == this ) {
            app.m_pClassListActivity = null;
        }
    }

    /**
     * May be called off the main thread, because the controller updates are posted to the UI
     * thread.
     */
    public void notifyDataSetChangedPost() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( m_classListViewController != null ) {
                    m_classListViewController.onNotifyDataSetChanged();
                }

                if ( m_replayListViewController != null ) {
                    m_replayListViewController.onNotifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Forwards the error to both lists directly on the caller's thread, unlike
     * notifyDataSetChangedPost.
     */
    public void showErrorView(final String errorInfo, NoClassTipView.TypeEnum nResult) {

        if ( m_classListViewController != null ) {
            m_classListViewController.showErrorView(errorInfo, nResult);
        }

        if ( m_replayListViewController != null ) {
            m_replayListViewController.showErrorView(errorInfo, nResult);
        }
    }
}
