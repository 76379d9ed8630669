/*
 * Runs one screen that sets a password in one of two modes, picked by the boolean intent extra
 * "reset_password": reset mode or registration mode. The same text watcher on both password fields
 * keeps the confirm button enabled only while each field holds at least six characters. A confirm
 * tap goes through checkParameter, which validates the phone and code taken from the intent
 * together with both fields, then disables the button and calls resetPassword or goRegister. Every
 * response path in those two calls hides the loading indicator and enables the button again.
 */
package net.quatenex.zerobook_android.business.ui.activity.longin;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.application.ZerobookApplication;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.model.HttpUrlModel;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.utils.LoginHelper;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.Base64Util;
import net.quatenex.zerobook_android.util.InputCheck;
import net.quatenex.zerobook_android.util.MD5Util;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.wrap.TextWatcherWrap;

import org.json.JSONObject;

/**
 * 设置密码页面
 */
public class SetPassword extends BaseActivity implements View.OnClickListener {

    NativeHeaderView mHeaderView;
    TextView mLoginTitle;
    EditText mSetPassword;
    CheckBox mPasswordShow;
    EditText mConfirmPassword;
    CheckBox mConfirmPasswordShow;
    TextView mConfirm;
    private boolean resetPassword;//false：注册，true：重置密码

    /**
     * These agreement views are used only in registration mode; initView hides their row in reset
     * mode, and no click listener is attached to them there.
     */
    private LinearLayout mAgreementLL;
    private FrameLayout mAgreementFL;
    private CheckBox mAgreementCB;
    private TextView mAgreementTV;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_set_password;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        mHeaderView = findViewById(R.id.set_password_headerView);
        mLoginTitle = findViewById(R.id.login_title);
        mSetPassword = findViewById(R.id.m_set_password);
        mPasswordShow = findViewById(R.id.m_password_show);
        mConfirmPassword = findViewById(R.id.m_confirm_password);
        mConfirmPasswordShow = findViewById(R.id.m_confirm_password_show);
        mConfirm = findViewById(R.id.m_confirm);

        mAgreementLL = findViewById(R.id.user_agreement_ll);
        mAgreementFL = findViewById(R.id.user_agreement_FL);
        mAgreementCB = findViewById(R.id.user_agreement_cb);
        mAgreementTV = findViewById(R.id.read_user_agreement);

        // When the extra is absent the default is false, so the screen opens in registration mode.
        resetPassword = getIntent().getBooleanExtra("reset_password", false);

        if (resetPassword) {
            mAgreementLL.setVisibility(View.GONE);
            mLoginTitle.setText("设置新密码");
            mConfirm.setText("确定");
        } else {
            mAgreementLL.setVisibility(View.VISIBLE);
            mLoginTitle.setText("设置登录密码");
            mConfirm.setText("注册并登录");

            mAgreementFL.setOnClickListener(this);

            // The spans below rely on fixed character offsets into this literal, so editing the
            // text means moving those offsets too.
            SpannableString spannableString = new SpannableString("我已阅读并同意《用户协议》和《隐私政策》");
            ClickSpan clickSpan = new ClickSpan();
            // Offsets 7 to 13 cover the six characters 《用户协议》 at indexes 7 through 12, because the
            // end offset is exclusive.
            spannableString.setSpan(clickSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TwoClickSpan twoClickSpan = new TwoClickSpan();
            // Offsets 14 to 20 cover 《隐私政策》 at indexes 14 through 19, so the 和 at index 13 stays
            // plain text.
            spannableString.setSpan(twoClickSpan, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mAgreementTV.setText(spannableString);
            // ClickableSpan only gets taps when the TextView uses LinkMovementMethod, and the
            // transparent highlight stops a coloured box from showing on press.
            mAgreementTV.setMovementMethod(LinkMovementMethod.getInstance());
            mAgreementTV.setHighlightColor(Color.TRANSPARENT);
        }


        mHeaderView.createBack();
        mConfirm.setOnClickListener(this);
        LoginHelper.setInputType(mSetPassword, mPasswordShow);
        LoginHelper.setInputType(mConfirmPassword, mConfirmPasswordShow);

        // Both fields share one watcher, so an edit in either one makes check() look at both
        // values again.
        mSetPassword.addTextChangedListener(textWatcherWrap);
        mConfirmPassword.addTextChangedListener(textWatcherWrap);
    }

    /**
     * This initializer runs when the activity is constructed, so the watcher already exists when
     * initView attaches it.
     */
    TextWatcherWrap textWatcherWrap = new TextWatcherWrap() {
        @Override
        public void afterTextChanged(Editable s) {
            check();
        }
    };

    /**
     * The button is enabled only when both raw lengths are at least 6. For example, "abc12" has
     * length 5 and keeps the button disabled. Spaces count here, but checkParameter trims before
     * it validates.
     */
    private void check() {
        String password = mSetPassword.getText().toString();
        String confirmPassword = mConfirmPassword.getText().toString();
        if (TextUtils.isEmpty(password)
                || TextUtils.isEmpty(confirmPassword)
                || password.length() < 6
                || confirmPassword.length() < 6
        ) {
            mConfirm.setEnabled(false);
        } else {
            mConfirm.setEnabled(true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.m_confirm:
                // Reset mode skips the agreement requirement, while registration goes on only when
                // the checkbox is ticked.
                if (resetPassword) {
                    checkParameter();
                } else {
                    if (mAgreementCB.isChecked()) {
                        checkParameter();
                    } else {
                        show("请先阅读《用户协议》和《隐私政策》并同意");
                    }
                }
                break;

            // Tapping anywhere in the frame flips the checkbox. The listener is attached only in
            // registration mode.
            case R.id.user_agreement_FL:
                mAgreementCB.toggle();
                break;
        }
    }

    /**
     * The checks run in a fixed order: emptiness of phone, code and both passwords, then phone
     * format, code format, a match between the passwords, and finally the password rule. The first
     * check that fails shows its message and returns without touching the button.
     */
    private void checkParameter() {

        String phone = getIntent().getStringExtra("phone");
        String smsCode = getIntent().getStringExtra("sms_code");
        String password = mSetPassword.getText().toString().trim();
        String confirmPassword = mConfirmPassword.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            show("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            show("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            show("请设置您的密码");
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            show("请输入您的确认密码");
            return;
        }
        if (!InputCheck.isMobileNO(phone)) {
            show("手机格式不正确");
            return;
        }
        if (!InputCheck.checkCode(smsCode)) {
            show("验证码格式不正确");
            return;
        }
        if (!password.equals(confirmPassword)) {
            show("两次输入的密码不一致");
            return;
        }
        if (!InputCheck.checkPwdRule(password)) {
            show("密码格式不正确");
            return;
        }

        // Disabling the button here blocks repeat submissions while the request is in flight. Each
        // callback enables it again.
        mConfirm.setEnabled(false);

        if (resetPassword) {
            // The reset path receives the plain trimmed password, while registration sends the MD5
            // string of each field instead.
            resetPassword(phone, password, smsCode);
        } else {
            goRegister(phone, MD5Util.getMD5Str(password), MD5Util.getMD5Str(confirmPassword), smsCode);
        }
    }

    /**
     * 重置密码
     *
     * @param phone
     * @param password
     * @param smsCode
     */
    private void resetPassword(String phone, String password, String smsCode) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        // Only the password is Base64-encoded. The phone and code are sent as they were read from
        // the intent.
        map.put("password", Base64Util.encode(password));
        map.put("phone", phone);
        map.put("phoneCode", smsCode);
        HttpUrlModel.post("/center/findPwd.htm", map, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                hideLoading();
                mConfirm.setEnabled(true);
                if (data != null) {
                    // Success requires a non-null body whose "code" is 200. Any other code shows
                    // the server's "msg", or a generic failure text when that message is empty.
                    if (data.optInt("code") == 200) {
                        show("设置密码成功");
                        // On success the activity registered as "ForgetPassword" is destroyed
                        // before this one finishes, so neither screen stays in the back stack.
                        ZerobookApplication.destoryActivity("ForgetPassword");
                        finish();
                    } else {
                        String msg = data.optString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            show("设置密码失败");
                        } else {
                            show(msg);
                        }
                    }
                } else {
                    show("设置密码失败");
                }
            }

            @Override
            public void onFailure(String error, boolean data) {
                hideLoading();
                mConfirm.setEnabled(true);
                show("设置密码失败");
            }
        });
    }

    private void goRegister(String phone, String password, String passwordRepeated, String smsCode) {
        showLoading();
        // The request runs on the IO scheduler and its results arrive on the Android main thread,
        // which lets the callbacks update views directly.
        HttpUtil.getInstance().getApiService().register(phone, password, passwordRepeated, smsCode, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RegisterEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RegisterEntity data) {
                        hideLoading();
                        mConfirm.setEnabled(true);
                        if (data == null) {
                            show("注册失败");
                            return;
                        }
                        // On code "200" the three named login-flow activities are destroyed, the
                        // login flag and phone are stored through DataUtil, and this screen
                        // finishes. No success message is shown on this path.
                        if (data.getCode().equals("200")) {
                            ZerobookApplication.destoryActivity("SignUp");
                            ZerobookApplication.destoryActivity("LoginPhone");
                            ZerobookApplication.destoryActivity("LoginActivity");
                            DataUtil.setData("is_login", true);
                            DataUtil.setData("login_name’ ", phone);
                            finish();
                        } else {
                            // A non-200 code shows the server message when it has one, and "注册失败"
                            // otherwise.
                            String msg = data.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                show(msg);
                            } else {
                                show("注册失败");
                            }
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        mConfirm.setEnabled(true);
                        show("网络错误");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Draws the user-agreement link in a fixed red without an underline and opens the agreement
     * page when tapped.
     */
    class ClickSpan extends ClickableSpan {


        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#FC4A5B"));
            //去掉下划线
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

            // The same path string supplies both the navigation bean and the page passed to
            // PageUtil.
            PageUtil.startActivity(widget.getContext(), NavUtil.getNavBean("/center/zerobookAgree.htm"), ZerobookUtil.getPage("/center/zerobookAgree.htm"));
        }
    }

    /**
     * Matches ClickSpan in appearance but opens the privacy-policy page instead.
     */
    class TwoClickSpan extends ClickableSpan {


        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#FC4A5B"));
            //去掉下划线
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

            PageUtil.startActivity(widget.getContext(), NavUtil.getNavBean("/center/zerobookPrivacy.htm"), ZerobookUtil.getPage("/center/zerobookPrivacy.htm"));
        }
    }
}
