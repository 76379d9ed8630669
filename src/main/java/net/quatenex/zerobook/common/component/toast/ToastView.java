/*
 * A dialog-style toast box that picks its layout from its type in onCreate. Success and error
 * variants run the optional callback and close themselves 2.2 seconds after onCreate. The loading
 * variant spins an icon and stays open until it is dismissed. The back key never closes any
 * variant.
 */
package net.quatenex.zerobook.common.component.toast;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import net.quatenex.zerobook.common.component.dialog.BoxView;
import net.quatenex.zerobook_android_lib.R;

public class ToastView extends BoxView {

    /**
     * These type codes are passed to the constructor, and onCreate picks one layout for each of
     * them.
     */
    public final static int TOAST_VIEW_SUCCESS = 1;
    public final static int TOAST_VIEW_LOADING = 2;
    public final static int TOAST_VIEW_ERROR = 3;

    private int type;
    private String msg;

    private TextView mMsgTv;
    private DismissCallBack callBack;

    public interface DismissCallBack {
        void callBack();
    }

    public ToastView(Context context, int type, String msg, DismissCallBack dismissCallBack) {
        super(context);
        this.type = type;
        this.msg = msg;
        this.callBack = dismissCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.type == TOAST_VIEW_SUCCESS) {
            setContentView(R.layout.zb_toast_view_success);
        } else if (this.type == TOAST_VIEW_LOADING) {
            setContentView(R.layout.zb_toast_view_loading);
            Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.zb_loading);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            ImageView iv_loading = (ImageView) findViewById(R.id.iv_loading);
            // The spinner animation is loaded from a resource and given a linear interpolator so
            // that it turns at an even speed.
            iv_loading.startAnimation(operatingAnim);
        } else if (this.type == TOAST_VIEW_ERROR) {
            setContentView(R.layout.zb_toast_view_error);
        }

        mMsgTv = (TextView) findViewById(R.id.tv_msg);
        mMsgTv.setText(msg);

        if (this.type == TOAST_VIEW_SUCCESS || this.type == TOAST_VIEW_ERROR) {
            // The 2200 ms timer starts when onCreate runs. The callback fires before dismiss, so
            // it runs while the dialog is still open.
            mMsgTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null)
                        callBack.callBack();
                    dismiss();
                }
            }, 2200);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Returning true consumes the back key, so no variant can be closed with it.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void post(Runnable action) {
        // Until onCreate has found the message view, posted actions are dropped rather than
        // queued.
        if (null != mMsgTv) {
            mMsgTv.post(action);
        }
    }
}
