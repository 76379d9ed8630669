/*
 * Lets the user write a text post, attach either images or a single video, and upload it. The
 * selected media lives in the static lists AlbumOpt.selectImages and VideoOpt.selectVideos rather
 * than in this activity. Camera captures are appended here in onActivityResult, while picker
 * results only cause the lists to be re-read. After each change, setPhotoNum or setVideoNum
 * updates the buttons and counters and disables the other media type. A layout-change listener
 * detects the soft keyboard and shows or hides the media strip. finish() is overridden so that
 * leaving first asks for confirmation, and publishDynamic uploads text plus files and clears the
 * shared lists on success.
 */
package net.quatenex.zerobook_android.activity.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quatenex.zerobook.common.component.dialog.ActionSheet;
import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.component.emoji.EmojiView;
import net.quatenex.zerobook.common.component.statusbar.StatusManager;
import net.quatenex.zerobook.common.component.toast.ToastUtil;
import net.quatenex.zerobook.common.component.toast.ToastView;
import net.quatenex.zerobook.common.util.ConfirmUtil;
import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.ImageUtil;
import net.quatenex.zerobook.common.util.SoftInputUtil;
import net.quatenex.zerobook.common.util.Util;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.BaseActivity;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.entity.AlbumOpt;
import net.quatenex.zerobook_android.entity.ImageItem;
import net.quatenex.zerobook_android.entity.VideoItem;
import net.quatenex.zerobook_android.entity.VideoOpt;
import net.quatenex.zerobook_android.enums.NavStyleEnum;
import net.quatenex.zerobook_android.listener.PermissionsCallback;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.PermissionWrap;
import net.quatenex.zerobook_android.util.XHttpUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.view.header.NormalHeaderView;

/**
 * 发布动态
 *
 */
public class PublishDynamicActivity extends BaseActivity implements View.OnLayoutChangeListener {

    /**
     * Image limit. It is passed to the album picker, guards camera results, disables the image
     * button when reached and feeds the counter text; for example, with 3 images selected the
     * counter shows 3 selected and 6 remaining.
     */
    private final static int imageNum = 9;
    /**
     * Video limit. With a value of 1, a single selected video disables the video button.
     */
    private final static int videoNum = 1;

    /**
     * Request codes that onActivityResult uses to tell the four launched screens apart. CAPTURE
     * and SHOT build the new item here from a saved Uri, while PICK and VIDEO only refresh from
     * the shared lists.
     */
    private final static int REQUEST_CAPTURE = 1;
    private final static int REQUEST_PICK = 2;
    private final static int REQUEST_SHOT = 3;
    private final static int REQUEST_VIDEO = 4;

    private NormalHeaderView headerView;
    private EditText contentEt;
    private ImageButton emojiIb;
    private ImageButton imageIb;
    private Button photoNumBtn;
    private ImageButton videoIb;
    private Button videoNumBtn;
    private EmojiView emojiView;
    private LinearLayout listLl;
    private TextView listNumTv;
    private RecyclerView mRecycler;

    private PhotoAdapter photoAdapter;
    private VideoAdapter videoAdapter;

    /**
     * Pixel threshold for keyboard detection in onLayoutChange, set in onCreate to one third of
     * the display height.
     */
    private int keyHeight;
    /**
     * Stays false until the user confirms leaving in the dialog shown by finish(); once true, the
     * next finish() call really closes the activity.
     */
    private boolean showDialog;
    /**
     * Lets onLayoutChange hide the keyboard only on its first appearance, and only while media is
     * selected, so the media strip stays visible when the screen opens.
     */
    private boolean initFirst=true;
    private ActionSheet photoActionSheet;
    private ActionSheet videoActionSheet;
    private ConfirmView confirmView;

    /**
     * Set by photo() when the camera is launched and read back when REQUEST_CAPTURE returns, so it
     * must be assigned before that result arrives.
     */
    private Uri photoUri;
    /**
     * Set by shot() when the recorder is launched and read when REQUEST_SHOT returns to locate the
     * recorded file.
     */
    private Uri videoUri;

    /**
     * Re-entry guard for publishDynamic. It is set at the start of an attempt and cleared only in
     * toast-dismiss callbacks, so taps made while uploading or while a toast is showing are
     * ignored.
     */
    private boolean isPost;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zb_web_publish_dynamic);
        StatusManager.setStatusBarTransparent(this, true, true);
        // Computed before init so the layout listener has its threshold from the first layout
        // pass; for example, a 1920 px tall display gives 640.
        keyHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;

        // init must run first, because every listener registered in initEvent uses views that init
        // looks up.
        init();
        initEvent();
    }

    /**
     * Looks up the views, gives the recycler a horizontal layout, builds the header and both
     * action sheets, then picks the adapter from the "type" intent extra. With any other value, or
     * none, no adapter is attached until a media result arrives.
     */
    private void init() {
        findViewById(R.id.rootView).addOnLayoutChangeListener(this);
        contentEt = findViewById(R.id.et_content);
        emojiIb = findViewById(R.id.ib_emoji);
        imageIb = findViewById(R.id.ib_image);
        photoNumBtn = findViewById(R.id.btn_photo_num);
        videoIb = findViewById(R.id.ib_video);
        videoNumBtn = findViewById(R.id.btn_video_num);
        emojiView = findViewById(R.id.emojiView);
        listLl = findViewById(R.id.ll_list);
        mRecycler = findViewById(R.id.listView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(manager);
        listNumTv = findViewById(R.id.tv_list_num);

        headerView = findViewById(R.id.headerView);
        // headerHeight and statusHeight are not declared in this class, so they are inherited.
        // Adding statusHeight lets the header extend under the status bar, which onCreate made
        // transparent.
        headerView.getLayoutParams().height = headerHeight + statusHeight;
        headerView.setNavStyle(NavStyleEnum.White);
        headerView.setNavTitle("发动态");
        headerView.createBack();
        headerView.initUI();
        headerView.createTextBtn("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDynamic();
            }
        });

        // Photo sheet: the first item launches the camera through photo(), the second opens the
        // album picker through album().
        photoActionSheet = new ActionSheet(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheet.SheetItemColor.Blue,
                        new ActionSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        photo();
                    }
                })
                .addSheetItem("从相册中选择", ActionSheet.SheetItemColor.Blue,
                        new ActionSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        album();
                    }
                });

        // Video sheet: the first item records through shot(), the second picks a local video
        // through video().
        videoActionSheet = new ActionSheet(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍摄", ActionSheet.SheetItemColor.Blue,
                        new ActionSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        shot();
                    }
                })
                .addSheetItem("从本地选择", ActionSheet.SheetItemColor.Blue,
                        new ActionSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        video();
                    }
                });

        // Emoji chosen in the panel are inserted into the content field.
        emojiView.setEditText(contentEt);

        // "photo" attaches the image adapter and "video" the video adapter. The following set*Num
        // call reflects any items already in the static list, since that list outlives this
        // activity.
        String type = getIntent().getStringExtra("type");
        photoAdapter = new PhotoAdapter();
        videoAdapter = new VideoAdapter();
        if("photo".equals(type)){
            mRecycler.setAdapter(photoAdapter);
            listNumTv.setText("可选" + imageNum + "张");
            setPhotoNum();
        }else if("video".equals(type)){
            mRecycler.setAdapter(videoAdapter);
            listNumTv.setText("可选" + videoNum + "个");
            setVideoNum();
        }
    }

    private void initEvent(){
        emojiIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag records the input mode: 1 means keyboard and 2 means emoji panel. It
                // must hold an Integer before the first click, or the unboxing cast fails. Each
                // click switches between the panel and the keyboard.
                if ((Integer) emojiIb.getTag() == 1) {
                    emojiIb.setTag(2);
                    emojiIb.setImageResource(R.drawable.zb_icon_word);
                    emojiView.setVisibility(View.VISIBLE);
                    SoftInputUtil.hideSoftInput(PublishDynamicActivity.this,contentEt);
                } else {
                    emojiIb.setTag(1);
                    emojiIb.setImageResource(R.drawable.zb_icon_emoji);
                    emojiView.setVisibility(View.GONE);
                    SoftInputUtil.showSoftInput(PublishDynamicActivity.this, contentEt);
                }
                // Both modes hide the media strip so it does not compete with the panel or the
                // keyboard for space.
                setListLlShow(false);
            }
        });

        imageIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the emoji panel and keyboard, shows the strip if anything is already
                // selected, and then offers capture or album.
                emojiView.setVisibility(View.GONE);
                SoftInputUtil.hideSoftInput(PublishDynamicActivity.this,contentEt);
                setListLlShow(true);
                photoActionSheet.show();
            }
        });

        videoIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the image button, but opens the video sheet.
                emojiView.setVisibility(View.GONE);
                SoftInputUtil.hideSoftInput(PublishDynamicActivity.this,contentEt);
                setListLlShow(true);
                videoActionSheet.show();
            }
        });

        // Tapping the field resets to keyboard mode. The focus listener below does not fire for
        // taps on a field that already has focus, so both listeners are needed.
        contentEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiView.setVisibility(View.GONE);
                setListLlShow(false);
                emojiIb.setTag(1);
                emojiIb.setImageResource(R.drawable.zb_icon_emoji);
            }
        });
        // When the field gains focus by any route, the emoji panel and strip are hidden and the
        // emoji button returns to its keyboard-mode icon.
        contentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emojiView.setVisibility(View.GONE);
                    setListLlShow(false);
                    emojiIb.setTag(1);
                    emojiIb.setImageResource(R.drawable.zb_icon_emoji);
                }
            }
        });

        // 屏蔽表情
        contentEt.setFilters(new InputFilter[] { new InputFilter() {
            // The pattern matches code points from U+1F000 to U+1F7FF, written as surrogate pairs,
            // and the U+2600–U+27FF block. The case flags have no effect on these characters.
            Pattern pattern = Pattern.compile(
                    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // If any match appears in the inserted text, the whole insertion is replaced by
                // nothing, so pasting "hi" followed by an emoji adds nothing at all. Returning
                // null keeps the input unchanged.
                Matcher emoji = pattern.matcher(source);
                if (emoji.find())
                {
                    return "";
                }
                return null;
            }
        } });
    }

    /**
     * Asks for camera and storage permission. If granted, it launches the camera and keeps the
     * returned Uri for REQUEST_CAPTURE; if denied, it shows the permission prompt. The next three
     * methods follow the same pattern.
     */
    private void photo(){
        PermissionWrap.requestCameraAndStorage(new PermissionsCallback() {
            @Override
            public void onGranted() {
                photoUri = PageUtil.startMediaPhoto(PublishDynamicActivity.this, REQUEST_CAPTURE);
            }

            @Override
            public void onDenied() {
                ConfirmUtil.showPermission(PublishDynamicActivity.this, "相机和读写手机存储");
            }
        });
    }

    private void album(){
        PermissionWrap.requestCameraAndStorage(new PermissionsCallback() {
            @Override
            public void onGranted() {
                // imageNum is passed along with REQUEST_PICK; the result branch then re-reads
                // AlbumOpt.selectImages.
                PageUtil.startAlbumActivity(PublishDynamicActivity.this, imageNum, REQUEST_PICK);
            }

            @Override
            public void onDenied() {
                ConfirmUtil.showPermission(PublishDynamicActivity.this, "相机和读写手机存储");
            }
        });
    }

    private void shot(){
        PermissionWrap.requestCameraAndStorage(new PermissionsCallback() {
            @Override
            public void onGranted() {
                // The Uri is kept so REQUEST_SHOT can rebuild the file path.
                videoUri = PageUtil.startMediaRecorder(PublishDynamicActivity.this, REQUEST_SHOT);
            }

            @Override
            public void onDenied() {
                ConfirmUtil.showPermission(PublishDynamicActivity.this, "相机和读写手机存储");
            }
        });
    }

    private void video(){
        PermissionWrap.requestCameraAndStorage(new PermissionsCallback() {
            @Override
            public void onGranted() {
                PageUtil.startVideoActivity(PublishDynamicActivity.this, videoNum, REQUEST_VIDEO);
            }

            @Override
            public void onDenied() {
                ConfirmUtil.showPermission(PublishDynamicActivity.this, "相机和读写手机存储");
            }
        });
    }

    /**
     * The strip is shown only when asked for and at least one image or video is selected; passing
     * false hides it regardless.
     */
    private void setListLlShow(boolean isShow){
        if(isShow && (AlbumOpt.selectImages.size() > 0 || VideoOpt.selectVideos.size() > 0))
            listLl.setVisibility(View.VISIBLE);
        else
            listLl.setVisibility(View.GONE);
    }

    /**
     * Reaching imageNum disables the image button. Any selected image disables the video button,
     * so a post never combines both types. With 9 images, both buttons are disabled and the
     * counter shows 9 selected and 0 remaining; with 0, the counter shows the full limit and video
     * is enabled again.
     */
    private void setPhotoNum(){
        if(AlbumOpt.selectImages.size() >= imageNum){
            imageIb.setEnabled(false);
            imageIb.setImageResource(R.drawable.zb_icon_picture_invalid);
        }else{
            imageIb.setEnabled(true);
            imageIb.setImageResource(R.drawable.zb_icon_picture);
        }
        if(AlbumOpt.selectImages.size()>0){
            listNumTv.setText("已选"+ AlbumOpt.selectImages.size() + "张，还可选"+ (imageNum - AlbumOpt.selectImages.size()) +"张");
            photoNumBtn.setVisibility(View.VISIBLE);
            photoNumBtn.setText(AlbumOpt.selectImages.size() + "");
            videoIb.setEnabled(false);
            videoIb.setImageResource(R.drawable.zb_icon_video_invalid);
        }else{
            listNumTv.setText("可选" + imageNum + "张");
            photoNumBtn.setVisibility(View.GONE);
            videoIb.setEnabled(true);
            videoIb.setImageResource(R.drawable.zb_icon_video);
        }
        setListLlShow(true);
    }

    /**
     * Mirror of setPhotoNum: at videoNum the video button is disabled, and any selected video
     * disables the image button.
     */
    private void setVideoNum(){
        if(VideoOpt.selectVideos.size() >= videoNum){
            videoIb.setEnabled(false);
            videoIb.setImageResource(R.drawable.zb_icon_video_invalid);
        }else{
            videoIb.setEnabled(true);
            videoIb.setImageResource(R.drawable.zb_icon_video);
        }

        if(VideoOpt.selectVideos.size() > 0){
            listNumTv.setText("已选"+ VideoOpt.selectVideos.size() + "个，还可选"+ (videoNum - VideoOpt.selectVideos.size()) +"个");
            videoNumBtn.setVisibility(View.VISIBLE);
            videoNumBtn.setText(VideoOpt.selectVideos.size() + "");
            imageIb.setEnabled(false);
            imageIb.setImageResource(R.drawable.zb_icon_picture_invalid);
        }else{
            listNumTv.setText("可选" + videoNum + "个");
            videoNumBtn.setVisibility(View.GONE);
            imageIb.setEnabled(true);
            imageIb.setImageResource(R.drawable.zb_icon_picture);
        }
        setListLlShow(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAPTURE: // 拍照
                // Camera results are dropped when the image limit has already been reached. The
                // saved Uri's path is used directly as the file path.
                if(AlbumOpt.selectImages.size() < imageNum){
                    if (resultCode == RESULT_OK) {
                        String path = photoUri.getPath();
                        ImageItem item = new ImageItem();
                        item.setImagePath(path);
                        AlbumOpt.selectImages.add(item);
                        // The adapter is set again here because init may have attached the video
                        // adapter, or none at all.
                        mRecycler.setAdapter(photoAdapter);
                        photoAdapter.notifyDataSetChanged();
                        setPhotoNum();
                        // A media-scan broadcast makes the new file visible to other apps'
                        // galleries.
                        ContextUtil.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + item.getImagePath())));
                    }
                }
                break;
            case REQUEST_SHOT: // 拍摄
                if(VideoOpt.selectVideos.size() < videoNum){
                    if (resultCode == RESULT_OK) {
                        // Replaces the "/externalPath" segment with the real external storage
                        // root. For example, "/externalPath/DCIM/a.mp4" becomes
                        // "/storage/emulated/0/DCIM/a.mp4" when that is the root.
                        String videoPath = videoUri.getPath().replace("/externalPath", Environment.getExternalStorageDirectory().getAbsolutePath());
                        File file = new File(videoPath);

                        VideoItem item = new VideoItem();
                        item.setVideoPath(videoPath);
                        // Size, duration and title are read from the recorded file so the item
                        // matches what the video picker produces.
                        item.setVideoSize(file.length());
                        item.setVideoTime(ZerobookUtil.getVideoDuration(videoPath));
                        item.setVideoTitle(file.getName());
                        VideoOpt.selectVideos.add(item);
                        mRecycler.setAdapter(videoAdapter);
                        videoAdapter.notifyDataSetChanged();
                        setVideoNum();
                        ContextUtil.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + videoPath)));
                    }
                }
                break;
            case REQUEST_PICK: // 选中图片
                // Only the RESULT_OK case matters: the new images are already in the shared list,
                // so this branch just switches to and refreshes the photo adapter.
                if (resultCode == RESULT_OK) {
                    mRecycler.setAdapter(photoAdapter);
                    photoAdapter.notifyDataSetChanged();
                    setPhotoNum();
                }
                break;
            case REQUEST_VIDEO: //选中视频
                if (resultCode == RESULT_OK) {
                    mRecycler.setAdapter(videoAdapter);
                    videoAdapter.notifyDataSetChanged();
                    setVideoNum();
                }
                break;
        }
    }

    /**
     * Validates the input, builds form fields and a file list, and uploads them. The result string
     * decides between success, a fixed error and a server message.
     */
    public void publishDynamic() {
        if (isPost) {
            return;
        }
        isPost = true;
        String content = contentEt.getText().toString();
        // An empty post is blank text with no media. isPost is cleared only after the error toast
        // closes.
        if (ValidateUtil.isBlank(content) && AlbumOpt.selectImages.size() == 0
                && VideoOpt.selectVideos.size() == 0) {
            ToastUtil.error(this, "请输入有效内容后再发布", new ToastView.DismissCallBack() {
                @Override
                public void callBack() {
                    isPost = false;
                }
            });
            return;
        }
        String url = ZerobookUtil.getPage("/theme/saveDynamic.htm");

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("content", content);

        List<File> fileList = new ArrayList();
        // Images take priority. If any exist, all of them are sent in list order; otherwise the
        // first video is sent, followed by a thumbnail file, together with duration and
        // video=true. Text-only posts send an empty list.
        if (AlbumOpt.selectImages.size() > 0) {
            for (int i = 0; i < AlbumOpt.selectImages.size(); i++) {
                ImageItem item = AlbumOpt.selectImages.get(i);
                fileList.add(new File(item.getImagePath()));
            }
        } else if (VideoOpt.selectVideos.size() > 0) {
            VideoItem item = VideoOpt.selectVideos.get(0);
            fileList.add(new File(item.getVideoPath()));
            fileList.add(new File(ZerobookUtil.getVideoThumbnail(item.getVideoPath())));
            paramMap.put("duration", item.getVideoTime() + "");
            paramMap.put("video", "true");
        }

        // All files go under the single key "fileList".
        Map<String, List<File>> extParamMap = new HashMap<>();
        extParamMap.put("fileList", fileList);

        final ToastView loadingView = ToastUtil.loading(this, "正在发布");
        XHttpUtil.getInstance().upLoadFile(url, paramMap, extParamMap, new XHttpUtil.XCallBack() {
            @Override
            public void onSuccess(Object model) {
                loadingView.dismiss();
                // On "SUCCESS", the lists are cleared after the toast, the home page opens, and
                // super.finish() is called directly to skip the leave-confirmation dialog in the
                // overridden finish().
                if ("SUCCESS".equals(model)) {
                    ToastUtil.success(PublishDynamicActivity.this, "发布成功", new ToastView.DismissCallBack() {
                        @Override
                        public void callBack() {
                            isPost = false;
                            clearData();
                            NavEntity navBean = NavUtil.getNavBean("/tea/teaHomePage.htm");
                            PageUtil.startActivity(PublishDynamicActivity.this, navBean,
                                    ZerobookUtil.getPage("/tea/teaHomePage.htm"));
                            PublishDynamicActivity.super.finish();
                        }
                    });
                } else if ("ERROR".equals(model)) {
                    ToastUtil.error(PublishDynamicActivity.this, "出错了", new ToastView.DismissCallBack() {
                        @Override
                        public void callBack() {
                            isPost = false;
                        }
                    });
                } else {
                    // Any other result is cast to String and shown as the error message.
                    ToastUtil.error(PublishDynamicActivity.this, (String) model, new ToastView.DismissCallBack() {
                        @Override
                        public void callBack() {
                            isPost = false;
                        }
                    });
                }
            }

            @Override
            public void onError(boolean isOnCallBack) {
                loadingView.dismiss();
                ToastUtil.error(PublishDynamicActivity.this, "网络错误", new ToastView.DismissCallBack() {
                    @Override
                    public void callBack() {
                        isPost = false;
                    }
                });
            }
        });
    }

    /**
     * The back key is handed to headerView.backPage and consumed. For other keys, false is
     * returned without calling super.onKeyDown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && headerView != null) {
            headerView.backPage();
            return true;
        }
        return false;
    }

    /**
     * Empties the static selection lists so the next compose screen starts empty. It is called
     * after a successful publish and after the user confirms leaving.
     */
    private void clearData(){
        AlbumOpt.selectImages.clear();
        VideoOpt.selectVideos.clear();
    }

    /**
     * The first call only shows a confirmation dialog. Pressing OK clears data, sets showDialog
     * and calls finish() again, which now dismisses the dialog and closes the activity; otherwise
     * the activity stays open. Each unconfirmed call builds a new ConfirmView.
     */
    @Override
    public void finish() {
        if (showDialog) {
            if (confirmView != null && confirmView.isShowing())
                confirmView.dismiss();
            super.finish();
        } else {
            confirmView = new ConfirmView(this);
            confirmView.setTitleMsg("提示");
            confirmView.setContentMsg("返回后输入内容将被清空，是否继续返回？");
            confirmView.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearData();
                    showDialog = true;
                    finish();
                }
            });
            confirmView.show();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // Zero bottoms, as in the first layout pass, are skipped. A drop larger than keyHeight
        // means the keyboard opened; for example, with keyHeight 640, a bottom moving from 1920 to
        // 1100 (820) qualifies.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            // 打开键盘
            if(initFirst && (AlbumOpt.selectImages.size() > 0 || VideoOpt.selectVideos.size() > 0)){
                SoftInputUtil.hideSoftInput(PublishDynamicActivity.this,contentEt);
                initFirst = false;
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            // 关闭键盘
            if (!emojiView.isShown()){
                setListLlShow(true);
            }
        }
    }

    /**
     * 照片列表
     */
    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

        /**
         * Holds the image and delete views that onCreateViewHolder builds and tags with these ids.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            ImageView delBtn;

            public ViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.publish_photo_dynamic_img);
                delBtn = view.findViewById(R.id.publish_photo_dynamic_del);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Builds the item in code: a 100 dp tall frame holding a 100 dp wide center-cropped
            // image and a delete icon at the top right. The ids set here let ViewHolder find the
            // views.
            FrameLayout view = new FrameLayout(parent.getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT,
                    Util.dip2px(parent.getContext(), 100)));

            ImageView imageView = new ImageView(parent.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    Util.dip2px(parent.getContext(), 100),
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setId(R.id.publish_photo_dynamic_img);
            view.addView(imageView);

            ImageView delView = new ImageView(parent.getContext());
            FrameLayout.LayoutParams delLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            delLayoutParams.gravity = Gravity.RIGHT;
            delView.setLayoutParams(delLayoutParams);
            delView.setImageResource(R.drawable.zb_button_del);
            delView.setId(R.id.publish_photo_dynamic_del);
            view.addView(delView);

            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Every item except the last gets 10 dp of right padding, which acts as spacing
            // between items.
            if (position == getItemCount() - 1) {
                holder.itemView.setPadding(0, 0, 0, 0);
            } else {
                holder.itemView.setPadding(0, 0, Util.dip2px(holder.itemView.getContext(), 10), 0);
            }
            String url = getItem(position).getImagePath();
            ImageLoadUtil.getInstance().loadImage(holder.image, url, R.drawable.zb_camera_no_pictures);
            holder.delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the item at the position captured when bound, refreshes the whole
                    // list and updates the counters and buttons.
                    AlbumOpt.selectImages.remove(position);
                    notifyDataSetChanged();
                    setPhotoNum();
                }
            });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collects every selected path so the viewer can page through all images,
                    // starting at the tapped one.
                    String[] array = new String[AlbumOpt.selectImages.size()];
                    for (int i = 0; i < AlbumOpt.selectImages.size(); i++) {
                        array[i] = AlbumOpt.selectImages.get(i).getImagePath();
                    }
                    PageUtil.startPhotoViewActivity(PublishDynamicActivity.this,
                            array, position);
                }
            });
        }

        /**
         * Counts and items are read straight from the shared list, so notifyDataSetChanged must
         * follow any change made to it.
         */
        public int getItemCount() {
            return AlbumOpt.selectImages.size();
        }

        public ImageItem getItem(int position) {
            return AlbumOpt.selectImages.get(position);
        }
    }

    /**
     * 视频列表
     */
    private class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            ImageView delBtn;
            ImageView playBtn;

            public ViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.publish_video_dynamic_img);
                delBtn = view.findViewById(R.id.publish_video_dynamic_del);
                playBtn = view.findViewById(R.id.publish_video_dynamic_play);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Same item layout as the photo list, plus a centered play icon on top of the
            // thumbnail.
            FrameLayout view = new FrameLayout(parent.getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT,
                    Util.dip2px(parent.getContext(), 100)));

            ImageView imageView = new ImageView(parent.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    Util.dip2px(parent.getContext(), 100),
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setId(R.id.publish_video_dynamic_img);
            view.addView(imageView);

            ImageView delView = new ImageView(parent.getContext());
            FrameLayout.LayoutParams delLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            delLayoutParams.gravity = Gravity.RIGHT;
            delView.setLayoutParams(delLayoutParams);
            delView.setImageResource(R.drawable.zb_button_del);
            delView.setId(R.id.publish_video_dynamic_del);
            view.addView(delView);

            ImageView playView = new ImageView(parent.getContext());
            FrameLayout.LayoutParams playLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            playLayoutParams.gravity = Gravity.CENTER;
            playView.setLayoutParams(playLayoutParams);
            playView.setImageResource(R.drawable.zb_icon_play);
            playView.setId(R.id.publish_video_dynamic_play);
            view.addView(playView);

            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            if (position == getItemCount() - 1) {
                holder.itemView.setPadding(0, 0, 0, 0);
            } else {
                holder.itemView.setPadding(0, 0, Util.dip2px(holder.itemView.getContext(), 10), 0);
            }
            final VideoItem item = getItem(position);
            // The thumbnail is loaded from the video path.
            ImageUtil.showVideoThumbnail(item.getVideoPath(), holder.image);
            holder.delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoOpt.selectVideos.remove(position);
                    notifyDataSetChanged();
                    setVideoNum();
                }
            });

            // Opens the player with the item's title and path; tapping the thumbnail itself has no
            // handler.
            holder.playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageUtil.startVideo(item.getVideoTitle(), item.getVideoPath(),
                            PublishDynamicActivity.this);
                }
            });
        }

        public int getItemCount() {
            return VideoOpt.selectVideos.size();
        }

        public VideoItem getItem(int position) {
            return VideoOpt.selectVideos.get(position);
        }

        /**
         * Item ids are just the list positions.
         */
        public long getItemId(int position) {
            return position;
        }
    }
}
