/*
 * A full-width progress dialog anchored to the bottom, with a light dim, that shows one message
 * and ignores taps outside it. The text constructor inflates the message layout and lifts the
 * message 70dp above the bottom edge. onCreate sets the window's dim, size, gravity and animation
 * once, when the dialog is first created.
 */
package net.quatenex.zerobook_android.util.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;

public class ToastDialog extends Dialog {

    private static final float DEFAULT_DIM = 0.1F;
    private TextView text;

    public ToastDialog(@NonNull Context context) {
        this(context, 0);
    }

    public ToastDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public ToastDialog(Context context,String text) {
        super(context, R.style.ToastDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast, null, false);
        float mDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, context.getResources().getDisplayMetrics());
        this.text = view.findViewById(R.id.toast_dialog_message);

        // This cast requires the message's parent in dialog_toast to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.text.getLayoutParams();
        lp.bottomMargin = (int) mDistance;
        this.text.setLayoutParams(lp);
        this.text.setText(text);

        setContentView(view);

        //点击外部不消失
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.dimAmount = getDimAmount();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;  //设置对话框的宽度
        // getHeight returns MATCH_PARENT (-1), so this test fails and the height falls back to
        // WRAP_CONTENT.
        if(getHeight() > 0){
            layoutParams.height = getHeight();
        } else {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;  //设置对话框的高度
        }
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.format = -3;
        layoutParams.windowAnimations = R.style.ToastDialogAnimationStyle;
        window.setAttributes(layoutParams);
    }

    public void setText(String text){
        // Only the text-taking constructor binds the message view, so after either of the other
        // two constructors this call does nothing.
        if(this.text == null){
            return;
        }
        this.text.setText(text);
    }

    public float getDimAmount() {
        return DEFAULT_DIM;
    }

    public int getHeight(){
        return WindowManager.LayoutParams.MATCH_PARENT;
    }
}
