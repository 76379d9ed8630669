/*
 * Runs QQ authorization through the Tencent SDK and turns its results into callbacks. login
 * creates the shared static Tencent instance and starts authorization. BaseUiListener takes the
 * auth result, stores the token and openid on that instance and passes the QQToken to doComplete.
 * UserUiListener takes user info, asks QQ's OAuth "me" endpoint for openid and unionid, and passes
 * a QqOAuth2AccessToken to doComplete. Both listeners read the static instance, so login must run
 * first, and callers override doComplete to receive results.
 */
package net.quatenex.zerobook_android.business.ui.activity.longin;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.zerobook_android.application.ZerobookApplication;
import net.quatenex.zerobook_android.business.model.HttpUrlModel;
import net.quatenex.zerobook_android.business.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin {
    /**
     * Shared by every listener, and replaced with a new instance on each login call.
     */
    private static Tencent mTencent;
    private static final String TAG = "QQLogin";


    /**
     * @param context（界面）
     * @param qqLoginListener 登陆回调
     */
    public static boolean login(Activity context, Application application, IUiListener qqLoginListener) {
        // A fresh instance is built each time from a fixed app id and the given Application.
        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", application);
        // Returns false after a toast when the QQ client is missing, so the caller can tell
        // whether authorization started.
        if (!mTencent.isQQInstalled(context)) {
            Toast.makeText(ZerobookApplication.getContext(), "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The listener passed here receives the authorization result, typically a BaseUiListener.
        mTencent.login(context, "all", qqLoginListener);
        return true;
    }

    /**
     * @param context（界面）
     */
    private void logout(Activity context) {
        mTencent.logout(context);
    }


    /**
     * The token is applied only when the access token, expiry and openid are all non-empty;
     * otherwise the instance keeps its previous session.
     */
    private static void initOpenidAndToken(JSONObject jsonObject) {
        String token = jsonObject.optString("access_token");
        String expires = jsonObject.optString("expires_in");
        String openId = jsonObject.optString("openid");
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                && !TextUtils.isEmpty(openId)) {
            mTencent.setAccessToken(token, expires);
            mTencent.setOpenId(openId);
        }
    }

    static public class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            if (null == o) {
                Toast.makeText(ZerobookApplication.getContext(), "QQ登录失败", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject jsonResponse = (JSONObject) o;
            // An empty JSON object is treated as a failed login, the same as a null result.
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Toast.makeText(ZerobookApplication.getContext(), "QQ登录失败", Toast.LENGTH_SHORT).show();
                return;
            }
            initOpenidAndToken(jsonResponse);
            // doComplete runs only when the session is valid after the token is applied; otherwise
            // the callback ends without a message.
            if (null != mTencent && mTencent.isSessionValid()) {
                QQToken qqToken = mTencent.getQQToken();
                doComplete(qqToken);

            }
        }

        /**
         * An empty hook that subclasses override to receive the QQ token.
         */
        protected void doComplete(QQToken qqToken) {
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(ZerobookApplication.getContext(), "QQ登录失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(ZerobookApplication.getContext(), "取消QQ登录", Toast.LENGTH_SHORT).show();
        }
    }


    static public class UserUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            JSONObject jsonObject = (JSONObject) o;
            // optString gives empty strings when the avatar or nickname fields are missing.
            final String figureurl_qq_2 = jsonObject.optString("figureurl_qq_2");
            final String nickname = jsonObject.optString("nickname");

            String url = "https://graph.qq.com/oauth2.0/me";
            Map<String, String> params = new HashMap<String, String>();
            params.put("access_token", mTencent.getAccessToken());
            // Sends the current access token together with unionid set to "1", and the reply is
            // parsed below for openid and unionid.
            params.put("unionid", "1");
            HttpUrlModel.getString(url, params, new ResponseCallback<String>() {
                @Override
                public void onFailure(String e, boolean isShowErrorView) {
                    // Even when the request fails, doComplete still receives a token that holds
                    // the SDK's openid, the avatar and the nickname, but no unionid.
                    QqOAuth2AccessToken token = new QqOAuth2AccessToken();
                    token.setAccessToken(mTencent.getAccessToken());
                    token.setOpenId(mTencent.getOpenId());
                    token.setFigureUrl(figureurl_qq_2);
                    token.setNickname(nickname);
                    UserUiListener.this.doComplete(token);
                }

                @Override
                public void onSuccess(String s) {
                    QqOAuth2AccessToken token = new QqOAuth2AccessToken();
                    token.setAccessToken(mTencent.getAccessToken());
                    token.setOpenId(mTencent.getOpenId());
                    token.setFigureUrl(figureurl_qq_2);
                    token.setNickname(nickname);
                    //返回内容形如 callback( json ); 时取出其中的json
                    if (s.startsWith("callback(") && s.endsWith(");")) {
                        String json = s.substring(s.indexOf("callback(") + 9, s.length() - 2);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String openid = jsonObject.optString("openid");
                            String unionid = jsonObject.optString("unionid");

                            // A non-empty openid from the reply replaces the SDK's value; unionid
                            // is set only when present, and a parse error keeps the values already
                            // set.
                            if (!TextUtils.isEmpty(openid)) {
                                token.setOpenId(openid);
                            }
                            if (!TextUtils.isEmpty(unionid)) {
                                token.setUnionid(unionid);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    UserUiListener.this.doComplete(token);
                }
            });
        }

        /**
         * An empty hook that subclasses override to receive the assembled token.
         */
        protected void doComplete(QqOAuth2AccessToken token) {
        }

        /**
         * Errors and cancellation at this stage are ignored silently.
         */
        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    }


    /**
     * QQ的授权信息
     */
    static public class QqOAuth2AccessToken {
        private String accessToken;
        private String openId;
        private String figureUrl;
        private String nickname;
        /**
         * unionid stays null unless the "me" reply contained one.
         */
        private String unionid;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public String getFigureUrl() {
            return figureUrl;
        }

        public void setFigureUrl(String figureUrl) {
            this.figureUrl = figureUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }
    }


}
