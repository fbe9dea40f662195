package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import http.HttpClientFactory;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The API interceptor sends query and form values DES-encrypted, and the names unchanged. */
@RunWith(RobolectricTestRunner.class)
public class EncryptedHeaderInterceptorTest {

    public static String decrypt(String value) throws Exception {
        byte[] key = EncryptedHeaderInterceptor.SECRET_KEY_BYTES;
        Cipher cipher = Cipher.getInstance(EncryptedHeaderInterceptor.CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
    }

    public static String param(String query, String name) throws Exception {
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) return URLDecoder.decode(kv[1], "UTF-8");
        }
        return null;
    }

    @Test
    public void queryAndFormValuesAreEncrypted() throws Exception {
        AtomicReference<String> seen = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            seen.set(exchange.getRequestURI().getRawQuery() + "|" + body.toString("UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            OkHttpClient client = HttpClientFactory.create(Collections.singletonList(new EncryptedHeaderInterceptor()));
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
            client.newCall(new Request.Builder().url(base + "?channel=Northwind&vcode=12").build()).execute().close();
            String query = seen.get().split("\\|", 2)[0];
            assertNotEquals("Northwind", param(query, "channel"));
            assertEquals("Northwind", decrypt(param(query, "channel")));
            assertEquals("12", decrypt(param(query, "vcode")));

            client.newCall(new Request.Builder().url(base).post(new FormBody.Builder().add("name", "Living Room").build()).build()).execute().close();
            String form = seen.get().split("\\|", 2)[1];
            assertEquals("Living Room", decrypt(param(form, "name")));
        } finally {
            server.stop(0);
        }
    }
}
