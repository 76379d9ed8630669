/*
 * Shows a bottom sheet with three range options (seven days, a month, three months), colors the
 * last chosen one, and passes each choice to a listener. createDialog must run before show, or
 * show does nothing because mBottomDialog is still null. Each time the sheet's layout is bound,
 * the option colors are set again from selectedPosition, so reopening it shows the previous pick.
 * A tap on an option goes through changeSelected, which records it, notifies and closes. A tap on
 * the outer container only closes.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.widget.dialog.BottomDialog;

public class DatePickBottomDialog {

    private BottomDialog mBottomDialog;

    private TextView sevenDays;
    private TextView month;
    private TextView threeMonths;

    /**
     * Index of the last pick: 0 is seven days, 1 is a month, 2 is three months. It starts at 0, so
     * the first option is colored as selected before any choice is made.
     */
    private int selectedPosition = 0;

    private OnPickListener listener;

    public interface OnPickListener {
        void onClick(int position, String str);
    }

    public void createDialog(FragmentManager supportFragmentManager) {
        mBottomDialog = BottomDialog.create(supportFragmentManager)
                .setViewListener(viewBiding)
                .setDimAmount(0.5f)
                .setLayoutRes(R.layout.zb_bottom_dialog_statistics)
                .setTag("BottomDialog");
    }

    public void setClickListener(OnPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (mBottomDialog != null)
            mBottomDialog.show();
    }

    /**
     * Runs when the sheet inflates its layout, so the three fields are looked up again for each
     * shown view. For example, after picking 1, the next show gives the month option 0xFFFC4A5B
     * and the other two 0xFF333333.
     */
    private BottomDialog.ViewListener viewBiding = new BottomDialog.ViewListener() {
        @Override
        public void bindView(View view) {
            sevenDays = view.findViewById(R.id.statistic_last_seven_days);
            month = view.findViewById(R.id.statistic_last_month);
            threeMonths = view.findViewById(R.id.statistic_last_three_months);
            sevenDays.setTextColor(selectedPosition == 0 ? 0xFFFC4A5B : 0xFF333333);
            month.setTextColor(selectedPosition == 1 ? 0xFFFC4A5B : 0xFF333333);
            threeMonths.setTextColor(selectedPosition == 2 ? 0xFFFC4A5B : 0xFF333333);

            // The container and all three options share one listener, which branches on the
            // clicked view's id.
            view.findViewById(R.id.rl_statistic_all).setOnClickListener(dailogListener);
            sevenDays.setOnClickListener(dailogListener);
            month.setOnClickListener(dailogListener);
            threeMonths.setOnClickListener(dailogListener);
        }
    };

    private View.OnClickListener dailogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_statistic_all:
                    //隐藏dialog
                    if (mBottomDialog != null)
                        mBottomDialog.dismiss();
                    break;
                case R.id.statistic_last_seven_days:
                    // Passes the option's displayed text, trimmed, together with its index, so the
                    // listener receives the visible label.
                    changeSelected(0, sevenDays.getText().toString().trim());
                    break;
                case R.id.statistic_last_month:
                    changeSelected(1, month.getText().toString().trim());
                    break;
                case R.id.statistic_last_three_months:
                    changeSelected(2, threeMonths.getText().toString().trim());
                    break;
            }
        }
    };

    /**
     * Public, so a caller can also set a choice directly. The state is stored first, so the next
     * bind colors it. Then the listener gets the index and text, and last the sheet is closed. If
     * no listener is set, only the state changes and the sheet closes.
     */
    public void changeSelected(int pos, String str) {
        selectedPosition = pos;
        if (listener != null) {
            listener.onClick(pos, str);
        }

        if (mBottomDialog != null) {
            mBottomDialog.dismiss();
        }
    }
}
