package com.dalsaria.screencast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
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

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * A web server on this machine that stands for the program's servers: the JVM's HTTP proxy
 * setting points every plain-HTTP request at it, whatever host the program names. Each path
 * answers with a status and a body; the requested URIs are kept in order.
 */
public final class LocalServer implements AutoCloseable {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The bodies of the requests, by requested URI. */
    public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final HttpServer server;
    private ServerSocket tunnel;
    private SSLSocketFactory defaultTls;

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            bodies.put(uri, exchange.getRequestBody().readAllBytes());
            requests.add(uri);
            Object[] answer = answers.getOrDefault(exchange.getRequestURI().getPath(), new Object[] {404, ""});
            byte[] body = answer[1] instanceof byte[] ? (byte[]) answer[1] : ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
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
        server.createContext(prefix, exchange -> {
            String uri = exchange.getRequestURI().toString();
            bodies.put(uri, exchange.getRequestBody().readAllBytes());
            requests.add(uri);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
        });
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
        SSLSocketFactory tls = new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory();
        defaultTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(
                new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    new Thread(() -> relay(client, tls)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        return this;
    }

    /** Answers the CONNECT, ends TLS and passes what comes through on to the plain HTTP server. */
    private void relay(Socket client, SSLSocketFactory tls) {
        try (client) {
            InputStream in = client.getInputStream();
            for (int c, ends = 0; ends < 4 && (c = in.read()) != -1; ) ends = (c == '\r' || c == '\n') ? ends + 1 : 0;
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.createSocket(client, "localhost", client.getPort(), true);
            secure.setUseClientMode(false);
            try (secure; Socket plain = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
                Thread back = new Thread(() -> copy(plain, secure));
                back.start();
                copy(secure, plain);
                back.join();
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // either side closed
        }
        try {
            from.close();
            to.close();
        } catch (IOException e) {
            // already closed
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

    /** The sign-in server on HTTPS, its open login sockets by ws id, and the JVM's TLS before it. */
    private MockWebServer signIn;
    private final Map<String, WebSocket> loginSockets = new ConcurrentHashMap<>();
    /** The tokens that phones confirmed, by the auth id of the QR code they scanned. */
    private final Map<String, String> signedIn = new ConcurrentHashMap<>();
    private SSLSocketFactory jvmTls;

    /**
     * Plays the login SDK's sign-in server too: the JVM's HTTPS proxy setting points every HTTPS
     * request at a tunnel that answers from the same paths, with a certificate for the sign-in
     * hosts that the JVM trusts while it runs. Besides the answers, the server time answers
     * /timestamp, a login socket (/ws) is told its ws id ("connect") when it opens, and the login
     * state (/v1/polling_login_state) of a QR code's auth id has no token until a phone confirms
     * the code ({@link #confirmSignIn}).
     */
    public LocalServer playSignIn() throws IOException {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("im.login.example").addSubjectAlternativeName("im.example")
                .addSubjectAlternativeName("chat.example").build();
        signIn = new MockWebServer();
        signIn.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        AtomicInteger socketCount = new AtomicInteger();
        signIn.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse peek() {
                // Every connection is a proxy tunnel that turns to TLS after its CONNECT.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) return new MockResponse();
                String uri = request.getPath();
                requests.add(uri);
                String path = uri.split("\\?")[0];
                if (answers.containsKey(path)) {
                    Object[] answer = answers.get(path);
                    return new MockResponse().setResponseCode((Integer) answer[0]).setBody((String) answer[1]);
                }
                if (path.equals("/v1/polling_login_state")) {
                    String authId = HttpUrl.get("https://form.example/?" + request.getBody().readUtf8()).queryParameter("authid");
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
        });
        signIn.start(InetAddress.getLoopbackAddress(), 0);
        jvmTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(signIn.getPort()));
        return this;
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

    private void stopSignIn() {
        if (signIn == null) return;
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(jvmTls);
        for (WebSocket socket : loginSockets.values()) socket.close(1001, "server stops");
        try { signIn.shutdown(); } catch (IOException ignored) { }
    }

    @Override
    public void close() {
        stopSignIn();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (tunnel != null) {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultTls);
            try { tunnel.close(); } catch (IOException e) { }
        }
        server.stop(0);
    }
}
