/*
 * Signs in from the login form, opens the class list, and then opens the user info screen from the
 * navigation button. It checks the detail rows, the cache-clearing row and the log-out row.
 * Logging out finishes the info screen, turns AutoLogin off in the LoginInfo preferences and
 * starts LoginActivity. The kept login controller is then given that intent, and the test checks
 * that the form comes back filled with the site and the user name.
 */
package pelbezo.weblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;

/** The user button of the class list: the user's details, the cache, and logging out to the login screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserInfoTest {

    @Rule
    public Client.Session client = new Client.Session();

    @Test
    public void showsTheUserClearsTheCacheAndLogsOutToTheLoginForm() throws Exception {
        // The controller is kept, not only its activity, so that the same login screen can later
        // be paused, stopped and handed the log-out intent.
        ActivityController<LoginActivity> login = Client.loginForm(Client.site(), "stu01");
        Client.logIn(login.get(), Client.site(), "stu01", "123456");
        ClassListActivity list = Client.open(ClassListActivity.class, Client.started(ClassListActivity.class));
        // the action bar takes no taps in the client's first two seconds
        Client.await("two seconds", () -> VPUtils.timeGetTime() > 2000);
        list.findViewById(R.id.nav_user_btn).performClick();
        UserInfoActivity info = Client.open(UserInfoActivity.class, Client.started(UserInfoActivity.class));
        ListView rows = info.findViewById(R.id.user_info_list);
        // More than 6 rows means all seven rows checked below are present; the adapter fills them
        // after the screen opens.
        Client.await("rows", () -> Client.rows(rows).size() > 6);

        List<String> shown = Client.rows(rows);
        assertEquals("用户名|stu01", shown.get(0));
        assertEquals("姓名|李同学", shown.get(1));
        assertEquals("我的机构|零书学院", shown.get(2));
        assertEquals("学校|零书学院", shown.get(3));
        assertEquals("班级|安卓一班", shown.get(4));
        // The expected work-directory text is built from VPUtils.getVPLocalDir, the same source
        // the row is expected to show.
        assertEquals("工作目录|" + VPUtils.getVPLocalDir(""), shown.get(5));
        assertEquals("无限宝版本|1.0.0", shown.get(6));

        // Rows 8 and 10 are tapped by position. With an empty cache, the toast reports 0 deleted
        // files.
        Client.tapRow(rows, 8);
        assertEquals("已删除了0个临时文件", ShadowToast.getTextOfLatestToast());
        Client.tapRow(rows, 10);
        Intent back = Client.started(LoginActivity.class);
        assertTrue(info.isFinishing());
        // The default is true, so reading false means log-out wrote the flag; an absent flag would
        // read true.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("LoginInfo", 0).getBoolean("AutoLogin", true));

        // the login screen below the list comes back (CLEAR_TOP, SINGLE_TOP) with its form
        login.pause().stop().newIntent(back).start().resume();
        assertTrue(login.get().findViewById(R.id.buttonLogin).isShown());
        assertEquals(Client.site(), ((EditText) login.get().findViewById(R.id.editTextURL)).getText().toString());
        assertEquals("stu01", ((EditText) login.get().findViewById(R.id.editTextUserName)).getText().toString());
    }
}
