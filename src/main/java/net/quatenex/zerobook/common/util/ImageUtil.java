package net.quatenex.zerobook.common.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 在后台生成视频缩略图，生成后显示在imageView上；生成失败时不改变imageView
     */
    public static void showVideoThumbnail(final String videoPath, final ImageView imageView) {
        if (ValidateUtil.isBlank(videoPath) || imageView == null) {
            return;
        }
        // The path is kept as the view's tag, so a recycled view does not show an older video's
        // thumbnail.
        imageView.setTag(videoPath);
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap == null) {
                    return;
                }
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoPath.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
