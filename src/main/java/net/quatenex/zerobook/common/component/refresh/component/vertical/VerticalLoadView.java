/*
 * A 50dp row with a small spinner and a status label, used as the list footer. Each show method
 * sets the spinner and the label together: only showLoading spins, and the others stop and hide
 * the spinner. showIdle runs in the constructor, so a new row starts with the pull-up-to-load
 * text.
 */
package net.quatenex.zerobook.common.component.refresh.component.vertical;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quatenex.zerobook.common.component.refresh.component.rotate.RotateView;
import net.quatenex.zerobook.common.util.Util;

/**
 * 列表底部的"加载更多"行
 */
public class VerticalLoadView extends LinearLayout {

    /**
     * 本行的高度(px)
     */
    public int height;

    private RotateView rotateView;
    private TextView textView;

    public VerticalLoadView(Context context) {
        super(context);
        height = Util.dip2px(context, 50);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // AbsListView params also suit a RelativeLayout parent after addView converts them.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Keeps the row at least height tall even when the label is empty and the spinner is gone,
        // as after showNoMore(true).
        setMinimumHeight(height);

        // An 18dp spinner, a little smaller than the header's 20dp one.
        int size = Util.dip2px(context, 18);
        rotateView = new RotateView(context, size, size);
        LayoutParams rotateParams = new LayoutParams(size, size);
        rotateParams.rightMargin = Util.dip2px(context, 8);
        addView(rotateView, rotateParams);

        textView = new TextView(context);
        textView.setTextColor(0xff999999);
        textView.setTextSize(13);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showIdle();
    }

    public void showIdle() {
        rotateView.stop();
        textView.setText("上拉加载更多");
    }

    public void showLoading() {
        rotateView.start();
        textView.setText("正在加载...");
    }

    public void showFail() {
        rotateView.stop();
        textView.setText("加载失败，上拉重试");
    }

    /**
     * 没有更多数据；hideText时不显示提示(如只有一页时)
     */
    public void showNoMore(boolean hideText) {
        rotateView.stop();
        // Empty text leaves a blank row of the same height rather than removing the row.
        textView.setText(hideText ? "" : "没有更多了");
    }
}
