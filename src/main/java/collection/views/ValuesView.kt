/*
 * Exposes the values of a MapBuilder as a live collection: size, lookup, iteration and removal go
 * through the map, and adding values always throws UnsupportedOperationException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package collection.views

import kotlin.collections.builders.MapBuilder

internal class ValuesView<V>(
    @JvmField val backingMap: MapBuilder<*, V>
) : AbstractMutableCollection<V>() {
    override fun iterator(): MutableIterator<V> = backingMap.valuesIterator()

    override fun contains(element: V): Boolean = backingMap.containsValue(element)

    override fun add(element: V): Boolean = throw UnsupportedOperationException()

    override fun addAll(elements: Collection<V>): Boolean = throw UnsupportedOperationException()

    override val size: Int
        get() = backingMap.size

    override fun remove(element: V): Boolean = backingMap.removeValue(element)

    override fun isEmpty(): Boolean = backingMap.isEmpty()

    /**
     * Checking mutability first means a read-only map fails here even if no element matches and
     * super would remove nothing.
     */
    override fun removeAll(elements: Collection<V>): Boolean {
        backingMap.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<V>): Boolean {
        backingMap.checkIsMutable()
        return super.retainAll(elements)
    }

    override fun clear() {
        backingMap.clear()
    }
}
