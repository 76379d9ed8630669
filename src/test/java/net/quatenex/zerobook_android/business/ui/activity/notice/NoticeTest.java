/*
 * Exercises NoticeActivity's three tabs (通知, 回复, 关注) for signed-in students and a lecturer, the
 * signed-out prompt, the unread badge on the personal tab's header, and a push notification built
 * by GeTuiService. Each test opens screens with TabUi.start, waits with awaitText until a given
 * text appears, then taps views and reads the intent the screen started through next. Server-side
 * effects are checked in the stub's "personal" state, and reopening the screen shows a change was
 * stored rather than held only in the list on screen.
 */
package net.quatenex.zerobook_android.business.ui.activity.notice;

import static net.quatenex.zerobook_android.business.ui.TabUi.awaitText;
import static testsupport.Pages.login;
import static net.quatenex.zerobook_android.business.ui.TabUi.next;
import static net.quatenex.zerobook_android.business.ui.TabUi.start;
import static net.quatenex.zerobook_android.business.ui.TabUi.tap;
import static net.quatenex.zerobook_android.business.ui.TabUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.quatenex.zerobook.common.business.service.getui.GeTuiService;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.business.ui.TabUi;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.longin.LoginActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.detail.MeetDetailActivity;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import testsupport.Pages;
import testsupport.Stub;

/** 消息 (通知 / 回复 / 关注) as the header's message button opens it, and a tapped push notification. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "h1200dp")
public class NoticeTest {

    /**
     * Resets the stub and session before each test so a read or deleted notice does not carry
     * over.
     */
    @Before
    public void fresh() {
        Pages.fresh();
    }

    /**
     * A plain intent; which notices appear depends on the login call made before it.
     */
    private static NoticeActivity open() {
        return start(NoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class));
    }

    /** The row of the 通知 tab that shows this title. */
    private static View row(NoticeActivity notices, String title) {
        RecyclerView list = notices.findViewById(R.id.m_notice_recycler);
        // Only children the RecyclerView has currently laid out are searched, so a row outside the
        // layout is not found; the h1200dp qualifier gives a tall screen so more rows get laid
        // out.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        // Fails with the missing title instead of returning null to the caller.
        throw new AssertionError("no notice " + title);
    }

    private static boolean noticeRead(int id) {
        // (?s) lets the pattern span line breaks, and [^}]* keeps the search inside one object:
        // noticeRead(901) matches {"id":901,...,"isRead":true} but not when isRead is true only in
        // another notice, and the comma after the id keeps 9010 from matching.
        return Stub.state("personal").matches("(?s).*\\{\"id\":" + id + ",[^}]*\"isRead\":true.*");
    }

    @Test
    public void readingANoticeTakesItsDotAway() {
        login("stu01");
        NoticeActivity notices = open();
        List<String> shown = awaitText(notices, "系统维护通知");
        // The tab titles carry counts: two unread notices and two replies.
        assertTrue(shown.contains("通知(2)") && shown.contains("回复(2)") && shown.contains("关注"));
        View row = row(notices, "系统维护通知");
        // An unread notice shows its dot.
        assertEquals(View.VISIBLE, row.findViewById(R.id.v_remind).getVisibility());
        row.findViewById(R.id.cl_item).performClick();
        Intent page = next(notices);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // A bulletin row opens WebActivity on the bulletin detail page for id 901.
        assertTrue(page.getStringExtra("url").endsWith("/msg/bulltinDetail.htm?id=901"));

        // The read mark reaches the stub asynchronously, so the test waits for it before reopening
        // the screen.
        Stub.await("read on the server", () -> noticeRead(901));
        NoticeActivity again = open();
        // After reopening, the count drops from 2 to 1 and the dot is gone.
        assertTrue(awaitText(again, "系统维护通知").contains("通知(1)"));
        View read = row(again, "系统维护通知");
        assertEquals(View.GONE, read.findViewById(R.id.v_remind).getVisibility());
    }

    @Test
    public void aDeletedNoticeGoesForGood() {
        login("stu01");
        NoticeActivity notices = open();
        awaitText(notices, "系统维护通知");
        row(notices, "系统维护通知").findViewById(R.id.tv_delete).performClick();
        // Deleting updates the tab title to 通知(1) without reopening the screen.
        List<String> shown = awaitText(notices, "通知(1)");
        assertFalse(shown.contains("系统维护通知"));
        assertFalse(Stub.state("personal").contains("系统维护通知"));
        // Waiting on another notice's title in a reopened screen proves the list loaded, and
        // without the deleted one.
        assertFalse(awaitText(open(), "会议邀请").contains("系统维护通知"));
    }

    @Test
    public void loggedOutNoticesAskToLogIn() {
        NoticeActivity notices = open();
        // Signed out, the list shows a prompt whose 去登录 button starts LoginActivity.
        awaitText(notices, "登录以后才能看到更多信息哦~");
        tap(notices.getWindow().getDecorView(), "去登录");
        assertEquals(LoginActivity.class.getName(), next(notices).getComponent().getClassName());
    }

    @Test
    public void aMeetingNoticeOpensTheMeeting() {
        login("stu01");
        NoticeActivity notices = open();
        awaitText(notices, "会议邀请");
        row(notices, "会议邀请").findViewById(R.id.cl_item).performClick();
        // A meeting notice opens MeetDetailActivity, not a web page.
        MeetDetailActivity meeting = next(notices, MeetDetailActivity.class);
        assertTrue(awaitText(meeting, "季度经营分析会").contains("邀请码：482913"));
    }

    @Test
    public void repliesToMyPostsOpenThePostOrTheReply() {
        login("stu01");
        NoticeActivity notices = open();
        View root = notices.getWindow().getDecorView();
        awaitText(notices, "回复(2)");
        // Switches to the replies tab, whose rows include a like (赞了你) and the post's title.
        tap(root, "回复(2)");
        List<String> shown = awaitText(notices, "回复你：先把线性布局练熟");
        assertTrue(shown.contains("赞了你") && shown.contains("安卓布局怎么学？"));
        tap(root, "回复你：先把线性布局练熟");
        // One reply row opens the post by themeId, the other opens the reply itself by commentId.
        assertTrue(next(notices).getStringExtra("url").endsWith("/theme/themeDetail.htm?themeId=701"));
        tap(root, "回复你：同意你的看法");
        assertTrue(next(notices).getStringExtra("url").endsWith("/theme/replyDetail.htm?commentId=7021"));
    }

    @Test
    public void aLecturerSeesHisNewFollowers() {
        login("tea01");
        NoticeActivity notices = open();
        // tea01 sees 关注(2) and 通知(1), a different set from stu01.
        assertTrue(awaitText(notices, "关注(2)").contains("通知(1)"));
        tap(notices.getWindow().getDecorView(), "关注(2)");
        assertTrue(awaitText(notices, "小李").contains("小赵"));
    }

    @Test
    public void theTabScreenBadgeCountsOneLessOnceANoticeIsRead() {
        login("stu01");
        // tabIndex 3 selects CenterActivity's personal tab, whose header carries the message
        // button and badge.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CenterActivity.class).putExtra("tabIndex", 3);
        ActivityController<CenterActivity> center = Robolectric.buildActivity(CenterActivity.class, intent).setup();
        View header = center.get().findViewById(R.id.personal_headerView);
        // The wait ends once the header shows more than one text; the last text is then taken as
        // the unread count.
        Stub.await("badge", () -> {
            TabUi.settle();
            return texts(header).size() > 1;
        });
        // For example, a count of 3 here means the wait below looks for 2.
        int before = Integer.parseInt(texts(header).get(texts(header).size() - 1));

        header.findViewById(R.id.zb_header_right_btn).performClick();
        // The intent the message button started is fed to start, opening NoticeActivity the way
        // the header does.
        NoticeActivity notices = start(NoticeActivity.class, next(center.get()));
        awaitText(notices, "系统维护通知");
        row(notices, "系统维护通知").findViewById(R.id.cl_item).performClick();
        Stub.await("read on the server", () -> noticeRead(901));
        // Cycles the center activity through pause and resume, as returning from the notice screen
        // would, before waiting for the lower count.
        center.pause().resume();
        Stub.await("badge one less", () -> {
            TabUi.settle();
            return texts(header).contains(String.valueOf(before - 1));
        });
    }

    @Test
    public void aTappedPushNotificationOpensItsPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The URL is built by ZerobookUtil.getPage, so the comparison below does not depend on the
        // domain.
        String url = ZerobookUtil.getPage("/courseDetail.htm?courseId=101");
        // The payload is a JSON object with title, content and url, from which GeTuiService posts
        // a system notification.
        GeTuiService.addNotification(app, new JSONObject().put("title", "开课提醒").put("content", "安卓开发入门").put("url", url));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The saved intent inside the notification's content PendingIntent is what a tap would
        // launch.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();

        WebActivity page = start(WebActivity.class, tapped);
        assertFalse(page.isFinishing());
        // The web page must load exactly the pushed URL.
        assertEquals(url, shadowOf(page.getContentView().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void theLastPageOfFollowersEndsWithNoMoreData() {
        login("tea01");
        NoticeActivity notices = open();
        awaitText(notices, "关注(2)");
        tap(notices.getWindow().getDecorView(), "关注(2)");
        awaitText(notices, "小李");
        // findViewById returns only the first view with an id, so every view carrying the recycler
        // id is searched for the one that lists 小李.
        for (View list : TabUi.all(notices.getWindow().getDecorView(), R.id.m_notice_recycler)) {
            if (texts(list).contains("小李")) {
                // The list's whole text is the failure message; once the last page has loaded the
                // footer must read 没有更多数据了.
                assertTrue(texts(list).toString(), texts(list).contains("没有更多数据了"));
                return;
            }
        }
        throw new AssertionError("no list of followers");
    }
}
