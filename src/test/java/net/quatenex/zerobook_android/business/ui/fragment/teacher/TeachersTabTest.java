/*
 * Tests tab 1 of the tab screen, the lecturer list, against the stub server. open() logs a user in
 * unless given null, opens the tab and waits for 张老师 to be listed. page() and row() then look
 * views up in tab 1's page, and row() climbs from a lecturer's name to its followed or unfollowed
 * row. Follow and unfollow are checked both by the row's type, awaited because the list is
 * redrawn, and by the stub's personal state.
 */
package net.quatenex.zerobook_android.business.ui.fragment.teacher;

import static net.quatenex.zerobook_android.business.ui.TabUi.awaitText;
import static net.quatenex.zerobook_android.business.ui.TabUi.find;
import static net.quatenex.zerobook_android.business.ui.TabUi.opened;
import static testsupport.Pages.started;
import static net.quatenex.zerobook_android.business.ui.TabUi.tab;
import static net.quatenex.zerobook_android.business.ui.TabUi.tap;
import static net.quatenex.zerobook_android.business.ui.TabUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.TabUi;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.longin.LoginActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.attention.AttentionActivity;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.view.center.contentView.teacher.ConcernItemTitleView;
import net.quatenex.zerobook_android.view.center.contentView.teacher.ConcernItemView;
import net.quatenex.zerobook_android.view.center.contentView.teacher.UnConcernItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import testsupport.Pages;
import testsupport.Stub;

/** The teachers tab: lecturers, follow and unfollow, a lecturer's page, my follows, face-to-face sessions. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TeachersTabTest {

    /**
     * Only open() assigns it; page() reads tab 1 from it.
     */
    private CenterActivity center;

    @Before
    public void setUp() {
        Stub.fresh();
    }

    private View page() {
        return TabUi.page(center, 1);
    }

    private void open(String user) {
        // null keeps the user logged out.
        if (user != null) {
            Pages.login(user);
        }
        center = tab(1);
        // open() returns only once 张老师 is shown, so each test starts from a loaded list.
        awaitText(center, "张老师");
    }

    /** The row that shows this lecturer. */
    private View row(String name) {
        View v = find(page(), name);
        // Climbs parents until a followed or unfollowed row; if the name is missing, or not inside
        // such a row, the loop ends in an exception instead of returning.
        while (!(v instanceof ConcernItemView) && !(v instanceof UnConcernItemView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Waits until the lecturer's row is of this kind (followed or not). */
    private void awaitRow(String name, Class<?> kind) {
        Stub.await(name + " as " + kind.getSimpleName(), () -> {
            TabUi.settle();
            // find is checked first because row() throws while the name is absent during a redraw.
            return find(page(), name) != null && kind.isInstance(row(name));
        });
    }

    @Test
    public void followedLecturersComeFirst() {
        open("stu01");
        assertTrue(row("王老师") instanceof ConcernItemView);
        assertTrue(row("张老师") instanceof UnConcernItemView);
        // A followed row shows the counts as "4  课程  |  2  粉丝", with two spaces around each part.
        assertTrue(texts(row("王老师")).contains("4  课程  |  2  粉丝"));
        // followed >= 0 makes sure 王老师 was found before the index comparison below.
        int followed = texts(page()).indexOf("王老师");
        assertTrue(followed >= 0 && followed < texts(page()).indexOf("张老师"));
    }

    @Test
    public void followMovesTheLecturerToTheFollowed() {
        open("stu01");
        // Tapping follow on an unfollowed row needs no confirmation.
        row("张老师").findViewById(R.id.tv_concern).performClick();
        awaitRow("张老师", ConcernItemView.class);
        // The stub records that user 1001 follows lecturer 1003.
        assertTrue(Stub.state("personal").contains("\"userId\":1001,\"teaId\":1003"));
    }

    @Test
    public void unfollowAsksFirstThenMovesTheLecturerBack() {
        open("stu01");
        row("王老师").findViewById(R.id.tv_concern).performClick();
        TabUi.settle();
        // Unfollowing first shows a dialog; attention_yes confirms it.
        Pages.dialog().findViewById(R.id.attention_yes).performClick();
        awaitRow("王老师", UnConcernItemView.class);
        // The follow record for lecturer 1002 is gone from the stub's state.
        assertFalse(Stub.state("personal").contains("\"userId\":1001,\"teaId\":1002"));
    }

    @Test
    public void loggedOutFollowOpensTheLoginAndTheListPagesToItsEnd() {
        open(null);
        row("张老师").findViewById(R.id.tv_concern).performClick();
        started(center, LoginActivity.class);
        // 刘老师 is not on the first page, so it appears only after a pull-up.
        assertFalse(texts(page()).contains("刘老师"));
        TabUi.pullUp(page().findViewById(R.id.refreshView));
        awaitText(center, "刘老师");
        TabUi.pullUp(page().findViewById(R.id.refreshView));
        // A second pull-up past the end shows the no-more-data toast.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // Together with the toast, the recorded currentPage of 2 shows the list stopped after its
        // second page.
        assertEquals("page.currentPage=2", Stub.memory("asked /teacher.htm"));
    }

    @Test
    public void rowsOpenTheLecturersPageAndMyFollows() {
        open("stu01");
        row("张老师").performClick();
        // Tapping the row itself, not its follow button, opens the lecturer's page with his id.
        assertEquals(ZerobookUtil.getDomain() + "/tea/teaHomePage.htm?teaId=1003", opened(center));
        // The first child of the followed rows' parent is their section title, which opens my
        // follows.
        View title = ((ViewGroup) row("王老师").getParent()).getChildAt(0);
        assertTrue(title instanceof ConcernItemTitleView);
        title.performClick();
        started(center, AttentionActivity.class);
    }

    @Test
    public void faceToFaceTabListsEverySession() {
        open(null);
        tap(page(), "面对面");
        awaitText(center, "面对面：沟通答疑");
        // Each session shows its price.
        assertTrue(texts(page()).contains("￥20.00"));
        tap(page(), "面对面：安卓职业规划");
        // A session opens its detail page with its course id, 104 here.
        assertEquals(ZerobookUtil.getDomain() + "/talkDetail.htm?courseId=104", opened(center));
    }
}
