/*
 * Builds an app navigation bar as a RelativeLayout whose children are created in code. The
 * constructor only reads pixel sizes and adds a thin bottom divider. Callers or subclasses then
 * set navStyle, navTitle and navType and call initUI and the create methods, which read those
 * fields when they build each child, so setters called later do not restyle children that already
 * exist. Every child is pushed down by statusHeight so it sits below the status bar area, and a
 * back tap finishes the hosting Activity.
 */
package net.quatenex.zerobook_android.view.header;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quatenex.zerobook.common.util.Util;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.RewardChargeActivity;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.enums.NavStyleEnum;
import net.quatenex.zerobook_android.view.contentView.BaseContentView;

public abstract class HeaderView extends RelativeLayout implements View.OnClickListener {

    protected int headerHeight;
    protected int headerPadding;
    protected int statusHeight;
    protected int headerBtnSize;
    protected int titleTextSize;
    protected int headerBtnTextSize;

    protected int navType;
    protected String navTitle;
    protected String url;
    protected FrameLayout backBtn;
    protected FrameLayout rightBtn;
    protected TextView titleView;
    protected View lineView;
    protected View.OnClickListener onRightClickListener;
    protected NavStyleEnum navStyle;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are read first because every create method uses headerHeight and statusHeight; no
        // buttons or title are added yet, since the nav fields are still unset.
        initSize();
        createBottomLine();
    }

    private void initSize() {
        Resources resources = getResources();
        headerHeight = (int) resources.getDimension(R.dimen.zb_header_height);
        // This is added as a top margin to every child, so the header content starts below the
        // height it returns.
        statusHeight = Util.getStatusHeightIfNeed(getContext());
        headerPadding = (int) resources.getDimension(R.dimen.zb_header_padding);
        headerBtnSize = (int) resources.getDimension(R.dimen.zb_header_btn_size);
        titleTextSize = (int) resources.getDimension(R.dimen.zb_title_view_font_size);
        headerBtnTextSize = (int) resources.getDimension(R.dimen.zb_header_btn_font_size);
    }

    public void initUI() {
        setupBackgroundColor();
    }

    protected void setupBackgroundColor() {
        // Red and Orange map to their own colors; White and any other value, including null, fall
        // through to the white color.
        setBackgroundResource(navStyle == NavStyleEnum.Red ? R.color.zb_web_nav_color_red : navStyle == NavStyleEnum.Orange ? R.color.zb_web_nav_color_orange : R.color.zb_web_nav_color_white);
    }

    private void createBottomLine() {
        lineView = new View(getContext());
        // One dp high and aligned to the parent bottom, so it stays the last row however tall the
        // header is.
        RelativeLayout.LayoutParams headerFrame = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(getContext(), 1f));
        headerFrame.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lineView.setLayoutParams(headerFrame);
        lineView.setBackgroundColor(0xffe0e0e0);
        addView(lineView);
    }

    public void createBack() {
        RelativeLayout.LayoutParams headerFrame = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headerHeight);
        headerFrame.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Height headerHeight plus a statusHeight top margin puts the button in the band under the
        // status bar.
        headerFrame.setMargins(0, statusHeight, 0, 0);

        backBtn = new FrameLayout(getContext());
        backBtn.setPadding(UIUtil.dip2px(12), 0, UIUtil.dip2px(12), 0);
        backBtn.setOnClickListener(this);
        backBtn.setId(R.id.zb_header_left_btn);
        backBtn.setLayoutParams(headerFrame);

        ImageView expandView = new ImageView(getContext());
        expandView.setBackgroundResource(0);

        FrameLayout.LayoutParams expandFrame = null;

        // Orange headers get a 22x22 dp white arrow; every other style gets a 9x16 dp black arrow,
        // both centered in the padded frame.
        if (navStyle == NavStyleEnum.Orange) {
            expandFrame = new FrameLayout.LayoutParams(UIUtil.dip2px(22), UIUtil.dip2px(22));
            expandFrame.gravity = Gravity.CENTER;
            expandView.setImageResource(R.drawable.zb_button_back_white);
        } else {
            expandFrame = new FrameLayout.LayoutParams(UIUtil.dip2px(9), UIUtil.dip2px(16));
            expandFrame.gravity = Gravity.CENTER;
            expandView.setImageResource(R.drawable.zb_btn_nav_back_black);
        }
        backBtn.addView(expandView, expandFrame);
        // Unlike createShareBt there is no early return here, so each call adds another button and
        // backBtn refers to the latest one.
        addView(backBtn, headerFrame);
    }

    public void createShareBt() {
        // Returns early so the header holds at most one share button.
        if (rightBtn != null)
            return;
        RelativeLayout.LayoutParams headerFrame = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headerHeight);
        headerFrame.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        headerFrame.setMargins(0, statusHeight, 0, 0);

        rightBtn = new FrameLayout(getContext());
        rightBtn.setPadding(UIUtil.dip2px(12), 0, UIUtil.dip2px(12), 0);
        rightBtn.setId(R.id.zb_header_right_btn);
        rightBtn.setLayoutParams(headerFrame);
        // Only a listener stored earlier is attached here; later ones reach the button through
        // setOnRightClickListener.
        if (onRightClickListener != null)
            rightBtn.setOnClickListener(onRightClickListener);

        ImageView expandView = new ImageView(getContext());
        expandView.setBackgroundResource(0);

        FrameLayout.LayoutParams expandFrame = new FrameLayout.LayoutParams(UIUtil.dip2px(20), UIUtil.dip2px(20));
        expandFrame.gravity = Gravity.CENTER;
        expandView.setImageResource(R.drawable.zb_icon_share);
        rightBtn.addView(expandView, expandFrame);
        addView(rightBtn, headerFrame);
    }

    protected void createTitle() {
        titleView = new TextView(getContext());
        RelativeLayout.LayoutParams headerFrame = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headerHeight);
        headerFrame.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The 44 dp side margins keep the centered title clear of the left and right buttons, and
        // long titles are cut to one line with a trailing ellipsis.
        headerFrame.setMargins(UIUtil.dip2px(44), statusHeight, UIUtil.dip2px(44), 0);
        titleView.setLayoutParams(headerFrame);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setText(navTitle);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // White headers get dark gray text; every other style, including null, gets white text.
        if (navStyle == NavStyleEnum.White) {
            titleView.setTextColor(0xff333333);
        } else {
            titleView.setTextColor(Color.WHITE);
        }
        addView(titleView, headerFrame);
    }

    /**
     * Reuses the back-button path. If createBack was never called, backBtn and the argument are
     * both null, the identity test still holds and the activity still finishes.
     */
    public void backPage() {
        onClick(backBtn);
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            // The context must be an Activity or this cast throws. For RewardChargeActivity an OK
            // result carrying store=zb is set before finishing, so the caller receives it.
            if (((Activity) getContext()) instanceof RewardChargeActivity) {
                Bundle bundle = new Bundle();
                bundle.putString("store", "zb");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                ((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
            }
            ((Activity) getContext()).finish();
        }
    }

    public void onResume() {

    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNavType(int navType) {
        this.navType = navType;
    }

    public void setNavTitle(String navTitle) {
        this.navTitle = navTitle;
    }

    /**
     * Only stored; background, back icon and title color read it when initUI or the create methods
     * run, so it must be set before them.
     */
    public void setNavStyle(NavStyleEnum navStyle) {
        this.navStyle = navStyle;
    }

    /**
     * 设置标题
     */
    public void setTitle(String content) {
        // With no title view yet, the text is saved into navTitle and createTitle builds the view
        // with it; otherwise only the shown text changes.
        if (titleView != null) {
            titleView.setText(content);
        } else {
            navTitle = content;
            createTitle();
        }
    }

    public void setOnRightClickListener(OnClickListener listener) {
        // Before the share button exists the listener is kept for createShareBt; afterwards it is
        // set on the button directly.
        if (rightBtn == null) {
            onRightClickListener = listener;
        } else {
            rightBtn.setOnClickListener(listener);
        }
    }

    /**
     * 设置头部开关选中的一侧(true为左侧)，所在的内容页随之切换到那一侧
     */
    public void setDefaultSwitch(boolean isLeft) {
        ViewParent parent = getParent();
        // Climbs the ancestor chain until it reaches a BaseContentView or runs out of parents;
        // with no such ancestor nothing happens.
        while (parent != null && !(parent instanceof BaseContentView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((BaseContentView) parent).changeHeaderSwitch(isLeft);
        }
    }
}
