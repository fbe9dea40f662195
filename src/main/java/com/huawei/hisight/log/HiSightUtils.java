/*
 * Static helpers: decoding a 4-byte big-endian int, naming input action codes, finding a process
 * name by pid, checking dotted IPv4 text, and reading the Wi-Fi frequency to test for the 2.4 GHz
 * band. A Context can be kept in a static field through setContext and getContext.
 */
package com.huawei.hisight.log;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.huawei.connection.nearby.NearFieldManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HiSightUtils {
    private static Context context;

    /**
     * construct 32-bit int from an array of 4 bytes
     *
     * @param array byte array
     * @return int value
     */
    public static int byteArrayToInt(byte[] array) {
        // Arrays shorter than 4 bytes give 0, the same as a real zero; bytes past index 3 are
        // ignored.
        if (null == array || array.length <= 3) {
            Logger.error("HiSight-Utils", "byteArrayToInt, byte array is illegal");
            return 0;
        }

        // array[0] is the high byte. Example: {0, 0, 1, 2} gives 1 << 8 | 2 = 258; masking with
        // 0xFF stops negative bytes from sign-extending.
        return (array[3] & 0xFF) | (array[2] & 0xFF) << 8 | (array[1] & 0xFF) << 16 | (array[0] & 0xFF) << 24;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * action to string
     *
     * @param action in event
     * @return string
     */
    public static String actionToString(int action) {
        // Any code other than 0 to 2 comes back as decimal text, e.g. 7 gives "7".
        switch (action) {
            case 0:
                return "ACTION_DOWN";
            case 1:
                return "ACTION_UP";
            case 2:
                return "ACTION_MULTIPLE";
            default:
                return Integer.toString(action);
        }
    }

    /**
     * Looks up the name of the running process with the given pid.
     *
     * @return the process name, or an empty string if it is not found
     */
    public static String getProcessName(Context context, int pid) {
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppList = am.getRunningAppProcesses();
        String pn = "";
        // The first process with a matching pid wins; with no match the empty string is returned.
        for (ActivityManager.RunningAppProcessInfo process : runningAppList) {
            if (pid == process.pid) {
                pn = process.processName;
                break;
            }
        }
        return pn;
    }

    public static void setContext(Context context) {
        HiSightUtils.context = context;
    }

    /**
     * check string is ip address
     */
    public static boolean isIpAddress(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String pattern = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(00?"
                + "\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(00?\\d"
                + "|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(00?\\d|1\\d{2}|2"
                + "[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(str);
        return matcher.find();

    }

    /**
     * get current wifi frequency value.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static int getCurrentWiFiFrequency(Context context) {
        String networkIfName = NearFieldManager.getInstance().getNetworkIfName();
        // An empty interface name falls through to the Wi-Fi query; a non-empty name without
        // "wlan" gives -1.
        if (!TextUtils.isEmpty(networkIfName) && !networkIfName.contains("wlan")) {
            Logger.info("HiSight-Utils", "getCurrentWiFiFrequency, not wlan connection");
            return -1;
        }
        Context appContext = context.getApplicationContext();
        Object serviceObj = appContext.getSystemService(Context.WIFI_SERVICE);
        // Stays 0 if the service is not a WifiManager or the query throws; otherwise it holds the
        // frequency in MHz.
        int wifiFrequency = 0;
        if (serviceObj instanceof WifiManager) {
            try {
                WifiInfo wifiInfo = ((WifiManager) serviceObj).getConnectionInfo();
                if (wifiInfo == null) {
                    return 0;
                }
                wifiFrequency = wifiInfo.getFrequency();
            } catch (Exception exception) {
                Logger.error("HiSight-Utils", "ERROR : getCurrentWiFiFrequency failed");
            }
        }
        return wifiFrequency;
    }

    /**
     * judge current wifi is 24GHz wifi.
     */
    public static boolean is24GHzWifi(Context context) {
        int wifiFrequency = getCurrentWiFiFrequency(context);
        Logger.debug("HiSight-Utils", "getCurrentWiFiFrequency, wifiFrequency is " + wifiFrequency);
        // Both bounds are exclusive, so -1 and 0 give false. Example: 2437 gives true, 5180 gives
        // false.
        return wifiFrequency > 2400 && wifiFrequency < 2500;
    }
}
