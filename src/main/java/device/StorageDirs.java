/*
 * Holds the path of a hidden .deviceid directory at the external storage root, ending in a slash.
 */
package device;

import android.os.Environment;

public final class StorageDirs {
	public static final String storageDir = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/.deviceid/").toString();

}
