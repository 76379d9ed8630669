/*
 * Checks the launch path end to end: after six seconds of looper time the splash asks for
 * CenterActivity and finishes, and each tab of the tab screen brings up a fixed page.
 * startAndOpenTabs() does the walk and returns the page class found for each tab index. The two
 * tests differ only in whether the enterprise flag is set before the walk, which changes the first
 * three pages.
 */
package net.quatenex.zerobook_android.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.MainActivity;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.AttendClassFragment;
import net.quatenex.zerobook_android.business.ui.enterprise.college.CollegeFragment;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.StatisticFragment;
import net.quatenex.zerobook_android.business.ui.fragment.course.CourseFragment;
import net.quatenex.zerobook_android.business.ui.fragment.index.IndexFragment;
import net.quatenex.zerobook_android.business.ui.fragment.personal.PersonalFragment;
import net.quatenex.zerobook_android.business.ui.fragment.teacher.TeacherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

    /** Runs the launcher's splash into the tab screen and opens each tab; returns each tab's page class. */
    private static Class<?>[] startAndOpenTabs() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main looper is paused; moving its clock six seconds lets the splash's delayed start
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CenterActivity.class.getName(), next.getComponent().getClassName());
        // The splash must have finished by the time it hands over to the tab screen.
        assertTrue(splash.isFinishing());

        FragmentActivity center = Robolectric.buildActivity(CenterActivity.class, next).setup().get();
        ViewGroup tabs = center.findViewById(R.id.buttonLayout);
        // One slot per tab button; a slot stays null if no fragment is visible after its tap,
        // which fails the array comparison.
        Class<?>[] pages = new Class<?>[tabs.getChildCount()];
        // Tapping from the last tab down to index 0 ends on the first tab.
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            // idle() runs only what is already due, without moving the clock, unlike the timed
            // idle used for the splash.
            shadowOf(Looper.getMainLooper()).idle();
            // If more than one fragment were visible, pages[i] would keep the last one found.
            for (Fragment page : center.getSupportFragmentManager().getFragments()) {
                if (page.isVisible()) {
                    pages[i] = page.getClass();
                }
            }
        }
        // The fragment container must still be on screen after the walk.
        assertTrue(center.findViewById(R.id.real_tab_content).isShown());
        return pages;
    }

    @Test
    public void splashOpensTheTabScreenWithItsFourPages() {
        // Default build: index, teacher, course and personal pages, in bar order.
        assertArrayEquals(new Class<?>[]{IndexFragment.class, TeacherFragment.class,
                CourseFragment.class, PersonalFragment.class}, startAndOpenTabs());
    }

    @Test
    public void enterpriseVersionShowsTheEnterpriseTabs() {
        // Set before anything is built; the same bar then carries college, attend-class and
        // statistics pages, with the personal page kept last.
        DataUtil.setData("is_Enterprise_Version", true);
        assertArrayEquals(new Class<?>[]{CollegeFragment.class, AttendClassFragment.class,
                StatisticFragment.class, PersonalFragment.class}, startAndOpenTabs());
    }
}
