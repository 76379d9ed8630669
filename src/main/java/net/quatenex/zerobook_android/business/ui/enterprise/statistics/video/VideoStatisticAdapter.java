/*
 * Binds each video study record to a list row and opens the matching course page when a row is
 * tapped. The constructor installs the click listener. The listener picks a detail page path from
 * the record's vodType and adds the record id as the vodId parameter before starting the page.
 * convert fills the row with the course name, an optional progress suffix and the last play time
 * and duration. The name and suffix are shortened to fit two lines.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.video;

import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.VideoRecordBean;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

/**
 * 企业-数据统计-录播课统计-学习记录
 */
public class VideoStatisticAdapter extends BaseQuickAdapter<VideoRecordBean, BaseViewHolder> {

    /**
     * layoutResId is the row layout handed to the base adapter; its views must include the three
     * text ids that convert fills.
     */
    public VideoStatisticAdapter(int layoutResId) {
        super(layoutResId);

        //录播课点击
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the adapter's data at the tapped position; a null item
                // ends the handler with no feedback.
                VideoRecordBean videoRecordBean = (VideoRecordBean) adapter.getItem(position);
                if (videoRecordBean == null)
                    return;
                String vodType = videoRecordBean.getVodType();
                // An empty or null vodType, like any value other than OPEN or CORP, only shows a
                // short toast saying the course is under maintenance.
                if (TextUtils.isEmpty(vodType)) {
                    show("课程正在维护，请稍后再试。", view);
                } else if (vodType.equals("OPEN")) {
                    String path = "/openVodDetail.htm";
                    NavEntity navEntity = NavUtil.getNavBean(path);
                    String url = ZerobookUtil.getPage(path);
                    // The record id is appended as vodId, so the opened URL carries it as the
                    // video to show.
                    url = UrlUtil.addParams(url, "vodId=" + videoRecordBean.getId());
                    PageUtil.startActivity(mContext, navEntity, url);
                } else if (vodType.equals("CORP")) {
                    // CORP records use the internal classroom detail path; the remaining steps
                    // match the OPEN branch.
                    String path = "/classroom/internalVodDetail.htm";
                    NavEntity navEntity = NavUtil.getNavBean(path);
                    String url = ZerobookUtil.getPage(path);
                    url = UrlUtil.addParams(url, "vodId=" + videoRecordBean.getId());
                    PageUtil.startActivity(mContext, navEntity, url);
                } else {
                    show("课程正在维护，请稍后再试。", view);
                }

            }
        });

    }

    @Override
    protected void convert(BaseViewHolder helper, VideoRecordBean item) {

        //课程
        if (TextUtils.isEmpty(item.getStudyRateStr())) {
            helper.setText(R.id.tv_video_statistic_learn_record_course_name, item.getVodName());
        } else {
            String tip = "(" + item.getStudyRateStr() + ")";
            String name = item.getVodName();
            TextView textView = helper.getView(R.id.tv_video_statistic_learn_record_course_name);
            TextPaint paint = textView.getPaint();
            float textWidth = paint.measureText(name + tip);
            // 290dp converted to pixels is taken as one line's width, and text up to twice that is
            // treated as fitting in two lines.
            int width = UIUtil.dip2px(290, textView.getContext());  //可用宽度
            if (textWidth <= width * 2) {
                textView.setText(item.getVodName() + tip);
            } else {
                // Example with every character 30px wide, width 600px, a 50-character name and a
                // 5-character tip: 1650px exceeds 1200px. The first loop then finds index 20, the
                // count whose prefix still fits 600px while one more character does not.
                char[] all = name.toCharArray();
                int index = 0;
                for (int i = 0; i < all.length; i++) {
                    float width1 = paint.measureText(all, 0, i);
                    float width2 = i + 1 < all.length ? paint.measureText(all, 0, i + 1) : width1;
                    if (width1 <= width && width2 > width) {
                        index = i;
                        break;
                    }
                }
                // The second line must hold its characters plus the ellipsis and tip; in the
                // example these take 240px, leaving 360px, so the backward search stops at i 32,
                // where the 12 characters from index 20 fit.
                float width1 = paint.measureText("..." + tip);
                int end = 0;
                for (int i = all.length - 1; i > 0; i--) {
                    float width2 = paint.measureText(all, index, i - index);
                    if (width2 <= width - width1) {
                        end = i;
                        break;
                    }
                }
                // The result keeps the first end characters, so the example shows 32 characters,
                // then the ellipsis and the progress tip.
                String text = item.getVodName().substring(0, end) + "..." + tip;
                textView.setText(text);
            }
        }


        long lastTime = item.getLastPlayTime();
        // lastPlayTime is shown as month, day, hour and minute.
        String last = FormatUtil.longToDate("MM月dd日 HH:mm", lastTime);
        //时间
        helper.setText(R.id.tv_video_statistic_learn_record_time, last);
        //学习时长
        helper.setText(R.id.tv_video_statistic_learn_record_learn_time, item.getPlayDuration() + "分钟");
    }

    /**
     * A null view skips the toast, since the toast needs the view's context.
     */
    private void show(String text, View view) {
        if (view == null)
            return;
        Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
