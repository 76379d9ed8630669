/*
 * Feeds a RecyclerView with two sections of teacher entries, followed and not followed, each led
 * by a title row. When both lists are empty it shows one placeholder row holding a shared loading
 * or empty view instead. Row count, row type and row data all come from the two lists through
 * getListSize and getItem, which map a flat position onto a section title or a list element and
 * tag it with a view type. onCreateViewHolder and onBindViewHolder route on that type. The reset,
 * add and showEmpty methods change the lists but do not notify the RecyclerView themselves.
 */
package net.quatenex.zerobook_android.business.ui.adapter;

import android.content.Context;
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
import net.quatenex.zerobook_android.business.listener.ConcernTeacherListener;
import net.quatenex.zerobook_android.business.model.entity.AllTeacherEntity;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.view.center.contentView.teacher.ConcernItemTitleView;
import net.quatenex.zerobook_android.view.center.contentView.teacher.ConcernItemView;
import net.quatenex.zerobook_android.view.center.contentView.teacher.UnConcernItemView;

@SuppressWarnings("unchecked")
public class AllTeacherAdapter extends RecyclerView.Adapter {

    /**
     * View type codes that getItem writes into each bean. TOP is used for the not-followed title
     * when there are no followed teachers, and CENTER when that title comes after the followed
     * section.
     */
    private static final int TYPE_CONCERN_TITLE = 10;
    private static final int TYPE_CONCERN = 11;
    private static final int TYPE_UNCONCERN_TITLE_TOP = 12;
    private static final int TYPE_UNCONCERN_TITLE_CENTER = 13;
    private static final int TYPE_UNCONCERN = 14;
    /**
     * Placeholder row type, returned by getItemViewType whenever both lists are empty; it has to
     * differ from the five section codes above.
     */
    private final int EMPTY_VIEW = 0;

    private List<AllTeacherEntity.TeasBean> concernList;
    private List<AllTeacherEntity.TeasBean> unConcernList;
    /**
     * Single placeholder view reused by every empty row. It starts in its loading state, and
     * showEmpty switches it to the no-data message.
     */
    private SpecialView mEmptyView;
    public Context mContext;
    private ConcernTeacherListener listener;

    public AllTeacherAdapter(Context context, ConcernTeacherListener listener) {
        this.mContext = context;
        this.listener = listener;
        concernList = new ArrayList<>();
        unConcernList = new ArrayList<>();
        mEmptyView = new SpecialView(context);
        mEmptyView.showLoading();
    }

    /**
     * True when neither list has an entry; a null list counts as empty.
     */
    private boolean isEmptyData() {
        return (concernList != null && concernList.size() > 0) || (unConcernList != null && unConcernList.size() > 0) ? false : true;
    }

    /**
     * One row per entry plus one title row per non-empty list, so 2 followed and 3 not followed
     * give 3 + 4 = 7 rows. With no data the single row is the placeholder.
     */
    @Override
    public int getItemCount() {
        if (!isEmptyData()) {
            int concernSize = getListSize(concernList);
            int unConcernSize = getListSize(unConcernList);
            return concernSize + unConcernSize;
        } else {
            return 1;
        }
    }

    /**
     * Returns the size plus one for the section title, or 0 for a null or empty list so that no
     * title row is produced.
     */
    private int getListSize(List list) {
        if (list != null && list.size() > 0) {
            return list.size() + 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (!isEmptyData()) {
            // getItem stamps the type onto the bean, so the type is recomputed from the position
            // on every call.
            return getItem(position).getItemType();
        } else {
            return EMPTY_VIEW;
        }
    }

    /**
     * Inflates the layout for a section row type. The two entry views need initUI before they are
     * bound, and an unrecognised type yields null.
     */
    public RecyclerView.ViewHolder createView(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_CONCERN_TITLE) {
            ConcernItemTitleView mTitleTopView = (ConcernItemTitleView) LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.zb_center_teacher_item_concern_title, viewGroup, false);
            return new AllTeacherAdapter.AllTeacherViewHolder(mTitleTopView);
        } else if (viewType == TYPE_CONCERN) {
            ConcernItemView view = (ConcernItemView) LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.zb_center_teacher_item_concern, viewGroup, false);
            view.initUI();
            return new AllTeacherAdapter.AllTeacherViewHolder(view);
        } else if (viewType == TYPE_UNCONCERN_TITLE_TOP) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.zb_center_teacher_item_unconcern_title_top, viewGroup, false);
            return new AllTeacherAdapter.AllTeacherViewHolder(view);
        } else if (viewType == TYPE_UNCONCERN_TITLE_CENTER) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.zb_center_teacher_item_unconcern_title_center, viewGroup, false);
            return new AllTeacherAdapter.AllTeacherViewHolder(view);
        } else if (viewType == TYPE_UNCONCERN) {
            UnConcernItemView view = (UnConcernItemView) LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.zb_center_teacher_item_unconcern, viewGroup, false);
            view.initUI();
            return new AllTeacherAdapter.AllTeacherViewHolder(view);
        }
        return null;
    }

    /**
     * Adds a 10dp top margin to the first row only and clears it on every other row, because
     * recycled holders keep whatever margin they last had. Not-followed title rows are plain views
     * and receive only the margin.
     */
    public void bindView(RecyclerView.ViewHolder holder, int position) {
        // 第一个卡片设置顶部间距
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        if (position == 0) {
            params.setMargins(0, UIUtil.dip2px(10, holder.itemView.getContext()), 0, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        if (holder.itemView instanceof ConcernItemTitleView) {
            ((ConcernItemTitleView)holder.itemView).initData();
        } else if (holder.itemView instanceof ConcernItemView) {
            ((ConcernItemView)holder.itemView).initData(getItem(position), listener, position);
        } else if (holder.itemView instanceof UnConcernItemView) {
            ((UnConcernItemView)holder.itemView).initData(getItem(position), listener, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //为空时且viewType == 默认值0 返回 mEmptyView
        if (viewType == EMPTY_VIEW) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setLayoutParams(params);
            // A view can have only one parent, so the shared placeholder is detached from any
            // earlier wrapper before it is added to this new one.
            if (mEmptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
            }
            linearLayout.addView(mEmptyView);
            mEmptyView.setLayoutParams(params);
            return new AllTeacherViewHolder(linearLayout);
        } else {
            return createView(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder has no data to bind.
        if (getItemViewType(position) == EMPTY_VIEW) {
            return;
        }
        bindView(holder, position);
    }

    /**
     * Maps a flat position onto a section. With 2 followed and 3 not followed: 0 is the followed
     * title, 1-2 are followed entries, 3 is the centre title, and 4-6 read indices 0-2 of the
     * not-followed list (position - 2 - 2). With no followed teachers, 0 is the top title and
     * position n reads index n - 1. Title beans are created fresh on each call, while list beans
     * have their item type overwritten.
     */
    private AllTeacherEntity.TeasBean getItem(int position) {
        // getListSize counts the title row, so one is subtracted to get the entry count; an empty
        // list gives -1, which is clamped to 0 below.
        int concernSize = getListSize(concernList) - 1;
        int unConcernSize = getListSize(unConcernList) - 1;
        concernSize = concernSize == -1 ? 0 : concernSize;
        unConcernSize = unConcernSize == -1 ? 0 : unConcernSize;
        AllTeacherEntity.TeasBean bean;
        if (concernSize == 0 && unConcernSize != 0) {
            if (position == 0) {
                bean = new AllTeacherEntity.TeasBean();
                bean.setItemType(TYPE_UNCONCERN_TITLE_TOP);
            } else {
                bean = unConcernList.get(position - 1);
                bean.setItemType(TYPE_UNCONCERN);
            }
        } else {
            if (position == 0) {
                bean = new AllTeacherEntity.TeasBean();
                bean.setItemType(TYPE_CONCERN_TITLE);
            } else if (position <= concernSize) {
                bean = concernList.get(position - 1);
                bean.setItemType(TYPE_CONCERN);
            } else if (position == concernSize + 1) {
                bean = new AllTeacherEntity.TeasBean();
                bean.setItemType(TYPE_UNCONCERN_TITLE_CENTER);
            } else {
                bean = unConcernList.get(position - concernSize - 2);
                bean.setItemType(TYPE_UNCONCERN);
            }
        }
        return bean;
    }

    /**
     * 重组关注的老师数据集合
     * @param list
     */
    public void resetConcernData(List<AllTeacherEntity.TeasBean> list) {
        // Clears first, so a null argument leaves the section empty; the RecyclerView is not
        // notified here.
        concernList.clear();
        if (list == null) return;
        concernList.addAll(list);
    }

    /**
     * 重组未关注的老师数据集合
     * @param list
     */
    public void resetUnConcernData(List<AllTeacherEntity.TeasBean> list) {
        unConcernList.clear();
        if (list == null) return;
        unConcernList.addAll(list);
    }

    /**
     * 追加老师数据集合
     * @param list 老师集合
     */
    public void addUnConcernData(List<AllTeacherEntity.TeasBean> list) {
        // Appends to the not-followed section and ignores null or empty pages.
        if (list == null || list.size() == 0) return;
        unConcernList.addAll(list);
    }

    public void showEmpty() {
        // Clearing both lists makes the item count fall back to the single placeholder row, which
        // now shows the no-data message.
        concernList.clear();
        unConcernList.clear();
        mEmptyView.showEmpty(null, "暂无数据", null);
    }

    class AllTeacherViewHolder extends RecyclerView.ViewHolder {
        public AllTeacherViewHolder(View itemView) {
            super(itemView);
        }
    }
}
