/*
 * Builds a centered loading dialog from the zb_loading_dialog layout and style and returns it
 * without showing it, so the caller must call show() and later dismiss() it.
 */
package net.quatenex.zerobook_android.business.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import net.quatenex.zerobook_android.R;

public class DialogUtil {

    public static Dialog showLoading(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.zb_loading_dialog, null);
        Dialog dialog = new Dialog(context, R.style.zb_loading_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        // Taps outside do not close it, but Dialog stays cancelable by the back key unless the
        // caller calls setCancelable(false).
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
