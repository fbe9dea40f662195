/*
 * Defines a nine-table ad database schema, creating the tables on first open and, on any version
 * increase, dropping and recreating all of them, so upgrades discard every stored row. Each table
 * is built from appended column lines joined by newlines, which SQL treats as whitespace, and
 * every statement starts with CREATE TABLE IF NOT EXISTS. Errors are swallowed, and the file's
 * location is decided by the DatabaseContext passed in.
 */
package ad.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AdDatabaseHelper
        extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes and
     * recreates all tables; lowering it calls onDowngrade.
     */
    private static final int VERSION = 11;
    /**
     * File name handed to the context's database path lookup; changing it opens a new, empty
     * database and leaves the old file behind.
     */
    private static final String NAME = ".D1C593128F43E2D009A968D7C663F774";

    /**
     * Taking a DatabaseContext rather than any Context routes path lookup and opening through its
     * storage choice.
     */
    public AdDatabaseHelper(DatabaseContext context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this inside a transaction; because every error is caught below,
        // the transaction still commits and the version is recorded even if some tables were not
        // created.
        try {
            {
                // Each column line ends in a comma except the last; a column added at the end must
                // also add a comma to the line before it.
                StringBuilder builder = new StringBuilder(createTableStatement("transmit_request"));
                builder.append('\n').append("(");
                builder.append('\n').append("uuid text PRIMARY KEY NOT NULL, ");
                // SQLite gives the declared type long NUMERIC affinity, since it contains none of
                // INT, CHAR, TEXT, BLOB, REAL, FLOA or DOUB; whole numbers are still stored as
                // integers.
                builder.append('\n').append("placement_id long, ");
                builder.append('\n').append("display_time long, ");
                builder.append('\n').append("duration integer, ");
                builder.append('\n').append("ad_from integer, ");
                builder.append('\n').append("freq_type integer, ");
                builder.append('\n').append("daily_freq integer, ");
                builder.append('\n').append("total_freq integer, ");
                builder.append('\n').append("ad_position integer, ");
                builder.append('\n').append("retry_count integer, ");
                builder.append('\n').append("ad_id long, ");
                builder.append('\n').append("ad_key text, ");
                builder.append('\n').append("app_version text, ");
                builder.append('\n').append("package_name text, ");
                builder.append('\n').append("ad_sign text, ");
                builder.append('\n').append("is_triggered integer, ");
                builder.append('\n').append("close_date long, ");
                builder.append('\n').append("result_url text ");
                builder.append('\n').append(")");
                db.execSQL(builder.toString());
            }

            // 广告表。
            {
                // Keyed by adid, which ad_placement, ad_content, freq_control and monitor also
                // carry as adid or ad_id columns.
                StringBuilder builder = new StringBuilder(createTableStatement("advertisement"));
                builder.append('\n').append("(");
                builder.append('\n').append("adid long PRIMARY KEY, ");
                builder.append('\n').append("ad_type integer, ");
                builder.append('\n').append("settlement text, ");
                builder.append('\n').append("seconds integer, ");
                builder.append('\n').append("open_date long, ");
                builder.append('\n').append("close_date long, ");
                builder.append('\n').append("clickable integer, ");
                builder.append('\n').append("click_params text, ");
                builder.append('\n').append("is_fullscreen integer, ");
                builder.append('\n').append("is_show_ad integer, ");
                builder.append('\n').append("ad_from integer, ");
                builder.append('\n').append("skip_time long, ");
                builder.append('\n').append("url text, ");
                builder.append('\n').append("ad_position integer");
                builder.append('\n').append(")");
                db.execSQL(builder.toString());
            }

            {
                // placement_id is the key, and scope_package_name and ad_key are declared NOT
                // NULL, so inserts without them fail.
                StringBuilder builder = new StringBuilder(createTableStatement("ad_placement"));
                builder.append('\n').append("(");
                builder.append('\n').append("placement_id long PRIMARY KEY NOT NULL, ");
                builder.append('\n').append("adid long, ");
                builder.append('\n').append("from_package_name text, ");
                builder.append('\n').append("freq_scope integer, ");
                builder.append('\n').append("p_time long, ");
                builder.append('\n').append("time_stamp long, ");
                builder.append('\n').append("scope_package_name text NOT NULL, ");
                builder.append('\n').append("ad_sign text , ");
                builder.append('\n').append("app_icon_switch integer, ");
                builder.append('\n').append("ad_key text NOT NULL ");
                builder.append('\n').append(")");
                db.execSQL(builder.toString());
            }

            // 广告创意表。
            {
                StringBuilder builder = new StringBuilder(createTableStatement("ad_content"));
                builder.append('\n').append("(");
                builder.append('\n').append("uuid text PRIMARY KEY NOT NULL, ");
                builder.append('\n').append("adid long, ");
                builder.append('\n').append("ad_media_url text, ");
                builder.append('\n').append("md5 text, ");
                builder.append('\n').append("file_md5 text, ");
                builder.append('\n').append("materialbyte integer, ");
                builder.append('\n').append("convermd5 text, ");
                builder.append('\n').append("closetime long, ");
                builder.append('\n').append("converurl text, ");
                builder.append('\n').append("m3u8url text, ");
                builder.append('\n').append("ad_type integer");
                builder.append('\n').append(")");
                db.execSQL(builder.toString());
            }

            // 广告频率控制表。
            createFreqControlTable(db);

            // 监测链接。
            {
                StringBuilder builder = new StringBuilder(createTableStatement("monitor_cache"));
                builder.append('\n').append("(");
                builder.append('\n').append("uuid text PRIMARY KEY NOT NULL, ");
                builder.append('\n').append("placement_id long, ");
                builder.append('\n').append("monitor text, ");
                builder.append('\n').append("retry_count integer, ");
                builder.append('\n').append("package_name text");
                builder.append('\n').append(")");
                db.execSQL(builder.toString());
            }

            // 监测链接。
            {
                StringBuilder builder = new StringBuilder(createTableStatement("monitor"));
                builder.append('\n').append("(");
                builder.append('\n').append("uuid text PRIMARY KEY NOT NULL, ");
                builder.append('\n').append("placement_id long, ");
                builder.append('\n').append("ad_id long, ");
                builder.append('\n').append("click_url text, ");
                builder.append('\n').append("view_url text");
                builder.append('\n').append(")");
                db.execSQL(builder.toString());
            }

            {
                // One row per source package, keyed by from_package_name.
                StringBuilder builder = new StringBuilder(createTableStatement("app_icon"));
                builder.append('\n').append("(");
                builder.append('\n').append("from_package_name text PRIMARY KEY NOT NULL, ");
                builder.append('\n').append("app_icon_url text, ");
                builder.append('\n').append("app_icon_md5 text");
                builder.append('\n').append(")");
                db.execSQL(builder.toString());
            }

            // 推送第三方APP信息。
            {
                StringBuilder builder = new StringBuilder(createTableStatement("push_app"));
                builder.append('\n').append("(");
                // apid is declared integer PRIMARY KEY, which in SQLite makes it an alias of the
                // rowid.
                builder.append('\n').append("apid integer PRIMARY KEY NOT NULL, ");
                builder.append('\n').append("app_package text, ");
                builder.append('\n').append("app_md5 text, ");
                builder.append('\n').append("opendate long, ");
                builder.append('\n').append("closedate long ");
                builder.append('\n').append(")");
                db.execSQL(builder.toString());
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Builds freq_control with a composite primary key, so each pair of ad and scope package has
     * one row of frequency counters.
     */
    public static void createFreqControlTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(createTableStatement("freq_control"));
        builder.append('\n').append("(");
        builder.append('\n').append("adid long NOT NULL, ");
        builder.append('\n').append("scope_package_name text NOT NULL, ");
        builder.append('\n').append("freq_scope integer, ");
        builder.append('\n').append("daily_freq integer, ");
        builder.append('\n').append("daily_freq_count integer, ");
        builder.append('\n').append("daily_freq_time long, ");
        builder.append('\n').append("total_freq integer, ");
        // Unlike the other tables, the last column keeps its trailing comma because the constraint
        // clause follows.
        builder.append('\n').append("total_freq_count integer, ");
        // Joins the key names with '_' for the constraint name and with ', ' for the column list,
        // adding a separator only before the second and later keys; for these two keys the clause
        // becomes CONSTRAINT adid_scope_package_name_pk PRIMARY KEY (adid, scope_package_name).
        String[] keys = new String[]{"adid", "scope_package_name"};
        StringBuilder nameBuilder = new StringBuilder();
        StringBuilder columns = new StringBuilder();
        boolean first = true;
        for (String key : keys) {
            if (first) first = false;
            else {
                nameBuilder.append('_');
                columns.append(", ");
            }
            nameBuilder.append(key);
            columns.append(key);
        }
        nameBuilder.append("_pk");
        builder.append('\n').append(" CONSTRAINT ").append(nameBuilder);
        builder.append(" PRIMARY KEY (").append(columns).append(")");
        builder.append('\n').append(")");
        db.execSQL(builder.toString());
    }

    /**
     * Runs for every version increase regardless of oldVersion, so no data is migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // If any DROP throws, the remaining drops are skipped; onCreate still runs and,
            // through IF NOT EXISTS, keeps any table not dropped with its old columns.
            db.execSQL("DROP TABLE IF EXISTS ad_placement");
            db.execSQL("DROP TABLE IF EXISTS advertisement");
            db.execSQL("DROP TABLE IF EXISTS ad_content");
            db.execSQL("DROP TABLE IF EXISTS freq_control");
            db.execSQL("DROP TABLE IF EXISTS monitor");
            db.execSQL("DROP TABLE IF EXISTS monitor_cache");
            db.execSQL("DROP TABLE IF EXISTS transmit_request");
            db.execSQL("DROP TABLE IF EXISTS app_icon");
            db.execSQL("DROP TABLE IF EXISTS push_app");
        } catch (Throwable ignored) {
        }
        onCreate(db);
    }

    /**
     * An empty body replaces SQLiteOpenHelper's default, which throws; the helper then records the
     * lower version and leaves the existing tables untouched.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /* We don't support downgrade. */
    }

    /**
     * IF NOT EXISTS makes each create a no-op for tables already present, so onCreate can run
     * again without error.
     */
    public static String createTableStatement(String name) {
        return "CREATE TABLE IF NOT EXISTS ".concat(name);
    }

}
