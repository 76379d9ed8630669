/*
 * Robolectric test that opens the tab screen on its fourth tab (index 3) through the account
 * helpers and checks the signed-out layout. It checks that the header ends above the scrolling
 * list and that only the not-logged-in block is shown. It then checks that the points row holds
 * its label, that this row and the settings row are at least a finger tall, and that tapping the
 * points row leads to the login screen.
 */
package net.quatenex.zerobook_android.screens;

import static net.quatenex.zerobook_android.business.ui.activity.longin.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.longin.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** 我的 reads as a user sees it: its header on top, one state at a time, rows that hold their texts and take a finger. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LayoutsTest {

    @Test
    public void myPageLoggedOutShowsTheLoginStateAndTappableRows() {
        fresh();
        CenterActivity center = tabScreen();
        showTab(center, 3);
        View header = center.findViewById(R.id.personal_headerView);
        View list = center.findViewById(R.id.personal_scrollview);
        assertTrue(header.getBottom() <= list.getTop());
        assertTrue(center.findViewById(R.id.m_no_login_display).isShown());
        assertFalse(center.findViewById(R.id.m_login_display).isShown());
        View points = center.findViewById(R.id.m_learningpoint_or_income);
        TextView label = center.findViewById(R.id.m_learningpoint_or_income_text);
        assertSame(points, label.getParent());
        assertEquals("学点", label.getText().toString());
        // A finger is 48dp, converted to pixels by the screen density; at density 2.0 that is 96
        // pixels.
        float finger = 48 * center.getResources().getDisplayMetrics().density;
        assertTrue(points.isShown() && points.getHeight() >= finger);
        View setting = center.findViewById(R.id.m_setting);
        // Being wider than tall means the settings entry is laid out as a full row and not as a
        // square icon.
        assertTrue(setting.getHeight() >= finger && setting.getWidth() > setting.getHeight());
        tap(center, R.id.m_learningpoint_or_income);
        // The tap must end in a start of LoginActivity, since the points row needs a signed-in
        // account.
        next(LoginActivity.class);
    }
}
