/*
 * BottomDialog is configured by chained setters on the instance returned by create, then added
 * through the stored FragmentManager with show. onCreateView inflates the chosen layout and passes
 * it to the listener. onStart then stretches the window to full width, anchors it to the bottom
 * and applies the height and dim. Layout, height and dim are written to the saved-state bundle and
 * read back in onCreate; the listener, manager and tag are held only in fields of the instance.
 */
package net.quatenex.zerobook_android.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sheet along the bottom of the screen, full width, showing a layout the caller names and binds.
 * Built with create(...).setXxx(...).show().
 */
public class BottomDialog extends DialogFragment {

    /**
     * Bundle keys for the values that survive recreation.
     */
    private static final String KEY_LAYOUT_RES = "bottom_layout_res";
    private static final String KEY_HEIGHT = "bottom_height";
    private static final String KEY_DIM = "bottom_dim";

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
    /**
     * Height in pixels; 0 or less wraps the content.
     */
    private int mHeight;
    /**
     * Window dim behind the sheet, from 0 for none to 1 for black.
     */
    private float mDimAmount = 0.2f;
    private String mTag = "BottomDialog";

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.mFragmentManager = manager;
        return dialog;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public BottomDialog setLayoutRes(@LayoutRes int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public BottomDialog setHeight(int heightPx) {
        mHeight = heightPx;
        return this;
    }

    public BottomDialog setDimAmount(float dim) {
        mDimAmount = dim;
        return this;
    }

    public BottomDialog setTag(String tag) {
        mTag = tag;
        return this;
    }

    /**
     * Shows the dialog unless it is already showing.
     */
    public BottomDialog show() {
        // isAdded stops a second call from adding the same fragment again while it is still
        // attached.
        if (!isAdded()) {
            show(mFragmentManager, mTag);
        }
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only when the fragment is being recreated; a first creation keeps the setter values.
        if (savedInstanceState != null) {
            mLayoutRes = savedInstanceState.getInt(KEY_LAYOUT_RES);
            mHeight = savedInstanceState.getInt(KEY_HEIGHT);
            mDimAmount = savedInstanceState.getFloat(KEY_DIM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must happen before the dialog gets its content, and onCreateView runs before that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        // Inflated without attaching; the DialogFragment sets the returned view as the dialog
        // content.
        View v = inflater.inflate(mLayoutRes, container, false);
        if (mViewListener != null) {
            mViewListener.bindView(v);
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After super.onStart the dialog exists and is shown; the window can still be null, and
        // then the default size and position stay.
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // Removes the default dialog frame so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = mDimAmount;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // If mHeight is 0 or less, the window wraps its content.
        params.height = mHeight > 0 ? mHeight : WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(KEY_LAYOUT_RES, mLayoutRes);
        outState.putInt(KEY_HEIGHT, mHeight);
        outState.putFloat(KEY_DIM, mDimAmount);
        // Keys are put before super so they are all in the same outState the framework saves.
        super.onSaveInstanceState(outState);
    }
}
