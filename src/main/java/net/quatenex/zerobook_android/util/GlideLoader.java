/*
 * Loads images for the image picker through Glide. Grid thumbnails are center-cropped and decoded
 * in RGB_565 without animation, while previews bypass Glide's memory cache.
 */
package net.quatenex.zerobook_android.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.zalrelio.imagepicker.utils.ImageLoader;

import net.quatenex.zerobook_android.R;

/**
 * <p>Description: 图片选择器的图片加载
 *
 */

public class GlideLoader implements ImageLoader{
    @Override
    public void loadImage(ImageView iv, String url) {

        // RGB_565 takes two bytes per pixel instead of four, halving thumbnail bitmap memory. The
        // error drawable doubles as the loading placeholder.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .dontAnimate()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.icon_image_load_error)
                .error(R.drawable.icon_image_load_error);
        Glide.with(iv.getContext())
                .load(url)
                .apply(options)
                .into(iv);

    }

    @Override
    public void loadPreImage(ImageView iv, String url) {
        // Skipping the memory cache keeps large preview bitmaps out of it. With no placeholder
        // set, nothing is shown while the load runs.
        RequestOptions options=new RequestOptions().skipMemoryCache(true)
                .error(R.drawable.icon_image_load_error);
        Glide.with(iv.getContext()).load(url).apply(options).into(iv);
    }

    @Override
    public void clearMemoryCache() {

    }
}
