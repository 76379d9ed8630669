package com.zalrelio.imagepicker.listener;

import android.view.View;

/**
 * Tap on one page or item, reported with its position.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
