/*
 * Shows a six-character code entry as a row of equal-width bordered boxes, with a full-size
 * EditText stacked over them. The EditText holds the real text but draws it transparent and
 * without a cursor. After every change its TextWatcher copies each character into the box at the
 * same position, then passes the whole string to the listener when it is exactly six characters
 * long. clear() empties the EditText, which runs the same watcher and blanks the boxes.
 */
package net.quatenex.zerobook_android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Code input shown as six boxes, one character each. Typing goes to a transparent EditText over
 * the boxes; once all six are typed the listener gets the code.
 */
public class VerifyCodeView extends FrameLayout {

    /**
     * Sets both the number of boxes and the EditText's length limit.
     */
    private static final int CODE_LENGTH = 6;

    public interface OnCodeFinishListener {
        void onComplete(String content);
    }

    private final EditText editText;
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private OnCodeFinishListener onCodeFinishListener;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts the dp sizes below to pixels, e.g. a 44dp box height at density 2 gives 88
        // pixels.
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout boxLayout = new LinearLayout(context);
        boxLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(0xff333333);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            // Stroke one dp wide, truncated to whole pixels.
            border.setStroke((int) density, 0xffcccccc);
            border.setCornerRadius(4 * density);
            box.setBackground(border);
            // Width 0 with weight 1 splits the row's width equally among the six boxes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (44 * density), 1);
            lp.leftMargin = (int) (4 * density);
            lp.rightMargin = (int) (4 * density);
            boxLayout.addView(box, lp);
            boxes[i] = box;
        }
        addView(boxLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setBackground(null);
        // Transparent text and a hidden cursor keep the field invisible while it still takes focus
        // and keystrokes; the boxes show its text instead.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        // Plain text input with the visible-password variation, so the typed characters are shown
        // as entered rather than masked.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Input stops at six characters, so an extra keystroke is dropped instead of pushing text
        // past the last box.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
                // Runs on every change that leaves six characters, so deleting the last one and
                // typing it again reports the code again.
                if (s.length() == CODE_LENGTH && onCodeFinishListener != null) {
                    onCodeFinishListener.onComplete(s.toString());
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Focuses the hidden field at construction so typing goes to it.
        editText.requestFocus();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
            }
        });
    }

    private void showCode(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Boxes past the text length are blanked, so deletions clear trailing boxes; e.g. "12"
            // fills boxes 0 and 1 and empties 2 to 5.
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener onCodeFinishListener) {
        this.onCodeFinishListener = onCodeFinishListener;
    }

    /**
     * Empties the boxes so a new code can be typed.
     */
    public void clear() {
        // The change goes through the watcher, which blanks every box; onComplete is not called
        // because the length is 0.
        editText.setText("");
    }
}
