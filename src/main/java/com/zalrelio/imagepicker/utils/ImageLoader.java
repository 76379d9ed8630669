package com.zalrelio.imagepicker.utils;

import android.widget.ImageView;

/**
 * Loads images for the picker. The app supplies the implementation through
 * SelectionManager.setImageLoader.
 */
public interface ImageLoader {

    /**
     * Thumbnail for the grid, the album list and the preview strip.
     */
    void loadImage(ImageView iv, String url);

    /**
     * Full-size image for the preview pager.
     */
    void loadPreImage(ImageView iv, String url);

    void clearMemoryCache();
}
