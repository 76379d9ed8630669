/*
 * Shows a grid of media files. A file's thumbnail is dimmed and its check icon switched when the
 * SelectionManager singleton reports its path as selected. No selection state is kept here, since
 * each bind asks the manager, so a selection change shows only once rows are bound again. Tapping
 * the image reports onItemClick and tapping the check icon reports onItemChecked, both with the
 * bound position. Neither tap does anything until a listener is set. getMediaFile and
 * getMediaFileList expose the backing list so a listener can map a reported position back to its
 * file.
 */
package com.zalrelio.imagepicker.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrelio.imagepicker.R;
import com.zalrelio.imagepicker.data.MediaFile;
import com.zalrelio.imagepicker.listener.ImagePickListener;
import com.zalrelio.imagepicker.manager.SelectionManager;

import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImagePiackerViewHolder> {

    private List<MediaFile> mMediaFileList;
    private ImagePickListener onItemClickListener;

    public ImagePickerAdapter(List<MediaFile> mediaFileList) {
        this.mMediaFileList = mediaFileList;
    }

    @NonNull
    @Override
    public ImagePiackerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_piacker, null);
        return new ImagePiackerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImagePiackerViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // A null file list counts as zero items.
        return mMediaFileList == null ? 0 : mMediaFileList.size();
    }

    public class ImagePiackerViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView, mImageCheck;

        public ImagePiackerViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.iv_image_picker_show);
            mImageCheck = itemView.findViewById(R.id.cb_image_picker);
        }

        public void bindData(final int position) {
            String imagePath = mMediaFileList.get(position).getPath();
            // Selection is looked up by path, so the same file shows as selected wherever it
            // appears in the grid.
            boolean selected = SelectionManager.getInstance().isImageSelect(imagePath);
            if (selected){
                // A semi-transparent black filter over the thumbnail marks the file as selected.
                mImageView.setColorFilter(Color.parseColor("#77000000"));
                mImageCheck.setImageResource(R.drawable.icon_image_checked);
            } else {
                // Clearing the filter is needed because a recycled holder may still carry the dim
                // from a selected file.
                mImageView.setColorFilter(null);
                mImageCheck.setImageResource(R.drawable.icon_image_normal);
            }
            SelectionManager.getInstance().getImageLoader().loadImage(mImageView, imagePath);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            // The check icon has its own listener, so ticking a file is reported apart from
            // opening it via the image.
            mImageCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        onItemClickListener.onItemChecked(v,position);
                    }
                }
            });
        }


    }

    public void setOnItemClickListener(ImagePickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Maps a reported position back to its file; like List.get, it throws for a position outside
     * the list.
     */
    public MediaFile getMediaFile(int position){
        return mMediaFileList.get(position);
    }

    public List<MediaFile> getMediaFileList() {
        return mMediaFileList;
    }
}
