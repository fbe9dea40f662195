package com.huawei.hisight.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Six-digit PIN codes: random ones for a connection, and fixed ones derived from the sink's name
 * and a salt.
 */
public final class PinCodeProducer {
    private static final SecureRandom RANDOM = new SecureRandom();

    private PinCodeProducer() {
    }

    public static String produceAuthCode() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    /** The same name and salt always give the same PIN; null when SHA-256 is unavailable. */
    public static String generatePin(String name, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((String.valueOf(name) + String.valueOf(salt)).getBytes(StandardCharsets.UTF_8));
            int value = ((hash[0] & 0x7F) << 24) | ((hash[1] & 0xFF) << 16) | ((hash[2] & 0xFF) << 8) | (hash[3] & 0xFF);
            return String.format("%06d", value % 1000000);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
