/*
 * Plain header that always builds a title in initUI and lets callers add right-aligned text or
 * image buttons. The constructor does not call initUI, so callers set the nav fields first and
 * then call it themselves.
 */
package net.quatenex.zerobook_android.view.header;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class NormalHeaderView extends HeaderView {

    public NormalHeaderView(Context context) {
        this(context, null);
    }

    public NormalHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initUI() {
        createTitle();
        super.initUI();
    }

    public void createTextBtn(String text, OnClickListener listener) {
        Button expandView = new Button(getContext());

        RelativeLayout.LayoutParams expandFrame = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headerBtnSize);
        // Both add methods align to the parent's right edge with the same margins, so each new
        // button lands on the same spot as any earlier one.
        expandFrame.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Centers the button vertically in the header band below the status bar: with headerHeight
        // 48, headerBtnSize 32 and statusHeight 24, the top margin is 8 + 24 = 32.
        expandFrame.setMargins(0, (headerHeight - headerBtnSize) / 2 + statusHeight, headerPadding, 0);
        expandView.setLayoutParams(expandFrame);

        expandView.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
        expandView.setText(text);
        expandView.setTextColor(0xff333333);
        // Pixel unit because headerBtnTextSize is already converted from a dimension resource.
        expandView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerBtnTextSize);
        expandView.setBackgroundResource(0);
        expandView.setOnClickListener(listener);

        addView(expandView);
    }

    public void createImgBtn(@DrawableRes int res, OnClickListener listener) {
        ImageButton imgBtn = new ImageButton(getContext());

        RelativeLayout.LayoutParams imgBtnLayout = new RelativeLayout.LayoutParams(headerBtnSize, headerBtnSize);
        imgBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgBtnLayout.setMargins(0, (headerHeight - headerBtnSize) / 2 + statusHeight, headerPadding, 0);
        imgBtn.setLayoutParams(imgBtnLayout);

        imgBtn.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
        imgBtn.setImageResource(res);
        imgBtn.setBackgroundResource(0);
        // The icon is center-cropped inside the square headerBtnSize box, after the headerPadding
        // inset on each side.
        imgBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgBtn.setOnClickListener(listener);

        addView(imgBtn);
    }
}
