/*
 * Runs one sink-side connection at a time: it parses the peer's JSON messages, answers the
 * handshake, passes authentication traffic to HiChainAuthControl, decrypts the negotiated socket
 * port, and reports each step to a ConnectionListener as an integer event. The singleton holds all
 * per-peer state, so initialize must come before setupSink and the other calls. Incoming bytes go
 * through onDataReceived, which dispatches on operType 1, 2 or 3 and falls back to
 * handleDisconnection on failure. Every outgoing message shares one version/operType/data envelope
 * and is queued by postResponse onto a background HandlerThread that sends messages in posting
 * order.
 */
package com.huawei.hisight.hisight.devicelist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcelable;
import android.os.Process;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.castpluskit.AuthInfo;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.connection.nearby.NearFieldManager;
import com.huawei.connection.nearby.SendDataPara;
import com.huawei.hisight.hisight.crypto.AesCtrCrypto;
import com.huawei.hisight.hisight.crypto.CipherAlgorithm;
import com.huawei.hisight.log.HiSightUtils;
import com.huawei.hisight.log.Logger;
import com.huawei.hisight.security.HiChainAuthControl;
import com.huawei.hisight.security.PinCodeProducer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the handshake, authentication and consult with the peer device.
 */
public class ConnectionManager {
    private static final String TAG = "HiSight-ConnectionManager";

    /**
     * Module name placed on every outgoing SendDataPara by createSendDataPara.
     */
    private static final String CHANNEL_MODULE_NAME = "CastPlusDiscoveryModule";

    /**
     * Auth mode 1 limit: reportAuthFail reports result 1 for the first two failures and result 10
     * on the third.
     */
    private static final int MAX_PIN_FAILED_COUNT = 3;

    /**
     * Auth mode 2 limit: the fifth recorded failure reports result 11, and checkRetryLimit then
     * refuses that device's handshakes for 60 seconds after its latest failure.
     */
    private static final int MAX_PWD_FAILED_COUNT = 5;

    /**
     * Value 4 is also sent as handshakeResult to a different peer that arrives while this one is
     * busy.
     */
    private static final int BUSY_CONNECTION_STATE = 4;

    /**
     * Set by initialize and disconnectDevice; markBusy takes a new device only from this state.
     */
    private static final int IDLE_CONNECTION_STATE = 3;

    /**
     * Shared by the whole process and created once by getCipher from the first algorithm id
     * requested.
     */
    private static Cipher sCipher;

    /**
     * Held weakly so the manager does not keep the context alive; getAppInfo and getSecurityDir
     * return null once it has been collected.
     */
    private WeakReference<Context> mContextRef;

    /**
     * Replaced on each handshake; handleSessionKey and handleConsultData dereference it, so a
     * handshake must come before them.
     */
    private ProjectionDevice mCurrentConnectedDevice;

    private ConnectionListener mConnectionListener;

    /**
     * Empty until setupSink accepts an id of 1 to 64 characters; while it is empty, setAuthInfo
     * stores the info without updating HiChainAuthControl.
     */
    private String mSinkId = "";

    private String mSinkNickname;

    /**
     * Secret for auth mode 1. It is produced in setupSink or disconnectDevice when the demanded
     * trigger type is 2, otherwise during the handshake, and is passed to
     * HiChainAuthControl.receiveData.
     */
    private String mPin;

    /**
     * Random code used as input to generatePin; sent once in the PIN confirmation reply and then
     * cleared.
     */
    private String mSalt;

    private String mProductId = null;

    /**
     * Raw device id as received from the channel, a JSON string; parseDeviceId extracts its UDID
     * or SN wherever a plain id is needed.
     */
    private String mCurrentConnectedDeviceId;

    private ConnectionHandler mConnectionHandler;

    /**
     * When false, handleSessionKey deletes the peer's trust instead of saving the device.
     */
    private boolean mIsNeedSaveUser;

    /**
     * Set by result 0. While true, a disconnection event for the current device is ignored, and
     * setAuthInfo is allowed even though the state is busy.
     */
    private boolean mIsConnected;

    /**
     * Trigger type agreed in the handshake: mTriggerTypeOfDemand when the peer sends that same
     * value and it is 1, 2 or 3, otherwise 0.
     */
    private int mTriggerType;

    private int mTriggerTypeOfDemand;

    /**
     * When it is 1 or 2, getAuthMode returns it instead of the mode from mAuthInfo; markBusy and
     * disconnectDevice reset it to 0.
     */
    private int mAuthModeFromUserSelect;

    private int mConnectionState;

    private AuthInfo mAuthInfo;

    private static ConnectionManager sInstance;

    /**
     * Keyed by raw device id: the number of auth mode 2 failures and the time in milliseconds of
     * the latest one.
     */
    private HashMap<String, Pair<Integer, Long>> mPinRetryRecords = new HashMap<>();

    /**
     * Reported in the next consult result only; notifyConsultResult clears it after building that
     * message.
     */
    private boolean mIsVirginSink = false;

    /**
     * Auth mode 1 failures for the current connection; reset by markBusy, disconnectDevice and
     * result 0.
     */
    private int mRetryCount;

    private ConnectionManager() {
        Logger.debug(TAG, "start ConnectionManager");
        // Every postResponse message runs on this single background thread, so outgoing data is
        // sent one message at a time in the order it was posted.
        HandlerThread handlerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        mConnectionHandler = new ConnectionHandler(handlerThread.getLooper());
    }

    /**
     * Get the ConnectionManager instance.
     *
     * @return ConnectionManager
     */
    public static synchronized ConnectionManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConnectionManager();
        }
        return sInstance;
    }

    /**
     * Returns true, after reporting result 11, only in auth mode 2 when the device has five or
     * more failures and the latest one is at most 60000 ms old. Example: with the fifth failure at
     * T, a handshake at T+30000 is refused; at T+60001 the record is removed and counting starts
     * again from zero.
     */
    private boolean checkRetryLimit() {
        if (getAuthMode() != 2) {
            return false;
        }
        Pair<Integer, Long> data = mPinRetryRecords.get(mCurrentConnectedDeviceId);
        if (data == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (data.first >= MAX_PWD_FAILED_COUNT && now <= data.second + 60000L) {
            Logger.warn(TAG, "handleHandshakeData, retry too frequently");
            notifyResult(11);
            return true;
        }
        if (now > data.second + 60000L) {
            mPinRetryRecords.remove(mCurrentConnectedDeviceId);
        }
        return false;
    }

    /**
     * Initialize ConnectionManager.
     *
     * @param context application context.
     * @param connectionListener connect result listener.
     */
    public final void initialize(Context context, ConnectionListener connectionListener) {
        // Null arguments are only logged and initialization continues; with a null listener,
        // notifyResult skips the callback.
        if (context == null || connectionListener == null) {
            Logger.error(TAG, "context or connectionListener is null");
        }
        mConnectionListener = connectionListener;
        mConnectionState = IDLE_CONNECTION_STATE;
        mIsNeedSaveUser = true;
        mAuthModeFromUserSelect = 0;
        mContextRef = new WeakReference<>(context);
        // getAuthMode reads this object, so every call that depends on the auth mode needs
        // initialize to have run first.
        mAuthInfo = new AuthInfo(1);
    }

    /**
     * Set sink info.
     *
     * @param sinkId sink id
     * @param sinkNickname sink nickname
     * @param triggerTypeOfDemand triggerTypeOfDemand
     * @param productId product id
     */
    public void setupSink(String sinkId, String sinkNickname, int triggerTypeOfDemand, String productId) {
        // An empty id or one longer than 64 characters clears mSinkId and leaves all other sink
        // fields unchanged.
        if (TextUtils.isEmpty(sinkId) || sinkId.length() > 64) {
            Logger.error(TAG, "mSinkId is empty or too long");
            mSinkId = "";
            return;
        }
        mProductId = productId;
        mSinkId = sinkId;
        mSinkNickname = sinkNickname;
        mTriggerTypeOfDemand = triggerTypeOfDemand;
        // With demanded trigger type 2 the PIN is made here and handed to the listener through
        // result 13, because the handshake produces none for that trigger type.
        if (mTriggerTypeOfDemand == 2) {
            mPin = PinCodeProducer.produceAuthCode();
            notifyResult(13);
        }
        // The returned flag is reported as isVirginSink in the next consult result.
        mIsVirginSink = DeviceListManager.getInstance().initialize();
        // Re-applies the current auth info now that a sink id is set, so HiChainAuthControl gets
        // the mode; mAuthInfo must already exist from initialize.
        setAuthInfo(mAuthInfo);
    }

    /**
     * Get the mSinkId.
     *
     * @return mSinkId.
     */
    public String getSinkId() {
        return mSinkId;
    }

    /**
     * Post response data to the connection handler thread.
     *
     * @param parcelable SendDataPara.
     */
    private void postResponse(Parcelable parcelable) {
        // ConnectionHandler acts only on what 1, and the bundle key must match the one
        // sendResponseData reads.
        Message msg = mConnectionHandler.obtainMessage(1);
        msg.getData().putParcelable("RESPONSE_DATA", parcelable);
        msg.sendToTarget();
    }

    /**
     * Builds the envelope shared by every outgoing message, with the payload as a JSON string in
     * data. operType 1 carries handshake replies, 2 is used by sendPassthroughData and 3 by
     * notifyConsultResult. A JSON error is only logged and the partly filled object is still sent.
     */
    private byte[] buildResponse(int opType, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("version", "1.0");
            json.put("operType", opType);
            json.put("data", data);
        } catch (JSONException e) {
            Logger.error(TAG, "buildResponse failed, json response form failed");
        }
        Logger.debug(TAG, "buildResponse, operType: " + opType);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Header fields of every handshake reply. The package name and castpluskitVersionName are
     * added only when the application info and its meta-data can be read; the version is empty
     * when that key is absent.
     */
    private JSONObject buildHandshakeHeader() {
        JSONObject header = new JSONObject();
        try {
            header.put("productName", Build.PRODUCT);
            header.put("productId", mProductId);
            ApplicationInfo applicationInfo = getAppInfo();
            if (applicationInfo != null) {
                header.put("packageName", applicationInfo.packageName);
                if (applicationInfo.metaData != null) {
                    String versionName = applicationInfo.metaData.getString("castpluskitVersionName", "");
                    header.put("castpluskitVersionName", versionName);
                    Logger.debug(TAG, "version: " + versionName);
                }
            }
        } catch (JSONException e) {
            Logger.warn(TAG, "getHandshakeHeader failed, build header error");
        }
        return header;
    }

    /**
     * data must be non-null because its length is read; type is always 1 here.
     */
    private SendDataPara createSendDataPara(String deviceId, byte[] data) {
        SendDataPara sendDataPara = new SendDataPara();
        sendDataPara.deviceId = deviceId;
        sendDataPara.type = 1;
        sendDataPara.data = data;
        sendDataPara.len = data.length;
        sendDataPara.moduleName = CHANNEL_MODULE_NAME;
        return sendDataPara;
    }

    /**
     * Returns null when the context has been collected, the package manager is missing or the
     * package is not found.
     */
    private ApplicationInfo getAppInfo() {
        Context context = mContextRef.get();
        if (context == null) {
            Logger.error(TAG, "getApplicationInfo failed, context is null");
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager == null ? null
                    : packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getApplicationInfo failed, no such application");
            return null;
        }
    }

    /**
     * Sends the handshake reply for the active auth mode and decides whether a new secret is
     * needed. Trust holds only when the peer reports it and HiChainAuthControl also trusts the
     * parsed device id. If trust holds, the stored PIN code is cleared; otherwise mode 2 reports
     * result 8 and mode 1 prepares a PIN. Any other mode or a JSON error returns false, and
     * onDataReceived then starts a disconnection.
     */
    private boolean handleHandshakeByAuthMode(String deviceId, JSONObject jsonData, JSONObject response) {
        try {
            switch (getAuthMode()) {
                case 2:
                    boolean isPwdTrusted = jsonData.optBoolean("isPwdTrusted");
                    boolean isBothTrusted = isPwdTrusted && HiChainAuthControl.getInstance()
                            .isTrustPeer(parseDeviceId(mCurrentConnectedDeviceId));
                    Logger.debug(TAG, "handleHandshakeByAuthMode, authMode:" + getAuthMode() + ", isSourceTrusted:"
                            + isPwdTrusted + ", isBothTrusted:" + isBothTrusted);
                    response.put("isPwdTrusted", isBothTrusted);
                    postResponse(createSendDataPara(deviceId, buildResponse(1, response.toString())));
                    if (isBothTrusted) {
                        HiChainAuthControl.getInstance().clearPinCode();
                    } else {
                        notifyResult(8);
                    }
                    break;
                case 1:
                    boolean isGenericTrusted = jsonData.optBoolean("isGenericTrusted");
                    boolean isTrusted = isGenericTrusted && HiChainAuthControl.getInstance()
                            .isTrustPeer(parseDeviceId(mCurrentConnectedDeviceId));
                    Logger.debug(TAG, "handleHandshakeByAuthMode, authMode:" + getAuthMode() + ", isSourceTrusted:"
                            + isGenericTrusted + ", isBothTrusted:" + isTrusted + isTrusted
                            + ", bothTriggerType: " + mTriggerType);
                    response.put("isGenericTrusted", isTrusted);
                    // isConfirmed mirrors trust; an untrusted peer is confirmed later by
                    // sendPinConfirmationResponse once the user has chosen.
                    response.put("isConfirmed", isTrusted);
                    postResponse(createSendDataPara(deviceId, buildResponse(1, response.toString())));
                    if (isTrusted) {
                        HiChainAuthControl.getInstance().clearPinCode();
                    } else {
                        String pinCode = PinCodeProducer.produceAuthCode();
                        // Trigger 1 with a nickname: the random code becomes the salt, result 6 is
                        // reported before mPin is derived, and no PIN goes to the listener.
                        // Trigger 0 or 3: the random code is the PIN, and result 7 hands it to the
                        // listener. Trigger 2 keeps the PIN made earlier, and trigger 1 without a
                        // nickname sets nothing.
                        if (mTriggerType == 1 && !TextUtils.isEmpty(mSinkNickname)) {
                            mSalt = pinCode;
                            notifyResult(6);
                            mPin = PinCodeProducer.generatePin(mSinkNickname, mSalt);
                        } else if (mTriggerType == 0 || mTriggerType == 3) {
                            mPin = pinCode;
                            notifyResult(7);
                        }
                    }
                    break;
                default:
                    Logger.warn(TAG, "handleHandshakeByAuthMode, unhandled authMode:" + getAuthMode());
                    return false;
            }
        } catch (JSONException e) {
            Logger.error(TAG, "handleHandshakeData failed, construct json response failed");
            return false;
        }
        return true;
    }

    /**
     * Answers an operType 1 message. The new peer's ProjectionDevice replaces the current one
     * before any check, so the busy branch has to restore the previous device. It returns true
     * when the peer is refused as busy or over the retry limit, false for invalid JSON or a JSON
     * error, and otherwise the result of handleHandshakeByAuthMode.
     */
    private boolean handleHandshakeData(String deviceId, String data) {
        String jsonData;
        JSONObject jsonObject;
        try {
            jsonData = data;
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            Logger.error(TAG, "handleHandshakeData failed, invalid data");
            return false;
        }
        ProjectionDevice temp = mCurrentConnectedDevice;
        mCurrentConnectedDevice = new ProjectionDevice(jsonObject.optString("deviceName"),
                parseDeviceId(deviceId), 7);
        // A missing currentTime falls back to the local clock.
        mCurrentConnectedDevice.setAuthTime(jsonObject.optLong("currentTime", System.currentTimeMillis()));
        mCurrentConnectedDevice.setRemoteIpAddress(jsonObject.optString("deviceIp"));
        mCurrentConnectedDevice.setLocalIpAddress(NearFieldManager.getInstance().getIpAddress());
        JSONObject response = buildHandshakeHeader();
        try {
            // A different device arriving while busy gets handshakeResult 4 and result 4 is
            // reported. The same device, or any device while the manager is idle, continues.
            if (mConnectionState == BUSY_CONNECTION_STATE && !deviceId.equals(mCurrentConnectedDeviceId)) {
                response.put("handshakeResult", mConnectionState);
                notifyResult(4);
                mCurrentConnectedDevice = temp;
                postResponse(createSendDataPara(deviceId, buildResponse(1, response.toString())));
                return true;
            }
            // When the limit refuses the peer, no reply is queued here; result 11 has already been
            // reported.
            if (checkRetryLimit()) {
                return true;
            }
            notifyResult(5);
            response.put("handshakeResult", 5);
            // Fixes the mode for this connection before a matching trigger type can force mode 1.
            mAuthModeFromUserSelect = getAuthMode();
            int bothTriggerType = jsonObject.optInt("triggerType");
            // Example: demanded 2 and peer 2 give mode 1, trigger 2 and no saving of the user.
            // Demanded 2 and peer 0 give trigger 0 with the mode taken from AuthInfo.
            if (bothTriggerType == mTriggerTypeOfDemand && (mTriggerTypeOfDemand == 2
                    || mTriggerTypeOfDemand == 1
                    || mTriggerTypeOfDemand == 3)) {
                mAuthModeFromUserSelect = 1;
                mTriggerType = mTriggerTypeOfDemand;
            } else {
                mTriggerType = 0;
            }
            if (mTriggerType == 2) {
                mIsNeedSaveUser = false;
            }
            response.put("triggerType", mTriggerType);
            // HiChainAuthControl is switched to the chosen mode before trust is checked.
            HiChainAuthControl.getInstance().updateHiChainInstance(getAuthMode());
            response.put("authMode", getAuthMode());
            return handleHandshakeByAuthMode(deviceId, jsonObject, response);
        } catch (JSONException e) {
            // Falls through to the error log below.
        }
        Logger.error(TAG, "handleHandshakeData failed, construct json response failed");
        return false;
    }

    /**
     * Reads the encrypted port from an operType 3 message using the session key set by
     * handleSessionKey, so that call must come first. ISO-8859-1 maps each char up to U+00FF to
     * one byte, which gives back the raw ciphertext bytes. An empty decryption result fails and
     * leads to a disconnection; otherwise the port is stored and result 0 marks the connection
     * complete.
     */
    private boolean handleConsultData(String data) {
        String jsonData;
        JSONObject jsonObject;
        try {
            jsonData = data;
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            Logger.error(TAG, "handleConsultData failed, invalid data");
            return false;
        }
        String encodePort = jsonObject.optString("port");
        byte[] portBytes = CipherAlgorithm.decryptByAlgorithm(1,
                encodePort.getBytes(StandardCharsets.ISO_8859_1), mCurrentConnectedDevice.getSessionKey(),
                getCipher(1));
        if (portBytes.length == 0) {
            Logger.error(TAG, "port is invalid");
            return false;
        }
        mCurrentConnectedDevice.setSocketPort(HiSightUtils.byteArrayToInt(portBytes));
        notifyResult(0);
        return true;
    }

    /**
     * Set authentication.
     *
     * @param authInfo AuthInfo.
     * @return whether set success.
     */
    public boolean setAuthInfo(AuthInfo authInfo) {
        if (authInfo == null) {
            Logger.error(TAG, "authInfo is null");
            return false;
        }
        // Refused while a connection is being set up, that is, busy but not yet connected.
        if (mConnectionState == BUSY_CONNECTION_STATE && !mIsConnected) {
            Logger.error(TAG, "modify mode is not allowed in the connecting state");
            return false;
        }
        int authMode = authInfo.getAuthMode();
        // Accepts mode 1, or mode 2 with a non-empty auth code; every other value is rejected.
        if (authMode != 1 && (authMode != 2 || TextUtils.isEmpty(authInfo.getAuthCode()))) {
            Logger.error(TAG, "setAuthInfo failed, unknown authMode: " + authMode + " or auth code is empty");
            return false;
        }
        mAuthInfo = authInfo;
        // Without a sink id the info is stored but not applied; setupSink applies it later.
        if (TextUtils.isEmpty(mSinkId)) {
            Logger.warn(TAG, "mSinkId is empty");
            return true;
        }
        Logger.debug(TAG, "setAuthInfo, authMode: " + authMode);
        HiChainAuthControl.getInstance().updateHiChainInstance(authMode);
        // A changed auth code in mode 2 removes the saved devices of that mode; a failed removal
        // is logged and the call still returns true.
        if (authMode == 2 && mAuthInfo.getIsAuthCodeChanged()) {
            if (!DeviceListManager.getInstance().removeDevicesByAuthMode(authMode)) {
                Logger.warn(TAG, "remove device list failed");
                return true;
            }
        }
        return true;
    }

    /**
     * Notify pin confirmation choice.
     *
     * @param choice 0-cancel connection, 1-confirm but not save, 2-confirm and save
     * @return whether notify success.
     */
    public boolean notifyPinConfirmationChoice(int choice) {
        switch (choice) {
            case 1:
                // Choice 1 confirms without saving, so handleSessionKey later deletes the peer's
                // trust.
                mIsNeedSaveUser = false;
                return sendPinConfirmationResponse();
            case 2:
                mIsNeedSaveUser = true;
                return sendPinConfirmationResponse();
            // Cancel and unknown choices both report result 9, which also runs disconnectDevice
            // and returns the manager to idle.
            case 0:
                notifyResult(9);
                return true;
            default:
                Logger.warn(TAG, "notifyPinConfirmationChoice, unknown choice:" + choice);
                notifyResult(9);
                return true;
        }
    }

    /**
     * Sends the mode 1 handshake reply that confirms the PIN. The salt from a trigger 1 handshake
     * is included once and then cleared, so a second call sends no salt.
     */
    private boolean sendPinConfirmationResponse() {
        JSONObject headerData = buildHandshakeHeader();
        try {
            if (!TextUtils.isEmpty(mSalt)) {
                headerData.put("salt", mSalt);
                mSalt = null;
            }
            headerData.put("triggerType", mTriggerType);
            headerData.put("handshakeResult", 5);
            headerData.put("authMode", 1);
            headerData.put("isGenericTrusted", false);
            headerData.put("isConfirmed", true);
            postResponse(createSendDataPara(mCurrentConnectedDeviceId, buildResponse(1,
                    headerData.toString())));
            return true;
        } catch (JSONException e) {
            Logger.error(TAG, "sendPinConfirmationResponse failed, json response form failed");
            return false;
        }
    }

    /**
     * Handle session key.
     *
     * @param sessionKey session key.
     * @return whether set success.
     */
    public boolean handleSessionKey(byte[] sessionKey) {
        // Needs the device created by a handshake. When the user is not to be saved, the peer's
        // HiChain trust is deleted and that result is returned; otherwise the device, now carrying
        // its session key and mode, is added to the trusted list.
        if (sessionKey == null) {
            return false;
        }
        mCurrentConnectedDevice.setSessionKey(sessionKey);
        mCurrentConnectedDevice.setAuthMode(getAuthMode());
        if (!mIsNeedSaveUser) {
            Logger.debug(TAG, "notifyResult, no need to save the user");
            return HiChainAuthControl.getInstance().deleteTrustPeer(parseDeviceId(mCurrentConnectedDeviceId));
        }
        return DeviceListManager.getInstance().addTrustedDevice(mCurrentConnectedDevice);
    }

    /**
     * Data receive callback.
     *
     * @param deviceId deviceId
     * @param data data
     */
    public void onDataReceived(String deviceId, byte[] data) {
        // A false result from any handler, including for invalid JSON, leads to a disconnection of
        // that device.
        if (!handleReceiveData(deviceId, data)) {
            Logger.error(TAG, "handleReceiveData failed");
            handleDisconnection(deviceId);
        }
    }

    /**
     * Connection state change callback.
     *
     * @param para state info
     */
    public void handleStateChange(String para) {
        // para is JSON with deviceId and state. State 0 marks the manager busy; any other value,
        // including a missing state read as -1, is handled as a disconnection.
        if (TextUtils.isEmpty(para)) {
            Logger.error(TAG, "handleStateChange, para is null");
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(para);
        } catch (JSONException e) {
            Logger.error(TAG, "handleStateChange, construct jsonPara failed");
            return;
        }
        String deviceId = jsonObject.optString("deviceId");
        int state = jsonObject.optInt("state", -1);
        if (state == 0) {
            ConnectionManager.getInstance().markBusy(deviceId);
        } else {
            ConnectionManager.getInstance().handleDisconnection(deviceId);
        }
    }

    /**
     * Send passthrough data to the current device.
     *
     * @param passthroughData passthrough data
     */
    public void sendPassthroughData(String passthroughData) {
        // A null payload reports result 9, which also disconnects the current device.
        if (passthroughData == null) {
            Logger.error(TAG, "passthroughData is null");
            notifyResult(9);
            return;
        }
        // Sent as operType 2 to the current raw device id.
        postResponse(createSendDataPara(mCurrentConnectedDeviceId,
                buildResponse(2, passthroughData)));
    }

    private void markBusy(String deviceId) {
        // Only an idle manager takes a new device; while busy the call is ignored, and that
        // device's handshake later gets the busy reply.
        if (mConnectionState != IDLE_CONNECTION_STATE) {
            Logger.warn(TAG, "checkConnection, device is busy");
            return;
        }
        Logger.debug(TAG, "checkConnection, set device to busy");
        // Resets per-connection state; mPinRetryRecords is kept, so mode 2 limits carry over
        // across reconnections.
        mConnectionState = BUSY_CONNECTION_STATE;
        mIsConnected = false;
        mRetryCount = 0;
        mAuthModeFromUserSelect = 0;
        mCurrentConnectedDeviceId = deviceId;
        mIsNeedSaveUser = true;
    }

    /**
     * A disconnection of another device only sends it consult result 9 and leaves the current
     * connection alone. For the current device it is ignored once connected; otherwise result 9
     * resets the manager. Example: peer A is busy but not connected and A's data fails, so result
     * 9 runs disconnectDevice and the state returns to idle.
     */
    private void handleDisconnection(String deviceId) {
        if (TextUtils.isEmpty(mCurrentConnectedDeviceId) || TextUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "checkDisconnection, jsonObject is null");
            return;
        }
        if (mCurrentConnectedDeviceId.equals(deviceId)) {
            if (mIsConnected) {
                Logger.warn(TAG, "checkDisconnection, it is already connected");
                return;
            }
            Logger.debug(TAG, "checkDisconnection, disconnect device");
            notifyResult(9);
        } else {
            notifyConsultResult(deviceId, 9);
        }
    }

    /**
     * Disconnect device.
     *
     * @param originalDeviceId deviceId
     */
    public void disconnectDevice(String originalDeviceId) {
        // Expects the parsed UDID or SN, not the raw JSON id; any other id is ignored.
        if (originalDeviceId == null || !originalDeviceId.equals(parseDeviceId(mCurrentConnectedDeviceId))) {
            Logger.warn(TAG, "deviceId is null or not current connected device");
            return;
        }
        Logger.debug(TAG, "disconnectDevice");
        // When trigger type 2 is demanded, a new PIN is made for the next connection; when called
        // from notifyResult(9), the listener receives result 13 before result 9.
        if (mTriggerTypeOfDemand == 2) {
            mPin = PinCodeProducer.produceAuthCode();
            notifyResult(13);
        }
        // The consult result is queued for the peer before the state resets;
        // mCurrentConnectedDeviceId keeps its value.
        notifyConsultResult(mCurrentConnectedDeviceId, 9);
        mConnectionState = IDLE_CONNECTION_STATE;
        mIsConnected = false;
        mRetryCount = 0;
        mAuthModeFromUserSelect = 0;
        mIsNeedSaveUser = true;
    }

    /**
     * Applies the side effects of a result, then always calls the listener with the current
     * device, passing the PIN only for results 7 and 13. Result 9 runs disconnectDevice first, so
     * the listener sees a manager that is already idle.
     */
    private void notifyResult(int result) {
        Logger.debug(TAG, "notifyResult, result: " + result);
        String pinCode = null;
        switch (result) {
            // Result 0 clears the failure count for the active mode and marks the connection
            // complete.
            case 0:
                if (getAuthMode() == 2) {
                    mPinRetryRecords.remove(mCurrentConnectedDeviceId);
                } else {
                    mRetryCount = 0;
                }
                mIsConnected = true;
                notifyConsultResult(mCurrentConnectedDeviceId, result);
                break;
            case 1:
            case 2:
            case 10:
            case 11:
                notifyConsultResult(mCurrentConnectedDeviceId, result);
                break;
            case 9:
                disconnectDevice(parseDeviceId(mCurrentConnectedDeviceId));
                break;
            case 7:
            case 13:
                pinCode = mPin;
                break;
            default:
                break;
        }
        if (mConnectionListener != null) {
            mConnectionListener.onDeviceEvent(result, mCurrentConnectedDevice, pinCode);
        }
    }

    /**
     * Queues an operType 3 reply; isVirginSink can be true in at most the first one after
     * setupSink.
     */
    private void notifyConsultResult(String deviceId, int result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("consultResult", result);
            jsonObject.put("isVirginSink", mIsVirginSink);
            postResponse(createSendDataPara(deviceId,
                    buildResponse(3, jsonObject.toString())));
            mIsVirginSink = false;
        } catch (JSONException e) {
            Logger.error(TAG, "notifyConsultResult failed, construct json response failed");
        }
    }

    /**
     * Incoming messages use the same envelope as buildResponse. operType 2 passes the data to
     * HiChainAuthControl with the secret for the active mode: the AuthInfo code in mode 2, mPin
     * otherwise. Any other operType, including a missing one read as 0, returns false.
     */
    private boolean handleReceiveData(String deviceId, byte[] data) {
        JSONObject jsonData = convertJsonObject(data);
        if (jsonData == null) {
            Logger.error(TAG, "handleReceiveData failed, invalid data");
            return false;
        }
        int operType = jsonData.optInt("operType");
        Logger.debug(TAG, "handleReceiveData, version: " + jsonData.optString("version")
                + ", operType: " + operType);
        String dataInfo = jsonData.optString("data");
        if (operType == 1) {
            return handleHandshakeData(deviceId, dataInfo);
        } else if (operType == 2) {
            byte[] msg = dataInfo.getBytes(StandardCharsets.UTF_8);
            HiChainAuthControl.getInstance().updateHiChainInstance(getAuthMode());
            HiChainAuthControl.getInstance().receiveData(msg, mSinkId,
                    parseDeviceId(mCurrentConnectedDeviceId),
                    getAuthMode() == 2 ? mAuthInfo.getAuthCode() : mPin);
            return true;
        } else if (operType == 3) {
            return handleConsultData(dataInfo);
        }
        Logger.error(TAG, "handleReceiveData failed, unhandled operType:" + operType);
        return false;
    }

    /**
     * Send data to peer device.
     *
     * @param msg SendDataPara.
     * @return whether send success.
     */
    public boolean sendResponseData(Bundle msg) {
        // Runs on the ConnectionHandler thread and returns true only when
        // NearFieldManager.sendData returns 0.
        Logger.debug(TAG, "sendResponseData");
        if (msg == null) {
            Logger.warn(TAG, "response data is null!");
            return false;
        }
        SendDataPara sendDataPara = msg.getParcelable("RESPONSE_DATA");
        return NearFieldManager.getInstance().sendData(sendDataPara) == 0;
    }

    /**
     * A per-connection choice of 1 or 2 takes priority; otherwise the mode comes from AuthInfo, so
     * mAuthInfo must have been set by initialize.
     */
    public int getAuthMode() {
        if (mAuthModeFromUserSelect == 2 || mAuthModeFromUserSelect == 1) {
            return mAuthModeFromUserSelect;
        }
        return mAuthInfo.getAuthMode();
    }

    /**
     * Report auth fail to source.
     */
    public void reportAuthFail() {
        // Mode 1 counts failures per connection: failures 1 and 2 report result 1, and the third
        // reports result 10. Mode 2 counts per device and stamps the time: failures 1 to 4 report
        // result 2 and the fifth reports result 11, after which checkRetryLimit blocks handshakes
        // for 60 seconds.
        int authMode = getAuthMode();
        switch (authMode) {
            case 1:
                ++mRetryCount;
                if (mRetryCount < MAX_PIN_FAILED_COUNT) {
                    notifyResult(1);
                    return;
                }
                notifyResult(10);
                break;
            case 2:
                Pair<Integer, Long> data = mPinRetryRecords.get(mCurrentConnectedDeviceId);
                int count = data != null ? data.first : 0;
                ++count;
                Logger.debug(TAG, "pwd retry count: " + count);
                mPinRetryRecords.put(mCurrentConnectedDeviceId, new Pair<>(count, System.currentTimeMillis()));
                if (count < MAX_PWD_FAILED_COUNT) {
                    notifyResult(2);
                    return;
                }
                notifyResult(11);
                break;
            default:
                Logger.error(TAG, "reportAuthFail failed, unknown authMode:" + authMode);
                break;
        }
    }

    /**
     * UDID is preferred and SN is the fallback. Example: a JSON id with an empty UDID and SN abc
     * gives abc; an empty id, non-JSON input or neither key gives an empty string.
     */
    private String parseDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(deviceId);
        } catch (JSONException e) {
            Logger.error(TAG, "convertString, construct formatDeviceId failed");
            return "";
        }
        String formatDeviceId = jsonObject.optString("UDID");
        if (TextUtils.isEmpty(formatDeviceId)) {
            formatDeviceId = jsonObject.optString("SN");
            if (TextUtils.isEmpty(formatDeviceId)) {
                return "";
            }
        }
        return formatDeviceId;
    }

    private JSONObject convertJsonObject(byte[] data) {
        if (data == null) {
            Logger.error(TAG, "convertJsonObject, data is null");
            return null;
        }
        // Decoded as UTF-8, the same encoding buildResponse uses for outgoing bytes.
        String dataToString = new String(data, StandardCharsets.UTF_8);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(dataToString);
        } catch (JSONException e) {
            Logger.error(TAG, "convertJsonObject, construct jsonData failed");
            return null;
        }
        return jsonObject;
    }

    /**
     * Returns the app-private directory named security, which getDir creates if needed, or null
     * once the context has been collected.
     */
    public File getSecurityDir() {
        Context context = mContextRef.get();
        if (context == null) {
            return null;
        }
        return context.getDir("security", Context.MODE_PRIVATE);
    }

    /**
     * Created once and shared; later calls get the first cipher whatever algorithmId they pass.
     * Synchronized so that concurrent first calls create only one cipher.
     */
    private static synchronized Cipher getCipher(int algorithmId) {
        if (sCipher == null) {
            sCipher = AesCtrCrypto.getCipher(algorithmId);
        }
        return sCipher;
    }
}
