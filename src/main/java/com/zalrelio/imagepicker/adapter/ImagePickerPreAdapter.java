/*
 * Pages through image paths, one zoomable view per page, loaded via loadPreImage of the
 * singleton's image loader. A page the pager destroys is detached and queued. Later pages take a
 * view from the front of that queue and reset it, so views are reused instead of built for every
 * page. Tapping a page reports its position to the listener if one is set.
 */
package com.zalrelio.imagepicker.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalrelio.imagepicker.listener.OnItemClickListener;
import com.zalrelio.imagepicker.manager.SelectionManager;
import com.zalrelio.imagepicker.view.ZoomImageView;

import java.util.LinkedList;
import java.util.List;

public class ImagePickerPreAdapter extends PagerAdapter {

    private List<String> mMediaFileList;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    /**
     * Views detached by destroyItem that wait for reuse; remove() takes the oldest one first.
     */
    LinkedList<ZoomImageView> viewCache = new LinkedList<>();

    public ImagePickerPreAdapter(Context context,List<String> mediaFileList) {
        mContext = context;
        this.mMediaFileList = mediaFileList;
    }

    @Override
    public int getCount() {
        return mMediaFileList == null ? 0 : mMediaFileList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page's key object is its view itself, which is why instantiateItem returns the view
        // it adds.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ZoomImageView zoomImageView;
        if(viewCache.size() > 0 ){
            zoomImageView = viewCache.remove();
            // A reused view is reset before it is loaded with the new page's image.
            zoomImageView.reset();
        }else{
            zoomImageView = new ZoomImageView(mContext);
        }
        SelectionManager.getInstance().getImageLoader().loadPreImage(zoomImageView,mMediaFileList.get(position));
        zoomImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(v,position);
                }
            }
        });
        // The pager leaves it to the adapter to add the page view to the container.
        container.addView(zoomImageView);
        return zoomImageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ZoomImageView zoomImageView = (ZoomImageView) object;
        container.removeView(zoomImageView);
        // The detached view is queued so the next instantiateItem can reuse it.
        viewCache.add((ZoomImageView)object);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
