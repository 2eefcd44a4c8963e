/*
 * Robolectric tests of HttpManager against a JDK HttpServer on a free local port: the server
 * records each request's method, path, Content-Type, X-Test header and body in seen, and answers
 * with the body after "reply:". The tests send through the shared manager, poll the main looper
 * until a callback lands, and check success, failure, cancellation and response parsing. Each test
 * gets a new manager, since tearDown clears the singleton.
 */
package app.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.http.core.HttpClient;
import app.http.core.HttpMethod;
import app.http.core.rest.HttpReply;
import app.http.core.rest.HttpRequest;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private HttpServer server;
    private final List<String> seen = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; url reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // An absent header prints as null, so a GET without headers or body is recorded as
            // "GET /get null null ".
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + exchange.getRequestHeaders().getFirst("X-Test") + " " + body);
            byte[] reply = ("reply:" + body).getBytes(StandardCharsets.UTF_8);
            // The declared length must match the bytes written, so it is the encoded reply's byte
            // count.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        // cancelAll stops the process-wide manager for good; the next test gets a new one
        Field instance = HttpManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes getInstance build a fresh manager.
        instance.set(null, null);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static class Outcome implements HttpCallback<String> {
        /**
         * volatile because the callback sets these on one thread while await reads them on the
         * test thread.
         */
        volatile String result;
        volatile boolean onMainThread;

        @Override
        public void onSucceed(int what, HttpReply<String> reply) {
            // Recorded inside the callback, to show that delivery was posted to the main looper.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            result = "ok " + reply.getBody();
        }

        @Override
        public void onFailed(int what, HttpReply<String> reply) {
            result = "failed " + reply.getBody();
        }
    }

    private static void await(Outcome outcome) throws InterruptedException {
        // Tries up to 500 times, about 5 s, idling the main looper each time so posted callbacks
        // run; it also returns with result still null when nothing came.
        for (int i = 0; i < 500 && outcome.result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Outcome send(HttpRequest<String> request) throws InterruptedException {
        Outcome outcome = new Outcome();
        HttpManager.getInstance().request(0, request, outcome, false);
        await(outcome);
        return outcome;
    }

    @Test
    public void requestsReachTheServerAndAnswerOnTheMainLooper() throws Exception {
        HttpRequest<String> post = HttpClient.createRequest(url("/post"), HttpMethod.POST);
        post.setBody("hello", "text/plain;charset=UTF-8");
        post.addHeader("X-Test", "1");
        Outcome posted = send(post);
        // The server saw exactly the body, content type and custom header that the request set.
        assertEquals("POST /post text/plain;charset=UTF-8 1 hello", seen.get(0));
        assertEquals("ok reply:hello", posted.result);
        assertTrue(posted.onMainThread);

        Outcome got = send(HttpClient.<String>createRequest(url("/get"), HttpMethod.GET));
        assertEquals("GET /get null null ", seen.get(1));
        assertEquals("ok reply:", got.result);

        // The port is kept before stopping, so the third request goes to a port where nothing
        // listens.
        int closedPort = server.getAddress().getPort();
        server.stop(0);
        Outcome failed = send(HttpClient.<String>createRequest("http://127.0.0.1:" + closedPort + "/", HttpMethod.GET));
        // A refused connection reaches onFailed with no body, printed as "failed null".
        assertEquals("failed null", failed.result);
    }

    @Test
    public void cancelAllStopsTheQueue() throws Exception {
        // After cancelAll a new request is neither sent nor answered: the server sees nothing and
        // the callback never runs, even after 300 ms and two looper idles.
        HttpManager.getInstance().cancelAll();
        Outcome outcome = new Outcome();
        HttpManager.getInstance().request(0, HttpClient.<String>createRequest(url("/late"), HttpMethod.GET), outcome, false);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen.isEmpty());
        assertNull(outcome.result);
    }

    @Test
    public void parseResponseKeepsTheBodyWhateverItHolds() {
        HttpManager manager = HttpManager.getInstance();
        // An empty or null body gives null content; any other text, whether error JSON, plain text
        // or success JSON, is kept unchanged.
        assertNull(manager.parseResponse(0, new HttpReply<String>("")).getContent());
        assertNull(manager.parseResponse(0, new HttpReply<String>(null)).getContent());
        String[] bodies = {"{\"error_code\":3,\"error_msg\":\"bad\"}", "not json", "{\"error_code\":0,\"data\":{}}"};
        for (String body : bodies) {
            assertEquals(body, manager.parseResponse(0, new HttpReply<String>(body)).getContent());
        }
    }
}
