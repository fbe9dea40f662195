/*
 * Runs the suspending block again from its start on every iterator call.
 */
package app.sequence

class BuilderSequence<T : Any> (val block: suspend SequenceScope<T>.() -> Unit) : Sequence<T>
{
    override fun iterator() : Iterator<T>
    {
        return iterator(block)
    }
}
