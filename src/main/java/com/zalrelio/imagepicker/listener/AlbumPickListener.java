package com.zalrelio.imagepicker.listener;

import android.view.View;

/**
 * Tap on an album row, reported with the row's index in the folder list.
 */
public interface AlbumPickListener {

    void onAlbumChecked(View view, int position);
}
