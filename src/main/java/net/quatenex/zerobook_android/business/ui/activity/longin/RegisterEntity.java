package net.quatenex.zerobook_android.business.ui.activity.longin;

/**
 * Answer to registering. code is text here, unlike BaseEntity.
 */
public class RegisterEntity {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
