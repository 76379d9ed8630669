/*
 * Runs a local HTTP server that records each request's path and query and answers every request
 * with 404. The client's storage root is pointed at a temporary folder. sentBy runs the app's
 * PelbezoPluginRunner against the plain activity built in setUp, captures the intent it starts and
 * checks that the intent resolves to LoginActivity. The tests then start LoginActivity with that
 * intent and read the server's requests from a blocking queue to see which address the client
 * asked. tearDown stops the server and joins the client's network threads, so that no request
 * carries over into the next test.
 */
package pelbezo.weblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.quatenex.zerobook_android.util.pelbezo.PelbezoCallBack;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoConstant;
import net.quatenex.zerobook_android.util.pelbezo.runner.PelbezoPluginRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import pelbezo.common.KeyGen;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;

/**
 * The app starts the live-classroom client as PelbezoPluginRunner does, with the paramJson of the
 * enter-course answer as extras; LoginActivity takes that intent, shows its login screen with the
 * sign-in under way and asks the school site, here a server on this machine that answers 404.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    /**
     * Filled on the server's thread and read by the test with a timed poll, so a request the
     * client makes in the background is still seen. A poll that times out returns null.
     */
    private final BlockingQueue<String> asked = new LinkedBlockingQueue<String>();
    private HttpServer site;
    private String siteAddress;
    private Activity app;

    @Before
    public void setUp() throws IOException {
        // the client's folder on the device's storage (else it takes /mnt/sdcard/Pelbezo/ of this machine)
        VPUtils.m_VPSDRoot = sdcard.getRoot().getAbsolutePath() + "/Pelbezo/";
        // Port 0 lets the system pick a free port, and backlog 0 takes the default. The real port
        // is read back after start to build siteAddress.
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.offer(exchange.getRequestURI().toString());
                // A length of -1 sends no body, so the 404 carries nothing for the client to
                // parse. close then ends the exchange.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        site.start();
        siteAddress = "127.0.0.1:" + site.getAddress().getPort();
        // the user has already allowed storage, so LoginActivity goes on without asking
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain started activity that hosts the runner's startActivity call. Its shadow records
        // the intent that sentBy reads.
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws InterruptedException {
        site.stop(0);
        // the client retries its sign-in on threads of its own, a new one each time; let them end
        // so that no answer of this test reaches the next one
        boolean running = true;
        // Scans again after every join, because a thread may start a new one before it ends. The
        // loop stops only when a whole pass finds no thread with that name.
        while (running) {
            running = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("MeetingListLoader.NetworkThread".equals(thread.getName())) {
                    thread.join();
                    running = true;
                }
            }
        }
    }

    /** Runs the app's plugin runner with this paramJson and returns the intent it sent. */
    private Intent sentBy(String category, JSONObject paramJson) throws Exception {
        // operateJson carries wxbAndroidVersion 0, and paramJson carries the caller's extras, side
        // by side as the runner takes them.
        JSONObject params = new JSONObject();
        params.put("operateJson", new JSONObject().put("wxbAndroidVersion", 0));
        params.put("paramJson", paramJson);
        // A one-slot array, so that the anonymous callback can write the status. The assert after
        // start holds only if the callback ran before start returned.
        final String[] result = new String[1];
        new PelbezoPluginRunner().start(app, params, category, new PelbezoCallBack() {
            @Override
            public void run(String status, String msg) {
                result[0] = status;
            }
        });
        assertEquals("success", result[0]);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager checks that the manifest routes this intent to
        // LoginActivity, not merely that some intent was sent.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(LoginActivity.class.getName(), target.activityInfo.name);
        return intent;
    }

    @Test
    public void loginCategoryShowsLoginScreenAndSignsIn() throws Exception {
        JSONObject paramJson = new JSONObject();
        paramJson.put("Pelbezo.Login.URL", siteAddress + "/");
        paramJson.put("Pelbezo.Login.UserName", "student01");
        paramJson.put("Pelbezo.Login.Password", "secret");
        paramJson.put("Pelbezo.Login.PasswordEncodeType", "Plain");
        paramJson.put("Pelbezo.Run.From", "Zerobook");
        Intent intent = sentBy(PelbezoConstant.PELBEZO_CATEGORY_LOGIN, paramJson);

        // setup runs create, start and resume. After it, the screen can be read and the sign-in
        // request has been issued to the server.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginlayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.launchlayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.load_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.body_layout).getVisibility());
        assertEquals("正在登录，请稍候...", ((TextView) activity.findViewById(R.id.login_tips)).getText().toString());
        assertEquals("用户登录", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        String request = asked.poll(10, TimeUnit.SECONDS);
        // Only the path and the query up to "pwd=" are fixed here; how the password is encoded
        // after it is not checked.
        assertTrue(request, request.startsWith("/courseList.action?uid=student01&pwd="));
    }

    @Test
    public void runCategoryAsksTheDecodedAddress() throws Exception {
        String joinUrl = "http://" + siteAddress + "/join.action?courseId=42&seq=1";
        JSONObject paramJson = new JSONObject();
        // The join address is encoded with KeyGen and marked VP, so the server sees the plain path
        // only if the client decodes it first.
        paramJson.put("Pelbezo.Run.URLForRun", new KeyGen("KEYGEN_KEY_PLACEHOLDER").encodeStr(joinUrl));
        paramJson.put("Pelbezo.Run.URLEncodeType", "VP");
        paramJson.put("Pelbezo.Run.From", "Zerobook");
        Intent intent = sentBy(PelbezoConstant.PELBEZO_CATEGORY_RUN, paramJson);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.load_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.body_layout).getVisibility());
        // The handler records getRequestURI, which holds only the path and query here, so the host
        // and port of joinUrl do not appear.
        assertEquals("/join.action?courseId=42&seq=1", asked.poll(10, TimeUnit.SECONDS));
    }
}
