/*
 * Drives the client through the shared Client.Session rule and checks two outcomes of the site's
 * INI answer. A login intent whose password type gets the answer result=0 ends in an alert that
 * shows the wrong-address message. A user with no classes sees neither class list, and both the
 * live tab and the replay tab show the no-class tip instead.
 */
package pelbezo.weblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.quatenex.zerobook_android.util.pelbezo.PelbezoConstant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import pelbezo.imeeting.R;

/** Branches of the site's INI answer: a refused request and a user without classes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CourseListIniTest {

    @Rule
    public Client.Session client = new Client.Session();

    @Test
    public void answerWithResultZeroShowsTheWrongAddressMessage() {
        // a password type the client sends no hash for: the site answers result=0
        Intent intent = new Intent(PelbezoConstant.PELBEZO_PLUGIN_ACTION).addCategory(PelbezoConstant.PELBEZO_CATEGORY_LOGIN)
                .putExtra("Pelbezo.Login.URL", Client.site()).putExtra("Pelbezo.Login.UserName", "stu01")
                .putExtra("Pelbezo.Login.Password", "123456").putExtra("Pelbezo.Login.PasswordEncodeType", "Token");
        Client.open(LoginActivity.class, intent);

        // Waits until an alert dialog exists before the next line reads it, because
        // getLatestAlertDialog returns null until one has shown.
        Client.await("message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("登录地址错", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void userWithoutClassesSeesTheNoClassTipOnBothTabs() throws Exception {
        ClassListActivity list = Client.signIn(Client.site(), "stu02", "123456");

        // Each list must be hidden, and its empty-state container must show the tip text: once for
        // the live tab and once for the replay tab.
        assertFalse(list.findViewById(R.id.meetingListView).isShown());
        assertEquals("最近没课，听听音乐休息休息吧~", Client.shown(list.findViewById(R.id.meetingNoneListView_Container)));
        assertFalse(list.findViewById(R.id.replayCourseListView).isShown());
        assertEquals("最近没课，听听音乐休息休息吧~", Client.shown(list.findViewById(R.id.replayCourseNoneListView_Container)));
    }
}
