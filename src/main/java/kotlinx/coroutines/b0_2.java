package kotlinx.coroutines;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;

import ad.response.BaseResponse2;
import analytics.Analytics;
import app.network.HttpRequest;

/**
 * The project's grab-bag helper used under this name: system properties, text checks, JSON, URL
 * query joining, MD5, MAC addresses and the jump router that hands playback to JumpService.
 * Instances serve as plain lock objects.
 */
public class b0_2 {
    private static final String TAG = "b0_2";
    private static final Gson GSON = new Gson();

    /** MAC address lookups. */
    public static final Mac a = new Mac();

    /** Set once the OpenID SDK has been initialised. */
    public static volatile boolean e;

    private static final JumpRouter ROUTER = new JumpRouter();

    /** Reads a system property; {@code def} when unset or unreadable. */
    public static String g(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, def);
            return value == null ? def : (String) value;
        } catch (Throwable t) {
            return def;
        }
    }

    /** Sets a system property; failures (no permission) are logged. */
    public static void s(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);
            set.invoke(null, key, value);
        } catch (Throwable t) {
            Log.w(TAG, "set " + key + " failed: " + t);
        }
    }

    /** True when the text is null or empty. */
    public static boolean m(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /** Parses JSON into the class. */
    public static <T> T a(Class<T> cls, String json) {
        return GSON.fromJson(json, cls);
    }

    /** Writes the object as JSON. */
    public static String z(Object obj) {
        return GSON.toJson(obj);
    }

    /** Appends a query string to a URL with '?' or '&' as the URL needs. */
    public static String k(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        if (url == null) {
            url = "";
        }
        while (query.startsWith("?") || query.startsWith("&")) {
            query = query.substring(1);
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /** Lower-case hex MD5 of the UTF-8 text; "" for null or empty input. */
    public static String u(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception ex) {
            return "";
        }
    }

    /** The device MAC: the ethernet one, else the wireless one; "" when neither is known. */
    public static String h() {
        String mac = a.g();
        if (mac.isEmpty()) {
            mac = a.e();
        }
        return mac;
    }

    /** The jump router. */
    public static JumpRouter j() {
        return ROUTER;
    }

    /**
     * A request to the ad server at url whose reply is parsed into response; the outcome reaches
     * the listener on the analytics executor.
     */
    public static <R extends BaseResponse2> HttpRequest<R> v(String url, R response) {
        return new HttpRequest<>(url, response, Analytics.executor);
    }

    /** MAC addresses of the network interfaces, as upper-case "AA:BB:CC:DD:EE:FF". */
    public static final class Mac {
        /** Any hardware MAC: ethernet, then wireless, then the first other interface that has one. */
        public String a() {
            String mac = g();
            if (c(mac)) {
                return mac;
            }
            mac = e();
            if (c(mac)) {
                return mac;
            }
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (ni.isLoopback()) {
                        continue;
                    }
                    mac = format(ni.getHardwareAddress());
                    if (c(mac)) {
                        return mac;
                    }
                }
            } catch (Exception ignored) {
            }
            return "";
        }

        /** MAC of the wireless interface, "" if none. */
        public String e() {
            return of("wlan0");
        }

        /** MAC of the ethernet interface, "" if none. */
        public String g() {
            return of("eth0");
        }

        /** True for a well-formed MAC that is not all zeros nor Android's masked 02:00:00:00:00:00. */
        public boolean c(String mac) {
            if (mac == null || !mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")) {
                return false;
            }
            return !"00:00:00:00:00:00".equals(mac) && !"02:00:00:00:00:00".equals(mac);
        }

        private static String of(String name) {
            try {
                NetworkInterface ni = NetworkInterface.getByName(name);
                return ni == null ? "" : format(ni.getHardwareAddress());
            } catch (Exception ex) {
                return "";
            }
        }

        private static String format(byte[] hw) {
            if (hw == null || hw.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : hw) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return sb.toString();
        }
    }

    /**
     * Hands playback and process control to JumpService through the extras its onStartCommand
     * reads ("play_type", "play_info", "play_url", "play_uri_metadata", "jump_config",
     * "stop_current_process_now", "kill_and_start_home").
     */
    public static final class JumpRouter {
        private static final String JUMP_SERVICE = "com.dalsaria.screencast.startup.JumpService";

        private static Intent intent(Context context) {
            return new Intent().setClassName(context, JUMP_SERVICE);
        }

        /** Called when the cast service starts; nothing is pending for the router then. */
        public void e(Context context) {
            Log.i(TAG, "jump router ready");
        }

        /** Stops the current process now, starting the home screen again when {@code startUi}. */
        public void a(Context context, boolean startUi) {
            context.startService(intent(context)
                    .putExtra("stop_current_process_now", true)
                    .putExtra("kill_and_start_home", startUi));
        }

        /** Plays by type ("airplay", "record", "image", "audio", "airplay_video"). */
        public void b(Context context, String type, Parcelable info, String url, String metadata) {
            context.startService(intent(context)
                    .putExtra("play_type", type)
                    .putExtra("play_info", info)
                    .putExtra("play_url", url)
                    .putExtra("play_uri_metadata", metadata));
        }

        /** Plays a DLNA "video" or "app" url with its title and jump configuration. */
        public void d(Context context, String type, String url, String metadata, Serializable config) {
            context.startService(intent(context)
                    .putExtra("play_type", type)
                    .putExtra("play_url", url)
                    .putExtra("play_uri_metadata", metadata)
                    .putExtra("jump_config", config));
        }
    }
}
