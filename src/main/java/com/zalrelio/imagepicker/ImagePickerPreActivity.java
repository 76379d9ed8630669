package com.zalrelio.imagepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.zalrelio.imagepicker.adapter.ImagePickerPreAdapter;
import com.zalrelio.imagepicker.adapter.ImagePickerPreListAdapter;
import com.zalrelio.imagepicker.listener.ImagePickListener;
import com.zalrelio.imagepicker.listener.OnItemClickListener;
import com.zalrelio.imagepicker.manager.SelectionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-size preview. PreType 1 pages through the selected paths (PreData); PreType 2 pages through
 * the album (AlbumData) from selectedPosition. The strip below shows the selection and the check
 * toggles the current image in SelectionManager. The commit button finishes with RESULT_OK, which
 * tells ImagePickerActivity to return the selection; back finishes without a result.
 */
public class ImagePickerPreActivity extends AppCompatActivity {

    private int mMaxCount;

    private List<String> mPagerData;
    private ArrayList<String> mSelectedList;

    private ViewPager mViewPager;
    private ImagePickerPreListAdapter mPreListAdapter;
    private RecyclerView mPreList;

    private View mActionBar;
    private View mBottomBar;
    private TextView mTitle;
    private TextView mCommit;
    private ImageView mCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker_pre);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.text_color_white).fitsSystemWindows(true).init();
        initData();
        initView();
        initClickListener();
    }

    private void initData() {
        Intent intent = getIntent();
        // The limit comes from the singleton, where ImagePickerActivity has put it.
        mMaxCount = SelectionManager.getInstance().getMaxCount();
        ArrayList<String> preData = intent.getStringArrayListExtra("PreData");
        mSelectedList = preData == null ? new ArrayList<String>() : new ArrayList<>(preData);
        if (intent.getIntExtra("PreType", 1) == 2) {
            ArrayList<String> albumData = intent.getStringArrayListExtra("AlbumData");
            mPagerData = albumData == null ? new ArrayList<String>() : albumData;
        } else {
            // A copy, so an image unchecked here stays in the pager and can be checked again.
            mPagerData = new ArrayList<>(mSelectedList);
        }
    }

    private void initView() {
        mActionBar = findViewById(R.id.rl_actionBar);
        mBottomBar = findViewById(R.id.ll_image_pre_bottom);
        mTitle = (TextView) findViewById(R.id.tv_actionBar_title);
        mCommit = (TextView) findViewById(R.id.tv_actionBar_commit);
        mCheck = (ImageView) findViewById(R.id.iv_image_pre_check);

        mPreList = (RecyclerView) findViewById(R.id.rv_image_picker_pre);
        mPreList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mPreListAdapter = new ImagePickerPreListAdapter(mSelectedList);
        mPreListAdapter.setOnItemClickListener(new ImagePickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap in the strip pages to that image when the pager holds it.
                int index = mPagerData.indexOf(mSelectedList.get(position));
                if (index >= 0) {
                    mViewPager.setCurrentItem(index, false);
                }
            }

            @Override
            public void onItemChecked(View view, int position) {
            }
        });
        mPreList.setAdapter(mPreListAdapter);

        mViewPager = (ViewPager) findViewById(R.id.vp_image_picker_pre);
        ImagePickerPreAdapter preAdapter = new ImagePickerPreAdapter(this, mPagerData);
        preAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on the page shows or hides the bars.
                int visibility = mActionBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                mActionBar.setVisibility(visibility);
                mBottomBar.setVisibility(visibility);
            }
        });
        mViewPager.setAdapter(preAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePage(position);
            }
        });
        int position = getIntent().getIntExtra("selectedPosition", 0);
        if (position < 0 || position >= mPagerData.size()) {
            position = 0;
        }
        mViewPager.setCurrentItem(position, false);
        updatePage(position);
        updateCommitButton();
    }

    private void initClickListener() {
        findViewById(R.id.fl_actionBar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.ll_image_pre_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCurrent();
            }
        });
    }

    /**
     * Title, check mark and strip highlight follow the page shown.
     */
    private void updatePage(int position) {
        if (mPagerData.isEmpty()) {
            mTitle.setText("");
            return;
        }
        String path = mPagerData.get(position);
        mTitle.setText((position + 1) + "/" + mPagerData.size());
        mCheck.setImageResource(SelectionManager.getInstance().isImageSelect(path)
                ? R.drawable.icon_image_checked : R.drawable.icon_image_normal);
        mPreListAdapter.setSelectedPath(path);
        mPreListAdapter.notifyDataSetChanged();
        int index = mSelectedList.indexOf(path);
        if (index >= 0) {
            mPreList.scrollToPosition(index);
        }
    }

    private void toggleCurrent() {
        if (mPagerData.isEmpty()) {
            return;
        }
        int position = mViewPager.getCurrentItem();
        int result = SelectionManager.getInstance().addImageToSelectList(mPagerData.get(position));
        switch (result) {
            case 1:
                Toast.makeText(this, "图片已经上传，无法操作。", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this, "图片移除失败", Toast.LENGTH_SHORT).show();
                break;
            case 5:
            case 6:
                Toast.makeText(this, String.format(getString(R.string.select_image_max), mMaxCount), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        mSelectedList.clear();
        mSelectedList.addAll(SelectionManager.getInstance().getAllSelectPaths());
        updatePage(position);
        updateCommitButton();
    }

    /**
     * Enabled only while this session has picks, as in the grid, since only those are returned.
     */
    private void updateCommitButton() {
        int selectAllSize = SelectionManager.getInstance().getAllSelectPaths().size();
        mCommit.setEnabled(SelectionManager.getInstance().getSelectPaths().size() > 0);
        if (selectAllSize == 0) {
            mCommit.setText(getString(R.string.confirm));
        } else {
            mCommit.setText(String.format(getString(R.string.confirm_msg), selectAllSize, mMaxCount));
        }
        mPreList.setVisibility(mSelectedList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (SelectionManager.getInstance().getImageLoader() != null) {
            SelectionManager.getInstance().getImageLoader().clearMemoryCache();
        }
    }
}
