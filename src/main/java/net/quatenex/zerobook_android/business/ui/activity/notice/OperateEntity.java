package net.quatenex.zerobook_android.business.ui.activity.notice;

/**
 * Answer to an operation (delete, mark read, enroll). code is text here, unlike BaseEntity.
 */
public class OperateEntity {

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
    }
}
