package app.json.sql;

import com.google.gson.JsonSyntaxException;
import com.google.gson.h_2;
import com.google.gson.stream.JsonToken;
import com.google.gson.u_2;
import com.google.gson.v_2;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlDateAdapter extends u_2<Date> {
    public static final v_2 FACTORY = new v_2() {
        @Override
        public <T> u_2<T> b(h_2 gson, v7.a_2<T> typeToken) {
            return typeToken.a == Date.class ? (u_2<T>) new SqlDateAdapter() : null;
        }
    };

    public final DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

    @Override
    public Date a(w7.a_2 in) throws IOException {
        if (in.c0() == JsonToken.NULL) {
            in.Y();
            return null;
        } else {
            String s = in.a0();
            try {
                synchronized (this) {
                    return new Date(dateFormat.parse(s).getTime());
                }
            } catch (ParseException e) {
                throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path " + in.I(), e);
            }
        }
    }

    @Override
    public void b(w7.b_2 out, Date value) throws IOException {
        if (value == null) {
            out.E();
        } else {
            String dateString;
            synchronized (this) {
                dateString = dateFormat.format(value);
            }
            out.U(dateString);
        }
    }
}
