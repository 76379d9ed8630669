package net.quatenex.zerobook_android.view.header.center;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.view.header.HeaderView;

/**
 * Header of the home page, laid over the banner. It carries the message button, which opens the
 * user's messages. whiteStyle suits the banner showing through (transparent background, white
 * icon, no bottom line); blackStyle suits the collapsed white toolbar.
 */
public class IndexHeaderView extends HeaderView {

    private ImageButton messageBtn;
    private boolean black;

    public IndexHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        createMessageBtn();
        black = true;
        whiteStyle();
    }

    private void createMessageBtn() {
        messageBtn = new ImageButton(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(headerBtnSize, headerBtnSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, (headerHeight - headerBtnSize) / 2 + statusHeight, headerPadding, 0);
        messageBtn.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
        messageBtn.setBackgroundResource(0);
        messageBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        messageBtn.setId(R.id.zb_header_right_btn);
        messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtil.startWebActivity(getContext(), "/msg/userMessage.htm");
            }
        });
        addView(messageBtn, layoutParams);
    }

    /**
     * Dark icon on white, with the bottom line. Does nothing when already black.
     */
    public void blackStyle() {
        if (black) {
            return;
        }
        black = true;
        messageBtn.setImageResource(R.drawable.zb_button_message_black);
        lineView.setVisibility(View.VISIBLE);
    }

    /**
     * White icon over a transparent background, without the bottom line. Does nothing when
     * already white.
     */
    public void whiteStyle() {
        if (!black) {
            return;
        }
        black = false;
        setBackgroundColor(Color.TRANSPARENT);
        messageBtn.setImageResource(R.drawable.zb_button_message_white);
        lineView.setVisibility(View.GONE);
    }
}
