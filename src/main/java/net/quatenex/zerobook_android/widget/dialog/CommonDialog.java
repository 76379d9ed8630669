/*
 * CommonDialog is configured with chained setters after create and shown through the stored
 * FragmentManager with show. onCreateView inflates the layout, hands it to the listener, and
 * applies the two close rules: a touch outside closes it through the Dialog flag, and the back key
 * closes it only if a key listener lets it. onStart makes the window wrap its content and centres
 * it with the chosen dim. Layout, dim and both close flags go through the saved-state bundle; the
 * listener, manager and tag live only in the instance.
 */
package net.quatenex.zerobook_android.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog in the middle of the screen showing a layout the caller names and binds. Built with
 * create(...).setXxx(...).show().
 */
public class CommonDialog extends DialogFragment {

    private static final String KEY_LAYOUT_RES = "common_layout_res";
    private static final String KEY_DIM = "common_dim";
    /**
     * Keys for the two close flags, restored in onCreate.
     */
    private static final String KEY_CANCEL_OUTSIDE = "common_cancel_outside";
    private static final String KEY_CANCEL_KEY_BACK = "common_cancel_key_back";

    public interface ViewListener {
        /**
         * Called with the inflated layout, each time the dialog's view is created.
         */
        void bindView(View v);
    }

    private FragmentManager mFragmentManager;
    private ViewListener mViewListener;
    @LayoutRes
    private int mLayoutRes;
    private float mDimAmount = 0.2f;
    /**
     * Both close rules default to true, which is the Dialog's usual behaviour.
     */
    private boolean mCancelOutside = true;
    private boolean mCancelKeyBack = true;
    private String mTag = "CommonDialog";

    public static CommonDialog create(FragmentManager manager) {
        CommonDialog dialog = new CommonDialog();
        dialog.mFragmentManager = manager;
        return dialog;
    }

    public CommonDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public CommonDialog setLayoutRes(@LayoutRes int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public CommonDialog setDimAmount(float dim) {
        mDimAmount = dim;
        return this;
    }

    /**
     * Whether a touch outside the dialog closes it.
     */
    public CommonDialog setCancelOutside(boolean cancelOutside) {
        mCancelOutside = cancelOutside;
        return this;
    }

    /**
     * Whether the back key closes the dialog.
     */
    public CommonDialog setCancelKeyBack(boolean cancelKeyBack) {
        mCancelKeyBack = cancelKeyBack;
        return this;
    }

    public CommonDialog setTag(String tag) {
        mTag = tag;
        return this;
    }

    /**
     * Shows the dialog unless it is already showing.
     */
    public CommonDialog show() {
        if (!isAdded()) {
            show(mFragmentManager, mTag);
        }
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mLayoutRes = savedInstanceState.getInt(KEY_LAYOUT_RES);
            mDimAmount = savedInstanceState.getFloat(KEY_DIM);
            mCancelOutside = savedInstanceState.getBoolean(KEY_CANCEL_OUTSIDE);
            mCancelKeyBack = savedInstanceState.getBoolean(KEY_CANCEL_KEY_BACK);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Applied each time the view is created, so the current value of the flag is used.
        getDialog().setCanceledOnTouchOutside(mCancelOutside);
        // The listener sees every key. It consumes only back, and only when back may not close the
        // dialog; every other key returns false and keeps its default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumed, so the dialog stays, when the back key may not close it.
                return keyCode == KeyEvent.KEYCODE_BACK && !mCancelKeyBack;
            }
        });
        // The root is given as the parent but not attached, so the layout's root parameters are
        // read.
        View v = inflater.inflate(mLayoutRes, container, false);
        if (mViewListener != null) {
            mViewListener.bindView(v);
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // Transparent so the layout's own background and shape show instead of the dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = mDimAmount;
        // The size comes only from the inflated layout; there is no width or height setter.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(KEY_LAYOUT_RES, mLayoutRes);
        outState.putFloat(KEY_DIM, mDimAmount);
        outState.putBoolean(KEY_CANCEL_OUTSIDE, mCancelOutside);
        outState.putBoolean(KEY_CANCEL_KEY_BACK, mCancelKeyBack);
        // Called after the flags are written so they land in the state the framework saves.
        super.onSaveInstanceState(outState);
    }
}
