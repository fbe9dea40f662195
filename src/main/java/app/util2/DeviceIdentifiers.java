package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.util.BroadcastHelper;
import device.DeviceIdUtil;

/**
 * Device identifiers (MAC, Android id, IMEI) and the network state, for ad requests.
 */
public final class DeviceIdentifiers {

    private DeviceIdentifiers() {
    }

    /** MAC of eth0, else wlan0, else the Wi-Fi service, else efuse; "" when none is readable. */
    public static String getMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        return DeviceIdUtil.getMacAddress2(context);
    }

    /** Same as {@link #getMacAddress(Context)}. */
    public static String macAddress(Context context) {
        return getMacAddress(context);
    }

    /** Same as {@link #getMacAddress(Context)}. */
    public static String getMac(Context context) {
        return getMacAddress(context);
    }

    /** Settings.Secure.ANDROID_ID, or "" when unavailable. */
    public static String androidId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The telephony device id; "" when there is no telephony service or the phone-state
     * permission is not granted (the usual case on a TV).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String imei(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                String id = manager.getDeviceId();
                return id == null ? "" : id;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /** Same as {@link #imei(Context)}. */
    public static String getImei(Context context) {
        return imei(context);
    }

    /** Whether the active network is connected (application context; false without one). */
    public static boolean isNetworkConnected() {
        Context context = BroadcastHelper.context;
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }

    /** Same as {@link #isNetworkConnected()}. */
    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    /**
     * The BSSID of the connected Wi-Fi network, when that network is also in the scan results;
     * otherwise, and on any error, an empty string.
     */
    public static String getWifiBssid() {
        try {
            Context appContext = com.dalsaria.euthenia.manager.DalsariaAdManager.getInstance().getApplicationContext();
            Object service = appContext.getSystemService(Context.WIFI_SERVICE);
            if (service instanceof android.net.wifi.WifiManager) {
                android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) service;
                java.util.List<android.net.wifi.ScanResult> scanResults = wifi.getScanResults();
                android.net.wifi.WifiInfo wifiInfo = wifi.getConnectionInfo();
                if (scanResults != null && wifiInfo != null) {
                    for (android.net.wifi.ScanResult scanResult : scanResults) {
                        if (wifiInfo.getBSSID().equals(scanResult.BSSID)) {
                            return scanResult.BSSID;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return "";
    }
}
