package androidx.appcompat.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * A pair of values {@link #a} and {@link #b} (a where clause and its arguments, or a Gson and the
 * adapter of a response type, in which case it converts response bodies), and through {@link #d()}
 * the cipher of the locally stored account records.
 */
public class v_2 implements Converter<ResponseBody, Object> {
    public final Object a;
    public final Object b;

    private static volatile Crypto crypto;

    public v_2(Object a, Object b) {
        this.a = a;
        this.b = b;
    }

    /** Reads the body with the held Gson and type adapter; the whole body must be consumed. */
    @Override
    public Object convert(ResponseBody value) throws IOException {
        Gson gson = (Gson) a;
        TypeAdapter<?> adapter = (TypeAdapter<?>) b;
        try {
            JsonReader reader = gson.newJsonReader(value.charStream());
            Object result = adapter.read(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            value.close();
        }
    }

    /** The cipher of the stored account records. */
    public static Crypto d() {
        Crypto c = crypto;
        if (c == null) {
            synchronized (v_2.class) {
                c = crypto;
                if (c == null) {
                    c = new Crypto();
                    crypto = c;
                }
            }
        }
        return c;
    }

    /**
     * AES-GCM with a random key kept in the application's private preferences; texts are Base64 of
     * the 12-byte nonce followed by the ciphertext.
     */
    public static final class Crypto {
        private static final String PREFS = "account_store_key";
        private static final String KEY = "k";
        private final SecureRandom random = new SecureRandom();
        private SecretKeySpec key;

        private synchronized SecretKeySpec key() {
            if (key == null) {
                SharedPreferences sp = Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String stored = sp.getString(KEY, null);
                byte[] raw;
                if (stored == null) {
                    raw = new byte[16];
                    random.nextBytes(raw);
                    sp.edit().putString(KEY, Base64.encodeToString(raw, Base64.NO_WRAP)).commit();
                } else {
                    raw = Base64.decode(stored, Base64.NO_WRAP);
                }
                key = new SecretKeySpec(raw, "AES");
            }
            return key;
        }

        /** Decrypts a text made by {@link #c(String)}. */
        public String b(String encrypted) {
            try {
                byte[] all = Base64.decode(encrypted, Base64.NO_WRAP);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, all, 0, 12));
                return new String(cipher.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IllegalStateException("decrypt failed", e);
            }
        }

        /** Encrypts a text. */
        public String c(String plain) {
            try {
                byte[] nonce = new byte[12];
                random.nextBytes(nonce);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, nonce));
                byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
                byte[] all = new byte[nonce.length + body.length];
                System.arraycopy(nonce, 0, all, 0, nonce.length);
                System.arraycopy(body, 0, all, nonce.length, body.length);
                return Base64.encodeToString(all, Base64.NO_WRAP);
            } catch (Exception e) {
                throw new IllegalStateException("encrypt failed", e);
            }
        }
    }
}
