package ja

/**
 * A block of work run on its own thread by AppUtils.startNamedThread.
 */
typealias RunApi = () -> Unit
