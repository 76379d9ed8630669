package net.quatenex.zerobook_android.business.ui.activity.longin;

/**
 * Answer to a sign-in. code is text here, unlike BaseEntity.
 */
public class LoginBean {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String loginName;
        private String phone;
        private String password;
        /**
         * "1" when the user belongs to a company.
         */
        private String hasCorp;
        /**
         * The account has two roles and the user must pick one.
         */
        private boolean towRoleSelect;
        private boolean bindPhone;
        private boolean needBindPhone;
        private boolean needIdentityHandle;
        private WxMpOAuth2AccessToken wxMpOAuth2AccessToken;

        public String getLoginName() {
            return loginName;
        }

        public String getPhone() {
            return phone;
        }

        public String getPassword() {
            return password;
        }

        public String getHasCorp() {
            return hasCorp;
        }

        public boolean isTowRoleSelect() {
            return towRoleSelect;
        }

        public boolean isBindPhone() {
            return bindPhone;
        }

        public boolean needBindPhone() {
            return needBindPhone;
        }

        public boolean needIdentityHandle() {
            return needIdentityHandle;
        }

        public WxMpOAuth2AccessToken getWxMpOAuth2AccessToken() {
            return wxMpOAuth2AccessToken;
        }
    }

    public static class WxMpOAuth2AccessToken {

        private String openId;
        private String accessToken;
        private String unionId;

        public String getOpenId() {
            return openId;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getUnionId() {
            return unionId;
        }
    }
}
