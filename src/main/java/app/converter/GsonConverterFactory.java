/*
 * Plugs Gson into Retrofit. For each declared body type, it gets a TypeAdapter from the one shared
 * Gson instance. It wraps that adapter in a GsonRequestBodyConverter for outgoing request bodies,
 * or in a v_2 for response bodies. The Gson instance is the factory's only field.
 */
package app.converter;

import androidx.appcompat.widget.v_2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import com.google.gson.reflect.TypeToken;

public final class GsonConverterFactory extends Converter.Factory {

    public final Gson gson;

    @Override
    public Converter requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is looked up when Retrofit asks for a converter, not on each conversion. The
        // converter then reuses that same adapter for every value it writes.
        TypeAdapter<?> adapter = this.gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(this.gson, adapter);
    }


    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotationArr, Retrofit retrofit) {
        TypeAdapter<?> adapter = this.gson.getAdapter(TypeToken.get(type));
        return new v_2(this.gson, adapter);
    }

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

}
