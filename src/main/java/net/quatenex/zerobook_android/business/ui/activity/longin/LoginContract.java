/*
 * Pairs the login screen's callbacks with the presenter's requests. LoginActivity implements View
 * and calls Presenter, so every login path (account, QQ, WeChat, phone, identity choice) ends in
 * one of the View methods.
 */
package net.quatenex.zerobook_android.business.ui.activity.longin;

import net.quatenex.zerobook_android.business.base.BaseContract;

public interface LoginContract extends BaseContract {

    interface View extends BaseContract.View {

        /**
         * 登录结果
         */
        void loginSuccess();

        void loginError(String msg);

        /**
         * 选择身份
         */
        void showSelecteIdentity(int type, String phone, String nickname, String openId);

        /**
         * @param type 0 手机，1 QQ，2 微信
         */
        void bindPhone(int type, LoginBean bean);

        void getMesCodeError(String msg);

        void getMesCodeSuccess();

        void switchVersionResult(String version);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        void loginNormal(String userName, String password, boolean isFromPerson);

        /**
         * LoginActivity passes the QQ unionid in the argument declared here as nickName.
         */
        void loginByQQ(String openId, String accessToken, String nickName,boolean isFromPerson);

        void loginByWeChat(String accessToken,boolean isFromPerson);

        /**
         * isTeacher gets 10 or 11 from the identity dialog. nickName comes before phone here, the
         * reverse of LoginActivity.selectIdentity.
         */
        void selectIdentity(int isTeacher, int loginFrom, String nickName, String phone,boolean isFromPerson);

        void selectIdentityThird(int isTeacher, int loginFrom, String openId, String nickName,boolean isFromPerson);

        void loginByPhone(String mobile, String code,boolean isFromPerson);

        void getMsgCode(String codeType, String mainPhone, String SignStr, String timeStamp);

        void switchVersion(boolean isPerson);
    }
}
