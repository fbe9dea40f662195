/*
 * Keeps timed entries in a circular doubly linked list around a sentinel head, ordered so that
 * head.prev holds the earliest expiry. Time comes only from currentTime, which the owner moves
 * forward with advance; schedule adds the delay to it. pollExpired, advance and getDelay compare
 * expiries with currentTime minus timeOffset. Every list change made here and in Entry.cancel
 * happens while holding lock. An expiry of 0 marks an entry as not queued.
 */
package app.timer;

import logging.Log;
import logging.LogFactory;

public final class TimerQueue {
    public static final Log LOG = LogFactory.getLog(TimerQueue.class.getName());
    /**
     * A node in the queue and the unit of work: subclasses override onExpired. A new or unlinked
     * entry points to itself, so calling unlink on it changes nothing.
     */
    public static class Entry {
        public TimerQueue queue;
        /**
         * An expiry of 0 means not queued; schedule, cancel and clear depend on this. Entries
         * removed by pollExpired or advance keep their old expiry, so rescheduling them unlinks an
         * entry that is already self-linked, which does nothing.
         */
        public long expiry = 0L;
        public Entry next = this;
        public Entry prev = this;
        /**
         * Joins the two neighbours and then self-links the entry. It takes no lock itself, so
         * every caller here holds the queue's lock.
         */
        public final void unlink() {
            this.prev.next = this.next;
            this.next.prev = this.prev;
            this.next = this;
            this.prev = this;
        }

        /**
         * advance calls this after the entry is unlinked and outside the lock, so it may schedule
         * or cancel entries. Anything it throws is logged and the drain goes on.
         */
        public void onExpired() {
        }

        /**
         * Does nothing for an entry that was never scheduled, because its queue is still null.
         */
        public final void cancel() {
            TimerQueue queue = this.queue;
            if (queue != null) {
                synchronized (queue.lock) {
                    this.unlink();
                    this.expiry = 0L;
                }
            }
        }
    }
    public final Entry head = new Entry();
    /**
     * The monitor that guards the list. The second constructor lets the caller supply it, so the
     * queue can share a monitor with outside code.
     */
    public final Object lock;
    /**
     * Example: with an offset of 100, an entry with expiry 1050 is due once currentTime reaches
     * 1150. getDelay adds the offset back, so at currentTime 1000 it reports 150.
     */
    public long timeOffset;
    /**
     * Starts at the wall-clock time of construction and changes only through advance. It is
     * volatile, so schedule and getDelay see the latest value written there.
     */
    public volatile long currentTime = System.currentTimeMillis();
    public TimerQueue() {
        lock = new Object();
        head.queue = this;
    }

    public TimerQueue(Object lock) {
        this.lock = lock;
        head.queue = this;
    }

    /**
     * Removes and returns the earliest entry if it is due, and returns null otherwise. Unlike
     * advance, it does not call onExpired.
     */
    public final Entry pollExpired() {
        synchronized (this.lock) {
            long now = this.currentTime - this.timeOffset;
            Entry head = this.head;
            // head.prev is the entry that expires first
            Entry last = head.prev;
            if (last != head) {
                if (last.expiry > now) {
                    return null;
                }
                last.unlink();
                return last;
            }
            return null;
        }
    }

    public final void schedule(Entry task, long delay) {
        synchronized (this.lock) {
            // An entry that is already queued is moved instead of being linked a second time.
            if (task.expiry != 0L) {
                task.unlink();
                task.expiry = 0L;
            }
            task.queue = this;
            task.expiry = currentTime + delay;

            /* Insert element in proper place in queue */
            // entries run from latest to earliest expiry along next
            final Entry head = this.head;
            Entry entry = head;
            // Stops at the first entry whose expiry is no later than the task's, and the task is
            // inserted in front of it. With equal expiries, the older entry stays nearer head.prev
            // and fires first. Example: for the list 30,20,10 and a new task at 20, the walk stops
            // at the old 20, giving 30, new 20, old 20, 10.
            for (entry = entry.next; entry != head; entry = entry.next) {
                long entryExpiry = entry.expiry;
                long taskExpiry = task.expiry;
                if (entryExpiry <= taskExpiry) {
                    break;
                }
            }
            Entry lastBeforeEntry = entry.prev;
            lastBeforeEntry.next = task;
            entry.prev = task;
            task.prev = lastBeforeEntry;
            // entry.prev is now the task, so this sets task.next to entry and completes the
            // splice.
            entry.prev.next = entry;
        }
    }

    /**
     * The due limit is fixed from the new time before the loop starts. Due entries are removed and
     * fired one at a time, earliest first. The loop ends when the list is empty or the earliest
     * remaining entry is not yet due.
     */
    public final void advance(long currentTime) {
        this.currentTime = currentTime;
        long time = this.currentTime - this.timeOffset;
        // The outer loop restarts the drain after a failure in onExpired, so one failing entry
        // does not stop the entries after it.
        while (true) {
            try {
                while (true) {
                    Entry entry;
                    synchronized (this.lock) {
                        Entry head = this.head;
                        entry = head.prev;
                        if (entry == head || entry.expiry > time) {
                            return;
                        }
                        // The entry is unlinked while holding the lock but fired after the lock is
                        // released, so callbacks don't keep other threads waiting on it.
                        entry.unlink();
                    }

                    entry.onExpired();
                }
            } catch (Throwable e) {
                LOG.warn("EXCEPTION ", e);
            }
        }
    }

    /**
     * Every dropped entry is linked to itself and its expiry is reset to 0, then the sentinel is
     * reset.
     */
    public final void clear() {
        synchronized (this.lock) {
            final Entry head = this.head;
            Entry entry = head.next;
            while (entry != head) {
                Entry next = entry.next;
                entry.next = entry;
                entry.prev = entry;
                entry.expiry = 0L;
                entry = next;
            }
            head.next = head;
            head.prev = head;
        }
    }

    /**
     * Returns the time until the earliest entry is due: -1 if the list is empty and 0 if the entry
     * is overdue. Example: with offset 0, currentTime 1000 and expiry 1050, it returns 50; with
     * currentTime 1100 it returns 0.
     */
    public final long getDelay() {
        synchronized (this.lock) {
            final Entry head = this.head;
            final Entry entry = head.prev;
            if (entry == head) {
                return -1;
            }
            long delay = this.timeOffset + entry.expiry - this.currentTime;
            if (delay < 0) {
                delay = 0;
            }
            return delay;
        }
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());

        final Entry head = this.head;
        // Walks along prev starting at head.prev, so entries are listed earliest first.
        for (Entry entry = head.prev; entry != head; entry = entry.prev) {
            sb.append("-->");
            sb.append(entry);
        }

        return sb.toString();
    }
}
