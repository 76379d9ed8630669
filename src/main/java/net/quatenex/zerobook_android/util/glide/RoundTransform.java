/*
 * Center-crops a bitmap to the target size, then rounds its corners with a pixel radius fixed at
 * construction. The radius is part of equals, hashCode and the disk cache key, so transforms with
 * different radii are cached apart while equal ones share entries.
 */
package net.quatenex.zerobook_android.util.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide变换：居中裁剪后加圆角，圆角大小以dp给出。
 */
public class RoundTransform extends BitmapTransformation {

    private static final String ID = "net.quatenex.zerobook_android.util.glide.RoundTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    /**
     * 圆角半径（px）
     */
    private final int radius;

    /**
     * @param dp 圆角大小
     */
    public RoundTransform(int dp) {
        // Converts dp with the system display density, adding 0.5 before truncating to round to
        // the nearest pixel. At density 2.75, 5dp gives 13.75, plus 0.5 is 14.25, which truncates
        // to 14.
        this.radius = (int) (Resources.getSystem().getDisplayMetrics().density * dp + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundTransform && ((RoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius follows the ID as four big-endian bytes, so radius 14 and radius 15 produce
        // different keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
