package net.quatenex.zerobook_android.business.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the live-classroom client's round avatar view.
 */
public class CircleImageView extends pelbezo.common.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
