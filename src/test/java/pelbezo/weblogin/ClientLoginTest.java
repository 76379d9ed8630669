/*
 * Tests the client's own login form. Each test reaches the form through Client.loginForm or
 * signIn: a web page starts the client with a password the site refuses, and the refusal is
 * confirmed. The tests then check the refusal message, a typed login, the site, user and password
 * kept for the next start, a host name resolved through HTTP DNS, and the options menu's version
 * and cache items.
 */
package pelbezo.weblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;

/** The client's own login form: the site's refusal, the password typed, what it keeps, HTTP DNS, its menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ClientLoginTest {

    @Rule
    public Client.Session client = new Client.Session();

    private static String text(LoginActivity login, int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    @Test
    public void refusedPasswordShowsTheSitesMessageAndTheTypedLoginOpensTheClasses() throws Exception {
        LoginActivity login = Client.loginForm(Client.site(), "stu01").get();
        assertEquals("用户名或密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(login.findViewById(R.id.buttonLogin).isShown());
        // After a refused start from a web page, the site field is left empty even though the web
        // page sent a site.
        assertEquals("", text(login, R.id.editTextURL));

        Client.logIn(login, Client.site(), "stu01", "123456");
        // Passes only if the typed login leads to the class list being started.
        Client.started(ClassListActivity.class);
    }

    @Test
    public void siteUserAndPasswordAreKeptForTheNextStart() throws Exception {
        Client.signIn(Client.site(), "stu01", "123456");

        // a login screen started anew (as logging out starts it) fills in what was kept and signs in by itself
        LoginActivity again = Client.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // A plain new LoginActivity fills all three fields from the values kept by the earlier
        // sign-in.
        assertEquals(Client.site(), text(again, R.id.editTextURL));
        assertEquals("stu01", text(again, R.id.editTextUserName));
        assertEquals("123456", text(again, R.id.editTextPassword));
        Client.started(ClassListActivity.class);
    }

    @Test
    public void siteByHostNameIsFoundThroughHttpDns() throws Exception {
        // the name resolves nowhere; the HTTP DNS server (the stand-in, pelbezo.httpdns) names this machine
        VPUtils.HttpDNSDomain_map.clear();
        // Keeps the server's port and swaps only the host; split(":")[1] is "port/", so the site
        // becomes classroom.invalid:port/.
        String site = "classroom.invalid:" + Client.site().split(":")[1];
        ClassListActivity list = Client.signIn(site, "stu01", "123456");

        // The cleared map now holds the address that HTTP DNS returned for the host name.
        assertEquals("127.0.0.1", VPUtils.HttpDNSDomain_map.get("classroom.invalid"));
        assertTrue(list.findViewById(R.id.meetingListView).isShown());
    }

    @Test
    public void menuShowsTheVersionAndClearsTheCache() throws Exception {
        // Creates a ".part" file in the local cache so the cache-clearing item has exactly one
        // file to delete.
        File cached = new File(VPUtils.getVPLocalDir("WPLocalCache"), "r1.wrf.part");
        assertTrue(cached.createNewFile());
        LoginActivity login = Client.loginForm(Client.site(), "stu01").get();
        Menu menu = new RoboMenu(login);
        // Fills the menu the way the system would; items 101 and 102 are then looked up by ID.
        login.onPrepareOptionsMenu(menu);

        login.onOptionsItemSelected(menu.findItem(102));
        assertEquals("清理APP缓存", menu.findItem(102).getTitle());
        // The toast reports the count of deleted files: 1 for the single cached part.
        assertEquals("已删除了1个临时文件", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        login.onOptionsItemSelected(menu.findItem(101));
        assertEquals("版本信息", menu.findItem(101).getTitle());
        // The version dialog shows the app's version name followed by its version code in
        // parentheses.
        assertEquals("当前无限宝版本1.0.0(1)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
