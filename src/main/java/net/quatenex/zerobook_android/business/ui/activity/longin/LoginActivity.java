/*
 * Runs the login screen, which offers username and password, QQ, WeChat, phone login, sign-up and
 * forgot password. Network work goes to LoginPresenter, and results return through the
 * LoginContract.View methods. For QQ, QQLogin.login starts authorisation, onActivityResult hands
 * the result to Tencent, and loginListener fetches the user's info, caches it and calls loginByQQ.
 * WeChat's token comes back later as the stored "access_token", which onResume reads, clears and
 * sends to loginByWeChat. The presenter may then ask for an identity choice (the student/teacher
 * dialog) or a phone binding. isFromPerson, read from the intent, goes with each presenter call
 * and page start.
 */
package net.quatenex.zerobook_android.business.ui.activity.longin;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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
import net.quatenex.zerobook_android.business.utils.LoginHelper;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.share.ToastDialog;
import net.quatenex.zerobook_android.widget.dialog.CommonDialog;
import net.quatenex.zerobook_android.wrap.TextWatcherWrap;

public class LoginActivity extends BaseActivity<LoginPresenter> implements View.OnClickListener,LoginContract.View {

    private static final String TAG = "LoginActivity";

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    private NativeHeaderView mHeaderView;
    private EditText mUserName;
    private ImageView mUserNameClose;
    private EditText mPassword;
    private CheckBox mPasswordShow;
    private TextView mLongin;
    private ImageView mQQ;
    private ImageView mWeChat;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_login;
    }

    @Override
    protected void initPresenter() {
        // mPresenter must exist before any click or resume path runs, since login, onResume and
        // the listeners all call it without a null check.
        mPresenter = new LoginPresenter();
    }


    @Override
    protected void initView() {
        super.initView();
        // This is read before the header's sign-up button is built, because that click passes it
        // on.
        isFromPerson = getIntent().getBooleanExtra( "is_from_person", false );
        mHeaderView = findViewById( R.id.login_headerView );
        mHeaderView.createBack();
        mHeaderView.createRightTextBtn( "注册", new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Registering under "LoginActivity" before starting sign-up leaves this screen
                // open for a later page to close. The forgot-password path does not register it.
                ZerobookApplication.addDestoryActivity( LoginActivity.this, "LoginActivity" );
                PageUtil.startSignUp( v.getContext(), isFromPerson );
            }
        } );

        mUserName = findViewById( R.id.m_user_name );
        mUserNameClose = findViewById( R.id.m_user_name_close );
        mPassword = findViewById( R.id.m_password );
        mPasswordShow = findViewById( R.id.m_password_show );
        mLongin = findViewById( R.id.m_login );
        mQQ = findViewById( R.id.login_qq );
        mWeChat = findViewById( R.id.login_wechat );


        mUserName.addTextChangedListener( new TextWatcherWrap() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    mUserNameClose.setVisibility( View.VISIBLE );
                } else {
                    mUserNameClose.setVisibility( View.GONE );
                }
                checkLogin();
            }
        } );

        mPassword.addTextChangedListener( new TextWatcherWrap() {
            @Override
            public void afterTextChanged(Editable editable) {
                checkLogin();
            }
        } );
        // LoginHelper ties the show-password checkbox to the password field's input type.
        LoginHelper.setInputType( mPassword, mPasswordShow );

        findViewById( R.id.m_user_name_close ).setOnClickListener( this );
        mLongin.setOnClickListener( this );
        findViewById( R.id.login_qq ).setOnClickListener( this );
        findViewById( R.id.login_wechat ).setOnClickListener( this );
        findViewById( R.id.m_login_phone ).setOnClickListener( this );
        findViewById( R.id.m_forget_password ).setOnClickListener( this );



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_user_name_close:
                mUserName.setText( "" );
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
            case R.id.m_login_phone:
                ZerobookApplication.addDestoryActivity( LoginActivity.this, "LoginActivity" );
                PageUtil.startLoginPhone( v.getContext(), isFromPerson );
                break;
            case R.id.m_forget_password:
                PageUtil.startActivity( v.getContext(), ForgetPassword.class );
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the reset screen, this checks only that both fields are non-empty; login() repeats
     * the check with messages.
     */
    private void checkLogin() {
        String user = mUserName.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        if (TextUtils.isEmpty( user ) || TextUtils.isEmpty( password )) {
            mLongin.setEnabled( false );
        } else {
            mLongin.setEnabled( true );
        }
    }

    private boolean isFromPerson;

    private void login() {
        String user = mUserName.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        if (TextUtils.isEmpty( user )) {
            show( "用户名/手机号不能为空" );
            return;
        }

        if (TextUtils.isEmpty( password )) {
            show( "密码不能为空" );
            return;
        }
        // Results come back asynchronously through loginSuccess, loginError, showSelecteIdentity
        // or bindPhone below.
        mPresenter.loginNormal( user, password, isFromPerson );
    }

    /**
     * There are two steps: the token from authorisation is used to request the user's profile, and
     * only that second callback triggers the server login.
     */
    IUiListener loginListener = new QQLogin.BaseUiListener() {
        @Override
        protected void doComplete(QQToken token) {
            UserInfo info = new UserInfo( LoginActivity.this, token );
            info.getUserInfo( new QQLogin.UserUiListener() {
                @Override
                protected void doComplete(QQLogin.QqOAuth2AccessToken uiResponse) {
                    // These fields are cached before the presenter call so that a later
                    // bindPhone(1, ...) can pass them to the binding page.
                    QQopenId = uiResponse.getOpenId();
                    QQFigureUrl = uiResponse.getFigureUrl();
                    QQUnionId = uiResponse.getUnionid();
                    QQnickname = uiResponse.getNickname();
                    mPresenter.loginByQQ( uiResponse.getOpenId(), uiResponse.getAccessToken(), uiResponse.getUnionid(), isFromPerson );
                }
            } );

        }
    };

    private ToastDialog toastDialog;


    private void QQlogin() {

        // When login returns false, no progress dialog is shown and the flow stops here.
        boolean isReg = QQLogin.login( LoginActivity.this, getApplication(), loginListener );
        if (!isReg) {
            return;
        }
        // One dialog is created lazily and shared by the QQ and WeChat paths. onResume dismisses
        // it when the app returns from the external login.
        if (toastDialog == null) {
            toastDialog = new ToastDialog( this, "正在进行后台操作..." );
        }
        toastDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // QQ login / app bar request codes
        if (requestCode == 11101 || requestCode == 10102) {
            // Without this forwarding, loginListener would never receive the QQ authorisation
            // result.
            Tencent.onActivityResultData( requestCode, resultCode, data, loginListener );
        }
        super.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
        // The password is cleared on every resume, including a return from QQ, WeChat or another
        // page.
        String text = mPassword.getText().toString().trim();
        if (!TextUtils.isEmpty( text )) {
            mPassword.setText( "" );
        }

        String accessToken = DataUtil.getData( "access_token" );
        if (!TextUtils.isEmpty( accessToken )) {
            // The stored token is blanked before the presenter call so a later resume does not
            // send the same WeChat login again.
            DataUtil.setData( "access_token", "" );
            mPresenter.loginByWeChat( accessToken, isFromPerson );
        }


    }

    private void weChatlogin() {

        if (!WxLogin.login()) {
            return;
        }
        if (toastDialog == null) {
            toastDialog = new ToastDialog( this, "正在进行后台操作..." );
        }
        toastDialog.show();


    }


    private String QQFigureUrl;
    private CommonDialog commonDialog;
    private String QQnickname;
    private String QQopenId;
    private String QQUnionId;


    @Override
    public void loginSuccess() {
        hideLoading();
        finish();
    }

    @Override
    public void loginError(String msg) {

        hideLoading();
        // An open identity dialog is closed so the error message is not hidden behind it.
        if (null != commonDialog && commonDialog.isVisible()) {
            commonDialog.dismiss();
        }
        show( msg );
    }

    @Override
    public void showSelecteIdentity(int type, String phone, String passwordOrUnionId, String openId) {
        hideLoading();
        // While the dialog is visible a repeat request is ignored, though hideLoading still runs.
        if (null != commonDialog && commonDialog.isVisible()) {
            return;
        }
        showSelecteDialog( type, phone, passwordOrUnionId, openId );

    }

    @Override
    public void bindPhone(int type, LoginBean loginBean) {

        //未绑定手机直接跳转绑定手机
        if (type == 0 && loginBean == null) {
            PageUtil.bindPhone( this, "bind_phone", isFromPerson );
            finish();
            return;
        }

        //QQ
        if (type == 1) {
            // QQ binding uses the fields cached in loginListener. This screen stays open,
            // registered so a later page can close it.
            ZerobookApplication.addDestoryActivity( LoginActivity.this, "LoginActivity" );
            PageUtil.bindPhone( this, "bind_qq", QQopenId, QQFigureUrl,QQUnionId, QQnickname, isFromPerson );
            return;
        }

        //WX
        if (type == 2) {
            ZerobookApplication.addDestoryActivity( LoginActivity.this, "LoginActivity" );
            // WeChat binding takes openId, access token and unionId from the bean rather than from
            // cached fields.
            PageUtil.bindPhone( this, "bind_wechat", loginBean.getData().getWxMpOAuth2AccessToken().getOpenId(), loginBean.getData().getWxMpOAuth2AccessToken().getAccessToken(),loginBean.getData().getWxMpOAuth2AccessToken().getUnionId(),isFromPerson  );
            return;
        }

    }

    @Override
    public void switchVersionResult(String msg) {
        hideLoading();
        if (!TextUtils.isEmpty( msg )) {
            show( msg );
        }
        // The screen finishes even when msg is empty; a message is shown only if one exists.
        finish();
    }

    @Override
    public void getMesCodeError(String msg) {

    }

    @Override
    public void getMesCodeSuccess() {

    }


    /**
     * The dialog's bindView listener is created once and reads these fields rather than its first
     * call's arguments, so each showSelecteDialog call must refresh them before the dialog shows.
     */
    private int mDialogType;
    private String mDialogMobile;
    private String mDialogNickname;
    private String mDialogOpenId;

    private void showSelecteDialog(int type,String mobile, String nickname,String openId){
        mDialogType = type;
        mDialogMobile = mobile;
        mDialogNickname = nickname;
        mDialogOpenId = openId;
        // The dialog is built once and only re-shown after that. Outside taps do not close it, but
        // the back key does.
        if (commonDialog == null) {
            commonDialog = CommonDialog.create( getSupportFragmentManager() )
                    .setViewListener( new CommonDialog.ViewListener() {
                        @Override
                        public void bindView(View v) {
                            initCheckView( v,mDialogMobile,mDialogNickname,mDialogType,mDialogOpenId );
                        }
                    } )
                    .setLayoutRes( R.layout.zb_login_dialog )
                    .setDimAmount( 0.3f )
                    .setCancelOutside( false )
                    .setCancelKeyBack( true )
                    .setTag( "CommonDialog" )
                    .show();
        } else {
            commonDialog.show();
        }
    }

    //type == 0登陆  非0QQ或微信登陆
    private void initCheckView(View view,String mobile, String nickname,int type,String openId) {
        view.findViewById( R.id.login_by_student ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The student button sends 10 and the teacher button 11 as isTeacher. Type 0 goes
                // to the account-login selection with loginFrom 0, and any other type goes to the
                // third-party selection with that type and openId.
                if (type==0){
                    selectIdentity( 10, 0, mobile, nickname );
                }else {
                    selectIdentityThird( 10, type,openId,nickname );
                }

            }
        } );
        view.findViewById( R.id.login_by_teacher ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0){
                    selectIdentity( 11, 0, mobile, nickname );
                }else {
                    selectIdentityThird( 11, type,openId,nickname );
                }

            }
        } );
    }


    /**
     * type:1，QQ 2，WeChat
     */
    private void selectIdentityThird(int isTeacher, int type,String openId, String nickname) {
        // The type is passed through as the presenter's loginFrom argument.
        mPresenter.selectIdentityThird( isTeacher, type,openId, nickname, isFromPerson);
    }


    private void selectIdentity(int isTeacher, int loginFrom, String phone, String nickname) {
        // The order is rearranged here: this method takes phone before nickname, but the presenter
        // takes nickName before phone.
        mPresenter.selectIdentity( isTeacher, loginFrom, nickname, phone, isFromPerson );
    }

}
