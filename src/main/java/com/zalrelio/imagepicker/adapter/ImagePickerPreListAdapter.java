/*
 * Shows a row of selected image paths as thumbnails. The one whose path equals selectedPath gets a
 * highlighted background. selectedPath is set from outside and is not checked against the list.
 * Setting it does not notify the adapter, so the caller must refresh rows for the highlight to
 * move. Clicking a thumbnail passes its position to onItemClick of the listener, if set.
 */
package com.zalrelio.imagepicker.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrelio.imagepicker.R;
import com.zalrelio.imagepicker.listener.ImagePickListener;
import com.zalrelio.imagepicker.manager.SelectionManager;

import java.util.List;

public class ImagePickerPreListAdapter extends RecyclerView.Adapter<ImagePickerPreListAdapter.ImagePickerPreViewHolder>{

    private List<String> selectedImageList;
    private ImagePickListener onItemClickListener;
    /**
     * Path of the thumbnail to highlight. Null or empty highlights nothing, and if the list holds
     * a path twice, both copies are highlighted.
     */
    private String selectedPath;

    public List<String> getSelectedImageList() {
        return selectedImageList;
    }

    public ImagePickerPreListAdapter(List<String> selectedImageList) {
        this.selectedImageList = selectedImageList;
    }

    @NonNull
    @Override
    public ImagePickerPreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching resolves the row's layout params from the
        // RecyclerView, which attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_picker_pre,parent,false);
        return new ImagePickerPreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImagePickerPreViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // A null list of paths counts as zero thumbnails.
        return selectedImageList == null ? 0 : selectedImageList.size();
    }

    public class ImagePickerPreViewHolder extends RecyclerView.ViewHolder{

        ImageView mImagePicker;

        public ImagePickerPreViewHolder(View itemView) {
            super(itemView);
            mImagePicker = itemView.findViewById(R.id.iv_image_picker_pre);
        }

        public void bindData(final int position){
            String imagePath = selectedImageList.get(position);
            SelectionManager.getInstance().getImageLoader().loadImage(mImagePicker,imagePath);
            // TextUtils.isEmpty covers both null and the empty string, so either leaves every
            // thumbnail unhighlighted.
            if(!TextUtils.isEmpty(selectedPath) && selectedPath.equals(imagePath)){
                mImagePicker.setBackgroundResource(R.drawable.bg_image_pick_pre);
            }else{
                // The normal background is set explicitly because a recycled holder may still show
                // the highlight from another path.
                mImagePicker.setBackgroundResource(R.drawable.bg_image_pick_pre_normal);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        onItemClickListener.onItemClick(v,position);
                    }

                }
            });

        }
    }

    public void setOnItemClickListener(ImagePickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    public void setSelectedPath(String selectedPath) {
        // Only stores the path; rows already bound keep their old background until they are bound
        // again.
        this.selectedPath = selectedPath;
    }
}
