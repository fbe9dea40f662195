package support

/**
 * The device ids of this run (upper-case; empty until set at service start).
 */
object DeviceProfile {
    @JvmField
    @Volatile
    var primaryId: String = ""

    @JvmField
    @Volatile
    var secondaryId: String = ""
}
