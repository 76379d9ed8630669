/*
 * Composes and publishes a discussion post with a title, a body and up to nine images. Selected
 * images live in the shared static list AlbumOpt.selectImages, which is cleared on entry and again
 * on exit. The camera path adds a saved thumbnail to that list. After either the camera or album
 * path, the horizontal grid adapter and the count labels are refreshed from that list. saveTheme
 * validates the two text fields and uploads them with the image files as one multipart request.
 * The isPost flag blocks repeat submits until the feedback toast is dismissed. The finish override
 * asks for confirmation; the success path calls the superclass finish directly to skip that
 * prompt.
 */
package net.quatenex.zerobook_android.activity.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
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
import net.quatenex.zerobook.common.component.view.HorizontalListView;
import net.quatenex.zerobook.common.util.ConfirmUtil;
import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook.common.util.SoftInputUtil;
import net.quatenex.zerobook.common.util.Util;
import net.quatenex.zerobook.common.util.log.LogUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.BaseActivity;
import net.quatenex.zerobook_android.activity.common.AlbumActivity;
import net.quatenex.zerobook_android.entity.AlbumOpt;
import net.quatenex.zerobook_android.entity.ImageItem;
import net.quatenex.zerobook_android.enums.NavStyleEnum;
import net.quatenex.zerobook_android.listener.PermissionsCallback;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.PermissionWrap;
import net.quatenex.zerobook_android.util.XHttpUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.view.header.NormalHeaderView;

public class PublishThemeActivity extends BaseActivity {
    /**
     * Request codes that let onActivityResult tell a camera result from an album result.
     */
    private static final int REQUEST_CAPTURE = 1;// 拍照
    private static final int REQUEST_PICK = 2;// 相册
    /**
     * Cap on selected images; it feeds the album intent, the labels and the add-tile logic, while
     * MyAdapter.getCount repeats the same value as a literal 9.
     */
    private static final int imageNum = 9;// 最多选择图片数目
    private Button photoNumBtn;
    private EditText titleEt;
    private EditText detailEt;
    private TextView photoNumTv;
    private ImageButton emojiIb;
    private ImageButton imageIb;
    private EmojiView emojiView;
    private MyAdapter adapter;
    private ActionSheet actionSheet;
    private NormalHeaderView headerView;
    /**
     * True while a submit is in flight or its result toast is still showing; every toast dismiss
     * callback in saveTheme resets it.
     */
    private boolean isPost;
    private LinearLayout imageLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zb_web_publish_theme);
        StatusManager.setStatusBarTransparent(this, true, true);
        init();
        initEvent();
    }

    private void init() {
        titleEt = findViewById(R.id.et_title);
        detailEt = findViewById(R.id.et_detail);
        emojiView = findViewById(R.id.emojiView);
        HorizontalListView photoView = findViewById(R.id.photoView);
        emojiIb = findViewById(R.id.ib_emoji);
        imageIb = findViewById(R.id.ib_image);
        imageLl = findViewById(R.id.ll_image);
        photoNumTv = findViewById(R.id.tv_photo_num);
        photoNumBtn = findViewById(R.id.btn_photo_num);
        headerView = findViewById(R.id.headerView);
        // Height covers the transparent status bar set in onCreate plus the normal header height.
        headerView.getLayoutParams().height = headerHeight + statusHeight;
        headerView.setNavStyle(NavStyleEnum.White);
        headerView.setNavTitle("发帖");
        headerView.createBack();
        headerView.initUI();
        headerView.createTextBtn("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTheme();
            }
        });
        actionSheet = new ActionSheet(this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheet.SheetItemColor.Blue, new ActionSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        photo();

                    }
                })
                .addSheetItem("从相册中选择", ActionSheet.SheetItemColor.Blue, new ActionSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        album();
                    }
                });
        // Initial label before any image is chosen; setPhotoNum rewrites it after each change.
        photoNumTv.setText("可选" + imageNum + "张");
        // Emoji picked in the panel go only into the body field, which is why the emoji button is
        // disabled while the title has focus.
        emojiView.setEditText(detailEt);
        // Starts from an empty selection so images left over from an earlier screen are not shown
        // or uploaded.
        AlbumOpt.selectImages.clear();
        adapter = new PublishThemeActivity.MyAdapter(this);
        photoView.setAdapter(adapter);
        photoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing add tile (index equal to the list size) opens the sheet; taps
                // on image tiles do nothing here.
                if (position == AlbumOpt.selectImages.size()) {
                    actionSheet.show();
                }
            }
        });

    }

    private void initEvent() {
        emojiIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag tracks the toggle: 1 means the keyboard is active and the button shows
                // the emoji icon, 2 means the emoji panel is open and the button shows the
                // keyboard-style icon.
                if ((Integer) emojiIb.getTag() == 1) {
                    emojiIb.setTag(2);
                    emojiIb.setImageResource(R.drawable.zb_icon_word);
                    // The keyboard is hidden before the panel is shown so the two do not both take
                    // the lower screen.
                    SoftInputUtil.hideSoftInput(PublishThemeActivity.this, detailEt);
                    emojiView.setVisibility(View.VISIBLE);
                    imageLl.setVisibility(View.GONE);
                } else {
                    emojiIb.setTag(1);
                    emojiIb.setImageResource(R.drawable.zb_icon_emoji);
                    emojiView.setVisibility(View.GONE);
                    imageLl.setVisibility(View.GONE);
                    SoftInputUtil.showSoftInput(PublishThemeActivity.this, detailEt);
                }
            }
        });
        imageIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojiView.setVisibility(View.GONE);
                imageLl.setVisibility(View.VISIBLE);
                SoftInputUtil.hideSoftInput(PublishThemeActivity.this, titleEt);
            }
        });
        titleEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled because the emoji panel writes only into detailEt; the body listeners
                // below re-enable it.
                emojiIb.setClickable(false);
                emojiView.setVisibility(View.GONE);
                imageLl.setVisibility(View.GONE);
                emojiIb.setTag(1);
                emojiIb.setImageResource(R.drawable.zb_icon_emoji);
            }
        });
        // Repeats the click handling on focus gain so that reaching the title by focus alone also
        // resets the panels.
        titleEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1) {
                    emojiIb.setClickable(false);
                    emojiView.setVisibility(View.GONE);
                    imageLl.setVisibility(View.GONE);
                    emojiIb.setTag(1);
                    emojiIb.setImageResource(R.drawable.zb_icon_emoji);
                }
            }
        });
        // Rejects input that contains emoji or symbol characters
        InputFilter inputFilter = new InputFilter() {
            Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                return matcher.find() ? "" : null;
            }
        };
        titleEt.setFilters(new InputFilter[]{inputFilter});
        detailEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiIb.setClickable(true);
                emojiView.setVisibility(View.GONE);
                imageLl.setVisibility(View.GONE);
                emojiIb.setTag(1);
                emojiIb.setImageResource(R.drawable.zb_icon_emoji);
            }
        });
        detailEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1) {
                    emojiIb.setClickable(true);
                    emojiView.setVisibility(View.GONE);
                    imageLl.setVisibility(View.GONE);
                    emojiIb.setTag(1);
                    emojiIb.setImageResource(R.drawable.zb_icon_emoji);
                }
            }
        });
        detailEt.setFilters(new InputFilter[]{inputFilter});

    }

    private void photo() {
        // The camera intent is started only after both camera and storage permissions are granted;
        // on denial a dialog naming the missing permissions is shown instead.
        PermissionWrap.requestCameraAndStorage(new PermissionsCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, REQUEST_CAPTURE);
            }

            @Override
            public void onDenied() {
                ConfirmUtil.showPermission(PublishThemeActivity.this, "相机和读写手机存储");
            }
        });
    }

    private void album() {
        PermissionWrap.requestStorage(new PermissionsCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(PublishThemeActivity.this, AlbumActivity.class);
                // Passes the cap to the album screen under the "imageNum" extra.
                intent.putExtra("imageNum", imageNum);
                startActivityForResult(intent, REQUEST_PICK);
            }

            @Override
            public void onDenied() {
                ConfirmUtil.showPermission(PublishThemeActivity.this, "读写手机存储");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_CAPTURE:
                // The photo is only kept while under the imageNum limit.
                if (AlbumOpt.selectImages.size() < imageNum && resultCode == RESULT_OK) {
                    // With ACTION_IMAGE_CAPTURE and no output URI given, the camera returns a
                    // small thumbnail Bitmap under the "data" extra, which is what gets saved
                    // here.
                    Bundle bundle = intent.getExtras();
                    Bitmap bitmap = (Bitmap) bundle.get("data");
                    String path = null;
                    try {
                        path = FileUtil.saveBitmap(bitmap, null);
                    } catch (IOException e) {
                        LogUtil.error(e, PublishThemeActivity.class);
                        // On a save failure, nothing is added, and the adapter and labels are left
                        // unchanged.
                        break;
                    }
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath(path);
                    // The new file path is appended, so the photo appears as the last image, just
                    // before the add tile.
                    AlbumOpt.selectImages.add(imageItem);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    setPhotoNum();
                }
                break;
            case REQUEST_PICK:
                // Nothing is added to the list here; the adapter and count labels are redrawn from
                // AlbumOpt.selectImages as it stands after the album screen returns.
                if (resultCode == RESULT_OK) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    setPhotoNum();
                }
                break;
            default:
                break;
        }
    }

    private void setPhotoNum() {
        // Example: with 3 images, the label reads "已选3张，还可选6张", and the badge button shows "3".
        if (AlbumOpt.selectImages.size() > 0) {
            photoNumTv.setText("已选" + AlbumOpt.selectImages.size() + "张，还可选"
                    + (imageNum - AlbumOpt.selectImages.size()) + "张");
            photoNumBtn.setVisibility(View.VISIBLE);
            photoNumBtn.setText(AlbumOpt.selectImages.size() + "");
        } else {
            photoNumTv.setText("可选" + imageNum + "张");
            photoNumBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Grid adapter over AlbumOpt.selectImages; it adds one extra cell at the end as the add tile
     * unless the cap is reached.
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;

        MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Example: 3 images give 4 cells (3 images plus the add tile); 9 images give exactly 9
            // cells, so no add tile remains.
            if (AlbumOpt.selectImages.size() == 9) {
                return 9;
            }
            return AlbumOpt.selectImages.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Item and id are just the position; getView reads the image straight from the shared
            // list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PublishThemeActivity.MyAdapter.ViewHolder holder = null;
            if (convertView == null) {
                holder = this.new ViewHolder();
                // Views are built in code by newView, and the fixed ids it assigns are how the two
                // children are found again here.
                convertView = this.newView();
                holder.image = convertView.findViewById(2000001);
                holder.delBtn = convertView.findViewById(2000002);
                convertView.setTag(holder);
            } else {
                holder = (PublishThemeActivity.MyAdapter.ViewHolder) convertView.getTag();
            }
            // The cell just past the last image is the add tile: no delete badge, and the add
            // drawable.
            if (position == AlbumOpt.selectImages.size()) {
                holder.delBtn.setVisibility(View.GONE);
                if (position == imageNum) {
                    holder.image.setVisibility(View.GONE);
                }
                holder.image.setImageResource(R.drawable.zb_button_add);
            } else {
                // Visibility is reset on each bind because a recycled view may previously have
                // been the add tile.
                holder.image.setVisibility(View.VISIBLE);
                holder.delBtn.setVisibility(View.VISIBLE);
                ImageLoadUtil.getInstance();
                ImageLoadUtil.loadImage(holder.image, AlbumOpt.selectImages.get(position).getImagePath(),
                        R.drawable.zb_camera_no_pictures);
                holder.delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured when this cell was bound;
                        // notifyDataSetChanged then rebinds every cell, so later cells get
                        // listeners with their new positions.
                        AlbumOpt.selectImages.remove(position);
                        notifyDataSetChanged();
                        setPhotoNum();
                    }
                });
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView image;
            ImageView delBtn;
        }

        /**
         * Builds a 100dp square cell with a center-cropped image filling it and a delete badge
         * pinned to the top right corner.
         */
        private View newView() {
            FrameLayout fl = new FrameLayout(context);
            fl.setLayoutParams(new AbsListView.LayoutParams(Util.dip2px(context, 100.0F),
                    Util.dip2px(context, 100.0F)));
            ImageView iv = new ImageView(context);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(params2);
            // This id and 2000002 below must match the findViewById calls in getView.
            iv.setId(2000001);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            fl.addView(iv);
            ImageView delIv = new ImageView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            delIv.setLayoutParams(params);
            delIv.setId(2000002);
            delIv.setImageResource(R.drawable.zb_button_del);
            fl.addView(delIv);
            return fl;
        }
    }

    public void saveTheme() {
        // Ignores taps while a submit or its result toast is still pending, so a post is not sent
        // twice.
        if (isPost) {
            return;
        }
        isPost = true;
        String title = titleEt.getText().toString();
        String text = detailEt.getText().toString();
        // Lengths are Java String lengths in UTF-16 units; for example, a 3-character title fails
        // and a 24-character one passes.
        if (title.length() < 4 || title.length() > 24) {
            ToastUtil.error(this, "帖子标题为4-24个字", new ToastView.DismissCallBack() {
                @Override
                public void callBack() {
                    isPost = false;
                }
            });
            // Each failed check returns with isPost still true; it is cleared only when the error
            // toast closes, so taps are ignored while the toast shows.
            return;
        }
        if (text.length() < 1 || text.length() > 10000) {
            ToastUtil.error(this, "帖子内容为1-10000个字", new ToastView.DismissCallBack() {
                @Override
                public void callBack() {
                    isPost = false;
                }
            });
            return;
        }
        String url = ZerobookUtil.getPage("/theme/saveTheme.htm");
        Map<String, String> params = new HashMap<>();
        // Target group id, read from the extras this screen was started with.
        params.put("groupId", getIntent()
                .getExtras()
                .getString("groupId"));
        params.put("themeName", title);
        params.put("content", text);
        List<File> files = new ArrayList<>();
        // Image paths are turned into File objects in selection order and sent together under the
        // single part name "fileList".
        for (int k = 0; k < AlbumOpt.selectImages.size(); k++) {
            ImageItem item = AlbumOpt.selectImages.get(k);
            files.add(new File(item.getImagePath()));
        }
        Map<String, List<File>> fileMap = new HashMap<>();
        fileMap.put("fileList", files);
        final ToastView loadingView = ToastUtil.loading(this, "正在发布");
        XHttpUtil.getInstance().upLoadFile(url, params, fileMap, new XHttpUtil.XCallBack() {
            @Override
            public void onSuccess(Object result) {
                loadingView.dismiss();
                // The server reply is compared as a string: "SUCCESS" and "ERROR" are fixed codes,
                // and any other value is shown to the user as the error message.
                if ("SUCCESS".equals(result)) {
                    ToastUtil.success(PublishThemeActivity.this, "发布成功", new ToastView.DismissCallBack() {
                        @Override
                        public void callBack() {
                            isPost = false;
                            clearData();
                            // Calls the superclass finish directly so the exit confirmation in the
                            // finish override is not shown after a successful post.
                            PublishThemeActivity.super.finish();
                        }
                    });
                } else if ("ERROR".equals(result)) {
                    ToastUtil.error(PublishThemeActivity.this, "出错了", new ToastView.DismissCallBack() {
                        @Override
                        public void callBack() {
                            isPost = false;
                        }
                    });
                } else {
                    ToastUtil.error(PublishThemeActivity.this, (String) result, new ToastView.DismissCallBack() {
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
                ToastUtil.error(PublishThemeActivity.this, "网络错误", new ToastView.DismissCallBack() {
                    @Override
                    public void callBack() {
                        isPost = false;
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through the header's back action and consumed; every other key
        // returns false without reaching the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode && headerView != null) {
            headerView.backPage();
            return true;
        }
        return false;
    }

    private void clearData() {
        // Empties the static selection so it does not carry over to the next time a screen uses
        // AlbumOpt.
        AlbumOpt.selectImages.clear();
    }

    @Override
    public void finish() {
        ConfirmView confirmView = new ConfirmView(this);
        confirmView.setTitleMsg("提示");
        confirmView.setContentMsg("确定退出？");
        confirmView.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearData();
                PublishThemeActivity.super.finish();
            }
        });
        confirmView.show();
    }

}
