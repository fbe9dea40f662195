/*
 * Describes the app build, device, network and cast name; only ip can be reassigned.
 */
package com.dalsaria.screencast.castdiagnosis.common.msg

import androidx.annotation.Keep

@Keep
data class ServiceInfo(
    val appVersionCode: Int = 0,
    val appVersionName: String?,
    val appChannel: String?,
    val deviceModel: String?,
    val protocolVersion: Int = 1,
    val networkType: String?,
    val castName: String?,
    var ip: String?
)
