package app.runtime.tasks

/**
 * Settings of the mirror session in progress: the quality (resolution name) it plays in.
 */
class MirrorConfig {
    @JvmField
    var mCurrentQualityName: String? = null
}
