package androidx.lifecycle

/**
 * A lifecycle observer whose create, resume and pause callbacks take no owner: [a], [c] and [e].
 */
interface d_2 : DefaultLifecycleObserver {
    /** On create. */
    fun a()

    /** On resume. */
    fun c()

    /** On pause. */
    fun e()

    override fun onCreate(owner: LifecycleOwner) {
        a()
    }

    override fun onResume(owner: LifecycleOwner) {
        c()
    }

    override fun onPause(owner: LifecycleOwner) {
        e()
    }
}
