package com.dalsaria.screencast.applist

import app.util.AppConstants
import app.util.ScreencastPrefs
import logging.Logger

class BadElfMagicCheckAction(
    private val activity: AppListActivity
) : Function0<Unit> {
    override fun invoke() {
        val flag = com.blankj.utilcode.util.q_2.a("dbcast_error").a.getInt("has_bad_elf_magic", -1)
        if (flag != -1) {
            if (flag == AppConstants.VERSION_CODE) {
                Logger.info("AppListActivity", "checkError: has bad ELF magic")
                activity.runOnUiThread(androidx.room.u_2(activity, 1))
            } else {
                // clean the shared preference
                ScreencastPrefs.remove("dbcast_error", "has_bad_elf_magic")
            }
        }
    }
}
