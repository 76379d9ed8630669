/*
 * Runs the sign-up screen: a phone number plus SMS code is checked by the server and then handed
 * to a set-password page, and QQ or WeChat sign-in is offered as an alternative. Phone entry
 * drives button state through text watchers and checkLogin(), while a 60-second timer throttles
 * code requests. Third-party results flow through loginByQQ or loginByWeChat, which branch to
 * phone binding, an identity dialog, a version switch or loginSuccess(). QQ profile fields cached
 * by loginListener are later read by bindPhone(). WeChat results arrive through a stored
 * "access_token" value that onResume() consumes.
 */
package net.quatenex.zerobook_android.business.ui.activity.longin;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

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
import net.quatenex.zerobook_android.business.model.entity.SignUpEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.MD5Util;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.share.ToastDialog;
import net.quatenex.zerobook_android.widget.dialog.CommonDialog;
import net.quatenex.zerobook_android.wrap.PhoneWatcher;
import net.quatenex.zerobook_android.wrap.TextWatcherWrap;

import org.json.JSONObject;

/**
 * Every clickable view is routed through the single onClick switch, so adding a button means
 * adding a case there.
 */
public class SignUp extends BaseActivity implements View.OnClickListener {

    NativeHeaderView mHeaderView;
    TextView mLoginTitle;
    EditText mPhone;
    TextView mGetSmsCode;
    EditText mSmsCode;
    ImageView mPhoneClear;
    TextView mConfirm;
    /**
     * Built in initView with a 60000 ms span and 1000 ms ticks, started only after a successful
     * code request, and cancelled in onDestroy.
     */
    private CountDownTimer countDown;
    /**
     * Created lazily by the first QQ or WeChat attempt, shown while the other app is in front, and
     * dismissed when onResume runs on return.
     */
    private ToastDialog toastDialog;
    private View mQQ;
    /**
     * Filled by loginListener just before loginByQQ is called, and read later by bindPhone type 1,
     * which takes nothing from the server response.
     */
    private String QQopenId;
    private String QQFigureUrl;
    private String QQUnionId;
    private String QQnickname;
    private View mWeChat;
    /**
     * Holds the identity dialog so showSelecteIdentity and showSelecteDialog can tell whether one
     * is already visible.
     */
    private CommonDialog commonDialog;
    /**
     * Read once from the intent with a default of false; when true, a user whose account has a
     * corporation is sent through switchVersion instead of finishing directly.
     */
    private boolean isFromPerson;
    /**
     * Set by confirm() and cleared in both of its callbacks, so taps on the confirm button are
     * ignored while validation is in flight.
     */
    private boolean isSubmitting;

    @Override
    protected void initView() {
        isFromPerson = getIntent().getBooleanExtra("is_from_person", false);
        mHeaderView = findViewById(R.id.sign_up_headerView);
        mLoginTitle = findViewById(R.id.login_title);
        mPhone = findViewById(R.id.m_phone);
        mPhoneClear = findViewById(R.id.m_phone_clear);
        mSmsCode = findViewById(R.id.m_sms_code);
        mGetSmsCode = findViewById(R.id.m_get_sms_code);
        mConfirm = findViewById(R.id.m_confirm);
        mPhoneClear.setOnClickListener(this);
        mGetSmsCode.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mLoginTitle.setText("欢迎注册");
        mHeaderView.createBack();
        mQQ = findViewById(R.id.login_qq);
        mWeChat = findViewById(R.id.login_wechat);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_wechat).setOnClickListener(this);
        // Updates the clear icon and the get-code button on every edit, then re-evaluates the
        // confirm button through checkLogin().
        mPhone.addTextChangedListener(new PhoneWatcher(mPhone) {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows for any non-empty text and hides when the field is emptied.
                if (s.toString().length() > 0) {
                    mPhoneClear.setVisibility(View.VISIBLE);
                } else {
                    mPhoneClear.setVisibility(View.GONE);
                }
                // Enables the get-code button once the number has 11 characters after spaces are
                // removed, for example "138 0013 8000" (13 characters) becomes 11. The
                // countdown-text check keeps the button disabled while the timer is still running.
                if (s.toString().replaceAll(" ", "").length() == 11) {
                    boolean enabled = mGetSmsCode.isEnabled();
                    String trim = mGetSmsCode.getText().toString().trim();
                    if (!enabled && !trim.contains("s后重新获取")) {
                        mGetSmsCode.setTextColor(0xFFFC4A5B);
                        mGetSmsCode.setEnabled(true);
                    }
                } else if (s.toString().length() == 13) {
                    boolean enabled = mGetSmsCode.isEnabled();
                    String trim = mGetSmsCode.getText().toString().trim();
                    if (!enabled && !trim.contains("s后重新获取")) {
                        mGetSmsCode.setTextColor(0xFFFC4A5B);
                        mGetSmsCode.setEnabled(true);
                    }
                } else {
                    boolean enabled = mGetSmsCode.isEnabled();
                    String trim = mGetSmsCode.getText().toString().trim();
                    // Any other length disables the button, unless the countdown text is showing,
                    // in which case the timer keeps control.
                    if (enabled && !trim.contains("s后重新获取")) {
                        mGetSmsCode.setTextColor(0xFFDEDEDE);
                        mGetSmsCode.setEnabled(false);
                    }
                }
                checkLogin();
            }
        });
        mSmsCode.addTextChangedListener(new TextWatcherWrap() {
            @Override
            public void afterTextChanged(Editable s) {
                checkLogin();
            }
        });
        // Each tick shows whole seconds by integer division; for example, 59999 ms remaining reads
        // as 59.
        countDown = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                mGetSmsCode.setText(l / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // Re-enables the button only if the field holds exactly 13 characters. An unspaced
                // 11-character number leaves it disabled until the text changes again and the
                // watcher runs.
                mGetSmsCode.setText("重新获取");
                final String phone = mPhone.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && phone.length() == 13) {
                    mGetSmsCode.setTextColor(0xFFFC4A5B);
                    mGetSmsCode.setEnabled(true);
                }
            }
        };
    }

    /**
     * Enables confirm only when the trimmed phone text is 13 characters and the code is 6. For
     * example, "13800138000" (11 characters) with a 6-digit code stays disabled.
     */
    private void checkLogin() {
        final String phone = mPhone.getText().toString().trim();
        final String smsCode = mSmsCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(smsCode)) {
            mConfirm.setEnabled(false);
        } else {
            if (phone.length() == 13 && smsCode.length() == 6) {
                mConfirm.setEnabled(true);
            } else {
                mConfirm.setEnabled(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that onTick and onFinish do not touch views after the activity is
        // gone.
        countDown.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_phone_clear:
                mPhone.setText("");
                break;
            case R.id.m_get_sms_code:
                // The button is disabled before the request so repeated taps cannot send several
                // codes; both failure paths in getVerifyCode re-enable it.
                mGetSmsCode.setTextColor(0xFFDEDEDE);
                mGetSmsCode.setEnabled(false);
                getVerifyCode();
                break;
            case R.id.m_confirm:
                if (isSubmitting) {
                    return;
                }
                confirm();
                break;
            case R.id.login_qq:
                QQlogin();
                break;
            case R.id.login_wechat:
                weChatlogin();
                break;
        }
    }

    /**
     * Sends codeType "1" with the space-stripped number, the current time in milliseconds, and an
     * MD5 signature. The countdown starts only when the server answers with code 200.
     */
    private void getVerifyCode() {
        String phone = mPhone.getText().toString().trim();
        phone = phone.replaceAll(" ", "");
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> map = new HashMap<>();
        // The hash covers the same stripped phone and the exact timeStamp string sent in the map,
        // followed by a fixed suffix, so the server can recompute it from the submitted fields.
        String md5Str = MD5Util.getMD5Str(phone + timeStamp + "YOUR_SIGN_SALT");
        map.put("codeType", "1");
        map.put("mainPhone", phone);
        map.put("signStr", md5Str);
        map.put("timeStamp", timeStamp);
        HttpUrlModel.post("/sendPhoneVerifyCodeApp.htm", map, new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(String string, boolean isNetworkError) {
                mGetSmsCode.setTextColor(0xFFFC4A5B);
                mGetSmsCode.setEnabled(true);
                show("获取验证码失败");
            }

            @Override
            public void onSuccess(JSONObject object) {
                // The code is read as an int here; a missing field yields 0 and is treated as a
                // failure.
                int code = object.optInt("code");
                if (code != 200) {
                    String msg = object.optString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        show("获取验证码失败");
                    } else {
                        show(msg);
                    }
                    mGetSmsCode.setTextColor(0xFFFC4A5B);
                    mGetSmsCode.setEnabled(true);
                    return;
                }
                // Until this point the button stays disabled with its old text, so success is what
                // hands control to the timer.
                countDown.start();
            }
        });
    }

    /**
     * Validates the phone and code with the server. On success, this activity is registered for
     * later closing and the set-password page opens with the same values.
     */
    private void confirm() {
        isSubmitting = true;
        showLoading();
        String mainPhone = mPhone.getText().toString().trim();
        mainPhone = mainPhone.replaceAll(" ", "");
        String phoVerifyCode = mSmsCode.getText().toString().trim();
        phoVerifyCode = phoVerifyCode.replaceAll(" ", "");
        // Final copies are kept so the anonymous callback can pass the exact values that were
        // submitted.
        final String mainPhone1 = mainPhone;
        final String phoVerifyCode1 = phoVerifyCode;
        Map<String, String> map = new HashMap<>();
        map.put("mainPhone", mainPhone);
        map.put("phoVerifyCode", phoVerifyCode);
        HttpUrlModel.post("/validateVerifyCodeApp.htm", map, new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(String string, boolean isNetworkError) {
                isSubmitting = false;
                hideLoading();
                show("注册失败");
            }

            @Override
            public void onSuccess(JSONObject object) {
                isSubmitting = false;
                hideLoading();
                if (object == null) {
                    show("注册失败");
                    return;
                }
                // optString turns a numeric 200 into "200", so the check accepts the code as
                // either a number or a string.
                if (!object.optString("code").equals("200")) {
                    String msg = object.optString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        show("注册失败");
                    } else {
                        show(msg);
                    }
                    return;
                }
                // A 200 reply can still carry a failure inside data; only the exact status "fail"
                // stops the flow, and an absent data object counts as success.
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    String status = data.optString("statuts");
                    if (!TextUtils.isEmpty(status) && status.equals("fail")) {
                        String msg = data.optString("errorMsg");
                        if (TextUtils.isEmpty(msg)) {
                            show("注册失败");
                        } else {
                            show(msg);
                        }
                        return;
                    }
                }
                // Registers this activity under the key "SignUp", in the same way the login
                // screens are later closed by key, before opening the set-password page.
                ZerobookApplication.addDestoryActivity(SignUp.this, "SignUp");
                PageUtil.setNewPassword(SignUp.this, mainPhone1, phoVerifyCode1);

            }
        });
    }

    /**
     * Receives the QQ token from either QQLogin.login or onActivityResult, fetches the user
     * profile with it, caches the profile fields, and then calls loginByQQ.
     */
    IUiListener loginListener = new QQLogin.BaseUiListener() {
        @Override
        protected void doComplete(QQToken values) {
            final UserInfo info = new UserInfo(SignUp.this, values);
            info.getUserInfo(new QQLogin.UserUiListener() {
                @Override
                protected void doComplete(QQLogin.QqOAuth2AccessToken values) {
                    QQopenId = values.getOpenId();
                    QQFigureUrl = values.getFigureUrl();
                    QQUnionId = values.getUnionid();
                    QQnickname = values.getNickname();
                    loginByQQ(values.getOpenId(), values.getAccessToken(), values.getUnionid(), isFromPerson);
                }
            });
        }
    };

    private void QQlogin() {
        // If QQLogin.login reports that it could not start, no progress dialog is shown.
        if (!QQLogin.login(this, getApplication(), loginListener)) {
            return;
        }
        if (toastDialog == null) {
            toastDialog = new ToastDialog(this, "正在进行后台操作...");
        }
        toastDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tencent SDK login and app-bar request codes
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the QQ or WeChat app resumes this activity, so the progress dialog is
        // closed here whatever the outcome.
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
        // A non-empty stored "access_token" is treated as a WeChat authorisation code. It is
        // blanked before use so that a later resume does not send it a second time.
        String wxCode = DataUtil.getData("access_token");
        if (!TextUtils.isEmpty(wxCode)) {
            DataUtil.setData("access_token", "");
            loginByWeChat(wxCode, isFromPerson);
        }
    }

    private void weChatlogin() {
        if (!WxLogin.login()) {
            return;
        }
        if (toastDialog == null) {
            toastDialog = new ToastDialog(this, "正在进行后台操作...");
        }
        toastDialog.show();
    }

    /**
     * Checks run in a fixed order: a null reply, then a non-200 code, then missing data, then
     * phone binding, then identity selection. Only after all of these pass is the user marked as
     * logged in and either switched to the corporate version or finished.
     */
    private void loginByQQ(String openId, String accessToken, String unionId, boolean isFromPerson) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("platType", "QQ_PART");
        map.put("qqOAuth2AccessToken.openId", openId);
        map.put("qqOAuth2AccessToken.accessToken", accessToken);
        map.put("qqOAuth2AccessToken.unionId", unionId);
        HttpUtil.getInstance().getApiService()
                .loginByThirdParty(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        hideLoading();
                        if (loginBean == null) {
                            show("注册失败");
                            return;
                        }
                        // getCode is compared as a string, unlike getVerifyCode, which reads the
                        // code as an int.
                        if (!loginBean.getCode().equals("200")) {
                            String msg = loginBean.getMsg();
                            if (TextUtils.isEmpty(msg)) {
                                show("登录失败");
                            } else {
                                show(msg);
                            }
                            return;
                        }
                        if (loginBean.getData() == null) {
                            show("登录失败");
                            return;
                        }
                        LoginBean.DataBean userData = loginBean.getData();
                        //选择绑定的账号
                        if (userData.needBindPhone()) {
                            // Type 1 makes bindPhone use the QQ fields cached by loginListener
                            // rather than anything in loginBean.
                            bindPhone(1, loginBean);
                            return;
                        }

                        if (userData.needIdentityHandle()) {
                            // The unionId goes into the dialog's passwordOrUnionId slot, which
                            // selectIdentityThird later sends as the QQ union id.
                            showSelecteIdentity(1, null, unionId, openId);
                            return;
                        }

                        DataUtil.setData("is_login", true);

                        if (!TextUtils.isEmpty(userData.getLoginName()))
                            DataUtil.setData("login_name\u2019 ", userData.getLoginName());


                        // A version switch happens only when the screen was opened with
                        // is_from_person and hasCorp equals the string "1"; every other case
                        // finishes through loginSuccess.
                        if (isFromPerson) {
                            if (userData.getHasCorp() != null && userData.getHasCorp().equals("1")) {
                                switchVersion(isFromPerson);
                                return;
                            }
                        }

                        loginSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideLoading();
                        show("注册失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Closes the login screens registered under "LoginPhone" and "LoginActivity", then finishes
     * this one.
     */
    private void loginSuccess() {
        //登录成功清空注册登录页面的数据
        hideLoading();
        ZerobookApplication.destoryActivity("LoginPhone");
        ZerobookApplication.destoryActivity("LoginActivity");
        finish();
    }

    /**
     * Mirrors loginByQQ with platType "WX_OPEN" and the code taken in onResume. Binding and
     * identity values come from the WeChat token inside the response, not from cached fields.
     */
    private void loginByWeChat(String code, boolean isFromPerson) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("platType", "WX_OPEN");
        HttpUtil.getInstance().getApiService()
                .loginByThirdParty(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        hideLoading();
                        if (loginBean == null) {
                            show("注册失败");
                            return;
                        }
                        if (!loginBean.getCode().equals("200")) {
                            String msg = loginBean.getMsg();
                            if (TextUtils.isEmpty(msg)) {
                                show("登录失败");
                            } else {
                                show(msg);
                            }
                            return;
                        }
                        if (loginBean.getData() == null) {
                            show("登录失败");
                            return;
                        }
                        LoginBean.DataBean userData = loginBean.getData();
                        if (userData.needBindPhone()) {
                            bindPhone(2, loginBean);
                            return;
                        }

                        boolean needIdentityHandle = userData.needIdentityHandle();
                        // The token is read before the identity check but used only inside that
                        // branch.
                        LoginBean.WxMpOAuth2AccessToken accessToken = userData.getWxMpOAuth2AccessToken();
                        if (needIdentityHandle) {
                            showSelecteIdentity(2, null, accessToken.getUnionId(), accessToken.getOpenId());
                            return;
                        }

                        DataUtil.setData("is_login", true);
                        if (!TextUtils.isEmpty(userData.getLoginName()))
                            DataUtil.setData("login_name\u2019 ", userData.getLoginName());

                        if (isFromPerson) {
                            if (userData.getHasCorp() != null && userData.getHasCorp().equals("1")) {
                                switchVersion(isFromPerson);
                                return;
                            }
                        }

                        loginSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideLoading();
                        show("注册失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Type 1 passes the cached QQ openId, figure URL, unionId and nickname. Type 2 passes the
     * WeChat openId, access token and unionId from the response. Any other type does nothing. Both
     * types register this activity as "SignUp" first.
     */
    public void bindPhone(int bindType, LoginBean loginBean) {
        if (bindType == 1) {
            ZerobookApplication.addDestoryActivity(this, "SignUp");
            PageUtil.bindPhone(this, "bind_qq", QQopenId, QQFigureUrl, QQUnionId, QQnickname, isFromPerson);
        } else if (bindType == 2) {
            ZerobookApplication.addDestoryActivity(this, "SignUp");
            PageUtil.bindPhone(this, "bind_wechat", loginBean.getData().getWxMpOAuth2AccessToken().getOpenId(),
                    loginBean.getData().getWxMpOAuth2AccessToken().getAccessToken(),
                    loginBean.getData().getWxMpOAuth2AccessToken().getUnionId(), isFromPerson);
        }
    }

    /**
     * The loading indicator is hidden first, and the method returns early if a dialog is already
     * visible, so repeated replies do not stack dialogs. Both callers pass null for s.
     */
    public void showSelecteIdentity(int i, String s, String unionId, String openId) {
        hideLoading();
        if (commonDialog != null && commonDialog.isVisible()) {
            return;
        }
        showSelecteDialog(i, s, unionId, openId);
    }

    /**
     * 切换版本
     * 切换成功后执行登录流程
     */
    private void switchVersion(boolean isFromPerson) {
        // Sends 1 when the screen came from the personal side and 0 otherwise; every caller here
        // passes true.
        showLoading();
        HttpUtil.getInstance().getApiService()
                .switchVersion(isFromPerson ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SignUpEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SignUpEntity signUpEntity) {
                        hideLoading();
                        // By this point is_login has already been stored, so a failure only shows
                        // a message and leaves this activity open.
                        if (signUpEntity.getCode() != 200) {
                            show("登录成功，切换至企业版失败。");
                            return;
                        }

                        DataUtil.setData("is_Enterprise_Version", true);
                        DataUtil.setData("should_switch_enterprise", true);

                        // Passing null skips the message, so this path closes the same screens as
                        // loginSuccess.
                        switchVersionResult(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideLoading();
                        show("登录成功，切换至企业版失败。");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void switchVersionResult(String message) {
        hideLoading();
        if (!TextUtils.isEmpty(message)) {
            show(message);
        }

        ZerobookApplication.destoryActivity("LoginPhone");
        ZerobookApplication.destoryActivity("LoginActivity");

        finish();
    }

    /**
     * A new dialog is built whenever none is visible, so its click handlers use the arguments of
     * the current call.
     */
    private void showSelecteDialog(final int bindType, final String phone, final String passwordOrUnionId, final String openId) {
        // The else branch runs only when a dialog is visible, which showSelecteIdentity already
        // excludes, so through that caller a new dialog is always built.
        if (commonDialog == null || !commonDialog.isVisible()) {
            commonDialog = CommonDialog.create(getSupportFragmentManager())
                    .setViewListener(new CommonDialog.ViewListener() {
                        @Override
                        public void bindView(View v) {
                            initCheckView(v, phone, passwordOrUnionId, bindType, openId);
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

    /**
     * Wires the student button to mark 10 and the teacher button to mark 11, both forwarding the
     * bind type and ids captured when the dialog was built.
     */
    private void initCheckView(View view, final String phone, final String passwordOrUnionId, final int bindType, final String openId) {
        view.findViewById(R.id.login_by_student).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIdentityThird(10, bindType, openId, passwordOrUnionId);
            }
        });

        view.findViewById(R.id.login_by_teacher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIdentityThird(11, bindType, openId, passwordOrUnionId);
            }
        });
    }

    /**
     * @param identitySelectMark 身份标识 10学生 11老师
     * @param bindType           绑定类型 1： qq 2： 微信
     */
    private void selectIdentityThird(int identitySelectMark, int bindType, String openId, String unionId) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("identitySelectMark", String.valueOf(identitySelectMark));
        // The platform-specific keys are added only for bind types 1 and 2; any other value sends
        // the identity mark alone.
        if (bindType == 1) {
            map.put("platType", "QQ_PART");
            map.put("qqOAuth2AccessToken.unionId", unionId);
        }
        if (bindType == 2) {
            map.put("platType", "WX_OPEN");
            map.put("wxMpOAuth2AccessToken.unionId", unionId);
        }

        // Final copy so the callback can tell whether a teacher (11) was chosen.
        final int indenty = identitySelectMark;
        HttpUtil.getInstance().getApiService()
                .selectIdentityThird(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject object) {
                        hideLoading();
                        if (object == null) {
                            show("登录失败");
                            return;
                        }
                        if (!object.optString("code").equals("200")) {
                            String msg = object.optString("msg");
                            if (TextUtils.isEmpty(msg)) {
                                show("登录失败");
                            } else {
                                show(msg);
                            }
                            return;
                        }
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            // The login name is stored only when data is present; is_login is then
                            // set in either case.
                            DataUtil.setData("login_name\u2019 ", data.optString("loginName"));
                        }
                        DataUtil.setData("is_login", true);
                        // Choosing teacher finishes immediately and never triggers the version
                        // switch.
                        if (indenty == 11) {
                            loginSuccess();
                            return;
                        }
                        //从个人版上来的登录
                        int hasCorp = data != null ? data.optInt("hasCorp") : 0;
                        if (isFromPerson && hasCorp == 1) {
                            switchVersion(isFromPerson);
                        } else {
                            loginSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideLoading();
                        show("登录失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // Supplies the sign-up layout, which must contain every view id looked up in initView.
        return R.layout.zb_sign_up;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }
}
