/*
 * Turns one outgoing value into JSON with the given adapter and returns it as an OkHttp
 * RequestBody typed application/json with UTF-8. The value goes through a Gson-built JsonWriter
 * into an in-memory Okio buffer, whose bytes are then copied out whole.
 */
package app.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.ByteString;

import retrofit2.Converter;

import com.google.gson.stream.JsonWriter;

public final class GsonRequestBodyConverter<T> implements Converter {
    public static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public final TypeAdapter<T> adapter;
    public final Gson gson;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter2) {
        this.gson = gson;
        this.adapter = adapter2;
    }

    @Override
    public Object convert(Object value) throws IOException {
        Buffer buffer = new Buffer();
        // Gson builds the writer, so its settings apply. UTF-8 here matches the charset in
        // MEDIA_TYPE.
        JsonWriter jsonWriter = this.gson.newJsonWriter(new OutputStreamWriter(buffer.outputStream(), UTF_8));
        this.adapter.write(jsonWriter, (T) value);
        // Closing flushes the OutputStreamWriter into the buffer; reading before this could give
        // an empty or partial body.
        jsonWriter.close();
        byte[] bytes;
        try {
            // Reading exactly buffer.size() bytes cannot run out of data, so an EOFException here
            // is treated as an assertion failure.
            bytes = buffer.readByteArray(buffer.size());
        } catch (EOFException e) {
            throw new AssertionError(e);
        }
        return RequestBody.create(MEDIA_TYPE, ByteString.of(bytes));
    }
}
