/*
 * Screen for the teacher's quick-test panel: onCreate inflates the exam pager view into the
 * rounded panel and hands it, with a back-reference to this activity, to a
 * QExamTeacherViewController. onResume keeps the screen in sensor landscape, and the back key runs
 * doExit, which notifies the main teacher activity and closes this one with the close animations.
 */
package pelbezo.imeeting;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import pelbezo.common.BaseActivity;
import pelbezo.common.RoundLayout;
import pelbezo.common.VPLog;
import pelbezo.imeeting.viewcontroller.QExamTeacherViewController;

public class QExamActivityTheacherHD extends BaseActivity {

    private QExamTeacherViewController m_qexamTheacherViewController = new QExamTeacherViewController();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fast_test_teacher_hd);
        changeDialogStyle();
        VPLog.logI("Start");
        RoundLayout panel_container = (RoundLayout) findViewById(R.id.fast_test_panel);

        // The back-reference is set before initOnCreate so the controller can reach this activity
        // during setup.
        m_qexamTheacherViewController.m_pExzmActivityTheacher = this;
        LayoutInflater mInflater = this.getLayoutInflater();
        View v = mInflater.inflate(R.layout.exampagerview,panel_container, false);
        panel_container.addView(v);
        m_qexamTheacherViewController.initOnCreate(v);
        VPLog.logI("Done");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the orientation only when it differs, so an activity already in sensor
        // landscape is not asked again.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 处理返回事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After doExit the key is still passed on to super.onKeyDown.
            doExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void doExit(){
        VPLog.logI("Start");
        // Requires the main activity to be a MainActivityTeacherHD, or the cast fails.
        MainActivityTeacherHD activity_MainActivity = (MainActivityTeacherHD)iMeetingApp.getInstance().m_pMainActivity;
        // With no main activity, doExit returns without finishing, so this screen stays open.
        if (activity_MainActivity == null){
            return;
        }

        activity_MainActivity.fromDetailedBack();

        finish();
        // Runs right after finish() so the close animations apply to this transition.
        overridePendingTransition(m_activityCloseEnterAnimation,m_activityCloseExitAnimation);
        VPLog.logI("Done");
    }
}
