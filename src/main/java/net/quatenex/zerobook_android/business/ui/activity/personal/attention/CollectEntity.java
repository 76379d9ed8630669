package net.quatenex.zerobook_android.business.ui.activity.personal.attention;

/**
 * Answer to following or unfollowing a teacher. code is text here, unlike BaseEntity.
 */
public class CollectEntity {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
