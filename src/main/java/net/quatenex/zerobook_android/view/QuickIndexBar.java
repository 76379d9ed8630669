/*
 * Draws 27 index labels, each in an equal slice of the view's height, and turns touches on them
 * into listener callbacks. onTouchEvent maps the finger's y to a slice index and stores it in
 * touchIndex, then invalidates so onDraw paints that label in the highlight colour. During a press
 * or drag the listener hears onLetterChange only when the index changes, and it hears
 * onLetterSelected when the finger lifts.
 */
package net.quatenex.zerobook_android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter bar A to Z and "#" beside a list. Dragging reports each letter the finger
 * passes; lifting the finger reports the letter it was lifted on.
 */
public class QuickIndexBar extends View {

    /**
     * Array order fixes position: label i sits in the i-th slice from the top, so "#" is at the
     * bottom.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnLetterChangeListener {
        /**
         * The finger moved onto another letter.
         */
        void onLetterChange(String letter);

        /**
         * The finger was lifted on this letter.
         */
        void onLetterSelected(String letter);
    }

    private OnLetterChangeListener onLetterChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no label is pressed; values 0..26 name the highlighted slice. It is reset on up and
     * cancel.
     */
    private int touchIndex = -1;

    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff666666);
        paint.setTextAlign(Paint.Align.CENTER);
        // Converts 12 scaled pixels to pixels, so the text follows the user's font-size setting.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener onLetterChangeListener) {
        this.onLetterChangeListener = onLetterChangeListener;
    }

    private float cellHeight() {
        // Zero before layout; for example, a 540-pixel bar gives 20-pixel slices.
        return (float) getHeight() / LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = cellHeight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative and descent positive, so this centres the glyphs in the slice; e.g. a
        // 20-pixel slice with ascent -11 and descent 3 gives 10 + 4 = 14.
        float baselineOffset = cellHeight / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            // The colour is set for every label because the Paint is shared; otherwise labels
            // after the highlighted one would keep its colour.
            paint.setColor(i == touchIndex ? 0xff4a90e2 : 0xff666666);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cellHeight = cellHeight();
        // With no height there are no slices, so the gesture is declined.
        if (cellHeight <= 0) {
            return false;
        }
        int index = (int) (event.getY() / cellHeight);
        // Clamps drags past either end, e.g. y 600 with 20-pixel slices gives 30, clamped to 26
        // ("#").
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A drag within one slice reports its label only once.
                if (index != touchIndex) {
                    touchIndex = index;
                    invalidate();
                    if (onLetterChangeListener != null) {
                        onLetterChangeListener.onLetterChange(LETTERS[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touchIndex = -1;
                invalidate();
                if (onLetterChangeListener != null) {
                    // Reports the clamped slice under the lift point, because touchIndex was just
                    // reset.
                    onLetterChangeListener.onLetterSelected(LETTERS[index]);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchIndex = -1;
                invalidate();
                break;
        }
        // Consumes the event so the rest of the drag keeps arriving.
        return true;
    }
}
