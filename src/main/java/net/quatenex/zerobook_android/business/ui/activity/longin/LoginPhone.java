/*
 * Drives a phone-number and SMS-code login screen that also offers QQ and WeChat sign-in, and
 * hands every request to a LoginPresenter whose results come back through the LoginContract.View
 * callbacks. Typing in the phone field toggles the clear icon and the get-code button, and both
 * fields decide whether the login button is enabled. Asking for a code signs the request with an
 * MD5 hash, and on success a 60-second countdown blocks resending. QQ results arrive through
 * onActivityResult, while a WeChat access token is picked up from DataUtil when the screen
 * resumes. Third-party or phone results may then lead to an identity dialog or to a bind-phone
 * page.
 */
package net.quatenex.zerobook_android.business.ui.activity.longin;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.application.ZerobookApplication;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.InputCheck;
import net.quatenex.zerobook_android.util.MD5Util;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.share.ToastDialog;
import net.quatenex.zerobook_android.widget.dialog.CommonDialog;
import net.quatenex.zerobook_android.wrap.PhoneWatcher;
import net.quatenex.zerobook_android.wrap.TextWatcherWrap;

public class LoginPhone extends BaseActivity<LoginPresenter> implements View.OnClickListener, LoginContract.View {
    private NativeHeaderView mHeaderView;
    private EditText mPhone;
    private ImageView mPhoneClear;
    private EditText mSmsCode;
    private TextView mGetSmsCode;
    private TextView mConfirm;
    private ImageView mQQ;
    private ImageView mWeChat;
    private CountDownTimer countDown;
    private static final String TAG = "LoginPhone";
    /**
     * Read once from the "is_from_person" intent extra, then passed on to every presenter login
     * call and to the sign-up and bind-phone pages.
     */
    private boolean isFromPerson;
    /**
     * Filled from the QQ user-info callback and read only by bindPhone for type 1, so they must be
     * set before the presenter reports that case.
     */
    private String QQopenId;
    private String QQFigureUrl;
    private String QQUnionId;
    private String QQnickname;
    /**
     * Identity-choice dialog; kept so a second identity request while it is visible is ignored,
     * and so loginError can dismiss it.
     */
    private CommonDialog commonDialog;
    /**
     * Progress dialog created on the first QQ or WeChat attempt and reused afterwards; onResume
     * dismisses it when control returns from the other app.
     */
    private ToastDialog toastDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_login_phone;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new LoginPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        // Defaults to false when the extra is absent.
        isFromPerson = getIntent().getBooleanExtra("is_from_person", false);
        mHeaderView = (NativeHeaderView) findViewById(R.id.login_headerView);
        mHeaderView.createBack();
        mHeaderView.createRightTextBtn("注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers this screen for later closing by name rather than finishing it, so it
                // stays behind the sign-up page.
                ZerobookApplication.addDestoryActivity(LoginPhone.this, "LoginPhone");
                PageUtil.startSignUp(v.getContext(), isFromPerson);
            }
        });
        mPhone = (EditText) findViewById(R.id.m_phone);
        mPhoneClear = ((ImageView) findViewById(R.id.m_phone_clear));
        mSmsCode = (EditText) findViewById(R.id.m_sms_code);
        mGetSmsCode = (TextView) findViewById(R.id.m_get_sms_code);
        mConfirm = (TextView) findViewById(R.id.m_login);
        mQQ = (ImageView) findViewById(R.id.login_qq);
        mWeChat = (ImageView) findViewById(R.id.login_wechat);

        mPhone.addTextChangedListener(new PhoneWatcher(mPhone) {
            @Override
            public void afterTextChanged(Editable s) {

                Log.e(TAG, "afterTextChanged: " + s.toString());

                // The clear icon only shows while the field holds text.
                if (s.toString().length() > 0) {
                    mPhoneClear.setVisibility(View.VISIBLE);
                } else {
                    mPhoneClear.setVisibility(View.GONE);
                }

                // A number counts as complete at 11 digits once spaces are removed, or at 13
                // characters as typed, e.g. "138 0000 0000". The "s后重新获取" text check keeps the
                // button from being turned back on or off while the countdown is running.
                if (s.toString().replaceAll(" ", "").length() == 11) {
                    boolean enabled = mGetSmsCode.isEnabled();
                    String text = mGetSmsCode.getText().toString().trim();
                    if (!enabled && !text.contains("s后重新获取")) {
                        mGetSmsCode.setTextColor(0xFFFC4A5B);
                        mGetSmsCode.setEnabled(true);
                    }
                } else if (s.toString().length() == 13) {
                    boolean enabled = mGetSmsCode.isEnabled();
                    String text = mGetSmsCode.getText().toString().trim();
                    if (!enabled && !text.contains("s后重新获取")) {
                        mGetSmsCode.setTextColor(0xFFFC4A5B);
                        mGetSmsCode.setEnabled(true);
                    }
                } else {
                    boolean enabled = mGetSmsCode.isEnabled();
                    String text = mGetSmsCode.getText().toString().trim();
                    if (enabled && !text.contains("s后重新获取")) {
                        mGetSmsCode.setTextColor(0xFFDEDEDE);
                        mGetSmsCode.setEnabled(false);
                    }
                }

                // Runs after every edit so the login button follows the phone length as well as
                // the code.
                checkLogin();
            }
        });
        mPhoneClear.setOnClickListener(this);
        findViewById(R.id.m_login).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_wechat).setOnClickListener(this);
        findViewById(R.id.m_login_account).setOnClickListener(this);
        findViewById(R.id.m_get_sms_code).setOnClickListener(this);

        // Ticks once a second for 60 seconds; it is only started by getMesCodeSuccess, and onTick
        // writes the remaining seconds, e.g. 59000 ms gives "59s后重新获取".
        countDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetSmsCode.setText(millisUntilFinished / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                mGetSmsCode.setText("重新获取");
                String phone = mPhone.getText().toString().trim();
                // When time runs out the button is only re-enabled if the phone field still holds
                // 13 characters, so a number edited meanwhile leaves it disabled until the watcher
                // sees a complete number.
                if (TextUtils.isEmpty(phone) || phone.length() != 13) {
                    return;
                } else {
                    mGetSmsCode.setTextColor(0xFFFC4A5B);
                    mGetSmsCode.setEnabled(true);
                }
            }
        };
        mSmsCode.addTextChangedListener(new TextWatcherWrap() {
            @Override
            public void afterTextChanged(Editable s) {
                checkLogin();
            }
        });
    }

    /**
     * Enables login only for a 13-character phone entry (spaces included) and a 6-character code,
     * both after trimming; any other combination, including empty fields, disables it.
     */
    private void checkLogin() {
        String phone = mPhone.getText().toString().trim();
        String smsCode = mSmsCode.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(smsCode)) {
            if (phone.length() == 13 && smsCode.length() == 6) {
                mConfirm.setEnabled(true);
            } else {
                mConfirm.setEnabled(false);
            }
        } else {
            mConfirm.setEnabled(false);
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer no longer writes to views of a destroyed activity.
        countDown.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_phone_clear:
                mPhone.setText("");
                break;
            case R.id.m_login:
                login();
                break;
            case R.id.login_qq:
                QQlogin();
                break;
            case R.id.login_wechat:
                weChatlogin();
                break;
            case R.id.m_login_account:
                // Closes this screen, returning to whatever screen started it.
                finish();
                break;
            case R.id.m_get_sms_code:
                // Spaces are stripped so the number sent and the number hashed match the 11
                // digits.
                String phone1 = mPhone.getText().toString().trim().replaceAll(" ", "");
                String nowTimes = String.valueOf(System.currentTimeMillis());
                // The signature is the MD5 of phone, millisecond timestamp and a fixed salt; the
                // same timestamp is sent alongside so the values can be checked together.
                String md5Str = MD5Util.getMD5Str(phone1 + nowTimes + "SMS_SIGN_SALT_PLACEHOLDER");
                // Disabled before the request so repeated taps cannot send several requests;
                // getMesCodeError turns it back on and getMesCodeSuccess starts the countdown
                // instead.
                mGetSmsCode.setTextColor(0xFFDEDEDE);
                mGetSmsCode.setEnabled(false);
                mPresenter.getMsgCode("0", phone1, nowTimes, md5Str);
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with its own message: empty phone, empty
     * code, phone format, code format. Only when all pass is the presenter called.
     */
    private void login() {
        String phone = mPhone.getText().toString().trim().replaceAll(" ", "");
        String smsCode = mSmsCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            show("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            show("验证码不能为空");
            return;
        }
        if (!InputCheck.isMobileNO(phone)) {
            show("手机格式不正确");
            return;
        }
        if (!(InputCheck.checkCode(smsCode))) {
            show("验证码格式不正确");
            return;
        }
        mPresenter.loginByPhone(phone, smsCode, isFromPerson);
    }

    private void QQlogin() {
        // If QQLogin.login reports false no progress dialog is shown and nothing else happens.
        if (!QQLogin.login(this, getApplication(), loginListener)) {
            return;
        }
        if (toastDialog == null) {
            toastDialog = new ToastDialog(this, "正在进行后台操作...");
        }
        toastDialog.show();
    }

    /**
     * Receives the QQ authorization result, then asks for the user's profile; only after that
     * second callback does it store the QQ fields and call loginByQQ with the open id, access
     * token and union id.
     */
    IUiListener loginListener = new QQLogin.BaseUiListener() {
        @Override
        protected void doComplete(QQToken values) {
            //获取openId accessToken
            UserInfo info = new UserInfo(LoginPhone.this, values);
            info.getUserInfo(new QQLogin.UserUiListener() {
                @Override
                protected void doComplete(QQLogin.QqOAuth2AccessToken tokenQq) {
                    QQopenId = tokenQq.getOpenId();
                    QQFigureUrl = tokenQq.getFigureUrl();
                    QQUnionId = tokenQq.getUnionid();
                    QQnickname = tokenQq.getNickname();
                    mPresenter.loginByQQ(tokenQq.getOpenId(), tokenQq.getAccessToken(), tokenQq.getUnionid(), isFromPerson);
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ login / app bar request codes
        if (requestCode == 11101 ||
                requestCode == 10102
                ) {
            // Lets the Tencent SDK deliver the login result to loginListener; without this the QQ
            // callbacks would not fire.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
        // A non-empty token saved in DataUtil means a WeChat authorization has completed. It is
        // cleared before logging in so a later resume does not reuse the same token.
        String access_token = DataUtil.getData("access_token");
        if (!TextUtils.isEmpty(access_token)) {
            DataUtil.setData("access_token", "");
            mPresenter.loginByWeChat(access_token, isFromPerson);
        }
    }

    private void weChatlogin() {
        // A false result is only logged and the progress dialog is not shown.
        boolean b = WxLogin.login();
        if (!b) {
            Log.e(TAG, "login: " + b);
            return;
        }
        if (toastDialog == null) {
            toastDialog = new ToastDialog(this, "正在进行后台操作...");
        }
        toastDialog.show();
    }

    @Override
    public void loginSuccess() {
        hideLoading();
        // Closes the screen registered as "LoginActivity" as well as this one, so the whole login
        // flow goes away.
        ZerobookApplication.destoryActivity("LoginActivity");
        finish();
    }

    @Override
    public void loginError(String e) {
        hideLoading();
        // Closes an open identity dialog so the error message is not hidden behind it.
        if (commonDialog != null && commonDialog.isVisible()) {
            commonDialog.dismiss();
        }
        show(e);
    }

    @Override
    public void getMesCodeSuccess() {
        hideLoading();
        show("验证码已发送");
        countDown.start();
    }

    @Override
    public void getMesCodeError(String msg) {
        hideLoading();
        show(msg);
        mGetSmsCode.setTextColor(0xFFFC4A5B);
        mGetSmsCode.setEnabled(true);
    }

    @Override
    public void showSelecteIdentity(int type, String phone, String unionId, String bindId) {
        hideLoading();
        // A request arriving while the dialog is showing is dropped. Otherwise the old dialog is
        // discarded so showSelecteDialog builds a new one whose buttons capture the new type,
        // phone, union id and bind id.
        if (commonDialog != null && commonDialog.isVisible()) {
            return;
        }
        commonDialog = null;
        showSelecteDialog(type, phone, unionId, bindId);
    }

    @Override
    public void bindPhone(int type, LoginBean bean) {
        // Type 0 opens phone binding only when no bean came with it, and this screen finishes.
        // Types 1 and 2 keep this screen registered for later closing; type 1 uses the stored QQ
        // fields, type 2 reads the WeChat token from the bean. Any other combination does nothing.
        if (type == 0 && bean == null) {
            PageUtil.bindPhone(this, "bind_phone", isFromPerson);
            finish();
        } else if (type == 1) {
            ZerobookApplication.addDestoryActivity(this, "LoginPhone");
            PageUtil.bindPhone(this, "bind_qq", QQopenId, QQFigureUrl, QQUnionId, QQnickname, isFromPerson);
        } else if (type == 2) {
            ZerobookApplication.addDestoryActivity(this, "LoginPhone");
            PageUtil.bindPhone(this, "bind_wechat", bean.getData().getWxMpOAuth2AccessToken().getOpenId(), bean.getData().getWxMpOAuth2AccessToken().getAccessToken(), bean.getData().getWxMpOAuth2AccessToken().getUnionId(), isFromPerson);
        }
    }

    @Override
    public void switchVersionResult(String msg) {
        hideLoading();
        if (!TextUtils.isEmpty(msg)) {
            show(msg);
        }
        // Ends the flow the same way as loginSuccess, after showing the message if there is one.
        ZerobookApplication.destoryActivity("LoginActivity");
        finish();
    }

    private void showSelecteDialog(int type, String phone, String unionId, String bindId) {
        if (commonDialog == null) {
            // Builds the identity dialog; touches outside do not close it but the back key does,
            // and buttons are wired in initCheckView when the view is bound.
            commonDialog = CommonDialog.create(getSupportFragmentManager())
                    .setViewListener(new CommonDialog.ViewListener() {
                        @Override
                        public void bindView(View view) {
                            initCheckView(view, phone, unionId, type, bindId);
                        }
                    })
                    .setLayoutRes(R.layout.zb_login_dialog)
                    .setDimAmount(0.3f)
                    .setCancelOutside(false)
                    .setCancelKeyBack(true)
                    .setTag("CommonDialog")
                    .show();
        } else {
            commonDialog.show();
        }
    }

    private void initCheckView(View view, String phone, String unionId, int type, String bindId) {
        // Student maps to identity 10 and teacher to 11. Type 0 is the phone path and uses
        // selectIdentity with the phone number; any other type goes through selectIdentityThird
        // with the type as the binding kind and the bind id.
        view.findViewById(R.id.login_by_student).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    selectIdentity(10, 1, phone, unionId);
                } else {
                    selectIdentityThird(10, type, bindId, unionId);
                }

            }
        });
        view.findViewById(R.id.login_by_teacher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    selectIdentity(11, 1, phone, unionId);
                } else {
                    selectIdentityThird(11, type, bindId, unionId);
                }
            }
        });
    }

    private void selectIdentityThird(int type, int bindType, String bindId, String unionId) {
        // Adds isFromPerson and forwards the choice unchanged.
        mPresenter.selectIdentityThird(type, bindType, bindId, unionId, isFromPerson);
    }

    private void selectIdentity(int type, int i, String phone, String unionId) {
        // Passes unionId before phone, the order the presenter's selectIdentity takes.
        mPresenter.selectIdentity(type, i, unionId, phone, isFromPerson);
    }

}
