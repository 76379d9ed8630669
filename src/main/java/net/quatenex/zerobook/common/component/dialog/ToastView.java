/*
 * Builds a long-duration toast whose default view gets 10px padding, a transparent message
 * background and a semi-transparent grey backdrop (alpha 0x88); the caller still has to call
 * show().
 */
package net.quatenex.zerobook.common.component.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class ToastView {

    @SuppressLint("ShowToast")
    public static Toast makeText(Context context, CharSequence text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        View view = toast.getView();
        view.setPadding(10, 10, 10, 10);
        view.findViewById(android.R.id.message).setBackgroundResource(android.R.color.transparent);
        view.setBackgroundColor(0x88444444);
        return toast;
    }
}
