/*
 * Exposes the keys of a MapBuilder as a live set that reads and removes through the map and keeps
 * nothing itself; adding keys always throws UnsupportedOperationException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package collection.views

import kotlin.collections.builders.MapBuilder

internal class KeySetView<E>(
    @JvmField val backingMap: MapBuilder<E, *>
) : AbstractMutableSet<E>() {
    override val size: Int
        get() = backingMap.size

    override operator fun contains(element: E): Boolean = backingMap.containsKey(element)

    override fun add(element: E): Boolean = throw UnsupportedOperationException()

    override fun addAll(elements: Collection<E>): Boolean = throw UnsupportedOperationException()

    override fun isEmpty(): Boolean = backingMap.isEmpty()

    /**
     * removeKey gives a non-negative result when the key was found and removed and a negative one
     * when it was absent, so the comparison turns that result into the Boolean.
     */
    override fun remove(element: E): Boolean = backingMap.removeKey(element) >= 0

    override fun removeAll(elements: Collection<E>): Boolean {
        backingMap.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        backingMap.checkIsMutable()
        return super.retainAll(elements)
    }

    override fun clear() {
        backingMap.clear()
    }

    override fun iterator(): MutableIterator<E> = backingMap.keysIterator()
}
