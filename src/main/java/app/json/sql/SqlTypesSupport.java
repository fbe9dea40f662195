/*
 * Detects at class load whether java.sql is available and, if so, publishes Gson adapters and
 * date-type helpers for its Date, Time and Timestamp classes. When it is absent, every published
 * field is null, so callers check HAS_SQL_TYPES or null before use.
 */
package app.json.sql;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.DefaultDateTypeAdapter;

import java.sql.Date;
import java.sql.Timestamp;

public final class SqlTypesSupport {
    public static final boolean HAS_SQL_TYPES;

    static {
        boolean hasSqlTypes;
        try {
            // A ClassNotFoundException here marks java.sql as unavailable instead of failing class
            // initialization.
            Class.forName("java.sql.Date");
            hasSqlTypes = true;
        } catch (ClassNotFoundException ignored) {
            hasSqlTypes = false;
        }
        HAS_SQL_TYPES = hasSqlTypes;
    }

    public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> DATE_TYPE_ADAPTER_FACTORY;
    public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> TIMESTAMP_TYPE_ADAPTER_FACTORY;

    public static TypeAdapterFactory SQL_DATE_FACTORY;
    public static TypeAdapterFactory SQL_TIME_FACTORY;
    public static final TypeAdapterFactory TIMESTAMP_FACTORY;

    static {
        // Static blocks run in textual order, so HAS_SQL_TYPES is already set here.
        if (HAS_SQL_TYPES) {
            DATE_TYPE_ADAPTER_FACTORY = new DefaultDateTypeAdapter.DateType<Date>(Date.class) {
                @Override
                public Date deserialize(java.util.Date date) {
                    // Conversion keeps only the epoch milliseconds of the parsed java.util.Date.
                    return new Date(date.getTime());
                }
            };

            TIMESTAMP_TYPE_ADAPTER_FACTORY = new DefaultDateTypeAdapter.DateType<Timestamp>(Timestamp.class) {
                @Override
                public Timestamp deserialize(java.util.Date date) {
                    return new Timestamp(date.getTime());
                }
            };

            SQL_DATE_FACTORY = SqlDateAdapter.FACTORY;
            SQL_TIME_FACTORY = SqlTimeAdapter.FACTORY;
            TIMESTAMP_FACTORY = SqlTimestampAdapter.FACTORY;
        } else {
            DATE_TYPE_ADAPTER_FACTORY = null;
            TIMESTAMP_TYPE_ADAPTER_FACTORY = null;

            SQL_DATE_FACTORY = null;
            SQL_TIME_FACTORY = null;
            TIMESTAMP_FACTORY = null;
        }
    }
}
