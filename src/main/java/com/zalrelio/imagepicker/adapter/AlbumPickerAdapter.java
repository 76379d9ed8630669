/*
 * Shows media folders as rows, each with a thumbnail of the folder's first file, the folder name,
 * its file count and a check mark on the selected row. The selected position starts from the
 * constructor argument. Clicking a row moves the selection, but only once a listener is set. The
 * click then rebinds every row so the mark moves, and reports the clicked position to the
 * listener. Thumbnails load through the image loader held by the SelectionManager singleton.
 */
package com.zalrelio.imagepicker.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelio.imagepicker.R;
import com.zalrelio.imagepicker.data.MediaFolder;
import com.zalrelio.imagepicker.listener.AlbumPickListener;
import com.zalrelio.imagepicker.manager.SelectionManager;

import java.util.List;

public class AlbumPickerAdapter extends RecyclerView.Adapter<AlbumPickerAdapter.AlbumPiackerViewHolder>{

    private List<MediaFolder> mMediaFolderList;
    /**
     * Index of the row that shows the check mark. Each bind compares it with the row's position,
     * so a value outside 0..size-1 marks no row.
     */
    private int mSlectedPosition;
    private AlbumPickListener onAlbumPickListener;

    public AlbumPickerAdapter(List<MediaFolder> mediaFolderList, int slectedPosition) {
        mMediaFolderList = mediaFolderList;
        mSlectedPosition = slectedPosition;
    }

    @NonNull
    @Override
    public AlbumPiackerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_piacker, null);
        return new AlbumPiackerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumPiackerViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // A null folder list counts as zero rows, so the adapter can be built before folders are
        // loaded.
        return mMediaFolderList == null ? 0 : mMediaFolderList.size();
    }


    public class AlbumPiackerViewHolder extends RecyclerView.ViewHolder {

        ImageView mAlbumPre, mAlbumCheck;
        TextView  mAlbumName, mImageNum;

        public AlbumPiackerViewHolder(View itemView) {
            super(itemView);
            mAlbumPre = itemView.findViewById(R.id.iv_album_pre);
            mAlbumName = itemView.findViewById(R.id.tv_album_name);
            mImageNum = itemView.findViewById(R.id.tv_album_imamge_num);
            mAlbumCheck = itemView.findViewById(R.id.iv_album_check);
        }

        public void bindData(final int position) {
            // The thumbnail comes from the folder's first file, so binding expects every folder to
            // hold at least one file.
            String imagePath = mMediaFolderList.get(position).getMediaFileList().get(0).getPath();
            String folderName = mMediaFolderList.get(position).getFolderName();
            int imageNum = mMediaFolderList.get(position).getMediaFileList().size();
            boolean checked = mSlectedPosition == position;
            SelectionManager.getInstance().getImageLoader().loadImage(mAlbumPre, imagePath);
            mAlbumName.setText(folderName);
            // The file count fills the placeholder of a string resource; a folder with 12 files
            // passes 12 into it.
            mImageNum.setText(String.format(itemView.getContext().getString(R.string.album_imamge_num), imageNum));
            // Setting the mark on every bind, not only on the selected row, clears it from
            // recycled holders that showed it earlier.
            mAlbumCheck.setVisibility(checked ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAlbumPickListener != null) {
                        // The position was captured when this row was bound; it becomes the new
                        // selection before the rebind.
                        mSlectedPosition = position;
                        // Rebinding all rows hides the mark on the previously selected row and
                        // shows it on this one.
                        notifyDataSetChanged();
                        onAlbumPickListener.onAlbumChecked(v, position);
                    }
                }
            });
        }
    }

    public void setOnAlbumPickListener(AlbumPickListener onAlbumPickListener) {
        this.onAlbumPickListener = onAlbumPickListener;
    }
}
