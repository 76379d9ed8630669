/*
 * Shows a two-column category picker in a popup. The left list holds "全部" followed by each
 * top-level sort name, and the right list holds "全部" followed by the children of the row picked on
 * the left. setSortList fills the left column and must run before any left row other than the
 * first is clicked, because clicks index into sortList. A pick is reported through
 * OnCourseSortsSeleted, and then the popup closes, which in turn reports onDismiss.
 */
package net.quatenex.zerobook_android.widget.popupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.SelectAdapter;
import net.quatenex.zerobook_android.entity.CourseChildSortsBean;
import net.quatenex.zerobook_android.entity.CourseSortsBean;

public class CourseSortsPopupWindow extends PopupWindow {

    private LinearLayout contentView;
    private RecyclerView selectOneRecycler;
    private RecyclerView selectTwoRecycler;

    private SelectAdapter mSelectOneAdapter;
    private SelectAdapter mSelectTwoAdapter;
    /**
     * Display rows for each column. Whenever a list is filled, index 0 is the "全部" entry, so row n
     * maps to element n-1 of the backing data. Both lists are cleared and refilled in place rather
     * than replaced.
     */
    private List<String> sortLevelOne = new ArrayList<>();
    private List<String> sortLevelTwo = new ArrayList<>();
    private OnCourseSortsSeleted listener;

    /**
     * Top-level sorts as last passed to setSortList; null until then.
     */
    private List<CourseSortsBean> sortList;

    public CourseSortsPopupWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.zb_enterprise_popup_recycler_multi_level, null, false);

        selectOneRecycler = (RecyclerView) contentView.findViewById(R.id.select_list_level_one);
        selectOneRecycler.setLayoutManager(new LinearLayoutManager(context));
        mSelectOneAdapter = new SelectAdapter();
        mSelectOneAdapter.setNormalColor(0xFF333333);
        mSelectOneAdapter.setNormalBgColor(0xFFF8F8F8);
        mSelectOneAdapter.setSelectColor(0xFF333333);
        mSelectOneAdapter.setSelectBgColor(0xFFFFFFFF);
        // selectOneListener is set by a field initializer, which Java runs before the constructor
        // body calls initView, so it is already non-null here; the same holds for
        // selectTwoListener below.
        mSelectOneAdapter.setListener(selectOneListener);
        selectOneRecycler.setAdapter(mSelectOneAdapter);



        selectTwoRecycler = (RecyclerView) contentView.findViewById(R.id.select_list_level_two);
        selectTwoRecycler.setLayoutManager(new LinearLayoutManager(context));
        mSelectTwoAdapter = new SelectAdapter();
        mSelectTwoAdapter.setNormalColor(0xFF333333);
        mSelectTwoAdapter.setNormalBgColor(0xFFFFFFFF);
        mSelectTwoAdapter.setSelectColor(0xFF333333);
        mSelectTwoAdapter.setSelectBgColor(0xFFFFFFFF);
        mSelectTwoAdapter.setListener(selectTwoListener);
        selectTwoRecycler.setAdapter(mSelectTwoAdapter);

        setContentView(contentView);
        //以下二者缺一不可，默认是不显示的
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focus, a non-null background and outside touches enabled, a touch outside the popup
        // dismisses it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);    //外部可以点击
        setTouchable(true);


        // Taps on the root layout that its child lists do not consume close the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs on every dismissal, including the one after a pick, so the caller gets
        // onCourseSortsSeleted first and onDismiss after it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if(listener != null){
                    listener.onDismiss();
                }

            }
        });
    }

    private SelectAdapter.OnItemClickListener selectOneListener = new SelectAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Row 0 ("全部") reports no category, with an empty id and corp id 0, and clears the
            // right column before closing.
            if(position == 0){
                if(listener != null){
                    listener.onCourseSortsSeleted("全部","",0);
                }
                mSelectTwoAdapter.updata(null);
                dismiss();
            }else {
                // Row n maps to sortList element n-1. For example, with sorts [A, B], tapping row
                // 2 fills the right column with "全部" plus B's child names. The popup stays open so
                // that a second-level row can be chosen.
                CourseSortsBean mSortsBean = sortList.get(position - 1);
                sortLevelTwo.clear();
                sortLevelTwo.add("全部");
                List<CourseChildSortsBean> childSort = mSortsBean.getChildSort();
                if(childSort != null && childSort.size() > 0){
                    for (CourseChildSortsBean bean : childSort) {
                        sortLevelTwo.add(bean.getSortName());
                    }
                }

                mSelectTwoAdapter.updata(sortLevelTwo);
            }
        }
    };

    private SelectAdapter.OnItemClickListener selectTwoListener = new SelectAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {

            // The left column's selected row, mapped to sortList by subtracting one in the same
            // way; this path expects that row to be a sort, at least 1.
            int i = mSelectOneAdapter.getSelectPosition();

            if(position == 0){ //选择一级分类时
                if(listener != null){
                    // Reports the left-column sort's own name, number and corp id.
                    listener.onCourseSortsSeleted(sortList.get(i - 1).getSortName(),sortList.get(i - 1).getSortNo(),sortList.get(i - 1).getCorpId());
                }
            }else {
                // Right-column row p maps to child p-1. When the sort has no children, nothing is
                // reported, but the popup still closes.
                CourseSortsBean mSortsBean = sortList.get(i - 1);
                List<CourseChildSortsBean> childSort = mSortsBean.getChildSort();
                if(childSort != null && childSort.size() > 0){
                    if(listener != null){
                        listener.onCourseSortsSeleted(childSort.get(position - 1).getSortName(),childSort.get(position - 1).getSortNo(),childSort.get(position - 1).getCorpId());
                    }
                }
            }

            dismiss();
        }
    };

    /**
     * Same as passing no selected name, so row 0 ("全部") is highlighted.
     */
    public void setSortList(List<CourseSortsBean> list){
        setSortList(list,null);
    }

    /**
     * Rebuilds the left column from list, which must not be null, and empties the right column.
     * selectedSortName picks the highlighted left row by name: with sorts [A, B] and "B" the row
     * is 2. A null or empty name keeps row 0, and an unmatched name gives -1 from indexOf, which
     * is passed on unchanged.
     */
    public void setSortList(List<CourseSortsBean> list,String selectedSortName){
        sortList = list;
        sortLevelOne.clear();
        sortLevelOne.add("全部");
        for (CourseSortsBean bean : list) {
            sortLevelOne.add(bean.getSortName());
        }
        sortLevelTwo.clear();

        int selectIndex = 0;

        if(!TextUtils.isEmpty(selectedSortName)){
            selectIndex = sortLevelOne.indexOf(selectedSortName);
        }

        mSelectOneAdapter.setSelectPosition(selectIndex);
        mSelectOneAdapter.updata(sortLevelOne);
        mSelectTwoAdapter.updata(sortLevelTwo);
    }

    /**
     * Replaces any earlier listener; null stops all callbacks, including onDismiss.
     */
    public void setOnCourseTypeSeleted(OnCourseSortsSeleted listener){
        this.listener = listener;
    }

    /**
     * Callback for a pick (name, sort number, corp id) and for every close of the popup.
     */
    public interface OnCourseSortsSeleted{
        void onCourseSortsSeleted(String sortName, String sortId,long sortCorpId);
        void onDismiss();
    }
}
