/*
 * Modal loading dialog built on BoxView: on create it inflates its layout and starts the loading
 * animation on the image with a linear interpolator. post does nothing, and key presses are not
 * passed to Dialog's own handling.
 */
package net.quatenex.zerobook.common.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import net.quatenex.zerobook_android_lib.R;

public class WxbLoadingView extends BoxView {
    private ImageView iv_loading;

    public WxbLoadingView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.zb_wxb_loading_view);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);

        Animation alphaAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.zb_loading);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        iv_loading.startAnimation(alphaAnimation);
    }

    @Override
    public void post(Runnable r) {
    }

    /**
     * Returns false without calling super, so Dialog's default key-down handling, including the
     * Back key, never runs here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
