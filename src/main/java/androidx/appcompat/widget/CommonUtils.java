package androidx.appcompat.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import api.ActivityTracker;
import app.util.BackgroundExecutor;
import io.netty.channel.ChannelHandlerContext;

/**
 * The project's grab-bag helper: login-server URLs, a shared background executor, string and byte
 * helpers, the "has agreed" cache and the activity tracker.
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /** Host of the login server that the login SDK's "/v1/..." and "/publics/..." paths live on. */
    public static final String LOGIN_HOST = "https://im.login.example";

    /** Cached "has_agreed" flag; null until read from preferences. */
    public static Boolean hasAgreed;

    private static volatile Tracker tracker;

    /** Full URL on the login server for a path such as "/v1/userinfo". */
    public static String loginUrl(String path) {
        if (path == null) {
            path = "";
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return LOGIN_HOST + path;
    }

    /** Runs the task on the shared background pool. */
    public static void runInBackground(Runnable runnable) {
        BackgroundExecutor.execute(runnable);
    }

    /** Text equality; two nulls are equal. */
    public static boolean textEquals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /** True when the text is null or empty. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** A fresh random uuid. */
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /** Logs an error message. */
    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Index of the first occurrence of {@code pattern} in {@code data} searched from {@code from}
     * (inclusive) to {@code to} (exclusive); -1 when absent.
     */
    public static int indexOf(byte[] pattern, byte[] data, int from, int to) {
        if (pattern == null || data == null) {
            return -1;
        }
        int end = Math.min(to, data.length) - pattern.length;
        for (int i = Math.max(from, 0); i <= end; i++) {
            int k = 0;
            while (k < pattern.length && data[i + k] == pattern[k]) {
                k++;
            }
            if (k == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    /** Reads a big-endian int at {@code offset}. */
    public static int readInt(int offset, byte[] data) {
        return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
                | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    }

    /** Writes {@code value} big-endian into the first four bytes of {@code out}. */
    public static void writeInt(int value, byte[] out) {
        out[0] = (byte) (value >>> 24);
        out[1] = (byte) (value >>> 16);
        out[2] = (byte) (value >>> 8);
        out[3] = (byte) value;
    }

    /** Remote port of the connection behind a netty channel context, -1 if unknown. */
    public static int remotePort(ChannelHandlerContext context) {
        if (context == null || context.channel() == null) {
            return -1;
        }
        SocketAddress address = context.channel().remoteAddress();
        if (address instanceof InetSocketAddress) {
            return ((InetSocketAddress) address).getPort();
        }
        return -1;
    }

    /**
     * Redraws the item at {@code position}; during a layout pass (selection listeners fire there)
     * the redraw is posted to run after it.
     */
    public static void refreshItem(RecyclerView.Adapter<?> adapter, int position) {
        RecyclerView view = adapter instanceof com.chad.library.adapter.base.BaseQuickAdapter
                ? ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) adapter).getRecyclerViewOrNull() : null;
        if (view != null && view.isComputingLayout()) {
            view.post(() -> adapter.notifyItemChanged(position));
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    /** The first child of a group, the view that takes focus when moving into it. */
    public static View firstChild(ViewGroup group) {
        return group.getChildAt(0);
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Initial capacity of a hash set or map that holds {@code expectedSize} items without resizing. */
    public static int capacityFor(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) ((float) expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    /** True while the activity is usable (neither finishing nor destroyed). */
    public static boolean isUsable(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Decodes a string set written as items each followed by ';', with '\' and ';' escaped by '\'.
     */
    public static Set<String> decodeStringSet(String encoded) {
        if (encoded == null) {
            return null;
        }
        Set<String> set = new LinkedHashSet<>();
        StringBuilder sb = new StringBuilder();
        boolean escaped = false;
        for (int i = 0; i < encoded.length(); i++) {
            char c = encoded.charAt(i);
            if (escaped) {
                sb.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == ';') {
                set.add(sb.toString());
                sb.setLength(0);
            } else {
                sb.append(c);
            }
        }
        if (sb.length() > 0) {
            set.add(sb.toString());
        }
        return Collections.unmodifiableSet(set);
    }

    /** MAC address of the first hardware interface (eth0 before wlan0), "" if none. */
    public static String macAddress() {
        String mac = macOf("eth0");
        if (mac.isEmpty()) {
            mac = macOf("wlan0");
        }
        return mac;
    }

    private static String macOf(String name) {
        try {
            NetworkInterface ni = NetworkInterface.getByName(name);
            byte[] hw = ni == null ? null : ni.getHardwareAddress();
            if (hw == null || hw.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : hw) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The shared tracker of agreement, help and API events. */
    public static Tracker tracker() {
        Tracker t = tracker;
        if (t == null) {
            synchronized (CommonUtils.class) {
                t = tracker;
                if (t == null) {
                    t = new Tracker();
                    tracker = t;
                }
            }
        }
        return t;
    }

    /** Logs the events its callers report; the lifecycle ones come from {@link ActivityTracker}. */
    public static final class Tracker implements ActivityTracker {
        private void event(String name) {
            Log.d("ActivityTracker", name);
        }

        /** Before the boot-course QR code is drawn. */
        public void e() {
            event("qrCode");
        }

        /** Before the model configuration is requested. */
        public void g() {
            event("modelConfig");
        }

        /** Before the local help list is read. */
        public void d() {
            event("helpList");
        }

        /** When the screen API service is built. */
        public void trackApiCall() {
            event("apiService");
        }

        /** When the main statistics service is built. */
        public void trackPrimary() {
            event("statisticMain");
        }

        /** When the backup statistics service is built. */
        public void trackSecondary() {
            event("statisticBackup");
        }

        @Override public void onRestart() { event("onRestart"); }
        @Override public void onBackPressed() { event("onBackPressed"); }
        @Override public void onResume() { event("onResume"); }
        @Override public void onPause() { event("onPause"); }
        @Override public void onStart() { event("onStart"); }
        @Override public void onStop() { event("onStop"); }
        @Override public void onDestroy() { event("onDestroy"); }
        @Override public void onCreateView() { event("onCreateView"); }
        @Override public void onDismiss() { event("onDismiss"); }

        /** Before the about screen binds the user agreement button. */
        @Override public void prepareUserAgreement() { event("userAgreement"); }

        /** Before the about screen binds the privacy policy button. */
        @Override public void preparePrivacyPolicy() { event("privacyPolicy"); }

        /** When the about screen opens the user agreement. */
        @Override public void onUserAgreementOpened() { event("userAgreementOpened"); }

        /** When the about screen opens the privacy policy. */
        @Override public void onPrivacyPolicyOpened() { event("privacyPolicyOpened"); }

        /** When the agreement screen opens the user agreement. */
        @Override public void userAgreementConfig() { event("userAgreementConfig"); }

        /** When the agreement screen opens the privacy policy. */
        @Override public void privacyPolicyConfig() { event("privacyPolicyConfig"); }
    }
}
