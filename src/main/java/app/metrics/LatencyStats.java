package app.metrics;

import java.util.concurrent.atomic.AtomicLong;

public final class LatencyStats {
    public final AtomicLong max = new AtomicLong();
    public final AtomicLong sum = new AtomicLong();
    public final AtomicLong count = new AtomicLong();
    public final AtomicLong sumOfSquares = new AtomicLong();

    public final double stdDev() {
        double a = sumOfSquares.get();
        long n = count.get();
        return Math.sqrt(n > 1 ? a / 100 / (n - 1) : 0);
    }

    public final void add(long n) {
        long s = sum.addAndGet(n);
        long c = count.incrementAndGet();
        if (c > 1) {
            long t = n * 10 - (s * 10) / c;
            sumOfSquares.addAndGet(t * t);
        }
        for (; ; ) {
            long m = max.get();
            if (n <= m) {
                break;
            } else if (max.compareAndSet(m, n)) {
                break;
            }
        }
    }

    public final double mean() {
        return (double) sum.get() / count.get();
    }

    public final void reset() {
        max.set(0);
        sum.set(0);
        count.set(0);
        sumOfSquares.set(0);
    }
}
