/*
 * Lays out meetings in a RecyclerView as two sections, pending and expired, each preceded by a
 * title row, with one footer slot at the end. initPosition turns the sizes of the two lists into
 * position ranges and a total count. Every public data method rebuilds those ranges before calling
 * notifyDataSetChanged. getViewType maps a position to title, pending, expired, footer (-1) or
 * no-data (-2) using those ranges, and bindView uses the same ranges to turn a position into a
 * list index.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.meet.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.ViewHolder.MeetViewHolder;
import net.quatenex.zerobook_android.ViewHolder.TitleViewHolder;
import net.quatenex.zerobook_android.business.base.BaseAdapter;
import net.quatenex.zerobook_android.business.model.entity.MyMeetEntity;
import net.quatenex.zerobook_android.enums.TitleTypeEnum;

public class MeetAdapter extends BaseAdapter {

    /**
     * Both lists are public, but positions are recomputed only inside addData, updata, updataWait
     * and updataExpire; editing the lists directly leaves count and the ranges unchanged until one
     * of those runs.
     */
    public List<MyMeetEntity.CourseBean> mWaitData = new ArrayList<>();
    public List<MyMeetEntity.CourseBean> mExpireData = new ArrayList<>();

    /**
     * View types for section rows; getViewType also returns -1 for the footer and -2 for the
     * no-data state, and createItemViewHolder has no case for those two.
     */
    private final int ITEM_TITLE = 1;
    private final int ITEM_MEET_WAIT = 2;
    private final int ITEM_MEET_EXPIRE = 3;

    private int count = 0;//总数量
    /**
     * Inclusive position ranges of each section's items, not counting its title row; both ends are
     * -1 when that section is empty.
     */
    private int waitStart = -1, waitEnd = -1;//待完成start
    private int expireStart = -1, expireEnd = -1;//过期start

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TITLE:
                return new TitleViewHolder(createItemView(parent,R.layout.zb_item_title));
            case ITEM_MEET_WAIT:
                return new MeetViewHolder(createItemView(parent,R.layout.zb_item_meet),false);
            case ITEM_MEET_EXPIRE:
                return new MeetViewHolder(createItemView(parent,R.layout.zb_item_meet),true);
        }
        // Any other view type, including -1 and -2, yields null here.
        return null;
    }

    @Override
    public void bindView(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getViewType(position)) {
            case ITEM_TITLE:
                TitleViewHolder titleVH = (TitleViewHolder) holder;
                titleVH.bindData(getTitleType(position)[0]);
                break;
            case ITEM_MEET_WAIT:
                MeetViewHolder waitVH = (MeetViewHolder) holder;
                // position - waitStart turns an adapter position into a list index, e.g. waitStart
                // 1 and position 2 read mWaitData.get(1); the flag is true only for the section's
                // last row.
                waitVH.bindData(mWaitData.get(position - waitStart), position == waitEnd);
                break;
            case ITEM_MEET_EXPIRE:
                MeetViewHolder expireVH = (MeetViewHolder) holder;
                // Same mapping for the expired section, offset by expireStart.
                expireVH.bindData(mExpireData.get(position - expireStart), position == expireEnd);
                break;
        }
    }

    /**
     * 获取标题
     * @return 标题数组，标题在第一位
     */
    private String[] getTitleType(int position){
        // Only slot 0 is ever filled; slot 1 stays null. A title before the pending range is the
        // pending title, and one after it and before the expired range is the expired title. With
        // no pending items both pending bounds are -1, so a title at 0 with expireStart 1 matches
        // the second test.
        String[] titleType = new String[2];
        if (position < waitStart) {
            titleType[0] = TitleTypeEnum.MEET_WAIT.getText();
        } else if (position > waitEnd && position < expireStart) {
            titleType[0] = TitleTypeEnum.MEET_EXPIRE.getText();
        }
        return titleType;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public int getViewType(int position) {
        // count is 1 only when both lists are empty, leaving a single slot, so every position
        // reports -2.
        if (count == 1) {//无数据
            return -2;
        }
        // The last slot is the footer; any position that is not last and lies outside both ranges
        // is a title row.
        if (position == count - 1) {//底部footer;
            return -1;
        } else if (waitStart <= position && position <= waitEnd) {
            return ITEM_MEET_WAIT;
        } else if (expireStart <= position && position <= expireEnd) {
            return ITEM_MEET_EXPIRE;
        }
        return ITEM_TITLE;
    }

    /**
     * 初始化position
     */
    private void initPosition() {
        // Example: 2 pending and 3 expired give waitStart 1, waitEnd 2, expireStart 4, expireEnd 6
        // and count 8, i.e. title 0, pending 1-2, title 3, expired 4-6, footer 7.
        count = 0;

        if (mWaitData != null && mWaitData.size() > 0) {
            // Adding 1 first reserves the section's title slot, so the first item sits right after
            // it.
            waitStart = count = count + 1;
            count = count + mWaitData.size();
            waitEnd = count - 1;
        } else {
            waitStart = -1;
            waitEnd = -1;
        }

        if (mExpireData != null && mExpireData.size() > 0) {
            expireStart = count = count + 1;
            count = count + mExpireData.size();
            expireEnd = count - 1;
        } else {
            expireStart = -1;
            expireEnd = -1;
        }

        // Adds the footer slot, or with no data the single no-data slot.
        if (count == 0){
            count = 1;
        } else {
            count += 1;
        }
    }

    /**
     * 上拉加载数据方法
     */
    public void addData(List<MyMeetEntity.CourseBean> mWaitDatas, List<MyMeetEntity.CourseBean> mExpireDatas) {
        // Appends without clearing; a null or empty list leaves that section as it was.
        if (mWaitDatas != null && mWaitDatas.size() > 0) {
            this.mWaitData.addAll(mWaitDatas);
        }
        if (mExpireDatas != null && mExpireDatas.size() > 0) {
            this.mExpireData.addAll(mExpireDatas);
        }
        initPosition();
        notifyDataSetChanged();
    }

    /**
     * 下拉刷新数据方法
     */
    public void updata(List<MyMeetEntity.CourseBean> mWaitDatas, List<MyMeetEntity.CourseBean> mExpireDatas) {
        // Replaces both sections; passing null for both leaves only the no-data slot.
        this.mWaitData.clear();
        if (mWaitDatas != null && mWaitDatas.size() > 0) {
            this.mWaitData.addAll(mWaitDatas);
        }
        this.mExpireData.clear();
        if (mExpireDatas != null && mExpireDatas.size() > 0) {
            this.mExpireData.addAll(mExpireDatas);
        }
        initPosition();
        notifyDataSetChanged();
    }

    /**
     * 刷新wait待完成列表
     */
    public void updataWait(List<MyMeetEntity.CourseBean> mWaitDatas) {
        // Replaces only the pending section; expired rows keep their items and shift with the new
        // pending size.
        this.mWaitData.clear();
        if (mWaitDatas != null && mWaitDatas.size() > 0) {
            this.mWaitData.addAll(mWaitDatas);
        }
        initPosition();
        notifyDataSetChanged();
    }

    /**
     * 刷新expire已完成列表
     */
    public void updataExpire(List<MyMeetEntity.CourseBean> mExpireDatas) {
        this.mExpireData.clear();
        if (mExpireDatas != null && mExpireDatas.size() > 0) {
            this.mExpireData.addAll(mExpireDatas);
        }
        initPosition();
        notifyDataSetChanged();
    }
}
