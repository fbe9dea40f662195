package com.dalsaria.screencast.settings.diagnosis

/**
 * The page a web route shows: a path under the app's H5 site. Its string form is the full URL.
 */
class CommonWebviewVMParam private constructor(val path: String) {

    override fun toString(): String = H5_BASE + path

    companion object {
        /** The app's H5 pages are served under this address (see the boot course page). */
        private const val H5_BASE = "http://portal.example/v1/core/h5"

        fun newInstance(path: String): CommonWebviewVMParam = CommonWebviewVMParam(path)
    }
}
