/*
 * Binds each VideoEntity of a playlist to a catalog row and picks one of three looks for its
 * status icon and line colours. The row whose id equals currentId is marked as playing; otherwise
 * a finish type of 2 gives the finished look, and anything else gives the waiting look. A row tap
 * stores its position in currentPosition and passes it to the OnVideoClickListener set by the
 * host. Binding the playing row also rewrites currentPosition, so the field holds whichever of the
 * two happened last.
 */
package net.quatenex.zerobook_android.business.ui.fragment.video.catalog;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.VideoEntity;

public class CatalogAdapter extends BaseQuickAdapter<VideoEntity, BaseViewHolder> {

    /**
     * Id of the video to mark as playing. Setting it redraws nothing, so the mark moves only when
     * rows are bound again, as when CatalogFragment follows setCurrentId with setNewData.
     */
    private long currentId;
    private int currentPosition;
    private OnVideoClickListener listener;

    public int getCurrentPosition() {
        return currentPosition;
    }
    public void setCurrentId(long currentId) {
        this.currentId = currentId;
    }

    public void setListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    public CatalogAdapter(@LayoutRes int layoutResId, @Nullable List<VideoEntity> data) {
        super(layoutResId, data);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Stored before the callback runs, so a listener that calls getCurrentPosition
                // sees the tapped row.
                currentPosition = i;
                if (listener != null) {
                    listener.onItemClick(i);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoEntity item) {
        // The index comes from a linear indexOf search over the adapter's list, so each bind walks
        // the list. That index drives both the line visibility and the serial number.
        int size = mData.size();
        int index = mData.indexOf(item);
        // 第一个置顶，不显示顶部竖线
        helper.setGone(R.id.item_video_play_top_line, index != 0);
        // 最后一个不显示底部竖线
        helper.setGone(R.id.item_video_play_bottom_line, index != size - 1);
        // The serial is zero-padded to two digits: index 0 gives 视频01, index 11 gives 视频12, and
        // index 99 gives 视频100.
        helper.setText(R.id.item_video_play_serial, "视频" + String.format("%02d", (index + 1)));
        if (currentId == item.getId()) {// 当前播放的视频
            currentPosition = index;
            helper.setImageResource(R.id.item_video_play_status, R.drawable.zb_icon_video_playing);
            helper.setBackgroundColor(R.id.item_video_play_top_line, 0xff999999);
            helper.setBackgroundColor(R.id.item_video_play_bottom_line, 0xff999999);
        } else if (item.getVideoFinishType() == 2){// 播放完了
            helper.setImageResource(R.id.item_video_play_status, R.drawable.zb_icon_video_play_finish);
            helper.setBackgroundColor(R.id.item_video_play_top_line, 0xfffc4a5b);
            helper.setBackgroundColor(R.id.item_video_play_bottom_line, 0xfffc4a5b);
        } else {// 等待播放
            helper.setImageResource(R.id.item_video_play_status, R.drawable.zb_icon_video_play_wait);
            helper.setBackgroundColor(R.id.item_video_play_top_line, 0xff999999);
            helper.setBackgroundColor(R.id.item_video_play_bottom_line, 0xff999999);
        }

        helper.setText(R.id.item_video_play_title, item.getVideoName());
        helper.setText(R.id.item_video_play_ext, "." + item.getFileExt());
        helper.setText(R.id.item_video_play_time, "时长： " + item.getVideoDurationStr());
    }

    public interface OnVideoClickListener {
        void onItemClick(int index);
    }
}
