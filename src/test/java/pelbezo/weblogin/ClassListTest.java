package pelbezo.weblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.UnaryOperator;

import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.R;

/** The class list after a login on the client's own screen: its rows, the join, the refresh and its tips. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ClassListTest {

    @Rule
    public Client.Session client = new Client.Session();

    @Test
    public void showsTheLiveAndTheComingClassesAndJoinsTheLiveOne() throws Exception {
        ClassListActivity list = Client.signIn(Client.site(), "stu01", "123456");
        ListView classes = list.findViewById(R.id.meetingListView);
        Client.await("rows", () -> Client.rows(classes).size() == 3);

        List<String> rows = Client.rows(classes);
        assertEquals("安卓开发入门|3/10节课|王老师|零书学院|上课中", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("Java 进阶套餐|1/8节课|王老师|零书学院|明天 "));
        assertTrue(rows.get(2), rows.get(2).startsWith("高效沟通系列课|1/4节课|张老师"));

        Client.tapRow(classes, 0);
        assertEquals("Param", Client.started(MainActivity.class).getStringExtra("LoginMode"));
        assertEquals("安卓开发入门", pelbezo.imeeting.GlobalSetting.getInstance().m_strMeetingName);
    }

    @Test
    public void lostNetworkShowsTheTipAndRetryBringsTheListBack() throws Exception {
        // the school's site reached through a link that the test can cut
        HttpServer[] link = {relay(0)};
        int port = link[0].getAddress().getPort();
        try {
            ClassListActivity list = Client.signIn("127.0.0.1:" + port + "/", "stu01", "123456");
            cut(link[0]);
            // the list asks again two seconds after it shows
            View tip = list.findViewById(R.id.meetingNoneListView_Container);
            Client.await("network tip", tip::isShown);
            assertEquals("网络连接失败|重新加载", Client.shown(tip));
            assertFalse(list.findViewById(R.id.meetingListView).isShown());

            link[0] = relay(port);
            tip.findViewById(R.id.RetryButton).performClick();
            Client.await("list back", () -> list.findViewById(R.id.meetingListView).isShown());
            assertFalse(tip.isShown());
        } finally {
            cut(link[0]);
        }
    }

    @Test
    public void classesWithoutASectionAreLeftOutAndStartTimesWithoutMillisecondsShowTheDay() throws Exception {
        // the site names the live class but sends no section for it, and its start times lack milliseconds
        HttpServer site = relay(0, body -> body.replace("[mt1]", "[none]").replaceAll("(MeetStartTime=[^.\r]*)\\.\\d+", "$1"));
        try {
            ClassListActivity list = Client.signIn("127.0.0.1:" + site.getAddress().getPort() + "/", "stu01", "123456");
            ListView classes = list.findViewById(R.id.meetingListView);
            Client.await("rows", () -> Client.rows(classes).size() == 2);
            assertTrue(Client.rows(classes).get(0), Client.rows(classes).get(0).startsWith("Java 进阶套餐|1/8节课|王老师|零书学院|明天 "));
        } finally {
            cut(site);
        }
    }

    /** Cuts the link between two of the list's requests: one cut off halfway reads as a wrong address, or hangs. */
    private static void cut(HttpServer link) {
        Client.await("the list's requests to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.isAlive() && "MeetingListLoader.NetworkThread".equals(t.getName())));
        link.stop(0);
    }

    /** A server on this port that passes each request on to the stand-in server. */
    private static HttpServer relay(int port) throws Exception {
        return relay(port, body -> body);
    }

    /** A relay that edits each answer's text on the way. */
    private static HttpServer relay(int port, UnaryOperator<String> edit) throws Exception {
        HttpServer link = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String server = System.getProperty("zerobook.domain");
        link.createContext("/", exchange -> {
            HttpURLConnection to = (HttpURLConnection) new URL(server + exchange.getRequestURI()).openConnection();
            try (InputStream in = to.getInputStream()) {
                byte[] body = edit.apply(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1))
                        .getBytes(StandardCharsets.ISO_8859_1);
                exchange.sendResponseHeaders(to.getResponseCode(), body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        link.start();
        return link;
    }
}
