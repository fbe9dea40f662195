/*
 * Derives two device identifiers and saves each through DeviceIdStore so later calls reuse it: a
 * device ID hashed from build fields, the CPU serial and a MAC address, and a UUID built from
 * random and device values. MAC lookup tries eth0, wlan0, the Wi-Fi manager and an efuse file, in
 * that order, and caches addresses in static fields.
 */
package device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.UUID;

public final class DeviceIdUtil {
	public static String wifiMac = "";

	public static String ethernetMac = "";

	public static String wlanMac = "";

	public static String getDeviceId(Context context) {
		String deviceId = "";
		String oldDeviceId = DeviceIdStore.getInstance(context).get(DeviceIdStore.KEY_DEVICE_ID);
		// Only a stored ID longer than five characters is reused, which matches the length
		// DeviceIdStore.put accepts.
		if (!TextUtils.isEmpty(oldDeviceId) && oldDeviceId.length() > 5) {
			return oldDeviceId;
		}
		try {
			String cpuSerialNo = getCpuSerial();
			String macAddress = getMacAddress2(context);
			// Whitespace is stripped from the build fields before hashing. If any step throws or
			// md5 returns null, the put below refuses the value, so the next call tries again.
			deviceId = Md5Util.InstanceHolder.INSTANCE.md5(Build.BRAND.replaceAll("\\s+", "") + Build.MODEL.replaceAll("\\s+", "")
					+ Build.SERIAL.replaceAll("\\s+", "") + cpuSerialNo + macAddress);
		} catch (Exception e) {
			e.getMessage();
		}
		DeviceIdStore.getInstance(context).put(DeviceIdStore.KEY_DEVICE_ID, deviceId);
		return deviceId;
	}

	public static String getMacAddress2(Context context) {
		// A found address is cached in the static field, so later calls return it without querying
		// the interface again.
		if (TextUtils.isEmpty(ethernetMac)) {
			try {
				NetworkInterface networkInterface = NetworkInterface.getByName("eth0");
				if (networkInterface != null) {
					ethernetMac = formatMac(networkInterface.getHardwareAddress());
				}
			} catch (Throwable throwable) {
				throwable.getMessage();
			}
		}
		if (!TextUtils.isEmpty(ethernetMac)) {
			return ethernetMac;
		}
		if (TextUtils.isEmpty(wlanMac)) {
			try {
				NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
				if (networkInterface != null) {
					wlanMac = formatMac(networkInterface.getHardwareAddress());
				}
			} catch (Throwable throwable) {
				throwable.getMessage();
			}
		}
		if (!TextUtils.isEmpty(wlanMac)) {
			return wlanMac;
		}
		if (TextUtils.isEmpty(wifiMac)) {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				String temp = wifiInfo.getMacAddress();
				if (!TextUtils.isEmpty(temp)) {
					wifiMac = temp;
				}
			}
			// This fixed address is cleared so it is not used, and the efuse file is tried next.
			if (wifiMac.equals("02:00:00:00:00:00")) {
				wifiMac = "";
			}
		}
		if (!TextUtils.isEmpty(wifiMac)) {
			return wifiMac;
		}
		// fall back to the MAC stored in efuse
		String m = "";
		if (TextUtils.isEmpty(m)) {
			BufferedReader reader = null;
			try {
				if (new File("/sys/class/efuse/mac").exists()) {
					// Only the first line is read; a missing or unreadable file yields an empty
					// string.
					reader = new BufferedReader(new FileReader("/sys/class/efuse/mac"));
					m = reader.readLine();
					if (m == null) {
						m = "";
					}
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
				m = "";
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (!TextUtils.isEmpty(m)) {
			return m;
		}
		return "";
	}

	public static String getUuid(Context context) {
		String uuid = DeviceIdStore.getInstance(context).get(DeviceIdStore.KEY_UUID);
		// An empty stored value triggers a new UUID: the MD5 of a random UUID without dashes, the
		// Android ID and the current time. It is then stored so later calls return it.
		if (TextUtils.isEmpty(uuid)) {
			uuid = Md5Util.InstanceHolder.INSTANCE.md5(
					UUID.randomUUID().toString().replaceAll("-", "")
							+ Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
							+ System.currentTimeMillis());
			DeviceIdStore.getInstance(context).put(DeviceIdStore.KEY_UUID, uuid);
		}
		return uuid;
	}

	public static String formatMac(byte[] bytes) {
		try {
			if (bytes != null && bytes.length > 0) {
				StringBuilder sb = new StringBuilder();

				for (byte b : bytes) {
					// Each byte prints as two lowercase hex digits plus a colon, negative bytes
					// included: {0x0a, -1} gives "0a:ff:" before the trailing colon is removed.
					sb.append(String.format("%02x:", b));
				}

				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return "";
	}

	public static String getCpuSerial() {
		String cpuAddress = "0000000000000000";
		try {
			Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// Reads at most 99 lines and takes the trimmed text after the first colon of the first
			// line containing Serial; if none is found, the sixteen-zero default is returned.
			for (int i = 1; i < 100; i++) {
				String str = input.readLine();
				if (str == null) {
					break;
				}
				if (str.contains("Serial")) {
					cpuAddress = str.substring(str.indexOf(":") + 1, str.length()).trim();
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return cpuAddress;
	}
}
