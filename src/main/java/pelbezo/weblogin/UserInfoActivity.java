/*
 * Hosts the user info screen. It registers itself on the iMeetingApp singleton, builds a logout
 * animation view, and hands the layout and that view to UserInfoController. logout sends the user
 * back to LoginActivity after a one-second delay, while immediately turning off auto login and
 * clearing the login manager's state.
 */
package pelbezo.weblogin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import pelbezo.common.BaseActivity;
import pelbezo.common.LoginAnimView;
import pelbezo.common.VPLog;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

@SuppressLint("NewApi")
public class UserInfoActivity extends BaseActivity
{
    private UserInfoController	m_UserInfoMgr;

    private LoginAnimView m_loginanim = null;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        VPLog.logI(" Start");

        iMeetingApp.getInstance().m_pUserInfoActivity = this;

        setContentView(R.layout.userinfo);

        m_loginanim = new LoginAnimView(this, R.id.load_view);
        m_loginanim.initFlater();
        m_loginanim.addViewtoContainer();
        m_loginanim.setText("正在退出登录...");

        LinearLayout ll = (LinearLayout)findViewById(R.id.user_info_layout);
        m_UserInfoMgr = new UserInfoController(this);
        m_UserInfoMgr.initOnCreate(ll, m_loginanim);
    }
    /**
     * The preference write and manager cleanup run right away. The posted Runnable opens
     * LoginActivity one second later, with CLEAR_TOP and SINGLE_TOP so an existing login activity
     * is brought forward and the screens above it are closed, and then finishes this activity.
     */
    public void logout(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);
                finish();
            }

        }, 1000);
        SharedPreferences userinfo = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userinfo.edit();
        editor.putBoolean("AutoLogin", false);
        editor.commit();
        VPWebLoginMgr.getInstance().cleanINIFileInfos();
        VPWebLoginMgr.getInstance().stopLoginRequest();
    }
    protected void onResume()
    {
        super.onResume();
        VPLog.logI(" Resume");

    }

    protected void onPause()
    {
        super.onPause();
        VPLog.logI(" Pause");
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back lets the controller run doExit first, and the default back handling still applies
        // because super is called in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            m_UserInfoMgr.doExit();
        }
        return super.onKeyDown(keyCode, event);
    }
}
