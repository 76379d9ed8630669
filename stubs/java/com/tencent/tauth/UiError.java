// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), written from this project's calls.
package com.tencent.tauth;

/**
 * The error a QQ request reports.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
