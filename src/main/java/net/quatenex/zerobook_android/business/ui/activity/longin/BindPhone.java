/*
 * Lets a user bind or change a phone number, or link a QQ or WeChat sign-in to a phone, by
 * requesting an SMS code and then submitting the phone number and code. initData reads the bind
 * mode and the third-party identifiers from the launching Intent, and that mode then picks the
 * endpoint, request fields and messages in getVerifyCode, onClick, bindNormal and bindThird. Two
 * text watchers and a 60-second CountDownTimer share the code button's enabled state and label,
 * while checkLogin decides whether the confirm button is enabled. A third-party bind may go on to
 * an identity-choice dialog (selectIdentityThird) and an enterprise switch (switchVersion) before
 * the login screens are closed and this activity finishes.
 */
package net.quatenex.zerobook_android.business.ui.activity.longin;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.application.ZerobookApplication;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.model.HttpUrlModel;
import net.quatenex.zerobook_android.business.model.entity.SignUpEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.common.AppTempData;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.MD5Util;
import net.quatenex.zerobook_android.widget.dialog.CommonDialog;
import net.quatenex.zerobook_android.wrap.PhoneWatcher;
import net.quatenex.zerobook_android.wrap.TextWatcherWrap;

import org.json.JSONObject;

public class BindPhone extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BindPhone";
    NativeHeaderView mHeaderView;
    EditText mPhone;
    ImageView mPhoneClear;
    EditText mSmsCode;
    TextView mGetSmsCode;
    TextView mConfirm;
    /**
     * Bind mode from the "bind_type" extra; the code branches on "bind_change", "bind_phone",
     * "bind_qq" and "bind_wechat". initData and several handlers call equals on it directly.
     */
    private String bindType;
    /**
     * Third-party account values copied from the Intent into the bindThird request; unionId is
     * also reused by the identity selection request.
     */
    private String openId;
    private String token;
    private String unionId;
    private String nickname;
    /**
     * Resend timer, started only after the server accepts a code request. The phone watcher and
     * onFinish read its label text to tell whether a countdown is running.
     */
    private CountDownTimer countDown;
    private TextView mLoginTitle;
    private TextView mChangePhoneRemind;
    /**
     * Read from the "is_from_person" extra. Together with hasCorp == 1 in a login response, it
     * routes the flow into switchVersion instead of finishing at once.
     */
    private boolean isFromPerson;
    /**
     * Created on the first identity prompt and reused after that. onBackPressed and
     * selectIdentityThird check whether it is visible.
     */
    private CommonDialog commonDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_bind_phone;
    }

    @Override
    protected void initView() {
        mHeaderView = findViewById(R.id.bind_phone_headerView);
        mLoginTitle = findViewById(R.id.login_title);
        mPhone = findViewById(R.id.m_phone);
        mPhoneClear = findViewById(R.id.m_phone_clear);
        mSmsCode = findViewById(R.id.m_sms_code);
        mGetSmsCode = findViewById(R.id.m_get_sms_code);
        mConfirm = findViewById(R.id.m_confirm);
        mChangePhoneRemind = findViewById(R.id.change_phone_remind);
        mPhoneClear.setOnClickListener(this);
        mGetSmsCode.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mHeaderView.createBack();
        mPhone.addTextChangedListener(new PhoneWatcher(mPhone) {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown whenever the field holds any text, spaces included.
                if (s.toString().length() > 0) {
                    mPhoneClear.setVisibility(View.VISIBLE);
                } else {
                    mPhoneClear.setVisibility(View.GONE);
                }
                // The code button is enabled when the number has 11 characters with spaces
                // removed, or 13 characters as typed, such as three digits, a space, four digits,
                // a space and four digits. Any other length disables it. Each branch leaves the
                // button alone while its label holds the countdown suffix, so editing during the
                // 60 seconds cannot re-enable it early.
                if (s.toString().replaceAll(" ", "").length() == 11) {
                    boolean enabled = mGetSmsCode.isEnabled();
                    String tag = mGetSmsCode.getText().toString().trim();
                    if (!enabled && !tag.contains("s后重新获取")) {
                        mGetSmsCode.setTextColor(0xFFFC4A5B);
                        mGetSmsCode.setEnabled(true);
                    }
                } else if (s.toString().length() == 13) {
                    boolean enabled = mGetSmsCode.isEnabled();
                    String tag = mGetSmsCode.getText().toString().trim();
                    if (!enabled && !tag.contains("s后重新获取")) {
                        mGetSmsCode.setTextColor(0xFFFC4A5B);
                        mGetSmsCode.setEnabled(true);
                    }
                } else {
                    boolean enabled = mGetSmsCode.isEnabled();
                    String tag = mGetSmsCode.getText().toString().trim();
                    if (enabled && !tag.contains("s后重新获取")) {
                        mGetSmsCode.setTextColor(0xFFDEDEDE);
                        mGetSmsCode.setEnabled(false);
                    }
                }
                // The confirm state is re-checked after every phone edit as well as after every
                // code edit.
                checkLogin();
            }
        });
        // Runs for 60000 ms with a tick every 1000 ms. onTick shows whole seconds remaining, so
        // 42500 ms left displays 42 followed by the suffix.
        countDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetSmsCode.setText(millisUntilFinished / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // Replacing the countdown label removes the suffix, which lets the phone watcher
                // toggle the button again. Here the button is re-enabled only if the trimmed phone
                // text is exactly 13 characters; otherwise it waits for the next edit.
                mGetSmsCode.setText("重新获取");
                String phoneNum = mPhone.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNum)) {
                    if (phoneNum.length() == 13) {
                        mGetSmsCode.setTextColor(0xFFFC4A5B);
                        mGetSmsCode.setEnabled(true);
                    }
                }
            }
        };
        // Edits to the code field only re-check the confirm button.
        mSmsCode.addTextChangedListener(new TextWatcherWrap() {
            @Override
            public void afterTextChanged(Editable s) {
                checkLogin();
            }
        });
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        // The string extras have no defaults, and bindType is dereferenced immediately below.
        isFromPerson = getIntent().getBooleanExtra("is_from_person",false);
        bindType = getIntent().getStringExtra("bind_type");
        openId = getIntent().getStringExtra("bind_id");
        token = getIntent().getStringExtra("bind_token");
        unionId = getIntent().getStringExtra("bind_unionid");
        nickname = getIntent().getStringExtra("bind_nickname");
        // Change mode titles the page for replacing a number and shows a reminder built around the
        // current login phone. Every other mode titles it for binding and hides the reminder.
        if (bindType.equals("bind_change")) {//原有手机号
            mLoginTitle.setText("更换手机号");
            mChangePhoneRemind.setVisibility(View.VISIBLE);
            String sourceString = "当前手机号为" + FormatUtil.enPhone(AppTempData.getInstance().getLoginPhone()) + "，更换手机号后，可使用新手机号登录";
            SpannableString spannableString = new SpannableString(sourceString);
            // Indices 6 to 17 cover the 11 characters after the six-character prefix. The colour
            // therefore lands exactly on the masked number only when FormatUtil.enPhone returns 11
            // characters.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),6,17,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mChangePhoneRemind.setText(spannableString);
        } else {//绑定新手机号
            mLoginTitle.setText("绑定手机号");
            mChangePhoneRemind.setVisibility(View.GONE);
        }
    }

    /**
     * 检查登录按钮
     */
    private void checkLogin() {
        // Confirm is enabled only when the trimmed phone text is exactly 13 characters and the
        // code exactly 6. An empty field, or a 5-character code, leaves it disabled.
        String phoneNum = mPhone.getText().toString().trim();
        String verifyCode = mSmsCode.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(verifyCode)) { //手机号验证码
            if (phoneNum.length() == 13 && verifyCode.length() == 6) {
                mConfirm.setEnabled(true);
            } else {
                mConfirm.setEnabled(false);
            }
        } else {
            mConfirm.setEnabled(false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so onTick and onFinish no longer write to this
        // activity's views after it is destroyed.
        countDown.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //清空手机号
            case R.id.m_phone_clear:
                // Clearing the text fires the phone watcher, which hides the clear icon, disables
                // the code button unless a countdown is running, and disables confirm.
                mPhone.setText("");
                break;
            //发验证码
            case R.id.m_get_sms_code:
                // The button is disabled before the request so a second tap cannot send another.
                // getVerifyCode's failure paths re-enable it, and a successful send leaves it to
                // the countdown.
                mGetSmsCode.setTextColor(0xFFDEDEDE);
                mGetSmsCode.setEnabled(false);
                getVerifyCode();
                break;
            //绑定
            case R.id.m_confirm:
                // Disabled while the request runs; each callback in bindNormal and bindThird
                // enables it again.
                mConfirm.setEnabled(false);
                // QQ and WeChat modes go to bindThird. Every other mode, including bind_change and
                // bind_phone, goes to bindNormal.
                if (bindType.equals("bind_qq") || bindType.equals("bind_wechat")) { //绑定第三方
                    bindThird();
                } else {  //绑定新手机号
                    bindNormal();
                }
                break;
        }
    }

    /**
     * 绑定手机号码
     */
    private void bindNormal() {
        showLoading();
        // Spaces are stripped so the server receives the number without separators. The value is
        // final because the callback captures it.
        final String phoneNum = mPhone.getText().toString().trim().replaceAll(" ", "");
        String verifyCode = mSmsCode.getText().toString().trim().replaceAll(" ", "");


        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("phoneCode", verifyCode);
        // The role sent to the server comes from LoginUtil.isStudent, not from anything chosen on
        // this screen.
        params.put("userIdentity", LoginUtil.isStudent() ? "USER_STUDENT" : "USER_TEACHER");
        HttpUrlModel.post("/center/saveBindPhone.htm", params, new ResponseCallback<JSONObject>() {

            @Override
            public void onFailure(String error, boolean isLoginOut) {
                hideLoading();
                mConfirm.setEnabled(true);
                bindNormalError();
            }

            @Override
            public void onSuccess(JSONObject json) {
                hideLoading();
                mConfirm.setEnabled(true);
                // A null body, or a non-200 code with an empty msg, gets the mode's generic
                // failure text. A non-empty msg from the server is shown verbatim.
                if (json == null) {
                    bindNormalError();
                } else {
                    if (json.optInt("code") != 200) {
                        String msg = json.optString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            bindNormalError();
                        } else {
                            show(msg);
                        }
                    } else {
                        // The success message is shown before reLogin is checked, so both outcomes
                        // display it. reLogin stays false when data or the field is absent.
                        bindNormalSuccess();
                        boolean reLogin = false;
                        if (json.optJSONObject("data") != null)
                            reLogin = json.optJSONObject("data").optBoolean("reLogin");
                        if (reLogin) {
                            showConfirmView(phoneNum);
                        } else {
                            // Without a required re-login, the new number is stored as the login
                            // phone before the screen closes.
                            AppTempData.getInstance().setLoginPhone(phoneNum);
                            finish();
                        }
                    }
                }

            }
        });
    }

    public void showConfirmView(String newPhone) {
        // Builds a blocking notice: it is not cancelable, the OK button is hidden, and the cancel
        // button is relabelled, so that button is the only way out.
        final ConfirmView confirmView = new ConfirmView(this);
        confirmView.setCancelable(false);
        confirmView.setTitleMsg("更换手机号成功");
        confirmView.setContentMsg("您的用户名已被修改为 " + newPhone + " ,请重新登录!");
        confirmView.setGravityMsg(Gravity.CENTER);
        confirmView.setOkBtnVisibility(View.GONE);
        confirmView.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closing the notice passes "SettingActivity" to
                // ZerobookApplication.destoryActivity and then finishes this screen.
                confirmView.cancel();
                ZerobookApplication.destoryActivity("SettingActivity");
                finish();
            }
        });
        confirmView.setCancelBtnColor(0xFF3478F6);
        confirmView.setCancelBtnName("确定");
        confirmView.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed, so it cannot dismiss the notice; every other key is
                // passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        confirmView.show();
    }

    /**
     * Messages exist only for bind_change and bind_phone. Third-party modes show nothing here,
     * because bindThird uses its own texts.
     */
    public void bindNormalSuccess() {
        if (bindType.equals("bind_change")) {       //更换手机号
            show("更改手机号成功");
        } else if (bindType.equals("bind_phone")) {  //绑定手机号
            show("绑定手机号成功");
        }
    }

    /**
     * Same mode split as bindNormalSuccess; any other mode shows no message.
     */
    public void bindNormalError() {
        if (bindType.equals("bind_change")) {
            show("更改手机号失败");
        } else if (bindType.equals("bind_phone")) {
            show("绑定手机号失败");
        }
    }

    public void getVerifyCode() {
        showLoading();
        final String phoneNum = mPhone.getText().toString().trim().replaceAll(" ", "");
        // The same timestamp is both signed and sent as timeStamp, so the two fields describe one
        // moment.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String url;
        Map<String, String> params = new HashMap<>();
        // signStr is the MD5 of the phone digits, the timestamp and a fixed suffix, joined in that
        // order. Changing the order or the spacing changes the hash.
        String signStr = MD5Util.getMD5Str(phoneNum + timestamp + "SIGN_SALT_PLACEHOLDER");
        // Change mode sends codeType 3 and bind_phone sends codeType 5 to the same endpoint.
        // Third-party modes use a separate endpoint with no codeType, and any other mode falls
        // back to the first endpoint with no codeType.
        if (bindType.equals("bind_change")) {  //原有手机号
            url = "/sendPhoneVerifyCodeApp.htm";
            params.put("codeType", "3");
        } else if (bindType.equals("bind_phone")) {  //新手机号
            url = "/sendPhoneVerifyCodeApp.htm";
            params.put("codeType", "5");
        } else if (bindType.equals("bind_qq") || bindType.equals("bind_wechat")) {
            url = "/third/sendPhoneVerifyCodeForThird.htm";
        } else {
            url = "/sendPhoneVerifyCodeApp.htm";
        }
        // These three fields are sent in every mode.
        params.put("mainPhone", phoneNum);
        params.put("signStr", signStr);
        params.put("timeStamp", timestamp);
        HttpUrlModel.post(url, params, new ResponseCallback<JSONObject>() {

            @Override
            public void onFailure(String error, boolean isLoginOut) {
                // On a transport failure the button is re-enabled and no countdown starts.
                hideLoading();
                mGetSmsCode.setTextColor(0xFFFC4A5B);
                mGetSmsCode.setEnabled(true);
                show("获取验证码失败");
            }

            @Override
            public void onSuccess(JSONObject json) {
                hideLoading();
                // Both branches handle the response the same way. A non-200 code shows the server
                // msg or a generic text, re-enables the button and returns before the timer; only
                // code 200 starts the countdown.
                if (bindType.equals("bind_qq") || bindType.equals("bind_wechat")) { //绑定第三方
                    if (json.optInt("code") != 200) {
                        String msg = json.optString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            show("获取验证码失败");
                        } else {
                            show(msg);
                        }
                        mGetSmsCode.setTextColor(0xFFFC4A5B);
                        mGetSmsCode.setEnabled(true);
                        return;
                    }
                    show("验证码已发送");
                    countDown.start();
                } else {
                    if (json.optInt("code") != 200) {
                        String msg = json.optString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            show("获取验证码失败");
                        } else {
                            show(msg);
                        }
                        mGetSmsCode.setTextColor(0xFFFC4A5B);
                        mGetSmsCode.setEnabled(true);
                        return;
                    }
                    show("验证码已发送");
                    countDown.start();
                }
            }
        });
    }

    private void bindThird() {
        showLoading();
        final String phoneNum = mPhone.getText().toString().trim().replaceAll(" ", "");
        String verifyCode = mSmsCode.getText().toString().trim().replaceAll(" ", "");

        // The phone field is named mainPhone and the code phoVerifyCode here, unlike bindNormal's
        // phone and phoneCode.
        Map<String, String> params = new HashMap<>();
        params.put("mainPhone", phoneNum);
        params.put("phoVerifyCode", verifyCode);
        // The QQ request carries four account values, nickname included; WeChat carries three. Any
        // other mode would send only the phone and code.
        if (bindType.equals("bind_qq")) {
            params.put("platType", "QQ_PART");
            params.put("qqOAuth2AccessToken.openId", openId);
            params.put("qqOAuth2AccessToken.headImgUrl", token);
            params.put("qqOAuth2AccessToken.unionId", unionId);
            params.put("qqOAuth2AccessToken.nickName", nickname);
        } else if (bindType.equals("bind_wechat")) {
            params.put("platType", "WX_OPEN");
            params.put("wxMpOAuth2AccessToken.openId", openId);
            params.put("wxMpOAuth2AccessToken.accessToken", token);
            params.put("wxMpOAuth2AccessToken.unionId", unionId);
        }

        // Unlike bindNormal, this response's code is compared as a string, so a numeric 200 passes
        // through optString as "200".
        HttpUrlModel.post("/third/bindUser.htm", params, new ResponseCallback<JSONObject>() {

            @Override
            public void onFailure(String error, boolean isLoginOut) {
                hideLoading();
                mConfirm.setEnabled(true);
                show("登录失败");
            }

            @Override
            public void onSuccess(JSONObject json) {
                // Loading is hidden on every branch except the enterprise switch. There,
                // switchVersion keeps it shown and hides it in its own callbacks.
                mConfirm.setEnabled(true);
                if (json == null) {
                    hideLoading();
                    show("登录失败");
                } else {
                    if (!json.optString("code").equals("200")) {
                        hideLoading();
                        String msg = json.optString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            show("登录失败");
                        } else {
                            show(msg);
                        }
                    } else {//成功
                        JSONObject obj = json.optJSONObject("data");
                        if (obj == null) {
                            hideLoading();
                            show("登录失败");
                        } else {
                            // identityHandle true means the server wants the user to pick an
                            // identity. The dialog is shown and this callback stops; login is
                            // completed in selectIdentityThird.
                            boolean identityHandle = obj.optBoolean("identityHandle");
                            if (identityHandle) {
                                hideLoading();
                                showSelecteDialog(bindType,unionId);
                            } else {
                                int hasCorp = obj.optInt("hasCorp");
                                String loginName = obj.optString("loginName");
                                // The login flags are written before the optional switch, so they
                                // are kept even if the switch fails.
                                DataUtil.setData("is_login", true);
                                DataUtil.setData("login_name\u2019 ", loginName);
                                // optInt yields 0 when hasCorp is missing, which sends the flow to
                                // the plain finish.
                                if (isFromPerson && hasCorp == 1){
                                    switchVersion(isFromPerson);
                                }else {
                                    hideLoading();
                                    show("登录成功");
                                    destoryActivity();
                                    finish();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The dialog is built once. Its bind listener captures the arguments of the first call, and
     * later calls only show the same instance again.
     */
    private void showSelecteDialog(String bindType, String unionId) {
        if (commonDialog == null) {
            commonDialog = CommonDialog.create(getSupportFragmentManager()).setViewListener(new CommonDialog.ViewListener() {
                @Override
                public void bindView(View v) {
                    // Wires the two identity buttons each time the dialog binds its view.
                    initCheckView(v, bindType, unionId);
                }
            }).
                    setLayoutRes(R.layout.zb_login_dialog).
                            setDimAmount(0.3f).
                            setCancelOutside(false).
                            setCancelKeyBack(true).
                            setTag("CommonDialog")
                    .show();
        } else {
            commonDialog.show();

        }
    }

    private void initCheckView(View view, String bindType, String unionId) {
        // The student button sends identity 10 and the teacher button sends 11;
        // selectIdentityThird branches on 11.
        view.findViewById(R.id.login_by_student).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIdentityThird(10, bindType, unionId);
            }
        });

        view.findViewById(R.id.login_by_teacher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIdentityThird(11, bindType, unionId);
            }
        });

    }

    private void selectIdentityThird(final int identity, String bindType, String unionId) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        // The identity is sent as its decimal string, for example "10".
        params.put("identitySelectMark", String.valueOf(identity));
        if (bindType.equals("bind_qq")) {
            params.put("platType", "QQ_PART");
            params.put("qqOAuth2AccessToken.unionId", unionId);
        } else if (bindType.equals("bind_wechat")) {
            params.put("platType", "WX_OPEN");
            params.put("wxMpOAuth2AccessToken.unionId", unionId);
        }

        // The request runs on the IO scheduler and results are observed on the main thread, so the
        // callbacks can update views and the dialog.
        HttpUtil.getInstance().getApiService().selectIdentityThird(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // Both failure branches dismiss the dialog if it is visible before showing
                        // a message, so the user has to start the bind again.
                        if (jsonObject == null) {
                            hideLoading();
                            if (commonDialog != null && commonDialog.isVisible()) {
                                commonDialog.dismiss();
                            }
                            show("登录失败");
                        } else {
                            if (!jsonObject.optString("code").equals("200")) {
                                hideLoading();
                                if (commonDialog != null && commonDialog.isVisible()) {
                                    commonDialog.dismiss();
                                }
                                String msg = jsonObject.optString("msg");
                                if (TextUtils.isEmpty(msg)) {
                                    show("登录失败");
                                } else {
                                    show(msg);
                                }
                            } else {//成功
                                // loginName is stored only when data is present, while is_login is
                                // set on every success.
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    String loginName = data.optString("loginName");
                                    DataUtil.setData("login_name\u2019 ", loginName);
                                }
                                DataUtil.setData("is_login", true);
                                // The teacher choice finishes at once. The student choice checks
                                // hasCorp, which falls back to 0 without data: with isFromPerson
                                // true and hasCorp 1 it switches versions, otherwise it finishes.
                                if (identity == 11) {  //老师直接登录
                                    hideLoading();
                                    show("登录成功");
                                    destoryActivity();
                                    finish();
                                } else {
                                    int hasCorp = data != null ? data.optInt("hasCorp") : 0;
                                    if (isFromPerson && hasCorp == 1) {
                                        switchVersion(isFromPerson);
                                    } else {
                                        hideLoading();
                                        show("登录成功");
                                        destoryActivity();
                                        finish();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // An error only hides loading and shows a message; the dialog's state is
                        // left as it is.
                        throwable.printStackTrace();
                        hideLoading();
                        show("登录失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Passes three screen names to ZerobookApplication.destoryActivity so the login flow screens
     * are closed along with this one.
     */
    public void destoryActivity() {
        ZerobookApplication.destoryActivity("SignUp");
        ZerobookApplication.destoryActivity("LoginPhone");
        ZerobookApplication.destoryActivity("LoginActivity");
    }

    private void switchVersion(boolean isFromPerson) {
        showLoading();
        // Both callers reach this only when isFromPerson is true, so the argument sent is 1 in
        // each call from this class.
        HttpUtil.getInstance().getApiService().switchVersion(isFromPerson ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SignUpEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SignUpEntity signUpEntity) {
                        hideLoading();
                        // Both outcomes close the login screens and finish. Only code 200 sets the
                        // two enterprise flags.
                        if (signUpEntity.getCode() != 200) {
                            show("登录成功，切换至企业版失败。");
                        } else {
                            show("登录成功，即将切换至企业版。");
                            DataUtil.setData("is_Enterprise_Version", true);
                            DataUtil.setData("should_switch_enterprise", true);
                        }
                        destoryActivity();
                        finish();

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed switch still finishes the flow, because the login itself has
                        // already succeeded and been stored.
                        throwable.printStackTrace();
                        hideLoading();
                        show("登录成功，切换至企业版失败。");
                        destoryActivity();
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // While the identity dialog is visible, back presses do not reach the activity, so the
        // screen cannot close in the middle of a choice.
        if (commonDialog != null && commonDialog.isVisible()) {
            return;
        }
        super.onBackPressed();
    }
}
