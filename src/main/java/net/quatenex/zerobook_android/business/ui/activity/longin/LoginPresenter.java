/*
 * Drives the login screen's network calls. Each public method first checks that a view is
 * attached. It then sends one request through the shared API service and handles the reply on the
 * main thread. Replies are checked in a fixed order: null body, code "200", then data present.
 * Failures go to loginError with the server message or a fixed fallback text. On success the
 * presenter writes the login flag and login name through DataUtil, then either reports
 * loginSuccess or, for a person-tab login whose account has a company, chains into switchVersion,
 * which records the enterprise flags. Replies that need phone binding or a role choice go back to
 * the view through bindPhone or showSelecteIdentity, tagged with source code 0, 1 or 2.
 */
package net.quatenex.zerobook_android.business.ui.activity.longin;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.entity.SignUpEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own; mView comes from BasePresenter. Every callback re-reads mView and
 * returns quietly when it is null, so a reply that arrives after the view is gone touches nothing.
 */
public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    /**
     * Password login. The password goes through MD5Util.getMD5Str, and only that result is sent to
     * loginApp. The outcome reaches the view through loginError, showSelecteIdentity, bindPhone,
     * loginSuccess or the switchVersion chain.
     */
    @Override
    public void loginNormal(String name, String pwd, boolean is_tab_person) {
        if(mView==null) return;
        mView.showLoading();
        String md5_pwd = MD5Util.getMD5Str(pwd);
        // subscribeOn(Schedulers.io()) runs the request off the main thread, and
        // observeOn(mainThread) delivers every callback on the UI thread, which is what allows the
        // view calls below.
        HttpUtil.getInstance().getApiService().loginApp(name, md5_pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    // The Disposable is not kept, so nothing here can cancel the request; it runs
                    // until it completes or fails.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LoginBean registBean) {
                        if(mView==null) return;
                        if(registBean==null){
                            mView.loginError("登录失败");
                            return;
                        }
                        // Any code other than the string "200" is a server-side failure. The
                        // server's msg is shown, or the fixed failure text when msg is null or
                        // empty.
                        if(!registBean.getCode().equals("200")){
                            String msg = registBean.getMsg();
                            if(TextUtils.isEmpty(msg)){
                                msg = "登录失败";
                            }
                            mView.loginError(msg);
                            return;
                        }
                        LoginBean.DataBean dataBean = registBean.getData();
                        if(dataBean==null){
                            mView.loginError("登录失败");
                            return;
                        }
                        // An account holding two roles must pick one first. Nothing is persisted
                        // yet, and the view gets source code 0 with the returned phone and
                        // password and no open id.
                        if(dataBean.isTowRoleSelect()){
                            mView.showSelecteIdentity(0,dataBean.getPhone(),dataBean.getPassword(),null);
                        }else{
                            // The login flag is written before any further navigation, so is_login
                            // is already true when switchVersion runs.
                            DataUtil.setData("is_login",true);
                            // The login name is written only when it is non-empty, otherwise any
                            // earlier value stays. It is stored under this exact key string, which
                            // readers must match character for character.
                            if(!TextUtils.isEmpty(dataBean.getLoginName())){
                                DataUtil.setData("login_name’ ",dataBean.getLoginName());
                            }
                            // bindPhone does not end the flow here: the same reply still goes on
                            // to switchVersion or loginSuccess below.
                            if(dataBean.isBindPhone()){
                                mView.bindPhone(0,null);
                            }
                            // Example: with is_tab_person true and hasCorp "1",
                            // switchVersion(true) runs instead of loginSuccess. With hasCorp "0"
                            // or null, or with is_tab_person false, loginSuccess is called
                            // directly.
                            if(dataBean!=null&&is_tab_person&&dataBean.getHasCorp()!=null&&dataBean.getHasCorp().equals("1")){
                                switchVersion(is_tab_person);
                            }else {
                                mView.loginSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Network and conversion errors all collapse into the same fixed failure
                        // text. The stack trace is printed before the view check, so it is logged
                        // even with no view attached.
                        t.printStackTrace();
                        if(mView==null) return;
                        mView.loginError("登录失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * SMS-code login. The reply is handled like the password login, except that the code is sent
     * unchanged and there is no bindPhone step.
     */
    @Override
    public void loginByPhone(String phone, String code, boolean is_tab_person) {
        if(mView==null) return;
        mView.showLoading();
        HttpUtil.getInstance().getApiService().loginByPhone(phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LoginBean registBean) {
                        if(mView==null) return;
                        if(registBean==null){
                            mView.loginError("登录失败");
                            return;
                        }
                        if(!registBean.getCode().equals("200")){
                            String msg = registBean.getMsg();
                            if(TextUtils.isEmpty(msg)){
                                msg = "登录失败";
                            }
                            mView.loginError(msg);
                            return;
                        }
                        if(registBean.getData()==null){
                            mView.loginError("登录失败");
                            return;
                        }
                        LoginBean.DataBean dataBean = registBean.getData();
                        // Same two-role branch as the password login, also tagged with source code
                        // 0.
                        if(dataBean.isTowRoleSelect()){
                            mView.showSelecteIdentity(0,dataBean.getPhone(),dataBean.getPassword(),null);
                        }else{
                            DataUtil.setData("is_login",true);
                            if(!TextUtils.isEmpty(dataBean.getLoginName())){
                                DataUtil.setData("login_name’ ",dataBean.getLoginName());
                            }
                            if(dataBean!=null&&is_tab_person&&dataBean.getHasCorp()!=null&&dataBean.getHasCorp().equals("1")){
                                switchVersion(is_tab_person);
                            }else {
                                mView.loginSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        if(mView==null) return;
                        mView.loginError("登录失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests a verification code for the phone. The reply is read as a raw JSONObject rather
     * than a bean, and it ends in exactly one call to getMesCodeSuccess or getMesCodeError.
     */
    @Override
    public void getMsgCode(String phone, String type, String token, String nonce) {
        if(mView==null) return;
        mView.showLoading();
        HttpUtil.getInstance().getApiService().getVerifyCode(phone,type,token,nonce)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JSONObject s) {
                        if(mView==null) return;
                        try {
                            // getString throws when "code" or "msg" is missing. The catch then
                            // falls through to the generic send-failure text, and so does a
                            // failure reply whose msg is empty.
                            if(s.getString("code").equals("200")) {
                                mView.getMesCodeSuccess();
                                return;
                            }else{
                                String msg = s.getString("msg");
                                if(!TextUtils.isEmpty(msg)) {
                                    mView.getMesCodeError(msg);
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached only when neither the success branch nor a non-empty server msg
                        // has already returned.
                        mView.getMesCodeError("验证码发送失败");
                    }

                    @Override
                    public void onError(Throwable t) {
                        if(mView==null) return;
                        mView.getMesCodeError("验证码发送失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * WeChat login. The authorization code is sent with platType WX_OPEN to the same third-party
     * endpoint the QQ login uses.
     */
    @Override
    public void loginByWeChat(String code,boolean is_tab_person) {
        if(mView==null) return;
        Map<String,String> map = new HashMap<>();
        map.put("code",code);
        map.put("platType","WX_OPEN");
        HttpUtil.getInstance().getApiService().loginByThirdParty(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginBean registBean) {
                        if(mView==null) return;
                        if(registBean==null){
                            mView.loginError("登录失败");
                            return;
                        }
                        if(!registBean.getCode().equals("200")){
                            String msg = registBean.getMsg();
                            if(TextUtils.isEmpty(msg)){
                                msg = "登录失败";
                            }
                            mView.loginError(msg);
                            return;
                        }
                        if(registBean.getData()==null){
                            mView.loginError("登录失败");
                            return;
                        }
                        LoginBean.DataBean dataBean = registBean.getData();
                        // Phone binding takes precedence over role selection. The view receives
                        // source code 2 and the whole reply.
                        if(dataBean.needBindPhone()){
                            mView.bindPhone(2,registBean);
                        }else{
                            boolean is_close = dataBean.needIdentityHandle();
                            LoginBean.WxMpOAuth2AccessToken accessToken = dataBean.getWxMpOAuth2AccessToken();
                            // For role selection, the union id and open id come from the WeChat
                            // token object in the reply, not from the caller.
                            if(is_close){
                                mView.showSelecteIdentity(2,null,accessToken.getUnionId(),accessToken.getOpenId());
                            }else{
                                DataUtil.setData("is_login",true);
                                if(!TextUtils.isEmpty(dataBean.getLoginName())){
                                    DataUtil.setData("login_name’ ",dataBean.getLoginName());
                                }
                                // Same enterprise-switch rule as the other logins: a person-tab
                                // login with hasCorp equal to "1" switches, and everything else
                                // reports success.
                                if(is_tab_person&&dataBean.getHasCorp()!=null&&dataBean.getHasCorp().equals("1")){
                                    switchVersion(is_tab_person);
                                }else {
                                    mView.loginSuccess();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        if(mView==null) return;
                        mView.loginError("登录失败。");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * QQ login. The caller's open id, access token and union id are sent as dotted form keys,
     * along with platType QQ_PART.
     */
    @Override
    public void loginByQQ(String openid, String token,
                          String uid,boolean is_tab_person) {
        if(mView==null) return;
        mView.showLoading();
        Map<String,String> map = new HashMap<>();
        map.put("platType","QQ_PART");
        map.put("qqOAuth2AccessToken.openId",openid);
        map.put("qqOAuth2AccessToken.accessToken",token);
        map.put("qqOAuth2AccessToken.unionId",uid);
        HttpUtil.getInstance().getApiService().loginByThirdParty(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginBean registBean) {

                        if(mView==null) return;
                        // hideLoading runs before any branch, so the loading state is cleared for
                        // every reply outcome, including success.
                        mView.hideLoading();
                        if(registBean==null){
                            mView.loginError("登录失败");
                            return;
                        }
                        if(!registBean.getCode().equals("200")){
                            String msg = registBean.getMsg();
                            if(TextUtils.isEmpty(msg)){
                                msg = "登录失败";
                            }
                            mView.loginError(msg);
                            return;
                        }
                        if(registBean.getData()==null){
                            mView.loginError("登录失败");
                            return;
                        }
                        LoginBean.DataBean dataBean = registBean.getData();
                        boolean is_bind_phone = dataBean.needBindPhone();
                        if(is_bind_phone){
                            // Source code 1 marks QQ for both bindPhone and showSelecteIdentity.
                            mView.bindPhone(1,registBean);
                        }else{
                            boolean is_close =  dataBean.needIdentityHandle();
                            if(is_close){
                                // Role selection here reuses the uid and openid passed into this
                                // method rather than values from the reply.
                                mView.showSelecteIdentity(1,null,uid,openid);
                            }else{
                                DataUtil.setData("is_login",true);
                                if(!TextUtils.isEmpty(dataBean.getLoginName())){
                                    DataUtil.setData("login_name’ ",dataBean.getLoginName());
                                }
                                if(is_tab_person&&dataBean.getHasCorp()!=null&&dataBean.getHasCorp().equals("1")){
                                    switchVersion(is_tab_person);
                                }else {
                                    mView.loginSuccess();
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        if(mView==null) return;
                        mView.hideLoading();
                        mView.loginError("登录失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Completes a role choice by posting type, single, unionId and openId. The login is persisted
     * as soon as the reply carries data.
     */
    @Override
    public void selectIdentity(int type, int single, String unionId, String openId,boolean is_tab_person) {
        if(mView==null) return;
        mView.showLoading();
        HttpUtil.getInstance().getApiService().selectIdentity(type, single, unionId, openId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginBean registBean) {
                        if(mView==null) return;
                        if(registBean==null){
                            mView.loginError("登录失败");
                            return;
                        }
                        if(!registBean.getCode().equals("200")){
                            String msg = registBean.getMsg();
                            if(TextUtils.isEmpty(msg)){
                                msg = "登录失败";
                            }
                            mView.loginError(msg);
                            return;
                        }
                        if(registBean.getData()==null){
                            mView.loginError("登录失败");
                            return;
                        }
                        LoginBean.DataBean dataBean = registBean.getData();
                        DataUtil.setData("is_login",true);
                        if(!TextUtils.isEmpty(dataBean.getLoginName())){
                            DataUtil.setData("login_name’ ",dataBean.getLoginName());
                        }
                        // A type of 11 always ends in loginSuccess and never triggers the
                        // enterprise switch. Any other type follows the usual hasCorp rule.
                        if(type==11){
                            mView.loginSuccess();
                        }else{
                            if(is_tab_person&&dataBean.getHasCorp()!=null&&dataBean.getHasCorp().equals("1")){
                                switchVersion(is_tab_person);
                            }else {
                                mView.loginSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        if(mView==null) return;
                        mView.loginError("登录失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Completes a role choice for a third-party login. loginType uses the same source codes as
     * showSelecteIdentity: 1 adds the QQ keys, 2 adds the WeChat keys, and any other value sends
     * only identitySelectMark. loginToken is sent as the union id, and loginOpenId is not sent.
     */
    @Override
    public void selectIdentityThird(int type, int loginType, String loginToken, String loginOpenId,boolean is_tab_person) {
        if(mView==null) return;
        mView.showLoading();
        Map<String,String> map = new HashMap<>();
        map.put("identitySelectMark",String.valueOf(type));
        if(loginType==1){
            map.put("platType","QQ_PART");
            map.put("qqOAuth2AccessToken.unionId",loginToken);
        }
        if(loginType==2){
            map.put("platType","WX_OPEN");
            map.put("wxMpOAuth2AccessToken.unionId",loginToken);
        }
        HttpUtil.getInstance().getApiService().selectIdentityThird(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject registBean) {
                        if(mView==null) return;
                        if(registBean==null){
                            mView.hideLoading();
                            mView.loginError("登录失败");
                            return;
                        }
                        // optString returns an empty string for a missing field, so an absent code
                        // counts as a failure without throwing.
                        if(!registBean.optString("code").equals("200")){
                            mView.hideLoading();
                            String msg = registBean.optString("msg");
                            if(TextUtils.isEmpty(msg)){
                                msg = "登录失败";
                            }
                            mView.loginError(msg);
                            return;
                        }
                        JSONObject dataObj = registBean.optJSONObject("data");
                        // The login name is written whenever data exists, even if loginName is
                        // absent, in which case optString stores an empty string.
                        if(dataObj!=null){
                            DataUtil.setData("login_name’ ",dataObj.optString("loginName"));
                        }
                        DataUtil.setData("is_login",true);
                        if(type==11){
                            mView.hideLoading();
                            mView.loginSuccess();
                        }else{
                            // hasCorp is read as an int, and optInt yields 0 when the field is
                            // missing. A reply with no data object is treated as 0, so it never
                            // triggers the switch.
                            int is_corp = dataObj!=null?dataObj.optInt("hasCorp"):0;
                            if(is_tab_person&&is_corp==1){
                                switchVersion(is_tab_person);
                            }else {
                                mView.loginSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        if(mView==null) return;
                        mView.hideLoading();
                        mView.loginError("登录失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * NOTE 切换企业版
     */
    @Override
    public void switchVersion(boolean is_tab_person) {

        // Within this class, callers only reach this method with is_tab_person true, so they send
        // 1. The login is already persisted, so a failure here is reported through
        // switchVersionResult rather than loginError.
        if(mView==null) return;
        HttpUtil.getInstance().getApiService().switchVersion(is_tab_person?1:0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SignUpEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SignUpEntity signUpEntity) {
                        if(mView==null) return;
                        // Here the code is compared as a number, unlike the string "200" checks in
                        // the login replies.
                        if(signUpEntity.getCode()!=200){
                            mView.switchVersionResult("登录成功，切换至企业版失败。");
                            return;
                        }
                        // Both enterprise flags are written only on code 200.
                        // switchVersionResult(null) signals success, and a non-null text signals
                        // failure.
                        DataUtil.setData("is_Enterprise_Version",true);
                        DataUtil.setData("should_switch_enterprise",true);
                        mView.switchVersionResult(null);
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        if(mView==null) return;
                        mView.switchVersionResult("登录成功，切换至企业版失败。");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
