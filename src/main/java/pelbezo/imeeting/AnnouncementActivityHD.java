/*
 * Edits the meeting announcement in a landscape dialog and publishes it through the sync manager.
 * onCreate registers the activity on the app singleton, then fills the editor with the current
 * declare text and wires the close, save and text-change listeners. A text watcher passes each
 * edit through TfxStr and keeps a character counter current, while a layout listener resizes the
 * edit area as the soft keyboard shows or hides. Close, save and Back all leave through doExit,
 * which notifies the main activity before finishing; onDestroy releases the app's reference.
 */
package pelbezo.imeeting;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelbezo.common.BaseActivity;
import pelbezo.common.TfxStr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;

public class AnnouncementActivityHD extends BaseActivity implements View.OnLayoutChangeListener{
    private int m_lastClickCloseTick = 0;

    private boolean m_resetText=false;
    private RelativeLayout m_editlayout=null;
    private RelativeLayout m_announcement_panel=null;
    private View m_activityView=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.logI("Start");
        // Stored on the app singleton so other components can reach this dialog while it is open.
        iMeetingApp.getInstance().m_pAnnouncementActivityHD = this;
        setContentView(R.layout.announcement_hd);
        changeDialogStyle();
        initView();
        initListener();
        VPLog.logI("Done");
    }

    private void initView() {
        String sDeclareText = MeetingMgr.getInstance().getDeclareText();
        // With empty declare text the editor and counter keep their layout defaults.
        if (!sDeclareText.isEmpty()) {
            EditText edtDeclareText = (EditText) findViewById(R.id.announcement_edit);
            edtDeclareText.setText(sDeclareText);
            TextView txtCurText = (TextView) findViewById(R.id.curtext);
            txtCurText.setText(String.format("%d", sDeclareText.length()));
        }
        m_editlayout=(RelativeLayout)findViewById(R.id.editlayout);
        m_announcement_panel=(RelativeLayout)findViewById(R.id.announcement_panel);
        // blankview is the view whose size changes are watched in onLayoutChange; the listener is
        // attached in onResume, after this lookup has run.
        m_activityView=(View)findViewById(R.id.blankview);
    }

    private void initListener() {
        setListener(R.id.closetbtn);
        setListener(R.id.save_btn);

        final EditText announcement_edit = (EditText) findViewById(R.id.announcement_edit);
        announcement_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText below fires this callback again synchronously; the flag makes that
                // nested call only clear itself, so the replacement does not loop. When the
                // converted string equals the typed one nothing is rewritten and only the counter
                // is updated.
                if(!m_resetText){
                    String str= TfxStr.getStrInGBK(s.toString());
                    if(!s.toString().equals(str)) {
                        m_resetText=true;
                        announcement_edit.setText(str);
                        CharSequence text = announcement_edit.getText();
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            // Replacing the text would move the caret, so it is put back at the
                            // end to let typing continue.
                            Selection.setSelection(spanText, text.length());
                        }
                    }
                    // The counter shows the length of the converted string, not of the raw input;
                    // e.g. a converted string of 12 characters shows 12.
                    int nRealLen = str.length();
                    TextView txtCurText = (TextView) findViewById(R.id.curtext);
                    txtCurText.setText(String.format("%d", nRealLen));

                }else{
                    m_resetText=false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    private void setListener(final int nId) {
        View v = findViewById(nId);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.closetbtn) {
                    doExit();
                } else if (v.getId() == R.id.save_btn) {
                    // A second save within 1000 ticks of the last accepted one is ignored, so a
                    // double tap publishes once.
                    if (VPUtils.getTickCount() - m_lastClickCloseTick < 1000) return;
                    m_lastClickCloseTick = VPUtils.getTickCount();
                    EditText edtDeclareText = (EditText) findViewById(R.id.announcement_edit);
                    String sDeclareText = edtDeclareText.getText().toString().trim();
                    // Prefixes the trimmed text with the meeting and sender IDs; e.g. timesID 12,
                    // web user 345 and text hello give "12#345&hello".
                    String sDeclareTextWithPerson = String.format("%d", MeetingMgr.timesID()) + "#" + String.format("%d", MeetingMgr.myWebUserID()) + "&" + sDeclareText;

                    // Published as the DeclareText window status; the main tab controller then
                    // switches to the notice view before the dialog closes.
                    SyncMgr.getInstance().setWindowStatusEx("DeclareText", 0, sDeclareTextWithPerson);

                    iMeetingApp.getInstance().getIMainActivity().getMTabViewController().showNoticeView();

                    doExit();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces sensor landscape on each resume; the check avoids re-requesting when it is
        // already set.
        if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if(m_activityView!=null)m_activityView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A shrinking bottom edge is taken as the keyboard opening and a growing one as it
        // closing; zero values from a first layout pass are skipped. The resize is posted so it
        // runs after the current layout pass rather than inside it.
        if((oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > 0)){
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //键盘弹起后,缩小编辑区高度
                    RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) m_editlayout.getLayoutParams();
                    // 170 dp is the edit area height while the keyboard is up; the other branch
                    // restores 275 dp.
                    rl_params.height = (int)VPUtils.dip2px(170);
                    m_editlayout.setLayoutParams(rl_params);
                }
            });

        }else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom > 0)){
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //键盘退出后,恢复编辑区高度
                    RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) m_editlayout.getLayoutParams();
                    rl_params.height = (int)VPUtils.dip2px(275);
                    m_editlayout.setLayoutParams(rl_params);
                }
            });

        }
    }

    private void doExit() {
        VPLog.logI("Start");
        MainActivityTeacherHD pMainActivity = (MainActivityTeacherHD)iMeetingApp.getInstance().m_pMainActivity;
        // Without a registered main activity the dialog stays open; otherwise the main activity is
        // told first, then the close animation pair is applied after finish.
        if (pMainActivity == null) return;
        pMainActivity.fromDetailedBack();
        finish();
        overridePendingTransition(m_activityCloseEnterAnimation, m_activityCloseExitAnimation);
        VPLog.logI("Done");
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still refers to this instance, so a newer dialog that has already
        // registered keeps its reference.
        if (iMeetingApp.getInstance().m_pAnnouncementActivityHD == this) iMeetingApp.getInstance().m_pAnnouncementActivityHD = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes through doExit and the key event is still passed to the base
                // handler.
                doExit();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
