/*
 * Follows a teacher from the home tab's dynamic button through its sheet to publishing a text,
 * photo or video dynamic, and to creating a face-to-face session. sheet() logs in as tea01, opens
 * tab 0 and the sheet, whose options start the album, the video picker, the publish screen or the
 * create-talk screen. Picked files go into the static AlbumOpt and VideoOpt lists before the
 * picker's result is delivered, so setUp clears them and the lists must be filled before delivery.
 * publish() returns the first dynamic the Stub kept, and kept() fetches an uploaded file back so
 * its bytes can be compared.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index;

import static net.quatenex.zerobook_android.business.ui.TabUi.awaitText;
import static net.quatenex.zerobook_android.business.ui.TabUi.next;
import static net.quatenex.zerobook_android.business.ui.TabUi.opened;
import static net.quatenex.zerobook_android.business.ui.TabUi.tab;
import static net.quatenex.zerobook_android.business.ui.TabUi.tap;
import static net.quatenex.zerobook_android.business.ui.TabUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.activity.business.PublishDynamicActivity;
import net.quatenex.zerobook_android.activity.common.AlbumActivity;
import net.quatenex.zerobook_android.activity.common.VideoActivity;
import net.quatenex.zerobook_android.business.ui.TabUi;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.createTalk.CreateTalkActivity;
import net.quatenex.zerobook_android.entity.AlbumOpt;
import net.quatenex.zerobook_android.entity.ImageItem;
import net.quatenex.zerobook_android.entity.VideoItem;
import net.quatenex.zerobook_android.entity.VideoOpt;
import net.quatenex.zerobook_android.js.WebAppInterface;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import testsupport.Pages;
import testsupport.Stub;

/** A teacher's posts from the home tab: a dynamic with text, photos or a video, a face-to-face session. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TeacherPostsTest {

    /**
     * Holds the photo and video files handed to the pickers; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        Stub.fresh();
        // The selection lists are static, so they are emptied here, or one test's picks would
        // still be there in the next.
        AlbumOpt.selectImages.clear();
        VideoOpt.selectVideos.clear();
        // Grants camera and storage permissions up front, before any picker opens.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The home tab of a teacher, with the dynamic sheet open. */
    private static CenterActivity sheet() {
        Pages.login("tea01");
        CenterActivity center = tab(0);
        // The home tab is awaited by a course title, and the dynamic button must be visible before
        // it is clicked; settle() then lets the sheet dialog appear.
        awaitText(center, "安卓界面布局");
        View button = TabUi.page(center, 0).findViewById(R.id.dynamicBtn);
        assertTrue(button.isShown());
        button.performClick();
        TabUi.settle();
        return center;
    }

    /** Types text, publishes, and returns the dynamic the server kept. */
    private static JsonObject publish(PublishDynamicActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_content)).setText(text);
        tap(screen, "发布");
        // The wait passes once the home state's dynamics array has an entry, and its first entry
        // is returned.
        Stub.await("the dynamic", () -> Stub.state("home").contains("\"dynamics\":[{"));
        JsonObject home = JsonParser.parseString(Stub.state("home")).getAsJsonObject();
        return home.getAsJsonArray("dynamics").get(0).getAsJsonObject();
    }

    private static byte[] kept(String path) throws Exception {
        // Reads the uploaded file back over HTTP from the domain's /files/ path, and
        // try-with-resources closes the stream.
        try (InputStream in = new URL(ZerobookUtil.getDomain() + "/files/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void onlyTeachersGetTheDynamicButton() {
        CenterActivity center = tab(0);
        // Neither a logged-out user nor student stu01 gets a visible dynamic button; tab(0) is
        // fetched again after login so the page reflects the new user.
        assertFalse(TabUi.page(center, 0).findViewById(R.id.dynamicBtn).isShown());
        Pages.login("stu01");
        center = tab(0);
        assertFalse(TabUi.page(center, 0).findViewById(R.id.dynamicBtn).isShown());
    }

    @Test
    public void textDynamicIsPublishedAndTheTeachersPageOpens() {
        CenterActivity center = sheet();
        // The word option of the sheet leads straight to the publish screen.
        Pages.dialog().findViewById(R.id.wordBtn).performClick();
        PublishDynamicActivity screen = next(center, PublishDynamicActivity.class);
        JsonObject dynamic = publish(screen, "今天讲线性布局");
        assertEquals("今天讲线性布局", dynamic.get("content").getAsString());
        // The stored dynamic carries the teacher's id 1002 as teaId.
        assertEquals(1002, dynamic.get("teaId").getAsInt());
        // After publishing, the screen starts the teacher's home page and finishes; settle() runs
        // between checks until that start is seen.
        Stub.await("the teacher's page", () -> {
            TabUi.settle();
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        // The success toast is looked for among all toasts, with the list in the message.
        assertTrue(TabUi.toasts().toString(), TabUi.toasts().contains("发布成功"));
        assertEquals(ZerobookUtil.getDomain() + "/tea/teaHomePage.htm", opened(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pickedPhotosAreUploadedAndKept() throws Exception {
        CenterActivity center = sheet();
        // The photo option starts the album picker.
        Pages.dialog().findViewById(R.id.rl_photo).performClick();
        TabUi.settle();
        Intent album = Pages.started(center, AlbumActivity.class);
        for (String name : new String[]{"a.png", "b.png"}) {
            File photo = folder.newFile(name);
            // Each photo file holds its own name as bytes, so each upload can be matched to its
            // source.
            Files.write(photo.toPath(), name.getBytes());
            ImageItem item = new ImageItem();
            item.setImagePath(photo.getPath());
            AlbumOpt.selectImages.add(item);
        }
        // With the selections already in AlbumOpt.selectImages, delivering RESULT_OK for the album
        // request opens the publish screen.
        shadowOf(center).receiveResult(album, Activity.RESULT_OK, new Intent());
        PublishDynamicActivity screen = next(center, PublishDynamicActivity.class);
        // An empty text still publishes when photos are attached.
        JsonObject dynamic = publish(screen, "");
        assertEquals(2, dynamic.getAsJsonArray("files").size());
        // The second stored file reads "b.png", so files keep the order in which the photos were
        // picked.
        assertEquals("b.png", new String(kept(dynamic.getAsJsonArray("files").get(1).getAsString())));
    }

    @Test
    public void aPagesPhotoPickOpensThePublishScreenWithIt() throws Exception {
        // Loads the page config before opening a web page as teacher tea01.
        Pages.config();
        Pages.login("tea01");
        WebActivity page = Pages.open("/tea/teaHomePage.htm");
        // The JavaScript bridge registered under the name Android on the page's WebView.
        WebAppInterface android = (WebAppInterface) shadowOf(page.getWebView()).getJavascriptInterface("Android");
        // Calls the bridge as page script would, asking to publish with a photo, which starts the
        // album picker.
        Pages.js(() -> android.publishDynamic("photo"));
        Intent album = Pages.started(page, AlbumActivity.class);
        ImageItem item = new ImageItem();
        item.setImagePath(folder.newFile("a.png").getPath());
        AlbumOpt.selectImages.add(item);
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent());
        PublishDynamicActivity screen = next(page, PublishDynamicActivity.class);
        // One picked photo gives exactly one photo image in the publish screen's list, and the
        // message lists the screen's texts.
        assertEquals(TabUi.texts(screen).toString(), 1, TabUi.all(screen.findViewById(R.id.listView), R.id.publish_photo_dynamic_img).size());
    }

    @Test
    public void pickedVideoIsUploadedWithItsThumbnail() throws Exception {
        CenterActivity center = sheet();
        Pages.dialog().findViewById(R.id.rl_video).performClick();
        TabUi.settle();
        Intent picker = Pages.started(center, VideoActivity.class);
        File video = folder.newFile("lesson.mp4");
        Files.write(video.toPath(), "video".getBytes());
        // Marks external storage as mounted before the video is handed over.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // What the device's decoder reads from the video: its size, length and middle frame.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // 1,000,000 microseconds is one second, half of the 2000 ms duration set above.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        VideoItem item = new VideoItem();
        item.setVideoPath(video.getPath());
        // The stored duration "12" comes from this item's time, not from the 2000 ms metadata.
        item.setVideoTime(12);
        VideoOpt.selectVideos.add(item);
        shadowOf(center).receiveResult(picker, Activity.RESULT_OK, new Intent());
        PublishDynamicActivity screen = next(center, PublishDynamicActivity.class);
        JsonObject dynamic = publish(screen, "一段示范");
        // The dynamic is flagged as a video and has two files, the first being the video, whose
        // bytes read back as "video".
        assertTrue(dynamic.get("video").getAsBoolean());
        assertEquals("12", dynamic.get("duration").getAsString());
        assertEquals(2, dynamic.getAsJsonArray("files").size());
        assertEquals("video", new String(kept(dynamic.getAsJsonArray("files").get(0).getAsString())));
    }

    @Test
    public void faceToFaceSessionIsCreatedAndListed() {
        CenterActivity center = sheet();
        // The face option opens the create-talk screen.
        Pages.dialog().findViewById(R.id.rl_face).performClick();
        CreateTalkActivity screen = next(center, CreateTalkActivity.class);
        ((EditText) screen.findViewById(R.id.crete_theme_et)).setText("布局答疑");
        // Start time and length pickers are both confirmed with the values they open on.
        screen.findViewById(R.id.crete_start_time_item).performClick();
        tap(Pages.dialog(), "确定");
        screen.findViewById(R.id.crete_time_item).performClick();
        tap(Pages.dialog(), "确定");
        screen.findViewById(R.id.crete_course_item).performClick();
        // settle() runs between checks until the course picker dialog shows its cancel and confirm
        // buttons.
        Stub.await("the courses to tie to", () -> {
            TabUi.settle();
            return Pages.dialogTexts().contains("取消") && Pages.dialogTexts().contains("确定");
        });
        // Index 1 picks the wheel's second entry, which ties the session to course 101 in the
        // stored state.
        wheel().setValue(1);
        tap(Pages.dialog(), "确定");
        ((EditText) screen.findViewById(R.id.crete_number_et)).setText("8");
        tap(screen, "发布");
        Pages.toast("创建面对面成功");
        assertTrue(texts(screen).contains("30分钟"));
        String courses = Stub.state("courses");
        // The stored courses must include the new session by name with relationId 101 from the
        // wheel choice.
        assertTrue(courses, courses.contains("\"courseName\":\"布局答疑\"") && courses.contains("\"relationId\":101"));
        // Settling lets the screen finish after the success.
        TabUi.settle();
        assertTrue(screen.isFinishing());

        // The new session must then appear on the face-to-face pages of both tab 1 and tab 2.
        CenterActivity talks = tab(1);
        tap(TabUi.page(talks, 1), "面对面");
        awaitText(talks, "布局答疑");
        CenterActivity mine = tab(2);
        tap(TabUi.page(mine, 2), "面对面");
        awaitText(mine, "布局答疑");
    }

    /** The first wheel of the picker shown last. */
    private static NumberPicker wheel() {
        // Searches the latest dialog's view tree.
        return first(Pages.dialog());
    }

    private static NumberPicker first(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        // Goes depth-first over children in order and returns the first NumberPicker found, or
        // null when the tree holds none.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker found = first(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
