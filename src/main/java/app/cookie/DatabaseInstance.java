package app.cookie;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import ad.database.AdDatabaseHelper;
import ad.database.DatabaseContext;

/**
 * Process-wide holder of the open ad database; value is the writable SQLiteDatabase, opened
 * through DatabaseContext so the file lives in the shared ad directory when it can.
 */
public final class DatabaseInstance {

    public static DatabaseInstance instance;

    public final int kind;
    public final Object value;

    public DatabaseInstance(int kind) {
        this.kind = kind;
        DatabaseContext context = new DatabaseContext(DalsariaAdManager.getInstance().getApplicationContext());
        this.value = new AdDatabaseHelper(context).getWritableDatabase();
    }
}
