package com.dalsaria.screencast.settings.diagnosis

/**
 * Routes that [PageJumper] opens.
 */
object NavConst {
    /** A web page inside the app's H5 site. */
    const val WEBVIEW = "webview"

    /** A static H5 page of the same site. */
    const val COMMON_STATIC_H5 = "common_static_h5"
}
