/*
 * Tests how WebActivity opens site pages and routes links between them. Pages.open shows a page,
 * and link replays a link click through the WebView's client: onPageStarted for the current page,
 * then shouldOverrideUrlLoading for the target. It returns the screen that opened, or null when
 * the link loads in place. assertWeb checks a WebActivity intent's url, style and header flags;
 * assertTab checks an intent for a CenterActivity tab. Tests cover search, lecturer, topic, order,
 * wallet, coin, file, discovery, help and account pages, plus the share button.
 */
package net.quatenex.zerobook_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.longin.BindPhone;
import net.quatenex.zerobook_android.business.ui.activity.longin.LoginActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.material.MaterialActivity;
import net.quatenex.zerobook_android.enums.NavStyleEnum;
import net.quatenex.zerobook_android.enums.NavTypeOption;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import testsupport.Pages;
import testsupport.Stub;

/**
 * Each page opens in WebActivity with the style and header the route table gives it, and a link to another
 * page of the site inside it opens the screen the table names (the WebView asks its client, as on a device).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebActivityTest {

    /**
     * Both flags combined with bitwise OR, as navType carries them: a header with a black title.
     */
    private static final int HEADER_BLACK = NavTypeOption.Header.getValue() | NavTypeOption.TitleWhithBlack.getValue();

    @Before
    public void start() {
        Stub.fresh();
        // The stubbed configuration is loaded before any page opens.
        Pages.config();
    }

    /** The page starts loading, then the user follows a link to path: the screen that opens, or null when it loads in place. */
    private static Intent link(WebActivity page, String path) {
        WebView web = page.getWebView();
        // The current page is reported as started, so the client routes the link from the page the
        // user is on.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        // A path starting with "http" is used unchanged for links off the site; any other is made
        // a full site URL.
        String url = path.startsWith("http") ? path : ZerobookUtil.getPage(path);
        // A request shaped like a user's tap on a main-frame GET link, not a redirect.
        boolean caught = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
        // Null when the client started no screen, meaning the link loads in the same WebView.
        Intent next = shadowOf(page).getNextStartedActivity();
        // The client must catch a link exactly when it starts a screen; for a path containing
        // outsideReportVodList it must catch it even if no screen starts.
        assertEquals(caught, next != null || path.contains("outsideReportVodList"));
        return next;
    }

    private static void assertWeb(Intent intent, String path, NavStyleEnum style, int navType) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The extra holds the full site URL, not the relative path.
        assertEquals(ZerobookUtil.getPage(path), intent.getStringExtra("url"));
        assertEquals(style, intent.getSerializableExtra("navStyle"));
        // -1 as default tells a missing extra apart from a navType of 0.
        assertEquals(navType, intent.getIntExtra("navType", -1));
    }

    private static void assertTab(Intent intent, int tab, String url) {
        assertEquals(CenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(tab, intent.getIntExtra("tabIndex", -1));
        // url is compared as given, because some tabs get a relative path and others a full URL.
        assertEquals(url, intent.getStringExtra("url"));
    }

    private static int background(WebActivity page) {
        // Fails with ClassCastException unless the content view's background is a plain color.
        return ((ColorDrawable) page.getContentView().getBackground()).getColor();
    }

    @Test
    public void searchOpensWhiteAndItsResultsOpenTheirPages() {
        WebActivity search = Pages.open("/search.htm");
        assertEquals(NavStyleEnum.White, search.getIntent().getSerializableExtra("navStyle"));
        // The white search page shows no header back button.
        assertNull(search.findViewById(R.id.zb_header_left_btn));
        // A course detail opens white with a header and a share button.
        assertWeb(link(search, "/courseDetail.htm?courseId=101"), "/courseDetail.htm?courseId=101", NavStyleEnum.White,
                NavTypeOption.Header.getValue() | NavTypeOption.Share.getValue());
        // Another search and a link off the site load in place.
        assertNull(link(search, "/search.htm?key=java"));
        assertNull(link(search, "https://www.example.org/about"));
    }

    @Test
    public void lecturerPagesAndTheirCommunity() {
        WebActivity community = Pages.open("/tea/teaCommunity.htm?teaId=1002");
        // A lecturer's community page has the orange navigation color.
        assertEquals(community.getResources().getColor(R.color.zb_web_nav_color_orange), background(community));
        WebActivity home = Pages.open("/tea/teaHomePage.htm?teaId=1002");
        assertWeb(link(home, "/tea/teaCourse.htm?teaId=1002"), "/tea/teaCourse.htm?teaId=1002", NavStyleEnum.White, HEADER_BLACK);
        // The teacher list link opens CenterActivity on tab 1 with the full page URL.
        assertTab(link(home, "/teacher.htm"), 1, ZerobookUtil.getPage("/teacher.htm"));
    }

    @Test
    public void aTopicOpensWithTheReplyBar() {
        WebActivity list = Pages.open("/theme/themeList.htm?groupId=1");
        Intent detail = link(list, "/theme/themeDetail.htm?themeId=411");
        // A topic's detail gets the reply bar and no header.
        assertWeb(detail, "/theme/themeDetail.htm?themeId=411", NavStyleEnum.White, NavTypeOption.ReplyTheme.getValue());
        WebActivity topic = Pages.open("/theme/themeDetail.htm?themeId=411");
        // The reply bar's input has this hint.
        assertEquals("回复楼主：", Pages.find(topic.getContentView(), EditText.class).getHint().toString());
    }

    @Test
    public void faceToFaceListAndDetail() {
        assertWeb(link(Pages.open("/talkList.htm"), "/talkDetail.htm?courseId=601"), "/talkDetail.htm?courseId=601",
                NavStyleEnum.White, HEADER_BLACK);
    }

    @Test
    public void orderPayAndOrderDetail() {
        WebActivity ready = Pages.open("/order/orderReady.htm?courseId=102");
        // The pay page gets neither header nor other flags.
        assertWeb(link(ready, "/order/orderPay.htm?order.id=9"), "/order/orderPay.htm?order.id=9", NavStyleEnum.White, 0);
        assertWeb(link(ready, "/center/orderDetail.htm?orderId=9"), "/center/orderDetail.htm?orderId=9", NavStyleEnum.White, HEADER_BLACK);
    }

    @Test
    public void theWalletIsRedAndItsPagesHaveABlackTitle() {
        WebActivity wallet = Pages.open("/center/myWallet.htm");
        // The wallet page has the red navigation color.
        assertEquals(wallet.getResources().getColor(R.color.zb_web_nav_color_red), background(wallet));
        assertWeb(link(wallet, "/center/presentFunds.htm"), "/center/presentFunds.htm", NavStyleEnum.White, HEADER_BLACK);
    }

    @Test
    public void coinsAndARechargePageOutsideTheTable() {
        WebActivity coins = Pages.open("/center/myCoin.htm");
        // Not in the table: white, and its host is on the server's white list, so it gets the black-title header.
        assertWeb(link(coins, "/center/rechargeAppleAmount.htm"), "/center/rechargeAppleAmount.htm", NavStyleEnum.White, HEADER_BLACK);
        // The gift page opens white with navType 0.
        assertWeb(link(coins, "/giftReward.htm?teaId=1002"), "/giftReward.htm?teaId=1002", NavStyleEnum.White, 0);
    }

    @Test
    public void courseFilePagesAndMyMaterials() {
        WebActivity file = Pages.open("/center/userFileDetail.htm?fileId=1");
        assertWeb(link(file, "/courseFilePreview.htm?fileId=1"), "/courseFilePreview.htm?fileId=1", NavStyleEnum.White, 0);
        // The course files link opens the native materials screen instead of a web page.
        assertEquals(MaterialActivity.class.getName(), link(file, "/center/userCourseFiles.htm").getComponent().getClassName());
    }

    @Test
    public void discoveryPages() {
        WebActivity signIn = Pages.open("/discovery/signInList.htm");
        assertWeb(link(signIn, "/discovery/rankContent.htm"), "/discovery/rankContent.htm", NavStyleEnum.White, 0);
        assertWeb(link(signIn, "/discovery/zeroGroup.htm"), "/discovery/zeroGroup.htm", NavStyleEnum.White, 0);
    }

    @Test
    public void helpShowsThePageTitleInItsHeader() throws Exception {
        WebActivity help = Pages.open("/center/help.htm");
        assertNotNull(help.findViewById(R.id.zb_header_left_btn));
        String html;
        // Reads the help page's HTML from its full URL, to pass the page's real title on.
        try (InputStream in = new URL(ZerobookUtil.getPage("/center/help.htm")).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // (?s) lets the dots cross line breaks, so the group captures the text between the title
        // tags; with no title tag the whole HTML is left unchanged.
        String title = html.replaceAll("(?s).*<title>(.*)</title>.*", "$1");
        // Given to the chrome client as a WebView would report it once the page has a title.
        shadowOf(help.getWebView()).getWebChromeClient().onReceivedTitle(help.getWebView(), title);
        // The header now shows the title 帮助.
        assertNotNull(Pages.withText(help.getContentView(), "帮助"));
        assertWeb(link(help, "/center/zerobookAgree.htm"), "/center/zerobookAgree.htm", NavStyleEnum.White, HEADER_BLACK);
    }

    @Test
    public void accountPagesLeadToTheNativeScreens() {
        WebActivity info = Pages.open("/center/personalInfo.htm");
        Intent bind = link(info, "/bindPhone.htm");
        assertEquals(BindPhone.class.getName(), bind.getComponent().getClassName());
        // The bind screen is told to bind a phone.
        assertEquals("bind_phone", bind.getStringExtra("bind_type"));
        assertEquals(LoginActivity.class.getName(), link(info, "/toLogin.htm").getComponent().getClassName());
        // Attend-course opens tab 2 carrying the relative path.
        assertTab(link(info, "/course/attendCourse.htm"), 2, "/course/attendCourse.htm");
        // corpVod opens tab 1 with a url other than the link's own.
        assertTab(link(info, "/corpClassroom/corpVod.htm"), 1, "/course/attendEleVideo");
        assertTab(link(info, "/center/personalCenter.htm"), 3, ZerobookUtil.getPage("/center/personalCenter.htm"));
    }

    @Test
    public void aDetailPagesShareButtonShowsTheSheetOfItsCourse() {
        WebActivity detail = Pages.open("/courseDetail.htm?courseId=101");
        // The right header button of a course detail is its share button.
        detail.findViewById(R.id.zb_header_right_btn).performClick();
        // The sheet appears after a wait, so the test polls for a dialog that is showing.
        Stub.await("the share sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.share_to_wechat).performClick();
        // With no WeChat client present, sharing to it only shows this toast.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShareOfAMissingCourseFails() {
        // A course id for which the test expects sharing to fail.
        WebActivity detail = Pages.open("/courseDetail.htm?courseId=999");
        detail.findViewById(R.id.zb_header_right_btn).performClick();
        Pages.toast("分享失败");
        // The failure shows a toast and leaves no share sheet on screen.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
