/*
 * Lets the user change their avatar. A header button opens an action sheet offering camera capture
 * or album selection, and each choice first asks for a runtime permission. Whichever source
 * supplies a picture path, that path goes to the clip screen. The clipped file it returns is
 * previewed here and uploaded to the save-avatar page. The static list AlbumOpt.selectImages is
 * shared with the album screen to carry the chosen image, so this screen empties it on open, after
 * consuming a pick and on finish.
 */
package net.quatenex.zerobook_android.activity.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.zerobook.common.component.dialog.ActionSheet;
import net.quatenex.zerobook.common.component.toast.ToastUtil;
import net.quatenex.zerobook.common.component.toast.ToastView;
import net.quatenex.zerobook.common.util.ConfirmUtil;
import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.common.AlbumActivity;
import net.quatenex.zerobook_android.activity.common.ClipImageActivity;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.entity.AlbumOpt;
import net.quatenex.zerobook_android.entity.ImageItem;
import net.quatenex.zerobook_android.listener.PermissionsCallback;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.PermissionWrap;
import net.quatenex.zerobook_android.util.XHttpUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.json.JSONObject;

/**
 * 个人头像
 */

public class AvatarActivity extends BaseActivity{
    @BindView(R.id.avatar_headerView)
    NativeHeaderView mHeaderView;

    @BindView(R.id.iv_avatar)
    ImageView mAvatar;

    /**
     * These request codes route results in onActivityResult and must stay distinct from each
     * other.
     */
    public static final int REQUEST_CAPTURE = 1;
    public static final int REQUEST_PICK = 2;
    public static final int REQUEST_CLIP = 3;
    /**
     * Sent as the imageNum extra to the album screen, and onActivityResult reads only the first
     * selected image.
     */
    public static final int imageNum = 1;
    /**
     * Set only when camera permission is granted, then read when the REQUEST_CAPTURE result
     * arrives to find the captured file.
     */
    private Uri photoUri;

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_web_avatar;
    }

    @Override
    protected void initView() {
        // The sheet is built once per initView and captured by the header button listener, so
        // every tap reuses it. The which index is ignored because each item has its own listener.
        final ActionSheet actionSheet = new ActionSheet(this).builder()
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

        mHeaderView.createTitle("头像");
        mHeaderView.createBottomUnderline();
        mHeaderView.createBack();
        ImageView rightBtn = mHeaderView.createRightImgBtn(R.drawable.zb_button_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheet.show();
            }
        });
        rightBtn.setId(R.id.zb_header_right_btn);


        mAvatar = (ImageView) findViewById(R.id.iv_avatar);

        // Shows the current avatar from the avatarUrl extra, or the default drawable as the
        // fallback.
        ImageLoadUtil.loadImage(mAvatar, getIntent().getStringExtra("avatarUrl"), R.drawable.zb_default_avatar);
        // Drops any selection left in the shared list by an earlier screen, so it cannot be taken
        // for this pick.
        AlbumOpt.selectImages.clear();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {

        // Each branch acts only on RESULT_OK, so a cancelled sub-screen leaves the avatar
        // unchanged.
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (resultCode == RESULT_OK) {
                    String path = photoUri.getPath();
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath(path);
                    // The captured image stays in the shared list until finish clears it.
                    AlbumOpt.selectImages.add(imageItem);
                    //使用广播刷新相册数据
                    ContextUtil.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imageItem.getImagePath())));
                    // The clip screen is opened after the media scan broadcast is sent.
                    gotoClipActivity(imageItem.getImagePath());
                }
                break;
            case REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    // The album screen leaves its pick in the shared list, and index 0 is the only
                    // image requested. The list is cleared after handing the path over, so the
                    // next pick starts empty.
                    gotoClipActivity(AlbumOpt.selectImages.get(0).getImagePath());
                    AlbumOpt.selectImages.clear();
                }
                break;
            case REQUEST_CLIP:
                if (resultCode == RESULT_OK) {
                    // The clip screen returns its output path in the clipPath extra, and
                    // editAvatar checks it for blankness.
                    String clipPath = data.getStringExtra("clipPath");
                    editAvatar(clipPath);
                }
                break;
        }
    }

    /**
     * 保存头像
     * @param path
     */
    private void editAvatar(String path){
        // A missing or blank path stops here with an error toast, before any decoding or upload.
        if(ValidateUtil.isBlank(path)){
            ToastUtil.error(this, "图片不存在", null);
            return;
        }

        // The preview is updated at once, before the server confirms the save, and it is not
        // reverted on failure.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        mAvatar.setImageBitmap(bitmap);

        String httpPath = ZerobookUtil.getPage("/center/saveAvatar.htm");
        Map<String, List<File>> imgParams = new HashMap<String, List<File>>();
        List<File> fileList = new ArrayList<File>();
        fileList.add(new File(path));
        // Only the clipped file is uploaded, under the key avater, and the plain parameters
        // argument is null.
        imgParams.put("avater", fileList);

        // The loading toast is kept in a final local so that both callbacks can dismiss it.
        final ToastView mToastView = ToastUtil.loading(this, "正在上传");
        XHttpUtil.getInstance().upLoadFile(httpPath, null, imgParams, new XHttpUtil.XCallBack() {
            @Override
            public void onSuccess(Object response) {
                mToastView.dismiss();
                try {
                    // The response is parsed as a JSON string, and a non-string or malformed body
                    // falls into the catch with a generic failure toast.
                    JSONObject json = new JSONObject((String)response);
                    int code = json.optInt("code");
                    // Only code 200 counts as success, and optInt yields 0 when code is absent.
                    // For example, {"code":500,"msg":""} shows 修改失败 because msg is empty.
                    if(code == 200){
                        ToastUtil.success(AvatarActivity.this, "修改成功", new ToastView.DismissCallBack() {
                            @Override
                            public void callBack() {
                                // The screen closes only after the success toast is dismissed.
                                AvatarActivity.this.finish();
                            }
                        });
                    } else {
                        String msg = json.optString("msg");
                        if(TextUtils.isEmpty(msg)){
                            msg = "修改失败";
                        }
                        ToastUtil.error(AvatarActivity.this, msg, null);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.error(AvatarActivity.this, "修改失败", null);
                }
            }

            @Override
            public void onError(boolean isOnCallback) {
                mToastView.dismiss();
                // Any request failure shows the same generic message, and isOnCallback is not
                // consulted.
                ToastUtil.error(AvatarActivity.this, "修改失败", null);
            }
        });
    }

    /**
     * The clip screen receives the source path in the path extra, and its result comes back under
     * REQUEST_CLIP.
     */
    private void gotoClipActivity(String path) {
        Intent intent = new Intent(this, ClipImageActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, REQUEST_CLIP);
    }

    /**
     * The camera needs both camera and storage permission, and a denial shows an explanatory
     * dialog instead of launching it.
     */
    private void photo(){
        //调用系统相机之前先检测权限
        PermissionWrap.requestCameraAndStorage(new PermissionsCallback() {
            @Override
            public void onGranted() {
                // The URI returned here is where the capture is expected, so it must be stored
                // before the result arrives.
                photoUri = PageUtil.startMediaPhoto(AvatarActivity.this, REQUEST_CAPTURE);
            }

            @Override
            public void onDenied() {
                ConfirmUtil.showPermission(AvatarActivity.this, "相机和读写手机存储");
            }
        });
    }

    /**
     * Picking from the album needs only storage permission.
     */
    private void album(){
        PermissionWrap.requestStorage(new PermissionsCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(AvatarActivity.this, AlbumActivity.class);
                intent.putExtra("imageNum", imageNum);
                startActivityForResult(intent, REQUEST_PICK);
            }

            @Override
            public void onDenied() {
                ConfirmUtil.showPermission(AvatarActivity.this, "读写手机存储");
            }
        });
    }

    @Override
    public void finish() {
        // Runs on every exit, including back and the success path, so no selection leaks into the
        // next use of the album screen.
        AlbumOpt.selectImages.clear();
        super.finish();
    }
}
