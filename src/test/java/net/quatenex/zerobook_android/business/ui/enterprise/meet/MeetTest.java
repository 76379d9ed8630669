/*
 * Drives the company meeting screens under Robolectric, with the main looper paused and a tall
 * screen, as stu01, who is signed in before every test. Each test opens an activity either from a
 * hand-built Intent or from the Intent the previous screen started. It then acts on the views and
 * checks two things: the shown texts and the stub server's "meet" state, which meeting(id) reads
 * as JSON. The helpers detail, rightButton, meeting and pickTimeAndDuration are shared across
 * tests. The enter-meeting test also drives the classroom client through sign-in, class list and
 * meeting room, with a temporary folder as its storage root.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.meet;

import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.asked;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpUser.open;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpUser.shows;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpUser.tap;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpUser.texts;
import static testsupport.Pages.started;
import static testsupport.Pages.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.FrameLayout;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.TabUi;
import net.quatenex.zerobook_android.business.ui.enterprise.CorpUser;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.create.CreateMeetActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.detail.MeetDetailActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.find.FindMeetActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.list.MyMeetActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.participant.MeetParticipantActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MainActivity;
import pelbezo.weblogin.ClassListActivity;
import pelbezo.weblogin.Client;
import testsupport.Pages;
import testsupport.Stub;

/** Meetings as stu01 (a company member who may create meetings) runs them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w400dp-h1400dp")
public class MeetTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards. Only the enter-meeting
     * test uses it, handing its root to Client.prepare.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    @Before
    public void signIn() {
        // Runs before every test, so each test starts signed in as stu01 with no screen open yet.
        CorpUser.stu01();
    }

    @Test
    public void myMeetingsListComingAndEndedMeetingsPageByPage() {
        // m_meet: startActivity(new Intent(getContext(), MyMeetActivity.class))
        MyMeetActivity list = shows(open(MyMeetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMeetActivity.class)), "已结束会议");
        // the coming and the ended meetings answer separately
        Stub.await("both lists", () -> texts(list).containsAll(Arrays.asList("待参加会议", "季度经营分析会", "新员工入职培训会",
                "项目复盘会", "三月例会", "二月例会", "进入会议", "已取消")));
        // "一月例会" must be missing before the pull-up and present after it. That proves the ended
        // list loads a further page on demand rather than all ended meetings at once.
        assertFalse(texts(list).contains("一月例会"));
        // Pulling up the refresh layout is what asks for the next page of ended meetings; shows
        // then waits for the new row.
        TabUi.pullUp(list.findViewById(R.id.meet_refreshLayout));
        shows(list, "一月例会");
    }

    /** The detail screen of a meeting opened as PageUtil.startMeetDetail(context, type, id) opens it. */
    static MeetDetailActivity detail(String type, int id, String shown) {
        // The intent carries the two extras the detail screen reads: meet_type decides which
        // actions it offers (meet_normal for a meeting the user is in, meet_find for one found by
        // code), and meet_id picks the meeting. Waiting for the given text means the meeting has
        // loaded before the caller asserts anything.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetDetailActivity.class);
        intent.putExtra("meet_type", type);
        intent.putExtra("meet_id", id);
        return shows(open(MeetDetailActivity.class, intent), shown);
    }

    /** The header's image button on the right. */
    static View rightButton(View header) {
        ViewGroup group = (ViewGroup) header;
        // Children are scanned from last to first, so the rightmost ImageButton is returned.
        // Nested groups are searched depth first, and null comes back when no ImageButton exists.
        // The cast above throws if the header is not a ViewGroup.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child instanceof ImageButton) {
                return child;
            }
            if (child instanceof ViewGroup && rightButton(child) != null) {
                return rightButton(child);
            }
        }
        return null;
    }

    static String meeting(int id) {
        // Parses the stub's whole "meet" state each call, so it sees every change the app has made
        // so far.
        for (com.google.gson.JsonElement m : com.google.gson.JsonParser.parseString(Stub.state("meet")).getAsJsonObject()
                .getAsJsonArray("meetings")) {
            if (m.getAsJsonObject().get("id").getAsInt() == id) {
                // Returns the meeting as compact Gson JSON. Callers match substrings such as
                // "\"users\":[1005,1001]", so the checks depend on field order and the absence of
                // spaces.
                return m.toString();
            }
        }
        // An empty string means no meeting has this id; the delete test relies on that.
        return "";
    }

    /** Picks the time and the duration the pickers offer first (15 minutes on, 30 minutes). */
    static void pickTimeAndDuration(CreateMeetActivity form) {
        // The time is picked before the duration. Confirming each picker with "确定" without moving
        // it keeps the values the picker offers first.
        form.findViewById(R.id.crete_meet_time_item).performClick();
        CorpUser.tapDialog("确定");
        form.findViewById(R.id.crete_meet_duration_item).performClick();
        CorpUser.tapDialog("确定");
    }

    @Test
    public void creatingAMeetingWithACouponOpensItsDetailWithTheInviteCode() {
        MyMeetActivity list = open(MyMeetActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyMeetActivity.class));
        // The header's right button opens a popup window rather than a new screen, so the test
        // fetches it from the application shadow.
        rightButton(list.findViewById(R.id.meet_headerView)).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popup_create_meet).performClick();
        // The create entry starts CreateMeetActivity with meet_type "meet_create"; that same
        // intent is then used to open the form.
        Intent intent = started(list);
        assertEquals("meet_create", intent.getStringExtra("meet_type"));
        CreateMeetActivity form = shows(open(CreateMeetActivity.class, intent), "如不使用优惠券，每人每60分钟消耗20.00点，即2.00元");
        ((EditText) form.findViewById(R.id.crete_meet_et)).setText("周会");
        pickTimeAndDuration(form);
        form.findViewById(R.id.crete_coupon_item).performClick();
        CorpUser.tapDialog("会议体验券");
        // Choosing the coupon removes the no-coupon price line that the form showed first.
        assertFalse(texts(form).contains("如不使用优惠券，每人每60分钟消耗20.00点，即2.00元"));
        tap(form, "发布");
        // Publishing starts the detail screen with "meet_create", the new meeting's id and its
        // invite code, all read back from that intent.
        Intent created = started(form);
        assertEquals("meet_create", created.getStringExtra("meet_type"));
        String code = created.getStringExtra("meet_invite_code");
        assertTrue(meeting(created.getIntExtra("meet_id", 0)).contains("\"courseName\":\"周会\""));
        // The coupon's record in the server state must now end with usedBy set to the new
        // meeting's id, tying that coupon to this meeting.
        assertTrue(Stub.state("meet").contains("\"id\":801,\"corpId\":1,\"couponName\":\"会议体验券\",\"couponCode\":\"HY2024001\","
                + "\"beginOffsetDays\":-10,\"endOffsetDays\":30,\"usedBy\":" + created.getIntExtra("meet_id", 0)));
        MeetDetailActivity detail = shows(open(MeetDetailActivity.class, created), "邀请码：" + code);
        assertTrue(texts(detail).contains("周会"));
        // Opened with "meet_create", the detail screen also pops a dialog with the invite code,
        // which may appear only after the page loads; hence the wait.
        Stub.await("the invite", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("邀请码：" + code));
    }

    @Test
    public void anInviteCodeFindsItsMeetingAndAWrongOneSaysSo() {
        FindMeetActivity find = open(FindMeetActivity.class, new Intent(RuntimeEnvironment.getApplication(), FindMeetActivity.class));
        // The code field is the second child of the FrameLayout. The screen reacts to the typed
        // text itself, with no button to press.
        EditText code = (EditText) ((FrameLayout) find.findViewById(R.id.m_Verification_Code)).getChildAt(1);
        code.setText("000000");
        Pages.toast("邀请码错误，找不到对应的会议");
        // An unknown code shows the error toast and empties the field, so the user can type again.
        assertEquals("", code.getText().toString());
        code.setText("261845");
        // A known code starts the detail screen with "meet_find" and the meeting's id.
        Intent found = started(find);
        assertEquals("meet_find", found.getStringExtra("meet_type"));
        assertEquals(8203, found.getIntExtra("meet_id", 0));
    }

    @Test
    public void detailShowsTheMeetingItsCodeAndItsPeople() {
        // Waits for the people count so that every later text is already on screen.
        MeetDetailActivity detail = detail("meet_normal", 8201, "共9人");
        assertTrue(texts(detail).containsAll(Arrays.asList("季度经营分析会", "陈培训师丨会议中", "邀请码：482913", "李同学",
                "查看所有人", "进入会议")));
    }

    @Test
    public void joiningAFoundMeetingMakesTheUserAParticipant() {
        MeetDetailActivity found = detail("meet_find", 8203, "加入会议");
        // A found meeting offers "加入会议"; joining restarts the detail as "meet_normal".
        tap(found, "加入会议");
        assertEquals("meet_normal", started(found).getStringExtra("meet_type"));
        // The joining user's id is appended after the existing member, and reopening then counts 2
        // people.
        assertTrue(meeting(8203).contains("\"users\":[1005,1001]"));
        detail("meet_normal", 8203, "共2人");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // the client's phone screens (on a pad it opens its pad screens)
    public void enteringARunningMeetingJoinsItInTheClassroomClient() throws Exception {
        // Prepares the classroom client on the temporary folder, then signs stu01 in again before
        // the meeting screen opens.
        Client.prepare(sdcard.getRoot());
        CorpUser.stu01();
        tap(detail("meet_normal", 8201, "进入会议"), "进入会议");
        // Tapping enter first asks the server's /enterCourse.htm for course 8201; the client work
        // below follows from that.
        Stub.await("the classroom request", () -> asked("/enterCourse.htm", "courseId=8201"));
        // the client signs in and its class list joins the meeting
        Client.fromApp();
        Intent classes = Client.started(ClassListActivity.class);
        // The meeting id reaches the client's class list as the "MeetingID" extra.
        assertEquals(8201, classes.getIntExtra("MeetingID", 0));
        Client.open(ClassListActivity.class, classes);
        Intent room = Client.started(MainActivity.class);
        // The room screen is started in "Param" login mode, and the meeting name is placed in the
        // client's global settings before it opens.
        assertEquals("Param", room.getStringExtra("LoginMode"));
        assertEquals("季度经营分析会", GlobalSetting.getInstance().m_strMeetingName);
        // the meeting server has the meeting's room, and the member is in it
        Client.open(MainActivity.class, room);
        // Waits until the client's meeting manager reports it is logged into the meeting. Only
        // then does the stub's "room" state hold the meeting id, which is also printed if the
        // check fails.
        Client.await("the meeting's room", () -> pelbezo.imeeting.MeetingMgr.getInstance().isMeetingLogined());
        assertTrue(Stub.state("room"), Stub.state("room").contains("\"MeetId\":8201"));
        Client.end();
    }

    @Test
    public void shareSendsTheMeetingsShareSheet() {
        MeetDetailActivity detail = detail("meet_normal", 8201, "季度经营分析会");
        // The share button opens a sheet dialog and fetches the course's share data from
        // /themeCourse.htm; both are checked.
        detail.findViewById(R.id.meet_share_bt).performClick();
        Stub.await("the share sheet", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享"));
        assertTrue(asked("/themeCourse.htm", "courseId=8201"));
    }

    @Test
    public void participantsListAllPeopleFromAToZ() {
        MeetDetailActivity detail = detail("meet_normal", 8201, "查看所有人");
        tap(detail, "查看所有人");
        Intent intent = started(detail);
        // Here meet_id is passed as a string, unlike the int extra the detail screen receives.
        assertEquals("8201", intent.getStringExtra("meet_id"));
        MeetParticipantActivity people = shows(open(MeetParticipantActivity.class, intent), "共9人");
        // Names are grouped under letter headers in A to Z order, and "发起人" follows the
        // initiator's name. The slice from "C" to "周同学" skips any texts before and after the list.
        assertEquals(Arrays.asList("C", "陈培训师", "发起人", "H", "何同学", "L", "李同学", "Q", "钱同学", "S", "孙同学", "W", "王老师",
                "吴同学", "Z", "赵同学", "周同学"), texts(people).subList(texts(people).indexOf("C"), texts(people).indexOf("周同学") + 1));
    }

    @Test
    public void theCreatorRenamesAMeetingToCome() {
        // Meeting 8202 is one to come that stu01 created, so its detail offers "修改" and "取消会议".
        MeetDetailActivity detail = detail("meet_normal", 8202, "修改");
        tap(detail, "修改");
        Intent intent = started(detail);
        assertEquals("meet_modify", intent.getStringExtra("meet_type"));
        // The modify form (meet_type "meet_modify") is filled from the meeting: its 60 minute
        // duration and its name.
        CreateMeetActivity form = shows(open(CreateMeetActivity.class, intent), "60分钟");
        assertEquals("新员工入职培训会", ((EditText) form.findViewById(R.id.crete_meet_et)).getText().toString());
        ((EditText) form.findViewById(R.id.crete_meet_et)).setText("新员工入职培训（第二期）");
        // Saving with "确定" shows a toast, finishes the form and renames the meeting in the server
        // state.
        tap(form, "确定");
        Pages.toast("修改会议成功");
        assertTrue(form.isFinishing());
        assertTrue(meeting(8202).contains("新员工入职培训（第二期）"));
    }

    @Test
    public void theCreatorCancelsAMeetingToCome() {
        MeetDetailActivity detail = detail("meet_normal", 8202, "取消会议");
        tap(detail, "取消会议");
        // Cancelling needs a confirmation; afterwards the same screen shows the cancelled state
        // and offers "删除".
        CorpUser.tapDialog("确定");
        shows(detail, "会议已取消");
        assertTrue(texts(detail).contains("删除"));
        assertTrue(meeting(8202).contains("\"status\":\"CANCEL\""));
    }

    @Test
    public void relaunchingAnEndedMeetingMakesANewOneWithTheSamePeople() {
        // Meeting 8204 has ended, so its detail offers "重新发起" and "删除".
        MeetDetailActivity detail = detail("meet_normal", 8204, "重新发起");
        tap(detail, "重新发起");
        CorpUser.tapDialog("确定");
        Intent intent = started(detail);
        assertEquals("meet_relaunch", intent.getStringExtra("meet_type"));
        CreateMeetActivity form = shows(open(CreateMeetActivity.class, intent), "60分钟");
        // Only a new time is picked; the duration stays at the ended meeting's 60 minutes.
        form.findViewById(R.id.crete_meet_time_item).performClick();
        CorpUser.tapDialog("确定");
        tap(form, "发布");
        int id = started(form).getIntExtra("meet_id", 0);
        assertTrue(meeting(id).contains("\"courseName\":\"一月例会\""));
        // The new meeting keeps the ended one's name and its users in their original order.
        assertTrue(meeting(id).contains("\"users\":[1001,1005]"));
    }

    @Test
    public void theCreatorDeletesAnEndedMeeting() {
        MeetDetailActivity detail = detail("meet_normal", 8204, "删除");
        tap(detail, "删除");
        CorpUser.tapDialog("确定");
        // Deleting shows a toast and finishes the detail. meeting(8204) then returns "" because
        // the meeting is gone from the state.
        Pages.toast("会议已删除");
        assertTrue(detail.isFinishing());
        assertEquals("", meeting(8204));
    }

    @Test
    public void theModifyFormShowsTheMeetingEvenWhenTheCouponsFailToLoad() {
        MeetDetailActivity detail = detail("meet_normal", 8202, "修改");
        // Nulling the coupon's endOffsetDays in the stub state before the form opens makes the
        // form's coupon loading fail. The form must still fill in the meeting's name and duration.
        Stub.put("meet", Stub.state("meet").replace("\"endOffsetDays\":30", "\"endOffsetDays\":null"));
        tap(detail, "修改");
        CreateMeetActivity form = shows(open(CreateMeetActivity.class, started(detail)), "60分钟");
        assertEquals("新员工入职培训会", ((EditText) form.findViewById(R.id.crete_meet_et)).getText().toString());
    }
}
