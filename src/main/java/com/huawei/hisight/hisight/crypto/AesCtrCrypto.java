/*
 * Encrypts and decrypts byte arrays under a 16-byte AES key. The encrypt method puts a fresh
 * random 16-byte IV in front of the ciphertext, and decrypt splits it back off. Callers first get
 * a Cipher from getCipher, which returns null if the platform lacks the transformation, and then
 * pass it with the key to encrypt or decrypt. Both methods call init on that Cipher on every call,
 * so one instance can be reused but not used by two threads at once. Bad input and the checked
 * crypto exceptions caught here are logged and returned as the same shared empty array, not
 * thrown.
 */
package com.huawei.hisight.hisight.crypto;

import android.security.keystore.KeyProperties;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES128CTR算法
 *
 */
public class AesCtrCrypto {
    private static final String AES_128_CTR_TAG = "AesCtrAlgorithm";

    /**
     * The IV fills one whole AES block, the 16-byte counter block that CTR mode starts from.
     */
    private static final int INITIAL_VECTOR_LENGTH = 16; // byte

    /**
     * Only AES-128 keys are accepted: a 32-byte key is rejected before init, even though AES
     * itself would take it.
     */
    private static final int SECURE_KEY_LENGTH = 16; // byte

    /**
     * Must equal INITIAL_VECTOR_LENGTH, or decrypt would split the IV and ciphertext at a
     * different offset than encrypt wrote them.
     */
    private static final int DECRYPT_IV_LENGTH = 16; // byte

    private static final String TRANSFORMATION_AES_128_CTR = "AES/CTR/NoPadding";

    private static final String TRANSFORMATION_AES_128_GCM = "AES/GCM/NoPadding";

    /**
     * One shared failure value. Decrypting a 16-byte input that holds only an IV also returns an
     * empty array, so an empty result alone does not prove failure.
     */
    private static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * 获取密码算法实例
     *
     * @param mode 算法模式，1为CTR，否则为GCM
     * @return 密码算法实例
     */
    public static Cipher getCipher(int mode) {
        String transformation;
        // Mode 1 selects CTR and every other value selects GCM. This includes 0, which
        // CipherAlgorithm.getAlgorithmType returns for an unknown or null name.
        if (mode == 1) {
            transformation = TRANSFORMATION_AES_128_CTR;
        } else {
            transformation = TRANSFORMATION_AES_128_GCM;
        }
        // Either lookup exception is logged and falls through to null, which encrypt and decrypt
        // both reject before using the cipher.
        try {
            return Cipher.getInstance(transformation);
        } catch (NoSuchAlgorithmException e) {
            Log.e(AES_128_CTR_TAG, "getCipherInstance with NoSuchAlgorithmException:" + e);
        } catch (NoSuchPaddingException e) {
            Log.e(AES_128_CTR_TAG, "getCipherInstance with NoSuchPaddingException:" + e);
        }

        return null;
    }

    /**
     * 生成指定长度的随机数
     *
     * @param size 生成随机数长度
     * @return 随机数字节
     */
    public static byte[] generateRandomBytes(int size) {
        // A size of 0 gives an empty array; a negative size throws NegativeArraySizeException when
        // the array is allocated.
        SecureRandom secureRandom = new SecureRandom();
        byte[] randomBytes = new byte[size];
        secureRandom.nextBytes(randomBytes);
        return randomBytes;
    }

    /**
     * AES128CTR加密方法
     *
     * @param data      待加密数据
     * @param secureKey AES128密钥
     * @param cipher    密码算法实例
     * @return 加密后的数据
     */
    public static byte[] encrypt(byte[] data, byte[] secureKey, Cipher cipher) {
        // Checks run in order (data, key, key length, cipher) and the first failure returns early.
        // Empty data passes, and the result is then just the 16-byte IV.
        if (null == data) {
            Log.e(AES_128_CTR_TAG, "encrypt data is null");
            return EMPTY_BYTES;
        }

        if (null == secureKey) {
            Log.e(AES_128_CTR_TAG, "encrypt secureKey is null");
            return EMPTY_BYTES;
        }

        if (SECURE_KEY_LENGTH != secureKey.length) {
            Log.e(AES_128_CTR_TAG, "encrypt secureKey length is not " +
                    SECURE_KEY_LENGTH + "byte, secureKey: " + secureKey.length);
            return EMPTY_BYTES;
        }

        if (null == cipher) {
            Log.e(AES_128_CTR_TAG, "[encrypt] get Cipher instance failed!");
            return EMPTY_BYTES;
        }

        try {
            // generate Initial Vector(IV) for AES128 CTR
            byte[] initialVector = generateRandomBytes(INITIAL_VECTOR_LENGTH);

            // A new key spec and a new random IV on each call re-initialise the shared Cipher, so
            // two encryptions never start from the same counter block.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secureKey, KeyProperties.KEY_ALGORITHM_AES),
                    new IvParameterSpec(initialVector));

            // get cipher text
            byte[] plainText = cipher.doFinal(data);

            // The output is IV followed by cipher output. For example, 10 bytes under CTR with no
            // padding give 10 cipher bytes, so the result is 26 bytes.
            byte[] encryptData = new byte[INITIAL_VECTOR_LENGTH + plainText.length];

            System.arraycopy(initialVector, 0, encryptData, 0, INITIAL_VECTOR_LENGTH);
            System.arraycopy(plainText, 0, encryptData, INITIAL_VECTOR_LENGTH, plainText.length);
            return encryptData;
        } catch (InvalidKeyException e) {
            Log.e(AES_128_CTR_TAG, "encrypt security key is invalid, error: " + e.getLocalizedMessage());
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(AES_128_CTR_TAG, "encrypt algorithm parameter is invalid, error: " + e.getLocalizedMessage());
        } catch (BadPaddingException e) {
            Log.e(AES_128_CTR_TAG, "encrypt bad padding, error: " + e.getLocalizedMessage());
        } catch (IllegalBlockSizeException e) {
            Log.e(AES_128_CTR_TAG, "encrypt illegal block size, error: " + e.getLocalizedMessage());
        }

        return EMPTY_BYTES;
    }

    /**
     * AES128CTR解密方法
     *
     * @param encryptData 加密数据
     * @param secureKey   AES128密钥
     * @param cipher      密码算法实例
     * @return 解密后的数据
     */
    public static byte[] decrypt(byte[] encryptData, byte[] secureKey, Cipher cipher) {
        if (null == encryptData) {
            Log.e(AES_128_CTR_TAG, "decrypt encryptData is null");
            return EMPTY_BYTES;
        }

        if (null == secureKey) {
            Log.e(AES_128_CTR_TAG, "decrypt secureKey is null");
            return EMPTY_BYTES;
        }

        if (SECURE_KEY_LENGTH != secureKey.length) {
            Log.e(AES_128_CTR_TAG, "decrypt secureKey length is not " +
                    SECURE_KEY_LENGTH + "byte secureKey: " + secureKey.length);
            return EMPTY_BYTES;
        }

        // Inputs shorter than one IV are rejected. Exactly 16 bytes passes and decrypts an empty
        // ciphertext.
        if (encryptData.length < DECRYPT_IV_LENGTH) {
            Log.e(AES_128_CTR_TAG, "decrypt ciperText's length < " +
                    DECRYPT_IV_LENGTH);
            return EMPTY_BYTES;
        }

        if (null == cipher) {
            Log.e(AES_128_CTR_TAG, "[encrypt] get Cipher instance failed!");
            return EMPTY_BYTES;
        }

        try {
            byte[] initialVector = new byte[DECRYPT_IV_LENGTH];

            // With a 26-byte input, bytes 0–15 become the IV and the remaining 10 bytes become the
            // ciphertext.
            byte[] cipherText = new byte[encryptData.length - DECRYPT_IV_LENGTH];

            // get IV for AES128 CTR
            System.arraycopy(encryptData, 0, initialVector, 0, DECRYPT_IV_LENGTH);

            // get cipher text
            System.arraycopy(encryptData, DECRYPT_IV_LENGTH,
                    cipherText, 0, encryptData.length - DECRYPT_IV_LENGTH);

            // CTR carries no integrity check, so a wrong key or altered bytes give wrong plaintext
            // rather than an exception.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secureKey, KeyProperties.KEY_ALGORITHM_AES),
                    new IvParameterSpec(initialVector));

            // get plain text
            return cipher.doFinal(cipherText);
        } catch (InvalidKeyException e) {
            Log.e(AES_128_CTR_TAG, "decrypt security key is invalid, error: " + e.getLocalizedMessage());
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(AES_128_CTR_TAG, "decrypt algorithm parameter is invalid, error: " + e.getLocalizedMessage());
        } catch (BadPaddingException e) {
            Log.e(AES_128_CTR_TAG, "decrypt bad padding, error: " + e.getLocalizedMessage());
        } catch (IllegalBlockSizeException e) {
            Log.e(AES_128_CTR_TAG, "decrypt illegal block size, error: " + e.getLocalizedMessage());
        }

        return EMPTY_BYTES;
    }
}
