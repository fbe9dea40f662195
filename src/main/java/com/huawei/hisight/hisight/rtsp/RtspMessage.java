package com.huawei.hisight.hisight.rtsp;

import com.huawei.hisight.log.Logger;

import java.util.HashMap;
import java.util.Locale;

/**
 * Message container of RTSP protocol.
 *
 */
public class RtspMessage {
    private static final String TAG = "HiSight-RTSP-Parse";

    /**
     * Only accepted status code is 200 ok.
     */
    public static final int RTSP_STATUS_OK = 200;

    /**
     * Keys are stored lower-cased with the English locale, so lookups must use lower-case names. A
     * repeated header keeps only its last value.
     */
    private HashMap<String, String> headers = new HashMap<>(1);

    private String startLine;

    private int statusCode;

    private String unmatchedText;

    /**
     * Get un-matched text, made of the header lines that have no colon.
     *
     * @return un-matched text segment
     */
    public String getUnmatchedText() {
        return unmatchedText;
    }

    /**
     * Get start line of Rtsp message, valid format is like: RTSP/1.0 or GET_PARAM rtsp://xxx:xx RTSP/1.0
     *
     * @return start line of a message
     */
    public String getStartLine() {
        return startLine;
    }

    /**
     * Get message header's key-value map.
     *
     * @return header map
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Get rtsp message status code
     *
     * @return the rtsp status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Parse Rtsp String to Message Class.
     * Head is StartLine.
     * default is string header
     *
     * @param in Rtsp message in string
     * @return parse result, if null means not parsed.
     */
    public static RtspMessage parse(String in) {
        StringBuilder unmatched = new StringBuilder(1);
        // Lines are split on CRLF only. Because split drops trailing empty strings, the blank line
        // ending the headers is not kept.
        String[] lines = in.split("\r\n");
        // A message needs a start line plus at least one more line. A bare start line or empty
        // input returns null.
        if (lines.length <= 1) {
            Logger.error(TAG, "Invalid request msg " + in + ", length " + lines.length);
            return null;
        }

        RtspMessage msg = new RtspMessage();
        msg.startLine = lines[0];
        // Only a start line containing "200 OK" gets status 200. Every other status, including
        // other 2xx codes, is stored as 0.
        msg.statusCode = msg.startLine.contains("200 OK") ? RtspMessage.RTSP_STATUS_OK : 0;

        for (int i = 1; i < lines.length; i++) {
            // Lines of three characters or fewer are ignored entirely, whether or not they contain
            // a colon.
            if (lines[i].length() > 3) {
                // Splitting at the first colon keeps later colons in the value. For "CSeq: 3", the
                // key is "cseq" and the value is "3".
                int pos = lines[i].indexOf(":");

                if (pos == -1) {
                    // Trimmed lines without a colon are joined with no separator between them.
                    unmatched.append(lines[i].trim());
                    continue;
                }

                String key = lines[i].substring(0, pos);
                String value = lines[i].substring(pos + 1);

                // The emptiness check runs before trimming, so "Key: " with only a space passes
                // and is stored with an empty value.
                if (key.length() == 0 || value.length() == 0) {
                    Logger.debug(TAG, "parsed Length error " + key.length());
                    continue;
                }

                msg.headers.put(key.toLowerCase(Locale.ENGLISH).trim(), value.trim());
            }
        }

        msg.unmatchedText = unmatched.toString();
        if (msg.unmatchedText.length() > 0) {
            Logger.debug(TAG, "parsed header's unmatched str=" + msg.unmatchedText);
        }
        return msg;
    }

    /**
     * Parse int safely, returning -1 for an invalid String instead of crashing the app.
     *
     * @param data String to be parsed
     * @return An integer
     */
    public static int parseIntSafe(String data) {
        try {
            return Integer.parseInt(data);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parseIntSafe NumberFormatException, string to parse is " + data);
            // -1 cannot be told apart from a real "-1" input. A null argument also throws
            // NumberFormatException, so it returns -1 too.
            return -1;
        }
    }

    /**
     * Parse double safely, returning -1 for an invalid String instead of crashing the app.
     *
     * @param data String to be parsed
     * @return An double
     */
    public static double parseDoubleSafe(String data) {
        try {
            // A null argument throws NullPointerException rather than NumberFormatException, so it
            // is not caught here.
            return Double.parseDouble(data);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parseDoubleSafe NumberFormatException, string to parse is " + data);
            return -1;
        }
    }
}
