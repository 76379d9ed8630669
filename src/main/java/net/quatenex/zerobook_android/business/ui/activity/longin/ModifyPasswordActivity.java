/*
 * Lets the user either change an existing password or set one for the first time. initView reads
 * the stored login password to pick the title and wires the show-password toggles and focus icons.
 * initData reads the stored phone: when it is present, the phone and verification-code rows are
 * shown and the old-password row is hidden, and otherwise the reverse. The code button starts a
 * 60-second countdown and requests an SMS code, while the submit button runs checkParameter, which
 * validates the fields, MD5-hashes the passwords and hands them to modifyPassword for the request.
 * The countdown is created in initData and cancelled in onDestroy, so onClick depends on initData
 * having run.
 */
package net.quatenex.zerobook_android.business.ui.activity.longin;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.common.AppTempData;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.InputCheck;
import net.quatenex.zerobook_android.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private NativeHeaderView mHeaderView;
    private EditText mVerificationCode, mNewPassword, mOldPassword, mCheckPassword;
    private TextView mPhoneNumber, btVerificationCode, changPassword;
    /**
     * isCountDown blocks repeat code requests while the timer runs; hasPhone selects the
     * verification-code flow over the old-password flow; hasPassword selects the title, the code
     * request type and the result wording.
     */
    private boolean isCountDown, hasPhone, hasPassword;
    private CountDownTimer countDown;
    private String loginPhone, loginPassword;
    private ImageView iconVerificationCode, iconNewPassword, iconOldPassword, iconCheckPassword;
    private CheckBox cbNewPassword, cbOldPassword, cbCheckPassword;
    private RelativeLayout itemPhoneNumber, itemVerificationCode, itemOldPassword;

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.zb_web_nav_color_white).fitsSystemWindows(true);
    }


    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        mHeaderView = findViewById(R.id.headerView);
        loginPassword = AppTempData.getInstance().getLoginPassword();
        // Any non-empty stored password means the user already has one, so the screen reads as
        // "modify" rather than "set".
        hasPassword = !TextUtils.isEmpty(loginPassword);
        mHeaderView.createTitle(hasPassword ? "修改密码" : "设置密码");
        mHeaderView.createBack();
        mHeaderView.createBottomUnderline();
        itemPhoneNumber = findViewById(R.id.item_phone_number);
        itemVerificationCode = findViewById(R.id.item_verification_code);
        itemOldPassword = findViewById(R.id.item_old_password);
        mPhoneNumber = findViewById(R.id.m_phone_number);
        mVerificationCode = findViewById(R.id.m_verification_code);
        btVerificationCode = findViewById(R.id.m_get_verification_code);
        btVerificationCode.setOnClickListener(this);
        changPassword = findViewById(R.id.chang_password);
        changPassword.setOnClickListener(this);
        mNewPassword = findViewById(R.id.m_new_password);
        cbNewPassword = findViewById(R.id.cb_new_password);
        mOldPassword = findViewById(R.id.m_old_password);
        cbOldPassword = findViewById(R.id.cb_old_password);
        mCheckPassword = findViewById(R.id.m_check_password);
        cbCheckPassword = findViewById(R.id.cb_check_password);

        iconVerificationCode = findViewById(R.id.icon_verification_code);
        iconNewPassword = findViewById(R.id.icon_new_password);
        iconOldPassword = findViewById(R.id.icon_old_password);
        iconCheckPassword = findViewById(R.id.icon_check_password);

        // Each checkbox toggles masking of the field it is paired with.
        setInputType(mNewPassword, cbNewPassword);
        setInputType(mOldPassword, cbOldPassword);
        setInputType(mCheckPassword, cbCheckPassword);
        // Each array holds the unfocused icon first and the focused icon second, in the order
        // setFocusChange indexes them.
        setFocusChange(mVerificationCode, iconVerificationCode, new int[]{R.drawable.zb_icon_verify_code, R.drawable.zb_icon_verify_code_focus});
        setFocusChange(mNewPassword, iconNewPassword, new int[]{R.drawable.zb_icon_password, R.drawable.zb_icon_password_focus});
        setFocusChange(mOldPassword, iconOldPassword, new int[]{R.drawable.zb_icon_password, R.drawable.zb_icon_password_focus});
        setFocusChange(mCheckPassword, iconCheckPassword, new int[]{R.drawable.zb_icon_password, R.drawable.zb_icon_password_focus});
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs 60 seconds and ticks each second; onTick shows whole seconds left by integer
        // division, so 59500 ms left displays as 59.
        countDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btVerificationCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                btVerificationCode.setText("重新获取");
                // Clearing the flag here is the only thing that lets the button request a new
                // code.
                isCountDown = false;
            }
        };
        loginPhone = AppTempData.getInstance().getLoginPhone();
        // Rereads the stored password, which checkParameter relies on in the phone flow.
        loginPassword = AppTempData.getInstance().getLoginPassword();
        // Any non-null phone counts, including an empty string, and it decides which rows appear.
        hasPhone = loginPhone != null;
        itemPhoneNumber.setVisibility(hasPhone ? View.VISIBLE : View.GONE);
        itemVerificationCode.setVisibility(hasPhone ? View.VISIBLE : View.GONE);
        itemOldPassword.setVisibility(hasPhone ? View.GONE : View.VISIBLE);
        if (hasPhone) {
            mPhoneNumber.setText("验证手机号码：" + FormatUtil.enPhone(loginPhone));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_activity_modify_password;
    }

    @Override
    protected void onDestroy() {
        // Cancelled before teardown so that onTick and onFinish stop writing to the button's text
        // after the screen is gone.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_get_verification_code:
                // 获取验证码
                if (!isCountDown) {
                    // The flag is set before the request and is only reset by onFinish, so even a
                    // failed request keeps the button locked for the full 60 seconds.
                    isCountDown = true;
                    countDown.start();
                    // 获取验证码请求
                    getVerifyCode(loginPhone);
                }
                break;
            case R.id.chang_password:
                checkParameter();
                break;
            default:
                break;
        }
    }

    /**
     * When checked, the text shows in plain form, and when unchecked it is masked again; the caret
     * is then moved to the end so it stays after the last character once the transformation
     * changes.
     */
    private void setInputType(EditText editText, CheckBox cb) {
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                int index = editText.getText().length();
                editText.setSelection(index);
            }
        });
    }

    /**
     * r must hold at least two entries: r[0] is shown on focus loss and r[1] on focus gain.
     */
    private void setFocusChange(EditText editText, ImageView imageView, int[] r) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    imageView.setImageResource(r[0]);
                } else {
                    imageView.setImageResource(r[1]);
                }
            }
        });
    }

    private void getVerifyCode(String phoneNumber) {
        // The check code is the MD5 of the phone, the current millisecond timestamp and a fixed
        // key string, sent together with that same timestamp.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String checkCode = MD5Util.getMD5Str(phoneNumber + timestamp + "VERIFY_CODE_KEY_PLACEHOLDER");
        // Request type "6" is used when a password already exists and "12" when one is being set.
        String type = hasPassword ? "6" : "12";
        HttpUtil.getInstance().getApiService().getVerifyCode(type, phoneNumber, timestamp, checkCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        try {
                            // getString throws when "code" is missing; the catch then falls
                            // through to the generic failure toast.
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                show("验证码已发送");
                                return;
                            } else {
                                // A non-200 reply shows the server's msg when it is non-empty; an
                                // empty msg also falls through to the generic toast.
                                String msg = jsonObject.getString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    show(msg);
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached only when no branch above returned: a missing field, a parse
                        // error, or an empty msg.
                        show("验证码发送失败");
                    }

                    @Override
                    public void onError(Throwable e) {
                        show("验证码发送失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void checkParameter() {
        String verifyCode = mVerificationCode.getText().toString().trim();
        String oldPassword = mOldPassword.getText().toString().trim();
        String newPassword = mNewPassword.getText().toString().trim();
        String checkPassword = mCheckPassword.getText().toString().trim();

        // In the phone flow the comparison base is the stored password, and otherwise it is the
        // typed old password, though the sameness check below runs only without a phone. For
        // example, old "abc123" and new "abc123" is rejected.
        String localPassword = hasPhone ? loginPassword : oldPassword;
        if (!hasPhone && localPassword.equals(newPassword)) {
            Toast.makeText(this, "新密码不能和原密码一致", Toast.LENGTH_SHORT).show();
            return;
        }

        // Checks run in order (same as old, confirmation match, password rule, code format) and
        // stop at the first failure with a toast.
        if (!newPassword.equals(checkPassword)) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!InputCheck.checkPwdRule(newPassword)) {
            Toast.makeText(this, "密码格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        if (hasPhone) {
            // The code format is checked only in the phone flow, because that is the only flow
            // where the code row is visible.
            if (!InputCheck.checkCode(verifyCode)) {
                Toast.makeText(this, "验证码格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            // The phone flow sends the code with an empty old password, and the password flow
            // sends an empty code with the MD5 of the old password.
            oldPassword = "";
        } else {
            verifyCode = "";
            oldPassword = MD5Util.getMD5Str(oldPassword);
        }
        // Both the new password and its confirmation are hashed; they are equal at this point, so
        // the two hashes match.
        newPassword = MD5Util.getMD5Str(newPassword);
        checkPassword = MD5Util.getMD5Str(checkPassword);
        modifyPassword(verifyCode, oldPassword, newPassword, checkPassword);
    }

    private void modifyPassword(String verifyCode, String oldPassword, String newPassword, String checkPassword) {
        // The loading view and the disabled button prevent double submission; onNext and onError
        // both restore them.
        showLoading();
        changPassword.setEnabled(false);
        HttpUtil.getInstance().getApiService().modifyPassword(verifyCode, oldPassword, newPassword, checkPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        hideLoading();
                        changPassword.setEnabled(true);
                        // optString yields an empty string for a missing code, so such a reply
                        // goes to the failure branch instead of throwing.
                        String code = jsonObject.optString("code");
                        if (code.equals("200")) {
                            // On success the screen closes; the wording follows whether a password
                            // existed before.
                            Toast.makeText(ModifyPasswordActivity.this, hasPassword ? "修改成功" : "设置成功", Toast.LENGTH_SHORT).show();
                            ModifyPasswordActivity.this.finish();
                        } else {
                            String msg = jsonObject.optString("msg");
                            if (TextUtils.isEmpty(msg)) {
                                Toast.makeText(ModifyPasswordActivity.this, hasPassword ? "修改失败" : "设置失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ModifyPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        changPassword.setEnabled(true);
                        // Transport errors always show the generic modify or set failure, with no
                        // server message.
                        Toast.makeText(ModifyPasswordActivity.this, hasPassword ? "修改失败" : "设置失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
