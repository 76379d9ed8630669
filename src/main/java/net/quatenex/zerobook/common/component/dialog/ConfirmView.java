/*
 * Holds a BoxView with an optional image, a title, a message and OK/Cancel buttons, wiring the
 * views in the constructor so that setters work before show(). Each button starts with a fresh
 * dismiss listener, and any custom listener replaces it. Color setters treat -1 as "leave
 * unchanged", size and image setters ignore non-positive values, and padding setters keep the
 * current value for each negative side.
 */
package net.quatenex.zerobook.common.component.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.quatenex.zerobook_android_lib.R;

/**
 * 确认框：可选图片、标题、内容，取消和确定两个按钮。
 * 未设置按钮事件时两个按钮都只关闭弹框；设置的事件替换默认事件，需自行关闭。
 * 颜色、字号、图片、边距传-1(或负数)时保持原样。
 */
public class ConfirmView extends BoxView {
    private ImageView imageView;
    private TextView titleTv;
    private TextView contentTv;
    private TextView okBtn;
    private TextView cancelBtn;
    private View btnDivider;

    public ConfirmView(Context context) {
        super(context);
        // The views are set up here rather than in onCreate, so the setters work before show().
        setContentView(R.layout.zb_confirm_view);
        imageView = (ImageView) findViewById(R.id.zb_confirm_image);
        titleTv = (TextView) findViewById(R.id.zb_confirm_title);
        contentTv = (TextView) findViewById(R.id.zb_confirm_content);
        okBtn = (TextView) findViewById(R.id.zb_confirm_ok);
        cancelBtn = (TextView) findViewById(R.id.zb_confirm_cancel);
        btnDivider = findViewById(R.id.zb_confirm_btn_divider);
        // Passing null installs the default dismiss listener on both buttons.
        setOkBtnListener(null);
        setCancelBtnListener(null);
    }

    /**
     * A new listener object is returned on each call, so the two buttons never share one.
     */
    private View.OnClickListener dismissListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    /**
     * 空标题时隐藏标题行
     */
    public void setTitleMsg(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setContentMsg(String content) {
        contentTv.setText(content);
    }

    public void setOkBtnName(String name) {
        okBtn.setText(name);
    }

    public void setCancelBtnName(String name) {
        cancelBtn.setText(name);
    }

    /**
     * Null restores plain dismissal; a non-null listener does not dismiss unless it calls
     * dismiss() itself.
     */
    public void setOkBtnListener(View.OnClickListener listener) {
        okBtn.setOnClickListener(listener != null ? listener : dismissListener());
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener != null ? listener : dismissListener());
    }

    public TextView getOkBtn() {
        return okBtn;
    }

    /**
     * 能否用返回键取消
     */
    public void canCancel(boolean canCancel) {
        setCancelable(canCancel);
    }

    /**
     * 确定按钮的可见性；隐藏时按钮间的分隔线一并隐藏
     */
    public void setOkBtnVisibility(int visibility) {
        okBtn.setVisibility(visibility);
        // The divider is shown only when both buttons are VISIBLE. Hiding OK with GONE or
        // INVISIBLE removes it, and it is not re-evaluated if only the cancel button's visibility
        // changes later.
        btnDivider.setVisibility(visibility == View.VISIBLE && cancelBtn.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    public void setContentVisibility(int visibility) {
        contentTv.setVisibility(visibility);
    }

    public void setGravityMsg(int gravity) {
        contentTv.setGravity(gravity);
    }

    public void setOkBtnColor(int color) {
        // -1 is the int value of opaque white (0xffffffff), so these color setters cannot set pure
        // white; the same holds for the three setters below.
        if (color != -1) {
            okBtn.setTextColor(color);
        }
    }

    public void setCancelBtnColor(int color) {
        if (color != -1) {
            cancelBtn.setTextColor(color);
        }
    }

    public void setTitleColor(int color) {
        if (color != -1) {
            titleTv.setTextColor(color);
        }
    }

    public void setMsgColor(int color) {
        if (color != -1) {
            contentTv.setTextColor(color);
        }
    }

    /**
     * 标题字号，单位sp
     */
    public void setTitleSize(float size) {
        // Zero or negative sizes are ignored, so the layout's own size stays.
        if (size > 0) {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * 内容字号，单位sp
     */
    public void setMsgSize(float size) {
        if (size > 0) {
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void setTitleGravity(int gravity) {
        titleTv.setGravity(gravity);
    }

    /**
     * 标题上方的图片
     */
    public void setImageRes(int resId) {
        // Resource ids are positive, so 0 or a negative value leaves the image hidden. Nothing
        // here hides it again once shown.
        if (resId > 0) {
            imageView.setImageResource(resId);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 标题内边距(px)，负数的一边保持原值
     */
    public void setTitlePadding(int left, int top, int right, int bottom) {
        setPadding(titleTv, left, top, right, bottom);
    }

    /**
     * 内容内边距(px)，负数的一边保持原值
     */
    public void setMsgPadding(int left, int top, int right, int bottom) {
        setPadding(contentTv, left, top, right, bottom);
    }

    private static void setPadding(View view, int left, int top, int right, int bottom) {
        // For example, padding (-1, 20, -1, 0) keeps the left and right padding, sets top to 20 px
        // and bottom to 0.
        view.setPadding(left < 0 ? view.getPaddingLeft() : left,
                top < 0 ? view.getPaddingTop() : top,
                right < 0 ? view.getPaddingRight() : right,
                bottom < 0 ? view.getPaddingBottom() : bottom);
    }

    @Override
    public void post(Runnable r) {
        okBtn.post(r);
    }
}
