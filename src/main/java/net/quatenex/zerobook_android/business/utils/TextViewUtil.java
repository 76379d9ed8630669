/*
 * Fluent builder that sets the left, top, right and bottom compound drawables of a TextView. Each
 * side gets a drawable resource id and an optional pixel size, and the builder keeps an optional
 * drawable padding. Setters only record values on a fresh instance obtained from with(), and
 * nothing touches the view until into() is called. A side whose resource id was never set (left at
 * 0) is cleared to null on the view.
 */
package net.quatenex.zerobook_android.business.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

public class TextViewUtil {

    private int drawPadding;
    private int leftRes;
    private int topRes;
    private int rightRes;
    private int bottomRes;
    private int leftWidth;
    private int topWidth;
    private int rightWidth;
    private int bottomWidth;
    private int leftHeight;
    private int topHeight;
    private int rightHeight;
    private int bottomHeight;

    /**
     * Each call returns a new builder with every field at 0, so settings from one chain never leak
     * into another.
     */
    public static TextViewUtil with() {
        return new TextViewUtil();
    }

    private TextViewUtil() {
    }

    public TextViewUtil setDrawPadding(int drawPadding) {
        this.drawPadding = drawPadding;
        return this;
    }

    /**
     * Width and height are in pixels; 0 or less means use the drawable's own minimum size.
     */
    public TextViewUtil setLeft(int w, int h) {
        this.leftWidth = w;
        this.leftHeight = h;
        return this;
    }

    public TextViewUtil setTop(int w, int h) {
        this.topWidth = w;
        this.topHeight = h;
        return this;
    }

    public TextViewUtil setRight(int w, int h) {
        this.rightWidth = w;
        this.rightHeight = h;
        return this;
    }

    public TextViewUtil setBottom(int w, int h) {
        this.bottomWidth = w;
        this.bottomHeight = h;
        return this;
    }

    public TextViewUtil setLeftRes(int leftRes) {
        this.leftRes = leftRes;
        return this;
    }

    public TextViewUtil setTopRes(int topRes) {
        this.topRes = topRes;
        return this;
    }

    public TextViewUtil setRightRes(int rightRes) {
        this.rightRes = rightRes;
        return this;
    }

    public TextViewUtil setBottomRes(int bottomRes) {
        this.bottomRes = bottomRes;
        return this;
    }

    public void into(TextView textView) {
        final Drawable drawableLeft = getDrawable(textView, leftRes, leftWidth, leftHeight);
        final Drawable drawableTop = getDrawable(textView, topRes, topWidth, topHeight);
        final Drawable drawableRight = getDrawable(textView, rightRes, rightWidth, rightHeight);
        final Drawable drawableBottom = getDrawable(textView, bottomRes, bottomWidth, bottomHeight);
        // setCompoundDrawables needs drawables whose bounds are already set, which getDrawable
        // does; every side is replaced, including those left unset.
        textView.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);

        // A padding of 0 leaves whatever compound padding the view already had.
        if (drawPadding > 0) {
            textView.setCompoundDrawablePadding(drawPadding);
        }
    }

    /**
     * Returns null when res is 0. Otherwise it sizes the drawable to w×h, falling back per axis to
     * its minimum width or height; for example, w=40 and h=0 gives bounds of 40 by the minimum
     * height.
     */
    public Drawable getDrawable(TextView textView, int res, int w, int h) {
        if (res != 0) {
            Drawable drawable = ContextCompat.getDrawable(textView.getContext(), res);
            drawable.setBounds(0, 0, w > 0 ? w : drawable.getMinimumWidth(), h > 0 ? h : drawable.getMinimumHeight());
            return drawable;
        }
        return null;
    }
}
