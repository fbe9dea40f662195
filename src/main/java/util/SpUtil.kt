package util

import app.util.ScreencastPrefs

/**
 * Preference shortcuts used by the startup service, on the same named preference files as
 * [ScreencastPrefs] (one-file variants use the "screencast" file).
 */
object SpUtil {

    /** Writes a boolean into the named preference file. */
    @JvmStatic
    fun putBoolean(fileName: String, key: String, value: Boolean) {
        ScreencastPrefs.putBoolean2(fileName, key, value)
    }

    /** Writes an int into the named preference file (value first, as the callers pass it). */
    @JvmStatic
    fun putInt(value: Int, fileName: String, key: String) {
        ScreencastPrefs.putInt2(value, fileName, key)
    }

    /** Reads a boolean from the "screencast" file. */
    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return ScreencastPrefs.getBoolean(key, defValue)
    }

    /** Writes a string into the "screencast" file. */
    @JvmStatic
    fun putString(key: String, value: String) {
        ScreencastPrefs.putScreencastString(key, value)
    }
}
