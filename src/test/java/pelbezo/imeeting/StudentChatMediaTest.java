/*
 * Drives a student's chat media and gifts in room 5101 as user 1001. Each test clicks or feeds
 * intents into the live activity, lets `Classroom.await` poll until the screen or the files on
 * disk change, then checks the text that `Stub.state("room")` returns. `setUp` adds gift settings
 * to the section and switches the chat before every test. The two private helpers find the voice
 * bubble and the picture span by asking the chat list's adapter for each row, so rows that are not
 * on screen are searched too.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import net.quatenex.zerobook_android.util.ZerobookUtil;

import pelbezo.chat.ChatFileUploadThread;
import pelbezo.chat.ChatMgr;
import pelbezo.common.TouchImageViewActivity;
import pelbezo.gift.GiftMgr;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import testsupport.Stub;

/** Chat pictures and voice messages on the student's phone through the stand-in's WebDAV; gifts through its gift service. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StudentChatMediaTest {

    @Rule
    public Classroom.Device device = new Classroom.Device();

    private ActivityController<MainActivity> room;
    private MainActivity a;

    @Before
    public void setUp() {
        Stub.room("teacher", "5101");
        Properties section = Classroom.section(5101, 1001, "小李", "3");
        // The gift address and token go into the section that `Classroom.enter` receives; the gift
        // panel test depends on them.
        section.setProperty("GiftURL", ZerobookUtil.getDomain() + "/room/gift.htm");
        section.setProperty("GiftToken", "gt-5101-3");
        room = Classroom.enter(MainActivity.class, section);
        a = room.get();
        // Every test starts after this click, which is the same one `StudentRoomTest` checks for
        // its public-chat toast.
        a.findViewById(R.id.switch_chat_to).performClick();
    }

    @Test
    public void aPictureFromTheAlbumIsSentThroughWebDavAndOpensInTheViewer() {
        a.findViewById(R.id.addpicturebtn).performClick();
        a.findViewById(R.id.selectpicbtn).performClick();
        // Robolectric records the picker intent but runs no picker, so the test answers it itself
        // further down.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The id 7 is only a content URI that the resolver will answer for; no real picture exists
        // under it.
        Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 64 x 48 PNG gives the app's decoder real image bytes to read when it opens the chosen
        // URI.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // This delivers RESULT_OK with the photo URI to the room's result handler, which should
        // then start the upload screen.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent upload = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatUploadImageActivity.class.getName(), upload.getComponent().getClassName());
        // `setup()` runs create, start and resume, so the upload screen's button exists before it
        // is clicked.
        ActivityController<ChatUploadImageActivity> sending = Robolectric.buildActivity(ChatUploadImageActivity.class, upload).setup();
        Classroom.button(sending.get().getWindow().getDecorView(), "发送").performClick();
        // The upload screen finishes once sending is done, so waiting on `isFinishing` waits for
        // the send.
        Classroom.await("the picture sent", () -> sending.get().isFinishing());
        // The pattern asks for props with img "1" and content that is an upper-case hex-and-dash
        // name ending in .JPG, inside braces.
        Classroom.await("the picture's message in the room",
                () -> Stub.state("room").matches(".*\"img\":\"1\"},\"content\":\"\\{[0-9A-F-]+\\.JPG}\".*"));
        View chat = a.findViewById(R.id.chatListView);
        // The message comes back from the room asynchronously, so the span is polled for rather
        // than read once.
        Classroom.await("the picture in the chat", () -> span(chat) != null);
        // The span receives the list itself as its view, just as it would when tapped inside that
        // list.
        span(chat).onClick(chat);
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(TouchImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("FilePath").endsWith(".JPG"));
        // Building the viewer with the received intent shows that it can start with that file
        // path.
        assertNotNull(Robolectric.buildActivity(TouchImageViewActivity.class, viewer).setup().get());
    }

    @Test
    public void aPictureSentRightAfterTheUploadThreadStartsIsUploaded() throws Exception {
        // Three bytes are written to chattemp.jpg in the chat picture folder before the thread
        // starts; they do not need to form an image.
        Files.write(new File(ChatMgr.getChatImgDir() + "chattemp.jpg").toPath(), new byte[] {1, 2, 3});
        // A one-element array lets the anonymous handler write a result that the lambda below can
        // read.
        int[] answer = {0};
        // The handler is on the main looper, so `answer[0]` changes only when that paused looper
        // runs the message.
        ChatFileUploadThread upload = new ChatFileUploadThread(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // `what` stays 0 until a message arrives, so any non-zero value ends the wait and
                // the assertion below checks which one it was.
                answer[0] = msg.what;
            }
        });
        upload.start();
        // The upload is asked for at once, with no wait after `start()`; this is the case the test
        // name describes.
        upload.uploadImg("A1.JPG");
        Classroom.await("the upload's answer", () -> answer[0] != 0);
        // The thread is told to exit before the assertion, so a failing check does not leave it
        // running.
        upload.exit();
        assertEquals(ChatFileUploadThread.UPLOAD_IMG_OK, answer[0]);
    }

    @Test
    public void aVoiceMessageIsFetchedFromWebDavAndPlayed() {
        // The returned string is the file name. The third argument is the length that appears in
        // the chat as 3".
        String name = Stub.room("voice", "5101", "3");
        View chat = a.findViewById(R.id.chatListView);
        Classroom.awaitText(chat, "3\"");
        File file = new File(ChatMgr.getVmgDir() + name);
        // The download is checked on disk under that name in the voice folder, apart from what the
        // chat shows.
        Classroom.await("the voice message downloaded", file::exists);
        Classroom.await("the voice message ready to play", () -> voice(chat) != null && voice(chat).isClickable());
        voice(chat).performClick();
        // Playback state is held in static fields of `ChatViewController`, so the test reads them
        // directly.
        assertTrue(ChatViewController.m_bPlayingVmg);
        assertEquals(name, ChatViewController.m_PlayingVmgName);
    }

    @Test
    public void aGiftChosenInTheChatIsPaidAndTheRoomSeesIt() {
        a.findViewById(R.id.giftbtn).performClick();
        View panel = a.findViewById(R.id.module_giftsendview_box);
        // The panel fills in after the gift service answers, so the free-count text and the
        // balance of 5 are both awaited.
        Classroom.awaitText(panel, "免费3个");
        Classroom.awaitText(panel.findViewById(R.id.kbiNum), "5");
        // The first child of the pager is taken as the grid of the first gift page.
        GridView gifts = (GridView) ((ViewGroup) panel.findViewById(R.id.giftViewPager)).getChildAt(0);
        // The row must read as the gift's name and 2, each followed by a line break, in the form
        // `Classroom.texts` joins them.
        assertTrue(Classroom.texts(gifts).contains("蛋糕\n2\n"));
        // Position 1 and id 1 are passed with a row freshly built by the adapter, the same
        // arguments a tap on the second tile would give.
        gifts.performItemClick(gifts.getAdapter().getView(1, null, gifts), 1, 1);
        Classroom.pause(600);
        panel.findViewById(R.id.sendGiftBtn).performClick();
        // The balance falls from 5 to 3, a drop of 2, which is the price shown for the cake in the
        // grid.
        Classroom.awaitText(panel.findViewById(R.id.kbiNum), "3");
        Classroom.awaitText(a.findViewById(R.id.chatListView), "送给老师");
        // The panel shows 3 while the room's wallet for 1001 holds ZB 300.
        assertTrue(Stub.state("room").contains("\"wallets\":{\"1001\":{\"ZB\":300"));
    }

    @Test
    public void aGiftWhosePictureIsAPngGetsItsPicture() {
        // The gift is built by hand with only a GUID and a .png address, so the test reaches the
        // download path without the panel.
        GiftMgr.GiftData flower = new GiftMgr.GiftData();
        flower.m_strGiftGUID = "g-flower";
        flower.m_strGiftAnimateURL = ZerobookUtil.getDomain() + "/files/gift1.png";
        // as the gift list's answer hands a gift with a picture to download
        GiftMgr.getInstance().addDownload(GiftMgr.getInstance().getVC(), flower);
        // The picture is stored under the GUID once it has downloaded, so it is looked up by
        // "g-flower" until it appears.
        Classroom.await("the gift's picture", () -> GiftMgr.getInstance().getOneGiftImgData("g-flower") != null);
        // A non-null image at size 100 shows that the PNG bytes decoded into a picture.
        assertNotNull(GiftMgr.getInstance().getOneGiftImgData("g-flower").getGiftImg(100));
    }

    /** The voice message's bubble in the chat's rows (the room's welcome row may come after it). */
    private static View voice(View chat) {
        // The chat list is an `AdapterView`; its rows are built from its adapter here, not read
        // from its visible children.
        AdapterView<?> list = (AdapterView<?>) chat;
        // The search runs from the last row back, so the newest voice bubble is found first.
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            // Passing null as convertView builds a fresh row on each call, so the bubble returned
            // is not the one attached to the screen.
            View bubble = list.getAdapter().getView(i, null, list).findViewById(R.id.chatvmgbackview);
            if (bubble != null) {
                return bubble;
            }
        }
        return null;
    }

    /** The first picture a user can tap in the chat's rows. */
    private static ClickableSpan span(View view) {
        // Only a `TextView` whose text is `Spanned` can carry clickable spans.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
            for (ClickableSpan s : spans) {
                // Spans are matched by the simple class name, so other clickable spans in the same
                // text are passed over.
                if (s.getClass().getSimpleName().equals("chatClickableSpan")) {
                    return s;
                }
            }
        }
        // `AdapterView` is tested before `ViewGroup` because it is also a `ViewGroup`, but its
        // children are only the rows currently shown; asking the adapter covers every row.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                ClickableSpan s = span(list.getAdapter().getView(i, null, list));
                if (s != null) {
                    return s;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ClickableSpan s = span(((ViewGroup) view).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        // Null means that no row holds a picture span yet, which keeps the caller's await polling.
        return null;
    }
}
