package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ad.response.SwitchResponse;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** HttpRequest against a real HTTP server on loopback: parsing, error codes, the retry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpRequestTest {
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private volatile int status = 200;
    private volatile String body = "{\"code\":0,\"msg\":\"ok\",\"status\":1,\"nexttime\":60}";
    private volatile boolean dropFirst;
    private final List<String> queries = new ArrayList<>();
    private final List<Object> outcome = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/switch", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            if (hits.incrementAndGet() == 1 && dropFirst) {
                exchange.close();
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private HttpRequest<SwitchResponse> request() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/switch";
        HttpRequest<SwitchResponse> request = new HttpRequest<>(url, new SwitchResponse(), Runnable::run);
        request.listener = new ResponseListener<SwitchResponse>() {
            @Override
            public void onSuccess(SwitchResponse response) {
                outcome.add(response);
            }

            @Override
            public void onError(int code, String message, Throwable cause) {
                outcome.add(code);
            }
        };
        return request;
    }

    @Test
    public void successIsParsedAndParametersGoInTheQuery() {
        HttpRequest<SwitchResponse> request = request();
        request.addParameter("tv", "device");
        request.addParameter(null, "empty");
        SwitchResponse response = request.execute();
        assertNotNull(response);
        assertEquals(Integer.valueOf(1), response.getStatus());
        assertEquals(Long.valueOf(60), response.getNextTime());
        assertEquals("device=tv&empty=", queries.get(0));
        assertEquals(1, outcome.size());
        assertTrue(outcome.get(0) == response);
    }

    @Test
    public void httpErrorReachesTheListenerWithItsCode() {
        status = 503;
        assertNull(request().execute());
        assertEquals(1, outcome.size());
        assertEquals(503, outcome.get(0));
    }

    @Test
    public void unparsableBodyReachesTheListenerAsAnError() {
        body = "not json";
        assertNull(request().execute());
        assertEquals(-1, outcome.get(0));
    }

    @Test
    public void aDroppedConnectionIsRetriedOnlyWhenAsked() {
        dropFirst = true;
        HttpRequest<SwitchResponse> once = request();
        assertNull(once.execute());
        assertEquals(1, hits.get());

        hits.set(0);
        outcome.clear();
        HttpRequest<SwitchResponse> retried = request();
        retried.retryEnabled = true;
        assertNotNull(retried.execute());
        assertEquals(2, hits.get());
        assertTrue(outcome.get(0) instanceof SwitchResponse);
    }
}
