// Stand-in for the Tencent QQ open SDK (com.tencent.connect), written from this project's calls.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Asks QQ for the signed-in user's profile. No QQ service is reached here, so the request fails.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ is not available", null));
        }
    }
}
