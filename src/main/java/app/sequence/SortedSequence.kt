/*
 * Each iterator call copies and sorts the whole source anew.
 */
package app.sequence

import java.util.Collections

class SortedSequence<T : Any>(val source : Sequence<T>, val comparator : Comparator<T>) : Sequence<T>
{
    override fun iterator(): Iterator<T>
    {
        val list = source.toList()
        // Sorting is skipped for zero or one elements.
        if (list.size > 1)
            Collections.sort(list, comparator)
        return list.iterator()
    }
}
