package com.zalrelio.imagepicker.listener;

import android.view.View;

/**
 * Taps in the image grid: onItemClick for the image itself, onItemChecked for its check icon.
 */
public interface ImagePickListener {

    void onItemClick(View view, int position);

    void onItemChecked(View view, int position);
}
