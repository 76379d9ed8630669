/*
 * Collects feedback text and a contact from the user and sends both to the server. initView wires
 * the header's submit button to feedback and attaches a watcher that shows the typed length out of
 * 300. feedback rejects empty input with a toast, then runs the request on an IO thread and
 * handles the reply on the main thread, closing the screen only when the reply's code is "200".
 */
package net.quatenex.zerobook_android.business.ui.activity.personal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    /**
     * These views are looked up by id in initView, so they are null until it runs.
     */
    private EditText mFeedback;
    private TextView mFeedbackContact;
    private TextView mFeedbackRemid;
    private NativeHeaderView mHeaderView;


    @Override
    protected int getLayoutId() {
        return R.layout.zb_activity_feedback;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }


    @Override
    protected void initView() {
        super.initView();
        mHeaderView = findViewById(R.id.headerView);
        mHeaderView.createTitle("意见反馈");
        mHeaderView.createBack();
        mHeaderView.createBottomUnderline();
        // The submit button also gets the fixed id zb_header_right_btn, so it can be found by that
        // id.
        mHeaderView.createRightTextBtn("提交", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                feedback();
            }
        }).setId(R.id.zb_header_right_btn);
        mFeedback = findViewById(R.id.m_feedback_text);
        mFeedbackRemid = findViewById(R.id.m_feedback_remind);
        mFeedbackContact = findViewById(R.id.m_feedback_contact);
        mFeedback.addTextChangedListener(mTextWatcher);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts every character, including spaces that feedback later trims; for example,
            // typing "ab " shows "3/300". The length is only displayed here, not capped.
            mFeedbackRemid.setText(s.length() + "/300");
        }
    };

    private void feedback() {
        // Both inputs are trimmed, so text made only of spaces counts as empty.
        String content = mFeedback.getText().toString().trim();
        String contact = mFeedbackContact.getText().toString().trim();
        if (content == null || content.length() == 0) {
            Toast.makeText(this,"意见不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        // Content is checked first, so when both fields are empty only the content message shows.
        if (contact == null || contact.length() == 0) {
            Toast.makeText(this,"联系方式不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        // subscribeOn moves the call to an IO thread, and observeOn brings the results back to the
        // main thread, where the toasts and finish must run.
        HttpUtil.getInstance().getApiService()
                .feedback(content,contact)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject o) {
                        try {
                            // getString turns a numeric code such as 200 into "200", so both
                            // number and string codes match. A missing code throws JSONException,
                            // which falls through to the failure toast.
                            if (o.getString("code").equals("200")) {
                                Toast.makeText(FeedbackActivity.this,"意见提交成功",Toast.LENGTH_SHORT).show();
                                // The screen closes only on success, so after a failure the typed
                                // text stays and the user can submit again.
                                FeedbackActivity.this.finish();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(FeedbackActivity.this,"意见提交失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing errors get the same generic failure message as a
                        // non-200 reply.
                        Toast.makeText(FeedbackActivity.this,"意见提交失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }
}
