package net.quatenex.zerobook_android.util.pelbezo;

/**
 * PelbezoUtil passes "fail" with an error code, or a status from a handler.
 */
public interface PelbezoCallBack {
    void run(String status, String msg);
}
