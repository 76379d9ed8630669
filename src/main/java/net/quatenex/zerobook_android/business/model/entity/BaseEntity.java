package net.quatenex.zerobook_android.business.model.entity;

/**
 * Common head of the server's answers: code 200 means success, msg carries the server's message
 * otherwise.
 */
public class BaseEntity {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
