/*
 * Shows a grid of category names taken from the sortNames string-list extra and returns the
 * position of the tapped one to the caller. Each cell is a Button; a click sets RESULT_OK with the
 * position under the "data" extra and then finishes. The close button finishes without setting a
 * result.
 */
package net.quatenex.zerobook_android.activity.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook.common.component.statusbar.StatusManager;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.BaseActivity;
import net.quatenex.zerobook_android.enums.NavStyleEnum;
import net.quatenex.zerobook_android.util.ActivityUtil;
import net.quatenex.zerobook_android.view.header.NormalHeaderView;

/**
 * 选择课程分类界面
 */

public class IndexCourseSortActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zb_center_index_course_sort);

        //设置状态栏
        StatusManager.setStatusBarTransparent(this, true, false);

        init();
    }

    private void init() {
        NormalHeaderView headerView = (NormalHeaderView) findViewById(R.id.headerView);
        // The status bar is made transparent, so the header is made statusHeight taller to reach
        // under it.
        headerView.getLayoutParams().height = headerHeight + statusHeight;
        headerView.setNavStyle(NavStyleEnum.White);
        headerView.setNavTitle("选择分类");
        headerView.initUI();

        //关闭按钮
        headerView.createImgBtn(R.drawable.zb_selector_close_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        GridView gridView = (GridView) findViewById(R.id.gridView);
        // May be null when the caller sends no list; the adapter then reports zero cells.
        ArrayList<String> sortNames = getIntent().getStringArrayListExtra("sortNames");
        gridView.setAdapter(new SortAdapter(sortNames));
    }

    @Override
    public void finish() {
        super.finish();
        ActivityUtil.finish(this, 2);
    }

    /**
     * 分类适配器
     */
    class SortAdapter extends BaseAdapter {
        private List<String> mDatas;

        public SortAdapter(List<String> mDatas) {
            this.mDatas = mDatas;
        }

        @Override
        public int getCount() {
            // Null data counts as zero cells instead of throwing.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public String getItem(int i) {
            return mDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            if (view == null) {
                // The root of the item layout must be a Button, because the view is cast to Button
                // below.
                view = View.inflate(IndexCourseSortActivity.this, R.layout.zb_center_index_course_sort_item, null);
            }
            ((Button) view).setText(getItem(i));
            // The listener is set on every bind, because a recycled view may now show a different
            // position i.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // Returns the position, not the name. Tapping the third name sends 2, which
                    // the caller must look up in its own list.
                    intent.putExtra("data", i);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            return view;
        }
    }
}
