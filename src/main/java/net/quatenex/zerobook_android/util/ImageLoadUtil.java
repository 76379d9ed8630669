/*
 * Loads images into ImageViews through Glide with a fallback drawable, a loading placeholder and
 * an optional shape transformation. Every static overload funnels into the one instance method
 * loadImage on a lazily created singleton. Each overload passes a RoundTransform for rounded
 * corners, a CircleTransform for circles, or no transformation. The shorter overloads reuse the
 * fallback drawable as the placeholder. Blank addresses never reach Glide, and paths under
 * external storage are turned into file URIs before loading.
 */
package net.quatenex.zerobook_android.util;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.util.glide.CircleTransform;
import net.quatenex.zerobook_android.util.glide.RoundTransform;

public class ImageLoadUtil {

    /**
     * Created on the first getInstance call. The class keeps no other state, so the instance only
     * serves as the receiver for the instance loadImage.
     */
    private static ImageLoadUtil instance;

    private ImageLoadUtil() {
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static ImageLoadUtil getInstance() {
        if (instance == null) {
            synchronized (ImageLoadUtil.class) {
                if (instance == null) {
                    instance = new ImageLoadUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 图片加载方法
     *
     * @param iv             显示的图片控件
     * @param url            图片地址
     * @param defaultInt     默认图片的资源id（地址为空或加载失败时显示）
     * @param placeholderInt 加载中占位图片的资源id
     * @param drawteTrans    图片的显示方式
     */
    public void loadImage(ImageView iv, String url, int defaultInt, int placeholderInt, Transformation drawteTrans) {

        // A blank address shows the fallback resource at once and starts no Glide request.
        if (ValidateUtil.isBlank(url)) {
            iv.setImageResource(defaultInt);
            return;
        }

        RequestOptions options;
        // 本地存储中的图片按文件地址加载
        if (url.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            url = "file://" + url;
        }

        // RESOURCE disk caching stores the decoded result after any transformation rather than the
        // original bytes. The same address loaded with a different shape is therefore cached as a
        // separate entry.
        if (drawteTrans == null) {
            options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(placeholderInt)
                    .error(defaultInt);
        } else {
            options = new RequestOptions()
                    .placeholder(placeholderInt)
                    .error(defaultInt)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transforms(drawteTrans);

        }

        Glide.with(iv.getContext())
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    // Returning false from both callbacks lets Glide carry on as usual: it shows
                    // the error drawable on failure and sets the image on success.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(iv);
    }

    /**
     * 直接转入图片
     */
    public static void loadImage(ImageView iv, String url, int defaultInt) {
        // The fallback drawable also serves as the placeholder, and no transformation is applied.
        getInstance().loadImage(iv, url, defaultInt, defaultInt, null);
    }

    /**
     * 转入图片，自定义加载中占位图片
     *
     * @param iv             显示的图片控件
     * @param url            图片地址
     * @param defaultInt     默认图片的资源id
     * @param placeholderInt 加载中占位图片的资源id
     */
    public static void loadImage(ImageView iv, String url, int defaultInt, int placeholderInt) {
        getInstance().loadImage(iv, url, defaultInt, placeholderInt, null);
    }

    /**
     * 图片的圆角边框显示
     *
     * @param iv         显示的图片控件
     * @param url        图片地址
     * @param dp         圆角大小
     * @param defaultInt 默认图片的资源id
     */
    public static void loadRoundedImage(ImageView iv, String url, int dp, int defaultInt) {
        // dp is handed straight to RoundTransform as the corner size; the placeholder equals the
        // fallback drawable.
        getInstance().loadImage(iv, url, defaultInt, defaultInt, new RoundTransform(dp));

    }

    /**
     * 图片的圆角边框显示,自定义加载中占位图片
     *
     * @param iv             显示的图片控件
     * @param url            图片地址
     * @param dp             圆角大小
     * @param defaultInt     默认图片的资源id
     * @param placeholderInt 加载中占位图片的资源id
     */
    public static void loadRoundedImage(ImageView iv, String url, int dp, int defaultInt, int placeholderInt) {
        getInstance().loadImage(iv, url, defaultInt, placeholderInt, new RoundTransform(dp));
    }

    /**
     * 加载圆形图片
     *
     * @param iv         显示的图片控件
     * @param url        图片地址
     * @param defaultInt 默认图片的资源id
     */
    public static void loadCircleImage(ImageView iv, String url, int defaultInt) {
        // A new CircleTransform is made on each call.
        getInstance().loadImage(iv, url, defaultInt, defaultInt, new CircleTransform());
    }

    /**
     * 加载圆形图片
     *
     * @param iv             显示的图片控件
     * @param url            图片地址
     * @param defaultInt     默认图片的资源id
     * @param placeholderInt 加载中占位图片的资源id
     */
    public static void loadCircleImage(ImageView iv, String url, int defaultInt, int placeholderInt) {
        getInstance().loadImage(iv, url, defaultInt, placeholderInt, new CircleTransform());
    }

}
