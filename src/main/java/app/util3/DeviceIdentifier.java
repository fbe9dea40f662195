/*
 * Produces a persistent per-device identifier and reads hardware MAC addresses. getDeviceId caches
 * the id in deviceId under lock. It looks first in shared preferences, then in a hidden file on
 * external storage. Only when both are empty does it md5-hash a MAC address (ethernet before wlan)
 * plus brand and model. After each lookup it writes the id back to both stores through
 * saveDeviceId, so either store can refill the other. getMacAddress keeps its own unlocked cache
 * in macAddress.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;

import androidx.lifecycle.AppLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;

import kotlinx.coroutines.b0_2;

public final class DeviceIdentifier {
    public static String macAddress;
    /**
     * Filled by getDeviceId while holding lock; once non-blank it is returned without touching
     * storage.
     */
    public static String deviceId;
    public static final Object lock = new Object();

    public static String getEthernetMacAddress() {
        String str = "";
        try {
            // Collections.list throws if getNetworkInterfaces returns null; the catch below then
            // yields an empty string.
            Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (it.hasNext()) {
                NetworkInterface next = (NetworkInterface) it.next();
                // The loop does not stop on a match, so if several interfaces are named eth0 the
                // last one wins.
                if ("eth0".equalsIgnoreCase(next.getName())) {
                    byte[] hardwareAddress = next.getHardwareAddress();
                    if (hardwareAddress == null) {
                        return "";
                    }
                    StringBuilder sb = new StringBuilder();
                    int length = hardwareAddress.length;
                    for (int i = 0; i < length; i++) {
                        // %X on a Byte prints negative values as unsigned, so -1 becomes FF; bytes
                        // {0x1A, 0x2B} give "1A:2B:" before the trailing colon is dropped.
                        sb.append(String.format("%02X:", Byte.valueOf(hardwareAddress[i])));
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    str = sb.toString();
                }
            }
        } catch (Throwable th) {
            AppLog.error("d", th.toString());
        }
        return str;
    }

    public static String getWlanMacAddress(Context context) {
        String str = "";
        try {
            // Below API 23 the address comes from the Wi-Fi connection info and may be null, which
            // getDeviceId treats like empty.
            if (Build.VERSION.SDK_INT < 23) {
                return ((WifiManager) context.getApplicationContext().getSystemService("wifi")).getConnectionInfo().getMacAddress();
            }
            if (Build.VERSION.SDK_INT < 24) {
                // On API 23 the first line of the wlan0 sysfs address file is returned as read, or
                // null if the file is empty.
                return new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address"))).readLine();
            }
            if (NetworkInterface.getNetworkInterfaces() == null) {
                return "";
            }
            Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (it.hasNext()) {
                NetworkInterface next = (NetworkInterface) it.next();
                if (next.getName().equalsIgnoreCase("wlan0")) {
                    byte[] hardwareAddress = next.getHardwareAddress();
                    if (hardwareAddress == null) {
                        return "";
                    }
                    StringBuilder sb = new StringBuilder();
                    int length = hardwareAddress.length;
                    for (int i = 0; i < length; i++) {
                        sb.append(String.format("%02X:", Byte.valueOf(hardwareAddress[i])));
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    str = sb.toString();
                }
            }
        } catch (Throwable th) {
            AppLog.error("d", th.toString());
        }
        return str;
    }

    public static String md5(String str) {
        // Returns an empty string without hashing when b0_2.m accepts the input.
        if (b0_2.m(str)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte value : digest) {
                // Masking with 255 maps the signed byte to 0..255, so -1 gives "ff"; single digits
                // are left-padded, so 10 gives "0a", keeping the result at 32 hex characters.
                String hexString = Integer.toHexString(value & 255);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            AppLog.error("d", e.toString());
            return "";
        }
    }

    /* Reads the id from preferences, then from external storage, else derives a new one; the result is stored in both places. */
    public static String getDeviceId(Context context) {
        // The lock makes concurrent first calls share one lookup, so they cannot each hash a
        // different random UUID.
        synchronized (lock) {
            String id = deviceId;
            if (id == null || id.trim().length() == 0) {
                String path = Environment.getExternalStorageDirectory().getPath() + "/.db/secret";
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.dalsaria.common.device.identify",
                        0);
                String string = sharedPreferences.getString("com.dalsaria.device.id", "");
                deviceId = string;
                // The external file is read only when preferences hold no usable id; a missing or
                // unreadable file counts as empty.
                if (string == null || string.trim().length() == 0) {
                    String stored;
                    if ("mounted".equalsIgnoreCase(Environment.getExternalStorageState())) {
                        try {
                            InputStreamReader reader = new InputStreamReader(new FileInputStream(new File(path)));
                            stored = new BufferedReader(reader).readLine();
                        } catch (Throwable th) {
                            AppLog.error("d", th.toString());
                            stored = "";
                        }
                    } else {
                        stored = "";
                    }
                    deviceId = stored;
                }
                if (deviceId == null || deviceId.trim().length() == 0) {
                    String mac = getEthernetMacAddress();
                    if (mac == null || mac.length() == 0) {
                        mac = getWlanMacAddress(context);
                    }
                    // These two addresses are treated like a missing one, so a random UUID is
                    // hashed instead. A MAC of "1A:2B" hashes "1A:2B" + BRAND + MODEL.
                    deviceId = md5((mac == null || mac.length() == 0 || "02:00:00:00:00:00".equals(mac)
                            || "00:00:00:00:00:00".equals(mac) ? UUID.randomUUID().toString() : mac) + Build.BRAND
                            + Build.MODEL);
                }
                // This runs after every lookup, including when the id came from preferences, so
                // the external file is rewritten each time.
                sharedPreferences.edit().putString("com.dalsaria.device.id", deviceId).apply();
                saveDeviceId(deviceId, path);
            }
            return deviceId;
        }
    }

    public static String getMacAddress(Context context) {
        String cached = macAddress;
        // An empty result is stored but still counts as unfilled, so the next call queries the
        // interfaces again.
        if (cached == null || cached.length() == 0) {
            String mac = getEthernetMacAddress();
            macAddress = mac == null || mac.length() == 0 ? getWlanMacAddress(context) : mac;
        }
        return macAddress;
    }

    public static void saveDeviceId(String str, String str2) {
        // Does nothing when external storage is not mounted. Any other failure is logged and
        // ignored.
        if ("mounted".equalsIgnoreCase(Environment.getExternalStorageState())) {
            try {
                File file2 = new File(str2);
                File file3 = new File(file2.getParent());
                if (!file3.exists() || !file3.isFile()) {
                    file3.mkdirs();
                    file2.createNewFile();
                } else if (!file2.exists() || !file2.isFile()) {
                    file2.createNewFile();
                }
                // The file is opened without append, so the id replaces any earlier content. It is
                // written in the default charset.
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(str2, false));
                bufferedOutputStream.write(str.getBytes());
                bufferedOutputStream.close();
            } catch (Throwable th) {
                AppLog.error("d", th.toString());
            }
        }
    }
}
