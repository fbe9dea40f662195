/*
 * Collects attribute entries whose values are packed end to end in one shared char buffer, then
 * indexes them by local name and reports duplicates. A caller starts a set with add, writes each
 * value into the returned buffer (growing it with trimBuffer) and passes the end offset of the
 * previous value on the next add. finish closes the set, and only after that do findIndex and
 * getString read it. The next add after finish discards the old set but reuses the arrays.
 */
package app.attrs;

import java.text.MessageFormat;
import java.util.Arrays;

public final class AttributeTable {
    /**
     * Entries in insertion order; slots at count and beyond may still hold references from an
     * earlier set.
     */
    public AttributeEntry[] entries = null;
    public char[] buffer = null;
    // first hashSize slots hold index + 1; after them come (hash, index) pairs up to hashEnd
    public int[] hashTable = null;
    /**
     * Power of two when indexed; 0 for sets of fewer than three entries, which makes findIndex
     * scan linearly.
     */
    public int hashSize;
    /**
     * One past the last used overflow slot.
     */
    public int hashEnd;
    /**
     * offsets[i] is the end of entry i's value in buffer; entry i starts at offsets[i - 1], and
     * entry 0 starts at 0.
     */
    public int[] offsets = null;
    /**
     * True between sets: the next add starts a fresh set, and finish does nothing until then.
     */
    public boolean finished = true;
    public String duplicateError = null;
    /**
     * Buffer contents up to the final offset, built lazily by getString and cleared when a new set
     * starts.
     */
    public String text;
    public int count = 0;

    public AttributeTable() {
        this.text = null;
    }

    /**
     * Returns the entry's position or -1. With an index, the head slot for localName's hash is
     * tried first, then every overflow pair whose stored hash equals it; matches decides equality
     * of namespace and name.
     */
    public final int findIndex(String namespace, String localName) {
        int result;
        if (this.hashSize < 1) {
            int total = this.count;

            for(int index = 0; index < total; ++index) {
                if (this.entries[index].matches(namespace, localName)) {
                    return index;
                }
            }

            result = -1;
        } else {
            int hash = localName.hashCode();
            // hashSize is a power of two, so masking by hashSize - 1 picks the slot; 0 marks an
            // empty slot, hence the stored index + 1.
            int slot = this.hashTable[this.hashSize - 1 & hash];
            if (slot <= 0) {
                result = -1;
            } else {
                int index = slot - 1;
                if (this.entries[index].matches(namespace, localName)) {
                    return index;
                }

                for(int pos = this.hashSize; pos < this.hashEnd; pos += 2) {
                    if (this.hashTable[pos] == hash) {
                        index = this.hashTable[pos + 1];
                        if (this.entries[index].matches(namespace, localName)) {
                            return index;
                        }
                    }
                }

                result = -1;
            }
        }

        return result;
    }

    /**
     * Returns -1 when a duplicate was found, 0 if already finished, otherwise count. Needs at
     * least one add since the set began, because offsets[count - 1] is written.
     */
    public final int finish(int endOffset) {
        if (this.finished) {
            return 0;
        }

        this.finished = true;
        int total = this.count;
        this.offsets[total - 1] = endOffset;
        // Two entries are compared directly instead of being hashed.
        if (total < 3) {
            this.hashSize = 0;
            if (total == 2 && this.entries[0].hasSameName(this.entries[1])) {
                this.recordDuplicate(0, 1);
                return -1;
            }

            return total;
        }

        AttributeEntry[] all = this.entries;
        int[] table = this.hashTable;

        int size;
        // Smallest power of two from 8 that is at least count + count/4; e.g. 10 entries: 10 + 2 =
        // 12, so size 16 and required 17.
        for(size = 8; size < (total >> 2) + total; size += size) {
        }

        this.hashSize = size;
        int required = (size >> 4) + size;
        // A reused table only needs its head slots cleared; overflow slots are overwritten as end
        // advances from size.
        if (table != null && table.length >= required) {
            table[7] = 0;
            table[6] = 0;
            table[5] = 0;
            table[4] = 0;
            table[3] = 0;
            table[2] = 0;
            table[1] = 0;
            table[0] = 0;

            for(int pos = 8; pos < size; ++pos) {
                table[pos] = 0;
            }
        } else {
            table = new int[required];
        }

        int mask = size - 1;
        int end = size;

        for(int index = 0; index < total; ++index) {
            AttributeEntry entry = all[index];
            int hash = entry.localName.hashCode();
            int slot = hash & mask;
            int existing = table[slot];
            // Collision: the head keeps the first entry, and this one is appended as a (hash,
            // index) pair after the head and earlier pairs with the same hash are checked for a
            // duplicate.
            if (existing != 0) {
                existing -= 1;
                // Only the first duplicate found is recorded.
                if (all[existing].hasSameName(entry) && this.duplicateError == null) {
                    this.recordDuplicate(existing, index);
                }

                int next = end + 1;
                // Both pair slots, end and next, must fit; the table grows by 8 ints when they
                // would not.
                if (next >= table.length) {
                    table = Arrays.copyOf(table, table.length + 8);
                }

                for(int pos = size; pos < end; pos += 2) {
                    if (table[pos] == hash) {
                        int other = table[pos + 1];
                        if (all[other].hasSameName(entry)) {
                            if (this.duplicateError == null) {
                                this.recordDuplicate(other, index);
                            }
                            break;
                        }
                    }
                }

                table[end] = hash;
                end = next + 1;
                table[next] = index;
            } else {
                table[slot] = index + 1;
            }
        }

        this.hashEnd = end;
        this.hashTable = table;
        return this.duplicateError != null ? -1 : total;
    }

    /**
     * The message names both entries and their positions and is read through duplicateError.
     */
    public final void recordDuplicate(int first, int second) {
        this.duplicateError = MessageFormat.format("Duplicate attributes \"{0}\" (index {1}), \"{2}\" (index {3})", this.entries[first].name, new Integer(first), this.entries[second].name, new Integer(second));
    }

    /**
     * Value of entry index, as the substring of text between its start and end offsets; equal
     * offsets give an empty string. Example: offsets {3, 7} give entry 1 as text[3..7).
     */
    public final String getString(int index) {
        String cached = this.text;
        int total;
        String result;
        if (cached == null) {
            total = this.count;
            result = this.offsets[total - 1] == 0 ? "" : new String(this.buffer, 0, this.offsets[total - 1]);
            this.text = result;
        }

        if (index == 0) {
            total = this.count;
            if (total == 1) {
                result = this.text;
            } else {
                int end = this.offsets[0];
                result = end == 0 ? "" : this.text.substring(0, end);
            }
        } else {
            int[] bounds = this.offsets;
            int start = bounds[index - 1];
            int end = bounds[index];
            result = start == end ? "" : this.text.substring(start, end);
        }

        return result;
    }

    /**
     * Appends entry and returns the buffer the caller writes its value into. offset is the end of
     * the previous entry's value and goes into that entry's slot; the last entry's end comes from
     * finish.
     */
    public final char[] add(AttributeEntry entry, int offset) {
        int index = 0;
        if (this.finished) {
            this.finished = false;
            this.text = null;
            this.count = 0;
            if (this.buffer == null) {
                this.entries = new AttributeEntry[12];
                this.buffer = new char[120];
                this.offsets = new int[12];
            }
        } else {
            int total = this.count;
            int[] oldOffsets = this.offsets;
            // When full, entries and offsets double together, 12 to 24 and so on, so they keep one
            // length.
            if (total >= oldOffsets.length) {
                AttributeEntry[] oldEntries = this.entries;
                int length = oldOffsets.length;
                this.offsets = new int[length + length];
                this.entries = new AttributeEntry[length + length];

                for(int pos = 0; pos < length; ++pos) {
                    this.offsets[pos] = oldOffsets[pos];
                    this.entries[pos] = oldEntries[pos];
                }
            }

            if (total > 0) {
                this.offsets[total - 1] = offset;
            }

            index = total;
        }

        this.entries[index] = entry;
        ++this.count;
        return this.buffer;
    }

    /**
     * Doubles the buffer's length, keeping its contents, and returns the new array; callers must
     * use it in place of any earlier reference.
     */
    public final char[] trimBuffer() {
        char[] current = this.buffer;
        current = Arrays.copyOf(current, current.length + current.length);
        this.buffer = current;
        return current;
    }
}
