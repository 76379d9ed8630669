/*
 * Builds a bottom-anchored, full-width dialog from the zb_action_sheet layout and fills it with
 * clickable text rows. builder() must run first because it creates the dialog and the item
 * container that every other method uses. Each addSheetItem call adds a divider before every row
 * except the first, so row numbers are derived from the child count.
 */
package net.quatenex.zerobook.common.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quatenex.zerobook_android_lib.R;

/**
 * 底部弹出的选项菜单：builder()后逐项addSheetItem，再show()。点击一项先关闭菜单再回调。
 */
public class ActionSheet {
    private Context context;
    private Dialog dialog;
    private LinearLayout itemLayout;

    public ActionSheet(Context context) {
        this.context = context;
    }

    public ActionSheet builder() {
        // Calling any other method before this one fails, because dialog and itemLayout are only
        // assigned here.
        View view = View.inflate(context, R.layout.zb_action_sheet, null);
        // The screen width is the minimum width, so the sheet spans the whole display even when
        // its rows are narrow.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        itemLayout = (LinearLayout) view.findViewById(R.id.zb_sheet_items);
        TextView cancelTv = (TextView) view.findViewById(R.id.zb_sheet_cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ZbActionSheetDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // LEFT with x = 0 and BOTTOM with y = 0 pins the window to the bottom-left corner, and
        // MATCH_PARENT width fills the rest.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheet setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheet setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 添加一项，which从1开始按添加顺序编号
     */
    public ActionSheet addSheetItem(String name, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Rows and dividers share itemLayout, so the number comes from the child count: 0 children
        // gives 1, 1 child (the first row) gives 2, and 3 children (row, divider, row) give 3.
        final int which = (itemLayout.getChildCount() + 1) / 2 + 1;
        if (itemLayout.getChildCount() > 0) {
            View divider = new View(context);
            divider.setBackgroundColor(0xffdddddd);
            itemLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView item = (TextView) View.inflate(context, R.layout.zb_action_sheet_item, null);
        item.setText(name);
        // A null color falls back to Blue, currently the only enum value.
        item.setTextColor((color == null ? SheetItemColor.Blue : color).getColor());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the callback, so a listener that opens another
                // dialog does not find this one still showing.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        itemLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        Blue(0xff037bff);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }
}
