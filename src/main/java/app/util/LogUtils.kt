package app.util

import android.util.Log
import logging.Logger

/**
 * Debug output through [Logger], and a replaceable [logger] that receives errors (by default it
 * writes them to the error log).
 */
object LogUtils {

    /** Receives errors and exceptions; set to null to drop them. */
    interface ErrorLogger {
        fun logException(msg: String, e: Throwable)
        fun logError(tag: String, msg: String)
    }

    @JvmField
    var logger: ErrorLogger? = object : ErrorLogger {
        override fun logException(msg: String, e: Throwable) {
            Log.e("LogUtils", msg, e)
        }

        override fun logError(tag: String, msg: String) {
            Log.e(tag, msg)
        }
    }

    @JvmStatic
    fun debug(tag: String?, msg: String?) = Logger.debug(tag, msg)
}
