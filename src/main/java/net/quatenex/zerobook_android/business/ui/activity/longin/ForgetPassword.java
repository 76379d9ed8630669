/*
 * Runs the forgot-password screen, where a phone number and a 6-digit SMS code are checked before
 * the reset-password page opens. The phone watcher shows the clear icon and turns the get-code
 * button on or off, and both watchers call checkLogin to gate the confirm button. A click on
 * get-code disables the button and posts a signed request. A 200 reply starts a 60-second
 * countdown, and any failure re-enables the button at once. While the countdown runs, its text is
 * the marker that keeps the watcher from re-enabling the button. Confirm posts the phone and code,
 * and on "200" passes both to the reset page.
 */
package net.quatenex.zerobook_android.business.ui.activity.longin;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.application.ZerobookApplication;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.model.HttpUrlModel;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.MD5Util;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.wrap.PhoneWatcher;
import net.quatenex.zerobook_android.wrap.TextWatcherWrap;

import org.json.JSONObject;

public class ForgetPassword extends BaseActivity implements View.OnClickListener {

    NativeHeaderView mHeaderView;
    TextView mLoginTitle;
    EditText mPhone;
    ImageView mPhoneClear;
    EditText mSmsCode;
    TextView mGetSmsCode;
    TextView mConfirm;


    @Override
    protected void initView() {


        mHeaderView = findViewById(R.id.forget_password_headerView);
        mLoginTitle = findViewById(R.id.login_title);
        mPhone = findViewById(R.id.m_phone);
        mPhoneClear = findViewById(R.id.m_phone_clear);
        mSmsCode = findViewById(R.id.m_sms_code);
        mGetSmsCode = findViewById(R.id.m_get_sms_code);
        mConfirm = findViewById(R.id.m_confirm);

        mPhoneClear.setOnClickListener(this);
        mGetSmsCode.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        mLoginTitle.setText("忘记密码");
        mHeaderView.createBack();

        // The override replaces afterTextChanged and does not call super, so all visibility and
        // button logic for the phone field lives here.
        mPhone.addTextChangedListener(new PhoneWatcher( mPhone ) {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    mPhoneClear.setVisibility(View.VISIBLE);
                } else {
                    mPhoneClear.setVisibility(View.GONE);
                }

                // A formatted number such as "123 4567 8901" is 13 characters raw and 11 once
                // spaces are removed, so it matches this branch. The 13-character raw check below
                // is reached only when the stripped length is not 11.
                if (editable.toString().replaceAll(" ", "").length() == 11) {
                    boolean enabled = mGetSmsCode.isEnabled();
                    String text = mGetSmsCode.getText().toString().trim();
                    // Text containing the countdown suffix means the 60-second timer is running.
                    // The button then stays disabled even when the number becomes valid, until
                    // onFinish replaces the text.
                    if (!enabled && !text.contains("s后重新获取")) {
                        mGetSmsCode.setTextColor(0xFFFC4A5B);
                        mGetSmsCode.setEnabled(true);
                    }
                } else {
                    if (editable.toString().length() == 13) {
                        boolean enabled = mGetSmsCode.isEnabled();
                        String text = mGetSmsCode.getText().toString().trim();
                        if (!enabled && !text.contains("s后重新获取")) {
                            mGetSmsCode.setTextColor(0xFFFC4A5B);
                            mGetSmsCode.setEnabled(true);
                        }
                    }else {
                        boolean enabled = mGetSmsCode.isEnabled();
                        String text = mGetSmsCode.getText().toString().trim();
                        // The button is disabled only outside a countdown; during one it is
                        // already disabled by the click handler.
                        if (enabled && !text.contains("s后重新获取")) {
                            mGetSmsCode.setTextColor(0xFFDEDEDE);
                            mGetSmsCode.setEnabled(false);
                        }
                    }
                }
                // This runs after the button update on every edit, so the confirm button follows
                // the phone length too.
                checkLogin();
            }
        });

        mSmsCode.addTextChangedListener(new TextWatcherWrap() {
            @Override
            public void afterTextChanged(Editable editable) {
                checkLogin();
            }
        });

        // The timer runs 60000 ms with a tick every 1000 ms. It is only built here and is started
        // solely by a 200 reply in getVerifyCode.
        countDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59700 ms left shows as "59s后重新获取".
                mGetSmsCode.setText(millisUntilFinished / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                mGetSmsCode.setText("重新获取");
                String phone = mPhone.getText().toString().trim();
                // The button is re-enabled here only when the trimmed phone is exactly 13
                // characters (the spaced form). Otherwise it stays disabled, but since the text no
                // longer holds the countdown suffix, the next valid edit lets the watcher enable
                // it.
                if (!TextUtils.isEmpty(phone)) {
                    int length = phone.length();
                    if (length == 13) {
                        mGetSmsCode.setTextColor(0xFFFC4A5B);
                        mGetSmsCode.setEnabled(true);
                    }
                }
            }
        };
    }

    /**
     * Confirm is enabled only when the phone is 13 characters and the code is 6. Inner spaces
     * count, so 11 digits split by two spaces pass, while 11 unspaced digits do not.
     */
    private void checkLogin() {
        String phone = mPhone.getText().toString().trim();
        String password = mSmsCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            mConfirm.setEnabled(false);
        } else {
            if (phone.length() == 13 && password.length() == 6) {
                mConfirm.setEnabled(true);
            } else {
                mConfirm.setEnabled(false);
            }
        }
    }

    private CountDownTimer countDown;

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_forget_password;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDown is assigned in initView. Cancelling stops pending ticks from writing to the
        // view after the activity is gone.
        countDown.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.m_get_sms_code:
                //获取验证码
                mGetSmsCode.setTextColor(0xFFDEDEDE);
                // Disabling before the request blocks a second send while one is in flight. Both
                // failure paths in the callback turn the button back on.
                mGetSmsCode.setEnabled(false);
                getVerifyCode();
                break;
            case R.id.m_phone_clear:
                mPhone.setText("");
                break;
            case R.id.m_confirm:
                //确认
                confirm();
                break;
        }
    }

    private void getVerifyCode() {
        String codeType = "2";
        String mainPhone = mPhone.getText().toString().trim();
        // Spaces are stripped so the server gets digits only and the signature hashes exactly the
        // value that is sent.
        mainPhone = mainPhone.replaceAll(" ", "");
        String TimeStamp = String.valueOf(System.currentTimeMillis());
        // The MD5 input is phone, then timestamp, then the constant string, in that order. The
        // same phone and timestamp are sent as separate fields.
        String SignStr = MD5Util.getMD5Str(mainPhone + TimeStamp + "SIGN_KEY_PLACEHOLDER");
        Map<String, String> params = new HashMap<>();
        params.put("codeType", codeType);
        params.put("mainPhone", mainPhone);
        params.put("signStr", SignStr);
        params.put("timeStamp", TimeStamp);
        HttpUrlModel.post(ZerobookUtil.getDomain() + "/sendPhoneVerifyCodeApp.htm", params, new ResponseCallback<JSONObject>() {

            @Override
            public void onFailure(String message, boolean isLoginErr) {
                mGetSmsCode.setTextColor(0xFFFC4A5B);
                mGetSmsCode.setEnabled(true);
                show("获取验证码失败");
            }

            @Override
            public void onSuccess(JSONObject result) {
                // optInt yields 0 when "code" is missing, so a reply without it takes the failure
                // branch.
                int code = result.optInt("code");
                if (code != 200) {
                    String msg = result.optString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        show("获取验证码失败");
                    } else {
                        show(msg);
                    }
                    mGetSmsCode.setTextColor(0xFFFC4A5B);
                    mGetSmsCode.setEnabled(true);
                } else {
                    // Only a 200 reply starts the countdown, and the button stays disabled from
                    // the click until onFinish.
                    countDown.start();
                }
            }
        });
    }

    private void confirm() {
        // Both callbacks call hideLoading first, so the spinner is cleared on every outcome.
        showLoading();
        String mainPhone = mPhone.getText().toString().trim();
        mainPhone = mainPhone.replaceAll(" ", "");
        String phoVerifyCode = mSmsCode.getText().toString().trim();
        phoVerifyCode = phoVerifyCode.replaceAll(" ", "");

        Map<String, String> params = new HashMap<>();
        params.put("mainPhone", mainPhone);
        params.put("phoVerifyCode", phoVerifyCode);
        // The final copies let the anonymous callback capture the exact values that were posted.
        final String finalMainPhone = mainPhone;
        final String finalPhoVerifyCode = phoVerifyCode;
        HttpUrlModel.post(ZerobookUtil.getDomain() + "/validateVerifyCodeApp.htm", params, new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(String message, boolean isLoginErr) {
                hideLoading();
                show("验证失败");
            }

            @Override
            public void onSuccess(JSONObject result) {
                hideLoading();
                if (result == null) {
                    show("验证失败");
                    return;
                }
                // Here code is read as a string, so it must equal "200" exactly. A missing field
                // gives "" and is treated as failure.
                String code = result.optString("code");
                if (!code.equals("200")) {
                    String msg = result.optString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        show("验证失败");
                    } else {
                        show(msg);
                    }
                } else {
                    // The activity is registered under "ForgetPassword" before the reset page
                    // opens, so this screen stays open until that registration is used to close
                    // it.
                    ZerobookApplication.addDestoryActivity(ForgetPassword.this, "ForgetPassword");
                    PageUtil.resetPassword(ForgetPassword.this, finalMainPhone, finalPhoVerifyCode);
                }
            }
        });
    }
}
