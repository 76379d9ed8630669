/*
 * Shows a carousel of banner images and opens a page when one is tapped. The constructor sets up
 * the Banner once, installs an image loader that treats each path as a String, and starts it.
 * bindData copies the beans into the holder's own list and sends their upload URLs to the banner
 * in the same order. OnBannerClick depends on that order, because the clicked position is used as
 * an index into the stored list.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index.ViewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.bean.BannerBean;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

/**
 * banner 布局
 */
public class BannerViewHolder extends RecyclerView.ViewHolder implements OnBannerListener{

    private Banner mBannerView;
    /**
     * Holds a copy of the last non-empty bean list; entry i matches image i given to the banner.
     */
    private List<BannerBean> banners = new ArrayList<BannerBean>();

    public BannerViewHolder(View v) {
        super(v);
        // The item view itself must be a Banner, or this cast fails.
        this.mBannerView = (Banner)v;
        // 圆形指示器，靠右显示
        mBannerView.setBannerStyle(1);
        mBannerView.setIndicatorGravity(7);
        mBannerView.setOnBannerListener(this);
        mBannerView.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The banner passes back the URL strings built in bindData, so the cast to String
                // holds.
                ImageLoadUtil.loadImage(imageView,(String) path, R.drawable.zb_img_temp);
            }
        });
        mBannerView.start();
    }

    /**
     * Replaces the stored beans. With an empty list neither the banner nor the stored beans are
     * updated, so the current images keep their beans.
     */
    public void bindData(List<BannerBean> beanList) {
        if (beanList.isEmpty()) {
            return;
        }
        // Clearing before adding replaces the list rather than appending to it, so rebinding does
        // not keep beans from an earlier list.
        banners.clear();
        banners.addAll(beanList);
        if (banners != null && banners.size() > 0) {
            List<String> imgs = new ArrayList<>();
            for (int i = 0; i < banners.size(); i++) {
                imgs.add(ZerobookUtil.getUploadFileUrl(banners.get(i).getFilePath()));
            }
            //设置轮播要显示的图片
            mBannerView.update(imgs);
        }
    }

    @Override
    public void OnBannerClick(int position) {
        if(banners == null){
            return;
        }
        // The position is used directly as an index into banners, which follows the image order
        // built in bindData.
        BannerBean bean = banners.get(position);
        String link = bean.getLinkUrl();

        // Banners without a link only display; a blank link ends the tap.
        if(ValidateUtil.isBlank(link)){
            return;
        }
        // The relative part of the link picks the navigation entry, while the full link is turned
        // into the page to open.
        String relative = UrlUtil.getRelativeUrl(link);
        NavEntity nav = NavUtil.getNavBean(relative);
        PageUtil.startActivity(itemView.getContext(), nav, ZerobookUtil.getPage(link));
    }
}
