/*
 * Two behaviours share this class, chosen by the mode each constructor fixes, and they reuse the
 * iv and key fields with different types. In mode 0, encrypt runs DES in CBC mode with PKCS5
 * padding and returns Base64 without line breaks; getInstance lazily builds that instance with IV
 * bytes taken from the same text used as key. In mode 1, toString and getBitMatrix read the
 * wrapped binarizer.
 */
package app.report;

import android.text.TextUtils;
import android.util.Base64;

import com.google.zxing.Binarizer;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Mode 0 encrypts report fields with DES; mode 1 wraps a binarizer and caches its matrix.
public final class DesEncryptor {
    public static DesEncryptor instance;
    public final int mode;
    public Cloneable iv;
    public final Object key;

    public DesEncryptor(byte[] ivBytes) {
        this.mode = 0;
        this.key = "CHANGEME";
        this.iv = ivBytes;
    }

    public final String encrypt(String text) {
        // Null or empty input is encrypted as empty text, and any failure during cipher setup or
        // encryption returns an empty string instead of throwing.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        String keyText = (String) this.key;
        byte[] ivBytes = (byte[]) this.iv;
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            // Key bytes use the platform default charset, while the IV built in getInstance uses
            // UTF-8.
            SecretKeySpec keySpec = new SecretKeySpec(keyText.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return Base64.encodeToString(cipher.doFinal(text.getBytes()), Base64.NO_WRAP);
        } catch (Exception unused) {
            return "";
        }
    }

    @Override
    public final String toString() {
        String fallback = "";
        switch (this.mode) {
            case 1:
                try {
                    // A NotFoundException from the binarizer falls back to an empty string.
                    return getBitMatrix().toString();
                } catch (NotFoundException unused) {
                    return fallback;
                }
            default:
                return super.toString();
        }
    }

    public static DesEncryptor getInstance() {
        if (instance == null) {
            instance = new DesEncryptor("CHANGEME".getBytes(Charset.forName("UTF-8")));
        }
        return instance;
    }

    public DesEncryptor(Binarizer binarizer) {
        this.mode = 1;
        if (binarizer != null) {
            this.key = binarizer;
            return;
        }
        throw new IllegalArgumentException("Binarizer must be non-null.");
    }

    public final BitMatrix getBitMatrix() throws NotFoundException {
        // The matrix is fetched from the binarizer on the first call and cached in iv, which the
        // mode-1 constructor leaves null until then.
        if (((BitMatrix) this.iv) == null) {
            this.iv = ((Binarizer) this.key).getBlackMatrix();
        }
        return (BitMatrix) this.iv;
    }
}
