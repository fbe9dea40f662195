/*
 * Keeps the insertion-ordered linked list of IterableMap and also maps each key to its node in a
 * HashMap, so findNode becomes a hash lookup instead of a walk from head. put and remove keep the
 * list and the index in step, and remove drops the index entry only after the superclass has found
 * and unlinked the node.
 */
package app.collect;

import java.util.HashMap;

public final class IndexedIterableMap<K, V> extends IterableMap<K, V> {

    public final HashMap<K, Node2<K, V>> index = new HashMap<>();

    @Override
    public final Node2<K, V> findNode(K k) {
        return index.get(k);
    }

    @Override
    public final V put(K key, V v) {
        // For an existing key, the stored value is returned and neither the list nor the index
        // changes, so the first value put for a key wins.
        Node2<K, V> node = findNode(key);
        if (node != null) {
            return node.value;
        }
        HashMap<K, Node2<K, V>> index = this.index;
        Node2<K,V> newNode = new Node2<>(key, v);
        size++;
        if (tail == null) {
            head = newNode;
        } else {
            tail.next = newNode;
            newNode.prev = tail;
        }
        tail = newNode;
        index.put(key, newNode);
        return null;
    }

    @Override
    public final V remove(K key) {
        // super.remove finds the node through the overridden findNode, which reads this index, so
        // the key must stay in the index until that call returns.
        V removed =  super.remove(key);
        index.remove(key);
        return removed;
    }
}
