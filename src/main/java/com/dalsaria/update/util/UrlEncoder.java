package com.dalsaria.update.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL encoding (UTF-8) of the update request parameters and of the update server's answer.
 */
public final class UrlEncoder {

    private UrlEncoder() {
    }

    /** Encodes a query parameter value; null is sent as an empty value. */
    public static String encode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    /** Decodes a URL-encoded answer; null stays null. */
    public static String decode(String value) {
        try {
            return value == null ? null : URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}
