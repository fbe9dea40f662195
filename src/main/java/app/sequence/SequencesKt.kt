/*
 * Collects a sequence's elements, in order, into a new mutable list.
 */
package app.sequence

fun <T: Any> Sequence<T>.toList() : MutableList<T>
{
    val destination = mutableListOf<T>()
    for (element in this)
        destination.add(element)
    return destination
}
