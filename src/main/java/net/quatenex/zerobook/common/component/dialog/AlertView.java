/*
 * Shows a BoxView with a title, a message and a single OK button. The button closes the dialog by
 * default, and a custom listener replaces that behaviour until null restores it.
 */
package net.quatenex.zerobook.common.component.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.quatenex.zerobook_android_lib.R;

/**
 * 提示框：标题、内容和一个确定按钮。未设置按钮事件时点击确定关闭。
 */
public class AlertView extends BoxView {
    private TextView titleTv;
    private TextView contentTv;
    private TextView okBtn;

    public AlertView(Context context) {
        super(context);
        // The views are set up here rather than in onCreate, so the setters work before show().
        setContentView(R.layout.zb_alert_view);
        titleTv = (TextView) findViewById(R.id.zb_alert_title);
        contentTv = (TextView) findViewById(R.id.zb_alert_content);
        okBtn = (TextView) findViewById(R.id.zb_alert_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 空标题时隐藏标题行
     */
    public void setTitleMsg(String title) {
        titleTv.setText(title);
        // Both null and "" collapse the title row with GONE, so it takes no space; any other text
        // shows it again.
        titleTv.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setContentMsg(String content) {
        contentTv.setText(content);
    }

    public void setOkBtnName(String name) {
        okBtn.setText(name);
    }

    /**
     * 替换确定按钮的默认事件(关闭)，null时恢复默认
     */
    public void setOkBtnListener(View.OnClickListener listener) {
        // A caller's listener replaces the dismiss entirely, so that listener must call dismiss()
        // itself if the dialog should close.
        if (listener == null) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            };
        }
        okBtn.setOnClickListener(listener);
    }

    @Override
    public void post(Runnable r) {
        // Runnables go onto the OK button's message queue, so they run on that view's UI thread.
        okBtn.post(r);
    }
}
