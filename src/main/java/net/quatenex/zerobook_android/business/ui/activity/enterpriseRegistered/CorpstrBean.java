package net.quatenex.zerobook_android.business.ui.activity.enterpriseRegistered;

/**
 * The enterprise registration form, sent as the "corpstr" JSON field; Gson leaves unset fields out.
 */
public class CorpstrBean {

    private String corpName;
    private String indtypeNo;
    private String region;
    private String contacterName;
    private String email;
    private String username;
    private String contacterPhone;

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public void setIndtypeNo(String indtypeNo) {
        this.indtypeNo = indtypeNo;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setContacterName(String contacterName) {
        this.contacterName = contacterName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setContacterPhone(String contacterPhone) {
        this.contacterPhone = contacterPhone;
    }
}
