package app.screen.cast.common.util

/**
 * Process-wide list of event subscribers; an object is registered at most once and stays until it
 * unregisters.
 */
class EventBusManager private constructor() {

    private val subscribers: MutableSet<Any> = LinkedHashSet()

    fun register(subscriber: Any) {
        synchronized(subscribers) {
            subscribers.add(subscriber)
        }
    }

    fun unregister(subscriber: Any) {
        synchronized(subscribers) {
            subscribers.remove(subscriber)
        }
    }

    companion object {
        private val shared: EventBusManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EventBusManager() }

        fun getInstance(): EventBusManager = shared
    }
}
