package kotlinx.coroutines.flow

/**
 * A [MutableStateFlow] of any value; [j] reads the current value.
 */
class z1_2(initial: Any?) : MutableStateFlow<Any?> by MutableStateFlow(initial) {
    fun j(): Any? = value
}
