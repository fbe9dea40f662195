/*
 * Supplies the default parameters that CommonParamsInterceptor attaches, reading user state, app
 * version and DeviceInfo2 afresh on each call. The linked map keeps insertion order, so the
 * parameters are added in the order listed.
 */
package com.dalsaria.screencast.user

import android.os.Build
import logging.Logger
import util.AppInfo
import com.dalsaria.screencast.auth.user.UserManager

object CommonParamsProvider : () -> Map<String, String> {

    override fun invoke(): Map<String, String> {
        // A missing profile gives an empty dbid, which the filter below still keeps.
        val dbid = UserManager.getState().profile?.dbid ?: ""
        Logger.info(DeviceInfo2.TAG, "defaultParams: dbid:$dbid")
        val allParams = linkedMapOf(
            "channel" to DeviceInfo2.channel,
            "vname" to AppInfo.versionName,
            "vcode" to AppInfo.versionCode.toString(),
            "rommodel" to (Build.MODEL ?: ""),
            "romvercode" to DeviceInfo2.romvercode,
            "mac" to DeviceInfo2.macAddress,
            "deviceId" to DeviceInfo2.deviceId,
            "dbid" to dbid,
        )
        // "dbid" is always sent; other params are dropped when blank.
        return allParams.filter { (key, value) -> key == "dbid" || value.isNotBlank() }
    }
}
