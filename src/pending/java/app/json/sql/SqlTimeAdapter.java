package app.json.sql;

import com.google.gson.JsonSyntaxException;
import com.google.gson.h_2;
import com.google.gson.stream.JsonToken;
import com.google.gson.u_2;
import com.google.gson.v_2;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SqlTimeAdapter extends u_2<Time> {
    public static final v_2 FACTORY = new v_2() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> u_2<T> b(h_2 gson, v7.a_2<T> typeToken) {
            return typeToken.a == Time.class ? (u_2<T>) new SqlTimeAdapter() : null;
        }
    };

    public final DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public Time a(w7.a_2 in) throws IOException {
        if (in.c0() == JsonToken.NULL) {
            in.Y();
            return null;
        } else {
            String s = in.a0();
            try {
                synchronized (this) {
                    Date date = timeFormat.parse(s);
                    return new Time(date.getTime());
                }
            } catch (ParseException e) {
                throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path " + in.I(), e);
            }
        }
    }

    @Override
    public void b(w7.b_2 out, Time value) throws IOException {
        if (value == null) {
            out.E();
        } else {
            String timeString;
            synchronized (this) {
                timeString = timeFormat.format(value);
            }
            out.U(timeString);
        }
    }
}
