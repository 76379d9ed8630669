/*
 * Runs the app's HTTP client against a local HttpServer that replies to any path with the JSON the
 * current test put in answer. The server records each request's method, URI and User-Agent in a
 * queue. Setup points the zerobook.domain system property at the server's random port, and
 * tearDown restores the earlier value. One test passes a refusal through HttpResultIntercept and
 * expects an ApiException; the other reads a success body straight into CreateCourseListEntity.
 */
package net.quatenex.zerobook_android.business.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.observers.TestObserver;

import net.quatenex.zerobook_android.business.net.exception.ApiException;
import net.quatenex.zerobook_android.business.ui.activity.createTalk.CreateCourseListEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Server answers go through the app's own HttpUtil (OkHttp with the app's headers, Retrofit with
 * JsonConverterFactory, Gson and the RxJava2 adapter) to the app's domain, here a server on this
 * machine, and into what CreateTalkActivity reads.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpResultInterceptTest {

    /**
     * The handler fills this on the server's thread and the test drains it with a timeout, so a
     * blocking queue carries the request line between threads.
     */
    private final BlockingQueue<String> asked = new LinkedBlockingQueue<String>();
    private HttpServer server;
    /**
     * Each test sets this before its request, and the handler reads it on every request.
     */
    private String answer;
    private String domain;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.offer(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                        + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
                // The length sent is the UTF-8 byte count, not the character count, since each
                // Chinese character in a message takes several bytes.
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        // The earlier value is kept so tearDown can put it back, or clear the property if none was
        // set.
        domain = System.getProperty("zerobook.domain");
        // HttpUtil builds its Retrofit on the domain of that moment: TestApplication drops it before each test.
        System.setProperty("zerobook.domain", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        if (domain == null) {
            System.clearProperty("zerobook.domain");
        } else {
            System.setProperty("zerobook.domain", domain);
        }
    }

    @Test
    public void createTalkRefusalReachesTheActivityAsApiExceptionWithTheServerMessage() throws Exception {
        // Code 3002 is not the 200 of a success, so the intercept is expected to raise an
        // ApiException carrying msg as its message.
        answer = "{\"code\":3002,\"msg\":\"参与人数不能超过50\"}";
        TestObserver<Object> observer = HttpUtil.getInstance().getApiService()
                .createTalk("{}", 12L)
                .map(new HttpResultIntercept<Object>())
                .test();

        observer.assertError(ApiException.class);
        assertEquals("参与人数不能超过50", observer.errors().get(0).getMessage());
        // the app's own request, with the identity its header interceptor adds
        String request = asked.poll(10, TimeUnit.SECONDS);
        // createTalk posts to saveAnswerQuestionCourse.htm, and the User-Agent must start with the
        // identity the app's interceptor adds.
        assertTrue(request, request.startsWith("POST /saveAnswerQuestionCourse.htm Android zerobook_"));
    }

    @Test
    public void courseListAnswerIsReadIntoCreateCourseListEntity() {
        answer = "{\"code\":200,\"msg\":\"\",\"data\":{\"relationCourseList\":"
                + "[{\"id\":12,\"courseName\":\"Java 入门\"},{\"id\":3000000000,\"courseName\":\"安卓进阶\"}]}}";
        CreateCourseListEntity entity = HttpUtil.getInstance().getApiService()
                .getCreateTalkCourse()
                .blockingFirst();

        assertEquals(200, entity.getCode());
        assertEquals(2, entity.getData().getRelationCourseList().size());
        assertEquals("安卓进阶", entity.getData().getRelationCourseList().get(1).getCourseName());
        assertEquals(3000000000L, entity.getData().getRelationCourseList().get(1).getId());
    }
}
