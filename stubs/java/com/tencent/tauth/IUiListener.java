// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), written from this project's calls.
package com.tencent.tauth;

/**
 * Receives the result of a QQ sign-in or user-info request.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
