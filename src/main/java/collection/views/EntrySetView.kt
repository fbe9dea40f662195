/*
 * Presents the entries of a MapBuilder as a live mutable set. Size, lookups, removal, clearing and
 * iteration all go straight to the backing map, so the view keeps no state of its own and always
 * shows the map's current contents. add and addAll always throw UnsupportedOperationException. The
 * file-level suppression lets this code use MapBuilder members that are otherwise not visible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package collection.views

import kotlin.collections.builders.MapBuilder

internal class EntrySetView<K, V>(
    @JvmField val backingMap: MapBuilder<K, V>
) : AbstractMutableSet<MutableMap.MutableEntry<K, V>>() {
    override val size: Int
        get() = backingMap.size

    override operator fun contains(element: MutableMap.MutableEntry<K, V>): Boolean =
        containsEntry(element)

    override fun containsAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean =
        backingMap.containsAllEntries(elements)

    override fun add(element: MutableMap.MutableEntry<K, V>): Boolean =
        throw UnsupportedOperationException()

    override fun addAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean =
        throw UnsupportedOperationException()

    override fun isEmpty(): Boolean = backingMap.isEmpty()

    override fun remove(element: MutableMap.MutableEntry<K, V>): Boolean = removeEntry(element)

    override fun removeAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        // The mutability check runs before super, so a read-only map rejects the call even when no
        // element would be removed.
        backingMap.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        backingMap.checkIsMutable()
        return super.retainAll(elements)
    }

    override fun clear() {
        backingMap.clear()
    }

    override fun iterator(): MutableIterator<MutableMap.MutableEntry<K, V>> =
        backingMap.entriesIterator()

    /**
     * Takes Any? so callers holding untyped objects can use it. Anything that is not a
     * MutableEntry gives false instead of an exception.
     */
    fun containsEntry(element: Any?): Boolean =
        (element as? MutableMap.MutableEntry<K, V>)?.let { backingMap.containsEntry(it) } ?: false

    fun removeEntry(element: Any?): Boolean =
        if (element !is Map.Entry<*, *>) false
        else backingMap.removeEntry(element as MutableMap.MutableEntry<K, V>)
}
