/*
 * Hosts the vote text editor on the phone layout. onCreate registers the activity on the app
 * object and hands the layout root to a new VoteEditController. It then seeds the controller with
 * the AnswerText and position extras, with position defaulting to 0. The text accessors forward to
 * the controller and return an empty string before it exists.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class VoteEditActivity extends BaseActivity {

    private VoteEditController m_VoteEditController = null;

    public String getAnswerText() {
        if (m_VoteEditController != null) {
            return m_VoteEditController.getAnswerText();
        }
        return "";
    }

    public void setAnswerText(String text) {
        if (m_VoteEditController != null) {
            m_VoteEditController.setAnswerText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.logI(" Start");

        iMeetingApp.getInstance().m_pVoteEditActivity = this;
        setContentView(R.layout.classvote_textedit);

        LinearLayout VoteEditView = (LinearLayout) findViewById(R.id.layout);

        m_VoteEditController = new VoteEditController(this);
        m_VoteEditController.initOnCreate(VoteEditView);

        Intent intent = getIntent();
        String text = intent.getStringExtra("AnswerText");
        int position = intent.getIntExtra("position", 0);
        // Runs after the controller is created; before that, setAnswerText would drop the text.
        setAnswerText(text);
        m_VoteEditController.setVoteIndex(position);

    }

    @Override
    protected void onResume() {
        super.onResume();
        VPLog.logI(" Resume");
        // Shows the soft keyboard 500 ms after each resume rather than at once.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_VoteEditController.showSoftInput();
            }
        }, 500);
    }
    @Override
    protected void onPause() {
        super.onPause();
        VPLog.logI(" Pause");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // doExit runs before the default back handling, which still proceeds because the key
            // is not consumed here.
            m_VoteEditController.doExit();
        }
        return super.onKeyDown(keyCode, event);
    }

}
