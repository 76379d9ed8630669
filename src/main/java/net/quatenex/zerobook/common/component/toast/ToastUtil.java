/*
 * Static shortcuts that build a ToastView of one kind, show it and return it. Success and error
 * toasts close on their own, while the loading toast stays open until the caller dismisses the
 * returned view.
 */
package net.quatenex.zerobook.common.component.toast;

import android.content.Context;

public class ToastUtil {

    public static ToastView success(Context context, String msg, ToastView.DismissCallBack dismissCallBack) {
        final ToastView toastView = new ToastView(context, ToastView.TOAST_VIEW_SUCCESS, msg, dismissCallBack);
        toastView.show();
        return toastView;
    }

    public static ToastView error(Context context, String msg, ToastView.DismissCallBack dismissCallBack) {
        final ToastView toastView = new ToastView(context, ToastView.TOAST_VIEW_ERROR, msg, dismissCallBack);
        toastView.show();
        return toastView;
    }

    public static ToastView loading(Context context, String msg) {
        // It takes no dismiss callback because a loading toast never closes by itself.
        final ToastView toastView = new ToastView(context, ToastView.TOAST_VIEW_LOADING, msg, null);
        toastView.show();
        return toastView;
    }

}
