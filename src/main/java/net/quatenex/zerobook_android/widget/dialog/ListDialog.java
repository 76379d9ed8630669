/*
 * ListDialog owns one TextListAdapter for its whole life. Each show call builds a fresh Dialog and
 * view tree in code around that adapter: a title, a list that fills the middle, and a close
 * button. It then sizes the window to 80% of the screen width and 320dp tall. Since the adapter
 * outlives each dialog, data passed to updata before or after show appears in the list.
 */
package net.quatenex.zerobook_android.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing lines of text (a coupon's courses), with a button that closes it. Fill the list
 * through getAdapter().updata(...) before show.
 */
public class ListDialog {

    /**
     * Shared by every dialog this instance shows.
     */
    private final TextListAdapter adapter = new TextListAdapter();

    public TextListAdapter getAdapter() {
        return adapter;
    }

    public void show(Activity activity) {
        // A new Dialog on every call; calling show twice stacks two dialogs.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The white rounded card comes from this drawable, since the window background is made
        // transparent below.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);

        TextView title = new TextView(activity);
        title.setText("适用范围");
        title.setTextColor(0xff333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, (int) (15 * density), 0, (int) (10 * density));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Height 0 with weight 1 gives the list all the height left between title and button, and
        // the list scrolls when its rows need more.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        root.addView(list, listParams);

        TextView close = new TextView(activity);
        close.setText("知道了");
        close.setTextColor(0xff3379f8);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        close.setGravity(Gravity.CENTER);
        close.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this call's dialog; the adapter and its data stay.
                dialog.dismiss();
            }
        });
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            // Fixed size: on a 1080px wide screen the width is 864px, and at density 3 the height
            // is 960px, however many rows there are.
            window.setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f), (int) (320 * density));
        }
        dialog.show();
    }

    /**
     * One line of text per item; an empty list shows "暂无".
     */
    public static class TextListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<String> data = new ArrayList<>();

        /**
         * Replaces the whole list; null or an empty list leaves data empty, and the placeholder
         * row shows.
         */
        public void updata(List<String> list) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A plain TextView is the whole row; its padding is given in dp and converted with
            // density.
            TextView textView = new TextView(parent.getContext());
            float density = parent.getResources().getDisplayMetrics().density;
            textView.setTextColor(0xff555555);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setPadding((int) (20 * density), (int) (6 * density), (int) (20 * density), (int) (6 * density));
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(data.isEmpty() ? "暂无" : data.get(position));
        }

        @Override
        public int getItemCount() {
            // With empty data the count is 1, so there is one row at position 0, and
            // onBindViewHolder shows the placeholder there instead of reading data.
            return data.isEmpty() ? 1 : data.size();
        }
    }
}
