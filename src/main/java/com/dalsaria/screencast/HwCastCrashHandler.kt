/*
 * Uncaught-exception handler for one native-library crash. For an UnsatisfiedLinkError whose text
 * mentions __aeabi_idiv0, it writes the current version code to a HwCastEnable file in the app
 * files directory, kills the app's other running processes and then its own. Every other throwable
 * goes to the wrapped original handler.
 */
package com.dalsaria.screencast

import android.content.Context
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.Utils
import util.AppInfo
import kotlin.system.exitProcess
import logging.Logger

/**
 * 全局崩溃兜底处理器：遇到 __aeabi_idiv0 相关的 UnsatisfiedLinkError 时，
 * 记录当前版本禁用 HwCast，并结束本应用的所有进程。
 */
class HwCastCrashHandler(
    val app: BaseApplication,
    val originalHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, e: Throwable) {
        if (e is UnsatisfiedLinkError) {
            val errMsg = e.toString()
            if (errMsg.isNotEmpty() && errMsg.contains("__aeabi_idiv0")) {
                val disableVersionCode = AppInfo.versionCode
                Logger.info("CastUtils", "setCurrentVersionHwCastDisable: $disableVersionCode")
                // 将当前版本号写入 HwCastEnable 文件，标记该版本禁用 HwCast
                val path = (Utils.getApp().filesDir?.absolutePath ?: "") + "/HwCastEnable"
                val str = disableVersionCode.toString()
                // The false flag overwrites the file rather than appending, so it holds only the
                // latest version code.
                FileIOUtils.writeFileFromString(path, str, false)

                val am = app.getSystemService(Context.ACTIVITY_SERVICE)
                        as android.app.ActivityManager
                val runningProcesses =
                    am.runningAppProcesses
                // Other processes are killed first, because nothing runs after the current process
                // kills itself.
                for (process in runningProcesses) {
                    if (process.pid != android.os.Process.myPid()) {
                        android.os.Process.killProcess(process.pid)
                    }
                }
                android.os.Process.killProcess(android.os.Process.myPid())
                // exitProcess runs only if killProcess has not already ended the process; either
                // way, a matched error never reaches the original handler.
                exitProcess(0)
            }
        }
        // Non-matching errors end up here; when no original handler was given, the throwable is
        // dropped.
        originalHandler?.uncaughtException(thread, e)
    }
}
