/*
 * Phone screen listing the recorded files of one course, with a custom action bar on top. onCreate
 * registers it with the app singleton, inflates the file list into its container, hands it to a
 * ReplayFileListViewController, reads the CourseID extra to start loading from the web and makes
 * itself the login manager's receiver. Resume, pause, new-intent and destroy are forwarded to the
 * controller, and each resume runs the same exit-reason and return-to-login checks as the class
 * list.
 */
package pelbezo.weblogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import pelbezo.common.BaseActivity;
import pelbezo.common.NoClassTipView;
import pelbezo.common.VPLog;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.CustomActionbar;

public class ReplayFileListActivity extends BaseActivity {

    private CustomActionbar m_actionbar = null;

    private View m_ReplayFileListView = null;
    private ReplayFileListViewController m_replayFileListViewController = null;

    @Override
    protected void finalize() {
        VPLog.logI("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.logI("Start");
        iMeetingApp app = iMeetingApp.getInstance();
        app.m_pReplayFileListActivity = this;

        this.setContentView(R.layout.replayfile_list);

        //add customer action bar
        init();

        loadIntent(this.getIntent());

        refreshListActivity();

        //set delegate to receive data
        VPWebLoginMgr.getInstance().setReceiver(this);
    }


    //初始学习页面所有控件
    private void init() {

        // The action bar is given ClassListActivity as its target and UserInfoActivity for its
        // user control; the numeric arguments are passed as they stand.
        m_actionbar = new CustomActionbar(this, ClassListActivity.class, R.id.actionBarContainer, 3, "课程学习");
        m_actionbar.setActionbar(1);

        //set user control
        m_actionbar.setCtrlListener(UserInfoActivity.class);

        ViewGroup container = (ViewGroup) findViewById(R.id.replay_filelist_container);
        // With attachToRoot true, inflate returns the container itself, so the controller receives
        // replay_filelist_container with the list layout inside it.
        m_ReplayFileListView = getLayoutInflater().inflate(R.layout.replayfilelistview, container, true);

        m_replayFileListViewController = new ReplayFileListViewController();
        m_replayFileListViewController.initOnCreate(m_ReplayFileListView, this);
    }

    public void refreshListActivity() {

        if ( m_replayFileListViewController != null ) {
            m_replayFileListViewController.refreshListActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VPLog.logI(" Start");

        if ( m_replayFileListViewController != null ) {
            m_replayFileListViewController.onResume();
        }

        //load intent
        loadIntent(this.getIntent());

        //set delegate to receive data
        VPWebLoginMgr.getInstance().setReceiver(this);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // A pending exit reason is shown once, 500 ms after resume, and then cleared.
                if (!iMeetingApp.getInstance().m_strLastExitReason.isEmpty()) {
                    String strReason = iMeetingApp.getInstance().m_strLastExitReason;
                    iMeetingApp.getInstance().m_strLastExitReason = "";
                    iMeetingApp.getInstance().dialogBox(strReason);
                }
            }
        }, 500);
        //login action from other activity
        if (iMeetingApp.getInstance().m_bReturnToLoginView) {
            // The flag is reset before finishing so that only one resume acts on it.
            iMeetingApp.getInstance().m_bReturnToLoginView = false;
            finish();
        }
        VPLog.logI(" Done");

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (isFinishing()) {
            // m_nGoToAction is reset only when the screen is really closing.
            VPWebLoginMgr.getInstance().m_nGoToAction = 0;
        }

        if ( m_replayFileListViewController != null ) {
            m_replayFileListViewController.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Relies on init in onCreate having created the controller, as there is no null check
        // here.
        m_replayFileListViewController.onNewIntent();

        //load intent
        loadIntent(intent);

        super.onNewIntent(intent);
    }

    /****************************************************************************
     * 加载启动参数
     ***************************************************************************/
    private void loadIntent(Intent intent) {
        // A null or empty CourseID means nothing to load; a used ID is overwritten with an empty
        // string so the loadIntent in onResume does not request the same course again right after
        // onCreate.
        String courseID = intent.getStringExtra("CourseID");
        if ( ( courseID != null ) && !courseID.isEmpty() ) {
            VPLog.logI("CourseID=%s.", courseID);
            intent.putExtra("CourseID", "");	//清理掉，防止重复使用

            if ( !courseID.isEmpty() ) {
                // The course ID is set before requestDataFromWeb so the request uses it.
                m_replayFileListViewController.setCourseID(courseID);

                m_replayFileListViewController.requestDataFromWeb(1);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        iMeetingApp app = iMeetingApp.getInstance();
        // Cleared only if it still refers to this instance, since a newer file list screen may
        // have replaced it.
        if (app.m_pReplayFileListActivity == this) {
            app.m_pReplayFileListActivity = null;
        }

        if ( m_replayFileListViewController != null ) {
            m_replayFileListViewController.onDestroy();
        }
    }


    public void notifyDataSetChangedPost() {
        // Controller updates are posted to the UI thread, so callers on other threads can use
        // this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( m_replayFileListViewController != null ) {
                    m_replayFileListViewController.onNotifyDataSetChanged();
                }
            }
        });
    }

    public void showErrorView(final String errorInfo, NoClassTipView.TypeEnum nResult) {

        if ( m_replayFileListViewController != null ) {
            m_replayFileListViewController.showErrorView(errorInfo, nResult);
        }
    }
}
