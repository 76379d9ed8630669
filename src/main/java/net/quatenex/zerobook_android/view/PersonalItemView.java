/*
 * A LinearLayout subclass that adds no behavior; the one- and two-argument constructors chain to
 * the three-argument one with null attributes and default style 0.
 */
package net.quatenex.zerobook_android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 个人界面的item
 */

public class PersonalItemView extends LinearLayout {

    public PersonalItemView(Context context) {
        this(context,null);
    }

    public PersonalItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PersonalItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
