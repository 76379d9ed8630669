/*
 * Landscape variant of the vote text editor. onCreate does the same controller setup from the
 * AnswerText and position extras, then keeps references to the edit area and a blank view.
 * onResume locks sensor landscape, registers this activity as a layout-change listener on the
 * blank view and schedules the soft keyboard. onLayoutChange then resizes the edit area as the
 * blank view's bottom edge moves.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class VoteEditActivityHD extends BaseActivity implements View.OnLayoutChangeListener {

    private VoteEditController m_VoteEditController;
    private RelativeLayout m_VoteEditView = null;
    private View m_activityView = null;
    private RelativeLayout m_votePanel = null;
    private RelativeLayout m_editlayout = null;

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
    protected void onResume() {
        super.onResume();
        VPLog.logI(" Resume");

        // Every resume forces sensor landscape again, so the editor stays landscape whatever
        // orientation was requested before.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // m_activityView is assigned at the end of onCreate, so this check only guards against
        // that lookup returning null. The listener is added on each resume.
        if(m_activityView!=null)
        {
            m_activityView.addOnLayoutChangeListener(this);
        }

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.logI(" Start");

        iMeetingApp.getInstance().m_pVoteEditActivity = this;
        setContentView(R.layout.classvote_textedit_hd);

        changeDialogStyle();

        m_VoteEditView = (RelativeLayout) findViewById(R.id.vote_text_info);

        m_VoteEditController = new VoteEditController(this);
        m_VoteEditController.initOnCreate(m_VoteEditView);

        m_VoteEditView.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        String text = intent.getStringExtra("AnswerText");
        int position = intent.getIntExtra("position", 0);
        setAnswerText(text);
        m_VoteEditController.setVoteIndex(position);

        Handler h = new Handler();
        // The keyboard is requested once right after creation, and again 500 ms after each
        // onResume.
        h.post(new Runnable() {
            @Override
            public void run() {
                m_VoteEditController.showSoftInput();
            }
        });

        m_editlayout = (RelativeLayout) findViewById(R.id.editlayout);
        m_votePanel = (RelativeLayout)findViewById(R.id.vote_text_info_panel);
        // Looked up after the controller setup; onResume uses it to register for layout changes.
        m_activityView = (View) findViewById(R.id.blankview);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            m_VoteEditController.doExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only changes where both the old and new bottom edges are non-zero count. The first layout
     * pass (old bottom 0) changes nothing, and neither do passes with equal bottoms. Example: a
     * bottom moving from 1080 to 600 gives 480 > 0 and sets 170 dp; moving back to 1080 sets 275
     * dp.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Shrink the edit area when the soft keyboard shows, restore it when it hides
        if (oldBottom != 0 && bottom!= 0 && (oldBottom - bottom) > 0){
            // The height change is posted to a handler, so it runs after this layout callback
            // returns instead of inside the current layout pass.
            final Handler h1 = new Handler();

            h1.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_editlayout.getLayoutParams();
                    // 170 and 275 dp are the only two heights this activity ever sets on the edit
                    // area.
                    params.height = (int) VPUtils.dip2px(170);
                    m_editlayout.setLayoutParams(params);
                }
            });

        } else if (oldBottom != 0 && bottom!= 0 && (bottom - oldBottom) > 0){
            final Handler h2 = new Handler();

            h2.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_editlayout.getLayoutParams();
                    params.height = (int) VPUtils.dip2px(275);
                    m_editlayout.setLayoutParams(params);
                }
            });
        }
    }
}
