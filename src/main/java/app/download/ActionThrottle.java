/*
 * A lazily created shared instance answers tryAcquire, recording each accepted call's time so that
 * calls within 100 ms of it are refused.
 */
package app.download;

// Lets an action through at most once every 100 ms.
public final class ActionThrottle {

    public static ActionThrottle instance;
    public long lastTime;

    public static synchronized ActionThrottle getInstance() {
        if (instance == null) {
            instance = new ActionThrottle();
        }
        return instance;
    }

    public final synchronized boolean tryAcquire() {
        long currentTime = System.currentTimeMillis();
        // lastTime starts at 0, so the first call passes.
        if (currentTime - lastTime >= 100L) {
            lastTime = currentTime;
            return true;
        }
        return false;
    }
}
