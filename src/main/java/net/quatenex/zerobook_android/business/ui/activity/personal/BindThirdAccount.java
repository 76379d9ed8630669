/*
 * Shows whether WeChat and QQ accounts are bound to the signed-in user and lets the user bind or
 * unbind each one. initData fetches the current bindings, and updataStatus marks each reported
 * platform as bound by setting the hasBind flags that onViewClicked reads to choose between a
 * login flow and an unbind confirmation. A QQ login comes back through onActivityResult into
 * loginListener, which stores the QQ profile fields and then calls bindThird. A WeChat login is
 * picked up in onResume from a value saved under "access_token". bindThird and unbindThird post to
 * the server and, on a 200 code, flip the flag and swap the status text for the avatar or back.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.model.HttpUrlModel;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.ui.activity.longin.QQLogin;
import net.quatenex.zerobook_android.business.ui.activity.longin.WxLogin;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.CircleImageView;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.util.share.ToastDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 第三方账号绑定界面
 *
 */

public class BindThirdAccount extends BaseActivity {

    @BindView(R.id.third_account_headerView)
    NativeHeaderView mHeaderView;

    /**
     * Each platform shows either its avatar or its status text: a bound platform hides the status
     * text and shows the avatar, and an unbound one does the reverse.
     */
    @BindView(R.id.wechat_avatar_iv)
    CircleImageView wechatAvatar;
    @BindView(R.id.wechat_status)
    TextView wechatStatus;

    @BindView(R.id.qq_avatar_iv)
    CircleImageView qqAvatar;
    @BindView(R.id.qq_status)
    TextView qqStatus;

    //qq数据
    private String QQopenId;
    private String QQaccessToken;
    private String QQFigureUrl;
    private String QQunionId;
    /**
     * Filled together with the QQ fields by loginListener and read by bindThird, so it holds the
     * QQ nickname, not a WeChat one.
     */
    private String nickName;


    //微信是否已绑定
    private boolean hasBindWechat;
    //QQ是否已绑定
    private boolean hasBindQQ;



    @Override
    protected int getLayoutId() {
        return R.layout.zb_bind_third_account;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        mHeaderView.createTitle("第三方账号绑定");
        mHeaderView.createBottomUnderline();
        mHeaderView.createBack();
    }

    @Override
    protected void initData() {
        HttpUrlModel.get("/third/bindPlatList.htm", new ResponseCallback<JSONObject>(){
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A non-200 code shows the server message only when one is present and leaves
                // every item unbound.
                boolean ok = jsonObject.optInt("code") == 200;
                if(!ok){
                    String msg = jsonObject.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        show(msg);
                    }
                    return;
                }
                try {

                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    if(jsonObject1 == null){
                        return;
                    }
                    // getJSONArray throws when "userBinds" is missing or is not an array; the
                    // catch below takes that, so the screen keeps its unbound defaults.
                    JSONArray jsonArray = jsonObject1.getJSONArray("userBinds");
                    if(jsonArray == null){
                        return;
                    }
                    // Each entry is handled in order; two entries for one platform just load that
                    // avatar twice.
                    for(int i=0; i<jsonArray.length();i++){
                        final JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        updataStatus(jsonObject2);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Shows nothing, so on a failed request both flags stay false and both items look
            // unbound.
            @Override
            public void onFailure(String msg, boolean isUserException) {

            }
        });
    }

    /**
     * Only ever marks a platform as bound and never clears a flag, so it relies on both flags
     * starting false. An entry whose platType is neither "QQ_PART" nor "WX_OPEN" changes nothing.
     * The avatar URL comes from the entry's "avatar" field, with the default avatar drawable
     * passed alongside it.
     */
    private void updataStatus(JSONObject jsonObject) {
        String platType = jsonObject.optString("platType");
        String headImgUrl = jsonObject.optString("avatar");
        if (platType.equals("QQ_PART")) {
            hasBindQQ = true;
            qqStatus.setVisibility(View.GONE);
            qqAvatar.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImage(qqAvatar, headImgUrl, R.drawable.zb_default_avatar);
        }
        if (platType.equals("WX_OPEN")) {
            hasBindWechat = true;
            wechatStatus.setVisibility(View.GONE);
            wechatAvatar.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImage(wechatAvatar, headImgUrl, R.drawable.zb_default_avatar);
        }
    }

    /**
     * Progress dialog shown while the user is away in the QQ or WeChat login; it is created on the
     * first login, reused after that, and dismissed in onResume.
     */
    private ToastDialog toastDialog;
    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from either login flow closes the progress dialog, whether or not the login
        // succeeded.
        if(toastDialog != null && toastDialog.isShowing()){
            toastDialog.dismiss();
        }
        // The WeChat login result arrives through DataUtil rather than through a callback. The
        // value is cleared before bindThird runs, so a later onResume does not send it again. It
        // goes to the server as the "code" parameter.
        String code = DataUtil.getData("access_token");
        if(!TextUtils.isEmpty(code)){
            DataUtil.setData("access_token", "");
            bindThird("WX_OPEN", code);
        }
    }

    /**
     * Works in two steps: the QQ token from login is used to request the user profile, and only
     * once that profile arrives are the QQ fields filled and the bind request sent.
     */
    IUiListener loginListener = new QQLogin.BaseUiListener() {
        @Override
        protected void doComplete(QQToken qqToken) {
            UserInfo info = new UserInfo(BindThirdAccount.this, qqToken);
            info.getUserInfo(new QQLogin.UserUiListener() {
                @Override
                protected void doComplete(QQLogin.QqOAuth2AccessToken accessToken) {
                    // These fields must be set before bindThird, which reads them to build the QQ
                    // request; there is no WeChat value, hence the null.
                    QQopenId = accessToken.getOpenId();
                    QQaccessToken = accessToken.getAccessToken();
                    QQFigureUrl = accessToken.getFigureUrl();
                    QQunionId = accessToken.getUnionid();
                    nickName = accessToken.getNickname();
                    bindThird("QQ_PART", null);
                }
            });
        }
    };
//1.若未登录， 弹出登录界面。
//2.登录绑定账号到服务端
    private void QQlogin(){
        // When QQLogin.login returns false, no dialog is shown and nothing else happens; otherwise
        // the dialog stays up until onResume.
        boolean ret = QQLogin.login(this, getApplication(), loginListener);
        if(!ret){
            return;
        }
        if(toastDialog == null) {
            toastDialog = new ToastDialog(this, "正在进行后台操作...");
        }
        toastDialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录相关的请求码
        if (requestCode == 11101 ||
                requestCode == 10102) {
            // Without this forwarding, loginListener would never receive the QQ login result, so
            // no bind would follow.
            Tencent.onActivityResultData(requestCode,resultCode,data,loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void weChatlogin() {
        // Only starts the WeChat login; the bind itself happens in onResume once the result has
        // been saved under "access_token".
        boolean ret = WxLogin.login();
        if(ret == false){
            return;
        }
        if(toastDialog == null) {
            toastDialog = new ToastDialog(this, "正在进行后台操作...");
        }
        toastDialog.show();
    }

    /**
     * platType chooses the payload: "QQ_PART" sends the five stored QQ profile fields and ignores
     * wxToken, while "WX_OPEN" sends wxToken as "code". showLoading is paired with hideLoading in
     * both callbacks, so the loading view goes away on success and on failure alike.
     */
    private void bindThird(final String platType, String wxToken){
        showLoading();
        Map<String, String> param = new HashMap<>();
        param.put("platType", platType);
        if (platType.equals("QQ_PART")) {
            param.put("qqOAuth2AccessToken.accessToken", QQaccessToken);
            param.put("qqOAuth2AccessToken.headImgUrl", QQFigureUrl);
            param.put("qqOAuth2AccessToken.nickName", nickName);
            param.put("qqOAuth2AccessToken.openId", QQopenId);
            param.put("qqOAuth2AccessToken.unionId", QQunionId);
        } else if (platType.equals("WX_OPEN")) {
            param.put("code", wxToken);
        }
        HttpUrlModel.post(ZerobookUtil.getDomain() + "/third/bindPlat.htm", param, new ResponseCallback<JSONObject>(){
            @Override
            public void onFailure(String msg, boolean isUserException) {
                hideLoading();
                show("绑定失败");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideLoading();
                // A non-200 code shows the server message, or the generic failure text when that
                // message is empty, and leaves the flag and views as they were.
                boolean ok = jsonObject.optInt("code") == 200;
                if(!ok){
                    String msg = jsonObject.optString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        show("绑定失败");
                    } else {
                        show(msg);
                    }
                    return;
                }
                show("绑定成功");
                if (platType.equals("QQ_PART")) {
                    hasBindQQ = true;
                    qqStatus.setVisibility(View.GONE);
                    qqAvatar.setVisibility(View.VISIBLE);
                    // The QQ avatar comes from the profile stored by loginListener, not from the
                    // response.
                    ImageLoadUtil.loadImage(qqAvatar, QQFigureUrl, R.drawable.zb_default_avatar);
                } else if(platType.equals("WX_OPEN")){
                    hasBindWechat = true;
                    wechatStatus.setVisibility(View.GONE);
                    wechatAvatar.setVisibility(View.VISIBLE);
                    // The WeChat avatar is read from data.wxuser.avatar in the response. If data
                    // or wxuser is absent, the URL stays empty while the item is still shown as
                    // bound.
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    JSONObject jsonObject2 = null;
                    if (jsonObject1 != null) {
                        jsonObject2 = jsonObject1.optJSONObject("wxuser");
                    }
                    String headImgUrl = "";
                    if (jsonObject2 != null) {
                        headImgUrl = jsonObject2.optString("avatar");
                    }

                    ImageLoadUtil.loadImage(wechatAvatar, headImgUrl, R.drawable.zb_default_avatar);
                }
            }
        });
    }

    /**
     * Sends only platType. On a 200 code the matching flag goes back to false, so the next tap on
     * that item starts a login instead of an unbind. The avatar view is hidden but its image is
     * not cleared.
     */
    private void unbindThird(final String platType){
        showLoading();
        Map<String, String> param = new HashMap<>();
        param.put("platType", platType);
        HttpUrlModel.post(ZerobookUtil.getDomain() + "/third/unBindPlat.htm", param, new ResponseCallback<JSONObject>()
        {
            @Override
            public void onFailure(String msg, boolean isUserException) {
                hideLoading();
                show("解绑失败");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideLoading();
                boolean ok = jsonObject.optInt("code") == 200;
                if(!ok){
                    String msg = jsonObject.optString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        show("解绑失败");
                    } else {
                        show(msg);
                    }
                    return;
                }
                show("解绑成功");
                if (platType.equals("QQ_PART")) {
                    hasBindQQ = false;
                    qqStatus.setVisibility(View.VISIBLE);
                    qqAvatar.setVisibility(View.GONE);
                }else if(platType.equals("WX_OPEN")) {
                    hasBindWechat = false;
                    wechatStatus.setVisibility(View.VISIBLE);
                    wechatAvatar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each item acts on its flag: when bound it asks for confirmation before unbinding, and when
     * unbound it starts that platform's login.
     */
    @OnClick({R.id.wechat_item, R.id.qq_item})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wechat_item:
                if(hasBindWechat){
                    showConfirmView(view, "WX_OPEN", "你要解除与微信的绑定吗");
                }else{
                    weChatlogin();
                }
                break;
            case R.id.qq_item:
                if(hasBindQQ){
                    showConfirmView(view, "QQ_PART", "你要解除与QQ的绑定吗");
                }else{
                    QQlogin();
                }
                break;
        }
    }

    /**
     * 提示信息
     */
    public void showConfirmView(View view, final String platType, String msg) {
        // The dialog shows only the title text; three sides of its title padding are 20dp and the
        // last is 10dp, each converted to pixels for the view's context.
        final ConfirmView confirmView = new ConfirmView(view.getContext());
        confirmView.setContentVisibility(View.GONE);
        confirmView.setTitleMsg(msg);
        confirmView.setTitleSize(16f);
        confirmView.setTitleColor(0xff333333);
        confirmView.setTitlePadding(UIUtil.dip2px(20, view.getContext()),
                UIUtil.dip2px(20, view.getContext()),
                UIUtil.dip2px(20, view.getContext()),
                UIUtil.dip2px(10, view.getContext()));
        // Confirming closes the dialog first and then sends the unbind request for the platType
        // captured here.
        confirmView.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmView.cancel();
                unbindThird(platType);
            }
        });
        confirmView.show();
    }
}
