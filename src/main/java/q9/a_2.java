package q9;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The main-thread scheduler: work is posted to the main Looper. */
public final class a_2 {
    public static final Scheduler a = Schedulers.from(new Handler(Looper.getMainLooper())::post);

    private a_2() {
    }
}
