package app.sequence

import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

class BuilderSequence<T : Any> (val block: suspend GeneratorState<T>.() -> Unit) : Sequence<T>
{
    override fun iterator() : Iterator<T>
    {
        // The coroutine is created but not started. The same object is both the block's receiver
        // and its completion.
        return GeneratorState<T>().also { it.nextStep = block.createCoroutineUnintercepted(it, it) }
    }
}
