// Stand-in for the HighLight guide-overlay library (zhy.com.highlight), written from this project's calls.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;

/**
 * A guide overlay over an activity: it dims the screen, cuts a shape out around each marked view
 * and shows a tip layout placed by that view's position callback. With enableNext the marks are
 * shown one at a time and next() moves on; past the last one the overlay goes away.
 */
public class HighLight {
    /** Where a tip goes: margins inside the overlay, in pixels. */
    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    /** Works out where a tip goes from the marked view's rectangle (left, top and rectF in overlay coordinates). */
    public interface OnPosCallback {
        void getPos(float left, float top, RectF rectF, MarginInfo marginInfo);
    }

    /** Draws the cut-out around a marked view's rectangle with the given clearing paint. */
    public interface LightShape {
        void shape(Canvas canvas, RectF viewRect, Paint paint);
    }

    private static class Item {
        final int viewId;
        final int decorLayoutId;
        final OnPosCallback posCallback;
        final LightShape shape;
        final RectF rect = new RectF();

        Item(int viewId, int decorLayoutId, OnPosCallback posCallback, LightShape shape) {
            this.viewId = viewId;
            this.decorLayoutId = decorLayoutId;
            this.posCallback = posCallback;
            this.shape = shape;
        }
    }

    private static final int MASK_COLOR = 0xCC000000;

    private final Activity activity;
    private final List<Item> items = new ArrayList<>();
    private boolean autoRemove = true;
    private boolean next;
    private int current;
    private HighLightInterface.OnClickCallback clickCallback;
    private Overlay overlay;

    public HighLight(Context context) {
        this.activity = (Activity) context;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        items.add(new Item(viewId, decorLayoutId, onPosCallback, lightShape));
        return this;
    }

    /** Whether a tap on the overlay removes it (when no next step is shown). */
    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    /** Shows the marks one at a time; next() moves on. */
    public HighLight enableNext() {
        next = true;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public void show() {
        if (overlay != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new Overlay(activity);
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        current = 0;
        overlay.post(new Runnable() {
            @Override
            public void run() {
                showStep();
            }
        });
    }

    public boolean isShowing() {
        return overlay != null;
    }

    /** Moves to the next mark; after the last one the overlay is removed. */
    public void next() {
        if (overlay == null) {
            return;
        }
        if (!next || current + 1 >= items.size()) {
            remove();
            return;
        }
        current++;
        showStep();
    }

    private void remove() {
        if (overlay == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay = null;
    }

    private List<Item> shownItems() {
        if (!next) {
            return items;
        }
        List<Item> shown = new ArrayList<>();
        if (current < items.size()) {
            shown.add(items.get(current));
        }
        return shown;
    }

    /** Measures the marked views against the overlay and lays out their tips. */
    private void showStep() {
        if (overlay == null) {
            return;
        }
        overlay.removeAllViews();
        int[] origin = new int[2];
        overlay.getLocationInWindow(origin);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Item item : shownItems()) {
            View target = activity.findViewById(item.viewId);
            if (target == null) {
                item.rect.setEmpty();
                continue;
            }
            int[] location = new int[2];
            target.getLocationInWindow(location);
            float left = location[0] - origin[0];
            float top = location[1] - origin[1];
            item.rect.set(left, top, left + target.getWidth(), top + target.getHeight());

            MarginInfo marginInfo = new MarginInfo();
            if (item.posCallback != null) {
                item.posCallback.getPos(left, top, item.rect, marginInfo);
            }
            View tip = inflater.inflate(item.decorLayoutId, overlay, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) marginInfo.leftMargin;
            lp.topMargin = (int) marginInfo.topMargin;
            lp.rightMargin = (int) marginInfo.rightMargin;
            lp.bottomMargin = (int) marginInfo.bottomMargin;
            // A tip placed by its bottom (or right) margin is anchored to that edge.
            int vertical = marginInfo.bottomMargin != 0 && marginInfo.topMargin == 0 ? Gravity.BOTTOM : Gravity.TOP;
            int horizontal = marginInfo.rightMargin != 0 && marginInfo.leftMargin == 0 ? Gravity.RIGHT : Gravity.LEFT;
            lp.gravity = vertical | horizontal;
            overlay.addView(tip, lp);
        }
        overlay.invalidate();
    }

    private void onOverlayClick() {
        if (clickCallback != null) {
            clickCallback.onClick();
        } else if (next) {
            next();
        } else if (autoRemove) {
            remove();
        }
    }

    /** The dimmed layer with the cut-outs; it takes every touch while shown. */
    private class Overlay extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOverlayClick();
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(MASK_COLOR);
            for (Item item : shownItems()) {
                if (item.shape != null && !item.rect.isEmpty()) {
                    item.shape.shape(canvas, item.rect, clearPaint);
                }
            }
            canvas.restoreToCount(save);
        }
    }
}
