package androidx.lifecycle

import android.util.Log
import com.blankj.utilcode.util.Utils
import java.io.Closeable

/**
 * The project's logging and small resource helper: tagged logs gated by the debug flags, quiet
 * closing and asset loading.
 */
object AppLog {
    /** Debug switch of the login SDK: info and debug logs are written only while it is on. */
    @JvmField
    var loginDebug: Boolean = false

    /** Debug switch of the JSON fetcher: request URLs are logged while it is on. */
    @JvmField
    var fetchDebug: Boolean = false

    /** Default projection of the remote preference provider. */
    @JvmField
    val preferenceColumns: Array<String> = arrayOf("key", "type", "value")

    /**
     * Package name that frequency counts of an ad are kept under: scope 1 counts only in this
     * application (its own package name); any other scope, or none, counts for every application
     * (an empty name).
     */
    @JvmStatic
    fun freqPackageName(freqScope: Int?): String =
        if (freqScope == 1) Utils.getApp().packageName else ""

    /** Error log, always written. */
    @JvmStatic
    fun error(tag: String?, msg: String?) {
        Log.e(tag, msg.toString())
    }

    /** Info log, written while [loginDebug] is on. */
    @JvmStatic
    fun info(tag: String?, msg: String?) {
        if (loginDebug) Log.i(tag, msg.toString())
    }

    /** Debug log, written while [loginDebug] is on. */
    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        if (loginDebug) Log.d(tag, msg.toString())
    }

    /** Closes each one quietly; nulls are skipped. */
    @JvmStatic
    fun closeQuietly(vararg closeables: Closeable?) {
        for (c in closeables) {
            try {
                c?.close()
            } catch (ignored: Exception) {
            }
        }
    }

    /** Text of an asset file of the application, read as UTF-8. */
    @JvmStatic
    fun readAsset(assetPath: String): String =
        Utils.getApp().assets.open(assetPath).use { it.readBytes().toString(Charsets.UTF_8) }
}
