/*
 * Runs the sink side of an RTSP control session. It answers requests from the peer, sends its own
 * requests, and routes each incoming response to the handler for the last request it sent. start
 * creates the RtspNetManager, which calls back into the RtspListener methods. onStarted sends an
 * encryption ANNOUNCE, and OPTIONS is followed by a GET_PARAMETER. A SET_PARAMETER without a
 * trigger writes the peer's capabilities into the shared RtspParams, while trigger SET_PARAMETERs
 * drive setup, play, pause and teardown through the SessionCallback. setSession must come before
 * any negotiation and start before any sending method, because session and transport both begin as
 * null.
 */
package com.huawei.hisight.hisight.rtsp2;

import android.text.TextUtils;

import com.huawei.hisight.hisight.crypto.CipherAlgorithm;
import com.huawei.hisight.hisight.media.MediaFormats;
import com.huawei.hisight.hisight.rtsp.SessionCallback;
import com.huawei.hisight.hisight.rtsp.RtspEncoder2;
import com.huawei.hisight.hisight.rtsp.RtspListener;
import com.huawei.hisight.hisight.rtsp.RtspMessage;
import com.huawei.hisight.hisight.rtsp.RtspNetManager;
import com.huawei.hisight.hisight.rtsp.RtspParams;
import com.huawei.hisight.log.Logger;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Implements RtspListener so the transport created in start can pass requests, responses, start
 * and stop events, and keep-alive timeouts back to this controller.
 */
public class RtspController implements RtspListener {

    private static final String TAG = "HiSight-RTSP-Ctl";

    /**
     * Becomes 1 in start, 3 in receiveSinkPlay and 2 on a TEARDOWN trigger, and returns to 0 after
     * a 200 teardown response. While it is 0, handleResponse rejects every response.
     */
    private int state;
    /**
     * Selects the handler for the next response: 2 GET_PARAMETER, 6 SETUP, 7 PLAY, 8 TEARDOWN, 9
     * PAUSE, 10 ANNOUNCE, 11 keep-alive. Only the latest request is remembered, so a request sent
     * before the previous reply arrives redirects that reply to the newer handler.
     */
    private int expectedResponse;
    private SessionCallback sink = null;

    /**
     * Shared sequence number for every outgoing request. Each sender pre-increments it before
     * encoding, so the first request carries 1.
     */
    private int cseq;
    private int retries = 0;

    private String host;

    private RtspNetManager transport = null;

    private RtspParams session;

    /**
     * cseq of the most recent keep-alive request. It is only written to the log.
     */
    private int keepAliveSeq = 0;

    /**
     * Passed into every request that names a session. No method in this class assigns it.
     */
    private String sessionId = "";

    /**
     * These four fields start with these defaults and are overwritten by processVideoInfo.
     * processSetupResponse later builds MediaFormats from whatever values they hold.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;
    private int videoCodec = 0;
    private int videoFps = 30;

    /**
     * Nothing in this class changes it, so onStarted always begins with the ANNOUNCE.
     */
    private boolean authEnabled = true;

    @Override
    public void onError(int msg) {
    }

    @Override
    public void onStarted() {
        if (authEnabled) {
            String algorithms = CipherAlgorithm.getAlgorithmName();
            int version = CipherAlgorithm.getDefaultAlgorithm();
            Logger.error(TAG, "AuthNeg: Get algStr is " + algorithms + ",version " + version);
            // The ANNOUNCE carries the local algorithm names and the default algorithm version.
            // Expecting 10 makes handleResponse accept the reply without checking its status.
            String str = RtspEncoder2.encapAnnounce(algorithms, ++cseq, version);
            transport.sendRtspRequest(str);
            expectedResponse = 10;
        }
    }

    @Override
    public void onStopped() {
        Logger.error(TAG, "PeerGone notifyError");
        // The transport stopping is reported to the sink as an error, whatever caused it.
        sink.notifyError();
    }

    @Override
    public boolean handleRequest(RtspMessage rtspMessage) {
        boolean result = false;
        // Requests are told apart by the prefix of the start line. An unknown method leaves result
        // false, which makes the sink receive notifyError below.
        if (rtspMessage.getStartLine().startsWith("OPTIONS")) {
            result = processOptionsRequest(rtspMessage);
        } else if (rtspMessage.getStartLine().startsWith("GET_PARAMETER")) {
            result = processGetParameterRequest(rtspMessage);
        } else if (rtspMessage.getStartLine().startsWith("SET_PARAMETER")) {
            result = processSetParameterRequest(rtspMessage);
        } else if (rtspMessage.getStartLine().startsWith("ANNOUNCE")) {
            result = processAnnounce(rtspMessage);
        } else {
            Logger.error(TAG, "request format error");
        }
        if (!result) {
            Logger.error(TAG, "onProcess Request notify error");
            sink.notifyError();
        }
        return result;
    }

    private boolean processSetParameterRequest(RtspMessage rtspMessage) {
        Logger.debug(TAG, "processSetParameterRequest.");
        // The presence of his_trigger_method separates trigger requests from the capability
        // SET_PARAMETER that processSetParameterM4 handles.
        String triggerMethod = rtspMessage.getHeaders().get("his_trigger_method");
        if (null != triggerMethod) {
            Logger.debug(TAG, "trigger method is " + triggerMethod);
            return processTriggerMethod(rtspMessage, triggerMethod);
        }
        return processSetParameterM4(rtspMessage);
    }

    private boolean processTriggerMethod(RtspMessage rtspMessage, String triggerMethod) {
        Logger.debug(TAG, "processSetParameterM5.");
        // The 200 OK is sent before the trigger is acted on. If the vtp server later fails to
        // start, the peer has already been answered, and the false return leads handleRequest to
        // notify the sink.
        String str = RtspEncoder2.encapCommonResponse(rtspMessage, "200 OK");
        transport.sendRtspRequest(str);
        // Checked with contains in this order: SETUP, PLAY, TEARDOWN, PAUSE, SEND_EVENT_CHANGE. A
        // value containing several names is handled as the first match.
        if (triggerMethod.contains("SETUP")) {
            Logger.debug(TAG, "receive setup request");
            return startVtpAndSetup();
        } else if (triggerMethod.contains("PLAY")) {
            Logger.debug(TAG, "receive play request");
            sink.startPlay();
        } else if (triggerMethod.contains("TEARDOWN")) {
            state = 2;
            sink.teardownSession();
        } else if (triggerMethod.contains("PAUSE")) {
            Logger.debug(TAG, "receive pause request");
            sink.pauseSession();
        } else if (triggerMethod.contains("SEND_EVENT_CHANGE")) {
            processEventChangeRequest(rtspMessage);
        } else {
            // An unrecognized trigger is only logged. The method still returns true, so the sink
            // is not told of an error.
            Logger.error(TAG, "receive unrecognized request " + triggerMethod);
        }
        return true;
    }

    /**
     * Sends a pause request to the peer.
     *
     * @return always 0
     */
    public int pause() {
        // Expects response 9, so the reply is judged only on status 200 by checkPauseResponse.
        sendPauseRequest();
        return 0;
    }

    /**
     * Sends a teardown request and closes the connection to the peer.
     *
     * @return always 0
     */
    public int teardown() {
        Logger.error(TAG, "HiSight send teardown and close peer.");
        // sendTeardownRequest tears the sink session down before sending. The socket is closed as
        // soon as the request is handed to the transport.
        sendTeardownRequest();
        transport.closeSocket();
        return 0;
    }

    /**
     * Sends a trigger request on behalf of the sink.
     *
     * @param trigger the trigger to send
     * @return always 0
     */
    public int receiveSinkTrigger(int trigger) {
        Logger.debug(TAG, "receive sink send trigger request");
        // sendTriggerRequest does not change expectedResponse, so any reply is routed by the
        // request that was sent before it.
        sendTriggerRequest(trigger);
        return 0;
    }

    private void sendTriggerRequest(int trigger) {
        Logger.debug(TAG, "send trigger request");
        // The trigger value is encoded into a SET_PARAMETER that carries the current session id.
        String str = RtspEncoder2.encapSetParameter(++cseq, sessionId, trigger);
        transport.sendRtspRequest(str);
    }

    private void sendPauseRequest() {
        Logger.debug(TAG, "send pause option request");
        ++cseq;
        String str = RtspEncoder2.encapPause(cseq, sessionId);
        transport.sendRtspRequest(str);
        expectedResponse = 9;
    }

    private boolean startVtpAndSetup() {
        int port;
        // If the session reports vtp, its negotiated value goes to startVtpServer, and a returned
        // port of -1 stops here without a SETUP. Otherwise the port from startLocalServer is used
        // without any check.
        if (session.hasVtp()) {
            Logger.info(TAG, "start vtp server");
            port = sink.startVtpServer(session.getVtp());
            if (port == -1) {
                Logger.error(TAG, "start vtp server failed");
                return false;
            }
        } else {
            port = sink.startLocalServer();
        }
        sendSetupRequest(port);
        return true;
    }

    private void processEventChangeRequest(RtspMessage rtspMessage) {
        Logger.debug(TAG, "receive event change data request.");
        // The values -1 and null mark missing headers. The sink is notified only when all three
        // headers are present and neither id is -1.
        int moduleId = -1;
        int eventId = -1;
        String param = null;
        if (rtspMessage.getHeaders().containsKey("module_id")) {
            moduleId = RtspMessage.parseIntSafe(rtspMessage.getHeaders().get("module_id"));
        }
        if (rtspMessage.getHeaders().containsKey("event")) {
            eventId = RtspMessage.parseIntSafe(rtspMessage.getHeaders().get("event"));
        }
        if (rtspMessage.getHeaders().containsKey("param")) {
            param = rtspMessage.getHeaders().get("param");
        }
        Logger.debug(TAG, "receive event change request is " + rtspMessage.getHeaders() + "module " + moduleId + "send event " + eventId);
        if (moduleId != -1 && eventId != -1 && param != null) {
            sink.notifyEventChange(moduleId, eventId, param);
        }
    }

    private boolean processKeepAliveResponse(RtspMessage response) {
        // A non-200 reply leaves the timeout started by sendKeepAlive running. Only a 200 cancels
        // it.
        if (response.getStatusCode() != 200) {
            Logger.error(TAG, "sendM10 response status is not 200 ok, status code is "
                    + response.getStatusCode());
            return false;
        }
        transport.cancelKeepAliveTimeout();
        Logger.debug(TAG, "process keep alive response, seq : " + keepAliveSeq);
        return true;
    }

    private void sendGetParameterRequest() {
        ++cseq;
        // The request is built from the current session parameters. It is sent right after the
        // OPTIONS reply, and its response is checked only for status 200.
        String ret = RtspEncoder2.encapSendM2Option(cseq, session);
        transport.sendRtspRequest(ret);
        expectedResponse = 2;
    }

    private void sendTeardownRequest() {
        // The sink session is torn down first, before the request goes out and before any reply
        // arrives.
        sink.teardownSession();
        ++cseq;
        String str = RtspEncoder2.encapTearDown(cseq, sessionId);
        transport.sendRtspRequest(str);
        expectedResponse = 8;
    }

    private void sendSetupRequest(int port) {
        // Carries the local port chosen in startVtpAndSetup. The reply is parsed by
        // processSetupResponse.
        String str = RtspEncoder2.encapSetup(++cseq, sessionId, port);
        transport.sendRtspRequest(str);
        expectedResponse = 6;
    }

    private void parseHisVtp(RtspMessage message) {
        // Case-insensitive mapping: "supportAV" gives 2, "supported" gives 1, and a missing header
        // or any other value gives 0.
        String vtp = message.getHeaders().get("his_vtp");
        if (null == vtp) {
            Logger.debug(TAG, "Negotiated result not support vtp.");
            session.setVtp(0);
            return;
        }
        if ("supportAV".equalsIgnoreCase(vtp)) {
            session.setVtp(2);
            Logger.debug(TAG, "Negotiated Vtp result is " + session.getVtp());
        } else if ("supported".equalsIgnoreCase(vtp)) {
            session.setVtp(1);
            Logger.debug(TAG, "Negotiated result support vtp for video " + session.getVtp());
        } else {
            Logger.debug(TAG, "Negotiated result carries invalid vtp flag " + vtp);
            session.setVtp(0);
        }
    }

    private boolean processSetParameterM4(RtspMessage message) {
        Logger.debug(TAG, "processSetParameterM4.");
        // Peer capabilities are stored in this order: version, audio codecs, video formats,
        // features, vtp, uibc, custom capabilities. The method then answers 200 OK, and its result
        // is whether that answer was sent.
        if (message.getHeaders().containsKey("his_version")) {
            session.setVersion(
                    RtspMessage.parseDoubleSafe(
                            message.getHeaders().get("his_version")));
            Logger.debug(TAG, "Source HiSight version is " + session.getVersion());
        }
        if (message.getHeaders().containsKey("his_audio_codecs")) {
            String audioCodecs = message.getHeaders().get("his_audio_codecs");
            // A value of "none" leaves the audio codecs from any earlier negotiation in place.
            if (!audioCodecs.equalsIgnoreCase("none")) {
                session.setAudioCodecs(RtspMessage.parseIntSafe(audioCodecs));
                Logger.debug(TAG, audioCodecs + "parsed " + session.getAudioCodecs());
            }
        }
        if (message.getHeaders().containsKey("his_video_formats")) {
            processVideoInfo(message);
        }
        processFeatureSet(message);
        if (message.getHeaders().containsKey("his_vtp")) {
            parseHisVtp(message);
        } else {
            session.setVtp(0);
        }
        // A failed uibc negotiation calls session.reset(), but the method carries on and still
        // answers 200 OK.
        if (!processUibc(message)) {
            Logger.error(TAG, "Error in processUibc.");
            session.reset();
        }
        Logger.debug(TAG, "processUibc result negotiation uibc " + session.describeCapabilities());
        // If either header is present, both values are forwarded to the sink, and one of them may
        // be null. If neither is present, both capabilities are cleared in the session.
        if (message.getHeaders().containsKey("his_player_controller_capability")
                || message.getHeaders().containsKey("his_media_capability")) {
            processCustomCapability(message);
        } else {
            session.setMediaCapability((String) null);
            session.setPlayerControllerCapability((String) null);
        }
        String str = RtspEncoder2.encapCommonResponse(message, "200 OK");
        return transport.sendRtspRequest(str);
    }

    private void processCustomCapability(RtspMessage message) {
        String playerControllerCap = message.getHeaders().get("his_player_controller_capability");
        String mediaCap = message.getHeaders().get("his_media_capability");
        Logger.debug(TAG, "process module custom params " + playerControllerCap + mediaCap);
        sink.setCustomParams(playerControllerCap, mediaCap);
    }

    private void processFeatureSet(RtspMessage message) {
        // The set is cleared first, so a message without features leaves it empty rather than
        // keeping old entries.
        session.getFeatureSet().clear();
        String feature = message.getHeaders().get("his_feature");
        if (null == feature) {
            Logger.error(TAG, "processFeatureSet, not include his_feature.");
            return;
        }
        String featureSet = extractParameter(feature, "input_feature_set=");
        if (null == featureSet) {
            Logger.error(TAG, "processFeatureSet, not include input_feature_set.");
            return;
        }
        // Entries must be separated by exactly ", ". For example, "input_feature_set=1, 3, 5;"
        // gives {1, 3, 5}, while "1,3" stays one entry that fails Integer.valueOf and is only
        // logged.
        String[] splitFeatures = featureSet.trim().split(", ");
        for (String fea : splitFeatures) {
            if (TextUtils.isEmpty(fea)) {
                continue;
            }
            Logger.debug(TAG, "FeatureSet is " + fea);
            try {
                session.getFeatureSet().add(Integer.valueOf(fea));
            } catch (NumberFormatException e) {
                Logger.error(TAG, "processFeatureSet, invalid feature " + fea);
            }
        }
    }

    private boolean processUibc(RtspMessage message) {
        // A missing header is accepted and returns true. Once the header is present, every failure
        // below returns false, and the caller then resets the session.
        String uibc = message.getHeaders().get("his_uibc_capability");
        if (null == uibc) {
            Logger.error(TAG, "not find his_uibc_capability.");
            return true;
        }
        if (false == session.isUibcSupported()) {
            Logger.error(TAG, "processUibc, local not support uibc.");
            return false;
        }
        String list = extractParameter(uibc, "input_category_list=");
        if (null == list) {
            Logger.error(TAG, "processUibc, not include input_category_list.");
            return false;
        }
        // This is a substring test on the extracted list, so "GENERIC, HIDC" passes both checks.
        if ((!list.contains("HIDC")) && (!list.contains("GENERIC"))) {
            Logger.error(TAG, "processUibc, input_category_list not HIDC or GENERIC.");
            return false;
        }
        // A category is processed only when the peer lists it and the local side also supports it.
        // A category supported on only one side is skipped without error.
        if (list.contains("GENERIC") && session.isGenericSupported()) {
            String cap = extractParameter(uibc, "generic_cap_list=");
            if (null == cap) {
                Logger.error(TAG, "processUibc, no generic_cap_list.");
                return false;
            }
            // The local list must be non-empty before it is replaced by the peer's list in
            // fillCategoryList.
            if (session.getGenericCapList().isEmpty()) {
                Logger.error(TAG, "processUibc, local get generic list is empty.");
                return false;
            }
            fillCategoryList(cap, 1);
        }
        if (list.contains("HIDC") && session.isHidcSupported()) {
            String cap = extractParameter(uibc, "hidc_cap_list=");
            if (null == cap) {
                Logger.error(TAG, "processUibc, no hidc_cap_list.");
                return false;
            }
            if (session.getHidcCapList().isEmpty()) {
                Logger.error(TAG, "processUibc, local hidcList is empty.");
                return false;
            }
            fillCategoryList(cap, 2);
        }
        // The vendor list is optional. When it is absent, the local vendor list is left untouched.
        String preferVendorCapList = extractParameter(uibc, "vendor_cap_list=");
        if (null != preferVendorCapList) {
            fillCategoryList(preferVendorCapList, 3);
        }
        return true;
    }

    // List types: 1 generic, 2 hidc, 3 vendor.
    private void fillCategoryList(String list, int typeList) {
        // The chosen list is cleared, then the peer's entries are appended verbatim in order,
        // split on ", ". They are not intersected with what was there before, so "Mouse, Keyboard"
        // leaves exactly two entries.
        LinkedList<String> localCapabilities;
        if (typeList == 2) {
            localCapabilities = session.getHidcCapList();
            localCapabilities.clear();
        } else if (typeList == 1) {
            localCapabilities = session.getGenericCapList();
            localCapabilities.clear();
        } else if (typeList == 3) {
            localCapabilities = session.getVendorCapList();
            localCapabilities.clear();
        } else {
            Logger.error(TAG, "clear list, list type is " + typeList);
        }
        String[] splitStrings = list.split(", ");
        for (int i = 0; i < splitStrings.length; ++i) {
            if (typeList == 2) {
                session.getHidcCapList().add(splitStrings[i]);
            } else if (typeList == 1) {
                session.getGenericCapList().add(splitStrings[i]);
            } else if (typeList == 3) {
                session.getVendorCapList().add(splitStrings[i]);
            } else {
                Logger.error(TAG, "split string, list type is " + typeList);
            }
        }
    }

    /**
     * Nothing changes unless all three keys exist. A bitrate outside 500000 to 20000000 is only
     * logged and not stored.
     */
    private void processSinkBitrate(HashMap<String, String> negInfo) {
        if (!negInfo.containsKey("bitrate")
                || !negInfo.containsKey("vbr-min")
                || !negInfo.containsKey("vbr-max")) {
            Logger.debug(TAG, "processSinkBitrate, bitrate is not included, using default value.");
            return;
        }
        int bitrate = RtspMessage.parseIntSafe(negInfo.get("bitrate"));
        int vbrmin = RtspMessage.parseIntSafe(negInfo.get("vbr-min"));
        int vbrmax = RtspMessage.parseIntSafe(negInfo.get("vbr-max"));
        // Example: bitrate 4000000, min 1000000, max 8000000 stores all three values. With min 0
        // and max 0, only the bitrate is stored. With min 5000000 and max 8000000, the bitrate
        // lies below min, so nothing is stored.
        if (bitrate >= 500000 && bitrate <= 20000000) {
            if (vbrmin < 500000 || vbrmax > 20000000
                    || bitrate < vbrmin || bitrate > vbrmax) {
                // Both limits being 0 means "not set": the existing limits are kept, but the
                // bitrate itself is still stored below.
                if (vbrmin == 0 && vbrmax == 0) {
                    Logger.debug(TAG, "Vbr range not setting,vbr-min and vbr-max using default value");
                } else {
                    Logger.error(TAG, "Bitrate illegal " + bitrate + " min " + vbrmin + " max " + vbrmax);
                    return;
                }
            } else {
                Logger.debug(TAG, "Negotiated vbr-min " + vbrmin + " vbr-max " + vbrmax);
                session.setMinBitrate(vbrmin);
                session.setMaxBitrate(vbrmax);
            }
            session.setBitrate(bitrate);
        }
        Logger.debug(TAG, "Negotiated bitrate " + bitrate + " vbr-min " + vbrmin + " vbr-max " + vbrmax);
    }

    private boolean checkOkResponse(RtspMessage response) {
        return response.getStatusCode() == 200;
    }

    /**
     * Fails only on a non-200 status or a missing transport header. A missing session header is
     * logged and parsing continues.
     */
    private boolean processSetupResponse(RtspMessage response) {
        if (response.getStatusCode() != 200) {
            return false;
        }
        String session_str = response.getHeaders().get("session");
        if (null == session_str) {
            Logger.error(TAG, "session is null");
        }
        String serverTransportStr = response.getHeaders().get("transport");
        if (null == serverTransportStr) {
            return false;
        }
        // Get server port
        int serverPort = 0;
        // Each port is the text between its key and the next ';'. For example,
        // "RTP/AVP/UDP;server_port=5000;remotectl_port=7000;rtcp_port=5001" gives 5000, 7000 and
        // 5001, and a missing key leaves 0.
        String[] serverPortStrList = serverTransportStr.split("server_port=");
        if (serverPortStrList.length > 1) {
            String[] serverPortTempStrList = serverPortStrList[1].split(";");
            if (serverPortTempStrList.length > 0) {
                serverPort = RtspMessage.parseIntSafe(serverPortTempStrList[0]);
            }
        }
        // Get server remote ctl port
        int serverRemotePort = 0;
        // The remote control port is parsed from the text after "remotectl_port=", up to the
        // next ';'.
        String[] serverRemoteStrList = serverTransportStr.split("remotectl_port=");
        if (serverRemoteStrList.length > 1) {
            String[] serverRemoteTempStrList = serverRemoteStrList[1].split(";");
            if (serverRemoteTempStrList.length > 0) {
                serverRemotePort = RtspMessage.parseIntSafe(serverRemoteTempStrList[0]);
            }
        }
        // Get rtcp port
        int rtcpPort = 0;
        String[] serverTransportTempStrList = serverTransportStr.split("rtcp_port=");
        if (serverTransportTempStrList.length > 1) {
            String[] serverTransportStrTempList = serverTransportTempStrList[1].split(";");
            if (serverTransportStrTempList.length > 0) {
                rtcpPort = RtspMessage.parseIntSafe(serverTransportStrTempList[0]);
            }
        }
        // Uses the video fields set by processVideoInfo. Without a prior his_video_formats, these
        // are -1, -1, 0 and 30.
        MediaFormats mf = new MediaFormats(videoWidth, videoHeight, videoCodec, videoFps, session.getMediaCapability());
        session.setMediaConfig(mf);
        session.setFlags(rtcpPort);
        // The sink receives the session with its media config and rtcp port already filled in,
        // along with both parsed ports.
        sink.setupTransport(session, serverPort, serverRemotePort);
        return true;
    }

    private boolean checkPlayResponse(RtspMessage response) {
        return response.getStatusCode() == 200;
    }

    private boolean checkPauseResponse(RtspMessage response) {
        return response.getStatusCode() == 200;
    }

    /**
     * Processes the response to a teardown request.
     *
     * @param response the response to process
     * @return true if process response success.
     */
    private boolean processTeardownResponse(RtspMessage response) {
        if (response.getStatusCode() != 200) {
            return false;
        }
        // Returning to 0 makes handleResponse reject every further response until start runs
        // again.
        state = 0;
        sink.teardownSession();
        return true;
    }

    private boolean processAnnounce(RtspMessage message) {
        // The encrypt_list value must sit inside encrypt_description and end with ';', otherwise
        // extractParameter returns null. An algorithm type of 0 is also treated as failure.
        String encrypt = message.getHeaders().get("encrypt_description");
        if (null == encrypt) {
            Logger.error(TAG, "processAnnounce No encrypt_description.");
            sink.notifyError();
            return false;
        }
        String encryptListStr = extractParameter(encrypt, "encrypt_list=");
        if (null == encryptListStr) {
            Logger.error(TAG, "processAnnounce GetEncryptStr fail.");
            sink.notifyError();
            return false;
        }
        session.setMode(CipherAlgorithm.getAlgorithmType(encryptListStr));
        if (0 == session.getMode()) {
            Logger.error(TAG, "processAnnounce getAlgId fail.");
            sink.notifyError();
            return false;
        }
        // The transport receives the negotiated algorithm id first.
        transport.setNegAlgorithmId(session.getMode());
        Logger.debug(TAG, "AuthNeg: We rcv encrypt str " + encryptListStr + "get version" + CipherAlgorithm.getDefaultAlgorithm());
        // Encryption is ignored only while the 200 OK is sent, so the reply to the ANNOUNCE goes
        // out unencrypted and later messages do not.
        transport.setIgnoreEncryption(true);
        String ret = RtspEncoder2.encapCommonResponse(message, "200 OK");
        transport.sendRtspRequest(ret);
        transport.setIgnoreEncryption(false);
        return true;
    }

    private void sendPlayRequest(int clientPort) {
        Logger.debug(TAG, "send play option request");
        ++cseq;
        String str = RtspEncoder2.encapPlay(cseq, sessionId, clientPort);
        transport.sendRtspRequest(str);
        // Response 7 is checked only for status 200 by checkPlayResponse.
        expectedResponse = 7;
    }

    private boolean processOptionsRequest(RtspMessage message) {
        // The Public header is built from the session version. The controller's own GET_PARAMETER
        // follows at once, so expectedResponse becomes 2 before the peer replies.
        String optionResponse = RtspEncoder2.encapDefaultResponse(message, "200 OK",
                "Public: hisight" + session.getVersion() + ", GET_PARAMETER, SET_PARAMETER", null);
        transport.sendRtspRequest(optionResponse);
        sendGetParameterRequest();
        return true;
    }

    private boolean processGetParameterRequest(RtspMessage message) {
        String ret = RtspEncoder2.encapGetParamResponse(message, "200 OK", true, session);
        // An empty encoding returns false, which makes handleRequest send notifyError to the sink.
        if (TextUtils.isEmpty(ret)) {
            Logger.error(TAG, "processGetParameterRequest string is null");
            return false;
        }
        transport.sendRtspRequest(ret);
        return true;
    }

    /**
     * Returns the text between the first occurrence of target and the next ';'. For example,
     * "input_category_list=GENERIC;generic_cap_list=Mouse;" with "input_category_list=" gives
     * "GENERIC". It returns null when target is missing, nothing follows it, no ';' follows it, or
     * the value is empty, as in "encrypt_list=;".
     */
    private String extractParameter(String source, String target) {
        String errorMsg;
        int findPos = source.indexOf(target);
        if (findPos == -1) {
            errorMsg = "GetSpecificStr, Peer not have " + target;
        } else {
            source = source.substring(findPos + target.length());
            if (source.length() == 0) {
                errorMsg = "GetSpecificStr, Peer have wrong format.";
            } else {
                findPos = source.indexOf(";");
                if (findPos == -1) {
                    errorMsg = "GetSpecificStr, Peer not have end flag.";
                } else {
                    source = source.substring(0, findPos);
                    if (source.length() != 0) {
                        Logger.debug(TAG, "GetSpecificStr is " + source);
                        return source;
                    }
                    errorMsg = "GetSpecificStr, Peer have wrong " + target;
                }
            }
        }
        Logger.debug(TAG, errorMsg);
        return null;
    }

    /**
     * Splits on ';' and then at the first space of each entry. For example, "width 1280; height
     * 720; fps 60" gives width 1280, height 720 and fps 60. Entries without a space are skipped,
     * and a repeated name keeps its last value.
     */
    private HashMap<String, String> parseParameters(String parameterStr) {
        HashMap<String, String> dict = new HashMap<>(16);
        String[] params = parameterStr.trim().split(";");
        for (String param : params) {
            if (TextUtils.isEmpty(param)) {
                Logger.debug(TAG, "parameterStr has empty string" + parameterStr);
                continue;
            }
            param = param.trim();
            if (!param.contains(" ")) {
                Logger.error(TAG, "parameter is wrong format, parameter is " + param
                        + ", full parameter string is " + parameterStr + "continue to parse other parameters");
                continue;
            }
            String name = param.substring(0, param.indexOf(" ")).trim();
            String value = param.substring(param.indexOf(" ")).trim();
            dict.put(name, value);
        }
        return dict;
    }

    private void processVideoInfo(RtspMessage processVideoInfo) {
        String videoInfo = processVideoInfo.getHeaders().get("his_video_formats");
        if (null == videoInfo) {
            Logger.debug(TAG, "processVideoInfo, his_video_formats is not included,using default value.");
            return;
        }
        Logger.debug(TAG, videoInfo);
        HashMap<String, String> videoMap = parseParameters(videoInfo);
        // "none" has no space, so parseParameters already returns an empty map for it. Either
        // condition stops processing before any field changes.
        if ("none".equals(videoInfo) || videoMap.isEmpty()) {
            Logger.debug(TAG, "process video info, his_video_formats is null");
            return;
        }
        // Width and height are replaced only when both keys exist. Otherwise values from an
        // earlier message, or the -1 defaults, remain.
        if (videoMap.containsKey("width") && videoMap.containsKey("height")) {
            videoWidth = RtspMessage.parseIntSafe(videoMap.get("width"));
            videoHeight = RtspMessage.parseIntSafe(videoMap.get("height"));
            Logger.debug(TAG, "parse video width is " + videoWidth + ", video height is " + videoHeight);
        }
        // If either dimension is still -1, both fall back together, giving 1920 by 720.
        if (videoWidth == -1 || videoHeight == -1) {
            videoWidth = 1920;
            videoHeight = 720;
            Logger.debug(TAG, "select default width and height");
        }
        if (videoMap.containsKey("codecs")) {
            videoCodec = RtspMessage.parseIntSafe(videoMap.get("codecs"));
            Logger.debug(TAG, "codecs is " + videoCodec);
            // A codec or fps parsed as -1 is stored as 0 rather than -1.
            if (videoCodec == -1) {
                Logger.error(TAG, "parse video codecs error : " + videoMap.get("sampling"));
                videoCodec = 0;
            }
        }
        if (videoMap.containsKey("fps")) {
            videoFps = RtspMessage.parseIntSafe(videoMap.get("fps"));
            Logger.debug(TAG, "fps is " + videoFps);
            if (videoFps == -1) {
                Logger.error(TAG, "parse video fps error : " + videoMap.get("sampling"));
                videoFps = 0;
            }
        }
        if (videoMap.containsKey("gop")) {
            int gop = RtspMessage.parseIntSafe(videoMap.get("gop"));
            Logger.debug(TAG, "gop is " + gop);
            // A gop is stored only if it is -1 or between 30 and 600. For example, 25 or 1000
            // leaves the session gop unchanged.
            if (gop == -1 || (gop >= 30 && gop <= 600)) {
                session.setGop(gop);
            }
        }
        // Bitrate negotiation reads from the same parsed map, so it runs only when
        // his_video_formats yields at least one valid entry.
        processSinkBitrate(videoMap);
    }

    /**
     * Forwards a keep alive timeout of the transport to the sink.
     */
    @Override
    public void onTimeout(long keepAliveTimeout) {
        Logger.debug(TAG, "onTimeKeepAlive notify detection");
        // The timeout value is forwarded unchanged, and nothing else is done here.
        sink.notifyKeepAliveTimeout(keepAliveTimeout);
    }

    @Override
    public boolean handleResponse(RtspMessage response) {
        boolean status = false;

        // Responses are rejected before start and again after a successful teardown response.
        if (state == 0) {
            Logger.error(TAG, "onResponse error, not send any request. now state is " + state);
            return false;
        } else if (expectedResponse == 2) {
            status = checkOkResponse(response);
        } else if (expectedResponse == 6) {
            status = processSetupResponse(response);
        } else if (expectedResponse == 7) {
            status = checkPlayResponse(response);
        } else if (expectedResponse == 8) {
            status = processTeardownResponse(response);
        } else if (expectedResponse == 9) {
            status = checkPauseResponse(response);
        } else if (expectedResponse == 10) {
            // The ANNOUNCE reply is accepted whatever its status. expectedResponse drops to 0, so
            // a further response falls through to the unrecognized branch and fails. The other
            // codes keep their value after handling.
            expectedResponse = 0;
            status = true;
        } else if (expectedResponse == 11) {
            status = processKeepAliveResponse(response);
        } else {
            Logger.error(TAG, "onResponse unrecognized state, mState= " + state + "Wait= " + expectedResponse);
        }
        if (!status) {
            Logger.error(TAG, "onResponse failed. mState= " + state + "Wait= " + expectedResponse);
        }
        return status;
    }

    /**
     * Sets the negotiation parameters of this session.
     *
     * @param params the parameters to use.
     */
    public void setSession(RtspParams params) {
        // Keeps the caller's object itself, so every capability written during negotiation is
        // visible to whoever else holds this RtspParams.
        session = params;
    }

    /**
     * Sets the media capability used for negotiation.
     *
     * @param mediaCapability the capability to set.
     */
    public void setMediaCapability(String mediaCapability) {
        // Requires setSession first. processSetParameterM4 clears this value when the peer sends
        // neither custom capability header, so a value set before that message is dropped.
        session.setMediaCapability(mediaCapability);
    }

    /**
     * Sends a keep alive request to the peer and starts waiting for its response.
     *
     * @return true if the request was sent.
     */
    public boolean sendKeepAlive() {
        // cseq is incremented before the empty check, so a failed encoding still consumes a
        // sequence number.
        String str = RtspEncoder2.encapGetParameter(++cseq, session.getVersion());
        if (TextUtils.isEmpty(str)) {
            Logger.error(TAG, "sendM10 keep alive request string is null");
            return false;
        }
        keepAliveSeq = cseq;
        Logger.debug(TAG, "sendM10, current keep alive seq : " + keepAliveSeq);
        boolean result = transport.sendRtspRequest(str);
        // The response handler and the timeout are armed even when sendRtspRequest reports
        // failure.
        expectedResponse = 11;
        transport.startKeepAliveTimeout();
        return result;
    }

    public RtspController(SessionCallback callback) {
        // Only the callback is stored. transport and session stay null until start and setSession
        // supply them.
        sink = callback;
        expectedResponse = 0;
        state = 0;
        cseq = 0;
    }

    /**
     * Creates the transport and starts the control connection.
     *
     * @param uri address of the peer
     * @param authKey auth key
     * @param negList negotiated algorithm list
     * @param encryptParams encryption parameters, may be null
     */
    public void start(String uri, String authKey, int negList, byte[] encryptParams) {
        this.transport = new RtspNetManager(this);
        // The controller passes itself as the listener, so callbacks can arrive as soon as the
        // transport starts.
        this.transport.sendRtspMessage(uri, authKey, negList, false, encryptParams);
        // State 1 enables handleResponse. The log below reports only whether encryptParams was
        // given.
        state = 1;
        host = uri;
        Logger.debug(TAG, "start ctl now, the legality of input is " + (null != encryptParams));
    }

    /**
     * Sends a play request on behalf of the sink.
     *
     * @param clientPort the client port to use
     * @return always true
     */
    public boolean receiveSinkPlay(int clientPort) {
        // State 3 is set before the request goes out. sendPlayRequest then makes response 7
        // expected.
        state = 3;
        Logger.debug(TAG, "receive sink play request");
        sendPlayRequest(clientPort);
        return true;
    }

    /**
     * send module event change request to sink.
     *
     * @param moduleId the module id to set
     * @param eventId  the event id to set
     * @param param    the event param to set
     * @return true if send event change success.
     */
    public boolean sendEventChange(int moduleId, int eventId, String param) {
        Logger.info(TAG, "module " + moduleId + " send event " + eventId);
        // cseq is pre-incremented inside the call, so an empty encoding still consumes a number.
        // expectedResponse is not changed.
        String str = RtspEncoder2.encapEventChange(moduleId, eventId, param, sessionId, ++cseq);
        if (TextUtils.isEmpty(str)) {
            Logger.error(TAG, "send event change message is null");
            return false;
        }
        return transport.sendRtspRequest(str);
    }

    public void enableKeepAlive() {
        // Requires start first, because transport is created there.
        transport.startKeepAlive();
        Logger.debug(TAG, "detect keep alive feature, schedule sink detection.");
    }
}
