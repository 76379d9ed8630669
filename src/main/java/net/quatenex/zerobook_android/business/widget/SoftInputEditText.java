/*
 * An EditText that reports a Back key release to an optional listener. It does this in
 * onKeyPreIme, which sees key events before the input method does, and it still lets the event go
 * on to the input method afterwards.
 */
package net.quatenex.zerobook_android.business.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * 输入框软键盘的的监听事件
 */


public class SoftInputEditText extends AppCompatEditText {

    public SoftInputEditText(Context context) {
        super(context);
    }

    public SoftInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnKeyBoardHideListener{
        void onKeyHide(int keyCode, KeyEvent event);
    }

    /**
     * Null until setOnKeyBoardHideListener is called. Setting null turns the callback off.
     */
    OnKeyBoardHideListener onKeyBoardHideListener;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back key UP reaches this view before the IME handles it. The listener is called only
        // when one has been set.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
            if (onKeyBoardHideListener != null) {
                onKeyBoardHideListener.onKeyHide(keyCode, event);
            }
            // The superclass result is ignored here, and false is returned so the Back release is
            // not consumed. The input method still receives it and can close itself after the
            // listener has run.
            super.onKeyPreIme(keyCode, event);
            return false;
        }
        // Back DOWN events and every other key take the normal path.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener onKeyBoardHideListener) {
        this.onKeyBoardHideListener = onKeyBoardHideListener;
    }
}
