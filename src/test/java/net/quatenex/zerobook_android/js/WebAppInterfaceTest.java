/*
 * Calls each bridge method of the WebAppInterface that a WebActivity registers as "Android", the
 * way a page would, and checks the effect through Robolectric shadows. It reads the next started
 * Intent, the latest dialog or toast, the clipboard, and the last URL loaded into the WebView,
 * which is where the JavaScript callbacks land. Before every test, openPage resets the stub,
 * applies Pages.config and opens a file-detail page; open() swaps both page and android for tests
 * that need another page. Tests that depend on network type or permissions set them on the
 * application before making the call through Pages.js.
 */
package net.quatenex.zerobook_android.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.quatenex.zerobook.common.business.service.getui.GeTuiPushIntentService;
import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.activity.business.AvatarActivity;
import net.quatenex.zerobook_android.activity.business.PublishDynamicActivity;
import net.quatenex.zerobook_android.activity.business.PublishThemeActivity;
import net.quatenex.zerobook_android.activity.common.AlbumActivity;
import net.quatenex.zerobook_android.activity.common.VideoActivity;
import net.quatenex.zerobook_android.activity.common.VideoWatchActivity;
import net.quatenex.zerobook_android.business.ui.activity.createTalk.CreateTalkActivity;
import net.quatenex.zerobook_android.business.ui.activity.video.InteractiveVideoActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.PracticeActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.award.PracticeAwardActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.detail.PracticeDetailsActivity;
import net.quatenex.zerobook_android.view.webview.ZerobookWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Arrays;

import testsupport.Pages;
import testsupport.Stub;

/**
 * Each bridge method of window.Android run as a page calls it: on the WebView's JavaBridge thread, against a page
 * opened as the app opens it. What it does is read off the screens it starts, its dialogs and the JavaScript it
 * hands back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebAppInterfaceTest {

    /**
     * Reassigned by open(); every helper reads it, so they follow the latest page.
     */
    private WebActivity page;
    /**
     * Taken from the WebView's shadow, so it is the instance bound to this page.
     */
    private WebAppInterface android;

    @Before
    public void openPage() {
        Stub.fresh();
        Pages.config();
        page = open("/center/userFileDetail.htm?fileId=1");
    }

    private WebActivity open(String path) {
        page = Pages.open(path);
        // If nothing is registered under "Android" this is null, and the first bridge call fails.
        android = (WebAppInterface) shadowOf(page.getWebView()).getJavascriptInterface("Android");
        return page;
    }

    /** The last JavaScript the app handed to the page. */
    private String script() {
        // Robolectric records each loadUrl, so a javascript: callback shows up here; straight
        // after open it is the page's own URL.
        return shadowOf(page.getWebView()).getLastLoadedUrl();
    }

    private Intent started() {
        // Robolectric takes the intent off its queue, so each call returns the next one and null
        // once none are left.
        return shadowOf(page).getNextStartedActivity();
    }

    private static TextView latestDialogView(int id) {
        // Reads from the most recent dialog, so it must be called after the dialog under test has
        // opened.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static void grant(String... permissions) {
        // Granted on the application, so permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static void onMobileData() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available network of type mobile with subtype 0, making the app see mobile
        // data.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void telCallAsksThenDialsAndTellsThePage() throws Exception {
        // Checks that the manifest requests both permissions, so granting CALL_PHONE below matches
        // what the app declares.
        String[] declared = page.getPackageManager().getPackageInfo(page.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(declared).containsAll(Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA)));
        grant(Manifest.permission.CALL_PHONE);
        Pages.js(() -> android.telCall("4008001234", "called"));
        // The confirm dialog shows the number before anything is dialled.
        assertEquals("4008001234", latestDialogView(R.id.zb_confirm_content).getText().toString());
        latestDialogView(R.id.zb_confirm_ok).performClick();
        // Runs the main looper's pending work so the call started by the OK click is queued before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
        // The page's callback is given true once the call has started.
        assertEquals("javascript:called(true);", script());
    }

    @Test
    public void clipboardCopiesTheText() {
        Pages.js(() -> android.clipboard("邀请码 8848"));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text reaches the system clipboard unchanged, spaces included.
        assertEquals("邀请码 8848", clipboard.getText().toString());
    }

    @Test
    public void startWxbStartsTheClassroomClientWithTheParams() {
        // Only paramJson's fields are checked as extras on the started intent; operateJson is
        // passed but not checked.
        Pages.js(() -> android.startWxb("{\"operateJson\":{\"hasData\":true},\"paramJson\":{\"meetId\":\"5101\",\"userName\":\"stu01\"}}"));
        Intent intent = started();
        // The client is started by a custom action, not by a class name.
        assertEquals("android.intent.action.PELBEZO_ZEROBOOK", intent.getAction());
        assertEquals("5101", intent.getStringExtra("meetId"));
        assertEquals("stu01", intent.getStringExtra("userName"));
    }

    /** The page's snapshot: Robolectric's WebView draws nothing and has no picture; a blank one stands in. */
    @Implements(WebView.class)
    public static class BlankPictureWebView extends ShadowWebView {
        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            // Recording a 4×4 canvas and ending it at once yields an empty but non-null picture.
            picture.beginRecording(4, 4);
            picture.endRecording();
            return picture;
        }
    }

    /**
     * Runs with BlankPictureWebView so capturePicture gives back a blank picture.
     */
    @Test
    @Config(shadows = BlankPictureWebView.class)
    public void toReloadLoadsThePageAgain() {
        // Before anything else loads, script() is the page's own URL.
        String url = script();
        // Reports to the client that this URL has started loading.
        shadowOf(page.getWebView()).getWebViewClient().onPageStarted(page.getWebView(), url, null);
        // Makes the last loaded URL differ from the page's, so the check below passes only if
        // toReload loads the page again.
        page.getWebView().loadUrl("javascript:void(0);");
        Pages.js(() -> android.toReload());
        assertEquals(url, script());
        assertTrue(url.endsWith("/center/userFileDetail.htm?fileId=1"));
    }

    @Test
    public void startVideoOnMobileDataAsksFirst() {
        // On mobile data the player is not opened until the user agrees in a dialog.
        onMobileData();
        Pages.js(() -> android.startVideo("倾听", "http://127.0.0.1/files/video1.mp4"));
        assertEquals("播放将消耗流量，是否继续播放？", latestDialogView(R.id.zb_confirm_content).getText().toString());
        // OK opens the player with the title passed in.
        latestDialogView(R.id.zb_confirm_ok).performClick();
        Intent intent = started();
        assertEquals(VideoWatchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("倾听", intent.getStringExtra("videoTitle"));
    }

    @Test
    public void payWithAlipayAnswersUnpaidAndWechatNotInstalled() {
        Pages.js(() -> android.alipay("order=1", "paid"));
        // The payment result comes back later, so the callback is polled until it appears.
        Stub.await("the payment result", () -> script() != null && script().startsWith("javascript:paid("));
        assertTrue(script(), script().contains("6001"));
        Pages.js(() -> android.wechatPay("{\"prepayid\":\"1\"}", "paid"));
        // Without WeChat the callback reports fail with 未安装 at once.
        assertEquals("javascript:paid({\"status\":\"fail\",\"msg\":\"未安装\"});", script());
    }

    @Test
    public void editAvatarAndSaveThemeOpenTheirScreens() {
        Pages.js(() -> android.editAvatar("avatar1.png"));
        Intent avatar = started();
        assertEquals(AvatarActivity.class.getName(), avatar.getComponent().getClassName());
        // The avatar name is passed as avatarUrl.
        assertEquals("avatar1.png", avatar.getStringExtra("avatarUrl"));
        Pages.js(() -> android.saveTheme("7"));
        Intent theme = started();
        assertEquals(PublishThemeActivity.class.getName(), theme.getComponent().getClassName());
        // The theme's id arrives as groupId.
        assertEquals("7", theme.getStringExtra("groupId"));
    }

    @Test
    public void replyBarSendsTheTextToThePageAndHides() {
        // The reply bar is tested on a theme-detail page.
        open("/theme/themeDetail.htm?themeId=411");
        Pages.js(() -> android.replyTheme("张老师", "true", "onReply"));
        EditText input = Pages.find(page.getContentView(), EditText.class);
        // The hint is built from the name passed in.
        assertEquals("回复张老师：", input.getHint().toString());
        input.setText("说得对");
        Pages.find(page.getContentView(), Button.class).performClick();
        // Sending hands the typed text to the named callback, quoted as a string.
        assertEquals("javascript:onReply('说得对');void(0);", script());
        Pages.js(() -> android.hideReplyInput("true", "onHidden"));
        // Hiding clears the input and then calls the named callback.
        assertEquals("", input.getText().toString());
        assertEquals("javascript:onHidden();void(0);", script());
    }

    @Test
    public void courseFileDownloadsOnceThenOpens() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Pages.js(() -> android.isDownloadCourseFile("course1.pdf", "1001", "has"));
        // Before the download the callback gets false together with the file name.
        assertEquals("javascript:has(false,\"course1.pdf\");", script());
        Pages.js(() -> android.downloadCourseFile("course1.pdf", "course1.pdf", "1001", "done"));
        // The download finishes later, so the done(true) callback is polled for.
        Stub.await("the download", () -> "javascript:done(true);".equals(script()));
        File saved = new File(FileUtil.BASE_DIR + "/courseFile/1001/course1.pdf");
        // The saved file has the same length as the stub server's copy, under
        // BASE_DIR/courseFile/1001/.
        assertEquals(new File("stubs/server/files/course1.pdf").length(), saved.length());
        Pages.js(() -> android.isDownloadCourseFile("course1.pdf", "1001", "has"));
        // The same check now answers true.
        assertEquals("javascript:has(true,\"course1.pdf\");", script());
        Pages.js(() -> android.downloadCourseFileList("course1.pdf", "course1.pdf", "7", "1001", "done"));
        // With the file present, the list call opens it with ACTION_VIEW instead of downloading.
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is shared through the app's content provider, not as a file path.
        assertEquals("content://net.quatenex.zerobook_android.provider/external/zerobook/courseFile/1001/course1.pdf",
                view.getDataString());
    }

    @Test
    public void aFailedDownloadTellsThePage() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Pages.js(() -> android.downloadCourseFile("gone.pdf", "gone.pdf", "1001", "done"));
        // A file the stub does not serve makes the callback report false.
        Stub.await("the failure", () -> "javascript:done(false);".equals(script()));
        Pages.js(() -> android.downloadCourseFileList("gone.pdf", "gone.pdf", "7", "1001", "listed"));
        // The list variant answers through its own callback, ending with the 7 it was given.
        Stub.await("the failure", () -> "javascript:listed(1,0,7);".equals(script()));
        // No file is left behind after the failure.
        assertFalse(new File(FileUtil.BASE_DIR + "/courseFile/1001/gone.pdf").exists());
    }

    @Test
    public void refreshConfigFetchesTheServersNewConfiguration() {
        // The stub's config gains a second host in its list, which refreshConfig has to fetch.
        Stub.put("config", Stub.state("config").replace("[\"127.0.0.1\"]", "[\"127.0.0.1\",\"school-app.example\"]"));
        Pages.js(() -> android.refreshConfig());
        // The new host shows up in the stored white_list only once the fetch has completed.
        Stub.await("the new white list", () -> DataUtil.getStringSet("white_list").contains("school-app.example"));
    }

    @Test
    public void getGeTuiClientIdAnswersThePushId() {
        Intent push = new Intent(page, GeTuiPushIntentService.class).putExtra("clientId", "cid-42");
        // Running the push service with a clientId is what gives the bridge an id to answer with.
        Robolectric.buildIntentService(GeTuiPushIntentService.class, push).create().handleIntent().destroy();
        Pages.js(() -> android.getGeTuiClientId("gotId"));
        // The id is handed to the callback as a quoted string.
        assertEquals("javascript:gotId('cid-42');", script());
    }

    @Test
    public void shareShowsThePlatformsAndWhatTheyAnswer() {
        Pages.js(() -> android.share("{\"title\":\"安卓开发入门\",\"url\":\"http://127.0.0.1/courseDetail.htm?courseId=101\"}"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        for (int id : new int[] {R.id.share_to_wechat_moments, R.id.share_to_wechat, R.id.share_to_qq, R.id.share_to_dingding}) {
            // The share sheet offers all four platforms.
            assertNotNull(sheet.findViewById(id));
        }
        sheet.findViewById(R.id.share_to_qq).performClick();
        // Without a QQ client, choosing QQ only shows a toast.
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startLearningVideoOnWifiOpensThePlayer() {
        onWifi();
        Pages.js(() -> android.startLearningVideo("{\"videoTitle\":\"倾听\",\"videoUrl\":\"http://127.0.0.1/files/video1.mp4\","
                + "\"videoId\":303,\"vodId\":202,\"timeInterval\":5,\"vodType\":\"OPEN\"}"));
        Intent intent = started();
        assertEquals(InteractiveVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(303, intent.getLongExtra("VideoId", 0));
        assertEquals(202, intent.getLongExtra("vodId", 0));
        assertEquals(5, intent.getLongExtra("TimeInterval", 0));
    }

    @Test
    public void publishDynamicOpensEachKindsScreen() {
        // With storage and camera granted, each kind goes straight to its screen without a
        // permission request.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Pages.js(() -> android.publishDynamic("text"));
        assertEquals(PublishDynamicActivity.class.getName(), started().getComponent().getClassName());
        Pages.js(() -> android.publishDynamic("photo"));
        // Photo and video are started for a result, so they are read from that queue instead of
        // started().
        assertEquals(AlbumActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
        Pages.js(() -> android.publishDynamic("video"));
        assertEquals(VideoActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
        Pages.js(() -> android.publishDynamic("shot"));
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the same file the page keeps as its photo URI; only the last path
        // segment is compared.
        assertEquals(page.getPhotoUri().getLastPathSegment(), ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        Pages.js(() -> android.publishDynamic("talk"));
        // talk opens the session creation screen.
        assertEquals(CreateTalkActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aRefusedStoragePermissionShowsHowToTurnItOn() {
        // With no permission granted, picking a photo leaves a permission request fragment.
        Pages.js(() -> android.publishDynamic("photo"));
        com.qw.soul.permission.SoulPermission.RequestFragment request = (com.qw.soul.permission.SoulPermission.RequestFragment)
                page.getFragmentManager().findFragmentByTag("soul_permission_request");
        // The pending request is answered as denied for storage.
        request.onRequestPermissionsResult(0x5301, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // The denial shows a dialog that explains how to turn storage access on.
        assertTrue(latestDialogView(R.id.zb_confirm_content).getText().toString().startsWith("读写手机存储权限未开启"));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        // Nothing else is started after the request, so the album never opens.
        assertEquals(null, started());
    }

    @Test
    public void statusBarColourAboutAndAppType() {
        Pages.js(() -> android.changeStatusBarColor("red"));
        // The name red is turned into the colour 248, 93, 107 on the content view's background.
        assertEquals(Color.rgb(248, 93, 107), ((ColorDrawable) page.getContentView().getBackground()).getColor());
        Pages.js(() -> android.about("shown"));
        // about answers with a JSON object that starts with the version.
        assertTrue(script(), script().startsWith("javascript:shown({\"version\":\"1.0\",\"wxbVersion\":"));
        DataUtil.setData("is_Enterprise_Version", true);
        // corpAppType returns a value, so it is called directly and follows the stored flag each
        // time.
        assertTrue(android.corpAppType());
        DataUtil.setData("is_Enterprise_Version", false);
        assertFalse(android.corpAppType());
    }

    @Test
    public void homeworkOpensThePracticeItsStateNames() {
        Pages.js(() -> android.startHomework("{\"id\":7,\"exerTitle\":\"第一次作业\",\"exerModel\":\"PICTURE\",\"sfNobegin\":true,"
                + "\"sfFinish\":false,\"subDeadLine\":60000}"));
        Intent practice = started();
        assertEquals(PracticeActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals(7, practice.getIntExtra("practice_id", 0));
        assertEquals("PICTURE", practice.getStringExtra("practice_type"));
        assertTrue(practice.getLongExtra("practice_dead_line", 0) > System.currentTimeMillis());
        Pages.js(() -> android.viewHomework("{\"id\":7,\"correctStatus\":\"NO_CORRECT\",\"showAnswersType\":\"FINISHED_PUBLISH\"}"));
        // Uncorrected work whose answers are published once finished opens the details screen.
        assertEquals(PracticeDetailsActivity.class.getName(), started().getComponent().getClassName());
        Pages.js(() -> android.viewHomework("{\"id\":7,\"correctStatus\":\"CORRECTED\"}"));
        // Corrected work opens the award screen.
        assertEquals(PracticeAwardActivity.class.getName(), started().getComponent().getClassName());
        Pages.js(() -> android.viewHomework("{\"id\":7,\"correctStatus\":\"NO_CORRECT\",\"showAnswersType\":\"NEVER\"}"));
        // Uncorrected work whose answers are never published opens nothing and shows a toast.
        assertEquals("不公布答案的练习，无法查看详情", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageBackClosesThePage() {
        Pages.js(() -> android.pageBack());
        // pageBack finishes the web activity.
        assertTrue(page.isFinishing());
    }

    @Test
    public void replyBarKeepsItsLengthLimitAndHideClosesTheEmojiPanel() {
        open("/theme/themeDetail.htm?themeId=411");
        Pages.js(() -> android.replyTheme("张老师", "false", "onReply"));
        EditText input = Pages.find(page.getContentView(), EditText.class);
        // 600 characters are typed so the bar's limit of 500 cuts them off.
        char[] text = new char[600];
        Arrays.fill(text, 'a');
        input.setText(new String(text));
        assertEquals(500, input.getText().length());
        ((ViewGroup) input.getParent()).getChildAt(0).performClick();
        // The first child of the input's parent opens the emoji panel, which is the second child
        // of the bar.
        View emoji = ((ViewGroup) ((ViewGroup) input.getParent()).getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        Pages.js(() -> android.hideReplyInput("false", "onHidden"));
        // Hiding the bar also closes the emoji panel.
        assertEquals(View.GONE, emoji.getVisibility());
    }
}
