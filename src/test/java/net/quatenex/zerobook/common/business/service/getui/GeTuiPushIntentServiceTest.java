/*
 * Tests how the app shows a push message delivered to GeTuiPushIntentService as a JSON payload.
 * deliver runs the service through create, handleIntent and destroy in one call. With an app page
 * open, the message shows as a dialog whose confirm button opens the message's page; otherwise it
 * becomes a notification whose tap intent opens WebActivity. A message without a url opens the
 * messages page, and two messages keep separate tap targets.
 */
package net.quatenex.zerobook.common.business.service.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Pages;
import testsupport.Stub;

/** A push message delivered as Getui's service hands it to the app. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GeTuiPushIntentServiceTest {

    /**
     * A payload with title, content and a site-relative url; the url is the page a tap or confirm
     * should open.
     */
    private static final String MESSAGE = "{\"title\":\"新公告\",\"content\":\"下周一停课\",\"url\":\"/msg/bulltinDetail.htm?id=3\"}";

    @Before
    public void start() {
        Stub.fresh();
        // Loads the stubbed configuration before any message is delivered.
        Pages.config();
    }

    private static void deliver(String payload) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeTuiPushIntentService.class).putExtra("payload", payload);
        // One full service lifecycle per call, so each call delivers exactly one message.
        Robolectric.buildIntentService(GeTuiPushIntentService.class, intent).create().handleIntent().destroy();
    }

    @Test
    public void inTheAppAPushShowsADialogThatOpensItsPage() {
        // A page is opened first so a message arrives while the app has a screen showing.
        WebActivity page = Pages.open("/center/help.htm");
        deliver(MESSAGE);
        Stub.await("the push dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("新公告", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.zb_confirm_title)).getText().toString());
        assertEquals("下周一停课", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.zb_confirm_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.zb_confirm_ok).performClick();
        // The page opened by confirming is started from the screen that was showing.
        Intent notice = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("/msg/bulltinDetail.htm?id=3", notice.getStringExtra("url"));
    }

    @Test
    public void otherwiseANotificationWhoseTapOpensThePage() {
        deliver(MESSAGE);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first notification is read; this test delivers just one message.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新公告", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("下周一停课", notification.extras.getString(Notification.EXTRA_TEXT));

        // The PendingIntent's saved intent is started for real to check the URL WebActivity loads,
        // not just the extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        WebActivity opened = Robolectric.buildActivity(WebActivity.class, tap).setup().get();
        // The loaded URL is the full site address getPage builds from the relative url.
        assertEquals(ZerobookUtil.getPage("/msg/bulltinDetail.htm?id=3"),
                shadowOf(opened.getContentView().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aNotificationWithoutAPageOpensTheMessages() {
        // No url field, so the tap must fall back to the messages page.
        deliver("{\"title\":\"你好\",\"content\":\"欢迎\"}");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        WebActivity opened = Robolectric.buildActivity(WebActivity.class, tap).setup().get();
        assertEquals(ZerobookUtil.getPage("/msg/userMessage.htm"), shadowOf(opened.getContentView().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void eachOfTwoNotificationsOpensItsOwnPage() {
        deliver(MESSAGE);
        deliver("{\"title\":\"新公告\",\"content\":\"下周二补课\",\"url\":\"/msg/bulltinDetail.htm?id=4\"}");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Two deliveries give two notifications, the second not replacing the first.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            String url = shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("url");
            // Each notification is matched to its message by its text: 下周一停课 belongs to id=3, any
            // other to id=4.
            String id = "下周一停课".equals(notification.extras.getString(Notification.EXTRA_TEXT)) ? "id=3" : "id=4";
            // The url is the assertion's message, so a failure shows which url came back.
            assertTrue(url, url.endsWith(id));
        }
    }
}
