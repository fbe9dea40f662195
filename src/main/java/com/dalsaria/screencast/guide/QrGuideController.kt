/*
 * Holds the activity's view callback and a companion cache, shared by all instances, that pairs a
 * server info string with its scan result.
 */
package com.dalsaria.screencast.guide

import com.dalsaria.screencast.net.entity.ScanQrCastBean
import base.BasePresenter

class QrGuideController : BasePresenter() {

    val logTag = QrGuideController::class.simpleName

    var view: ScanQrCastCallback? = null

    data class QrInfo(
        val info: String,
        val data: ScanQrCastBean?
    )

    companion object {
        var cachedInfo: QrInfo? = null
    }

}
