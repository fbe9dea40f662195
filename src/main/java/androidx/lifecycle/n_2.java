package androidx.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.installer.ProgressCallback;

/**
 * The one place the ad download progress goes through: every download badge adds itself to
 * {@link #a}, and {@link #b} hands the progress and its text to all of them.
 */
public final class n_2 {

    private static final n_2 INSTANCE = new n_2();

    /** The badges that show the progress; a copy-on-write list, so they may leave while it runs. */
    public final List<ProgressCallback> a = new CopyOnWriteArrayList<>();

    private n_2() {
    }

    public static n_2 a() {
        return INSTANCE;
    }

    /** Shows the progress (0 to 100) and its text on every badge. */
    public void b(int progress, String message) {
        for (ProgressCallback callback : a) {
            callback.updateProgressText(progress, message);
        }
    }
}
