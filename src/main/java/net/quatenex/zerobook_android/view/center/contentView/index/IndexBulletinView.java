/*
 * Builds, entirely in code, a vertical overlay showing a bulletin card with a round close button
 * beneath it. Every constructor ends in init, which nests a padded card holding a fixed title and
 * a multi-line detail text, then adds a 42dp close button under the card. setBulletin fills the
 * detail text after construction. The close button detaches the overlay from its parent. All
 * touches are consumed after normal dispatch, so views behind the overlay never receive them.
 */
package net.quatenex.zerobook_android.view.center.contentView.index;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quatenex.zerobook.common.util.Util;
import net.quatenex.zerobook_android.R;

public class IndexBulletinView extends LinearLayout {

    /**
     * Kept as a field because setBulletin writes into it after init has built the layout.
     */
    private TextView detailTv;

    public IndexBulletinView(Context context) {
        super(context);
        init();
    }

    public IndexBulletinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexBulletinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public IndexBulletinView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.zb_bg_popup_black);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        LinearLayout layoutLl = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 40dp side margins keep the card narrower than the overlay, which centres it.
        layoutParams.leftMargin = Util.dip2px(getContext(), 40);
        layoutParams.rightMargin = Util.dip2px(getContext(), 40);
        layoutLl.setLayoutParams(layoutParams);
        layoutLl.setOrientation(LinearLayout.VERTICAL);
        layoutLl.setBackgroundResource(R.drawable.zb_bg_notice);
        // The 96dp top padding pushes the title well below the top edge of the card background.
        layoutLl.setPadding(Util.dip2px(getContext(), 20), Util.dip2px(getContext(), 96),
                Util.dip2px(getContext(), 20), Util.dip2px(getContext(), 50));
        addView(layoutLl);

        TextView titleTv = new TextView(getContext());
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleTv.setLayoutParams(titleLp);
        titleTv.setGravity(Gravity.CENTER_HORIZONTAL);
        titleTv.setMaxLines(1); // 单行显示
        titleTv.setTextColor(Color.DKGRAY);
        titleTv.setTextSize(16);
        titleTv.setText("公告");
        layoutLl.addView(titleTv);

        detailTv = new TextView(getContext());
        LinearLayout.LayoutParams detailLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        detailLp.topMargin = Util.dip2px(getContext(), 15);
        detailTv.setLayoutParams(detailLp);
        detailTv.setLineSpacing(0, 1.2f);
        detailTv.setSingleLine(false); // 多行显示
        detailTv.setTextColor(Color.DKGRAY);
        detailTv.setTextSize(15);
        layoutLl.addView(detailTv);

        Button closeBtn = new Button(getContext());
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(Util.dip2px(getContext(), 42), Util.dip2px(getContext(), 42));
        btnParams.topMargin = Util.dip2px(getContext(), 30);
        closeBtn.setLayoutParams(btnParams);
        closeBtn.setPadding(0, 0, 0, 0);
        closeBtn.setBackgroundResource(R.drawable.zb_selector_close2_btn);
        addView(closeBtn);
        // Dismissal works by detaching this view from its parent. If the view is not attached, the
        // click does nothing.
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(IndexBulletinView.this);
                }
            }
        });

    }

    public void setBulletin(String bulletinStr) {
        // Two placeholder characters are prepended and then made transparent, which gives a visual
        // first-line indent two characters wide. For example, "abc" becomes a 5-character text
        // whose first 2 characters are invisible.
        SpannableStringBuilder sb = new SpannableStringBuilder("缩进" + bulletinStr);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.TRANSPARENT);
        // The span is inclusive at the start and exclusive at the end, so text inserted at index 2
        // would not turn transparent.
        sb.setSpan(fcs, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        detailTv.setText(sb);
    }


    /**
     * Children still receive the event through super first, so the close button works. Returning
     * true regardless of their result stops the event from reaching anything behind the overlay.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 拦截点击事件
        super.dispatchTouchEvent(ev);
        return true;
    }
}
