package app.random.base

/**
 * Implementation of [Random] that takes its generator from [ThreadLocalStorage].
 */
internal class StorageBackedRandom : DelegatingRandom() {

    /**
     * One storage per instance; each call reads the generator for the calling thread.
     */
    private val storage = ThreadLocalStorage()

    override val impl: java.util.Random
        get() = storage.get()
}
