/*
 * Exercises the app's picture, video, crop and photo-view screens against a fake MediaStore
 * provider that each test fills through the picture and video helpers. Setup clears the static
 * selection lists AlbumOpt.selectImages and VideoOpt.selectVideos, grants storage permissions and
 * registers the provider. Each test then starts a screen through PageUtil from a host activity and
 * taps grid items. It checks result codes, the static selections the pickers fill, or the crop's
 * result extra, and dialogShows reads any refusal from the latest dialog.
 */
package net.quatenex.zerobook_android.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrelio.imagepicker.ImagePickerActivityTest;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.business.AvatarActivity;
import net.quatenex.zerobook_android.entity.AlbumOpt;
import net.quatenex.zerobook_android.entity.ImageItem;
import net.quatenex.zerobook_android.entity.VideoOpt;
import net.quatenex.zerobook_android.util.PageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import testsupport.Pages;
import testsupport.Stub;

/** The app's pickers over what the run put into MediaStore, the crop and the photo viewer. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PickersTest {

    @Before
    public void mediaStore() {
        Stub.fresh();
        Pages.config();
        // These lists are static and outlive a test, so a previous test's picks would otherwise be
        // counted here.
        AlbumOpt.selectImages.clear();
        VideoOpt.selectVideos.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The last test registers a second provider under this same authority after this one.
        Robolectric.buildContentProvider(ImagePickerActivityTest.FakeMediaProvider.class).create(MediaStore.AUTHORITY);
    }

    /** A picture file of the given size, put into MediaStore as taken at the given time. */
    private static String picture(String name, int width, int height, long modified) throws Exception {
        // The file is written with real pixels so that BitmapFactory and the crop can read it, and
        // the returned path is what the album reports as picked.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        // DATE_MODIFIED is the only ordering value these rows get, so the album's newest-first
        // order rests on it.
        row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getPath();
    }

    private static void video(String title, long durationMs, long size) {
        ContentValues row = new ContentValues();
        // These paths have no file behind them; the test reads the path back, and the duration in
        // ms and size in bytes decide whether a pick is accepted.
        row.put(MediaStore.Video.Media.DATA, "/sdcard/DCIM/Camera/" + title + ".mp4");
        row.put(MediaStore.Video.Media.TITLE, title);
        row.put(MediaStore.Video.Media.DURATION, durationMs);
        row.put(MediaStore.Video.Media.SIZE, size);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    /**
     * Unlike the publishing test's helper this has no null check, so call it only after some
     * dialog has been shown.
     */
    private static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog().isShowing()
                && Pages.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    @Test
    public void theAlbumPicksNewestFirstUpToItsLimit() throws Exception {
        // The pictures are inserted out of order (100, 300, 200), so the grid's order can only
        // come from the time: newest at 0, middle at 1, old at 2.
        String old = picture("old.png", 8, 8, 100);
        String newest = picture("newest.png", 8, 8, 300);
        String middle = picture("middle.png", 8, 8, 200);
        Activity host = Pages.host();
        // The first number, 2, is the selection limit that the refusal message names.
        PageUtil.startAlbumActivity(host, 2, 32);
        AlbumActivity album = Pages.next(host, AlbumActivity.class);
        GridView grid = Pages.find(album.getWindow().getDecorView(), GridView.class);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // The third tap goes past the limit of 2, so a dialog refuses it and the selection stays
        // at newest and middle.
        grid.performItemClick(null, 2, 2);
        assertTrue(dialogShows("最多只能选择2张图片"));
        Pages.withText(album.getWindow().getDecorView(), "完成").performClick();
        // The picks themselves are read from the static AlbumOpt.selectImages, not from the result
        // intent.
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        List<String> picked = new ArrayList<>();
        for (ImageItem item : AlbumOpt.selectImages) {
            picked.add(item.getImagePath());
        }
        // Selection order is kept: newest first, then middle.
        assertEquals(java.util.Arrays.asList(newest, middle), picked);
        assertTrue(!picked.contains(old));
    }

    @Test
    public void theVideoPickerTakesOnlyShortSmallVideos() {
        // The first video is too long (45 s over 30 s), the second too large (60×1024×1024 bytes
        // over 50 MB), and the third passes at 20 s and about 2 MB. The taps assume the grid keeps
        // insertion order.
        video("long", 45000, 1000000);
        video("large", 10000, 60L * 1024 * 1024);
        video("short", 20000, 2000000);
        Activity host = Pages.host();
        PageUtil.startVideoActivity(host, 1, 48);
        VideoActivity picker = Pages.next(host, VideoActivity.class);
        GridView grid = picker.findViewById(R.id.gv_video);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertTrue(dialogShows("视频不能超过30秒，请重新选择！"));
        grid.performItemClick(null, 1, 1);
        assertTrue(dialogShows("视频不能超过50MB，请重新选择！"));
        grid.performItemClick(null, 2, 2);
        // With a limit of 1, the one accepted tap finishes the picker with RESULT_OK without any
        // done button.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("/sdcard/DCIM/Camera/short.mp4", VideoOpt.selectVideos.get(0).getVideoPath());
        // The video time is kept in seconds, so 20000 ms reads back as 20.
        assertEquals(20, VideoOpt.selectVideos.get(0).getVideoTime());
    }

    @Test
    public void theAvatarsPictureIsCroppedSquare() throws Exception {
        // The source is a 300×500 portrait, so a square output shows a crop took place rather than
        // the source shape passing through.
        picture("portrait.png", 300, 500, 100);
        Activity host = Pages.host();
        PageUtil.startAvatarActivity("avatar1.png", host);
        AvatarActivity avatar = Pages.next(host, AvatarActivity.class);
        avatar.findViewById(R.id.zb_header_right_btn).performClick();
        Pages.withText(Pages.dialog(), "从相册中选择").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(avatar).getNextStartedActivityForResult();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick.intent).setup().get();
        // A single tap is enough here; no done tap comes before the album's result is read.
        Pages.find(album.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
        shadowOf(avatar).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        // Once the album answer is in, the avatar screen starts the crop screen for a result, and
        // this takes that second request.
        ShadowActivity.IntentForResult clip = shadowOf(avatar).getNextStartedActivityForResult();
        ClipImageActivity crop = Robolectric.buildActivity(ClipImageActivity.class, clip.intent).setup().get();
        // Measuring and laying the window out at 400×700 by hand gives the crop view a size to cut
        // a region from before confirming.
        crop.getWindow().getDecorView().measure(android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(700, android.view.View.MeasureSpec.EXACTLY));
        crop.getWindow().getDecorView().layout(0, 0, 400, 700);
        Pages.withText(crop.getWindow().getDecorView(), "确定").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String clipped = shadowOf(crop).getResultIntent().getStringExtra("clipPath");
        // inJustDecodeBounds reads only the saved file's width and height, without decoding its
        // pixels.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(clipped, size);
        assertTrue(size.outWidth > 0);
        assertEquals(size.outWidth, size.outHeight);
    }

    @Test
    public void thePhotoViewerPagesAndATapCloses() {
        Activity host = Pages.host();
        // Two paths starting at index 1 make the counter begin at "2/2" (index plus one over the
        // count).
        PageUtil.startPhotoViewActivity(host, new String[] {"avatar1.png", "avatar2.png"}, 1);
        PhotoViewActivity viewer = Pages.next(host, PhotoViewActivity.class);
        ViewPager pager = Pages.find(viewer.getWindow().getDecorView(), ViewPager.class);
        assertNotNull(Pages.withText(viewer.getWindow().getDecorView(), "2/2"));
        pager.setCurrentItem(0);
        assertNotNull(Pages.withText(viewer.getWindow().getDecorView(), "1/2"));
        // A tap on a page view is expected to finish the viewer.
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** A media store that answers no cursor, as when external storage is unavailable. */
    public static class NoCursorMediaProvider extends ImagePickerActivityTest.FakeMediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A null cursor here, instead of an empty one, is what the last test checks the video
            // picker against.
            return null;
        }
    }

    @Test
    public void theVideoPickerOpensEmptyWhenTheMediaStoreAnswersNothing() {
        // Registered after setup's provider under the same authority, so this test's queries are
        // meant to get a null cursor.
        Robolectric.buildContentProvider(NoCursorMediaProvider.class).create(MediaStore.AUTHORITY);
        Activity host = Pages.host();
        PageUtil.startVideoActivity(host, 1, 48);
        VideoActivity picker = Pages.next(host, VideoActivity.class);
        assertEquals(0, ((GridView) picker.findViewById(R.id.gv_video)).getAdapter().getCount());
    }
}
