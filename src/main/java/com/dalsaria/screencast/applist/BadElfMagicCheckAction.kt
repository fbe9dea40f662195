/*
 * Reads a stored version code under has_bad_elf_magic. When it equals the running version, it
 * posts an error action to the UI thread; a code from another version is removed instead.
 */
package com.dalsaria.screencast.applist

import app.util.ScreencastPrefs
import logging.Logger
import util.AppInfo

class BadElfMagicCheckAction(
    private val activity: AppListActivity
) : Function0<Unit> {
    override fun invoke() {
        val flag = com.blankj.utilcode.util.q_2.a("dbcast_error").a.getInt("has_bad_elf_magic", -1)
        // -1 is the default returned when nothing is stored, and in that case nothing happens.
        if (flag != -1) {
            if (flag == AppInfo.versionCode) {
                Logger.info("AppListActivity", "checkError: has bad ELF magic")
                activity.runOnUiThread(androidx.room.u_2(activity, 1))
            } else {
                // clean the shared preference
                ScreencastPrefs.remove2("dbcast_error", "has_bad_elf_magic")
            }
        }
    }
}
