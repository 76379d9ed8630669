/*
 * Tablet version of the course file list, shown in dialog style with its own close button instead
 * of an action bar. onCreate registers it with the app singleton, inflates the list into its
 * container for a ReplayFileListViewController, reads CourseID to start a web request, refreshes,
 * and becomes the login manager's receiver. The close button and the back key both leave through
 * doExit, which finishes with the close animations.
 */
package pelbezo.weblogin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import pelbezo.common.BaseActivity;
import pelbezo.common.NoClassTipView;
import pelbezo.common.VPLog;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class ReplayFileListActivityHD extends BaseActivity {

    private View m_ReplayFileListView = null;
    private ReplayFileListViewController m_replayFileListViewController = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.logI(" Start");
        iMeetingApp app = iMeetingApp.getInstance();
        app.m_pReplayFileListActivity = this;

        this.setContentView(R.layout.replayfile_list_hd);
        this.changeDialogStyle();

        init();

        loadIntent(this.getIntent());

        refreshListActivity();

        //set delegate to receive data
        VPWebLoginMgr.getInstance().setReceiver(this);
    }

    private void init() {

        ViewGroup container = (ViewGroup) findViewById(R.id.replay_filelist_container);
        // With attachToRoot true, inflate returns the container itself, so the controller receives
        // replay_filelist_container.
        m_ReplayFileListView = getLayoutInflater().inflate(R.layout.replayfilelistview, container, true);

        m_replayFileListViewController = new ReplayFileListViewController();
        m_replayFileListViewController.initOnCreate(m_ReplayFileListView, this);

        ImageView closetBtn = (ImageView)findViewById(R.id.filelist_closetbtn);
        closetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExit();
            }
        });
    }

    private void doExit() {
        finish();
        // The close transition is set right after finish(), using the animation fields inherited
        // from BaseActivity.
        this.overridePendingTransition(m_activityCloseEnterAnimation, m_activityCloseExitAnimation);
    }


    /****************************************************************************
     * 加载启动参数
     ***************************************************************************/
    private void loadIntent(Intent intent) {
        String courseID = intent.getStringExtra("CourseID");
        // A null or empty CourseID loads nothing; a used ID is replaced with an empty string so
        // the same intent does not trigger a second request.
        if ( ( courseID != null ) && !courseID.isEmpty() ) {
            VPLog.logI("CourseID=%s.", courseID);
            intent.putExtra("CourseID", "");	//清理掉，防止重复使用

            if ( !courseID.isEmpty() ) {
                m_replayFileListViewController.setCourseID(courseID);

                m_replayFileListViewController.requestDataFromWeb(1);
            }
        }
    }

    public void refreshListActivity() {

        if ( m_replayFileListViewController != null ) {
            m_replayFileListViewController.refreshListActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs doExit and then still passes the key to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                doExit();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The app pointer is dropped before super.onDestroy, and only when it still refers to this
        // instance.
        iMeetingApp app = iMeetingApp.getInstance();
        if ( app.m_pReplayFileListActivity == this ) {
            app.m_pReplayFileListActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only orientation is handled on resume: unlike the phone version, the controller is not
        // resumed and the receiver is set only in onCreate.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public void showErrorView(final String errorInfo, NoClassTipView.TypeEnum nResult) {

        if ( m_replayFileListViewController != null ) {
            m_replayFileListViewController.showErrorView(errorInfo, nResult);
        }
    }

}
