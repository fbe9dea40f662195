/*
 * Persists, in the private preferences file dbfile, a flag saying the database must live on
 * internal storage; markInternal sets it with an asynchronous apply, and nothing here resets it to
 * false.
 */
package ad.database;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

public final class InternalFlags {

    @SuppressLint("ApplySharedPref")
    public static void markInternal() {
        DalsariaAdManager.getInstance()
                .getApplicationContext()
                .getSharedPreferences("dbfile", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isInternal", true)
                .apply();
    }

    public static boolean isInternal() {
        Context applicationContext = DalsariaAdManager.getInstance().getApplicationContext();
        // Without an application context the flag reads as unset.
        if (applicationContext == null) {
            return false;
        }
        return applicationContext.getSharedPreferences("dbfile", Context.MODE_PRIVATE)
                .getBoolean("isInternal", false);
    }
}
