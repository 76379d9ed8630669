/*
 * Feeds a list of VideoItemInfo entries into RecyclerView cells. Each cell is either a close-all
 * cell or a user cell that shows video or a name placeholder. The owner picks the orientation
 * first and then calls setViewLength, which computes the cell sizes from the list length;
 * onBindViewHolder applies those sizes to each cell. Bind, click, recycle, attach and detach
 * events go to the VideoListItemListener together with the cell's user ID and its embedded video
 * layout.
 */
package pelbezo.imeeting.videomode;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.VH> {

    /**
     * Read by onCreateViewHolder and setViewLength; holders created before an orientation change
     * keep the padding of the old orientation.
     */
    private boolean m_bHorizontal = true;
    private int m_nViewLength = 0;
    /**
     * Pixel sizes set by setViewLength: user cells take the video size, and the close-all cell
     * takes the button size.
     */
    private int m_nVideoWidth = 0;
    private int m_nVideoHeight = 0;
    private int m_nButtonWidth = 0;
    private int m_nButtonHeight = 0;

    private VideoListViewController.VideoListItemListener m_itemListener = null;
    private List<VideoItemInfo> m_Datas = new ArrayList<>();

    public void setDatas(List<VideoItemInfo> itemList) {
        // Keeps the caller's list itself, not a copy, so later edits to that list are what
        // getItemCount and binding see.
        m_Datas = itemList;
    }


    public void setOnItemClickListener(VideoListViewController.VideoListItemListener listener) {
        m_itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return m_Datas.size();
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        VideoItemInfo data = m_Datas.get(position);

        holder.userNameTextWithoutVideo.setText(data.m_strUserName);
        holder.userVideoView.setVideoUserName(data.m_strUserName);
        holder.m_dwUserID = data.m_UserId;

        // The close-all cell gets the button size; every other cell gets the video size, whether
        // it shows video or the name placeholder.
        int nFinalW = m_nButtonWidth;
        int nFinalH = m_nButtonHeight;

        if (data.m_bCloseAllVideo) {
            holder.closeAllVideo_Layout.setVisibility(View.VISIBLE);
            holder.userVideo_Layout.setVisibility(View.GONE);
            holder.userNoVideo_Layout.setVisibility(View.GONE);
            nFinalW = m_nButtonWidth;
            nFinalH = m_nButtonHeight;
        } else {
            if (data.m_bIsShowVideo) {
                holder.closeAllVideo_Layout.setVisibility(View.GONE);
                holder.userVideo_Layout.setVisibility(View.VISIBLE);
                holder.userNoVideo_Layout.setVisibility(View.GONE);
            } else {
                holder.closeAllVideo_Layout.setVisibility(View.GONE);
                holder.userVideo_Layout.setVisibility(View.GONE);
                holder.userNoVideo_Layout.setVisibility(View.VISIBLE);
            }
            nFinalW = m_nVideoWidth;
            nFinalH = m_nVideoHeight;
        }

        // The size is rewritten on every bind because a recycled holder may last have held a cell
        // of the other kind and size.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.width = nFinalW;
        lp.height = nFinalH;
        holder.itemView.setLayoutParams(lp);
        holder.itemView.requestLayout();

        // 在onBindViewHolder方法中，要给item添加点击事件，同时要将索引值进行传递
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_itemListener == null) {
                    return;
                }
                // The position comes from the tag stored at bind time, not from the holder's
                // current adapter position.
                int pos = (int) v.getTag();
                VideoItemInfo itemInfo = m_Datas.get(pos);

                int uid = 0;
                // The close-all cell reports user ID 0, which tells the listener it is not a real
                // user.
                if (itemInfo.m_bCloseAllVideo) {
                    uid = 0;
                } else {
                    uid = itemInfo.m_UserId;
                }
                m_itemListener.onItemClick(uid);
            }
        });

        // The listener receives data.m_UserId even for the close-all cell, unlike the click path,
        // which substitutes 0.
        if (m_itemListener != null) {
            m_itemListener.onItemBinded(data.m_UserId, holder.userVideoView);
        }
    }

    @Override
    public void onViewRecycled(VH holder) {
        if (m_itemListener == null) return;
        // A holder ID of 0 means the holder was never bound or was bound to an item with ID 0, and
        // the listener is skipped.
        if (holder.m_dwUserID == 0) return;
        m_itemListener.onItemRecycled(holder.m_dwUserID, holder.userVideoView);
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        if (m_itemListener == null) return;
        if (holder.m_dwUserID == 0) return;
        m_itemListener.onViewAttached(holder.m_dwUserID, holder.userVideoView);
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        if (m_itemListener == null) return;
        if (holder.m_dwUserID == 0) return;
        m_itemListener.onViewDetached(holder.m_dwUserID, holder.userVideoView);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The last argument is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videomode_recyclerview_item, parent, false);
        return new VH(view, m_bHorizontal);
    }

    /**
     * Holds the three alternative layouts of one cell and a video layout built in code inside the
     * item_inlist_videoview frame; m_dwUserID records the user last bound.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public final RelativeLayout closeAllVideo_Layout;
        public final RelativeLayout userVideo_Layout;
        public final RelativeLayout userNoVideo_Layout;
        public final TextView userNameTextWithoutVideo;

        public final RelativeLayout userVideoView_Frame;
        public final VideoViewSingleVideoLayout userVideoView;

        public int m_dwUserID = 0;

        public VH(View view, boolean bIsHorizontal) {
            super(view);
            closeAllVideo_Layout = (RelativeLayout) view.findViewById(R.id.closeAllVideo_Layout);
            userVideo_Layout = (RelativeLayout) view.findViewById(R.id.userVideo_Layout);
            userNoVideo_Layout = (RelativeLayout) view.findViewById(R.id.userNoVideo_Layout);
            userNameTextWithoutVideo = (TextView) view.findViewById(R.id.userNameTextWithoutVideo);

            userVideoView_Frame = (RelativeLayout)view.findViewById(R.id.item_inlist_videoview);
            userVideoView = new VideoViewSingleVideoLayout(userVideoView_Frame.getContext());
            userVideoView.setVideoID("视频");
            userVideoView.setScaleMode(1);
            userVideoView_Frame.addView(userVideoView);

            // Horizontal lists set no left padding on the user layouts, and vertical lists set no
            // top padding; the close-all layout gets 4 dp on every side.
            int dp4 = (int) VPUtils.dip2px(4.0f);
            if (bIsHorizontal) {
                TextView closeAllVideoText = (TextView) view.findViewById(R.id.closeAllVideoText);
                // One em of width narrows the close-all label, so its text wraps into a thin
                // column.
                closeAllVideoText.setEms(1);
                closeAllVideo_Layout.setPadding(dp4, dp4, dp4, dp4);
                userVideo_Layout.setPadding(0, dp4, dp4, dp4);
                userNoVideo_Layout.setPadding(0, dp4, dp4, dp4);
            } else {
                closeAllVideo_Layout.setPadding(dp4, dp4, dp4, dp4);
                userVideo_Layout.setPadding(dp4, 0, dp4, dp4);
                userNoVideo_Layout.setPadding(dp4, 0, dp4, dp4);
            }
        }
    }

    public void setOrientationHorizontal() {
        m_bHorizontal = true;
    }

    public void setOrientationVertical() {
        m_bHorizontal = false;
    }

    /**
     * Reads m_bHorizontal, so call it after the orientation setter. It returns the cells'
     * cross-axis extent: the height for a horizontal list, the width for a vertical one.
     */
    public int setViewLength(int nViewLength) {

        m_nViewLength = nViewLength;

        int minLen360 = (int) (VPUtils.dip2px(360.0f));
        int nGapw = (int) (VPUtils.dip2px(4.0f));

        // The length is split into units: each of nCellCount video cells spans 3 units and the
        // button spans 2, so the denominator counts every unit, with nCellCount+2 gaps between
        // them.
        int nCellCount = 3;
        if (m_nViewLength >= minLen360) {
            nCellCount = 4;
        }

        // This is integer division, so the quotient is truncated before it becomes a float.
        // Example with a length of 800 px, an 8 px gap and 4 cells: (800-48)/14 = 53. Horizontal
        // then gives video 167×135 and button 122×135 and returns 135; vertical gives video
        // 228×167 and button 228×122 and returns 228.
        float currCellSize = (m_nViewLength - nGapw * (nCellCount + 2)) / (3 * nCellCount + 2);

        if (m_bHorizontal) {
            m_nVideoWidth = (int)(currCellSize * 3) + 1 * nGapw;
            m_nVideoHeight = (int)(currCellSize * 3 * 3.0f / 4.0f) + 2 * nGapw;
            m_nButtonWidth = (int)(currCellSize * 2) + 2 * nGapw;
            m_nButtonHeight = m_nVideoHeight;
            return m_nButtonHeight;
        }

        m_nVideoHeight = (int)(currCellSize * 3) + 1 * nGapw;
        m_nVideoWidth = (int)(currCellSize * 4) + 2 * nGapw;
        m_nButtonHeight = (int)(currCellSize * 2) + 2 * nGapw;
        m_nButtonWidth = m_nVideoWidth;
        return m_nButtonWidth;
    }

}
