package com.dalsaria.screencast.airplay.server.pair;

import com.google.crypto.tink.subtle.Ed25519Sign;
import com.google.crypto.tink.subtle.Ed25519Verify;
import com.google.crypto.tink.subtle.X25519;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import logging.Logger;
import pairing.PairingHandler;

/**
 * AirPlay (legacy) pairing of one sender.
 * pair-setup: the sender sends its Ed25519 public key and gets ours back.
 * pair-verify, first message (flag 1): the sender's Curve25519 and Ed25519 public keys; we answer
 * with our Curve25519 public key and our Ed25519 signature of (our key, its key), encrypted with
 * AES-128-CTR keyed from the shared secret. Second message (flag 0): the sender's encrypted
 * signature of (its key, our key), checked against its Ed25519 key; the answer is empty.
 */
public final class AirplayPairingImpl implements PairingHandler {

    private static final String TAG = "AirplayPairingImpl";

    private final byte[] edPrivateKey;
    private final byte[] edPublicKey;
    private byte[] ecdhPrivateKey;
    private byte[] ecdhOurs;
    private byte[] ecdhTheirs;
    private byte[] edTheirs;
    private byte[] ecdhSecret;
    public boolean pairVerified;

    public AirplayPairingImpl() {
        try {
            Ed25519Sign.KeyPair keyPair = Ed25519Sign.KeyPair.newKeyPair();
            edPrivateKey = keyPair.getPrivateKey();
            edPublicKey = keyPair.getPublicKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte[] pairSetup(byte[] arrData) {
        return edPublicKey.clone();
    }

    @Override
    public byte[] pairVerify(byte[] arrData) {
        try {
            if (arrData[0] != 0) {
                if (arrData.length < 4 + 64) {
                    return new byte[0];
                }
                ecdhTheirs = Arrays.copyOfRange(arrData, 4, 36);
                edTheirs = Arrays.copyOfRange(arrData, 36, 68);
                ecdhPrivateKey = X25519.generatePrivateKey();
                ecdhOurs = X25519.publicFromPrivate(ecdhPrivateKey);
                ecdhSecret = X25519.computeSharedSecret(ecdhPrivateKey, ecdhTheirs);
                pairVerified = false;
                byte[] signature = new Ed25519Sign(edPrivateKey).sign(concat(ecdhOurs, ecdhTheirs));
                byte[] encrypted = newCipher(ecdhSecret).doFinal(signature);
                return concat(ecdhOurs, encrypted);
            }
            if (ecdhSecret == null || arrData.length < 4 + 64) {
                return new byte[0];
            }
            byte[] encrypted = Arrays.copyOfRange(arrData, 4, 68);
            Cipher cipher = newCipher(ecdhSecret);
            // The sender's signature follows our 64-byte one in the same key stream.
            cipher.update(new byte[64]);
            byte[] signature = cipher.doFinal(encrypted);
            try {
                new Ed25519Verify(edTheirs).verify(signature, concat(ecdhTheirs, ecdhOurs));
                pairVerified = true;
            } catch (GeneralSecurityException e) {
                pairVerified = false;
            }
            Logger.d(TAG, "pairVerify: verified=" + pairVerified);
            return new byte[0];
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    private static Cipher newCipher(byte[] secret) throws Exception {
        byte[] key = Arrays.copyOf(sha512("Pair-Verify-AES-Key", secret), 16);
        byte[] iv = Arrays.copyOf(sha512("Pair-Verify-AES-IV", secret), 16);
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static byte[] sha512(String label, byte[] secret) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-512");
        digest.update(label.getBytes("UTF-8"));
        digest.update(secret);
        return digest.digest();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
