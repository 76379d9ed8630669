/*
 * Builds the pull-to-refresh header row, a spinner followed by a label, and also creates the
 * load-more row that callers fetch with getVerticalLoadView. The header rests one headerHeight
 * above its normal place. setPullOffset slides it down with the finger and switches its text at
 * the threshold. showRefreshing pins it at rest and spins the RotateView.
 */
package net.quatenex.zerobook.common.component.refresh.component;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quatenex.zerobook.common.component.refresh.component.rotate.RotateView;
import net.quatenex.zerobook.common.component.refresh.component.vertical.VerticalLoadView;
import net.quatenex.zerobook.common.util.Util;

/**
 * 竖直方向的刷新部件：顶部下拉刷新的提示头，并持有底部加载更多的VerticalLoadView
 */
public class VerticalView extends LinearLayout {
    private final int headerHeight;
    private final RotateView rotateView;
    private final TextView textView;
    private final VerticalLoadView verticalLoadView;

    public VerticalView(Context context) {
        super(context);
        // 50dp header height, which is also the pull distance at which the label switches to the
        // release text.
        headerHeight = Util.dip2px(context, 50);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        int size = Util.dip2px(context, 20);
        rotateView = new RotateView(context, size, size);
        LayoutParams rotateParams = new LayoutParams(size, size);
        rotateParams.rightMargin = Util.dip2px(context, 8);
        addView(rotateView, rotateParams);

        textView = new TextView(context);
        textView.setTextColor(0xff999999);
        textView.setTextSize(13);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        verticalLoadView = new VerticalLoadView(context);
        // Starts hidden: offset 0 moves the view up by its full height and stops the spinner.
        setPullOffset(0);
    }

    public VerticalLoadView getVerticalLoadView() {
        return verticalLoadView;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * 跟随下拉的距离(px)移动提示头，超过提示头高度时提示松开刷新
     */
    public void setPullOffset(int offset) {
        // Example: with headerHeight 150px (50dp at 3x) and offset 60, translationY is -90, so the
        // bottom 60px of the header show. From offset 150 on, it rests at 0 or below and shows the
        // release text.
        setTranslationY(offset - headerHeight);
        rotateView.stop();
        textView.setText(offset >= headerHeight ? "松开刷新" : "下拉刷新");
    }

    public void showRefreshing() {
        setTranslationY(0);
        rotateView.start();
        textView.setText("正在刷新...");
    }
}
