/*
 * Collects confirm-dialog settings on a chainable builder and applies them all to a new
 * ConfirmView when show() is called. Each setter only stores one value and returns the same
 * wrapper, so no dialog exists until show() runs. show() builds the dialog with the stored
 * Context. It passes the title, message and button names only when they are non-empty, and passes
 * every other field every time, including its default. Because each show() creates a fresh
 * ConfirmView, one configured wrapper can be shown again with the same settings.
 */
package net.quatenex.zerobook_android.wrap;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;

public class ConfirmViewWrap {
    /**
     * The context belongs to this wrapper, so each wrapper builds its dialog with the Context
     * passed to its own constructor.
     */
    private Context context;

    public ConfirmViewWrap(Context ct) {
        context = ct;
    }

    private String contentMsg;
    private String okBtnName;
    private String cancelBtnName;
    private boolean canCancel = true;
    private int okBtnVisibility = View.VISIBLE;
    /**
     * The default 16 and the other start values below go to ConfirmView unchanged when no setter
     * replaces them; the wrapper itself never reads or checks them.
     */
    private int gravityMsg = 16;
    /**
     * The -1 start values of the color, size, image and padding fields reach ConfirmView as -1,
     * and what -1 means is decided there.
     */
    private int cancelBtnColor = -1;
    private int okBtnColor = -1;
    private int resId = -1;
    private String titleMsg;
    private int titleColor = -1;
    private float titleSize = -1;
    /**
     * Two Gravity flags joined by bitwise OR make one int, which setTitleGravity receives as a
     * single value.
     */
    private int titleGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    private int titlePaddingleft = -1;
    private int titlePaddingtop = -1;
    private int titlePaddingright = -1;
    private int titlePaddingbottom = -1;
    private int msgColor = -1;
    private int msgVisibility = View.VISIBLE;
    private float msgSize = -1;
    private int msgPaddingleft = -1;
    private int msgPaddingtop = -1;
    private int msgPaddingright = -1;
    private int msgPaddingbottom = -1;

    /**
     * Listeners are kept as given, null included, and handed over in show() without wrapping.
     */
    private View.OnClickListener cancelBtnListener;
    private View.OnClickListener okBtnListener;


    /**
     * Static entry point, so a whole chain such as
     * with(ctx).setTitleMsg(t).setOkBtnListener(l).show() fits in one expression; it does the same
     * as the constructor.
     */
    public static ConfirmViewWrap with(Context ct) {
        return new ConfirmViewWrap(ct);
    }

    public ConfirmView show() {
        // A new ConfirmView is built on every call, so dialogs shown earlier are not touched by
        // later settings.
        ConfirmView confirmView = new ConfirmView(context);
        // TextUtils.isEmpty is true for both null and an empty string, so an unset or empty title,
        // message or button name is skipped and ConfirmView keeps its own text.
        if (!TextUtils.isEmpty(titleMsg))
            confirmView.setTitleMsg(titleMsg);
        if (!TextUtils.isEmpty(contentMsg))
            confirmView.setContentMsg(contentMsg);
        if (!TextUtils.isEmpty(okBtnName))
            confirmView.setOkBtnName(okBtnName);
        if (!TextUtils.isEmpty(cancelBtnName))
            confirmView.setCancelBtnName(cancelBtnName);
        // From here on each setting is passed whether or not its setter ran.
        confirmView.canCancel(canCancel);
        confirmView.setOkBtnVisibility(okBtnVisibility);
        confirmView.setGravityMsg(gravityMsg);
        confirmView.setCancelBtnColor(cancelBtnColor);
        confirmView.setOkBtnColor(okBtnColor);
        confirmView.setImageRes(resId);
        confirmView.setTitleColor(titleColor);
        confirmView.setTitleSize(titleSize);
        confirmView.setTitleGravity(titleGravity);
        // All four sides are sent together, so setting only the top padding still sends -1 for
        // left, right and bottom.
        confirmView.setTitlePadding(titlePaddingleft, titlePaddingtop, titlePaddingright, titlePaddingbottom);
        confirmView.setMsgColor(msgColor);
        confirmView.setContentVisibility(msgVisibility);
        confirmView.setMsgSize(msgSize);
        confirmView.setMsgPadding(msgPaddingleft, msgPaddingtop, msgPaddingright, msgPaddingbottom);
        confirmView.setCancelBtnListener(cancelBtnListener);
        confirmView.setOkBtnListener(okBtnListener);
        // The dialog is shown only after every setter has run, so it appears already configured;
        // returning it lets the caller keep working with it.
        confirmView.show();
        return confirmView;
    }

    public ConfirmViewWrap setContentMsg(String contentMsg) {
        this.contentMsg = contentMsg;
        return this;
    }

    public ConfirmViewWrap setOkBtnName(String okBtnName) {
        this.okBtnName = okBtnName;
        return this;
    }

    public ConfirmViewWrap setCancelBtnName(String cancelBtnName) {
        this.cancelBtnName = cancelBtnName;
        return this;
    }

    public ConfirmViewWrap setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
        return this;
    }

    public ConfirmViewWrap setOkBtnVisibility(int okBtnVisibility) {
        this.okBtnVisibility = okBtnVisibility;
        return this;
    }

    public ConfirmViewWrap setGravityMsg(int gravityMsg) {
        this.gravityMsg = gravityMsg;
        return this;
    }

    public ConfirmViewWrap setCancelBtnColor(int cancelBtnColor) {
        this.cancelBtnColor = cancelBtnColor;
        return this;
    }

    public ConfirmViewWrap setOkBtnColor(int okBtnColor) {
        this.okBtnColor = okBtnColor;
        return this;
    }

    /**
     * Stored as resId and handed to setImageRes in show().
     */
    public ConfirmViewWrap setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public ConfirmViewWrap setTitleMsg(String titleMsg) {
        this.titleMsg = titleMsg;
        return this;
    }

    public ConfirmViewWrap setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public ConfirmViewWrap setTitleSize(float titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public ConfirmViewWrap setTitleGravity(int titleGravity) {
        this.titleGravity = titleGravity;
        return this;
    }

    /**
     * Each side setter changes one field only; the four sides are combined in show().
     */
    public ConfirmViewWrap setTitlePaddingleft(int titlePaddingleft) {
        this.titlePaddingleft = titlePaddingleft;
        return this;
    }

    public ConfirmViewWrap setTitlePaddingtop(int titlePaddingtop) {
        this.titlePaddingtop = titlePaddingtop;
        return this;
    }

    public ConfirmViewWrap setTitlePaddingright(int titlePaddingright) {
        this.titlePaddingright = titlePaddingright;
        return this;
    }

    public ConfirmViewWrap setTitlePaddingbottom(int titlePaddingbottom) {
        this.titlePaddingbottom = titlePaddingbottom;
        return this;
    }

    public ConfirmViewWrap setMsgColor(int msgColor) {
        this.msgColor = msgColor;
        return this;
    }

    /**
     * The stored value ends up in ConfirmView.setContentVisibility.
     */
    public ConfirmViewWrap setMsgVisibility(int msgVisibility) {
        this.msgVisibility = msgVisibility;
        return this;
    }

    public ConfirmViewWrap setMsgSize(float msgSize) {
        this.msgSize = msgSize;
        return this;
    }

    public ConfirmViewWrap setMsgPaddingleft(int msgPaddingleft) {
        this.msgPaddingleft = msgPaddingleft;
        return this;
    }

    public ConfirmViewWrap setMsgPaddingtop(int msgPaddingtop) {
        this.msgPaddingtop = msgPaddingtop;
        return this;
    }

    public ConfirmViewWrap setMsgPaddingright(int msgPaddingright) {
        this.msgPaddingright = msgPaddingright;
        return this;
    }

    public ConfirmViewWrap setMsgPaddingbottom(int msgPaddingbottom) {
        this.msgPaddingbottom = msgPaddingbottom;
        return this;
    }

    public ConfirmViewWrap setOkBtnListener(View.OnClickListener okBtnListener) {
        this.okBtnListener = okBtnListener;
        return this;
    }

    public ConfirmViewWrap setCancelBtnListener(View.OnClickListener cancelBtnListener) {
        this.cancelBtnListener = cancelBtnListener;
        return this;
    }


}
