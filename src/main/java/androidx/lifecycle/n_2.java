package androidx.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.installer.ProgressCallback;

/**
 * The listeners of the ad app downloads' progress (the download badges register in {@link #a});
 * {@link #b} hands each of them the progress and its text.
 */
public final class n_2 {

    private static final n_2 INSTANCE = new n_2();

    public final List<ProgressCallback> a = new CopyOnWriteArrayList<>();

    private n_2() {
    }

    public static n_2 a() {
        return INSTANCE;
    }

    public void b(int progress, String message) {
        for (ProgressCallback callback : a) {
            callback.updateProgressText(progress, message);
        }
    }
}
