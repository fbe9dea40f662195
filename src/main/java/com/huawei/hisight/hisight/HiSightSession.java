/*
 * Drives one projection session with a remote device as a hierarchical message-driven state
 * machine: most public calls and every module callback only post messages, and the state classes
 * act on them. A connect request starts RTSP negotiation through RtspController, whose callback
 * posts MSG_SETUP with the negotiated params and ports. That message starts the media and
 * remote-control modules, and the session moves to PausedState only after their success callbacks
 * arrive. PausedState and PlayingState sit under ConnectedState, which handles surface, window,
 * offset, keep-alive and picture-in-picture messages for both. Every failure or disconnect path
 * ends in DisconnectedState, and reported states go through sendState, which drops consecutive
 * repeats.
 */
package com.huawei.hisight.hisight;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.huawei.castpluskit.DisplayInfo;
import com.huawei.castpluskit.Event;
import com.huawei.castpluskit.HiSightCapability;
import com.huawei.castpluskit.IAvSyncCallback;
import com.huawei.castpluskit.IRemoteCtrlEventProcessor;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.castpluskit.RemoteCtrlEvent;
import com.huawei.castpluskit.RemoteCtrlKeyEvent;
import com.huawei.hisight.device.DeviceRegistry;
import com.huawei.hisight.hisight.media.MediaFormats;
import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.hisight.media.MediaManager;
import com.huawei.hisight.hisight.media.receiver.FtSocket;
import com.huawei.hisight.hisight.remotectrl.RemoteController;
import com.huawei.hisight.hisight.remotectrl.TrustEventCallback;
import com.huawei.hisight.hisight.rtsp.BitrateCallback;
import com.huawei.hisight.hisight.rtsp.SessionCallback;
import com.huawei.hisight.hisight.rtsp2.RtcpController;
import com.huawei.hisight.hisight.rtsp2.RtspController;
import com.huawei.hisight.hisight.rtsp.RtspParams;
import com.huawei.hisight.log.HandlerStateMachine;
import com.huawei.hisight.log.HiSightUtils;
import com.huawei.hisight.log.Logger;
import com.huawei.hisight.log.TraceScope;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State machine driving one projection session with a device
 */
public class HiSightSession extends HandlerStateMachine {
    private static final String TAG = "HiSight-HiSightSession";

    /**
     * Upper bound in ms (30 s) for negotiation to reach MSG_SETUP after a connect. It is posted as
     * MSG_SETUP_TIMEOUT when the connect starts and cancelled by MSG_SETUP, by setup completion or
     * by a disconnect.
     */
    private static final int SESSION_SETUP_TIMEOUT_MS = 30000;

    /**
     * Delay before a locally paused session stops its VTP stream: 60000 ms.
     * PlayingState.scheduleStopVtp arms it, and PausedState cancels it when it handles MSG_PLAY.
     */
    private static final long STOP_VTP_DELAY_MS = 60000L;

    /**
     * Port that handleSetup writes into the device before the media and remote-control modules
     * start, replacing whatever socket port the connect used.
     */
    private static final int DEFAULT_DATA_PORT = 2000;

    /**
     * Protocol version offered by createParams; PausedState stops or restarts VTP only when the
     * negotiated version is at least this value.
     */
    private static final double VERSION_1_1 = 1.1;

    /**
     * Module ids go in arg1 of MSG_SETUP_SUCCESS and MSG_SETUP_FAILED so ConnectingState knows
     * which module reported. They also serve, with MODULE_RTSP and MODULE_CAST_CONTROL, as the
     * module field of RTSP event notifications.
     */
    private static final int HISIGHT_MEDIA_ID = 1001;

    private static final int HISIGHT_RC_ID = 1002;

    private static final int MODULE_RTSP = 1000;

    private static final int MODULE_CAST_CONTROL = 1003;

    /**
     * Message codes handled by the state classes; whatToString gives their log names.
     */
    private static final int MSG_CONNECT = 1;

    private static final int MSG_SETUP = 2;

    private static final int MSG_SETUP_SUCCESS = 3;

    private static final int MSG_SETUP_FAILED = 4;

    private static final int MSG_SETUP_DONE = 5;

    private static final int MSG_SET_SURFACE = 6;

    private static final int MSG_PLAY = 7;

    private static final int MSG_PAUSE = 8;

    private static final int MSG_SET_RC_PARA = 9;

    private static final int MSG_PLAY_REQ = 10;

    private static final int MSG_PLAY_RSP = 11;

    private static final int MSG_PAUSE_REQ = 12;

    private static final int MSG_PAUSE_RSP = 13;

    private static final int MSG_DISCONNECT = 14;

    private static final int MSG_SETUP_TIMEOUT = 15;

    private static final int MSG_NOTIFY_OFFSET = 16;

    private static final int MSG_STOP_VTP_DELAY = 18;

    private static final int MSG_DISCOVERY_START = 19;

    private static final int MSG_DISCOVERY_STOP = 20;

    private static final int MSG_RELEASE_MEDIA_CODEC = 21;

    private static final int MSG_DETECTION_START = 22;

    private static final int MSG_HUAWEITV_ENTER_PIC_IN_PIC = 28;

    private static final int MSG_HUAWEITV_EXIT_PIC_IN_PIC = 29;

    /**
     * Session states as reported to the listener; sendState compares each against the last one
     * sent to drop repeats.
     */
    private static final int STATE_DISCONNECTED = 100;

    private static final int STATE_CONNECTING = 101;

    private static final int STATE_CONNECTED = 102;

    private static final int STATE_PLAYING = 103;

    private static final int STATE_PAUSED = 104;

    private static final int STATE_DISCONNECTING = 105;

    /**
     * Listener event codes; sendState maps each reported state except STATE_DISCONNECTING to one
     * of the first six.
     */
    private static final int EVENT_CONNECTED = 4003;

    private static final int EVENT_DISCONNECTED = 4004;

    private static final int EVENT_PLAYING = 4005;

    private static final int EVENT_PAUSED = 4006;

    private static final int EVENT_PLAY_FAILED = 4007;

    private static final int EVENT_CONNECTING = 4012;

    private static final int EVENT_MEDIA_EXCEPTION = 4013;

    private static final int EVENT_HISIGHT_DISPLAY_INFO_CHANGE = 4016;

    /**
     * Feature ids copied into every offer by createParams. FEATURE_DETECTION turns on keep-alive
     * in executeFeatures, and FEATURE_VIDEO_TRANSFER_PROTOCOL is the trigger sent to the peer when
     * VTP is stopped.
     */
    private static final int FEATURE_VIDEO_TRANSFER_PROTOCOL = 101;

    private static final int FEATURE_DETECTION = 102;

    private static final int FEATURE_LATENCY_MODE = 103;

    private final int sessionId;

    private final int sessionType;

    private Context context;

    /**
     * Owner of this session: it supplies the device registry and dispatcher and receives state,
     * event and display callbacks. sendState does nothing while it is null.
     */
    private HiSightManager listener;

    /**
     * Registry taken from the listener. connectDevice adds a device, and it is removed again when
     * the machine rejects the connect or when DisconnectedState is re-entered.
     */
    private DeviceRegistry deviceRegistry;

    /**
     * Local encoder settings, accepted only while disconnected. They are read by createParams at
     * connect time and again by setupTransport; null means RtspParams defaults.
     */
    private HiSightCapability capability;

    private MediaManager mediaManager;

    private RemoteController remoteControlManager;

    /**
     * RTSP controller that runs the negotiation; its callbacks arrive through
     * SessionEventCallback.
     */
    private RtspController featureHandler;

    /**
     * Negotiation result. It is set only once the media module has started in handleSetup and
     * cleared on entering DisconnectedState; PausedState reads it for VTP decisions.
     */
    private RtspParams negotiatedParams;

    private MediaFormats mediaConfig;

    /**
     * RTCP controller, started in handleSetup when the negotiated flags are positive. Its handler
     * is given to the media manager, and its offsets come back through ReportEventListener.
     */
    private RtcpController latencyController;

    /**
     * Device of the current session. It is set on MSG_CONNECT and cleared by DisconnectedState
     * after the disconnected state is reported.
     */
    private ProjectionDevice device;

    private Set<Integer> features = new HashSet<>();

    /**
     * Last state passed to the listener by sendState. It starts as STATE_DISCONNECTED, so a
     * disconnected report with no change in between produces no callback.
     */
    private int state = STATE_DISCONNECTED;

    /**
     * State objects; their parent links are set in the constructor.
     */
    private TraceScope defaultState = new DefaultState();

    private TraceScope disconnectedState = new DisconnectedState();

    private TraceScope connectingState = new ConnectingState();

    private TraceScope connectedState = new ConnectedState();

    private TraceScope pausedState = new PausedState();

    private TraceScope playingState = new PlayingState();

    private TraceScope disconnectingState = new DisconnectingState();

    /**
     * Flags set and cleared by the enter and exit hooks of PlayingState and ConnectedState, so
     * public methods such as sendRemoteCtrlEvent and queueSamples can gate on them without
     * querying the current state.
     */
    private boolean playing = false;

    private boolean connected = false;

    /**
     * Checked together with positive negotiated flags before the latency controller starts; it is
     * initialized true and not changed elsewhere in this class.
     */
    private boolean ready = true;

    /**
     * Builds each module with an inner listener that turns its callbacks into messages, then
     * registers the state tree and starts in DisconnectedState. Paused and Playing are children of
     * Connected so ConnectedState's handlers and hooks cover both; all other states hang off
     * DefaultState.
     */
    public HiSightSession(Context context, Looper looper, int id, int type, HiSightManager listener) {
        super(looper, "HiSight-" + id);

        this.context = context;
        this.sessionId = id;
        this.sessionType = type;
        this.listener = listener;
        this.deviceRegistry = listener.getConfig();
        this.mediaManager =
            new MediaManager(context, id, new MediaEventListener(), listener.getDispatcher());
        this.remoteControlManager = new RemoteController(new RemoteControlEventListener());
        this.featureHandler = new RtspController(new SessionEventCallback());
        this.latencyController = new RtcpController(new ReportEventListener());

        // Must run before any connect, because createParams copies this set into each offer.
        initFeatures();

        super.addState(defaultState);
        super.addState(disconnectedState, defaultState);
        super.addState(connectingState, defaultState);
        super.addState(connectedState, defaultState);
        super.addState(pausedState, connectedState);
        super.addState(playingState, connectedState);

        super.addState(disconnectingState, defaultState);
        // Start comes last so every state is registered before the first enter runs;
        // DisconnectedState.logEnter then only stops media, since device is still null.
        super.start(disconnectedState);
    }

    /**
     * Gives log names for message codes. MSG_SETUP_TIMEOUT and MSG_RELEASE_MEDIA_CODEC have no
     * case here, so they log as "unknown 15" and "unknown 21".
     */
    @Override
    public String whatToString(int what) {
        switch (what) {
            case MSG_CONNECT:
                return "MSG_CONNECT";
            case MSG_SETUP:
                return "MSG_SETUP";
            case MSG_SETUP_SUCCESS:
                return "MSG_SETUP_SUCCESS";
            case MSG_SETUP_FAILED:
                return "MSG_SETUP_FAILED";
            case MSG_SETUP_DONE:
                return "MSG_SETUP_DONE";
            case MSG_SET_SURFACE:
                return "MSG_SET_SURFACE";
            case MSG_PLAY:
                return "MSG_PLAY";
            case MSG_PAUSE:
                return "MSG_PAUSE";
            case MSG_SET_RC_PARA:
                return "MSG_SET_RC_PARA";
            case MSG_PLAY_REQ:
                return "MSG_PLAY_REQ";
            case MSG_PLAY_RSP:
                return "MSG_PLAY_RSP";
            case MSG_PAUSE_REQ:
                return "MSG_PAUSE_REQ";
            case MSG_PAUSE_RSP:
                return "MSG_PAUSE_RSP";
            case MSG_DISCONNECT:
                return "MSG_DISCONNECT";
            case MSG_NOTIFY_OFFSET:
                return "MSG_NOTIFY_OFFSET";
            case MSG_STOP_VTP_DELAY:
                return "MSG_STOP_VTP_DELAY";
            case MSG_DISCOVERY_START:
                return "MSG_DISCOVERY_START";
            case MSG_DISCOVERY_STOP:
                return "MSG_DISCOVERY_STOP";
            case MSG_DETECTION_START:
                return "MSG_DETECTION_START";
            case MSG_HUAWEITV_ENTER_PIC_IN_PIC:
                return "MSG_HUAWEITV_ENTER_PIC_IN_PIC";
            case MSG_HUAWEITV_EXIT_PIC_IN_PIC:
                return "MSG_HUAWEITV_EXIT_PIC_IN_PIC";
            default:
                return "unknown " + what;
        }
    }

    /**
     * disconnect device
     *
     * @param device device
     * @return true:disconnectDevice success, false:fail
     */
    public boolean disconnect(ProjectionDevice device) {
        Logger.debug(TAG, "disconnect " + device);
        if (device == null || getCurrentState() instanceof DisconnectedState
            || getCurrentState() instanceof DisconnectingState) {
            Logger.debug(TAG, "disconnect return directly. ");
            return false;
        }

        sendWhatObj(MSG_DISCONNECT, device);
        return true;
    }

    /**
     * play device
     *
     * @param device device
     * @return true:play success, false:fail
     */
    public boolean play(ProjectionDevice device) {
        Logger.debug(TAG, "play " + device);
        if (device == null) {
            Logger.debug(TAG, "play return directly. ");
            return false;
        } else if (isPlayingOrPaused()) {
            sendWhat(MSG_PLAY);
            return true;
        } else {
            Logger.error(TAG, "play return false. " + getCurrentStateName());
            return false;
        }
    }

    /**
     * pause device
     *
     * @param device device
     * @return true:pause successful, false:pause fail
     */
    public boolean pause(ProjectionDevice device) {
        Logger.debug(TAG, "pause " + device);
        if (device == null) {
            Logger.debug(TAG, "pause return directly. ");
            return false;
        } else if (isPlayingOrPaused()) {
            sendWhatObj(MSG_PAUSE, device);
            return true;
        } else {
            Logger.error(TAG, "pause return false. " + getCurrentStateName());
            return false;
        }
    }

    /**
     * setSurface
     *
     * @param surface surface
     * @return true:successful, false:fail
     */
    public boolean setSurface(Surface surface) {
        Logger.debug(TAG, "setSurface  " + surface);
        if (surface == null || !surface.isValid()) {
            Logger.debug(TAG, "setSurface fail,because of invalid surface");
            return false;
        }
        if (isPlayingOrPaused()) {
            sendWhatObj(MSG_SET_SURFACE, surface);
            return true;
        } else {
            Logger.error(TAG, "setSurface return false. " + getCurrentStateName());
            return false;
        }
    }

    /**
     * destroy the session and stop its state machine
     */
    public void destroy() {
        Logger.debug(TAG, "destroy");
        sendWhat(MSG_RELEASE_MEDIA_CODEC);
        terminate();
    }

    /**
     * addAvSyncCallback
     *
     * @param callback callback
     * @return true:successful, false:fail
     */
    public boolean addAvSyncCallback(IAvSyncCallback callback) {
        return mediaManager.addAvSyncCallback(callback);
    }

    /**
     * removeAvSyncCallback
     *
     * @param callback callback
     * @return true:Successful, false:fail
     */
    public boolean removeAvSyncCallback(IAvSyncCallback callback) {
        return mediaManager.removeAvSyncCallback(callback);
    }

    /**
     * connectDevice
     *
     * @param device device
     * @return true:Successful, false:fail
     */
    public boolean connectDevice(ProjectionDevice device) {
        Logger.debug(TAG, "connectDevice: " + device + ", state " + getCurrentStateName());
        if (device == null || !device.isValidDevice() || !(getCurrentState() instanceof DisconnectedState)) {
            Logger.error(TAG, "connectDevice return directly.");
            return false;
        }

        deviceRegistry.addDevice(device);
        sendWhatObj(MSG_CONNECT, device);
        return true;
    }

    /**
     * setCapability
     *
     * @param capability capability
     * @return true:successful, false:fail
     */
    public boolean setCapability(HiSightCapability capability) {
        Logger.debug(TAG, "set capability " + capability);
        if (capability == null || !(getCurrentState() instanceof DisconnectedState)) {
            Logger.error(TAG, "setCapability return directly.");
            return false;
        }

        this.capability = capability;
        return true;
    }

    /**
     * setWindowParams
     *
     * @param winWidth  w
     * @param winHeight h
     * @param winX      x
     * @param winY      y
     * @return true:Successful, false:fail
     */
    public boolean setWindowParams(int winWidth, int winHeight, int winX, int winY) {
        if (!isSessionActive()) {
            Logger.debug(TAG, "state error . " + getCurrentStateName());
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("winWidth", winWidth);
        bundle.putInt("winHeight", winHeight);
        bundle.putInt("winX", winX);
        bundle.putInt("winY", winY);
        sendWhatObj(MSG_SET_RC_PARA, bundle);
        return true;
    }

    /**
     * queueSamples
     *
     * @param type type
     * @param data data
     * @return true:Successful, false:fail
     */
    public boolean queueSamples(int type, long[] data) {
        if (connected) {
            return mediaManager.setFrameStats(type, data);
        }
        return false;
    }

    /**
     * getFrameStats
     *
     * @param type type
     * @return Data return
     */
    public long[] getFrameStats(int type) {
        if (connected) {
            return mediaManager.getFrameStats(type);
        }
        return null;
    }

    /**
     * inputJsonDataForCast
     *
     * @param event    event
     * @param jsonData jsonData
     * @return true:Successful, false:fail
     */
    public boolean inputJsonData(int event, String jsonData) {
        Logger.info(TAG, "inputJsonDataForCast in, event is " + event + ", jsonData is " + jsonData);
        if (event == 0) {
            if (jsonData == null) {
                return false;
            }
            sendWhatObj(MSG_HUAWEITV_EXIT_PIC_IN_PIC, jsonData);
            return true;
        }
        if (event == 1) {
            sendWhat(MSG_HUAWEITV_ENTER_PIC_IN_PIC);
            return true;
        }
        if (event == 2) {
            if (getCurrentState() instanceof DisconnectedState) {
                return true;
            }

            Logger.error(TAG, "inputJsonDataForCast return directly.");
            return false;
        }

        Logger.error(TAG, "ERROR : inputJsonDataForCast out without matched event");
        return false;
    }

    /**
     * setRemoteCtrlProcessor
     *
     * @param processor processor
     */
    public void setRemoteCtrlProcessor(IRemoteCtrlEventProcessor processor) {
        remoteControlManager.setEventProcessor(processor);
    }

    /**
     * sendRemoteCtrlEvent
     *
     * @param remoteCtrlEvent event
     * @return true:Successful, false:fail
     */
    public boolean sendRemoteCtrlEvent(RemoteCtrlEvent remoteCtrlEvent) {
        if (playing) {
            return remoteControlManager.addInputEvent(remoteCtrlEvent);
        }
        Logger.debug(TAG, "send remote ctrl event state error." + getCurrentStateName());
        return false;
    }

    /**
     * sendRemoteCtrlKeyEvent
     *
     * @param remoteCtrlKeyEvent event
     * @return true:Successful, false:fail
     */
    public boolean sendRemoteCtrlKeyEvent(RemoteCtrlKeyEvent remoteCtrlKeyEvent) {
        if (connected) {
            return remoteControlManager.addInputEvent(remoteCtrlKeyEvent);
        }
        Logger.debug(TAG, "state error. " + getCurrentStateName());
        return false;
    }

    /**
     * Root of the state tree and last stop for every message: it returns true for all of them, so
     * anything no child handles is consumed here. A stray MSG_CONNECT undoes connectDevice's
     * registry entry, and MSG_RELEASE_MEDIA_CODEC releases media whatever the state.
     */
    public class DefaultState extends TraceScope {
        private DefaultState() {
            super("HiSight-" + sessionId, "DefaultState");
        }

        @Override
        public boolean filterMessage(Message message) {
            Logger.debug(TAG, "DefaultState " + whatToString(message.what));
            switch (message.what) {
                case MSG_CONNECT:
                    ProjectionDevice prj = (ProjectionDevice) message.obj;
                    deviceRegistry.removeDevice(prj);
                    break;
                case MSG_RELEASE_MEDIA_CODEC:
                    mediaManager.release();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    public class DisconnectedState extends TraceScope {
        private DisconnectedState() {
            super("HiSight-" + sessionId, "DisconnectedState");
        }

        /**
         * Runs on every return to this state. The negotiated params are cleared, and the device is
         * reported and unregistered only if a session had one. sendState runs before device is
         * nulled so the event still carries the device.
         */
        @Override
        public void logEnter() {
            Logger.debug(TAG, "DisconnectedState enter.");

            negotiatedParams = null;
            if (device != null) {
                deviceRegistry.removeDevice(device);
                sendState(STATE_DISCONNECTED);
                device = null;
            }
            mediaManager.stop();
        }

        @Override
        public boolean filterMessage(Message message) {
            Logger.debug(TAG, "DisconnectedState " + whatToString(message.what));
            switch (message.what) {
                // Starts negotiation by building the offer from capability and device and handing
                // it to the RTSP controller, which starts with the device's addresses, port and
                // key. The video codec is started and the setup timeout armed before moving to
                // ConnectingState.
                case MSG_CONNECT:
                    ProjectionDevice device = (ProjectionDevice) message.obj;
                    if (device != null) {
                        RtspParams params = createParams(capability, device);
                        featureHandler.setSession(params);
                        featureHandler.start(
                            device.getLocalIpAddress(),
                            device.getRemoteIpAddress(),
                            device.getSocketPort(),
                            device.getSessionKey());
                        HiSightSession.this.device = device;
                        mediaManager.startVideoMediaCodec(true);

                        // Armed only here. If MSG_SETUP does not arrive within 30 s,
                        // ConnectingState tears down and returns to this state.
                        sendMessageDelayed(obtainMessage(MSG_SETUP_TIMEOUT), SESSION_SETUP_TIMEOUT_MS);
                        sendState(STATE_CONNECTING);
                        transitionTo(connectingState);
                    } else {
                        // A null device cannot start a session. The disconnected state is
                        // reported, which sendState suppresses if it was already the last state
                        // sent.
                        Logger.error(TAG, "device missed, so bad.");
                        deviceRegistry.removeDevice(device);
                        sendState(STATE_DISCONNECTED);
                    }
                    break;
                // A module success that arrives after the session has already fallen back here is
                // answered by stopping that module, so a late start does not stay running.
                case MSG_SETUP_SUCCESS:
                    if (message.arg1 == HISIGHT_MEDIA_ID) {
                        mediaManager.stop();
                        latencyController.stop();
                    } else if (message.arg1 == HISIGHT_RC_ID) {
                        remoteControlManager.stopRemoteController();
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * Start-up progress of one module during ConnectingState. IDLE also means the module was never
     * started, which isSetupDone accepts for remote control.
     */
    public enum ModuleState {
        STATE_IDLE,
        STATE_STARTING,
        STATE_START_SUCCESS,
        STATE_START_FAILED,
    }

    /**
     * Waits for the negotiation result, then for the start-up callbacks of the media and
     * remote-control modules, tracking each in its own ModuleState. User commands are deferred
     * until the session reaches the connected states.
     */
    public class ConnectingState extends TraceScope {
        private ModuleState mediaState;

        private ModuleState rcState;

        private ConnectingState() {
            super(TAG, "ConnectingState");
        }

        @Override
        public void logEnter() {
            Logger.debug(TAG, "ConnectingState enter.");
            // Both modules are reset to IDLE on each entry so results from an earlier attempt do
            // not count.
            rcState = mediaState = ModuleState.STATE_IDLE;
        }

        @Override
        public void logExit() {
            Logger.debug(TAG, "ConnectingState exit.");
        }

        @Override
        public boolean filterMessage(Message message) {
            Logger.debug(TAG, "ConnectingState " + whatToString(message.what));
            switch (message.what) {
                case MSG_SETUP:
                    // Negotiation has finished, so the setup timeout is cancelled; from here on,
                    // module start-up is awaited without a timer.
                    removeMessages(MSG_SETUP_TIMEOUT);

                    handleSetup(message);
                    break;
                case MSG_SETUP_SUCCESS:
                    updateModuleState(message.arg1);
                    break;
                case MSG_SETUP_FAILED:
                    onModuleFailed(message.arg1);
                    break;
                case MSG_DISCONNECT:
                    removeMessages(MSG_SETUP_TIMEOUT);
                    // The teardown goes out first. The message is then deferred so that
                    // DisconnectingState, which acts only on MSG_DISCONNECT, stops the modules
                    // after the transition.
                    featureHandler.teardown();

                    deferMessage(message);
                    transitionTo(disconnectingState);
                    break;
                case MSG_SETUP_TIMEOUT:
                    // The modules need no stop here, because the timeout is cancelled once
                    // MSG_SETUP starts them. Returning to DisconnectedState reports the disconnect
                    // and stops media.
                    featureHandler.teardown();

                    transitionTo(disconnectedState);
                    break;
                // If the connect fails instead, these deferred messages reach DisconnectedState,
                // which does not handle them, and end in DefaultState.
                case MSG_PLAY:
                case MSG_PAUSE:
                case MSG_SET_RC_PARA:
                case MSG_SET_SURFACE:
                case MSG_PLAY_REQ:
                case MSG_PAUSE_REQ:
                    // defer until session established
                    deferMessage(message);
                    break;
                default:
                    return false;
            }

            return true;
        }

        /**
         * Handles the negotiated result. arg1 is the media port and arg2 the remote-control port,
         * as packed by setupTransport, with -1 meaning none. Media is mandatory: a missing port or
         * failed start tears down and returns to DisconnectedState. Remote control is optional; a
         * failed start only logs, leaving rcState IDLE so setup can still complete.
         */
        private void handleSetup(Message message) {
            RtspParams params = (RtspParams) message.obj;
            mediaConfig = params.getMediaConfig();
            Logger.debug(TAG, "MSG_SETUP negotiation result: " + params);

            // Overwrites the device's port before the modules are started with that device.
            device.setSocketPort(DEFAULT_DATA_PORT);
            Handler handler = null;
            // The latency controller runs only when negotiation returned positive flags. Its
            // handler is then passed to media start; otherwise media gets null.
            if (params.getFlags() > 0 && ready) {
                latencyController.start(device, params.getFlags(), params.getMode(), false);
                handler = latencyController.getHandler();
            }

            int mediaPort = message.arg1;
            if (mediaPort == -1 || !mediaManager.start(device, mediaPort, params, handler)) {
                Logger.error(TAG, "ts port is mandatory in sink.");
                featureHandler.teardown();
                transitionTo(disconnectedState);
                return;
            }
            // Stored only after media has started, so PausedState never sees params from a failed
            // setup.
            negotiatedParams = params;
            mediaState = ModuleState.STATE_STARTING;

            int rcPort = message.arg2;
            if (rcPort != -1) {
                if (remoteControlManager.startRemoteController(device, mediaConfig, rcPort, params)) {
                    rcState = ModuleState.STATE_STARTING;
                } else {
                    Logger.error(TAG, "remote controller start failed.");
                }
            } else {
                Logger.debug(TAG, "rc port is -1");
            }

            // Features run last, after both modules have been asked to start.
            executeFeatures(params);
        }

        /**
         * Marks a module successful only if it was STARTING, so duplicate or unexpected success
         * callbacks change nothing. Example: rcPort was -1 and rcState stays IDLE, so the first
         * media success makes isSetupDone true and moves to PausedState under ConnectedState.
         */
        private void updateModuleState(int id) {
            if (id == HISIGHT_MEDIA_ID) {
                if (mediaState == ModuleState.STATE_STARTING) {
                    mediaState = ModuleState.STATE_START_SUCCESS;
                }
            }
            if (id == HISIGHT_RC_ID) {
                if (rcState == ModuleState.STATE_STARTING) {
                    rcState = ModuleState.STATE_START_SUCCESS;
                }
            }
            if (isSetupDone()) {
                removeMessages(MSG_SETUP_TIMEOUT);
                transitionTo(pausedState);
            }
        }

        /**
         * Stops whichever modules are running, then tears down and returns to DisconnectedState,
         * even when the id matches no STARTING module. Example: remote control fails while media
         * is STARTING, so both modules stop and STATE_DISCONNECTED is reported here. The repeat
         * from DisconnectedState.logEnter is then dropped by sendState.
         */
        private void onModuleFailed(int id) {
            if (id == HISIGHT_MEDIA_ID && mediaState == ModuleState.STATE_STARTING) {
                Logger.error(TAG, "media module setup error.");
                mediaState = ModuleState.STATE_START_FAILED;
                mediaManager.stop();
                if (rcState == ModuleState.STATE_STARTING || rcState == ModuleState.STATE_START_SUCCESS) {
                    remoteControlManager.stopRemoteController();
                }
            }
            if (id == HISIGHT_RC_ID && rcState == ModuleState.STATE_STARTING) {
                Logger.error(TAG, "remote control module setup error.");
                rcState = ModuleState.STATE_START_FAILED;
                remoteControlManager.stopRemoteController();

                if (mediaState == ModuleState.STATE_STARTING || mediaState == ModuleState.STATE_START_SUCCESS) {
                    mediaManager.stop();
                    latencyController.stop();
                }
            }
            featureHandler.teardown();
            sendState(STATE_DISCONNECTED);
            transitionTo(disconnectedState);
        }

        /**
         * Media must have succeeded, and remote control must have succeeded or never been started;
         * a STARTING remote control keeps the session waiting.
         */
        private boolean isSetupDone() {
            if (mediaState == ModuleState.STATE_START_SUCCESS
                && (rcState == ModuleState.STATE_IDLE || rcState == ModuleState.STATE_START_SUCCESS)) {
                Logger.debug(TAG, "setup done");
                return true;
            }
            Logger.debug(TAG, "setup not done");
            return false;
        }
    }

    /**
     * Parent of Paused and Playing. Entering it sets the connected flag and reports
     * STATE_CONNECTED, leaving it clears the flag, and it handles the messages that are valid in
     * both child states.
     */
    public class ConnectedState extends TraceScope {
        private ConnectedState() {
            super("HiSight-" + sessionId, "ConnectedState");
        }

        @Override
        public void logEnter() {
            Logger.debug(TAG, "ConnectedState enter. ");

            connected = true;
            sendState(STATE_CONNECTED);
        }

        @Override
        public void logExit() {
            Logger.debug(TAG, "ConnectedState exit.");
            connected = false;
        }

        @Override
        public boolean filterMessage(Message message) {
            Logger.debug(TAG, "ConnectedState " + whatToString(message.what));
            switch (message.what) {
                case MSG_SET_SURFACE:
                    Surface surface = (Surface) message.obj;
                    mediaManager.setSurface(surface);
                    break;
                case MSG_DISCONNECT:
                    // Same ordering as in ConnectingState: tear down, then defer so
                    // DisconnectingState stops the modules.
                    featureHandler.teardown();

                    deferMessage(message);
                    transitionTo(disconnectingState);
                    break;
                case MSG_SET_RC_PARA:
                    Bundle bundle = (Bundle) message.obj;
                    if (bundle != null) {
                        applyRemoteCtrlParams(bundle);
                    } else {
                        Logger.debug(TAG, "SET_RC_PARA, bundle null.");
                    }
                    break;
                case MSG_NOTIFY_OFFSET:
                    // obj is the boxed long posted by ReportEventListener.onOffsetDetected and is
                    // unboxed here.
                    long offset = (long) message.obj;
                    mediaManager.setRecvPacketTime(offset);
                    break;
                case MSG_DETECTION_START:
                    // obj is the timestamp from notifyKeepAliveTimeout, used as the threshold for
                    // the media receive check. A timeout reports EVENT_MEDIA_EXCEPTION with code
                    // -1, then probes the peer with a keep-alive and tears down if it cannot be
                    // sent.
                    long threshold = (long) message.obj;
                    Logger.debug(TAG, "packet recv time threshold " + threshold);
                    if (mediaManager.isRecvPacketTimeout(threshold)) {
                        if (listener != null) {
                            listener.onEventUpdate(sessionId, EVENT_MEDIA_EXCEPTION, device, "", -1);
                        }
                        if (!featureHandler.sendKeepAlive()) {
                            featureHandler.teardown();
                        }
                    } else {
                        Logger.debug(TAG, "MSG_DETECTION_START audio stream is normal.");
                    }
                    break;
                case MSG_HUAWEITV_ENTER_PIC_IN_PIC:
                    mediaManager.isCapabilitySupported(2);
                    break;
                case MSG_HUAWEITV_EXIT_PIC_IN_PIC:
                    JSONObject jsonData = null;
                    try {
                        jsonData = new JSONObject((String) message.obj);
                    } catch (JSONException e) {
                        Logger.error(TAG, "ERROR : MSG_HUAWEITV_EXIT_PIC_IN_PIC, JSONException : " + e.toString());
                        break;
                    }
                    // Width and height stay 0 when absent from the JSON. Malformed JSON or a
                    // non-integer value logs and skips the media call.
                    int videoWidth = 0;
                    int videoHeight = 0;
                    try {
                        if (jsonData.has("width")) {
                            videoWidth = jsonData.getInt("width");
                        }
                        if (jsonData.has("height")) {
                            videoHeight = jsonData.getInt("height");
                        }
                    } catch (JSONException e) {
                        Logger.error(TAG, "ERROR : MSG_HUAWEITV_EXIT_PIC_IN_PIC, JSONException : " + e.toString());
                        break;
                    }
                    mediaManager.isCapabilitySupportedExt(videoWidth, videoHeight, 0);
                    break;
                default:
                    return false;
            }

            return true;
        }
    }

    /**
     * Entered after setup completes and after each pause. MSG_PLAY and MSG_PLAY_REQ break to the
     * transition into PlayingState at the bottom, while MSG_PLAY_RSP and MSG_STOP_VTP_DELAY return
     * early and stay paused.
     */
    public class PausedState extends TraceScope {
        /**
         * True only after the delayed VTP stop has run during this pause. It is reset on each
         * entry, so MSG_PLAY restarts VTP only when VTP was actually stopped.
         */
        private boolean paused;

        private PausedState() {
            super("HiSight-" + sessionId, "PausedState");
        }

        @Override
        public void logEnter() {
            Logger.debug(TAG, "PausedState enter. ");
            paused = false;
            // A failed media pause posts MSG_DISCONNECT, which ConnectedState handles.
            if (mediaManager.pause()) {
                sendState(STATE_PAUSED);
            } else {
                Logger.error(TAG, "media manager pause error, so disconnect.");
                sendWhat(MSG_DISCONNECT);
            }
        }

        @Override
        public boolean filterMessage(Message message) {
            Logger.debug(TAG, "PausedState " + whatToString(message.what));
            switch (message.what) {
                case MSG_PLAY_REQ:
                    // After sending EVENT_PLAY_FAILED, this case also breaks to the PlayingState
                    // transition below, like MSG_PLAY.
                    Logger.error(TAG, "ERROR : play without setHiSightSurface");
                    CallbackManager dispatcher = listener.getDispatcher();
                    if (dispatcher != null) {
                        dispatcher.sendEvent(sessionId, new Event(EVENT_PLAY_FAILED));
                    }
                    break;
                case MSG_PLAY_RSP:
                    return true;
                case MSG_STOP_VTP_DELAY:
                    // Fires 60 s after a local pause. The stream is stopped and the peer sent the
                    // VTP feature trigger only when VTP was negotiated at version 1.1 or later; in
                    // every case the session stays paused.
                    if (negotiatedParams != null && negotiatedParams.hasVtp()
                        && negotiatedParams.getVersion() >= VERSION_1_1) {
                        mediaManager.stopVtp();
                        paused = true;

                        featureHandler.receiveSinkTrigger(FEATURE_VIDEO_TRANSFER_PROTOCOL);
                    }
                    return true;
                case MSG_PLAY:
                    // Resumes locally. If VTP was stopped during this pause, a new port is
                    // allocated and VTP restarted on it, and that port (or -1) goes out in the
                    // RTSP play. Example: after 70 s paused, the stop ran at 60 s and paused is
                    // true, so a port is reallocated. After 10 s, the port stays -1.
                    int mediaPort = -1;
                    if (negotiatedParams != null && negotiatedParams.hasVtp() && paused
                        && negotiatedParams.getVersion() >= VERSION_1_1) {
                        mediaPort = mediaManager.allocateSocketPort(device, negotiatedParams.getVtp());
                        if (mediaPort != -1) {
                            mediaManager.startVtp(device, mediaPort, negotiatedParams,
                                latencyController != null ? latencyController.getHandler() : null);
                        }
                    }
                    featureHandler.receiveSinkPlay(mediaPort);

                    // Cancels the pending VTP stop so it cannot fire after playback resumes.
                    removeMessages(MSG_STOP_VTP_DELAY);
                    break;
                default:
                    return false;
            }

            transitionTo(playingState);
            return true;
        }
    }

    /**
     * Starts media on entry and sets the playing flag; a failed start posts MSG_DISCONNECT
     * instead. Pause requests from the peer and from the local user both lead back to PausedState,
     * but only a local pause sends an RTSP pause and arms the VTP stop.
     */
    public class PlayingState extends TraceScope {
        private PlayingState() {
            super("HiSight-" + sessionId, "PlayingState");
        }

        @Override
        public void logEnter() {
            Logger.debug(TAG, "PlayingState enter. ");
            if (mediaManager.play()) {
                playing = true;
                sendState(STATE_PLAYING);
            } else {
                Logger.error(TAG, "media manager play error, so disconnect.");
                sendWhat(MSG_DISCONNECT);
            }
        }

        @Override
        public void logExit() {
            Logger.debug(TAG, "PlayingState exit.");
            playing = false;
        }

        @Override
        public boolean filterMessage(Message message) {
            Logger.debug(TAG, "PlayingState " + whatToString(message.what));
            switch (message.what) {
                case MSG_PAUSE_REQ:
                    transitionTo(pausedState);
                    break;
                case MSG_PAUSE_RSP:
                    break;
                case MSG_PAUSE:
                    featureHandler.pause();
                    scheduleStopVtp();
                    break;
                default:
                    return false;
            }

            return true;
        }

        /**
         * Removes any pending stop first so only one timer exists, then posts a new 60 s one
         * before moving to PausedState, which handles it.
         */
        private void scheduleStopVtp() {
            removeMessages(MSG_STOP_VTP_DELAY);
            sendMessageDelayed(obtainMessage(MSG_STOP_VTP_DELAY), STOP_VTP_DELAY_MS);

            transitionTo(pausedState);
        }
    }

    /**
     * Reached only with a deferred MSG_DISCONNECT behind it. Entry records STATE_DISCONNECTING,
     * which sendState stores but has no listener callback for. The disconnect then stops all three
     * modules and goes to DisconnectedState, and any other message falls through to DefaultState.
     */
    public class DisconnectingState extends TraceScope {
        private DisconnectingState() {
            super("HiSight-" + sessionId, "DisconnectingState");
        }

        @Override
        public void logEnter() {
            sendState(STATE_DISCONNECTING);
        }

        @Override
        public boolean filterMessage(Message message) {
            Logger.debug(TAG, "DisconnectingState " + whatToString(message.what));
            switch (message.what) {
                case MSG_DISCONNECT:
                    mediaManager.stop();
                    latencyController.stop();
                    remoteControlManager.stopRemoteController();
                    transitionTo(disconnectedState);
                    break;
                default:
                    return false;
            }

            return true;
        }
    }

    /**
     * Turns remote-control callbacks into messages. Device added counts as module success and
     * device removed as failure, both with HISIGHT_RC_ID in arg1; a trust-list change or an error
     * disconnects.
     */
    public class RemoteControlEventListener implements TrustEventCallback {
        private String tag = "RemoteControl ";

        private RemoteControlEventListener() {
        }

        @Override
        public void onDeviceAdded() {
            Logger.debug(TAG, tag + "onConnectedSuccess.");
            sendWhatArg(MSG_SETUP_SUCCESS, HISIGHT_RC_ID);
        }

        @Override
        public void onDeviceRemoved() {
            Logger.debug(TAG, tag + "media onConnectedFail.");
            sendWhatArg(MSG_SETUP_FAILED, HISIGHT_RC_ID);
        }

        @Override
        public void onTrustListChanged() {
            Logger.debug(TAG, tag + "media onDisconnected.");
            sendWhat(MSG_DISCONNECT);
        }

        @Override
        public void onError() {
            Logger.debug(TAG, tag + "onDataError ");
            sendWhat(MSG_DISCONNECT);
        }
    }

    /**
     * Media callbacks: connect success and failure feed ConnectingState's bookkeeping with
     * HISIGHT_MEDIA_ID, and erase or receiver stop disconnect. Network level and display changes
     * go straight to the listener.
     */
    public class MediaEventListener implements MediaListener {
        private String tag = "Media ";

        private MediaEventListener() {
        }

        @Override
        public void onSessionConnected() {
            Logger.debug(TAG, tag + "onConnectedSuccess.");
            sendWhatArg(MSG_SETUP_SUCCESS, HISIGHT_MEDIA_ID);
        }

        @Override
        public void onConnectFailed() {
            Logger.debug(TAG, tag + "media onConnectedFail.");
            sendWhatArg(MSG_SETUP_FAILED, HISIGHT_MEDIA_ID);
        }

        @Override
        public void onSessionErased() {
            Logger.debug(TAG, tag + "media onDisconnected.");
            sendWhat(MSG_DISCONNECT);
        }

        @Override
        public void setNetworkLevel(int errorCode) {
            // Called directly rather than through a message; the error code becomes the event
            // parameter.
            if (listener != null) {
                listener.onEventUpdate(sessionId, EVENT_MEDIA_EXCEPTION, device, "", errorCode);
            }
        }

        @Override
        public void onReceiverStopped() {
            Logger.debug(TAG, tag + "onDataError ");
            sendWhat(MSG_DISCONNECT);
        }

        @Override
        public void onSsrcError(int what, int param) {
        }

        @Override
        public void onPacketLoss(int what, int param1, int param2) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // device type 4 is excluded from remote control size updates
            if (device != null && device.getDeviceType() != 4) {
                Logger.debug(TAG, "onMediaFormatChange , " + "width:" + width + "height:" + height);
                remoteControlManager.setDeviceInfo(width, height);
            }
        }

        @Override
        public void onMediaEvent(int event, String data) {
            // Media events are forwarded to the peer over RTSP, tagged with the media module id.
            featureHandler.sendEventChange(HISIGHT_MEDIA_ID, event, data);
        }

        @Override
        public void onError(String event) {
        }

        @Override
        public void onPesExpand(byte[] event) {
        }

        @Override
        public void onRecvCsrc(int[] event) {
        }

        @Override
        public void onDisplayChanged(
            int displayMode, int videoWidth, int videoHeight, int deviceRotation, boolean rotate) {
            // Builds a DisplayInfo from the current device and the new video size and rotation,
            // and hands it to the listener directly; displayMode is only logged.
            Logger.info(TAG,
                "onHuaweiRtpExpandDisplayInfoChange, "
                    + "displayMode: " + displayMode + " videoWidth: " + videoWidth
                    + " videoHeight: " + videoHeight + " rotation: " + deviceRotation);

            DisplayInfo displayInfo = new DisplayInfo();
            displayInfo.setProjectionDevice(device);
            displayInfo.setVideoWidth(videoWidth);
            displayInfo.setVideoHeight(videoHeight);
            displayInfo.setDeviceRotation(deviceRotation);
            listener.onDisplayInfoUpdate(sessionId, EVENT_HISIGHT_DISPLAY_INFO_CHANGE, displayInfo);
        }

    }

    /**
     * Callbacks from the RTSP controller. Port and transport requests are served only during
     * ConnectingState and return -1 or false otherwise; play, pause, keep-alive and teardown
     * requests become messages.
     */
    public class SessionEventCallback implements SessionCallback {
        private SessionEventCallback() {
        }

        @Override
        public int startLocalServer() {
            // Binds the media sockets on the device's local address and returns the port, or -1
            // outside ConnectingState.
            if (getCurrentState() instanceof ConnectingState) {
                return mediaManager.bindSocketPorts(device.getLocalIpAddress());
            }
            return -1;
        }

        @Override
        public int startVtpServer(int moduleId) {
            if (getCurrentState() instanceof ConnectingState) {
                return mediaManager.allocateSocketPort(device, moduleId);
            }
            return -1;
        }

        @Override
        public boolean setupTransport(RtspParams params, int mediaPort, int rcPort) {
            // Overwrites the codec type and MediaFormat maps in the negotiated params with the
            // local capability, then posts MSG_SETUP with mediaPort in arg1 and rcPort in arg2 for
            // handleSetup. It returns false outside ConnectingState, so a negotiation finishing
            // after a timeout is refused.
            if (getCurrentState() instanceof ConnectingState) {
                if (capability != null && params != null) {
                    params.setMediaType(capability.getMediaCodecConfigureFlag());
                    params.setIntParams(capability.getMediaFormatIntegerMap());
                    params.setFloatParams(capability.getMediaFormatFloatMap());
                    params.setLongParams(capability.getMediaFormatLongMap());
                    params.setStringParams(capability.getMediaFormatStringMap());
                }
                sendMessage(obtainMessage(MSG_SETUP, mediaPort, rcPort, params));
                return true;
            }
            Logger.error(TAG, "state error, " + getCurrentState());
            return false;
        }

        @Override
        public void notifyEventChange(int msgType, int event, String data) {
            // Rejects a -1 module or event and null data, then routes by module id. Only media
            // events are passed on, to the media manager; the other modules are only logged.
            if (msgType == -1 || event == -1 || data == null) {
                Logger.error(TAG, "notify event change fail, module " + msgType + " event " + event + " param " + data);
                return;
            }

            Logger.debug(TAG, "notify event change module " + msgType + " event " + event);
            switch (msgType) {
                case MODULE_RTSP:
                    Logger.debug(TAG, "rtsp notify event change, module " + msgType);
                    break;
                case HISIGHT_MEDIA_ID:
                    if (mediaManager != null) {
                        mediaManager.recvActionByRtsp(event, data);
                    }
                    break;
                case HISIGHT_RC_ID:
                    if (remoteControlManager != null) {
                        Logger.debug(TAG, "remote control notify event change, module " + msgType);
                    }
                    break;
                case MODULE_CAST_CONTROL:
                    Logger.debug(TAG, "cast control notify event change, module " + msgType);
                    break;
                default:
                    Logger.error(TAG, "unknown module notify event change module " + msgType);
            }
        }

        @Override
        public boolean startPlay() {
            // Peer play request, also allowed while connecting, where ConnectingState defers
            // MSG_PLAY_REQ until PausedState can handle it.
            if (isSessionActive()) {
                sendWhat(MSG_PLAY_REQ);
                return true;
            } else {
                Logger.debug(TAG, "play request failed, state error: " + getCurrentStateName());
                return false;
            }
        }

        @Override
        public boolean pauseSession() {
            // Peer pause request; PlayingState answers MSG_PAUSE_REQ by moving to PausedState
            // without arming the VTP stop.
            if (isSessionActive()) {
                sendWhat(MSG_PAUSE_REQ);
                return true;
            } else {
                Logger.debug(TAG, "pause request failed, state error: " + getCurrentStateName());
                return false;
            }
        }

        @Override
        public void notifyKeepAliveTimeout(long timestamp) {
            Logger.debug(TAG, "notifyDetection.");
            sendWhatObj(MSG_DETECTION_START, timestamp);
        }

        @Override
        public void setCustomParams(String name, String data) {
            Logger.info(TAG, "notifyModuleCustomParamsNegotiation in");
            // Only the data is passed on, back to the RTSP controller as media capability, and
            // only when the media manager exists.
            if (mediaManager != null) {
                Logger.debug(TAG, "notify media negotiation.");
                featureHandler.setMediaCapability(data);
            }
        }

        @Override
        public void teardownSession() {
            sendWhat(MSG_DISCONNECT);
        }

        @Override
        public void notifyError() {
            Logger.error(TAG, "notifyError.");
            sendWhat(MSG_DISCONNECT);
        }
    }

    /**
     * Of the RTCP reports, only the detected offset is acted on. It is posted as a boxed long for
     * ConnectedState to apply to the media receive time.
     */
    public class ReportEventListener implements BitrateCallback {
        private ReportEventListener() {
        }

        @Override
        public void onNotifyRcvReport(double value) {
            Logger.error(TAG, "onReport.");
        }

        @Override
        public void onUpdateBitrate(long value) {
            Logger.error(TAG, "onUpdateLatency." + value);
        }

        @Override
        public void onOffsetDetected(long value) {
            Logger.debug(TAG, "onOffset." + value);
            sendWhatObj(MSG_NOTIFY_OFFSET, value);
        }
    }

    /**
     * Reports each change to the listener once: a state equal to the last one sent is dropped, so
     * PLAYING then PLAYING gives one EVENT_PLAYING. With a null listener, nothing is sent and the
     * stored state is not updated. CONNECTING goes out as an event update with code 0, and
     * DISCONNECTING is stored but sends nothing.
     */
    private void sendState(int state) {
        Logger.debug(TAG, "send state " + stateName(state) + ", lasted state: " + stateName(this.state));
        if (this.state == state) {
            return;
        }

        if (listener != null) {
            this.state = state;
            switch (this.state) {
                case STATE_DISCONNECTED:
                    listener.onStateChanged(sessionId, EVENT_DISCONNECTED, device);
                    break;
                case STATE_CONNECTING:
                    listener.onEventUpdate(sessionId, EVENT_CONNECTING, device, "", 0);
                    break;
                case STATE_CONNECTED:
                    listener.onStateChanged(sessionId, EVENT_CONNECTED, device);
                    break;
                case STATE_PLAYING:
                    listener.onStateChanged(sessionId, EVENT_PLAYING, device);
                    break;
                case STATE_PAUSED:
                    listener.onStateChanged(sessionId, EVENT_PAUSED, device);
                    break;
                default:
                    break;
            }
        }
    }

    private String stateName(int state) {
        switch (state) {
            case STATE_DISCONNECTED:
                return "STATE_DISCONNECTED";
            case STATE_CONNECTING:
                return "STATE_CONNECTING";
            case STATE_CONNECTED:
                return "STATE_CONNECTED";
            case STATE_PLAYING:
                return "STATE_PLAYING";
            case STATE_PAUSED:
                return "STATE_PAUSED";
            case STATE_DISCONNECTING:
                return "STATE_DISCONNECTING";
            default:
                return "unknown " + state;
        }
    }

    /**
     * Any of the connected states, or still connecting; used where ConnectingState defers the
     * resulting message.
     */
    private boolean isSessionActive() {
        return isPlayingOrPaused() || getCurrentState() instanceof ConnectingState;
    }

    private void initFeatures() {
        features.add(FEATURE_VIDEO_TRANSFER_PROTOCOL);
        features.add(FEATURE_DETECTION);
        features.add(FEATURE_LATENCY_MODE);
    }

    /**
     * Also true in ConnectedState itself, so play, pause and setSurface are accepted there.
     */
    private boolean isPlayingOrPaused() {
        return getCurrentState() instanceof PlayingState || getCurrentState() instanceof PausedState
            || getCurrentState() instanceof ConnectedState;
    }

    private boolean containsFeature(Set<Integer> set, int feature) {
        // Returns true only when the id is in the set; an empty set gives false.
        if (set.isEmpty() || !set.contains(feature)) {
            return false;
        }
        return true;
    }

    private void executeFeatures(RtspParams params) {
        Logger.debug(TAG, "execute feature set.");
        // Checks the negotiated params, not the offer: keep-alive is enabled only if their feature
        // set still holds FEATURE_DETECTION.
        if (containsFeature(params.getFeatureSet(), FEATURE_DETECTION)) {
            featureHandler.enableKeepAlive();
        }
    }

    /**
     * All four keys must be present. The first missing one logs and returns before the remote
     * controller is touched, so a partial bundle sets nothing.
     */
    private void applyRemoteCtrlParams(Bundle bundle) {
        int winWidth;
        int winHeight;
        int winX;
        int winY;
        if (bundle.containsKey("winWidth")) {
            winWidth = bundle.getInt("winWidth");
        } else {
            Logger.error(TAG, "MSG_SET_RC_PARA in, but unable to get winWidth");
            return;
        }
        if (bundle.containsKey("winHeight")) {
            winHeight = bundle.getInt("winHeight");
        } else {
            Logger.error(TAG, "MSG_SET_RC_PARA in, but unable to get winHeight");
            return;
        }
        if (bundle.containsKey("winX")) {
            winX = bundle.getInt("winX");
        } else {
            Logger.error(TAG, "MSG_SET_RC_PARA in, but unable to get winX");
            return;
        }
        if (bundle.containsKey("winY")) {
            winY = bundle.getInt("winY");
        } else {
            Logger.error(TAG, "MSG_SET_RC_PARA in, but unable to get winY");
            return;
        }

        remoteControlManager.setDeviceRange(winWidth, winHeight, winX, winY);
    }

    /**
     * Builds the offer sent at connect: version 1.1, device type, VTP flag 2 when the socket layer
     * supports it, then capability values, the feature set and remote-control capability. Wi-Fi
     * frequency and media capability are added only when the media manager and context are
     * present.
     */
    private RtspParams createParams(HiSightCapability capability, ProjectionDevice device) {
        RtspParams params = new RtspParams();
        params.setVersion(VERSION_1_1);
        params.setDeviceType(device.getDeviceType());
        Logger.debug(TAG, "init param device: " + params.getDeviceType());
        if (FtSocket.isVtpSupported()) {
            params.setVtp(2);
            Logger.debug(TAG, "init sink support vtp flag " + params.getVtp());
        }

        // fillParams may replace RtspParams defaults but never touches the version, device type or
        // VTP flag set above.
        fillParams(capability, params);
        for (Integer feature : features) {
            Logger.debug(TAG, "init feature set " + feature.toString());
            params.getFeatureSet().add(feature);
        }

        if (remoteControlManager != null) {
            remoteControlManager.getRemoteControllerCapability(params);
        }

        if (mediaManager != null && context != null) {
            int frequency = HiSightUtils.getCurrentWiFiFrequency(context);
            params.setWifiFrequency(frequency);

            params.setMediaCapability(mediaManager.getMediaCapability(device.getDeviceType()));
            Logger.debug(TAG, "init frequency " + frequency + ",media capability " + params.getMediaCapability());
        }

        return params;
    }

    /**
     * A null capability keeps RtspParams defaults. Size is copied only when both dimensions are
     * positive, and GOP and fps only when non-zero; codec, screen, dpi and bitrates are copied as
     * they are, zero included. Example: width 1920 with height 0 keeps the default size.
     */
    private void fillParams(HiSightCapability capability, RtspParams params) {
        if (capability == null) {
            Logger.debug(TAG, "init using default value: " + params.describeVideoConfig());
            return;
        }

        if (capability.getVideoWidth() > 0 && capability.getVideoHeight() > 0) {
            params.setWidth(capability.getVideoWidth());
            params.setHeight(capability.getVideoHeight());
        }
        if (capability.getVideoGop() != 0) {
            params.setGop(capability.getVideoGop());
        }
        if (capability.getVideoFps() != 0) {
            params.setFps(capability.getVideoFps());
        }
        params.setCodecs(capability.getVideoCodecType());
        params.setScreenWidth(capability.getScreenWidth());
        params.setScreenHeight(capability.getScreenHeight());
        params.setDpi(capability.getDisplayDpi());
        params.setBitrate(capability.getVideoBitrate());
        params.setMinBitrate(capability.getMinVideoBitrate());
        params.setMaxBitrate(capability.getMaxVideoBitrate());

        // The same five values that setupTransport applies again to the negotiated params.
        params.setMediaType(capability.getMediaCodecConfigureFlag());
        params.setIntParams(capability.getMediaFormatIntegerMap());
        params.setFloatParams(capability.getMediaFormatFloatMap());
        params.setLongParams(capability.getMediaFormatLongMap());
        params.setStringParams(capability.getMediaFormatStringMap());

        Logger.debug(TAG, "init param: " + params.describeVideoConfig());
    }
}
