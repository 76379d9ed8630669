/*
 * Shows the device's videos in a grid and lets the user pick either one video or up to a given
 * count, read from the "videoNum" intent extra. Picks are staged in the shared static list
 * VideoOpt.tempSelectVideos, which init seeds from VideoOpt.selectVideos and which the adapter
 * reads to draw check marks, so taps and redraws stay in step. In single-select mode a tap checks
 * the video's length and size, copies the staged list into VideoOpt.selectVideos and finishes with
 * RESULT_OK. In multi-select mode taps only toggle entries in the staged list, and the header
 * button finishes.
 */
package net.quatenex.zerobook_android.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.quatenex.zerobook.common.component.dialog.AlertView;
import net.quatenex.zerobook.common.component.statusbar.StatusManager;
import net.quatenex.zerobook.common.util.ImageUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.BaseActivity;
import net.quatenex.zerobook_android.entity.VideoItem;
import net.quatenex.zerobook_android.entity.VideoOpt;
import net.quatenex.zerobook_android.enums.NavStyleEnum;
import net.quatenex.zerobook_android.helper.VideoHelper;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.view.header.NormalHeaderView;

public class VideoActivity extends BaseActivity {

    private NormalHeaderView headerView;

    /**
     * True when more than one video may be chosen; it switches both the click handling and whether
     * rows show selection marks.
     */
    private boolean multiselect;
    /**
     * Limit taken from the launching intent; any value of 1 or less, including a missing extra
     * (which Bundle.getInt reads as 0), gives single-select mode.
     */
    private int videoNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zb_common_camera_video);
        StatusManager.setStatusBarTransparent(this, true, false);
        // Must run after setContentView, because init looks up the grid and header by id.
        init();

    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        videoNum = bundle.getInt("videoNum");

        if (videoNum > 1) {
            multiselect = true;
        } else {
            multiselect = false;
        }

        final GridView gridView = (GridView) findViewById(R.id.gv_video);
        VideoHelper videoHelper = VideoHelper.getHelper();
        videoHelper.init(VideoActivity.this);
        final List<VideoItem> videoList = videoHelper.getVideoList(true);

        // Resets the staged list to a copy of the committed selection, so changes made on this
        // screen stay out of VideoOpt.selectVideos until copied over; the adapter gets this same
        // list object, not a copy.
        VideoOpt.tempSelectVideos.clear();
        VideoOpt.tempSelectVideos.addAll(VideoOpt.selectVideos);

        final VideoAdapter adapter = new VideoAdapter(this, videoList, VideoOpt.tempSelectVideos);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (multiselect) {
                    final ViewGroup itemView = (ViewGroup) view;
                    // the check mark is the third child of the item layout
                    ImageView iv_check = (ImageView) itemView.getChildAt(2);
                    // The check mark's visibility stands for the current state, so isChecked is
                    // the state the tap asks for: a hidden mark means the tap selects, and a
                    // visible mark means it deselects.
                    boolean isChecked = !iv_check.isShown();

                    // At the limit only deselection goes through; e.g. with videoNum 3 and three
                    // staged, tapping a marked item removes it, while tapping an unmarked one
                    // shows the limit alert.
                    if (VideoOpt.tempSelectVideos.size() >= videoNum) {
                        if (!isChecked) {
                            iv_check.setVisibility(View.GONE);
                            // Matches by video path rather than object identity; the break right
                            // after remove stops the loop from going on over the changed list.
                            for (VideoItem videoItem : VideoOpt.tempSelectVideos) {
                                if (videoItem.getVideoPath().equals(videoList.get(position).getVideoPath())) {
                                    VideoOpt.tempSelectVideos.remove(videoItem);
                                    break;
                                }
                            }
                        } else {
                            final AlertView alertView = new AlertView(VideoActivity.this);
                            // Message: at most videoNum videos can be selected.
                            alertView.setContentMsg("最多只能选择" + videoNum + "个视频");
                            alertView.setOkBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertView.dismiss();
                                }
                            });
                            alertView.show();
                        }
                    } else {
                        if (!isChecked) {
                            iv_check.setVisibility(View.GONE);
                            for (VideoItem videoItem : VideoOpt.tempSelectVideos) {
                                if (videoItem.getVideoPath().equals(videoList.get(position).getVideoPath())) {
                                    VideoOpt.tempSelectVideos.remove(videoItem);
                                    break;
                                }
                            }
                        } else {
                            iv_check.setVisibility(View.VISIBLE);
                            VideoOpt.tempSelectVideos.add(videoList.get(position));
                        }

                    }
                } else {
                    // Single-select mode: one alert is prepared and reused for whichever check
                    // fails, and any failed check returns before the selection is touched.
                    final AlertView alertView = new AlertView(VideoActivity.this);
                    alertView.setOkBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertView.dismiss();
                        }
                    });


                    // Rejects values over 30 in whatever unit getVideoTime returns; the message
                    // states the limit as 30 seconds.
                    if (videoList.get(position).getVideoTime() > 30L) {
                        alertView.setContentMsg("视频不能超过30秒，请重新选择！");
                        alertView.show();
                        return;
                    }

                    // 50 MB
                    if (videoList.get(position).getVideoSize() > 52428800L) {
                        alertView.setContentMsg("视频不能超过50MB，请重新选择！");
                        alertView.show();
                        return;
                    }

                    // Commits the staged list, which still holds any entries copied from
                    // VideoOpt.selectVideos in init, plus this video; the staged list is then
                    // emptied.
                    VideoOpt.tempSelectVideos.add(videoList.get(position));
                    VideoOpt.selectVideos.clear();
                    VideoOpt.selectVideos.addAll(VideoOpt.tempSelectVideos);
                    VideoOpt.tempSelectVideos.clear();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        headerView = (NormalHeaderView) findViewById(R.id.headerView);
        // Extends the header under the status bar, which onCreate made transparent; headerHeight
        // and statusHeight are inherited fields.
        headerView.getLayoutParams().height = headerHeight + statusHeight;
        headerView.setNavStyle(NavStyleEnum.White);
        headerView.setNavTitle("选择视频");
        headerView.createBack();
        headerView.initUI();
        // The button reads 完成 (done) in multi-select and 取消 (cancel) otherwise; multi-select
        // reports RESULT_OK with the picks left in VideoOpt.tempSelectVideos, and single-select
        // reports result code 1 without changing either list.
        headerView.createTextBtn(multiselect ? "完成" : "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiselect) {
                    setResult(RESULT_OK);
                } else {
                    setResult(1);
                }
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key to the header's backPage; any other key returns false without
        // reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && headerView != null) {
            headerView.backPage();
            return true;
        }
        return false;
    }

    /**
     * Binds each VideoItem to a grid cell showing thumbnail, duration, size and title, plus
     * selection marks in multi-select mode.
     */
    private class VideoAdapter extends BaseAdapter {

        private Context context;
        private List<VideoItem> dataList;
        /**
         * The same object as VideoOpt.tempSelectVideos, so clicks that change it show on the next
         * getView.
         */
        private List<VideoItem> selectedDataList;
        /**
         * Scratch flag shared by every getView call; it is reset before each row's lookup.
         */
        private boolean hasSelect;

        VideoAdapter(Context context, List<VideoItem> dataList, List<VideoItem> selectedDataList) {
            this.context = context;
            this.dataList = dataList;
            this.selectedDataList = selectedDataList;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero rows, so getItem is never asked for a position in an
            // empty list.
            return ValidateUtil.isEmpty(dataList) ? 0 : dataList.size();
        }

        @Override
        public VideoItem getItem(int position) {
            return ValidateUtil.isEmpty(dataList) ? null : dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and caches child views only for a new cell; a recycled cell reuses the
            // holder stored in its tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(context, R.layout.zb_common_camera_video_item, null);
                viewHolder.iv_video = (ImageView) view.findViewById(R.id.iv_video);
                viewHolder.iv_multiselect = (ImageView) view.findViewById(R.id.iv_multiselect);
                viewHolder.iv_check = (ImageView) view.findViewById(R.id.iv_check);
                viewHolder.tv_video_time = (TextView) view.findViewById(R.id.tv_video_time);
                viewHolder.tv_video_size = (TextView) view.findViewById(R.id.tv_video_size);
                viewHolder.tv_video_title = (TextView) view.findViewById(R.id.tv_video_title);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            VideoItem videoItem = getItem(position);


            ImageUtil.showVideoThumbnail(videoItem.getVideoPath(), viewHolder.iv_video);
            viewHolder.tv_video_time.setText(ZerobookUtil.getVideoTimeStr(videoItem.getVideoTime()));
            viewHolder.tv_video_size.setText(Formatter.formatFileSize(VideoActivity.this, videoItem.getVideoSize()));
            viewHolder.tv_video_title.setText(videoItem.getVideoTitle());

            // Looks the row's path up in the staged list, so recycled cells show the right mark
            // instead of one left from a previous row.
            if (multiselect) {
                hasSelect = false;
                for (VideoItem videoItem1 : selectedDataList) {
                    if (videoItem1.getVideoPath().equals(videoItem.getVideoPath())) {
                        hasSelect = true;
                        break;
                    }
                }
                if (hasSelect) {
                    viewHolder.iv_check.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_check.setVisibility(View.GONE);
                }
                viewHolder.iv_multiselect.setVisibility(View.VISIBLE);

            } else {
                // Single-select mode hides both marks, since a tap finishes the screen at once.
                viewHolder.iv_check.setVisibility(View.GONE);
                viewHolder.iv_multiselect.setVisibility(View.GONE);
            }

            return view;
        }

        private class ViewHolder {
            ImageView iv_video;
            ImageView iv_multiselect;
            ImageView iv_check;
            TextView tv_video_time;
            TextView tv_video_size;
            TextView tv_video_title;
        }

    }
}
