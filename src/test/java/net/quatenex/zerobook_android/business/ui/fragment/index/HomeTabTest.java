/*
 * Reads the home tab (index 0) off the screen and checks what its sections show and where taps
 * lead. Most tests get the center screen from home(), find a view by text or id, click it and
 * compare the URL from opened() or the intent from started(), so each check follows the click it
 * belongs to. Other tests cover the column list's paging and the micro-course player with its play
 * count. The last two cover a banner rebound with no data and sort pages that must keep their
 * values when their activity is recreated.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index;

import static net.quatenex.zerobook_android.business.ui.TabUi.find;
import static net.quatenex.zerobook_android.business.ui.TabUi.home;
import static net.quatenex.zerobook_android.business.ui.TabUi.next;
import static net.quatenex.zerobook_android.business.ui.TabUi.opened;
import static testsupport.Pages.started;
import static net.quatenex.zerobook_android.business.ui.TabUi.tab;
import static net.quatenex.zerobook_android.business.ui.TabUi.tap;
import static net.quatenex.zerobook_android.business.ui.TabUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.youth.banner.Banner;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.common.VideoWatchActivity;
import net.quatenex.zerobook_android.bean.BannerBean;
import net.quatenex.zerobook_android.business.ui.TabUi;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.column.ColumnListActivity;
import net.quatenex.zerobook_android.business.ui.activity.courseList.CourseListActivity;
import net.quatenex.zerobook_android.business.ui.activity.notice.NoticeActivity;
import net.quatenex.zerobook_android.business.ui.fragment.index.ViewHolder.BannerViewHolder;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.view.center.contentView.index.IndexBulletinView;
import net.quatenex.zerobook_android.view.center.contentView.index.IndexPagerAdapter;
import net.quatenex.zerobook_android.view.center.contentView.index.IndexPagerFragment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import testsupport.Pages;
import testsupport.Stub;

/** The home tab, read off the screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeTabTest {

    /**
     * Base URL that every expected link starts with.
     */
    private final String domain = ZerobookUtil.getDomain();

    @Before
    public void setUp() {
        // Each test starts from fresh Stub state, so play counts and logins do not carry over.
        Stub.fresh();
    }

    @Test
    public void feedShowsEverySectionFromTheServer() {
        // Every label, from section titles and links to prices, must be among the texts on the
        // home screen, showing that each section of the feed was rendered.
        List<String> shown = texts(home());
        for (String text : new String[]{"智人播客", "IT互联网", "职场管理", "全部", "近期直播", "安卓开发入门", "推荐专栏",
                "安卓开发专栏", "小智推荐", "Java 进阶套餐", "每日微课", "往期", "一分钟看懂布局", "王老师", "视频推荐",
                "安卓界面布局", "免费", "￥19.00"}) {
            // The message includes the whole shown list, so a failure tells what was there
            // instead.
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    @Test
    public void bulletinShowsOnceAcrossReloads() {
        ViewGroup content = home().findViewById(android.R.id.content);
        // The first home() shows exactly one bulletin view among the content's direct children.
        assertEquals(1, bulletins(content));
        assertTrue(texts(content).contains("缩进平台将于本周日凌晨维护两小时"));
        // A second home() finds none, so the bulletin is not shown again on reload.
        assertEquals(0, bulletins((ViewGroup) home().findViewById(android.R.id.content)));
    }

    private static int bulletins(ViewGroup content) {
        // Counts only direct children of content that are bulletin views; nested ones are not
        // counted.
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            n += content.getChildAt(i) instanceof IndexBulletinView ? 1 : 0;
        }
        return n;
    }

    @Test
    public void headerOpensSearchAndMessages() {
        CenterActivity center = home();
        ViewGroup header = TabUi.page(center, 0).findViewById(R.id.home_headerView);
        // Clicks every image button in the header except the right one, and one of them must open
        // the search page checked below.
        for (int i = 0; i < header.getChildCount(); i++) {
            View button = header.getChildAt(i);
            if (button instanceof ImageButton && button.getId() != R.id.zb_header_right_btn) {
                button.performClick();
            }
        }
        assertEquals(domain + "/search.htm", opened(center));
        // The right button is clicked on its own and must start the notice screen.
        TabUi.page(center, 0).findViewById(R.id.zb_header_right_btn).performClick();
        started(center, NoticeActivity.class);
    }

    @Test
    public void bannerOpensItsLink() {
        CenterActivity center = home();
        // The banner is the first child of the home recycler, and its first child is the ViewPager
        // holding the pages.
        Banner banner = (Banner) ((ViewGroup) TabUi.page(center, 0).findViewById(R.id.home_recycler)).getChildAt(0);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // The feed supplies two banners.
        assertEquals(2, pages.getAdapter().getCount());
        // Auto play is stopped so the pager does not turn while its pages are clicked.
        banner.stopAutoPlay();
        // A set, so neither order nor a page repeated among the pager's children changes the
        // result.
        Set<String> links = new HashSet<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).performClick();
            links.add(opened(center));
        }
        assertEquals(new HashSet<>(Arrays.asList(domain + "/courseDetail.htm?courseId=101",
                domain + "/openVodDetail.htm?vodId=201")), links);
    }

    @Test
    public void cellsOpenTheirDetailPages() {
        CenterActivity center = home();
        // Each cell type opens its own detail path: package comboDetail, series multiCourseDetail,
        // column indexColumnDetail, video openVodDetail.
        tap(center, "Java 进阶套餐");
        assertEquals(domain + "/comboDetail.htm?courseId=102", opened(center));
        tap(center, "高效沟通系列课");
        assertEquals(domain + "/multiCourseDetail.htm?courseId=103", opened(center));
        tap(center, "安卓开发专栏");
        assertEquals(domain + "/indexColumnDetail.htm?columnId=501", opened(center));
        tap(center, "安卓界面布局");
        assertEquals(domain + "/openVodDetail.htm?vodId=201", opened(center));
    }

    @Test
    public void moreOfLiveAndVideoOpenTheCourseList() {
        CenterActivity center = home();
        // Several sections have a "更多" link, so the tap is limited to the parent of the section
        // title to hit that section's link.
        tap((View) find(center.getWindow().getDecorView(), "近期直播").getParent(), "更多");
        // Both links start the same course list activity, told apart by the Course_TITLE extra.
        assertEquals("直播课", started(center, CourseListActivity.class).getStringExtra("Course_TITLE"));
        tap((View) find(center.getWindow().getDecorView(), "视频推荐").getParent(), "更多");
        assertEquals("视频课", started(center, CourseListActivity.class).getStringExtra("Course_TITLE"));
    }

    @Test
    public void columnListAsksToLogInWhenLoggedOut() {
        CenterActivity center = home();
        tap((View) find(center.getWindow().getDecorView(), "推荐专栏").getParent(), "更多");
        // Logged out, the column list shows a login prompt and button instead of columns.
        List<String> shown = texts(next(center, ColumnListActivity.class));
        assertTrue(shown.toString(), shown.contains("登录以后才能看到更多信息哦~") && shown.contains("去登录"));
        assertFalse(shown.contains("安卓开发专栏"));
    }

    @Test
    public void columnListPagesToTheLastColumn() {
        Pages.login("stu01");
        CenterActivity center = home();
        tap((View) find(center.getWindow().getDecorView(), "推荐专栏").getParent(), "更多");
        ColumnListActivity columns = next(center, ColumnListActivity.class);
        View root = columns.getWindow().getDecorView();
        // Counts column photos: two after the first page, three once pulling up has loaded the
        // last page.
        Stub.await("first page", () -> TabUi.all(root, R.id.riv_course_photo).size() == 2);
        TabUi.pullUp(columns.findViewById(R.id.column_list_refreshLayout));
        Stub.await("last page", () -> TabUi.all(root, R.id.riv_course_photo).size() == 3);
        // A pull after the last page must make no further request, so the remembered request stays
        // page.currentPage=2.
        TabUi.pullUp(columns.findViewById(R.id.column_list_refreshLayout));
        assertEquals("page.currentPage=2", Stub.memory("asked /indexColumnListApp.htm"));
        ((View) TabUi.all(root, R.id.riv_course_photo).get(2).getParent()).performClick();
        assertEquals(domain + "/indexColumnDetail.htm?columnId=503", opened(columns));
    }

    @Test
    public void microCoursePlaysTheServersVideoAndCountsThePlay() {
        CenterActivity center = home();
        tap(center, "一分钟看懂布局");
        // settle() in the wait lets the tap's pending work run until the player is started.
        Stub.await("player", () -> {
            TabUi.settle();
            return org.robolectric.Shadows.shadowOf(center).peekNextStartedActivity() != null;
        });
        Intent player = started(center, VideoWatchActivity.class);
        assertEquals(domain + "/files/video1.mp4", player.getStringExtra("videoUrl"));
        // playType WeCourse marks a micro-course play.
        assertEquals("WeCourse", player.getStringExtra("playType"));
        // The player is built from the started intent so its own start-up runs, after which the
        // Stub's home state must show playNum 1.
        VideoWatchActivity watch = org.robolectric.Robolectric.buildActivity(VideoWatchActivity.class, player).setup().get();
        Stub.await("play counted", () -> Stub.state("home").contains("\"playNum\":1"));
        watch.finish();
        // After the player finishes, the latest dialog offers the full course, and its button
        // opens video detail 201.
        tap(Pages.dialog(), "购买完整课程");
        assertEquals(domain + "/openVodDetail.htm?vodId=201", opened(watch));
    }

    @Test
    public void bannerKeepsItsLinksWhenRefreshedWithNoBanners() {
        CenterActivity center = home();
        RecyclerView recycler = TabUi.page(center, 0).findViewById(R.id.home_recycler);
        Banner banner = (Banner) recycler.getChildAt(0);
        // Auto play is stopped; the next line rebinds the holder with an empty list, and the pages
        // loaded earlier must still open a link.
        banner.stopAutoPlay();
        ((BannerViewHolder) recycler.getChildViewHolder(banner)).bindData(new ArrayList<BannerBean>());
        ((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
        String link = opened(center);
        // The link only has to be under the domain; no particular page is required.
        assertTrue(link, link.startsWith(domain + "/"));
    }

    @Test
    public void sortPagesKeepTheirSortWhenTheScreenIsMadeAgain() throws Exception {
        // A bare FragmentActivity hosts the page, so only the adapter and the fragment are under
        // test.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        IndexPagerAdapter pages = new IndexPagerAdapter(screen.get().getSupportFragmentManager());
        // Three sort entries, of which only the third has a sortNo; the page for position 2 is
        // expected to have type "2" and sortNo "7".
        pages.setSortArray(new JSONArray("[{},{},{\"sortNo\":\"7\"}]"));
        screen.get().getSupportFragmentManager().beginTransaction().add(pages.getItem(2), "sort").commitNow();
        // recreate() rebuilds the activity and restores the fragment by its tag, so the two values
        // must survive the fragment being made again.
        screen.recreate();
        IndexPagerFragment page = (IndexPagerFragment) screen.get().getSupportFragmentManager().findFragmentByTag("sort");
        assertEquals("2", page.type);
        assertEquals("7", page.sortNo);
    }
}
