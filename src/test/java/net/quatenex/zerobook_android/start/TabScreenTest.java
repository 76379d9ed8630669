/*
 * Drives the app under Robolectric against server answers prepared by the testsupport helpers. One
 * test lets the splash fetch and store the configuration, then checks the stored values and the
 * version against the installed package. The other signs in and checks what the tab screen shows:
 * the unread badge, the bind prompt and the screen its button opens. Both wait with Stub.await for
 * a condition to hold before asserting on it.
 */
package net.quatenex.zerobook_android.start;

import static net.quatenex.zerobook_android.business.ui.activity.longin.Account.*;
import static testsupport.Pages.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.MainActivity;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.longin.BindPhone;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import testsupport.Pages;
import testsupport.Stub;

/** The splash loads the server's configuration, then the tab screen shows the message badge and the bind prompt. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TabScreenTest {

    @Test
    public void theSplashLoadsTheConfigurationThenOpensTheTabs() throws Exception {
        Stub.fresh();
        open(MainActivity.class, null);
        // The stored white list is the sign that the configuration arrived; the clock is moved
        // only after it, so the splash's countdown runs with the configuration in place.
        Stub.await("the configuration", () -> DataUtil.getStringSet("white_list") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        next(CenterActivity.class);
        // The upload address is the current domain with /files appended.
        assertEquals(ZerobookUtil.getDomain() + "/files", DataUtil.getString("user_data_upload_file_url"));
        assertEquals("/corpCenter/scanSignCode.htm", DataUtil.getString("scanSignCodeUrl"));
        assertTrue(DataUtil.getStringSet("white_list").contains("127.0.0.1"));
        Context app = RuntimeEnvironment.getApplication();
        // The served version code sits in the stored server_config JSON under android.versionCode
        // and must not exceed the installed package's version code.
        int version = new JSONObject(DataUtil.getString("server_config")).getJSONObject("android").getInt("versionCode");
        assertTrue(version <= app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
    }

    /** The number on the visible page's message button. */
    private static View badge(View root) {
        // The badge is found by position, not by id: the shown TextView placed right of the
        // header's right button in a RelativeLayout. A null result means it is not there yet,
        // which the await below polls on.
        return Pages.find(root, view -> view.isShown() && view instanceof TextView
                && view.getLayoutParams() instanceof RelativeLayout.LayoutParams
                && ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRule(RelativeLayout.RIGHT_OF) == R.id.zb_header_right_btn);
    }

    @Test
    public void signedInTheTabsCountUnreadNoticesAndAskForAPhone() {
        fresh();
        login("stu03");
        CenterActivity center = tabScreen();
        // The count shows only after sign-in, so the badge is polled for before its text is read.
        Stub.await("the badge", () -> badge(center.getWindow().getDecorView()) != null);
        // Two unread notices are expected for the stu03 account.
        assertEquals("2", ((TextView) badge(center.getWindow().getDecorView())).getText().toString());
        // The prompt is a dialog, found through Robolectric's record of the latest one shown.
        Stub.await("the bind prompt", () -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The dialog's views come from the library module's resources, hence that module's R
        // class.
        assertEquals("请先绑定手机号！", ((TextView) prompt.findViewById(net.quatenex.zerobook_android_lib.R.id.zb_alert_content)).getText().toString());
        // Confirming the prompt must start the bind screen with bind_type set to bind_phone.
        prompt.findViewById(net.quatenex.zerobook_android_lib.R.id.zb_alert_ok).performClick();
        Intent bind = next(BindPhone.class).getIntent();
        assertEquals("bind_phone", bind.getStringExtra("bind_type"));
    }
}
