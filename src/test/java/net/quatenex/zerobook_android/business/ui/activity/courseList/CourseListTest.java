/*
 * Tests the course list reached from the home screen, using TabUi helpers against the stub server,
 * which Stub.fresh() resets before each test. itList() opens the IT互联网 list from its home cell and
 * waits for the first course. filter() opens the 分类 popup and picks one item in each of its two
 * levels. Tests check which titles show, what opening a course loads, how pull-up paging advances
 * and when it stops, and that the all-sorts screen leads to a list. Lists load asynchronously, so
 * every check waits on a title first.
 */
package net.quatenex.zerobook_android.business.ui.activity.courseList;

import static net.quatenex.zerobook_android.business.ui.TabUi.awaitText;
import static net.quatenex.zerobook_android.business.ui.TabUi.find;
import static net.quatenex.zerobook_android.business.ui.TabUi.home;
import static net.quatenex.zerobook_android.business.ui.TabUi.next;
import static net.quatenex.zerobook_android.business.ui.TabUi.opened;
import static net.quatenex.zerobook_android.business.ui.TabUi.tap;
import static net.quatenex.zerobook_android.business.ui.TabUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.TabUi;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.home.CourseSortActivity;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import testsupport.Pages;
import testsupport.Stub;

/** A category's course list with its sort filter and paging. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CourseListTest {

    @Before
    public void setUp() {
        Stub.fresh();
    }

    /** The list opened from the home cell IT互联网, once its courses show. */
    private static CourseListActivity itList() {
        CenterActivity center = home();
        tap(center, "IT互联网");
        CourseListActivity list = next(center, CourseListActivity.class);
        // Waiting for this title ensures the first page has arrived, so later text checks are not
        // made on an empty list.
        awaitText(list, "Java 进阶套餐");
        return list;
    }

    /** Picks first, then second in the two lists of the sort filter. */
    private static void filter(CourseListActivity list, String first, String second) {
        // The filter header has no fixed text, since it reads 分类： followed by the current sort, so
        // it is found by prefix; get() fails the test if no such header is shown.
        tap(list, texts(list).stream().filter(t -> t.startsWith("分类：")).findFirst().get());
        // Level one is picked before level two; the second pick chooses within the first.
        tap(Pages.popup().findViewById(R.id.select_list_level_one), first);
        tap(Pages.popup().findViewById(R.id.select_list_level_two), second);
    }

    @Test
    public void sortCellListsThatSortsLiveCourses() {
        CourseListActivity list = itList();
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("分类：IT互联网") && shown.contains("安卓开发入门"));
        // 高效沟通系列课 belongs to 职场管理, where the filter test finds it, so its absence shows the list
        // holds only the IT sort.
        assertFalse(shown.contains("高效沟通系列课"));
        tap(list, "Java 进阶套餐");
        // A combo course opens as a web page; courseId 102 ties the tapped title to its detail
        // URL.
        assertEquals(ZerobookUtil.getDomain() + "/comboDetail.htm?courseId=102", opened(list));
    }

    @Test
    public void filterShowsAnotherSortAndTheVideoTabKeepsIt() {
        CourseListActivity list = itList();
        filter(list, "职场管理", "全部");
        awaitText(list, "高效沟通系列课");
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("分类：职场管理") && shown.contains("职场写作"));
        assertFalse(shown.contains("安卓开发入门"));
        tap(list, "视频课");
        awaitText(list, "沟通技巧精讲");
        // After switching to 视频课, an IT video title must stay hidden, which shows that the tab
        // kept the 职场管理 sort.
        assertFalse(texts(list).contains("安卓界面布局"));
    }

    @Test
    public void sortWithoutCoursesSaysSo() {
        CourseListActivity list = itList();
        // 设计 under IT互联网 has no courses in the seed data, so the list shows its empty message
        // instead.
        filter(list, "IT互联网", "设计");
        awaitText(list, "暂无课程");
        assertFalse(texts(list).contains("Java 进阶套餐"));
    }

    @Test
    public void moreLivePagesToTheLastCourse() {
        CenterActivity center = home();
        // 更多 has no id, so it is searched only inside the parent of the 近期直播 heading, which picks
        // that section's link.
        tap((View) find(center.getWindow().getDecorView(), "近期直播").getParent(), "更多");
        CourseListActivity list = next(center, CourseListActivity.class);
        awaitText(list, "Java 进阶套餐");
        assertFalse(texts(list).contains("职场写作"));
        // Pulling up asks for the next page; 职场写作 only appears once page two has loaded.
        TabUi.pullUp(list.findViewById(R.id.index_page_refreshLayout));
        awaitText(list, "职场写作");
        assertTrue(texts(list).contains("安卓开发入门"));
        TabUi.pullUp(list.findViewById(R.id.index_page_refreshLayout));
        // The last recorded request is still currentPage=2 with type=2, so the second pull-up
        // after the last course asked for no third page.
        assertEquals("page.currentPage=2&sortNo=&type=2", Stub.memory("asked /openCourseListApp.htm"));
    }

    @Test
    public void allSortsScreenOpensTheChosenSort() {
        CenterActivity center = home();
        // 全部 on the home screen opens the sorts screen, whose 全部分类 heading is checked before a
        // sort is chosen.
        tap(center, "全部");
        CourseSortActivity sorts = next(center, CourseSortActivity.class);
        awaitText(sorts, "职场管理");
        assertTrue(texts(sorts).contains("全部分类"));
        tap(sorts, "职场管理");
        CourseListActivity list = next(sorts, CourseListActivity.class);
        awaitText(list, "高效沟通系列课");
        assertTrue(texts(list).contains("分类：职场管理"));
    }
}
