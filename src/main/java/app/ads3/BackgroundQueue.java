package app.ads3;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import app.util2.DeviceIdentifiers;

public abstract class BackgroundQueue<T> implements Runnable {

    public final LinkedList<T> items = new LinkedList<>();
    public long intervalMillis = 6000L;
    public boolean running = false;
    public final AtomicLong lastRun = new AtomicLong(0L);

    @Override
    public final void run() {
        try {
            while (true) {
                loadPending();
                do {
                    if (isEmpty() || !DeviceIdentifiers.isNetworkAvailable()) return;
                    long elapsed = System.currentTimeMillis() - lastRun.get();
                    if (elapsed < intervalMillis) {
                        long delay = Math.max(100L, intervalMillis - elapsed);
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            // Ignore interrupt
                        }
                    }

                    process();
                    lastRun.set(System.currentTimeMillis());

                    if (!DeviceIdentifiers.isNetworkAvailable()) return;
                } while (!isEmpty());
            }
        } catch (Throwable t) {
            // Ignore
        } finally {
            if (items != null) {
                items.clear();
                running = false;
            }
        }
    }

    //region Getter

    public final boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public abstract List<T> loadItems();

    //endregion Getter

    //region Public

    public final synchronized void enqueue(T item) {
        if (item == null) return;

        try {
            send(item);
        } catch (Throwable t) {
            // Ignore
        }

        if (!items.contains(item)) {
            items.addFirst(item);
        }

        startWorker();
    }

    public abstract void process();

    //endregion Public

    public final synchronized void startWorker() {
        try {
            if (!running) {
                running = true;
                new Thread(this).start();
            }
        } catch (Throwable t) {
            running = false;
        }
    }

    public final synchronized void loadPending() {
        List<T> pending = loadItems();
        if (pending != null) {
            for (T item : pending) {
                if (!items.contains(item)) {
                    items.add(item);
                }
            }
        }
    }

    public abstract void send(T item);
}
