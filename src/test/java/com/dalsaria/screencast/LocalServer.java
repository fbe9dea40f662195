package com.dalsaria.screencast;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * A web server on this machine that stands for the program's servers: the JVM's HTTP proxy
 * setting points every plain-HTTP request at it, whatever host the program names, and with
 * {@link #serveHttps} the HTTPS proxy setting points every HTTPS request at its tunnel. Each path
 * answers with a status and a body; the requested URIs are kept in order.
 */
public final class LocalServer implements AutoCloseable {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The bodies of the requests, by requested URI. */
    public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    /** Answers for every path under a prefix. */
    private final Map<String, Object[]> answersUnder = new ConcurrentHashMap<>();
    /** The plain-HTTP proxy, and the HTTPS proxy whose connections are tunnels turned to TLS. */
    private final MockWebServer server = new MockWebServer();
    private MockWebServer tunnel;
    private SSLSocketFactory jvmTls;
    /** Whether the sign-in server's own paths answer ({@link #playSignIn}). */
    private boolean signIn;
    /** The open login sockets by ws id. */
    private final Map<String, WebSocket> loginSockets = new ConcurrentHashMap<>();
    /** The tokens that phones confirmed, by the auth id of the QR code they scanned. */
    private final Map<String, String> signedIn = new ConcurrentHashMap<>();
    private final AtomicInteger socketCount = new AtomicInteger();

    public LocalServer() throws IOException {
        server.setDispatcher(new Answers(SocketPolicy.EXPECT_CONTINUE));
        server.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    public LocalServer answer(String path, int status, String body) {
        answers.put(path, new Object[] {status, body});
        return this;
    }

    /** Answers the path with a binary body (an image, a file to download). */
    public LocalServer answer(String path, int status, byte[] body) {
        answers.put(path, new Object[] {status, body});
        return this;
    }

    /** Answers every path under {@code prefix} alike, such as objects stored under keys of the program's making. */
    public LocalServer answerUnder(String prefix, int status, String body) {
        answersUnder.put(prefix, new Object[] {status, body});
        return this;
    }

    /**
     * Stands for the HTTPS servers of {@code hosts} too: the JVM's HTTPS proxy setting sends their
     * CONNECT here, the tunnel is answered with a certificate for those names that this JVM then
     * trusts, and the requests inside it get the same answers as plain HTTP.
     */
    public LocalServer serveHttps(String... hosts) throws IOException {
        HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName(hosts[0]);
        for (String host : hosts) builder.addSubjectAlternativeName(host);
        HeldCertificate certificate = builder.build();
        tunnel = new MockWebServer();
        tunnel.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        // Every connection is a proxy tunnel that turns to TLS after its CONNECT.
        tunnel.setDispatcher(new Answers(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        tunnel.start(InetAddress.getLoopbackAddress(), 0);
        jvmTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getPort()));
        return this;
    }

    /** Answers a request from the answers, then the sign-in server's own paths; 404 else. */
    private final class Answers extends Dispatcher {
        private final SocketPolicy policy;

        Answers(SocketPolicy policy) {
            this.policy = policy;
        }

        @Override
        public MockResponse peek() {
            return new MockResponse().setSocketPolicy(policy);
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if ("CONNECT".equals(request.getMethod())) return new MockResponse();
            String uri = request.getRequestLine().split(" ")[1];
            byte[] sent = request.getBody().readByteArray();
            bodies.put(uri, sent);
            requests.add(uri);
            String path = uri.replaceFirst("^\\w+://[^/]*", "").split("\\?")[0];
            Object[] answer = answers.get(path);
            for (Map.Entry<String, Object[]> under : answersUnder.entrySet()) {
                if (answer == null && path.startsWith(under.getKey())) answer = under.getValue();
            }
            if (answer == null && signIn) return signInAnswer(path, new String(sent, StandardCharsets.UTF_8));
            if (answer == null) answer = new Object[] {404, ""};
            MockResponse response = new MockResponse().setResponseCode((Integer) answer[0]);
            if ("HEAD".equals(request.getMethod())) return response;
            return answer[1] instanceof byte[] ? response.setBody(new Buffer().write((byte[]) answer[1])) : response.setBody((String) answer[1]);
        }
    }

    /** Waits up to {@code millis} for a request whose URI contains {@code part}. */
    public String awaitRequest(String part, ProgramStart start, long millis) throws InterruptedException {
        for (long t = 0; t <= millis; t += 250) {
            for (String r : requests) if (r.contains(part)) return r;
            start.run(250);
        }
        return null;
    }

    /**
     * Plays the login SDK's sign-in server too: its HTTPS hosts are served ({@link #serveHttps})
     * from the same paths. Besides the answers, the server time answers /timestamp, a login socket
     * (/ws) is told its ws id ("connect") when it opens, and the login state
     * (/v1/polling_login_state) of a QR code's auth id has no token until a phone confirms the code
     * ({@link #confirmSignIn}).
     */
    public LocalServer playSignIn() throws IOException {
        signIn = true;
        return serveHttps("im.login.example", "im.example", "chat.example");
    }

    private MockResponse signInAnswer(String path, String form) {
        if (path.equals("/v1/polling_login_state")) {
            String authId = HttpUrl.get("https://form.example/?" + form).queryParameter("authid");
            String token = signedIn.get(String.valueOf(authId));
            return new MockResponse().setBody("{\"code\":0,\"data\":{" + (token == null ? "" : "\"token\":\"" + token + "\"") + "}}");
        }
        if (path.equals("/ws")) {
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket socket, Response response) {
                    String wsId = "ws-" + socketCount.incrementAndGet();
                    loginSockets.put(wsId, socket);
                    socket.send("{\"cmd\":\"connect\",\"data\":{\"ws_id\":\"" + wsId + "\"}}");
                }
            });
        }
        if (path.equals("/timestamp")) {
            return new MockResponse().setBody("{\"code\":0,\"data\":{\"timestamp\":" + System.currentTimeMillis() / 1000 + "}}");
        }
        return new MockResponse().setResponseCode(404);
    }

    /**
     * The phone that scanned the sign-in QR code {@code qrText} confirms the account of
     * {@code token}: the login state of the code's auth id answers the token from now on, and the
     * server pushes it to the login socket that the code names. False when the code names no open
     * login socket.
     */
    public boolean confirmSignIn(String qrText, String token) {
        HttpUrl url = qrText == null ? null : HttpUrl.parse(qrText);
        if (url == null) return false;
        signedIn.put(String.valueOf(url.queryParameter("authid")), token);
        WebSocket socket = loginSockets.get(String.valueOf(url.queryParameter("wsid")));
        return socket != null && socket.send("{\"cmd\":\"push_message\",\"data\":{\"data\":{\"token\":\""
                + token + "\",\"action\":\"login\"}}}");
    }

    @Override
    public void close() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        for (WebSocket socket : loginSockets.values()) socket.close(1001, "server stops");
        if (tunnel != null) {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            HttpsURLConnection.setDefaultSSLSocketFactory(jvmTls);
            try { tunnel.shutdown(); } catch (IOException ignored) { }
        }
        try { server.shutdown(); } catch (IOException ignored) { }
    }
}
