/*
 * Rewrites outgoing requests before handing them on. Each GET query value, or each value of a POST
 * body of type p_2, goes through BroadcastHelper.applyCipher, and the request is rebuilt around
 * the results. Requests whose URL matches a hostFilters entry, and requests with any other method,
 * pass unchanged. An exception while rebuilding is printed and swallowed, so the original request
 * is sent instead.
 */
package api;

import app.util.BroadcastHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.b0_2;
import okhttp3.c0_2;
import okhttp3.p_2;
import okhttp3.s_2;
import okhttp3.t_2;
import okhttp3.y_2;

import va.f_2;

/**
 * 将 GET 查询参数和 POST 表单参数用 DES/CBC/PKCS5Padding 方式处理
 */

public final class EncryptedHeaderInterceptor implements t_2 {
    // 密钥（同时用作 IV）
    public static final byte[]SECRET_KEY_BYTES = "CHANGEME".getBytes();
    // 加密算法
    public static final String CIPHER_TRANSFORMATION = "DES/CBC/PKCS5Padding";

    /**
     * URL 中包含这些 Host 时不做处理
     */
    public final List<String> hostFilters = new ArrayList<>();

    @Override
    public c0_2 a(f_2 chain) throws IOException {
        y_2 request = chain.f;
        // 检查 Host
        URL reqUrl;
        // A URL that java.net.URL cannot parse aborts the call with an unchecked exception instead
        // of being sent.
        try {
            reqUrl = new URL(request.a.i);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        String urlStr = reqUrl.toString();
        boolean needFilter = false;
        if (urlStr != null) {
            for (String host : hostFilters) {
                // Only the URL is lowercased, so hostFilters entries must be lowercase to match;
                // the list starts empty, so by default nothing is filtered.
                if (urlStr.toLowerCase().contains(host)) {
                    needFilter = true;
                    break;
                }
            }
        }
        if (!needFilter) {
            String method = request.b;
            if ("GET".equals(method)) {
                try {
                    s_2 httpUrl = request.a;
                    s_2.a_2 urlBuilder = httpUrl.j();
                    // Names and values alternate in this list with names at even indexes, so
                    // stepping by two visits only names; the LinkedHashSet keeps each name once,
                    // in first-seen order.
                    List<String> queryNamesAndValues = httpUrl.g;
                    Set<String> set;
                    if (queryNamesAndValues == null) {
                        set = Collections.emptySet();
                    } else {
                        Set<String> result = new LinkedHashSet<>();
                        for (int i = 0, size = queryNamesAndValues.size(); i < size; i += 2) {
                            result.add(queryNamesAndValues.get(i));
                        }
                        set = Collections.unmodifiableSet(result);
                    }
                    // Example: a=1&b=2&a=3 gives the names a and b; for a the collected values are
                    // 1 and 3, and only the first, 1, is ciphered.
                    for (String name : set) {
                        List<String> quryList;
                        if (queryNamesAndValues == null) {
                            quryList = Collections.emptyList();
                        } else {
                            ArrayList<String> result = new ArrayList<>();
                            for (int i = 0, size = queryNamesAndValues.size(); i < size; i += 2) {
                                if (name.equals(queryNamesAndValues.get(i))) {
                                    result.add(queryNamesAndValues.get(i + 1));
                                }
                            }
                            quryList = Collections.unmodifiableList(result);
                        }
                        String value = "";
                        // A name with no values keeps the empty string without calling the cipher.
                        if (quryList.size() > 0) {
                            value = BroadcastHelper.applyCipher(quryList.get(0), SECRET_KEY_BYTES, CIPHER_TRANSFORMATION, SECRET_KEY_BYTES);
                        }

                        urlBuilder.d(name, value);
                    }

                    s_2 newUrl = urlBuilder.b();
                    y_2.a_2 requestBuilder = new y_2.a_2(request);
                    requestBuilder.f(newUrl);
                    // request is reassigned only after the new URL is fully built, so an exception
                    // above leaves the original request in place.
                    request = requestBuilder.a();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("POST".equals(method)) {
                try {
                    b0_2 requestBody = request.d;
                    // Bodies of any other type, including a null body, are sent as they are.
                    if (requestBody instanceof p_2) {
                        p_2 encryptedBody = (p_2) requestBody;
                        ArrayList<String> nameList = new ArrayList<>();
                        ArrayList<String> encodedList = new ArrayList<>();

                        for (int i = 0; i < encryptedBody.a.size(); i++) {
                            String str = encryptedBody.b.get(i);
                            // Values go through s_2.k before the cipher and s_2.c after it, and
                            // names through s_2.c, keeping both lists index-aligned with the
                            // original pairs.
                            str = s_2.k(str, 0, str.length(), true);
                            String decodeStr = BroadcastHelper.applyCipher(str, SECRET_KEY_BYTES, CIPHER_TRANSFORMATION, SECRET_KEY_BYTES);
                            String name = encryptedBody.a.get(i);
                            // These throws land in the catch below, which discards the new lists
                            // and keeps the original request.
                            if (name == null) {
                                throw new NullPointerException("name == null");
                            }
                            if (decodeStr == null) {
                                throw new NullPointerException("value == null");
                            }
                            nameList.add(s_2.c(name, true, null));
                            encodedList.add(s_2.c(decodeStr, true, null));
                        }

                        y_2.a_2 requestBuilder = new y_2.a_2(request);
                        requestBuilder.b("POST",new p_2(nameList, encodedList));
                        request = requestBuilder.a();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Filtered, failed and non-GET/POST requests reach this call unchanged.
        return chain.a(request);
    }

}
