/*
 * Drives the topic-posting screen the way a user reaches it under Robolectric with a paused main
 * looper. Setup logs in as stu01, opens group 1's topic-list page and calls the page's saveTheme
 * bridge method, then takes the PublishThemeActivity that call started. The tests fill the title
 * and detail fields and tap the publish button. The picture test also picks through AlbumActivity,
 * hands the album's result back to the screen, and reads the record Stub keeps under "media" to
 * check the posted fields and file path.
 */
package net.quatenex.zerobook_android.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrelio.imagepicker.ImagePickerActivityTest;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.activity.common.AlbumActivity;
import net.quatenex.zerobook_android.entity.AlbumOpt;
import net.quatenex.zerobook_android.js.WebAppInterface;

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

import testsupport.Pages;
import testsupport.Stub;

/** A group page's saveTheme opens the topic screen, which posts the topic with its pictures. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PublishThemeActivityTest {

    /**
     * The screen built in setup; each test fills and taps this one instance.
     */
    private PublishThemeActivity publish;

    @Before
    public void openFromTheGroupPage() throws Exception {
        Stub.fresh();
        Pages.config();
        Pages.login("stu01");
        // The groupId=1 in this address is the group the picture test later expects in the posted
        // record as "groupId":"1".
        WebActivity page = Pages.open("/theme/themeList.htm?groupId=1");
        // The bridge object is looked up on the WebView's shadow under the name "Android", so
        // calling it here plays the part of the page's script.
        WebAppInterface android = (WebAppInterface) shadowOf(page.getWebView()).getJavascriptInterface("Android");
        Pages.js(() -> android.saveTheme("1"));
        publish = Pages.next(page, PublishThemeActivity.class);
    }

    /**
     * The null check covers tests where no dialog has been shown yet, and a dialog that has been
     * dismissed counts as not showing the text.
     */
    private static boolean showing(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && Pages.withText(dialog.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void aTopicWithAPictureIsPostedAndKept() throws Exception {
        // An 8×8 PNG is written to the app cache so there is a real file behind the MediaStore
        // row; its name is what the uploaded path must end with.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "layout.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The fake provider is registered under MediaStore's authority before the row is inserted,
        // so the insert and the album's later queries go to it.
        Robolectric.buildContentProvider(ImagePickerActivityTest.FakeMediaProvider.class).create(MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, picture.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ((EditText) publish.findViewById(R.id.et_title)).setText("相对布局怎么居中");
        ((EditText) publish.findViewById(R.id.et_detail)).setText("子控件总是靠左，求助");
        AdapterView<?> photos = publish.findViewById(R.id.photoView);
        // With nothing picked yet, tapping the first cell of the photo grid brings up the dialog
        // whose option picks from the album.
        photos.performItemClick(null, 0, 0);
        Pages.withText(Pages.dialog(), "从相册中选择").performClick();
        // The same request intent both builds AlbumActivity and is handed back with the answer, so
        // the screen sees its own request come back.
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick.intent).setup().get();
        GridView grid = Pages.find(album.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(null, 0, 0);
        Pages.withText(album.getWindow().getDecorView(), "完成").performClick();
        // Without passing the album's result code and intent back this way, the publishing screen
        // would never learn of the pick.
        shadowOf(publish).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // One picture chosen out of a limit of nine leaves eight, which is what the count text
        // states.
        assertEquals("已选1张，还可选8张", ((TextView) publish.findViewById(R.id.tv_photo_num)).getText().toString());

        Pages.withText(publish.getWindow().getDecorView(), "发布").performClick();
        // The post's answer comes later, so the test waits for the success dialog instead of
        // checking at once.
        Stub.await("发布成功", () -> showing("发布成功"));
        String media = Stub.state("media");
        // The record must carry the page's group, the logged-in user's id 1001, and the title and
        // detail typed above, in that order.
        assertTrue(media, media.contains("\"groupId\":\"1\",\"userId\":1001,\"themeName\":\"相对布局怎么居中\",\"content\":\"子控件总是靠左，求助\""));
        // (?s) lets .* cross line breaks. The file gains a numeric prefix, as in
        // uploads/theme/123-layout.png, and the list must hold that one entry only.
        assertTrue(media, media.matches("(?s).*\"files\":\\[\"uploads/theme/[0-9]+-layout.png\"\\].*"));
    }

    @Test
    public void theHeadersPublishButtonHoldsItsWholeText() {
        TextView button = Pages.withText(publish.getWindow().getDecorView(), "发布");
        // Room for the glyphs' own height at least, between the paddings (font metrics differ by device).
        assertTrue(button.getHeight() - button.getPaddingTop() - button.getPaddingBottom() >= button.getTextSize());
    }

    @Test
    public void aShortTitleIsRefusedBeforeSending() {
        ((EditText) publish.findViewById(R.id.et_title)).setText("求助");
        ((EditText) publish.findViewById(R.id.et_detail)).setText("子控件总是靠左");
        Pages.withText(publish.getWindow().getDecorView(), "发布").performClick();
        // The two-character title is below the four-character minimum the message names, so the
        // screen refuses it on the tap itself.
        assertTrue(showing("帖子标题为4-24个字"));
        // The detail followed by a closing quote would be in the record only if this post had gone
        // out.
        assertFalse(Stub.state("media").contains("子控件总是靠左\""));
    }
}
