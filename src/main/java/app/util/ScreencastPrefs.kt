/*
 * Static helpers that read and write boolean, int, long and string values by key in a store chosen
 * by file name through q_2. The shortcut methods fix the file name to "screencast". Every writer
 * opens an edit for a single key, and most finish it with apply.
 */
package app.util

import logging.Logger
import com.blankj.utilcode.util.q_2

object ScreencastPrefs {

    @JvmField
    val TAG: String = ScreencastPrefs::class.java.simpleName

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return q_2.a("screencast").a
            .getBoolean(key, defValue)
    }

    @JvmStatic
    fun getString(fileName: String, key: String, defValue: String?): String? {
        return q_2.a(fileName).a.getString(key, defValue)
    }

    @JvmStatic
    fun getScreencastString(key: String): String? {
        return getString("screencast", key, null)
    }

    @JvmStatic
    fun putBoolean2(fileName: String, key: String, value: Boolean) {
        q_2.a(fileName).a.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun putScreencastBoolean(key: String, value: Boolean) {
        putBoolean2("screencast", key, value)
    }

    /**
     * putInt2 and putLong2 take the value first, unlike putBoolean2 and putString2, so callers
     * must keep the argument order straight.
     */
    @JvmStatic
    fun putInt2(value: Int, fileName: String, key: String) {
        q_2.a(fileName).a.edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun putScreencastInt(value: Int, key: String) {
        putInt2(value, "screencast", key)
    }

    @JvmStatic
    fun putLong2(value: Long, fileName: String, key: String) {
        Logger.log(TAG, "putLong: file name:$fileName,key:$key,value:$value")
        // Unlike the other writers, this one logs the write and finishes with commit rather than
        // apply.
        q_2.a(fileName).a.edit().putLong(key, value).commit()
    }

    @JvmStatic
    fun putString2(fileName: String, key: String, value: String) {
        q_2.a(fileName).a.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun remove2(fileName: String, key: String) {
        q_2.a(fileName).a.edit().remove(key).apply()
    }

    @JvmStatic
    fun putScreencastString(key: String, value: String) {
        putString2("screencast", key, value)
    }
}
