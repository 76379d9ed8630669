package net.quatenex.zerobook_android.business.net.exception;

/**
 * A response the server answered with a code other than 200; the message is the server's, or a
 * fixed text when it sent none.
 */
public class ApiException extends Exception {

    /**
     * The server's code, or 0 for an empty response and 1006 for an error without a message.
     */
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
