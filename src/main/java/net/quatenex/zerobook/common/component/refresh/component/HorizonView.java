/*
 * Builds a RotateView 30 dp square, converted to pixels for the device density. Its layout params
 * repeat that size and centre the view horizontally inside a RelativeLayout parent.
 */
package net.quatenex.zerobook.common.component.refresh.component;

import android.content.Context;
import android.widget.RelativeLayout;

import net.quatenex.zerobook.common.component.refresh.component.rotate.RotateView;
import net.quatenex.zerobook.common.util.Util;

public class HorizonView extends RotateView {

    public HorizonView(Context context) {
        super(context, Util.dip2px(context, 30f), Util.dip2px(context, 30f));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Util.dip2px(context, 30f), Util.dip2px(context, 30f));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setLayoutParams(layoutParams);
    }
}
