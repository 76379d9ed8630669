/*
 * Lays out a college home screen as one flat RecyclerView list: a banner at position 0, then a
 * live-course section and a trainer section, each headed by a title row. updata copies the three
 * lists, and initPosition turns their sizes into index ranges held in fields. getItemViewType,
 * onBindViewHolder and getTitleType all read those ranges to map a position to a row type and a
 * list index. An empty live list is replaced by a title plus a cached empty-state row, while an
 * empty trainer list adds no rows.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.college;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.ViewHolder.TitleViewHolder;
import net.quatenex.zerobook_android.business.listener.ItemTitleClickListener;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.live.EnrollLiveActivity;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.enums.TitleTypeEnum;

public class CollegeAdapter extends RecyclerView.Adapter {

    private String TAG = "CollegeAdapter";

    /**
     * These lists are refilled by updata. The index fields below are only valid for their current
     * sizes.
     */
    private List<CollegeBean.DataBean.LearnersBean> bannerList = new ArrayList<>();
    private List<CollegeBean.DataBean.RecentCoursesBean> liveList = new ArrayList<>();
    private List<CollegeBean.DataBean.TrainersBean> teacherList = new ArrayList<>();
    /**
     * Total row count and the inclusive position ranges of live and trainer rows, all set by
     * initPosition. A value of -1 marks a section with no rows.
     */
    private int count = 0;
    private int liveStart = -1;
    private int liveEnd = -1;
    private int teacherStart = -1;
    private int teacherEnd = -1;

    /**
     * Position of the empty live-course placeholder, or -1 when live courses exist.
     */
    private int specialIndex = -1;

    private final int TYPE_ITEM_BANNER = 1;
    private final int TYPE_ITEM_LIVE = 2;
    private final int TYPE_ITEM_TEACHER = 3;
    private final int TYPE_ITEM_TITLE = 4;
    private final int TYPE_ITEM_SPECIAL = 5;
    /**
     * Built once and returned for every request of the special type.
     */
    private RecyclerView.ViewHolder mSpecialViewHolder;

    /**
     * A title tap opens EnrollLiveActivity only for the live title, and only when the user is
     * logged in. Other titles and taps while logged out do nothing.
     */
    private ItemTitleClickListener titleListener = new ItemTitleClickListener() {
        @Override
        public void onClick(View v, String title) {
            if (TitleTypeEnum.LIVE.getText().equals(title) && LoginUtil.isLogin()) {
                Intent intent = new Intent(v.getContext(), EnrollLiveActivity.class);
                v.getContext().startActivity(intent);
            }
        }
    };

    /**
     * A null argument keeps that section's previous rows, while an empty list clears it. Positions
     * are recomputed before notifyDataSetChanged because the RecyclerView reads getItemCount and
     * view types when it rebinds.
     */
    public void updata(List<CollegeBean.DataBean.LearnersBean> learnersBeans, List<CollegeBean.DataBean.RecentCoursesBean> recentCoursesBeans, List<CollegeBean.DataBean.TrainersBean> trainersBeans) {
        if (learnersBeans != null) {
            bannerList.clear();
            bannerList.addAll(learnersBeans);
        }
        if (recentCoursesBeans != null) {
            liveList.clear();
            liveList.addAll(recentCoursesBeans);
        }
        if (trainersBeans != null) {
            teacherList.clear();
            teacherList.addAll(trainersBeans);
        }

        initPosition();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM_BANNER:
                return new HeaderViewHolder(getView(R.layout.zb_college_item_header, parent));
            case TYPE_ITEM_LIVE:
                return new RecentLiveViewHolder(getView(R.layout.zb_college_item_live, parent));
            case TYPE_ITEM_TEACHER:
                return new TeacherViewHolder(getView(R.layout.zb_college_item_teacher, parent));
            case TYPE_ITEM_TITLE:
                return new TitleViewHolder(getView(R.layout.zb_item_title, parent));
            case TYPE_ITEM_SPECIAL:
               return  createSpecialViewHolder(parent);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM_BANNER:
                HeaderViewHolder header_holder = (HeaderViewHolder) holder;
                header_holder.bindData(bannerList);
                break;
            case TYPE_ITEM_LIVE:
                if (liveList.size() > 0) {
                    RecentLiveViewHolder recentLiveViewHolder = (RecentLiveViewHolder) holder;
                    // Live rows map to list indices by subtracting liveStart: with liveStart 2,
                    // position 3 shows liveList.get(1). The second argument is true only for the
                    // last live row.
                    recentLiveViewHolder.bindData(liveList.get(position - liveStart), position == liveEnd);
                }

                break;
            case TYPE_ITEM_TEACHER:
                if (teacherList.size() > 0) {
                    TeacherViewHolder teacherViewHolder = (TeacherViewHolder) holder;
                    teacherViewHolder.bindData(teacherList.get(position - teacherStart), position == teacherEnd);
                }

                break;
            case TYPE_ITEM_TITLE:
                // A title row gets its label from its position, and only the live title gets the
                // click listener.
                String[] types = getTitleType(position);
                TitleViewHolder title_holder = (TitleViewHolder) holder;

                if (TitleTypeEnum.LIVE.getText().equals(types[0])) {
                    title_holder.bindData(types[0], titleListener);
                } else {
                    title_holder.bindData(types[0], null);
                }
                break;
            case TYPE_ITEM_SPECIAL:

                break;
        }
    }


    private String[] getTitleType(int position) {
        String[] strings = new String[2];



        // With 2 live and 3 trainer items, position 1 comes before liveStart 2 and gets the live
        // title. Position 4 lies between liveEnd 3 and teacherStart 5 and gets the trainer title.
        if (position > 0 && position < liveStart) {
            strings[0] = TitleTypeEnum.LIVE.getText();
        } else if (position > liveEnd && position < teacherStart) {
            strings[0] = TitleTypeEnum.TRAINER.getText();
        }

        // With no live items liveEnd is -1, so position 1 also passes the trainer test above.
        // specialIndex 2 overrides it back to the live title, while position 3 keeps the trainer
        // title.
        if (specialIndex != -1 && position < specialIndex) {
            strings[0] = TitleTypeEnum.LIVE.getText();
        }

        return strings;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    private void initPosition() {
        // Position 0 is the banner, so counting starts at 1.
        count = 1;

        //1 直播模块
        if (liveList != null && liveList.size() > 0) {
            // The slot at count is kept for the live title, so live rows start one later. count
            // briefly holds the last index until count++ makes it a size again: with 2 live items,
            // liveStart is 2, liveEnd is 3 and count becomes 4.
            liveStart = count + 1;
            count += liveList.size();
            liveEnd = count;
            count++;
            specialIndex = -1;
        } else {  // 没有直播 则未空状态占用两个条目 一个是title 一个是具体内容
            // With no live items the section takes two rows, the title at 1 and the placeholder at
            // 2, and a liveStart and liveEnd of -1 match no position.
            liveStart = liveEnd = -1;
            count += 2;
            specialIndex = count - 1;
        }

        //见面老师
        if (teacherList != null && teacherList.size() > 0) {
            // Trainers follow the same pattern. After 2 live items count is 4, so the trainer
            // title sits at 4, trainers fill 5 to 7, and count ends at 8.
            teacherStart = count + 1;
            count += teacherList.size();
            teacherEnd = count;
            count++;
        } else {  //未排课空布局
            // Neither trainer rows nor a trainer title are added.
            teacherStart = teacherEnd = -1;
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_ITEM_BANNER;
        } else if (position >= liveStart && position <= liveEnd) {
            return TYPE_ITEM_LIVE;
        } else if (teacherStart != -1 && position >= teacherStart) {
            return TYPE_ITEM_TEACHER;
        } else if (position == specialIndex) {
            return TYPE_ITEM_SPECIAL;
        } else {
            return TYPE_ITEM_TITLE;
        }
    }

    private View getView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }


    @NonNull
    public RecyclerView.ViewHolder createSpecialViewHolder(@NonNull ViewGroup parent) {
        // Every call after the first returns the same holder, so only one placeholder view exists.
        // Its height is 200 dp converted to pixels, with a centred empty-state message for live
        // courses.
        if (mSpecialViewHolder == null) {
            LinearLayout linearLayout = new LinearLayout(parent.getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(200));
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setLayoutParams(params);
            SpecialView specialView = new SpecialView(parent.getContext());
            specialView.showCustmoise("暂无直播课程", R.drawable.zb_icon_empty_state_course);
            specialView.setLayoutParams(params);
            linearLayout.addView(specialView);
            mSpecialViewHolder = new RecyclerView.ViewHolder(linearLayout) {
            };

        }
        return mSpecialViewHolder;
    }



}
