/*
 * Shows a four-column grid of device images, lets the user tick them up to a maximum, and hands
 * the chosen paths back to the caller. onCreate reads the limit, builds the views and listeners,
 * and then either asks for storage read permission or starts a scan on CommonExecutor. The scan's
 * MediaLoader callback fills the grid with the first folder and builds the album drop-down.
 * Selection state lives in the SelectionManager singleton, which the grid callbacks, the preview
 * screens and the commit button all read. The back paths and returnResult clear it, and a
 * RESULT_OK from a preview finishes this screen through returnResult.
 */
package com.zalrelio.imagepicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.zalrelio.imagepicker.adapter.ImagePickerAdapter;
import com.zalrelio.imagepicker.data.MediaFile;
import com.zalrelio.imagepicker.data.MediaFolder;
import com.zalrelio.imagepicker.executors.CommonExecutor;
import com.zalrelio.imagepicker.listener.AlbumPickListener;
import com.zalrelio.imagepicker.listener.ImagePickListener;
import com.zalrelio.imagepicker.listener.MediaLoadCallback;
import com.zalrelio.imagepicker.manager.SelectionManager;
import com.zalrelio.imagepicker.task.ImageLoadTask;
import com.zalrelio.imagepicker.utils.PermissionUtil;
import com.zalrelio.imagepicker.view.AlbumPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the grid adapter's item listener and, once folders load, as the album
 * popup's pick listener, so taps from both lists arrive as the callbacks below.
 */
public class ImagePickerActivity extends AppCompatActivity implements ImagePickListener, AlbumPickListener {

    /**
     * Used for both preview launches, so onActivityResult treats either preview's RESULT_OK the
     * same way.
     */
    private static final int REQUEST_PICK_CODE = 1;

    private static final int REQUEST_PERMISSION_CODE = 2;

    /**
     * Read once in initConfig and also pushed into SelectionManager, so the toasts and button text
     * here match the limit the manager enforces.
     */
    private int mMaxCount;

    /**
     * Modes for setLightMode; any other value leaves the window alpha unchanged.
     */
    private static final int LIGHT_ON = 1;
    private static final int LIGHT_OFF = 0;

    private RecyclerView mRecycler;
    private GridLayoutManager mGridLayoutManager;
    /**
     * The adapter is built over this exact list object, so album switches and loads mutate it in
     * place rather than replacing it.
     */
    private List<MediaFile> mMediaFileList;
    private ImagePickerAdapter mImagePickerAdapter;

    private TextView mCommit;

    private AlbumPopupWindow mAlbumPopupWindow;

    /**
     * Stays null until the scan reports at least one folder; onAlbumChecked can only fire after
     * that, because the popup is created at the same moment.
     */
    private List<MediaFolder> mMediaFolderList;

    private TextView mAlbumName;
    private RelativeLayout mAlbumPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.text_color_white).fitsSystemWindows(true).init();
        initConfig();
        initView();
        initClickListener();
        // Runs last because the scan callback writes into mMediaFileList and the adapter, which
        // initView must have created first.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selection in the shared SelectionManager can change while a preview is in front, so
        // tick marks and the button are redrawn on every return.
        mImagePickerAdapter.notifyDataSetChanged();
        updateCommitButton();
    }

    @Override
    public void onBackPressed() {
        // Leaving without committing discards the selection so the next picker starts empty.
        SelectionManager.getInstance().removeAll();
        super.onBackPressed();
    }

    /**
     * 初始化
     */
    protected void initConfig() {
        Intent intent = getIntent();
        // Falls back to 9 when the caller passes no "maxCount" extra.
        mMaxCount = intent.getIntExtra("maxCount", 9);
        SelectionManager.getInstance().setMaxCount(mMaxCount);
    }

    private void initView() {
        mCommit = (TextView) findViewById(R.id.tv_actionBar_commit);
        mAlbumName = (TextView) findViewById(R.id.tv_album_picker);
        mAlbumPicker = (RelativeLayout) findViewById(R.id.rl_album_picker);

        mRecycler = (RecyclerView) findViewById(R.id.rv_image_picker);
        mGridLayoutManager = new GridLayoutManager(this, 4);
        mRecycler.setLayoutManager(mGridLayoutManager);
        mRecycler.setHasFixedSize(true);
        // Keeps up to 60 off-screen cells bound, which covers 15 rows of the 4-column grid, so
        // short scrolls reuse them without rebinding.
        mRecycler.setItemViewCacheSize(60);
        mMediaFileList = new ArrayList<>();
        mImagePickerAdapter = new ImagePickerAdapter(mMediaFileList);
        mImagePickerAdapter.setOnItemClickListener(this);
        mRecycler.setAdapter(mImagePickerAdapter);
    }

    private void initClickListener() {
        //点击回退按钮
        findViewById(R.id.fl_actionBar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectionManager.getInstance().removeAll();
                finish();
            }
        });

        //点击选择文件夹功能
        findViewById(R.id.ll_album_picker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup only exists after a successful scan with folders; until then taps are
                // ignored. Dimming here is undone by the popup's dismiss listener.
                if (mAlbumPopupWindow != null) {
                    setLightMode(LIGHT_OFF);
                    mAlbumPopupWindow.showAsDropDown(mAlbumPicker,0, 0);
                }
            }
        });

        //点击预览功能
        findViewById(R.id.tv_image_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> oriPathListData = (ArrayList<String>) SelectionManager
                        .getInstance().getAllSelectPaths();
                // With nothing selected there is nothing to preview, so the tap does nothing.
                if (oriPathListData.size() == 0) {
                    return;
                }
                Intent intent = new Intent(v.getContext(), ImagePickerPreActivity.class);
                intent.putExtra("PreType", 1);
                intent.putStringArrayListExtra("PreData", oriPathListData);
                // PreType 1 previews only the selected paths; item taps use PreType 2 with the
                // whole album.
                startActivityForResult(intent, REQUEST_PICK_CODE);
            }
        });

        //点击提交按钮
        findViewById(R.id.tv_actionBar_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including a cancelled preview, keeps the picker open; onResume then
        // refreshes the grid.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_CODE) {
            //点击确定按钮,把选择的图片路径回传
            returnResult();
        }
    }

    private void returnResult() {
        // Copied into an ArrayList because the intent extra needs one, and taken before removeAll
        // empties the manager.
        ArrayList<String> mImageResult = new ArrayList<>(SelectionManager.getInstance().getSelectPaths());
        Intent intent = new Intent();
        intent.putStringArrayListExtra("select_images", mImageResult);
        setResult(RESULT_OK, intent);
        SelectionManager.getInstance().removeAll();
        finish();
    }

    /**
     * 获取数据
     */
    protected void getData() {
        if (!PermissionUtil.checkPermission(this)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_CODE);
        } else {
            startScannerTask();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // An empty grantResults leaves the screen open with an empty grid and no retry.
            if (grantResults.length >= 1) {
                boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (writeAccepted) {
                    startScannerTask();
                } else {
                    Toast.makeText(ImagePickerActivity.this,
                            getString(R.string.permission_remind),Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }


    /**
     * 开启扫描MediaStore线程
     */
    private void startScannerTask() {
        // MediaLoader is the inner callback, so results land back in this activity's fields.
        ImageLoadTask loadTask = new ImageLoadTask(this, new MediaLoader());
        CommonExecutor.getInstance().execute(loadTask);
    }

    @Override
    public void onItemClick(View view, int position) {
        //当图片的Item被点击时，跳转到预览界面
        Intent intent = new Intent(view.getContext(), ImagePickerPreActivity.class);
        intent.putExtra("PreType", 2);
        // The position indexes the adapter's current list, which matches AlbumData because both
        // come from the same displayed album.
        intent.putExtra("selectedPosition", position);
        List<MediaFile> mediaFileList = mImagePickerAdapter.getMediaFileList();
        ArrayList<String> albumData = new ArrayList<>();
        for (MediaFile mediaFile : mediaFileList) {
            albumData.add(mediaFile.getPath());
        }
        intent.putStringArrayListExtra("AlbumData", albumData);
        ArrayList<String> oriPathListData = (ArrayList<String>) SelectionManager
                .getInstance().getAllSelectPaths();
        intent.putStringArrayListExtra("PreData", oriPathListData);
        startActivityForResult(intent, REQUEST_PICK_CODE);
    }

    @Override
    public void onItemChecked(View view, int position) {
        MediaFile mediaFile = mImagePickerAdapter.getMediaFile(position);
        if (null != mediaFile) {
            String path = mediaFile.getPath();
            // The returned code picks the reaction: 2 and 4 only redraw the tapped cell, 1 and 3
            // show an error toast, and 5 and 6 report the limit; unknown codes do nothing.
            int result = SelectionManager.getInstance().addImageToSelectList(path);
            switch (result) {
                case 1:
                    Toast.makeText(this, "图片已经上传，无法操作。", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                case 4:
                    mImagePickerAdapter.notifyItemChanged(position);
                    break;
                case 3:
                    Toast.makeText(this, "图片移除失败", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(this, "图片选择失败", Toast.LENGTH_SHORT).show();
                    // Shows two toasts in a row, a failure notice and then the limit message
                    // formatted with mMaxCount, e.g. 9.
                    Toast.makeText(this, String.format(getString(R.string.select_image_max), mMaxCount), Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(this, String.format(getString(R.string.select_image_max), mMaxCount), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
        // Runs even when the position has no file, so the button always reflects the manager's
        // current counts.
        updateCommitButton();
    }

    /**
     * 当选择图片事件发生之后，同时更新顶部标签和底部提交按钮的文案
     */
    private void updateCommitButton() {

        // Counted from getAllSelectPaths, while enabling also depends on getSelectPaths being
        // non-empty.
        int selectAllSize = SelectionManager.getInstance().getAllSelectPaths().size();

        if (selectAllSize == 0) {
            mCommit.setEnabled(false);
            mCommit.setText(getString(R.string.confirm));
        } else if (SelectionManager.getInstance().getSelectPaths().size() == 0) {
            mCommit.setEnabled(false);
            // The count is shown but the button stays disabled, e.g. "3/9"-style text from
            // confirm_msg with selectAllSize 3 and mMaxCount 9.
            mCommit.setText(String.format(getString(R.string.confirm_msg), selectAllSize ,mMaxCount));
        } else if(selectAllSize <= mMaxCount){
            mCommit.setEnabled(true);
            mCommit.setText(String.format(getString(R.string.confirm_msg), selectAllSize , mMaxCount));
        }
    }

    @Override
    public void onAlbumChecked(View view, int position) {
        // Position comes from the popup's adapter, which was built over this same folder list, so
        // the indexes line up.
        MediaFolder mediaFolder = mMediaFolderList.get(position);
        String folderName = mediaFolder.getFolderName();
        if (!TextUtils.isEmpty(folderName)) {
            mAlbumName.setText(folderName);
        }
        mMediaFileList.clear();
        // Refills the shared list in place so the adapter, which holds this list, shows the new
        // folder after the notify.
        mMediaFileList.addAll(mediaFolder.getMediaFileList());
        mImagePickerAdapter.notifyDataSetChanged();
        // Dismissing triggers the dismiss listener, which restores full window brightness.
        mAlbumPopupWindow.dismiss();
    }

    /**
     * 点击弹出popupWindow的时候，背景变暗
     *
     * @param mode -- 是背景是否变暗
     */
    private void setLightMode(int mode) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        switch (mode) {
            case LIGHT_ON:
                attributes.alpha = 1.0F;
                break;
            case LIGHT_OFF:
                // 0.7 alpha dims the whole window behind the album drop-down.
                attributes.alpha = 0.7F;
                break;
            default:
                break;
        }
        getWindow().setAttributes(attributes);
    }

    class MediaLoader implements MediaLoadCallback {
        @Override
        public void loadMediaSuccess(final List<MediaFolder> mediaFolderList) {
            // The scan runs through CommonExecutor, so all view and list changes are posted to the
            // main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no folders nothing is built: the grid stays empty, the album popup
                    // stays null, and the folder picker tap is ignored.
                    if (!mediaFolderList.isEmpty()) {
                        // The first folder is shown by default; appending works because the list
                        // is still empty after initView.
                        mMediaFileList.addAll(mediaFolderList.get(0).getMediaFileList());
                        mImagePickerAdapter.notifyDataSetChanged();
                        // Copied so later album picks index a list this activity owns, the same
                        // one handed to the popup.
                        mMediaFolderList = new ArrayList<>(mediaFolderList);
                        mAlbumPopupWindow = new AlbumPopupWindow(ImagePickerActivity.this, mMediaFolderList);
                        mAlbumPopupWindow.setAnimationStyle(R.style.albumPickerAnimator);
                        mAlbumPopupWindow.getAdapter().setOnAlbumPickListener(ImagePickerActivity.this);
                        mAlbumPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                setLightMode(LIGHT_ON);
                            }
                        });
                        updateCommitButton();
                    }
                }
            });
        }
    }
}
