package net.quatenex.zerobook_android.bean;

/**
 * A server answer whose data payload is of type T. code 200 means success; msg carries the server's
 * message.
 */
public class BaseBean<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
