package app.network;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

/**
 * Rewrites a request's parameters in place before it is sent (signing, encryption, common
 * parameters).
 */
public interface RequestEncoder {

    void encode(HttpRequest request) throws UnsupportedEncodingException,
                                             InvalidAlgorithmParameterException,
                                             InvalidKeyException,
                                             NoSuchAlgorithmException,
                                             BadPaddingException,
                                             IllegalBlockSizeException,
                                             NoSuchPaddingException,
                                             JSONException;
}
