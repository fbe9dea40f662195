/*
 * Keeps string values such as the device ID and UUID in two copies: a private SharedPreferences
 * file, and one properties file per key under the shared storage directory. Each read reconciles
 * the two copies. Any file error is kept in lastError, and after that file reads and writes are
 * skipped and only the preferences are used.
 */
package device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public final class DeviceIdStore {
	public static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

	public static final String KEY_UUID = "KEY_UUID";

	private static final String PREFS_NAME = "DEVICE_ID";

	public static DeviceIdStore instance;

	public final SharedPreferences prefs;

	public Exception lastError;

	public DeviceIdStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The first caller's context opens the preferences; contexts passed on later calls are
	 * ignored.
	 */
	public static DeviceIdStore getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceIdStore(context);
		}
		return instance;
	}

	public static String getFilePath(String key) {
		return new StringBuilder().append(StorageDirs.storageDir).append(key).append(".property").toString();
	}

	public void saveToFile(String key, String value) {
		if (lastError != null) {
			return;
		}
		try {
			Properties properties = new Properties();
			properties.setProperty(key, value);
			File file = new File(getFilePath(key));
			// A parent directory is only created when missing, and only one level deep; the stream
			// below writes the file either way.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdir();
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			properties.store(fos, "");
			fos.close();
		} catch (Exception e) {
			lastError = e;
			e.getMessage();
		}
	}

	public String get(String key) {
		// shared prefs first
		String temp = prefs.getString(key, "");
		// sd cards
		String sd = "";
		if (lastError == null) {
			try {
				Properties properties = new Properties();
				File f = new File(getFilePath(key));
				if (f.exists()) {
					FileInputStream is = new FileInputStream(getFilePath(key));
					properties.load(is);
					is.close();
					sd = properties.getProperty(key);
				}
			} catch (Exception e) {
				lastError = e;
				e.getMessage();
			}
		}
		// Empty preferences take the file value, even an empty one. A preferences value with no
		// file copy is written to the file. When both exist and differ, the file wins and
		// overwrites the preferences.
		if (TextUtils.isEmpty(temp)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, sd);
			editor.commit();
			temp = sd;
		} else {
			if (TextUtils.isEmpty(sd)) {
				saveToFile(key, temp);
			} else if (!TextUtils.equals(temp, sd)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(key, sd);
				editor.commit();
				temp = sd;
			}
		}
		return temp;
	}

	public void put(String key, String value) {
		// A null device ID, or one of five characters or fewer, is stored nowhere; the refusal
		// also sets lastError, so file access stops for this instance.
		if (KEY_DEVICE_ID.equals(key) && (value == null || value.length() <= 5)) {
			lastError = new IllegalArgumentException(new StringBuilder().append("KEY_DEVICE_ID illegal, deviceId is ").append(value).toString());
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
		saveToFile(key, value);
	}
}
