package app.metrics;

import java.util.concurrent.atomic.AtomicLong;

public final class ConcurrentPeakCounter {
    public final AtomicLong peak = new AtomicLong();
    public final AtomicLong current = new AtomicLong();
    public final AtomicLong total = new AtomicLong();

    public final void decrement() {
        long n = current.addAndGet(-1);
        for (; ; ) {
            long m = peak.get();
            if (n <= m) {
                break;
            } else if (peak.compareAndSet(m, n)) {
                break;
            }
        }
    }

    public final void increment() {
        long n = current.addAndGet(1);
        total.addAndGet(1);
        for (; ; ) {
            long m = peak.get();
            if (n <= m) {
                break;
            } else if (peak.compareAndSet(m, n)) {
                break;
            }
        }
    }

    public final void reset() {
        peak.set(0);
        current.set(0);
        total.set(0);
    }
}
