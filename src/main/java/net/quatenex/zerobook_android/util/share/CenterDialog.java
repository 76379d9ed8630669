/*
 * A dialog that fills the screen width, is centered, and wraps its content height. The constructor
 * that takes a view installs that view as the content, makes any child with id cancel dismiss the
 * dialog, and stops taps outside from closing it. onCreate applies the window width, height and
 * gravity once, when the dialog is first shown.
 */
package net.quatenex.zerobook_android.util.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.quatenex.zerobook_android.R;

public class CenterDialog extends Dialog {

    private static final float DEFAULT_DIM = 0.5F;

    public CenterDialog(@NonNull Context context) {
        this(context, 0);
    }

    public CenterDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public CenterDialog(Context context, View view) {
        super(context);

        setContentView(view);

        // This lookup is optional: a layout with no cancel child gets no close handler and can
        // only be closed in code.
        View cancelView = view.findViewById(R.id.cancel);

        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CenterDialog.this.dismiss();
                }
            });
        }

        //点击外部不消失
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();


        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;  //设置对话框的宽度
        // getHeight returns MATCH_PARENT, which is -1, so this test fails and the height becomes
        // WRAP_CONTENT. A subclass that returns a positive pixel height would set an exact height
        // instead.
        if(getHeight() > 0){
            layoutParams.height = getHeight();
        } else {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;  //设置对话框的高度
        }
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    public float getDimAmount() {
        return DEFAULT_DIM;
    }

    public int getHeight(){
        return WindowManager.LayoutParams.MATCH_PARENT;
    }
}
