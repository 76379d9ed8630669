/*
 * Opens each list screen of the personal centre (learning points, follows, fans, materials,
 * collections, coupons, orders) with the intent the personal tab sends, waits for seeded rows and
 * checks what is shown and where a tapped row navigates. open() serves screens started with a bare
 * intent; FansActivity needs a UseId extra and is built by hand. Tabs within a screen are switched
 * by tapping their labels, and each switch is followed by awaitText because the new tab's rows
 * load asynchronously.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal;

import static net.quatenex.zerobook_android.business.ui.TabUi.awaitText;
import static testsupport.Pages.login;
import static net.quatenex.zerobook_android.business.ui.TabUi.next;
import static net.quatenex.zerobook_android.business.ui.TabUi.start;
import static net.quatenex.zerobook_android.business.ui.TabUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.TabUi;
import net.quatenex.zerobook_android.business.ui.activity.materialSearch.MaterialSearchActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.attention.AttentionActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.collect.CollectActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.consume.ConsumeActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.coupon.CouponActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.fans.FansActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.learningpoint.LearningPointActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.learningpoint.UseDetailsActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.material.MaterialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import testsupport.Pages;
import testsupport.Stub;

/** The personal centre's lists, each started with the intent that 我的 sends. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonalListsTest {

    @Before
    public void fresh() {
        Pages.fresh();
    }

    /**
     * Generic over the activity class, so each test gets back the concrete screen type.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    @Test
    public void learningPointsShowTheBalanceAndAllRecords() {
        login("stu01");
        LearningPointActivity points = open(LearningPointActivity.class);
        // The balance 50.00 shows with the recent records, such as 面对面抵扣 at -10.00; the purchase
        // record is not among them.
        List<String> shown = awaitText(points, "50.00");
        assertTrue(shown.contains("面对面抵扣"));
        assertTrue(shown.contains("-10.00"));
        assertFalse(shown.contains("购买《Java 进阶套餐》获得"));

        // m_more opens UseDetailsActivity, where the purchase record appears with +50.00.
        points.findViewById(R.id.m_more).performClick();
        Intent details = next(points);
        assertEquals(UseDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(awaitText(start(UseDetailsActivity.class, details), "购买《Java 进阶套餐》获得").contains("+50.00"));
    }

    @Test
    public void unfollowingALecturerTakesHimOffMyFollows() {
        login("stu02");
        AttentionActivity follows = open(AttentionActivity.class);
        awaitText(follows, "张老师");
        tap(follows.getWindow().getDecorView(), "张老师");
        // Tapping a lecturer opens his home page by teaId, 1003 for 张老师.
        assertTrue(next(follows).getStringExtra("url").endsWith("/tea/teaHomePage.htm?teaId=1003"));

        // The tap is given the row id item_ll_attention as well as 王老师, and the dialog's
        // attention_yes confirms the unfollow.
        tap(follows.getWindow().getDecorView(), "王老师", R.id.item_ll_attention);
        ShadowDialog.getLatestDialog().findViewById(R.id.attention_yes).performClick();
        // Waits for 加关注 to appear while 张老师 stays listed.
        assertTrue(awaitText(follows, "加关注").contains("张老师"));
        // The stub no longer holds a follow from user 1004 to lecturer 1002, and a reopened list
        // omits 王老师.
        assertFalse(Stub.state("personal").contains("\"userId\":1004,\"teaId\":1002"));
        List<String> again = awaitText(open(AttentionActivity.class), "张老师");
        assertFalse(again.contains("王老师"));
    }

    @Test
    public void aLecturerSeesHisFans() {
        login("tea01");
        // The user id travels under the extra key UseId, as written.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtra("UseId", "1002");
        assertTrue(awaitText(start(FansActivity.class, intent), "小李").contains("小赵"));
    }

    @Test
    public void materialsListByKindAndSearchFindsByName() {
        login("stu01");
        MaterialActivity materials = open(MaterialActivity.class);
        awaitText(materials, "安卓开发讲义");
        tap(materials.getWindow().getDecorView(), "安卓开发讲义", R.id.item_material);
        // A material row opens its detail page by fileId, 601 for 安卓开发讲义.
        assertTrue(next(materials).getStringExtra("url").endsWith("/center/userFileDetail.htm?fileId=601"));
        // The 视频课 kind tab lists other materials, such as 布局示例代码.
        tap(materials.getWindow().getDecorView(), "视频课");
        awaitText(materials, "布局示例代码");

        materials.findViewById(R.id.zb_header_right_btn).performClick();
        MaterialSearchActivity search = start(MaterialSearchActivity.class, next(materials));
        ((EditText) search.findViewById(R.id.material_search)).setText("沟通");
        search.findViewById(R.id.material_search_bt).performClick();
        List<String> found = awaitText(search, "沟通案例");
        assertTrue(found.contains("倾听脑图"));
        assertFalse(found.contains("安卓开发讲义"));
        tap(search.getWindow().getDecorView(), "倾听脑图", R.id.item_search_search_material);
        assertTrue(next(search).getStringExtra("url").endsWith("/center/userFileDetail.htm?fileId=605"));
    }

    @Test
    public void collectionsShowCoursesVideosAndPostsThatOpen() {
        login("stu01");
        CollectActivity collects = open(CollectActivity.class);
        View root = collects.getWindow().getDecorView();
        assertTrue(awaitText(collects, "高效沟通系列课").contains("安卓开发入门"));
        tap(root, "高效沟通系列课");
        // Each kind of collection opens a different page: a series course by courseId, a video by
        // vodId, a post by themeId.
        assertTrue(next(collects).getStringExtra("url").endsWith("/multiCourseDetail.htm?courseId=103"));
        tap(root, "视频课");
        assertTrue(awaitText(collects, "沟通技巧精讲").contains("¥19.00"));
        tap(root, "沟通技巧精讲");
        assertTrue(next(collects).getStringExtra("url").endsWith("/openVodDetail.htm?vodId=202"));
        // The tab label is written with the space it is displayed with.
        tap(root, "帖 子");
        assertTrue(awaitText(collects, "安卓布局怎么学？").contains("分享一个调试技巧"));
        tap(root, "分享一个调试技巧");
        assertTrue(next(collects).getStringExtra("url").endsWith("/theme/themeDetail.htm?themeId=702"));
    }

    @Test
    public void couponsByStatusAndTheirUseRange() {
        login("stu01");
        CouponActivity coupons = open(CouponActivity.class);
        View root = coupons.getWindow().getDecorView();
        List<String> unused = awaitText(coupons, "折扣券");
        assertTrue(unused.contains("代金券") && unused.contains("指定课程可用") && unused.contains("全部课程可用"));
        // findViewById on the root takes the first coupon's use-range link, and settle runs the
        // queued work so the dialog lists its courses.
        root.findViewById(R.id.item_coupon_look_use_range).performClick();
        TabUi.settle();
        assertTrue(Pages.dialogTexts().containsAll(Arrays.asList("1.《Java 进阶套餐》", "2.《高效沟通系列课》")));
        tap(root, "已使用");
        awaitText(coupons, "体验券");
        tap(root, "已过期");
        // Switching tabs is judged by a text each tab's coupons show: 体验券 for used, 10.0 for
        // expired.
        awaitText(coupons, "10.0");
    }

    @Test
    public void aStudentWithNothingSeesEmptyLists() {
        // stu03: no learning points, collections or coupons in the seed (stu02 has a sign-up reward)
        login("stu03");
        // Each empty list shows its own placeholder instead of rows.
        awaitText(open(LearningPointActivity.class), "暂时没有学点记录");
        awaitText(open(CollectActivity.class), "暂无收藏");
        awaitText(open(CouponActivity.class), "暂无优惠券");
    }

    @Test
    public void anOrderShowsWhatWasActuallyPaid() {
        login("stu01");
        List<String> shown = awaitText(open(ConsumeActivity.class), "Java 进阶套餐");
        // The order shows the amount actually paid, ￥79.00.
        assertTrue(shown.contains("实付：￥79.00"));
    }
}
