package net.quatenex.zerobook_android.business.net;

/**
 * The server's answer envelope as Retrofit parses it: code, msg and the data payload.
 * HttpResultIntercept passes data on only for code 200.
 */
public class HttpResult<T> {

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
