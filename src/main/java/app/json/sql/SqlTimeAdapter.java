/*
 * Gson adapter converting java.sql.Time to and from a 12-hour clock string. FACTORY supplies it
 * only for the exact Time raw type and returns null otherwise, so Gson keeps searching. JSON null
 * reads and writes as null, and unparsable text becomes a JsonSyntaxException carrying the string
 * and JSON path.
 */
package app.json.sql;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.stream.JsonToken;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SqlTimeAdapter extends TypeAdapter<Time> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            return typeToken.getRawType() == Time.class ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
        }
    };

    /**
     * hh runs 01 to 12 and a is the AM/PM marker in the default locale, so 13:05 is written as
     * 01:05:00 followed by the PM marker.
     */
    public final DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public Time read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            String s = in.nextString();
            try {
                synchronized (this) {
                    // The pattern has no date fields, so the parsed Date falls on the epoch day in
                    // the default time zone; the lock guards the shared SimpleDateFormat.
                    Date date = timeFormat.parse(s);
                    return new Time(date.getTime());
                }
            } catch (ParseException e) {
                throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path " + in.getPreviousPath(), e);
            }
        }
    }

    @Override
    public void write(JsonWriter out, Time value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            String timeString;
            synchronized (this) {
                timeString = timeFormat.format(value);
            }
            out.value(timeString);
        }
    }
}
