/*
 * Drives the company video-course list on the classes tab at index 1 as member stu01 against the
 * stub backend. openVideoCourses is the shared entry point. Each test starts from the list it
 * returns and checks both the screen and the requests or saved stub state that the app produced.
 * The player test also replays the captured intent into InteractiveVideoActivity to pick a lecture
 * and post a comment.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.attendClass;

import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.asked;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.awaitText;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.awaitView;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.find;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.login;
import static testsupport.Pages.next;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.nextUrl;
import static testsupport.Pages.popup;
import static testsupport.Pages.started;
import static testsupport.Pages.toast;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.row;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.tabs;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.tap;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.video.InteractiveVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

import testsupport.Stub;

/** My company video courses, studying one, the finished ones. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoClassesTest {

    /**
     * Waits for the live list before tapping the video tab label, and returns only after a known
     * course has rendered, so callers can read rows without waiting again.
     */
    private View openVideoCourses() {
        login("stu01");
        CenterActivity center = tabs(1, null);
        awaitView(center, R.id.elec_live_recyclerView);
        tap(center.getWindow().getDecorView(), "视频课");
        View list = awaitView(center, R.id.elec_video_recyclerView);
        awaitText(list, "企业文化与价值观");
        return list;
    }

    @Test
    public void myVideoCoursesShowProgressAndFilterByStudyTypeAndSort() {
        View list = openVideoCourses();
        // The unstarted required course offers a start button, while the half-done course shows 1
        // of 2 videos learnt and a continue button.
        assertTrue(texts(row(list, "企业文化与价值观")).containsAll(Arrays.asList("必修", "开始学习")));
        assertTrue(texts(row(list, "安卓界面布局")).containsAll(Arrays.asList("已学习1/2视频", "继续学习")));

        // Choosing the required filter must hide the elective course and send studyTypeflag=1.
        tap(list, "选课类型");
        tap(popup(), "必修课");
        Stub.await("required courses only", () -> find(list, "安卓界面布局") == null);
        assertTrue(asked("/corpClassroom/corpVod.htm", "studyTypeflag=1"));

        // The filter header now carries the chosen label, so it is tapped under that name to reset
        // it to all.
        tap(list, "必修课");
        tap(popup(), "全部");
        awaitText(list, "安卓界面布局");
        tap(list, "课程分类");
        // The sort picker has two levels, parent then child; the request must carry sortNo=0101
        // and sortCorpId=0.
        tap(popup(), "IT互联网");
        tap(popup(), "编程");
        Stub.await("the courses of the sort", () -> find(list, "企业文化与价值观") == null);
        assertTrue(asked("/corpClassroom/corpVod.htm", "sortNo=0101", "sortCorpId=0"));
        // The list's context is the hosting CenterActivity, which is where the URL opened by the
        // row click is read.
        row(list, "安卓界面布局").performClick();
        assertTrue(nextUrl((CenterActivity) list.getContext()).endsWith("/openVodDetail.htm?vodId=201"));
    }

    @Test
    public void startStudyingOpensThePlayerOnTheNextVideoWithItsCatalogueAndComments() {
        View list = openVideoCourses();
        CenterActivity center = (CenterActivity) list.getContext();
        // Starting course 501 must open the player on video 5011, register the entry and mark the
        // stub record as started with no videos done.
        tap(row(list, "企业文化与价值观"), "开始学习");
        Intent player = started(center);
        assertEquals(InteractiveVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(System.getProperty("zerobook.domain") + "/files/video1.mp4", player.getStringExtra("videoUrl"));
        // The default of 0 makes a missing extra fail.
        assertEquals(5011L, player.getLongExtra("VideoId", 0));
        assertTrue(asked("/classroom/internalVodHasEnter.htm", "vodId=501", "vodVideoId=5011"));
        assertTrue(Stub.state("corp").contains("\"vodId\":501,\"studyType\":\"REQUIRED\",\"done\":[],\"started\":true"));

        InteractiveVideoActivity video = Robolectric.buildActivity(InteractiveVideoActivity.class, player).setup().get();
        View catalogue = awaitView(video, R.id.video_catalog_recyclerView);
        awaitText(catalogue, "第二讲 愿景");
        // Picking the second lecture retitles the player, and the comment is then posted under
        // that lecture's id, 5012.
        tap(catalogue, "第二讲 愿景");
        assertEquals("第二讲 愿景", ((TextView) video.findViewById(R.id.interactive_video_title)).getText().toString());
        tap(video.findViewById(R.id.video_interactive_tabLayout), "评论");
        // The input and send button are looked up inside the last child of the comment tab, the
        // bar below the comments.
        ViewGroup tab = (ViewGroup) video.findViewById(R.id.video_comment_ll).getParent();
        View bar = tab.getChildAt(tab.getChildCount() - 1);
        ((EditText) bar.findViewById(R.id.video_comment_et)).setText("愿景讲得清楚");
        bar.findViewById(R.id.video_comment_bt).performClick();
        toast("评论成功");
        assertTrue(Stub.state("media").contains("\"videoId\":5012,\"userId\":1001,\"content\":\"愿景讲得清楚\""));
    }

    @Test
    public void finishedCoursesListTheCoursesWithEveryVideoLearnt() {
        View list = openVideoCourses();
        tap(list, "已学完课程");
        EndClassActivity finished = next((CenterActivity) list.getContext(), EndClassActivity.class);
        View done = awaitView(finished, R.id.elec_video_recyclerView);
        awaitText(done, "客户拜访流程");
        assertTrue(texts(finished.getWindow().getDecorView()).contains("已学完课程"));
        // A finished course offers to study again, and course 501 is absent; the row leads to the
        // internal page for course 502.
        assertTrue(texts(row(done, "客户拜访流程")).contains("再学一次"));
        assertTrue(find(done, "企业文化与价值观") == null);
        row(done, "客户拜访流程").performClick();
        assertTrue(nextUrl(finished).endsWith("/classroom/internalVodDetail.htm?vodId=502"));
    }
}
