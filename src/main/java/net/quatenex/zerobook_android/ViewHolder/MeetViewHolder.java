/*
 * Fills one meeting row in a RecyclerView list. The constructor looks up the child views once and
 * fixes whether the row uses the expired gray palette. bindData sets the texts, the enter-button
 * state and the remind badge, then limits the name width by which icons are shown and attaches the
 * click handlers. Because holders are recycled, every bind first hides the optional views so no
 * state is carried over from an earlier row.
 */
package net.quatenex.zerobook_android.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quatenex.zerobook.common.component.toast.ToastUtil;
import net.quatenex.zerobook.common.component.toast.ToastView;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.MyMeetEntity;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.common.AppTempData;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;

/**
 * 会议列表项viewholder
 */

public class MeetViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "MeetViewHolder";

    /**
     * 正在播放中的图标
     */
    private ImageView mPalyingStatus;

    /**
     * 课程名称
     */
    private TextView mName;

    /**
     * 提醒课程图标
     */
    private TextView mRemind;

    /**
     * 正在播放的条目布局
     */
    private LinearLayout mPalyingItem;

    /**
     * 显示教师名和课程状态
     */
    private TextView mTime;

    /**
     * 显示进入上课
     */
    private TextView mEnter;

    /**
     * 分割线
     */
    private View mLine;

    /**
     * Fixed for the life of the holder; chooses the red or gray colors in bindData.
     */
    private boolean isExpired;

    public MeetViewHolder(View itemView, boolean isExpired) {
        super(itemView);
        mPalyingStatus = (ImageView) itemView.findViewById(R.id.meet_palying_status);
        mName = (TextView) itemView.findViewById(R.id.meet_name);
        mRemind = (TextView) itemView.findViewById(R.id.meet_remind);
        mPalyingItem = (LinearLayout) itemView.findViewById(R.id.meet_palying_item);
        mTime = (TextView) itemView.findViewById(R.id.meet_time);
        mEnter = (TextView) itemView.findViewById(R.id.meet_enter);
        mLine = itemView.findViewById(R.id.meet_line);
        this.isExpired = isExpired;
    }

    /**
     * islast hides the divider under the final row.
     */
    public void bindData(final MyMeetEntity.CourseBean bean, boolean islast) {
        // Reset first so a recycled holder does not keep icons shown for a previous course.
        mPalyingStatus.setVisibility(View.GONE);
        mEnter.setVisibility(View.GONE);
        mRemind.setVisibility(View.GONE);
        if (!isExpired) {
            mRemind.setBackgroundResource(R.drawable.shape_round_rect_red20);
            mName.setTextColor(0xFF333333);
            mTime.setTextColor(0xFF777777);
            mEnter.setTextColor(0xFFFC4A5B);
        } else {
            mRemind.setBackgroundResource(R.drawable.shape_round_rect_gray20);
            mName.setTextColor(0xFF777777);
            mTime.setTextColor(0xFF777777);
            mEnter.setTextColor(0xFF999999);
        }
        if (islast) {
            mLine.setVisibility(View.GONE);
        } else {
            mLine.setVisibility(View.VISIBLE);
        }
        mName.setText(bean.getCourseName());
        mTime.setText(bean.getTeaRealName() + "丨" + bean.getCourseStatusMsg());

        int inClassMark = bean.getInClassMark();
        // A cancelled course shows a disabled label whatever inClassMark is; other courses with
        // inClassMark not 1 keep the enter button hidden from the reset above.
        if (bean.getStatus().equals("CANCEL")) {
            mEnter.setVisibility(View.VISIBLE);
            mEnter.setText("已取消");
            mEnter.setEnabled(false);
            mEnter.setTextColor(0xFF999999);
            mEnter.setBackgroundColor(0xFFFFFFFF);
        } else {
            if (inClassMark == 1) {
                //已开课，进入教室的状态
                mEnter.setEnabled(true);
                mPalyingStatus.setVisibility(View.VISIBLE);
                mEnter.setVisibility(View.VISIBLE);
                mEnter.setText("进入会议");
                mEnter.setTextColor(0xFFFC4A5B);
                mEnter.setBackgroundResource(R.drawable.shape_rect_edge_red2);
            }
        }

        // The badge appears only when the logged-in user id equals the course teacher id compared
        // as a string.
        if (AppTempData.getInstance().getUserId().equals(String.valueOf(bean.getTeaId()))) {
            mRemind.setVisibility(View.VISIBLE);
        } else {
            mRemind.setVisibility(View.GONE);
        }

        // Must follow the visibility choices above; with both icons shown the limit is 255 - 17 -
        // 50 = 188 dp before conversion to pixels.
        int width = UIUtil.dip2px(255, (mName.getContext()));
        if (mPalyingStatus.getVisibility() == View.VISIBLE) {
            width = width - UIUtil.dip2px(17, (mName.getContext()));
        }
        if (mRemind.getVisibility() == View.VISIBLE) {
            width = width - UIUtil.dip2px(50, (mName.getContext()));
        }
        mName.setMaxWidth(width);
        mName.setSingleLine(true);
        mName.setEllipsize(TextUtils.TruncateAt.END);


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap opens the detail page in the "meet_normal" mode.
                PageUtil.startMeetDetail(v.getContext(), "meet_normal", bean.getId());
            }
        });

        mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelled courses are ignored here as well as by disabling the button.
                if (bean.getStatus().equals("CANCEL")) {
                    return;
                }
                ToastView toastView = ToastUtil.loading(v.getContext(), "正在加载中...");
                PelbezoUtil.enterCourse(v.getContext(), bean.getId(), 0L);
                // The loading toast is dismissed as soon as enterCourse returns.
                toastView.dismiss();
            }
        });

    }
}
