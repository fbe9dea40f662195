package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.netty.buffer.ByteBufUtil;
import io.netty.handler.codec.http.FullHttpRequest;

/**
 * Sends app broadcasts with the application context, reads HTTP request bodies, and encrypts
 * request values with a caller-given cipher.
 */
public final class BroadcastHelper {

    /** Action of the broadcast sent when a projection has ended and its screen should close. */
    public static final String ACTION_EXIT_PROJECTION = "dalsaria.intent.action.PROJECTION_EXIT";

    /** Application context (resolved from the running process); null outside an app process. */
    @SuppressLint("StaticFieldLeak")
    public static final Context context = resolveApplicationContext();

    private BroadcastHelper() {
    }

    private static Context resolveApplicationContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getMethod("currentApplication");
            Object app = currentApplication.invoke(null);
            if (app instanceof Context) {
                Context appContext = ((Context) app).getApplicationContext();
                return appContext != null ? appContext : (Context) app;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /** Sends the intent as a broadcast from the application context; no-op without a context. */
    public static void sendBroadcast(Intent intent) {
        if (context != null && intent != null) {
            context.sendBroadcast(intent);
        }
    }

    /** Same as {@link #sendBroadcast(Intent)}. */
    public static void send(Intent intent) {
        sendBroadcast(intent);
    }

    /** Broadcasts {@link #ACTION_EXIT_PROJECTION}, limited to this app's own receivers. */
    public static void sendExitProjectionBroadcast() {
        Intent intent = new Intent(ACTION_EXIT_PROJECTION);
        if (context != null) {
            intent.setPackage(context.getPackageName());
        }
        sendBroadcast(intent);
    }

    /** The request body as bytes (the content buffer's readable bytes; its reader index is kept). */
    public static byte[] readBody(FullHttpRequest request) {
        if (request == null || request.content() == null) {
            return new byte[0];
        }
        return ByteBufUtil.getBytes(request.content());
    }

    /**
     * Encrypts the UTF-8 bytes of data with the transformation (for example
     * "DES/CBC/PKCS5Padding"), the key bytes and the IV bytes; returns the result in Base64
     * without line breaks.
     */
    public static String applyCipher(String data, byte[] key, String transformation, byte[] iv)
            throws Exception {
        if (data == null) {
            return null;
        }
        String algorithm = transformation.contains("/")
                ? transformation.substring(0, transformation.indexOf('/'))
                : transformation;
        SecretKey secretKey;
        if ("DES".equalsIgnoreCase(algorithm)) {
            secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
        } else {
            secretKey = new SecretKeySpec(key, algorithm);
        }
        Cipher cipher = Cipher.getInstance(transformation);
        if (transformation.toUpperCase().contains("/ECB/") || !transformation.contains("/")) {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        } else {
            int blockSize = cipher.getBlockSize();
            byte[] ivBytes = iv;
            if (blockSize > 0 && iv.length != blockSize) {
                ivBytes = new byte[blockSize];
                System.arraycopy(iv, 0, ivBytes, 0, Math.min(iv.length, blockSize));
            }
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(ivBytes));
        }
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
