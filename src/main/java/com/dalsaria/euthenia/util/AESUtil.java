/*
 * Provides AES encryption that returns uppercase hex text, a hex encoder, an asset bitmap loader
 * and two native validation hooks. Both encryptors pass their ciphertext through bytesToHex.
 * encryptCbc lets every crypto exception reach the caller, while Encrytor swallows them and
 * returns null. loadAssetBitmap reads assets through the DalsariaAdManager singleton, so that
 * manager must already hold an application context.
 */
package com.dalsaria.euthenia.util;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESUtil {

    public static final String TAG = "AESUtil";

    /**
     * Sixteen bytes, the AES block length that the CBC IvParameterSpec needs; encryptCbc uses this
     * same array on every call.
     */
    public static final byte[] IV = new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06,
            0x07, 0x08 };

    /**
     * Implemented in native code; calling either method before its library is loaded throws
     * UnsatisfiedLinkError.
     */
    public native static String getValidate(String jsonPost);

    public native static String getAdValidate(String jsonPost);

    /**
     * Returns null when the asset cannot be opened or decoded, because every exception is caught
     * and ignored.
     */
    public static Bitmap loadAssetBitmap(String fileName)
    {
        Bitmap bitmap = null;
        AssetManager am = DalsariaAdManager.getInstance().getApplicationContext().getResources().getAssets();
        InputStream stream = null;

        try
        {
            stream = am.open(fileName);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        }catch(Exception e)
        {

        }

        return bitmap;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        String temp;
        for (byte aByte : bytes) {
            // Masking with 0xFF maps a byte to 0..255, so -1 prints as ff; a value below 16, such
            // as 5, prints as one digit and gets a leading 0, giving two characters per byte.
            temp = Integer.toHexString(aByte & 0xFF);
            if (temp.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(temp.toUpperCase(Locale.ENGLISH));
        }
        return stringBuilder.toString();
    }

    /**
     * AES/CBC/PKCS5Padding 加密，结果为大写十六进制字符串
     */
    public static String encryptCbc(byte[] key, final String str)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec spec = new  IvParameterSpec(IV);
        SecretKeySpec key_spec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key_spec, spec);
        // PKCS5 padding rounds up to the next 16-byte multiple, so a 5-byte UTF-8 input gives 32
        // hex characters and a 16-byte input gives 64.
        return bytesToHex(cipher.doFinal(str.getBytes("UTF-8")));
    }

    /**
     * 以 pubKey 的前 16 字节（不足补 0）为密钥做 AES 加密，结果为十六进制字符串；失败返回 null
     */
    @SuppressLint("GetInstance")
    public static String Encrytor(String pubKey, String inputStr) {
        try {
            // Bytes past the copied ones stay zero, so a key such as abc is followed by 13 zeros,
            // and key bytes beyond the sixteenth are dropped.
            byte[] keyBytes = new byte[16];
            byte[] keyBytes2 = pubKey.getBytes("UTF-8");
            int keyBytesLen = 16;

            for (int i = 0; i < keyBytes2.length && i < keyBytesLen; i++) {
                keyBytes[i] = keyBytes2[i];
            }

            SecretKeySpec SecKeySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, SecKeySpec);

            String res = bytesToHex(cipher.doFinal(inputStr.getBytes("UTF-8")));

            return res;
        } catch (Throwable th) {
        }
        return null;
    }
}
