package net.quatenex.zerobook_android.common;

/**
 * Process-wide holder for the signed-in user's details. PersonalFragment fills it after loading
 * the user; the account, meeting and material screens read it back. Nothing is persisted, so it
 * is empty again in a new process.
 */
public class AppTempData {

    private static AppTempData mInstance;

    private String loginPhone;
    private String loginPassword;
    private String userId;
    private String realName;
    private boolean canCreateMeeting;

    private AppTempData() {
    }

    public static AppTempData getInstance() {
        synchronized (AppTempData.class) {
            if (mInstance == null) {
                mInstance = new AppTempData();
            }
        }
        return mInstance;
    }

    /**
     * null until set, so callers can tell an account without a phone.
     */
    public String getLoginPhone() {
        return loginPhone;
    }

    public void setLoginPhone(String loginPhone) {
        this.loginPhone = loginPhone;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public boolean getCanCreateMeeting() {
        return canCreateMeeting;
    }

    public void setCanCreateMeeting(boolean canCreateMeeting) {
        this.canCreateMeeting = canCreateMeeting;
    }
}
