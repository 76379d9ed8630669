/*
 * Shows the menu for adding a new post, with entries for text, album, video and camera, plus a
 * blank area that closes it. The text entry opens the post editor and finishes this screen. Album,
 * video and camera open their pickers and leave this screen in place. The camera entry stores the
 * Uri returned by PageUtil.startMediaPhoto in photoUri.
 */
package net.quatenex.zerobook_android.activity.business;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import net.quatenex.zerobook.common.component.statusbar.StatusManager;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.BaseActivity;
import net.quatenex.zerobook_android.util.ActivityUtil;
import net.quatenex.zerobook_android.util.PageUtil;

/**
 * 中间新增界面
 */
public class CenterDynamicActivity extends BaseActivity {

    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zb_center_dynamic);

        //设置状态栏
        StatusManager.setStatusBarTransparent(this, true, false);

        initUI();
    }


    private void initUI() {
        RelativeLayout rl_all = (RelativeLayout) findViewById(R.id.rl_all); //空白区域
        RelativeLayout wordBtn = (RelativeLayout) findViewById(R.id.wordBtn);         //文字动态
        RelativeLayout rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);       //相册
        RelativeLayout rl_video = (RelativeLayout) findViewById(R.id.rl_video);       //视频
        RelativeLayout rl_shot = (RelativeLayout) findViewById(R.id.rl_shot);         //相机

        // A tap outside the entries closes the menu without choosing anything.
        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor with null, then finishes so the menu is not left beneath it.
                PageUtil.startDynamicActivity(CenterDynamicActivity.this, null);
                finish();
            }
        });

        rl_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry does not call finish, so the menu stays below the album screen.
                PageUtil.startAlbumActivity(CenterDynamicActivity.this, 9, 32);
            }
        });

        rl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtil.startVideoActivity(CenterDynamicActivity.this, 1, 48);
            }
        });

        rl_shot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the Uri from startMediaPhoto so it can be read back through getPhotoUri
                // after the camera screen.
                Uri uri = PageUtil.startMediaPhoto(CenterDynamicActivity.this, 16);
                setPhotoUri(uri);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Passes 2 to ActivityUtil.finish, the same value IndexCourseSortActivity uses.
        ActivityUtil.finish(this, 2);
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }
}
