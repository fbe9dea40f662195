package app.converter;

import androidx.appcompat.widget.v_2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import v7.a_2;

/**
 * Retrofit factory that serializes request bodies and parses response bodies as JSON through one
 * shared Gson instance.
 */
public final class GsonConverterFactory extends Converter.Factory {

    public final Gson gson;

    @Override
    public Converter a(Type type) {
        // The adapter is looked up once per type, so every body of that type reuses it.
        TypeAdapter<?> adapter = this.gson.getAdapter(new a_2<Object>(type));
        return new GsonRequestBodyConverter<>(this.gson, adapter);
    }


    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotationArr, Retrofit retrofit) {
        TypeAdapter<?> adapter = this.gson.getAdapter(new a_2<Object>(type));
        // Response parsing goes through the same Gson as requests, which keeps both directions on
        // one configuration.
        return new v_2(this.gson, adapter);
    }

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

}
