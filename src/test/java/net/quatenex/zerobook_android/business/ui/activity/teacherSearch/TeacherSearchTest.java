/*
 * Drives the lecturer search screen under Robolectric with a paused main looper. Each test starts
 * from reset server data and a signed-in student, then opens the search page from the header
 * button on the second tab's page. The search, row and follow helpers all read the activity that
 * setUp stores, so setUp must run first. Results are checked through row texts, the server's
 * request memory and its kept state. The tests cover paging, following and unfollowing, blank and
 * unmatched queries, and loading more after the field has changed.
 */
package net.quatenex.zerobook_android.business.ui.activity.teacherSearch;

import static net.quatenex.zerobook_android.business.ui.TabUi.awaitText;
import static net.quatenex.zerobook_android.business.ui.TabUi.find;
import static net.quatenex.zerobook_android.business.ui.TabUi.next;
import static net.quatenex.zerobook_android.business.ui.TabUi.opened;
import static net.quatenex.zerobook_android.business.ui.TabUi.tab;
import static net.quatenex.zerobook_android.business.ui.TabUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.TabUi;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import testsupport.Pages;
import testsupport.Stub;

/** Searching lecturers with paging, and following from the results. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TeacherSearchTest {

    /**
     * Set in setUp and read by every helper.
     */
    private TeacherSearchActivity search;

    @Before
    public void setUp() {
        Stub.fresh();
        Pages.login("stu01");
        // Tab index 1 of the center screen; its page 1 holds the header's right button, which
        // opens the search.
        CenterActivity center = tab(1);
        TabUi.page(center, 1).findViewById(R.id.zb_header_right_btn).performClick();
        // next returns the activity that the center screen asked to start, here the search page.
        search = next(center, TeacherSearchActivity.class);
    }

    private void search(String words) {
        ((EditText) search.findViewById(R.id.teacher_search)).setText(words);
        search.findViewById(R.id.teacher_search_bt).performClick();
        // Lets the looper run the search's request and its answer before the caller reads rows.
        TabUi.settle();
    }

    /** The result row that shows this lecturer. */
    private View row(String name) {
        // find returns the matching text view, not the row. Climbing parents until a
        // SearchItemView is reached returns the whole row, whose follow button and click belong to
        // that lecturer.
        View v = find(search.getWindow().getDecorView(), name);
        while (!(v instanceof SearchItemView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private TextView follow(String name) {
        return row(name).findViewById(R.id.search_concern);
    }

    @Test
    public void resultsPageToTheLastLecturer() {
        search("老师");
        awaitText(search, "张老师");
        // A lecturer the student already follows shows the followed label on the first page.
        assertEquals("已关注", follow("王老师").getText().toString());
        assertFalse(texts(search).contains("刘老师"));
        // The last lecturer is absent from page 1 and appears only after a pull-up loads page 2.
        TabUi.pullUp(search.findViewById(R.id.teacher_refreshLayout));
        awaitText(search, "刘老师");
        TabUi.pullUp(search.findViewById(R.id.teacher_refreshLayout));
        // A second pull-up at the end asks for no page past 2, so the last logged search request
        // still ends with currentPage=2.
        assertTrue(Stub.memory("asked /searchTeaApp.htm").endsWith("page.currentPage=2"));
        row("刘老师").performClick();
        assertEquals(ZerobookUtil.getDomain() + "/tea/teaHomePage.htm?teaId=1010", opened(search));
    }

    @Test
    public void followAndUnfollowFromTheResults() {
        search("张");
        awaitText(search, "张老师");
        follow("张老师").performClick();
        // The follow answer arrives later, so each poll settles the looper before reading the
        // button text.
        Stub.await("followed", () -> {
            TabUi.settle();
            return "已关注".equals(follow("张老师").getText().toString());
        });
        assertTrue(Stub.state("personal").contains("\"userId\":1001,\"teaId\":1003"));
        // Unfollowing opens a confirm dialog first; only its yes button removes the user 1001 /
        // teacher 1003 pair.
        follow("张老师").performClick();
        TabUi.settle();
        Pages.dialog().findViewById(R.id.attention_yes).performClick();
        Stub.await("unfollowed", () -> {
            TabUi.settle();
            return "关注".equals(follow("张老师").getText().toString());
        });
        assertFalse(Stub.state("personal").contains("\"userId\":1001,\"teaId\":1003"));
    }

    @Test
    public void blankAndUnknownSearchesSaySo() {
        search(" ");
        // A query of blanks only is turned away with a toast.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search("赵");
        // A query that matches no one shows the empty-result text instead of rows.
        awaitText(search, "未搜索到相关老师");
    }

    @Test
    public void loadMoreKeepsTheQueryOfTheShownResults() {
        search("老师");
        awaitText(search, "张老师");
        ((EditText) search.findViewById(R.id.teacher_search)).setText("张");
        TabUi.pullUp(search.findViewById(R.id.teacher_refreshLayout));
        awaitText(search, "刘老师");
    }
}
