/*
 * Builds a navigation header in code on top of RelativeLayout. Each create method makes one child
 * view, gives it RelativeLayout parameters for its slot, adds it to this layout and returns it so
 * the caller can adjust it further. The left and right variants pass ALIGN_PARENT_LEFT or
 * ALIGN_PARENT_RIGHT to the private createImgBtn and createTextBtn. The value -1 stands for "no
 * pressed image" or "default colour". Title views carry the tag "TITLE", which setTitleColor uses
 * to find them later. The tab variants inflate an XML layout into this view and look up
 * R.id.tabLayout in it.
 */
package net.quatenex.zerobook_android.business.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.utils.UIUtil;

/**
 * 业务Header布局小原件
 * 精心设计的导航头
 */

public class NativeHeaderView extends RelativeLayout {

    //标题的Tag
    private static final String TITLE = "nativeheaderview_title";
    //统一的分割线的Tag
    private static final String LINE = "nativeheaderview_line";

    //统一屏幕左下角的小原件的tag
    private static final String LFET_BOTTOM = "nativeheaderview_lfet_bottom";

    //统一屏幕右下角的小原件的tag
    private static final String RIGHT_BOTTOM = "nativeheaderview_right_bottom";

    public NativeHeaderView(Context context) {
        super(context);
    }

    public NativeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NativeHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 通用创建图片按钮（左右拓展）
     *
     * @param imgId         图片id
     * @param pressImgId    按下时的图片id，-1表示无按下效果
     * @param layoutId      布局规则
     * @param onClickEvents 按钮点击事件
     */
    private ImageButton createImgBtn(@DrawableRes final int imgId, @DrawableRes final int pressImgId, int layoutId, OnClickListener onClickEvents) {
        //创建布局属性（按传入的规则放置）
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // The height is MATCH_PARENT, so the button fills the header's height and is centred
        // vertically through its own image scaling. The rule decides which side it sits on.
        layoutParams.addRule(layoutId);
        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setPadding(UIUtil.dip2px(12), 0, UIUtil.dip2px(12), 0);
        // A background resource of 0 removes the default button background, leaving only the image
        // and the 12 dp side padding as the tap area.
        imageButton.setBackgroundResource(0);
        imageButton.setImageResource(imgId);
        if (onClickEvents != null) {
            imageButton.setOnClickListener(onClickEvents);
        }
        // Passing -1 skips the swap listener, so the button always shows imgId.
        if (pressImgId != -1) {
            // The listener swaps to the pressed image on DOWN and back to imgId on UP or CANCEL.
            // CANCEL matters: without it, a gesture taken over by a parent would leave the pressed
            // image showing.
            imageButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        //当按下时
                        ((ImageButton) view).setImageResource(pressImgId);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        //当松开时
                        ((ImageButton) view).setImageResource(imgId);
                    }
                    //不消费事件，以便点击事件继续生效
                    return false;
                }
            });
        }
        // Each call adds a new child. Calling it twice for the same side stacks two buttons at the
        // same edge.
        addView(imageButton, layoutParams);
        return imageButton;
    }

    /**
     * 通用创建左右文字按钮
     *
     * @param btnTitle      文字按钮的标题
     * @param btnColor      文字的颜色，-1表示默认颜色
     * @param layoutId      布局规则
     * @param onClickEvents 文字的事件
     */
    private TextView createTextBtn(String btnTitle, @ColorInt int btnColor, int layoutId, OnClickListener onClickEvents) {
        //创建布局属性（按传入的规则放置）
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);

        layoutParams.addRule(layoutId);
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The 12 dp side padding matches createImgBtn, so text and image buttons line up with the
        // header edges in the same way.
        textView.setPadding(UIUtil.dip2px(12), 0, UIUtil.dip2px(12), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        // -1 as an ARGB int is 0xFFFFFFFF, so opaque white cannot be chosen this way. For example,
        // passing Color.WHITE gives 0xFF333333.
        btnColor = btnColor == -1 ? 0xFF333333 : btnColor;
        textView.setTextColor(btnColor);
        textView.setText(btnTitle);
        // The listener is set even when it is null, unlike createImgBtn, which skips a null
        // listener.
        textView.setOnClickListener(onClickEvents);
        addView(textView, layoutParams);
        return textView;
    }

    //创建Title
    public TextView createTitle(String title, @ColorInt int titleColor) {
        //创建布局属性。居中
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // CENTER_IN_PARENT centres the title across the full header width, whatever buttons sit at
        // the sides.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        // The same -1 rule as createTextBtn applies: white also maps to the default dark grey.
        textView.setTextColor(titleColor == -1 ? 0xFF333333 : titleColor);
        textView.setText(title);
        textView.setTag("TITLE");
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The 230 dp maximum width and the single-line end ellipsis keep a long centred title from
        // running under the side buttons. Text that is too long ends in "…".
        textView.setMaxWidth(UIUtil.dip2px(230, getContext()));
        textView.setSingleLine(true);
        addView(textView, layoutParams);
        return textView;
    }

    //创建Title
    public TextView createTitle(String title) {
        return createTitle(title, -1);
    }

    //创建自定义Titile
    public TextView createCustomizeTitle(String title) {
        //创建布局属性。垂直居中
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // This variant is only centred vertically. The 90 dp left and 56 dp right margins bound
        // its width instead of a max width, and the colour is fixed.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = UIUtil.dip2px(90);
        layoutParams.rightMargin = UIUtil.dip2px(56);
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        textView.setTextColor(0xFF333333);
        textView.setText(title);
        // It shares the "TITLE" tag with createTitle, so setTitleColor also works for this
        // variant.
        textView.setTag("TITLE");
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
        addView(textView, layoutParams);
        return textView;
    }

    //修改标题的颜色
    public void setTitleColor(@ColorInt int titleColor) {
        // Precondition: createTitle or createCustomizeTitle must have run first. Otherwise
        // findViewWithTag returns null and setTextColor throws a NullPointerException.
        TextView textView = (TextView) findViewWithTag("TITLE");
        textView.setTextColor(titleColor);
    }

    //创建左侧图片按钮
    public ImageButton createLeftImgBtn(@DrawableRes int imgId, @DrawableRes int pressImgId, OnClickListener onClickEvents) {
        return createImgBtn(imgId, pressImgId, ALIGN_PARENT_LEFT, onClickEvents);
    }

    //创建左侧图片按钮
    public ImageButton createLeftImgBtn(@DrawableRes int imgId, OnClickListener onClickEvents) {
        return createLeftImgBtn(imgId, -1, onClickEvents);
    }

    //创建左侧文字按钮
    public TextView createLeftTextBtn(String btnTitle, @ColorInt int btnColor, OnClickListener onClickEvents) {
        return createTextBtn(btnTitle, btnColor, ALIGN_PARENT_LEFT, onClickEvents);
    }

    //创建左侧文字按钮(默认颜色字体颜色，点击事件)
    public TextView createLeftTextBtn(String btnTitle, OnClickListener onClickEvents) {
        return createLeftTextBtn(btnTitle, -1, onClickEvents);
    }

    //创建右侧图片按钮
    public ImageButton createRightImgBtn(@DrawableRes int imgId, @DrawableRes int pressImgId, OnClickListener onClickEvents) {
        return createImgBtn(imgId, pressImgId, ALIGN_PARENT_RIGHT, onClickEvents);
    }

    //创建右侧图片按钮
    public ImageButton createRightImgBtn(@DrawableRes int imgId, OnClickListener onClickEvents) {
        return createRightImgBtn(imgId, -1, onClickEvents);
    }

    //创建右侧文字按钮
    public TextView createRightTextBtn(String btnTitle, @ColorInt int btnColor, OnClickListener onClickEvents) {
        return createTextBtn(btnTitle, btnColor, ALIGN_PARENT_RIGHT, onClickEvents);
    }

    //创建右侧文字按钮(默认字体的颜色)
    public TextView createRightTextBtn(String btnTitle, OnClickListener onClickEvents) {
        return createRightTextBtn(btnTitle, -1, onClickEvents);
    }

    //创建自定义返回箭头
    public void createBack() {
        //创建布局属性（居左）
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);

        // The back control is a padded FrameLayout, not an ImageButton, so the whole 12 dp-padded
        // strip is the tap target around a small 9×16 dp arrow.
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setPadding(UIUtil.dip2px(12), 0, UIUtil.dip2px(12), 0);
        // The cast requires this view's Context to be an Activity itself. Any other Context type
        // throws ClassCastException on click.
        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) getContext()).finish();
            }
        });
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(UIUtil.dip2px(9), UIUtil.dip2px(16));
        ImageView imageButton = new ImageView(getContext());
        // Gravity.CENTER places the fixed-size arrow in the middle of the full-height frame.
        layoutParams1.gravity = Gravity.CENTER;
        imageButton.setBackgroundResource(0);
        imageButton.setImageResource(R.drawable.zb_btn_nav_back_black);
        frameLayout.addView(imageButton, layoutParams1);
        addView(frameLayout,layoutParams);
    }

    //创建自定义的底部分割线
    public View createBottomUnderline() {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                UIUtil.dip2px(1));
        // The line is 1 dp tall, spans the full width and is pinned to the bottom edge, so it
        // draws over whatever occupies that row.
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        View underline = new View(getContext());
        underline.setBackgroundColor(0xFFe0e0e0);
        addView(underline, layoutParams);
        return underline;
    }

    /**
     * 创建数量提示角标
     *
     * @param anchorId 角标依附的控件id
     * @param num      消息数量
     */
    public TextView createNumTip(@IdRes int anchorId, int num) {
        //创建布局属性
        LayoutParams layoutParams = new LayoutParams(
                UIUtil.dip2px(18),
                UIUtil.dip2px(18));

        //放在指定控件的右上角
        layoutParams.addRule(RelativeLayout.RIGHT_OF, anchorId);
        // RIGHT_OF places the badge just past the anchor's right edge. The -24 dp left margin then
        // pulls it back over the anchor, and the 6 dp top margin lowers it slightly, so it
        // overlaps the anchor's upper-right area. The anchor must be a child of this layout for
        // the rule to resolve.
        layoutParams.setMargins(-UIUtil.dip2px(24), UIUtil.dip2px(6), 0, 0);

        TextView textView = new TextView(getContext());
        //红点、数字为白色
        textView.setBackgroundResource(R.drawable.zb_shape_message_num);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
        // The count is shown as plain digits. For example, 120 gives "120" in the 18 dp circle,
        // with no cap.
        textView.setText(String.valueOf(num));
        // Zero or a negative count hides the badge with GONE. It is still added, so the returned
        // view can be updated and shown later.
        textView.setVisibility(num > 0 ? VISIBLE : GONE);
        addView(textView, layoutParams);
        return textView;
    }

    /**
     * Tab的方式创建
     *
     * @return slidingTabLayout tab
     */
    public SlidingTabLayout createTabLayout() {
        // attachToRoot is true, so the inflated layout becomes a child of this header and the
        // returned root is not needed.
        LayoutInflater.from(getContext()).inflate(R.layout.zb_header_view_tab_layout, this, true);
        // Both tab methods look up the same id, so the layout being inflated must contain a
        // SlidingTabLayout with that id. If both methods are called, findViewById returns the
        // first match.
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        return slidingTabLayout;
    }

    /**
     * 课程列表内课程类型
     *
     * @return slidingTabLayout tab
     */
    public SlidingTabLayout createLeftTabLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.zb_header_view_tab_layout_course, this, true);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        return slidingTabLayout;
    }

}
