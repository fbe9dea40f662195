/*
 * Iterator over exactly one string: the first next() returns it, later calls throw, and remove is
 * unsupported.
 */
package app.text.parse;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SingleValueIterator implements Iterator {
    public final String value;
    /**
     * Set by the first next(); from then on hasNext is false.
     */
    public boolean consumed = false;

    public SingleValueIterator(String str) {
        this.value = str;
    }

    @Override public final boolean hasNext() {
        return !consumed;
    }

    @Override public final Object next() {
        if (consumed) {
            throw new NoSuchElementException();
        }
        consumed = true;
        return this.value;
    }

    @Override public final void remove() {
        throw new UnsupportedOperationException();
    }
}
