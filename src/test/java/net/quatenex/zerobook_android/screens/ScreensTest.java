/*
 * Robolectric test that starts each app activity listed in the manifest, once in the personal and
 * once in the enterprise version, and collects every failure instead of stopping at the first.
 * STARTERS maps a screen to the ways the app starts it, mostly through PageUtil or with the extras
 * the calling code sets. The test takes the intent each starter fires on a host activity and
 * builds the screen from it, or hands it to the running screen when that screen declares
 * onNewIntent. It then selects each page of every ViewPager in the view tree so that page
 * fragments are made too. Pictures reuses STARTERS and Starter, so changes here also change what
 * it draws.
 */
package net.quatenex.zerobook_android.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.activity.business.AdvertisementActivity;
import net.quatenex.zerobook_android.activity.business.AvatarActivity;
import net.quatenex.zerobook_android.activity.business.IndexCourseSortActivity;
import net.quatenex.zerobook_android.activity.business.PublishDynamicActivity;
import net.quatenex.zerobook_android.activity.business.PublishThemeActivity;
import net.quatenex.zerobook_android.activity.common.AlbumActivity;
import net.quatenex.zerobook_android.activity.common.ClipImageActivity;
import net.quatenex.zerobook_android.activity.common.PhotoViewActivity;
import net.quatenex.zerobook_android.activity.common.VideoActivity;
import net.quatenex.zerobook_android.activity.common.VideoWatchActivity;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.course.EndCourseActivity;
import net.quatenex.zerobook_android.business.ui.activity.courseList.CourseListActivity;
import net.quatenex.zerobook_android.business.ui.activity.enterpriseRegistered.EnterpriseRegisteredActivity;
import net.quatenex.zerobook_android.business.ui.activity.PdfPreview.PdfPreviewActivity;
import net.quatenex.zerobook_android.business.ui.activity.longin.BindPhone;
import net.quatenex.zerobook_android.business.ui.activity.longin.LoginActivity;
import net.quatenex.zerobook_android.business.ui.activity.longin.LoginPhone;
import net.quatenex.zerobook_android.business.ui.activity.longin.SetPassword;
import net.quatenex.zerobook_android.business.ui.activity.longin.SignUp;
import net.quatenex.zerobook_android.business.ui.activity.personal.PersonalInfoActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.fans.FansActivity;
import net.quatenex.zerobook_android.business.ui.activity.product.ProductDetailActivity;
import net.quatenex.zerobook_android.business.ui.activity.video.InteractiveVideoActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.EndClassActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.create.CreateMeetActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.detail.MeetDetailActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.participant.MeetParticipantActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.PracticeActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.award.PracticeAwardActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.detail.PracticeDetailsActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.submit.PracticeSubmitActivity;
import net.quatenex.zerobook_android.enums.TabIndexEnum;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

/**
 * Starts every screen of the app that the manifest registers, in the personal and the enterprise version, with the
 * intents the app's own code starts it with, and shows each page of its pagers, so each inflates its layouts and
 * finds its views.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScreensTest {

    /** Starts one screen from host the way the app does. */
    interface Starter {
        /**
         * The caller takes the host shadow's next started activity after this returns, so a
         * starter is expected to fire one intent on host.
         */
        void start(Activity host) throws Exception;
    }

    /**
     * pairs alternates key and value, each put as a String extra; for example ("title", "a",
     * "fragment_name", "B") gives two extras. An odd count throws ArrayIndexOutOfBoundsException
     * on the last key.
     */
    private static Intent extras(Activity host, Class<?> screen, String... pairs) {
        Intent intent = new Intent(host, screen);
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        return intent;
    }

    /** The starters of the screens whose intent carries something; the others start with a plain intent. */
    static final Map<Class<?>, List<Starter>> STARTERS = new HashMap<>();

    /**
     * A second call for the same screen replaces its first list.
     */
    private static void starters(Class<?> screen, Starter... starters) {
        STARTERS.put(screen, Arrays.asList(starters));
    }

    static {
        // Page addresses used as the video and picture extras by the starters below.
        String video = ZerobookUtil.getPage("/upload/lesson.mp4");
        String picture = ZerobookUtil.getPage("/upload/picture.png");
        // Each tab twice: a tab page loads its own pages when it is shown again.
        Starter[] tabs = new Starter[8];
        for (int i = 0; i < tabs.length; i++) {
            // Indexes 0 to 7 map to tabs 0, 1, 2, 3, 0, 1, 2, 3. The copy in tab gives each lambda
            // its own value, since a lambda cannot capture the changing i.
            int tab = i % 4;
            tabs[i] = h -> PageUtil.startCenterActivity(h, tab);
        }
        starters(CenterActivity.class, tabs);
        // Its forerunner switches tabs on the tab named in a new intent, as ActivityUtil.onNewIntent reads it.
        Starter[] oldTabs = new Starter[TabIndexEnum.values().length];
        for (TabIndexEnum tab : TabIndexEnum.values()) {
            oldTabs[tab.getValue()] = h -> h.startActivity(
                    new Intent(h, net.quatenex.zerobook_android.activity.CenterActivity.class).putExtra("tabIndex", tab));
        }
        starters(net.quatenex.zerobook_android.activity.CenterActivity.class, oldTabs);
        starters(WebActivity.class, h -> PageUtil.startActivity(h, null, ZerobookUtil.getPage("/search.htm")));
        // Shows a random picture of the advertisement folder, which must hold one.
        starters(AdvertisementActivity.class, h -> {
            FileUtil.saveFile("picture", "/advertisement/ad.png");
            PageUtil.startActivity(h, AdvertisementActivity.class);
        });
        starters(VideoActivity.class, h -> PageUtil.startVideoActivity(h, 1, 48));
        starters(AlbumActivity.class, h -> PageUtil.startAlbumActivity(h, 9, 1));
        starters(PhotoViewActivity.class, h -> PageUtil.startPhotoViewActivity(h, new String[] {picture, picture}, 1));
        starters(AvatarActivity.class, h -> PageUtil.startAvatarActivity(picture, h));
        // AvatarActivity hands it the picture taken or chosen.
        starters(ClipImageActivity.class, h -> {
            // A blank 64 by 64 PNG is written in the app's base folder so the path extra names a
            // real image the screen can decode.
            File file = new File(FileUtil.BASE_DIR, "clip.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            h.startActivity(new Intent(h, ClipImageActivity.class).putExtra("path", file.getPath()));
        });
        starters(PublishThemeActivity.class, h -> PageUtil.startThemeActivity("1", h));
        // Three runs of the same screen: no media type, then "photo", then "video".
        starters(PublishDynamicActivity.class, h -> PageUtil.startDynamicActivity(h, null),
                h -> PageUtil.startDynamicActivity(h, "photo"), h -> PageUtil.startDynamicActivity(h, "video"));
        starters(IndexCourseSortActivity.class, h -> PageUtil.startIndexCourseSort(h, new ArrayList<>(Arrays.asList("全部", "职场"))));
        starters(LoginActivity.class, h -> PageUtil.startLogin(h, false));
        starters(LoginPhone.class, h -> PageUtil.startLoginPhone(h, false));
        starters(SignUp.class, h -> PageUtil.startSignUp(h, false));
        // Two flows into one screen: resetting a password and setting a new one.
        starters(SetPassword.class, h -> PageUtil.resetPassword(h, "13800000000", "123456"),
                h -> PageUtil.setNewPassword(h, "13800000000", "123456"));
        starters(VideoWatchActivity.class, h -> PageUtil.startVideo("lesson", video, h),
                h -> PageUtil.startWeCourseVideo("lesson", video, 1, 1, h));
        starters(InteractiveVideoActivity.class, h -> PageUtil.startLearningVideo("lesson", video, h, 1, 60, 1, "CORP"));
        // Started by the list fragments on a tap.
        starters(EndCourseActivity.class,
                h -> h.startActivity(extras(h, EndCourseActivity.class, "title", "已过期课程", "fragment_name", "END_VIDEO")));
        starters(EndClassActivity.class,
                h -> h.startActivity(extras(h, EndClassActivity.class, "title", "已结束课程", "fragment_name", "ELEC_LIVE")),
                h -> h.startActivity(extras(h, EndClassActivity.class, "title", "已学完课程", "fragment_name", "ELEC_VIDEO")));
        starters(CourseListActivity.class, h -> PageUtil.startLiveListActivity(h, "", ""),
                h -> PageUtil.startVideoListActivity(h, ""));
        starters(BindPhone.class, h -> PageUtil.bindPhone(h, "bind_phone", false), h -> PageUtil.bindPhone(h, "bind_change", false),
                h -> PageUtil.bindPhone(h, "bind_wechat", "id", "token", "unionid", false));
        starters(ProductDetailActivity.class, h -> PageUtil.startProduct(h, "1", "product"));
        starters(CreateMeetActivity.class, h -> PageUtil.createMeet(h), h -> PageUtil.modifyMeet(h, "1"),
                h -> PageUtil.relaunchMeet(h, "1"));
        starters(MeetDetailActivity.class, h -> PageUtil.startMeetDetail(h, "meet_normal", 1),
                h -> PageUtil.startMeetDetail(h, "meet_find", 1), h -> PageUtil.startMeetDetail(h, "meet_create", 1, "code"));
        starters(MeetParticipantActivity.class, h -> PageUtil.startMeetParticipant(h, "1"));
        starters(PracticeActivity.class, h -> PageUtil.startPractice(h, 1, "NO_UPLOAD", true, false, 0, "practice", false, 0),
                h -> PageUtil.startPractice(h, 1, "PICTURE", true, false, 0, "practice", false, 0),
                h -> PageUtil.startPractice(h, 1, "PDF", false, true, 0, "practice", false, 0));
        // Started by PersonalFragment and the practice list on a tap.
        starters(PersonalInfoActivity.class,
                h -> h.startActivity(extras(h, PersonalInfoActivity.class, "userId", "1", "userIdentity", "USER_STUDENT")),
                h -> h.startActivity(extras(h, PersonalInfoActivity.class, "userId", "1", "userIdentity", "USER_TEACHER")));
        starters(FansActivity.class, h -> h.startActivity(extras(h, FansActivity.class, "UseId", "1")));
        starters(EnterpriseRegisteredActivity.class,
                h -> h.startActivity(extras(h, EnterpriseRegisteredActivity.class, "phone", "13800000000")));
        starters(PdfPreviewActivity.class, h -> h.startActivity(extras(h, PdfPreviewActivity.class, "PdfPath",
                new File(FileUtil.BASE_DIR, "practice.pdf").getPath(), "PdfName", "practice.pdf")));
        // With no pairs, extras yields a bare intent, and the int extra is added by hand because
        // extras only puts String values.
        starters(PracticeDetailsActivity.class, h -> h.startActivity(extras(h, PracticeDetailsActivity.class).putExtra("practice_id", 1)));
        starters(PracticeSubmitActivity.class, h -> h.startActivity(extras(h, PracticeSubmitActivity.class)
                .putExtra("practice_id", 1).putExtra("practice_time_out", false).putExtra("practice_dead_line", 0L)));
        starters(PracticeAwardActivity.class,
                h -> h.startActivity(extras(h, PracticeAwardActivity.class).putExtra("practice_id", 1).putExtra("practice_type", true)));
    }

    @Test
    public void everyScreenInflatesItsLayout() throws Exception {
        // The manifest's activity list is read once and used for both versions.
        android.content.Context app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The shadow of this host records each intent a starter fires, without starting anything.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> failed = new ArrayList<>();
        // The enterprise flag is stored before any screen of the round starts, so every screen
        // reads the version being checked.
        for (boolean enterprise : new boolean[] {false, true}) {
            DataUtil.setData("is_Enterprise_Version", enterprise);
            for (ActivityInfo info : activities) {
                // Only the app's own activities are checked; those of libraries are skipped.
                if (!info.name.startsWith("net.quatenex.zerobook_android.")) {
                    continue;
                }
                Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
                // Screens with no entry in STARTERS get one starter with a bare intent.
                List<Starter> starters = STARTERS.getOrDefault(screen,
                        Collections.singletonList(h -> h.startActivity(new Intent(h, screen))));
                // A screen that takes new intents (the tab screen) gets its starters' intents in turn, as in the app.
                ActivityController<? extends Activity> running = null;
                for (Starter starter : starters) {
                    try {
                        starter.start(host);
                        // Taking the intent empties that entry, so the next starter's intent is
                        // the next one read.
                        Intent intent = shadowOf(host).getNextStartedActivity();
                        if (running != null) {
                            running.newIntent(intent);
                        } else {
                            running = Robolectric.buildActivity(screen, intent).setup();
                        }
                        // Under the paused looper, tasks the screen posted while starting run only
                        // when the main looper idles.
                        shadowOf(Looper.getMainLooper()).idle();
                        // Each run gets a fresh identity set, so each pager is walked once per
                        // run, compared by instance.
                        showEveryPage(running.get().getWindow().getDecorView(), Collections.newSetFromMap(new IdentityHashMap<>()));
                        if (!takesNewIntents(screen)) {
                            // Forgetting the controller makes the next starter build a new
                            // activity; a screen without onNewIntent would ignore a new intent.
                            running = null;
                        }
                    } catch (Throwable e) {
                        StringWriter trace = new StringWriter();
                        e.printStackTrace(new PrintWriter(trace));
                        failed.add((enterprise ? "enterprise " : "personal ") + info.name + ": "
                                + trace.toString().substring(0, Math.min(3000, trace.toString().length())));
                    }
                }
            }
        }
        // The assertion message joins all failures, and the test passes only when none were
        // recorded.
        assertEquals(String.join("\n\n", failed), 0, failed.size());
    }

    /**
     * getDeclaredMethod sees only methods declared on the class itself, so a screen that only
     * inherits onNewIntent counts as not taking new intents.
     */
    private static boolean takesNewIntents(Class<?> screen) {
        try {
            screen.getDeclaredMethod("onNewIntent", Intent.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** Selects each page of every pager in view, and of the pagers those pages hold, so each page's fragment is made. */
    private static void showEveryPage(View view, Set<View> seen) {
        // seen.add returns false for a pager already visited. When the recursive call below passes
        // the pager back in, it skips this branch and walks the pager's children as a plain
        // ViewGroup, which reaches nested pagers on the current page.
        if (view instanceof ViewPager && seen.add(view)) {
            ViewPager pager = (ViewPager) view;
            // At most ten pages per pager are selected.
            int count = pager.getAdapter() == null ? 0 : Math.min(pager.getAdapter().getCount(), 10);
            for (int i = 0; i < count; i++) {
                // Passing false switches pages at once without a smooth scroll, so idling the
                // looper is enough to create the page's fragment.
                pager.setCurrentItem(i, false);
                shadowOf(Looper.getMainLooper()).idle();
                showEveryPage(pager, seen);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                showEveryPage(group.getChildAt(i), seen);
            }
        }
    }
}
