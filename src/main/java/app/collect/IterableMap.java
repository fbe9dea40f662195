/*
 * Implements a small map as a doubly linked list of immutable key/value nodes kept in insertion
 * order, with findNode scanning from head. Every iterator handed out by iterator() is put in a
 * weak listener set. remove notifies each registered listener before unlinking a node, so live
 * iterators can move their cursor and end past that node while its prev and next links are still
 * intact. equals, hashCode and toString all walk the map through iterator(), so each of those
 * calls also registers a new iterator.
 */
package app.collect;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;

public class IterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    public Node2<K,V> head;
    public Node2<K, V> tail;
    /**
     * Keys are held weakly, so a registered iterator leaves the set once nothing else references
     * it.
     */
    public final WeakHashMap<RemovalListener<K, V>,Boolean> listeners = new WeakHashMap<>();
    /**
     * Counts linked nodes: put increments it only when it adds a new key, and remove decrements it
     * only when a node is found.
     */
    public int size = 0;

    /**
     * Compares with key.equals from head toward tail, so the cost grows with the list length; it
     * returns null when no node matches.
     */
    public Node2<K, V> findNode(K k) {
        Node2<K,V> node = head;
        while (node != null && !node.key.equals(k))
            node = node.next;
        return node;
    }

    /**
     * Appends a new node at tail and returns null. When the key is already present, it returns the
     * stored value and leaves the map unchanged, because nodes are immutable.
     */
    public V put(K key, V v) {
        Node2<K,V> node = findNode(key);
        if (node != null) {
            return node.value;
        }
        Node2<K,V> newNode = new Node2<>(key, v);
        size++;
        // In an empty list, the new node becomes both head and tail.
        if (tail == null) {
            head = newNode;
        } else {
            tail.next = newNode;
            newNode.prev = tail;
        }
        tail = newNode;
        return null;
    }

    /**
     * Returns the removed value, or null when the key is absent; a stored null value also comes
     * back as null.
     */
    public V remove(K key) {
        Node2<K,V> toRemove = findNode(key);
        if (toRemove == null)
            return null;
        size--;
        // Listeners run before unlinking because iterators repair themselves by stepping along
        // removed.prev and removed.next, which are cleared at the end of this method.
        if (!listeners.isEmpty()) {
            for (RemovalListener<K, V> listener : listeners.keySet()) {
                listener.onNodeRemoved(toRemove);
            }
        }
        Node2<K,V> prev = toRemove.prev;
        Node2<K,V> next = toRemove.next;
        if (prev != null) {
            prev.next = next;
        } else {
            // Если удаляем голову
            head = next;
        }
        if (toRemove.next != null) {
            toRemove.next.prev = prev;
        } else {
            // Если удаляем хвост
            tail = prev;
        }
        toRemove.next = null;
        toRemove.prev = null;
        return toRemove.value;
    }

    /**
     * Two maps are equal only when they hold equal entries in the same order; the size check
     * rejects lists of different length without iterating.
     */
    public final boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof IterableMap)) {
            return false;
        }
        IterableMap<K,V> other = (IterableMap<K,V>) obj;
        if (size != other.size)
            return false;
        Iterator<Entry<K,V>> e1 = iterator();
        Iterator e2 = other.iterator();
        while (e1.hasNext() && e2.hasNext()) {
            Entry<K,V> o1 = e1.next();
            Object o2 = e2.next();
            // Entries are compared with Node2.equals, which needs both key and value to be equal.
            if (!(o1 == null ? o2 == null : o1.equals(o2)))
                return false;
        }

        return !(e1.hasNext() || e2.hasNext());
    }

    /**
     * Sums the entry hashes (key hash XOR value hash), so two maps that are equal, holding the
     * same entries, produce the same result.
     */
    public final int hashCode() {
        int h = 0;
        Iterator<Entry<K,V>> i = iterator();
        while (i.hasNext())
            h += i.next().hashCode();
        return h;
    }

    /**
     * Iterates from head to tail inclusive. Registering the iterator as a listener lets remove
     * keep it valid during iteration.
     */
    public final Iterator<Entry<K,V>> iterator() {
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        listeners.put(iterator, false);
        return iterator;
    }

    /**
     * Example: entries a=1 and b=2 render as [a=1, b=2], and an empty map renders as [].
     */
    public final String toString() {
        Iterator<Entry<K,V>> i = iterator();
        if (! i.hasNext())
            return "[]";

        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (;;) {
            Entry<K,V> e = i.next();
            sb.append(e.toString());
            if (! i.hasNext())
                return sb.append(']').toString();

            sb.append(',').append(' ');
        }
    }

    /**
     * An entry whose key and value are fixed at construction; only the next and prev links change
     * as the list is edited.
     */
    public static final class Node2<K,V> implements Entry<K,V> {

        public final K key;
        public final V value;
        public Node2<K,V> next;
        public Node2<K,V> prev;

        public Node2(K key, V value) {
            this.key = key;
            this.value = value;
        }

        public final K getKey() {
            return key;
        }

        public final V getValue() {
            return value;
        }

        public final String toString() {
            return key + "=" + value;
        }

        /**
         * Uses the Map.Entry hash formula without null checks, so both key and value must be
         * non-null here.
         */
        public final int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        public final V setValue(V newValue) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        /**
         * Equal only to another Node2 with an equal key and value; entries of other Map.Entry
         * types never match.
         */
        public final boolean equals(Object o) {
            if (o == this)
                return true;
            if (o instanceof Node2) {
                Node2<?,?> e = (Node2<?,?>)o;

                return key.equals(e.key) && value.equals(e.value);
            }
            return false;
        }
    }

    public interface RemovalListener<K, V>  {
        void onNodeRemoved(Node2<K, V> removed);
    }

    /**
     * Iterates an inclusive range from cursor to end, with the direction given by forward and
     * backward. When notified of a removal, it repairs that range.
     */
    public abstract static class BaseIterator<K, V> implements Iterator<Entry<K,V>>, RemovalListener<K, V> {

        public Node2<K,V> end;

        public Node2<K,V> cursor;

        public BaseIterator(Node2<K,V> begin, Node2<K,V> end) {
            this.end = end;
            this.cursor = begin;
        }

        /**
         * Example with nodes A, B, C, cursor B and end C: removing B moves the cursor forward to
         * C, while removing C moves end back to B and leaves the cursor at B. When the removed
         * node is both cursor and end, both become null and iteration ends.
         */
        public final void onNodeRemoved(Node2<K, V> removed) {

            if (end == removed && removed == cursor) {
                cursor = null;
                end = null;
            }

            // If the removed end has no backward neighbour, end becomes null, and next() then
            // stops after the node it returns.
            if (end == removed) {
                end = backward(end);
            }

            if (cursor == removed) {
                cursor = (cursor == end || end == null) ? null : forward(cursor);
            }
        }

        public final boolean hasNext() {
            return cursor != null;
        }

        public final Entry<K,V> next() {
            Node2<K,V> toReturn = cursor;
            // After end is returned, or when end is null, the cursor becomes null and hasNext
            // reports false; an empty map starts with a null cursor.
            cursor = toReturn == end || end == null ? null : forward(toReturn);
            return toReturn;
        }

        public abstract Node2<K,V> forward(Node2<K,V> node);

        public abstract Node2<K,V> backward(Node2<K,V> node);
    }

    /**
     * Walks from the outer map's current head along next links, tracking the last returned node
     * rather than the next one.
     */
    public final class ForwardIterator implements Iterator<Entry<K, V>>, RemovalListener<K, V> {

        public Node2<K,V> current;

        public boolean atStart = true;

        /**
         * Stepping back to prev makes the following next() land on the node after the removed one.
         * When the head is removed, atStart makes next() restart from the new head.
         */
        public final void onNodeRemoved(Node2<K, V> node) {
            if (node == current) {
                current =current.prev;
                atStart = current == null;
            }
        }

        public final boolean hasNext() {
            // Before the first next(), there is a next element exactly when the map is non-empty.
            if (atStart) {
                return head != null;
            }
            return current != null && current.next != null;
        }

        public final Entry<K, V> next() {
            if (atStart) {
                atStart = false;
                current = head;
            } else {
                current = (current != null) ? current.next : null;
            }
            return current;
        }
    }

    /**
     * Forward follows next links and backward follows prev links, so start is returned first and
     * end last.
     */
    public static final class AscendingIterator<K,V> extends BaseIterator<K,V> {

        public AscendingIterator(Node2<K, V> start, Node2<K, V> end) {
            super(start, end);
        }

        public final Node2<K,V> forward(Node2<K,V> node) {
            return node.next;
        }

        public final Node2<K,V> backward(Node2<K,V> node) {
            return node.prev;
        }
    }

    /**
     * Reverses the direction: start is returned first, and iteration follows prev links toward
     * end.
     */
    public static final class DescendingIterator<K,V> extends BaseIterator<K,V> {
        public DescendingIterator(Node2<K, V> start, Node2<K, V> end) {
            super(start, end);
        }

        public final Node2<K,V> forward(Node2<K,V> node) {
            return node.prev;
        }

        public final Node2<K,V> backward(Node2<K,V> node) {
            return node.next;
        }
    }
}
