/*
 * Entry point for the HTTP helpers. getAsync and request wrap a GetRequest or PostRequest and run
 * it through CommonUtils.runInBackground. The request later calls dispatchSuccess or
 * dispatchError, which move the outcome onto the main looper. Callback subclasses supply both
 * result handlers, and their generic type argument tells the request which class Gson should build
 * from the reply's "data" field.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.CommonUtils;
import androidx.lifecycle.AppLog;

import com.dalsaria.screencast.settings.diagnosis.DiagnosisDispatchRunnable;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class HttpUtils {

    // Accepts every certificate.
    public final static TrustManager[] TRUST_ALL_CERTS = new TrustManager[] { new X509TrustManager() {

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    } };

    /**
     * Despite its name, every check is forwarded to the platform's default hostname verifier, so
     * the result is whatever that verifier decides.
     */
    public final static HostnameVerifier ALLOW_ALL_HOSTNAMES = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Sends a GET with the parameters in the query string; the answer reaches callback on the main
     * thread.
     */
    public static void getAsync(Callback callback, String url, Map map) {
        GetRequest getRequest = new GetRequest(callback, url, map);
        CommonUtils.runInBackground(getRequest);
    }

    /** Posts the parameters to url on the background pool; the answer goes to callback on the main thread. */
    public static void request(Callback callback, String url, Map map) {
        CommonUtils.runInBackground(new PostRequest(callback, url, map));
    }


    /**
     * Builds a fresh TLS context with null key and trust managers, which makes SSLContext use the
     * platform defaults, and installs its factory on conn; TRUST_ALL_CERTS is not used here. If
     * setup fails, the error is logged and conn keeps its previous factory.
     */
    public static void trustAllCertificates(HttpsURLConnection conn) {
        conn.getSSLSocketFactory();
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            AppLog.error("d", e.toString());
        }
    }

    /**
     * A new Handler on the main looper is made for each call, so this can be called from any
     * thread; the ErrorDispatcher then runs on the main thread.
     */
    public static void dispatchError(Callback callback, int code, String msg) {
        new Handler(Looper.getMainLooper()).post(new ErrorDispatcher(callback, code, msg));
    }




    /**
     * Posts a DiagnosisDispatchRunnable built from callback, result and the constant 2 to the main
     * looper; result is null when parsing failed.
     */
    public static void dispatchSuccess(Callback callback, Serializable result) {
        new Handler(Looper.getMainLooper()).post(new DiagnosisDispatchRunnable(callback, result, 2));
    }

    public static abstract class Callback<T> {

        public abstract void onError(int errCode, String errMsg);

        public abstract void onSuccess(T t);

        /**
         * Reads the type argument from the runtime class's direct superclass, so new
         * Callback<User>() { ... } gives User. A subclass whose direct superclass is not
         * parameterized throws "Missing type parameter".
         */
        public final Type getType() {
            Type superclass = this.getClass().getGenericSuperclass();
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter");
            } else {
                ParameterizedType parameterizedType = (ParameterizedType) superclass;
                return parameterizedType.getActualTypeArguments()[0];
            }
        }
    }

}
