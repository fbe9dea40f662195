/*
 * Builds RTSP/1.0 request and response messages as plain strings, every line ending in CRLF and
 * the header block closed by an empty line. The request builders (OPTIONS, SETUP, PLAY, PAUSE,
 * TEARDOWN, SET_PARAMETER, GET_PARAMETER, ANNOUNCE) take a sequence number and a target, and
 * return the whole message. The response builders read the "cseq" header of a parsed RtspMessage
 * and echo it back. The GET_PARAMETER response searches the request's unmatched text for each his_
 * parameter name and adds one body line per name it finds, taking the values from RtspParams
 * through the private line builders. Content-Length is always the char count of a body that was
 * built before the headers. Every method is static, and the log tag is the only shared state.
 */
package com.huawei.hisight.hisight.rtsp;

import com.huawei.hisight.log.Logger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * RTSP encoder: encapsulate requests, return response.
 */
public class RtspEncoder2 {
    private static final String TAG = "HiSight-RTSPEncap";

    /**
     * RTSP ends every line with CRLF, and an extra CRLF on its own marks the end of the header
     * block.
     */
    private static String lineBreak() {
        return "\r\n";
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
     * pattern gives local time on a 24-hour clock, followed by an English AM/PM marker and a short
     * weekday name.
     */
    private static String currentDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss aa EE", Locale.ENGLISH);
        return format.format(new Date());
    }

    /**
     * Header-only SET_PARAMETER whose Trigger header carries the integer type. With no body there
     * is no Content-Length. ipAddress is written as the request URI unchanged.
     */
    public static String encapSetParameter(int cseq, String ipAddress, int type) {
        StringBuilder builder = new StringBuilder(16);
        builder.append("SET_PARAMETER ").append(ipAddress).append(" RTSP/1.0")
                .append(lineBreak());
        builder.append("CSeq: ").append(cseq).append(lineBreak());
        builder.append("Trigger: ").append(type).append(lineBreak());
        builder.append(lineBreak());
        Logger.debug(TAG, "encapSetParamM11 request.");
        return builder.toString();
    }

    /**
     * One his_video_formats line of name-value pairs, each pair split by a space and the pairs
     * split by ";". With RtspParams defaults it starts "codecs 1;fps 30;gop 30;bitrate 0" and ends
     * ";width 1920;height 720" plus CRLF.
     */
    private static String videoFormatsLine(RtspParams params) {
        StringBuilder builder = new StringBuilder(16);
        builder.append("his_video_formats: ");
        builder.append("codecs ").append(params.getCodecs());
        builder.append(";fps ").append(params.getFps());
        builder.append(";gop ").append(params.getGop());
        builder.append(";bitrate ").append(params.getBitrate());
        builder.append(";vbr-min ").append(params.getMinBitrate());
        builder.append(";vbr-max ").append(params.getMaxBitrate());
        builder.append(";dpi ").append(params.getDpi());
        builder.append(";scr-w ").append(params.getScreenWidth());
        builder.append(";scr-h ").append(params.getScreenHeight());
        builder.append(";width ").append(params.getWidth());
        builder.append(";height ").append(params.getHeight());
        builder.append(lineBreak());
        Logger.debug(TAG, "set video format, width " + params.getWidth()
                + ", height " + params.getHeight());
        return builder.toString();
    }

    /**
     * Returns two header lines, Date and then Cseq, each ending in CRLF. Callers place them right
     * after the request line and add any closing blank line themselves.
     */
    private static String dateAndCseqHeader(int cseq) {
        return "Date: " + currentDate() + lineBreak() + ("Cseq: " + cseq + lineBreak());
    }

    /**
     * Header-only PAUSE addressed to ipAddress. The empty line after CSeq ends the message.
     */
    public static String encapPause(int cseq, String ipAddress) {
        StringBuilder builder = new StringBuilder(16);
        builder.append("PAUSE ").append(ipAddress).append(" RTSP/1.0").append(lineBreak());
        builder.append("CSeq: ").append(cseq).append(lineBreak());
        builder.append(lineBreak());
        Logger.debug(TAG, "encapPauseRequestM9 request.");
        return builder.toString();
    }

    /**
     * With the default frequency this yields "his_network_config: wifi_frequency=0;" plus CRLF.
     */
    private static String networkConfigLine(RtspParams params) {
        StringBuilder builder = new StringBuilder(16);
        Logger.debug(TAG, "set network configuration data, WiFi frequency" + params.getWifiFrequency());
        builder.append("his_network_config: ");
        builder.append("wifi_frequency=").append(params.getWifiFrequency()).append(";");
        builder.append(lineBreak());
        return builder.toString();
    }

    public static String encapGetParameter(int cseq, double version) {
        StringBuilder builder = new StringBuilder(16);
        builder.append("GET_PARAMETER rtsp://localhost/hisight").append(version)
                .append(" RTSP/1.0");
        builder.append(lineBreak());
        builder.append(dateAndCseqHeader(cseq));
        return builder.toString();
    }

    /**
     * The Transport header always requests unicast RTP over UDP on the given client port.
     */
    public static String encapPlay(int cseq, String ipAddress, int port) {
        StringBuilder builder = new StringBuilder(16);
        // An empty ipAddress makes the request URI "*". A null ipAddress throws
        // NullPointerException here.
        if (ipAddress.length() > 0) {
            builder.append("PLAY ").append(ipAddress).append(" RTSP/1.0");
        } else {
            builder.append("PLAY * RTSP/1.0");
        }
        builder.append(lineBreak());
        builder.append("CSeq: ").append(cseq).append(lineBreak());
        builder.append("Transport: RTP/AVP/UDP;unicast;client_port=").append(port);
        builder.append(lineBreak()).append(lineBreak());
        Logger.debug(TAG, "encapPlayOption request.");
        return builder.toString();
    }

    /**
     * Joins the vendor capabilities with ", " and closes with ";". For example, [a, b] gives
     * "vendor_cap_list=a, b;" and an empty list gives "vendor_cap_list=;". The line is not ended
     * here, because the caller adds the CRLF.
     */
    private static void appendVendorCapList(StringBuilder builder, RtspParams params) {
        builder.append("vendor_cap_list=");
        int length = params.getVendorCapList().size();
        for (int i = 0; i < length; i++) {
            String temp = params.getVendorCapList().get(i);
            Logger.debug(TAG, "Encap vendor str is " + temp);
            builder.append(temp);
            // No separator goes after the last element, which is the one with index length - 1.
            builder.append((i == (length - 1)) ? "" : ", ");
        }
        builder.append(";");
    }

    /**
     * Send event change request.
     *
     * @param moduleId module
     * @param event    event type
     * @param param    parameter
     * @param uri      target uri
     * @param cseq     sequence number
     * @return event change request string
     */
    public static String encapEventChange(int moduleId, int event, String param, String uri,
                                          int cseq) {
        Logger.info(TAG, "encap event change request method in");
        StringBuilder builder = new StringBuilder(16);
        builder.append("SET_PARAMETER ").append(uri).append(" RTSP/1.0").append(lineBreak());
        // The date block already holds a Cseq line, so the CSeq line after it repeats the number.
        builder.append(dateAndCseqHeader(cseq));
        builder.append("CSeq: ").append(cseq).append(lineBreak());

        // The body is built apart first so its length is known before the Content-Length header is
        // written.
        StringBuilder contentBuilder = new StringBuilder(16);
        contentBuilder.append("his_trigger_method: SEND_EVENT_CHANGE").append(lineBreak());
        contentBuilder.append("module_id: ").append(moduleId).append(lineBreak());
        contentBuilder.append("event: ").append(event).append(lineBreak());
        contentBuilder.append("param: ").append(param).append(lineBreak());
        // For example, module 1, event 2 and param "x" give a body of 39 + 14 + 10 + 10 = 73
        // chars, so Content-Length is 73.
        builder.append("Content-Length: ").append(contentBuilder.length()).append(lineBreak());
        builder.append(lineBreak()).append(contentBuilder).append(lineBreak());
        Logger.debug(TAG, "sending event change request, module " + moduleId + " event " + event);
        return builder.toString();
    }

    /**
     * Returns null when no media capability is set, and the caller then leaves the line out. A
     * value "abc" gives "his_media_capability: abc;" plus CRLF.
     */
    private static String mediaCapabilityLine(RtspParams params) {
        String mediaCapabilityLine;
        Logger.info(TAG, "setMediaCapability in, media capability: "
                + params.getMediaCapability());
        if (params.getMediaCapability() == null) {
            Logger.warn(TAG, "set media capability failed.");
            return null;
        }
        mediaCapabilityLine = "";
        mediaCapabilityLine += "his_media_capability: ";
        mediaCapabilityLine += params.getMediaCapability() + ";";
        mediaCapabilityLine += lineBreak();
        return mediaCapabilityLine;
    }

    /**
     * The Require header joins "hisight" directly to the version, so 1.0 gives "Require:
     * hisight1.0". The empty line ends the message.
     */
    public static String encapSendM2Option(int cseq, RtspParams params) {
        StringBuilder builder = new StringBuilder();
        builder.append("OPTIONS * RTSP/1.0").append(lineBreak());
        builder.append(dateAndCseqHeader(cseq));
        builder.append("Require: hisight").append(params.getVersion()).append(lineBreak());
        builder.append(lineBreak());
        Logger.debug(TAG, "SendM2Option request.");
        return builder.toString();
    }

    /**
     * Same shape as the generic and vendor lists: entries are joined by ", " and followed by ";",
     * with no CRLF.
     */
    private static void appendHidcCapList(StringBuilder builder, RtspParams params) {
        builder.append("hidc_cap_list=");
        int length = params.getHidcCapList().size();
        for (int i = 0; i < length; i++) {
            String temp = params.getHidcCapList().get(i);
            Logger.debug(TAG, "Encap hidc str is " + temp);
            builder.append(temp);
            builder.append((i == (length - 1)) ? "" : ", ");
        }
        builder.append(";");
    }

    /**
     * Header-only TEARDOWN addressed to ipAddress.
     */
    public static String encapTearDown(int cseq, String ipAddress) {
        StringBuilder builder = new StringBuilder(16);
        builder.append("TEARDOWN ").append(ipAddress).append(" RTSP/1.0").append(lineBreak());
        builder.append("CSeq: ").append(cseq).append(lineBreak());
        builder.append(lineBreak());
        Logger.debug(TAG, "encapTearDownOptionM8 request.");
        return builder.toString();
    }

    /**
     * Writes nothing unless UIBC is supported and at least one of generic or HIDC is supported.
     * The category field names every supported kind, and GENERIC/HIDC means both. Each supported
     * list then follows on the same line, and the line ends with CRLF. For example, generic only,
     * with list [x] and vendor off, gives "his_uibc_capability:
     * input_category_list=GENERIC;generic_cap_list=x;".
     */
    private static void appendUibcCapability(StringBuilder builder, RtspParams params) {
        if (!params.isUibcSupported()) {
            Logger.error(TAG, "encapUibc not support uibc.");
            return;
        }
        if (!params.isGenericSupported() && !params.isHidcSupported()) {
            Logger.error(TAG, "encapUibc inner error.");
            return;
        }
        builder.append("his_uibc_capability: ");
        builder.append("input_category_list=");
        if (params.isGenericSupported() && params.isHidcSupported()) {
            builder.append("GENERIC/HIDC");
        } else if (params.isGenericSupported()) {
            builder.append("GENERIC");
        } else if (params.isHidcSupported()) {
            builder.append("HIDC");
        } else {
            Logger.error(TAG, "encapUibc support generic "
                    + params.isGenericSupported() + "support hidc"
                    + params.isHidcSupported());
        }
        builder.append(";");
        if (params.isGenericSupported()) {
            appendGenericCapList(builder, params);
        }
        if (params.isHidcSupported()) {
            appendHidcCapList(builder, params);
        }
        // The vendor list depends only on its own flag, not on the input categories.
        if (params.isVendorSupported()) {
            appendVendorCapList(builder, params);
        }
        builder.append("\r\n");
    }

    /**
     * As in encapPlay, an empty ipAddress gives the "*" URI and a null one throws.
     */
    public static String encapSetup(int cseq, String ipAddress, int port) {
        StringBuilder builder = new StringBuilder(16);
        if (ipAddress.length() > 0) {
            builder.append("SETUP ").append(ipAddress).append(" RTSP/1.0");
        } else {
            builder.append("SETUP * RTSP/1.0");
        }
        builder.append(lineBreak());
        builder.append("CSeq: ").append(cseq).append(lineBreak());
        builder.append("Transport: RTP/AVP/UDP;unicast;client_port=").append(port);
        builder.append(lineBreak()).append(lineBreak());
        Logger.debug(TAG, "encapSetupOption request.");
        return builder.toString();
    }

    /**
     * Returns null when the capability is unset, so the GET_PARAMETER response leaves the line
     * out. Otherwise the value is followed by ";" and CRLF.
     */
    private static String playerControllerCapabilityLine(RtspParams params) {
        String playerControllerCapabilityLine;
        Logger.info(TAG, "setPlayerControllerCapability in, player controller capability: "
                + params.getPlayerControllerCapability());
        if (params.getPlayerControllerCapability() == null) {
            Logger.warn(TAG, "set player controller capability failed.");
            return null;
        }
        playerControllerCapabilityLine = "";
        playerControllerCapabilityLine += "his_player_controller_capability: ";
        playerControllerCapabilityLine += params.getPlayerControllerCapability() + ";";
        playerControllerCapabilityLine += lineBreak();
        return playerControllerCapabilityLine;
    }

    /**
     * Encapsulate common response.
     *
     * @param message  rtsp message
     * @param respCode response code
     * @return encapsulated common response
     */
    public static String encapCommonResponse(RtspMessage message, String respCode) {
        // Starts at 0, so a request with no cseq header is still answered with "Cseq: 0".
        int cseqInt = 0;
        StringBuilder builder = new StringBuilder("RTSP/1.0 ");
        builder.append(respCode).append(lineBreak());
        builder.append("Date: ").append(currentDate()).append(lineBreak());
        // Looked up under the exact key "cseq". The stored value is cast to String, so a value of
        // any other type throws ClassCastException.
        String cseqStr = (String) message.getHeaders().get("cseq");
        if (cseqStr != null) {
            cseqInt = RtspMessage.parseIntSafe(cseqStr.trim());
        }
        Logger.error(TAG, "cseqStr =" + cseqStr);
        // The Cseq line is left out only when the parsed number is negative. The single blank line
        // that follows ends the headers, and no body is sent.
        builder.append(cseqInt >= 0 ? ("Cseq: " + cseqInt + lineBreak()) : "").append("").append("")
                .append(lineBreak()).append("");
        Logger.error(TAG, "encapCommonResponse resp.");
        return builder.toString();
    }

    /**
     * Encapsulate default response.
     *
     * @param message  rtsp message
     * @param respCode response code
     * @param headers  headers
     * @param msg      content
     * @return encapsulated default response
     */
    public static String encapDefaultResponse(RtspMessage message, String respCode, String headers,
                                              String msg) {
        // A null message yields null rather than a response.
        if (message == null) {
            return null;
        }
        int cseqInt = 0;
        int contentLen = 0;
        String cseqStr = (String) message.getHeaders().get("cseq");
        if (cseqStr != null) {
            // Every space is removed, not just leading and trailing ones, before the value is
            // parsed.
            cseqInt = RtspMessage.parseIntSafe(cseqStr.replace(" ", ""));
        } else {
            Logger.debug(TAG, "cseq is null");
        }
        if (msg != null) {
            contentLen = msg.length();
        }
        StringBuilder builder = new StringBuilder("RTSP/1.0 ");
        builder.append(respCode).append(lineBreak());
        builder.append(cseqInt >= 0 ? ("Cseq: " + cseqInt + lineBreak()) : "");
        // The caller's headers are written as they are, followed by a line break unless empty, so
        // they must not end with one; a null value writes "null".
        builder.append(headers).append("".equals(headers) ? "" : lineBreak());
        // Content-Type and Content-Length appear only for a non-empty msg. For example, msg "ok"
        // gives "Content-Length: 2".
        builder.append(contentLen > 0 ? ("Content-Type: text/parameters" + lineBreak()) : "");
        builder.append(contentLen > 0 ? ("Content-Length: " + contentLen + lineBreak()) : "");
        // The blank line ends the headers, and msg follows with no trailing CRLF.
        builder.append(lineBreak()).append(msg == null ? "" : msg);
        Logger.error(TAG, "Sending default response.");
        return builder.toString();
    }

    /**
     * Each his_ name is found by a substring search of the request's unmatched text. The body
     * lines are always written in the fixed order below, whatever order the request used. A null
     * message throws NullPointerException.
     */
    public static String encapGetParamResponse(RtspMessage message, String respCode,
                                               boolean showTimeStamp, RtspParams params) {
        int cseqInt = 0;
        StringBuilder contentBuilder = new StringBuilder(16);

        String cseqStr = (String) message.getHeaders().get("cseq");
        if (cseqStr != null) {
            cseqInt = RtspMessage.parseIntSafe(cseqStr.trim());
        }

        if (message.getUnmatchedText().contains("his_version")) {
            contentBuilder.append("his_version: ");
            contentBuilder.append(params.getVersion());
            contentBuilder.append(lineBreak());
        }

        if (message.getUnmatchedText().contains("his_video_formats")) {
            contentBuilder.append(videoFormatsLine(params));
        }

        if (message.getUnmatchedText().contains("his_audio_codecs")) {
            contentBuilder.append("his_audio_codecs: ");
            contentBuilder.append(params.getAudioCodecs());
            contentBuilder.append(lineBreak());
        }

        if (message.getUnmatchedText().contains("his_uibc_capability")) {
            appendUibcCapability(contentBuilder, params);
        }

        if (message.getUnmatchedText().contains("his_vtp")) {
            Logger.debug(TAG, "encapGetParamResponse support vtp flag " + params.getVtp());
            // A vtp of 0 writes no line. A vtp of 1 writes "supported", and any other non-zero
            // value writes "supportAV".
            if (params.hasVtp()) {
                contentBuilder.append("his_vtp: ");
                contentBuilder.append((params.getVtp() == 1) ? "supported" : "supportAV");
                contentBuilder.append(lineBreak());
            }
        }

        if (message.getUnmatchedText().contains("his_feature")) {
            appendFeatureSet(contentBuilder, params);
        }

        if (message.getUnmatchedText().contains("his_network_config")) {
            contentBuilder.append(networkConfigLine(params));
        }

        if (message.getUnmatchedText().contains("his_player_controller_capability")) {
            String playerControllerCapability = playerControllerCapabilityLine(params);
            if (playerControllerCapability != null) {
                contentBuilder.append(playerControllerCapability);
            }
        }

        if (message.getUnmatchedText().contains("his_media_capability")) {
            String mediaCapabilityLine = mediaCapabilityLine(params);
            if (mediaCapabilityLine != null) {
                contentBuilder.append(mediaCapabilityLine);
            }
        }

        // Measured only after every requested line is appended. For example, a request for
        // his_version alone with version 1.0 gives "his_version: 1.0" plus CRLF, and
        // Content-Length: 18.
        int contentLen = contentBuilder.length();
        StringBuilder builder = new StringBuilder("RTSP/1.0 ");
        builder.append(respCode).append(lineBreak());
        builder.append(cseqInt >= 0 ? ("Cseq: " + cseqInt + lineBreak()) : "");
        builder.append(contentLen > 0
                ? ("Content-Type: text/parameters" + lineBreak()) : "");
        builder.append(contentLen > 0 ? ("Content-Length: " + contentLen + lineBreak()) : "");
        // The body is followed by one more CRLF. An empty body therefore leaves two CRLFs after
        // the headers.
        builder.append(lineBreak()).append(contentBuilder.toString()).append(lineBreak());
        return builder.toString();
    }

    /**
     * For example, encryptList "a" and mode 1 give a body of "encrypt_description:
     * encrypt_list=a;version=1" plus CRLF, which is 47 chars, so Content-Length: 47.
     */
    public static String encapAnnounce(String encryptList, int cseq, int mode) {
        StringBuilder dataBuilder = new StringBuilder(16);
        dataBuilder.append("encrypt_description: ");
        dataBuilder.append("encrypt_list=").append(encryptList).append(";");
        dataBuilder.append("version=").append(mode);
        dataBuilder.append("\r\n");
        StringBuilder stringBuilder = new StringBuilder(16);
        stringBuilder.append("ANNOUNCE * RTSP/1.0\r\n");
        stringBuilder.append("CSeq: ").append(cseq).append("\r\n");
        stringBuilder.append("Content-Type: text/parameters\r\n");
        stringBuilder.append("Content-Length: ").append(dataBuilder.length()).append("\r\n\r\n");
        stringBuilder.append(dataBuilder);
        Logger.debug(TAG, "sendAnnounce option request.");
        return stringBuilder.toString();
    }

    /**
     * Fills the generic part of the UIBC line: for example, ["x", "y"] gives "generic_cap_list=x,
     * y;".
     */
    private static void appendGenericCapList(StringBuilder builder, RtspParams params) {
        builder.append("generic_cap_list=");
        int length = params.getGenericCapList().size();
        for (int i = 0; i < length; i++) {
            String temp = params.getGenericCapList().get(i);
            Logger.debug(TAG, "Encap generic str is " + temp);
            builder.append(temp);
            builder.append((i == (length - 1)) ? "" : ", ");
        }
        builder.append(";");
    }

    /**
     * Features appear in the HashSet's iteration order, which the set does not fix. The separator
     * depends on hasNext after next(), so {3, 5} may give "input_feature_set=3, 5;" and an empty
     * set gives "input_feature_set=;". Unlike the list builders, this method ends its own line
     * with CRLF.
     */
    private static void appendFeatureSet(StringBuilder builder, RtspParams params) {
        Logger.debug(TAG, "encap his_feature ");
        builder.append("his_feature: ");
        builder.append("input_feature_set=");
        Iterator<Integer> iterator = params.getFeatureSet().iterator();
        while (iterator.hasNext()) {
            String featureStr = iterator.next().toString();
            Logger.debug(TAG, "Encapsulate feature set " + featureStr);
            builder.append(featureStr);
            builder.append(iterator.hasNext() ? ", " : "");
        }
        builder.append(";");
        builder.append("\r\n");
    }
}
