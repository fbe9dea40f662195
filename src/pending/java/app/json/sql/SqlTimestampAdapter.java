package app.json.sql;

import com.google.gson.h_2;
import com.google.gson.u_2;
import com.google.gson.v_2;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

public final class SqlTimestampAdapter extends u_2<Timestamp> {
    public static final v_2 FACTORY = new v_2() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> u_2<T> b(h_2 gson, v7.a_2<T> typeToken) {
            if (typeToken.a != Timestamp.class) {
                return null;
            }

            final u_2<Date> dateTypeAdapter = gson.e(new v7.a_2<>(Date.class));
            return (u_2<T>) new SqlTimestampAdapter(dateTypeAdapter);
        }
    };

    public final u_2<Date> dateAdapter;

    public SqlTimestampAdapter(u_2<Date> dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    @Override
    public Timestamp a(w7.a_2 in) throws IOException {
        Date date = dateAdapter.a(in);
        return date != null ? new Timestamp(date.getTime()) : null;
    }

    @SuppressWarnings("all")
    @Override
    public void b(w7.b_2 out, Timestamp value) throws IOException {
        dateAdapter.b(out, value);
    }
}
