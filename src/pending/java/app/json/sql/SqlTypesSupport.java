package app.json.sql;

import com.google.gson.v_2;

import java.sql.Date;
import java.sql.Timestamp;

public final class SqlTypesSupport {
    public static final boolean HAS_SQL_TYPES;

    static {
        boolean hasSqlTypes;
        try {
            Class.forName("java.sql.Date");
            hasSqlTypes = true;
        } catch (ClassNotFoundException ignored) {
            hasSqlTypes = false;
        }
        HAS_SQL_TYPES = hasSqlTypes;
    }

    public static r7.d_2.a_2 DATE_TYPE_ADAPTER_FACTORY;
    public static r7.d_2.a_2 TIMESTAMP_TYPE_ADAPTER_FACTORY;

    public static v_2 SQL_DATE_FACTORY;
    public static v_2 SQL_TIME_FACTORY;
    public static final v_2 TIMESTAMP_FACTORY;

    static {
        if (HAS_SQL_TYPES) {
            DATE_TYPE_ADAPTER_FACTORY = new r7.d_2.a_2(Date.class) {
                @Override
                public java.util.Date a(java.util.Date date) {
                    return new Date(date.getTime());
                }
            };

            TIMESTAMP_TYPE_ADAPTER_FACTORY = new r7.d_2.a_2(Timestamp.class) {
                @Override
                public java.util.Date a(java.util.Date date) {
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
