/*
 * Gson adapter that reads and writes java.sql.Date as a text date; JSON null maps to Java null
 * both ways, and unparsable text raises JsonSyntaxException naming the string and its JSON path.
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
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlDateAdapter extends TypeAdapter<Date> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Only the exact raw type java.sql.Date matches; returning null lets Gson try its
            // other factories, so java.util.Date and subclasses are not handled here.
            return typeToken.getRawType() == Date.class ? (TypeAdapter<T>) new SqlDateAdapter() : null;
        }
    };

    /**
     * Created with the default locale, so month names read and written follow the device locale.
     */
    public final DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            String s = in.nextString();
            try {
                // SimpleDateFormat keeps mutable state, so parse and format share this
                // per-instance lock.
                synchronized (this) {
                    return new Date(dateFormat.parse(s).getTime());
                }
            } catch (ParseException e) {
                throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path " + in.getPreviousPath(), e);
            }
        }
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            String dateString;
            synchronized (this) {
                dateString = dateFormat.format(value);
            }
            out.value(dateString);
        }
    }
}
