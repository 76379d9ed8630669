/*
 * Signs in through the shared Client session, switches the class list to its replay tab and
 * follows one course through to playback. Course rows load page by page until the end row shows.
 * Tapping the first course starts the file list with that course's id, and its files load the same
 * way. Tapping a WRF file and then an mp4 file starts the matching player. Rows are compared as
 * the '|'-joined strings that Client.rows returns.
 */
package pelbezo.weblogin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;

import pelbezo.imeeting.R;
import pelbezo.imeeting.VPMP4PlayerMainActivity;
import pelbezo.wrfplayer.WrfPlayerMainActivity;

/** The replay tab of the class list: courses page by page, a course's files page by page, a file's player. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp")
public class ReplayListTest {

    @Rule
    public Client.Session client = new Client.Session();

    @Test
    public void replayCoursesComePageByPageAndACourseListsItsFilesThatPlay() throws Exception {
        ClassListActivity list = Client.signIn(Client.site(), "stu01", "123456");
        list.findViewById(R.id.btn_player_view_btn).performClick();
        ListView courses = list.findViewById(R.id.replayCourseListView);
        // two courses a page: the last row asks for the next page when it shows
        Client.await("second page", () -> Client.rows(courses).contains("没有更多了"));
        // Four courses at two per page come first; the fifth entry is the end-of-list row, not a
        // course.
        assertEquals(Arrays.asList("安卓开发入门|更新至第3课时|共10课时|观看回放", "Java 进阶套餐|未更新|共8课时|观看回放",
                "高效沟通系列课|共4课时|观看回放", "Git 版本管理|共2课时|观看回放", "没有更多了"), Client.rows(courses));

        Client.tapRow(courses, 0);
        Intent filesOf = Client.started(ReplayFileListActivity.class);
        assertEquals("601", filesOf.getStringExtra("CourseID"));
        ReplayFileListActivity files = Client.open(ReplayFileListActivity.class, filesOf);
        ListView rows = files.findViewById(R.id.fileListView);
        Client.await("second page of files", () -> Client.rows(rows).contains("703|第3课时 网络请求|待更新"));
        List<String> shown = Client.rows(rows);
        assertEquals("安卓开发入门|共10课时|安卓|王老师", shown.get(0));
        assertEquals("701|第1课时 环境搭建|00:02:00", shown.get(1));
        assertEquals("702|第2课时 界面布局|00:00:10", shown.get(2));
        // the second page's file, and at the list's end nothing more to load
        assertEquals("703|第3课时 网络请求|待更新", shown.get(3));
        // Scrolling to the last row makes the list ask for another page; that page adds nothing,
        // which leaves the end row in place.
        rows.setSelection(rows.getCount() - 1);
        Client.await("end of list", () -> Client.rows(rows).contains("没有更多了"));

        Client.tapRow(rows, 1);
        Client.started(WrfPlayerMainActivity.class);
        // The WRF player's file comes from the manager's replay file map, which the tap filled
        // with file 701.
        assertEquals("701", VPWebLoginMgr.getInstance().getReplayFileParamMap().get("Index_INI"));
        Thread.sleep(1000);
        Client.tapRow(rows, 2);
        // The second file is an mp4 recording, so it opens the mp4 player with a URL built on the
        // domain system property.
        assertEquals(System.getProperty("zerobook.domain") + "/files/rec/m1.mp4",
                Client.started(VPMP4PlayerMainActivity.class).getStringExtra("URLMP4"));
    }
}
