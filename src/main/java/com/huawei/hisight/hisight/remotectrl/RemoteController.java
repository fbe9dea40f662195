/*
 * Carries remote-control input from a projection session to a peer over one TCP socket, and reads
 * the peer's packets back on the same socket. Before a session, getRemoteControllerCapability
 * turns a per-device table of event names into generic and vendor capability lists in RtspParams.
 * startRemoteController then stores the endpoint, configures the UibcPacker, and starts a connect
 * thread. That thread spawns a writer thread, which drains the event queue into the packer, and a
 * reader thread, which pulls packets from the packer. addInputEvent admits an event only if its
 * numeric type was enabled during negotiation; stopRemoteController clears the flags and maps,
 * closes the socket and joins all three threads.
 */
package com.huawei.hisight.hisight.remotectrl;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.huawei.castpluskit.IRemoteCtrlEventProcessor;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.castpluskit.RemoteCtrlEvent;
import com.huawei.castpluskit.RemoteCtrlInputMethodEvent;
import com.huawei.castpluskit.RemoteCtrlKeyEvent;
import com.huawei.castpluskit.RemoteCtrlMotionEvent;
import com.huawei.castpluskit.RemoteCtrlVirtualKeyEvent;
import com.huawei.castpluskit.RemoteCtrlWheelEvent;
import com.huawei.hisight.hisight.media.MediaFormats;
import com.huawei.hisight.hisight.rtsp.RtspParams;
import com.huawei.hisight.log.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RemoteController {
    private static final String TAG = "HiSight-RemoteController";

    /**
     * Remote address, port and optional local bind address, set by startRemoteController and read
     * later by ConnectTask on the connect thread.
     */
    private String remoteIp;

    private int port;

    private String localIp;

    private ConnectTask connectTask;

    /**
     * socketThread runs ConnectTask; eventHandleThread and packetReadThread are assigned only
     * inside ConnectTask after a successful connect, and stopRemoteController joins whichever of
     * them are non-null.
     */
    private Thread socketThread = null;

    private Thread eventHandleThread = null;

    private Thread packetReadThread = null;

    private InputEventReader inputEventReader;

    private PacketReader packetReader;

    /**
     * Negotiated device type, copied from RtspParams in startRemoteController; passed to
     * writeKeyEvent and consulted by the device-4 checks in the add*InputType methods.
     */
    private int deviceType = 0;

    /**
     * Created and connected on the connect thread, then read by both worker threads and by
     * addInputEvent, and shut down by stopRemoteController.
     */
    private Socket socket = null;

    /**
     * Assigned by InputEventReader.setupSocket on the writer thread; stays null if socket setup
     * fails before the stream is opened.
     */
    private DataOutputStream outputStream = null;

    /**
     * Assigned by PacketReader.openInputStream on the reader thread.
     */
    private DataInputStream inputStream = null;

    /**
     * Set to true only at the end of ConnectTask.run and cleared by stopRemoteController; it tells
     * stop whether worker threads exist and need tearing down.
     */
    private boolean running = false;

    /**
     * Supported generic input types: input type -> enabled
     */
    private Map<Integer, Boolean> genericInputTypes = new ConcurrentHashMap<>(16);

    /**
     * Supported vendor input types: input type -> enabled
     */
    private Map<Integer, Boolean> vendorInputTypes = new ConcurrentHashMap<>(16);

    /*
     * Supported input categories: category -> enabled
     */
    private Map<Integer, Boolean> categoryInputTypes = new ConcurrentHashMap<>(16);

    /**
     * Value key for eventsByDevice, so that a freshly built key with the same two numbers finds an
     * entry stored under a different instance.
     */
    public class DeviceKey {
        int majorDev;

        int minorDev;

        public DeviceKey(int major, int minor) {
            majorDev = major;
            minorDev = minor;
        }

        /**
         * Two keys are equal exactly when both majorDev and minorDev match; this must stay
         * consistent with hashCode for map lookups to work.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof DeviceKey)) {
                return false;
            }

            DeviceKey key = (DeviceKey) obj;

            if (key.majorDev != this.majorDev || key.minorDev != this.minorDev) {
                return false;
            }
            return true;
        }

        /**
         * Combines both fields with the usual 31-multiplier scheme, e.g. (5, 0): 17*31+5 = 532,
         * then 532*31+0 = 16492.
         */
        @Override
        public int hashCode() {
            int result = 17;

            result = 31 * result + majorDev;
            result = 31 * result + minorDev;
            return result;
        }
    }

    /**
     * Remote events supported per device: (majorDeviceType, minorDeviceType) -> event names
     */
    private Map<DeviceKey, String[]> eventsByDevice = new ConcurrentHashMap<>(16);

    /**
     * Event names as they appear in the negotiated capability lists; convertGenericEventName and
     * convertVendorEventName turn them into numeric type indices.
     */
    private final String RTSP_EVENT_LEFT_POINT_DOWN = "left_point_down";

    private final String RTSP_EVENT_LEFT_POINT_UP = "left_point_up";

    private final String RTSP_EVENT_LEFT_MOVE = "left_move";

    private final String RTSP_EVENT_LEFT_KEY_DOWN = "left_key_down";

    private final String RTSP_EVENT_LEFT_KEY_UP = "left_key_up";

    private final String RTSP_EVENT_ZOOM = "zoom";

    private final String RTSP_EVENT_VERTICAL_SCROLL = "vertical_scroll";

    private final String RTSP_EVENT_HORIZONTAL_SCROLL = "horizontal_scroll";

    private final String RTSP_EVENT_ROTATE = "rotate";

    private final String RTSP_EVENT_MOUSE_DOWN = "mouse_down";

    private final String RTSP_EVENT_MOUSE_UP = "mouse_up";

    private final String RTSP_EVENT_MOUSE_MOVE = "mouse_move";

    private final String RTSP_EVENT_VERTICAL_WHEEL = "vertical_wheel";

    private final String RTSP_EVENT_HORIZONTAL_WHEEL = "horizontal_wheel";

    private final String RTSP_EVENT_INPUT_CONTENT = "input_content";

    private final String RTSP_EVENT_INPUT_FOCUS = "input_focus";

    private final String RTSP_EVENT_VIRTUALKEY_BACK = "virtualkey_back";

    private final String RTSP_EVENT_VIRTUALKEY_HOME = "virtualkey_home";

    private final String RTSP_EVENT_VIRTUALKEY_RECENT_APP = "virtualkey_recent_app";

    private final String RTSP_EVENT_VIRTUALKEY_QUICK_SETTING = "virtualkey_quick_setting";

    private final String RTSP_EVENT_MESSAGE_EXTEND = "message_extend";

    private final String RTSP_EVENT_MESSAGE_RESERVED = "message_reserved";

    /**
     * Order matters only for readability: each name's position here equals the number
     * convertGenericEventName returns for it, 0 for left_point_down through 13 for
     * horizontal_wheel.
     */
    private final String[] GENERIC_RTSP_EVENT_NAMES = {
        RTSP_EVENT_LEFT_POINT_DOWN,
        RTSP_EVENT_LEFT_POINT_UP,
        RTSP_EVENT_LEFT_MOVE,
        RTSP_EVENT_LEFT_KEY_DOWN,
        RTSP_EVENT_LEFT_KEY_UP,
        RTSP_EVENT_ZOOM,
        RTSP_EVENT_VERTICAL_SCROLL,
        RTSP_EVENT_HORIZONTAL_SCROLL,
        RTSP_EVENT_ROTATE,
        RTSP_EVENT_MOUSE_DOWN,
        RTSP_EVENT_MOUSE_UP,
        RTSP_EVENT_MOUSE_MOVE,
        RTSP_EVENT_VERTICAL_WHEEL,
        RTSP_EVENT_HORIZONTAL_WHEEL
    };

    /**
     * Each name's position here equals the number convertVendorEventName returns for it, 0 for
     * input_content through 7 for message_reserved.
     */
    private final String[] VENDOR_RTSP_EVENT_NAMES = {
        RTSP_EVENT_INPUT_CONTENT,
        RTSP_EVENT_INPUT_FOCUS,
        RTSP_EVENT_VIRTUALKEY_BACK,
        RTSP_EVENT_VIRTUALKEY_HOME,
        RTSP_EVENT_VIRTUALKEY_RECENT_APP,
        RTSP_EVENT_VIRTUALKEY_QUICK_SETTING,
        RTSP_EVENT_MESSAGE_EXTEND,
        RTSP_EVENT_MESSAGE_RESERVED
    };

    /**
     * Packs outgoing events into wire packets and parses incoming ones; holds the session key,
     * cipher type, video size and surface window used for that packing.
     */
    private UibcPacker inputManager = UibcPacker.getInstance();

    /**
     * Receives connection, error and trust-list notifications from the connect, worker and stop
     * paths; every call site checks it for null first.
     */
    private TrustEventCallback remoteListener;

    /**
     * Linear scan of the generic list; because equals is called on the constant, a null name
     * simply yields false.
     */
    private boolean isGenericEventName(String name) {
        for (int i = 0; i < GENERIC_RTSP_EVENT_NAMES.length; i++) {
            if (GENERIC_RTSP_EVENT_NAMES[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    private boolean isVendorEventName(String name) {
        for (int i = 0; i < VENDOR_RTSP_EVENT_NAMES.length; i++) {
            if (VENDOR_RTSP_EVENT_NAMES[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a generic event name to its type index 0..13, the same index used as the key in
     * genericInputTypes; unknown names give -1.
     */
    private int convertGenericEventName(String name) {
        switch (name) {
            case RTSP_EVENT_LEFT_POINT_DOWN:
                return 0;
            case RTSP_EVENT_LEFT_POINT_UP:
                return 1;
            case RTSP_EVENT_LEFT_MOVE:
                return 2;
            case RTSP_EVENT_LEFT_KEY_DOWN:
                return 3;
            case RTSP_EVENT_LEFT_KEY_UP:
                return 4;
            case RTSP_EVENT_ZOOM:
                return 5;
            case RTSP_EVENT_VERTICAL_SCROLL:
                return 6;
            case RTSP_EVENT_HORIZONTAL_SCROLL:
                return 7;
            case RTSP_EVENT_ROTATE:
                return 8;
            case RTSP_EVENT_MOUSE_DOWN:
                return 9;
            case RTSP_EVENT_MOUSE_UP:
                return 10;
            case RTSP_EVENT_MOUSE_MOVE:
                return 11;
            case RTSP_EVENT_VERTICAL_WHEEL:
                return 12;
            case RTSP_EVENT_HORIZONTAL_WHEEL:
                return 13;
            default:
                return -1;
        }
    }

    /**
     * Maps a vendor event name to its type index 0..7, the key in vendorInputTypes; unknown names
     * give -1. Vendor and generic indices overlap numerically, so the table a number belongs to is
     * decided by the caller.
     */
    private int convertVendorEventName(String name) {
        switch (name) {
            case RTSP_EVENT_INPUT_CONTENT:
                return 0;
            case RTSP_EVENT_INPUT_FOCUS:
                return 1;
            case RTSP_EVENT_VIRTUALKEY_BACK:
                return 2;
            case RTSP_EVENT_VIRTUALKEY_HOME:
                return 3;
            case RTSP_EVENT_VIRTUALKEY_RECENT_APP:
                return 4;
            case RTSP_EVENT_VIRTUALKEY_QUICK_SETTING:
                return 5;
            case RTSP_EVENT_MESSAGE_EXTEND:
                return 6;
            case RTSP_EVENT_MESSAGE_RESERVED:
                return 7;
            default:
                return -1;
        }
    }

    /**
     * Tries the generic table first, then the vendor table; the two name sets are disjoint, so the
     * order does not change the result. Example: "mouse_move" gives 11 from the generic switch,
     * while "virtualkey_home" misses it and gives 3 from the vendor switch.
     */
    private int convertEventName(String name) {
        int type = convertGenericEventName(name);
        if (type != -1) {
            return type;
        }

        type = convertVendorEventName(name);
        if (type != -1) {
            return type;
        }

        Logger.error(TAG, "convertStringToType, unknown string.");
        return type;

    }

    /**
     * Only single-pointer DOWN, UP and MOVE map, to the generic indices 0..2 (left_point_down,
     * left_point_up, left_move); getAction() keeps the pointer-index bits, so multi-pointer
     * actions fall to -1.
     */
    private int convertMotionEvent(MotionEvent motionEvent) {
        Logger.debug(TAG, "convertEventToType MotionEvent:" + motionEvent.getAction());
        int type;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                type = 0;
                return type;
            case MotionEvent.ACTION_UP:
                type = 1;
                return type;
            case MotionEvent.ACTION_MOVE:
                type = 2;
                return type;
            default:
                Logger.error(TAG, "convertEventToType, unknown motionevent.");
                type = -1;
                return type;
        }
    }

    /**
     * Key DOWN maps to 3 and UP to 4, matching left_key_down and left_key_up in the generic table.
     */
    private int convertKeyEvent(KeyEvent keyEvent) {
        Logger.debug(TAG, "convertEventToType KeyEvent:" + keyEvent.getAction());
        int type;
        switch (keyEvent.getAction()) {
            case KeyEvent.ACTION_DOWN:
                type = 3;
                return type;
            case KeyEvent.ACTION_UP:
                type = 4;
                return type;
            default:
                Logger.error(TAG, "convertEventToType, unknown keyevent.");
                type = -1;
                return type;
        }
    }

    /**
     * Input type 0 maps to vendor index 0 (input_content) and 1 to vendor index 1 (input_focus).
     */
    private int convertInputMethodEvent(RemoteCtrlInputMethodEvent event) {
        Logger.debug(TAG, "convertEventToType RemoteCtrlInputMethodEvent:" + event.getInputType());
        int type;
        switch (event.getInputType()) {
            case 0:
                type = 0;
                return type;
            case 1:
                type = 1;
                return type;
            default:
                Logger.error(TAG, "convertEventToType, unknown RemoteCtrlInputMethodEvent.");
                type = -1;
                return type;
        }
    }

    /**
     * Shifts the virtual key action by two so that actions 0..3 land on vendor indices 2..5: back,
     * home, recent_app, quick_setting.
     */
    private int convertVirtualKeyEvent(RemoteCtrlVirtualKeyEvent event) {
        Logger.debug(TAG, "convertEventToType RemoteCtrlVirtualKeyEvent:" + event.getAction());
        int type;
        switch (event.getAction()) {
            case 0:
                type = 2;
                return type;
            case 1:
                type = 3;
                return type;
            case 2:
                type = 4;
                return type;
            case 3:
                type = 5;
                return type;
            default:
                Logger.error(TAG, "convertEventToType, unknown RemoteCtrlVirtualKeyEvent.");
                type = -1;
                return type;
        }
    }

    /**
     * Wheel type 1 becomes generic 12 (vertical_wheel) and 2 becomes 13 (horizontal_wheel); other
     * values give -1.
     */
    private int convertWheelEvent(RemoteCtrlWheelEvent event) {
        Logger.debug(TAG, "convertEventToType RemoteCtrlWheelEvent:" + event.getWheelType());
        int type;
        switch (event.getWheelType()) {
            case 1:
                type = 12;
                return type;
            case 2:
                type = 13;
                return type;
            default:
                Logger.error(TAG, "convertEventToType, unknown RemoteCtrlWheelEvent.");
                type = -1;
                return type;
        }
    }

    /**
     * Dispatches on the concrete event class; the returned index is only meaningful together with
     * the event's generic/vendor flag, which addInputEvent uses to choose the lookup table.
     */
    private int convertRemoteEvent(RemoteCtrlEvent event) {
        int type;
        if (event instanceof RemoteCtrlMotionEvent) {
            type = convertMotionEvent(((RemoteCtrlMotionEvent) event).getMotionEvent());
        } else if (event instanceof RemoteCtrlKeyEvent) {
            type = convertKeyEvent(((RemoteCtrlKeyEvent) event).getKeyEvent());
        } else if (event instanceof RemoteCtrlVirtualKeyEvent) {
            type = convertVirtualKeyEvent((RemoteCtrlVirtualKeyEvent) event);
        } else if (event instanceof RemoteCtrlInputMethodEvent) {
            type = convertInputMethodEvent((RemoteCtrlInputMethodEvent) event);
        } else if (event instanceof RemoteCtrlWheelEvent) {
            type = convertWheelEvent((RemoteCtrlWheelEvent) event);
        } else {
            Logger.error(TAG, "convertEventToType, unhandled inputEvent.");
            return -1;
        }
        return type;
    }

    /**
     * A type outside the seeded range, such as -1 from a failed conversion, has no entry and is
     * reported unsupported.
     */
    private boolean isGenericInputSupported(int type) {
        Boolean supported = genericInputTypes.get(type);
        if (supported != null && Boolean.TRUE.equals(supported)) {
            return true;
        }
        return false;
    }

    private boolean isVendorInputSupported(int type) {
        Boolean supported = vendorInputTypes.get(type);
        if (supported != null && Boolean.TRUE.equals(supported)) {
            return true;
        }
        return false;
    }

    /**
     * Builds the device table keyed by (major, 0) for device types 4, 5, 7 and 9, then seeds every
     * known index as disabled. Negotiation later flips indices to true.
     */
    private void initEventMaps() {
        setEventsByDevice(4, 0,
            new String[] {RTSP_EVENT_LEFT_POINT_DOWN, RTSP_EVENT_LEFT_POINT_UP, RTSP_EVENT_LEFT_MOVE,
                RTSP_EVENT_LEFT_KEY_DOWN, RTSP_EVENT_LEFT_KEY_UP});

        setEventsByDevice(5, 0,
            new String[] {RTSP_EVENT_LEFT_POINT_DOWN, RTSP_EVENT_LEFT_POINT_UP, RTSP_EVENT_LEFT_MOVE,
                RTSP_EVENT_LEFT_KEY_DOWN, RTSP_EVENT_LEFT_KEY_UP, RTSP_EVENT_MOUSE_DOWN,
                RTSP_EVENT_MOUSE_UP, RTSP_EVENT_MOUSE_MOVE, RTSP_EVENT_VERTICAL_WHEEL,
                RTSP_EVENT_HORIZONTAL_WHEEL, RTSP_EVENT_INPUT_CONTENT, RTSP_EVENT_INPUT_FOCUS, RTSP_EVENT_VIRTUALKEY_BACK,
                RTSP_EVENT_VIRTUALKEY_HOME, RTSP_EVENT_VIRTUALKEY_RECENT_APP, RTSP_EVENT_VIRTUALKEY_QUICK_SETTING,
                RTSP_EVENT_MESSAGE_EXTEND, RTSP_EVENT_MESSAGE_RESERVED});

        setEventsByDevice(7, 0,
            new String[] {RTSP_EVENT_LEFT_POINT_DOWN, RTSP_EVENT_LEFT_POINT_UP, RTSP_EVENT_LEFT_MOVE,
                RTSP_EVENT_LEFT_KEY_DOWN, RTSP_EVENT_LEFT_KEY_UP, RTSP_EVENT_MOUSE_DOWN,
                RTSP_EVENT_MOUSE_UP, RTSP_EVENT_MOUSE_MOVE, RTSP_EVENT_VERTICAL_WHEEL,
                RTSP_EVENT_HORIZONTAL_WHEEL, RTSP_EVENT_INPUT_CONTENT, RTSP_EVENT_INPUT_FOCUS,
                RTSP_EVENT_VIRTUALKEY_BACK, RTSP_EVENT_VIRTUALKEY_HOME,
                RTSP_EVENT_VIRTUALKEY_RECENT_APP, RTSP_EVENT_VIRTUALKEY_QUICK_SETTING,
                RTSP_EVENT_MESSAGE_EXTEND, RTSP_EVENT_MESSAGE_RESERVED});

        setEventsByDevice(9, 0,
            new String[] {RTSP_EVENT_LEFT_POINT_DOWN, RTSP_EVENT_LEFT_POINT_UP, RTSP_EVENT_LEFT_MOVE,
                RTSP_EVENT_LEFT_KEY_DOWN, RTSP_EVENT_LEFT_KEY_UP, RTSP_EVENT_VIRTUALKEY_BACK,
                RTSP_EVENT_VIRTUALKEY_HOME});

        // Category indices 0..4, generic 0..13 and vendor 0..7 cover every value the add*InputType
        // methods are expected to receive.
        for (int i = 0; i <= 4; i++) {
            categoryInputTypes.put(i, new Boolean(false));
        }

        for (int i = 0; i <= 13; i++) {
            genericInputTypes.put(i, new Boolean(false));
        }

        for (int i = 0; i <= 7; i++) {
            vendorInputTypes.put(i, new Boolean(false));
        }
    }

    /**
     * Returns null when no table exists for the pair; getRemoteControllerCapability treats that
     * the same as an empty list.
     */
    private String[] getEventsByDevice(int majorDev, int minorDev) {
        Logger.debug(TAG, "getEventsbyDevice, majorDev:" + majorDev + " minorDev:" + minorDev);
        return eventsByDevice.get(new DeviceKey(majorDev, minorDev));
    }

    private void setEventsByDevice(int majorDev, int minorDev, String[] events) {
        Logger.debug(TAG, "setEventsbyDevice, majorDev:" + majorDev + " minorDev:" + minorDev);
        eventsByDevice.put(new DeviceKey(majorDev, minorDev), events);
    }

    /**
     * Empties all four maps, including the device table filled only in the constructor; after
     * this, capability lookups on this instance find no device events.
     */
    private void clearEventMaps() {
        eventsByDevice.clear();
        categoryInputTypes.clear();
        genericInputTypes.clear();
        vendorInputTypes.clear();
    }

    /**
     * Marks a category index as enabled; fillCategoryTypes calls it with 0 for generic support and
     * 2, 3, 4 for vendor support.
     */
    public void addCategoryInputType(int type) {
        Logger.error(TAG, "addCategoryInputType, type:" + type);
        if (type > 4 || type < 0) {
            Logger.error(TAG, "addCategoryInputType bad parameter:" + type);
        }

        // device type 4 is HiCar
        if (type > 0 && deviceType == 4) {
            Logger.error(TAG, "addCategoryInputType bad parameter for hiCar:" + type);
        }
        categoryInputTypes.put(type, new Boolean(true));
    }

    /**
     * Marks a generic type index as enabled so addInputEvent accepts generic events of that type.
     */
    public void addGenericInputType(int type) {
        Logger.error(TAG, "addGenericInputType, type:" + type);
        if (type > 13 || type < 0) {
            Logger.error(TAG, "addGenericInputType bad parameter:" + type);
        }

        // device type 4 is HiCar
        if (type > 4 && deviceType == 4) {
            Logger.error(TAG, "addGenericInputType bad parameter for hiCar:" + type);
        }

        genericInputTypes.put(type, new Boolean(true));
    }

    /**
     * Marks a vendor type index as enabled so addInputEvent accepts vendor events of that type.
     */
    public void addVendorInputType(int type) {
        Logger.error(TAG, "addVendorInputType, type:" + type);
        if (type > 7 || type < 0) {
            Logger.error(TAG, "addVendorInputType bad parameter:" + type);
        }
        vendorInputTypes.put(type, new Boolean(true));
    }

    /**
     * Converts each negotiated vendor name to its index and enables it, e.g. "input_focus" enables
     * vendor index 1.
     */
    private void addVendorEventTypes(RtspParams rtspParams) {
        int vendorCaps = rtspParams.getVendorCapList().size();
        for (int i = 0; i < vendorCaps; i++) {
            int type = convertEventName(rtspParams.getVendorCapList().get(i));
            addVendorInputType(type);
        }
    }

    /**
     * Converts each negotiated generic name to its index and enables it, e.g. "vertical_wheel"
     * enables generic index 12.
     */
    private void addGenericEventTypes(RtspParams rtspParams) {
        int genericCaps = rtspParams.getGenericCapList().size();
        for (int i = 0; i < genericCaps; i++) {
            int type = convertEventName(rtspParams.getGenericCapList().get(i));
            addGenericInputType(type);
        }
    }

    /**
     * Does nothing unless UIBC was negotiated; each list is read only when its own support flag is
     * set.
     */
    private void fillEventTypes(RtspParams rtspParams) {
        if (!rtspParams.isUibcSupported()) {
            Logger.error(TAG, "fillSupportEventType, no intersection exist");
            return;
        }

        if (rtspParams.isGenericSupported()) {
            addGenericEventTypes(rtspParams);
        }

        if (rtspParams.isVendorSupported()) {
            addVendorEventTypes(rtspParams);
        }
    }

    /**
     * Category flags follow the two support flags, not the individual names in the lists.
     */
    private void fillCategoryTypes(RtspParams rtspParams) {
        if (!rtspParams.isUibcSupported()) {
            Logger.error(TAG, "fillSupportCategoryType, no intersection exist");
            return;
        }

        if (rtspParams.isGenericSupported()) {
            addCategoryInputType(0);
        }

        if (rtspParams.isVendorSupported()) {
            addCategoryInputType(2);
            addCategoryInputType(3);
            addCategoryInputType(4);
        }
    }

    /**
     * Replaces the video size that startRemoteController took from the media formats.
     */
    public void setDeviceInfo(int remoteWidth, int remoteHeight) {
        inputManager.setVideoDimensions(remoteWidth, remoteHeight);
    }

    /**
     * Forwards the surface window size and offset to the packer.
     */
    public void setDeviceRange(int rangeWidth, int rangeHeight, int inputOffsetX, int inputOffsetY) {
        inputManager.setSurfaceWinDimensions(rangeWidth, rangeHeight, inputOffsetX, inputOffsetY);
    }

    /**
     * Hands the processor to the packer, which uses it for events it handles.
     */
    public void setEventProcessor(IRemoteCtrlEventProcessor processor) {
        inputManager.setEventProcessor(processor);
    }

    /**
     * The event maps are built here once; the listener may be null, and every callback site checks
     * for that.
     */
    public RemoteController(TrustEventCallback listener) {
        remoteListener = listener;
        initEventMaps();
    }

    /**
     * Uses only minor type 0. Each name from the device table is appended to the generic or vendor
     * list of rtspParams; the lists are not cleared first. Example: device type 9 yields five
     * generic names plus back and home in the vendor list, so generic, vendor and UIBC support are
     * all set true.
     */
    public void getRemoteControllerCapability(RtspParams rtspParams) {
        Logger.debug(TAG, "getRemoteControllerCapability, devtype:" + rtspParams.getDeviceType());
        String[] events = getEventsByDevice(rtspParams.getDeviceType(), 0);
        // HIDC is reported unsupported for every device type.
        rtspParams.setHidcSupported(false);

        if (events != null && events.length > 0) {
            for (int i = 0; i < events.length; i++) {
                if (isGenericEventName(events[i])) {
                    rtspParams.getGenericCapList().add(events[i]);
                } else if (isVendorEventName(events[i])) {
                    rtspParams.getVendorCapList().add(events[i]);
                } else {
                    Logger.debug(TAG, "getRemoteControllerCapability, events not support.");
                }
            }

            if (rtspParams.getGenericCapList() != null && !rtspParams.getGenericCapList().isEmpty()) {
                rtspParams.setGenericSupported(true);
                rtspParams.setUibcSupported(true);
            }

            if (rtspParams.getVendorCapList() != null && !rtspParams.getVendorCapList().isEmpty()) {
                rtspParams.setVendorSupported(true);
                rtspParams.setUibcSupported(true);
            }

            return;
        }
        // Reached for an unknown device type or an empty table: all three support flags are
        // cleared.
        rtspParams.setUibcSupported(false);
        rtspParams.setGenericSupported(false);
        rtspParams.setVendorSupported(false);
        Logger.debug(TAG, "getRemoteControllerCapability, no events supported.");
        return;
    }

    /**
     * Always returns true. If the connect thread has not yet set running, it waits for that thread
     * first; when the connect attempt failed, nothing else was started and it returns straight
     * away.
     */
    public boolean stopRemoteController() {
        if (!running) {
            if (socketThread == null) {
                return true;
            }
            try {
                socketThread.join();
            } catch (InterruptedException e) {
                Logger.error(TAG, "Error join RemoteSocketThread");
            }
            // The connect thread may have succeeded while being joined, in which case the full
            // teardown below still runs.
            if (!running) {
                return true;
            }
        }

        // Clearing the flags lets both worker loops exit on their next check; the writer notices
        // within one 500 ms queue poll.
        running = false;
        if (inputEventReader != null) {
            inputEventReader.enabled = false;
            inputEventReader.running = false;
        }

        if (packetReader != null) {
            packetReader.running = false;
        }

        // Drops the session key from the packer and empties all capability maps, so addInputEvent
        // rejects every event from now on.
        inputManager.clearKey();
        clearEventMaps();

        // Shutting down input and then closing the socket stops the packet reader waiting on it;
        // the trust-list callback fires only if neither step throws.
        if (socket != null) {
            try {
                try {
                    socket.shutdownInput();
                } finally {
                    socket.close();
                }

                if (remoteListener != null) {
                    remoteListener.onTrustListChanged();
                }
            } catch (IOException e) {
                Logger.error(TAG, "Error shutdown");
            }
        }

        // Joins connect, writer and reader threads in that order; interruptions are logged and the
        // next join still runs.
        if (socketThread != null) {
            try {
                socketThread.join();
            } catch (InterruptedException e) {
                Logger.error(TAG, "Error join RemoteSocketThread");
            }
        }

        if (eventHandleThread != null) {
            try {
                eventHandleThread.join();
            } catch (InterruptedException iex) {
                Logger.error(TAG, "Error join EventHandleThread");
            }
        }

        if (packetReadThread != null) {
            try {
                packetReadThread.join();
            } catch (InterruptedException e) {
                Logger.error(TAG, "Error join ControllerPacketReadThread");
            }
        }

        return true;
    }

    /**
     * Always returns true; connection success is reported asynchronously through onDeviceAdded or
     * onDeviceRemoved. The packer is configured before the connect thread starts so that it is
     * ready once the worker threads begin.
     */
    public boolean startRemoteController(ProjectionDevice device, MediaFormats mediaFormats, int port, RtspParams rtspParams) {
        remoteIp = device.getRemoteIpAddress();
        this.port = port;
        localIp = device.getLocalIpAddress();
        inputManager.setKey(device.getSessionKey());
        inputManager.setCipherType(rtspParams.getMode());
        inputManager.setVideoDimensions(mediaFormats.getVideoWidth(), mediaFormats.getVideoHeight());
        connectTask = new ConnectTask();

        // The connect thread starts before the capability flags below are filled, so early events
        // may be rejected until both the flags and the socket are ready.
        socketThread = new Thread(connectTask, "RemoteController");
        socketThread.start();

        deviceType = rtspParams.getDeviceType();
        fillCategoryTypes(rtspParams);
        fillEventTypes(rtspParams);
        return true;
    }

    /**
     * Converts the event to its type index, checks it against the generic or vendor table chosen
     * by the event's own flag, then queues it for the writer thread. Example: a vendor virtual key
     * event with action 1 gives index 3, accepted only if virtualkey_home was negotiated.
     */
    public boolean addInputEvent(RemoteCtrlEvent event) {
        int type = convertRemoteEvent(event);
        Logger.error(TAG, "addInputEventInQueue, type is " + type);
        if (event.isGenricInputEvent()) {
            if (!isGenericInputSupported(type)) {
                Logger.error(TAG, "addInputEventInQueue, no generic intersection exist:" + type);
                return false;
            }
        } else {
            if (!isVendorInputSupported(type)) {
                Logger.error(TAG, "addInputEventInQueue, no vendor intersection exist:" + type);
                return false;
            }
        }

        // Rejects events before ConnectTask has created the writer or while the socket is not
        // connected.
        if (inputEventReader == null || socket == null || !socket.isConnected()) {
            Logger.error(TAG, "addInputEventInQueue error");
            return false;
        }

        inputEventReader.addEvent(event);
        return true;
    }

    /**
     * Runs on packetReadThread, feeding the socket stream to the packer until stopRemoteController
     * clears running.
     */
    public class PacketReader implements Runnable {
        boolean running = true;

        @Override
        public void run() {
            openInputStream();

            // A read failure is reported through onError but does not end the loop; only the
            // running flag does.
            while (running) {
                try {
                    inputManager.readPacket(inputStream);
                } catch (IOException e) {
                    Logger.error(TAG, "read packet error");
                    if (remoteListener != null) {
                        remoteListener.onError();
                    }
                }

                // Short pause between reads so a loop of failing reads does not spin at full
                // speed.
                try {
                    Thread.sleep(3);
                } catch (InterruptedException e) {
                    Logger.error(TAG, "sleep error");
                }
            }
        }

        /**
         * If the stream cannot be obtained, inputStream is left as it was and the error is
         * reported.
         */
        private void openInputStream() {
            Logger.debug(TAG, "getInputStream");
            try {
                inputStream = new DataInputStream(socket.getInputStream());
            } catch (IOException e) {
                if (remoteListener != null) {
                    remoteListener.onError();
                }
                Logger.debug(TAG, "socket getInputStream error.");
            }
        }
    }

    /**
     * Runs on eventHandleThread: it owns the output stream and serialises queued events onto it in
     * arrival order.
     */
    public class InputEventReader extends EventQueue implements Runnable {
        boolean running = true;

        public InputEventReader() {}

        @Override
        public void run() {
            Logger.debug(TAG, "InputEventReader run");
            setupSocket();

            // takeEvent returns null on a 500 ms timeout, which handleEvent ignores; the timeout
            // lets the loop see running turn false.
            while (running) {
                RemoteCtrlEvent event = takeEvent();
                handleEvent(event, outputStream);
            }
        }

        /**
         * Socket options are applied before the output stream is opened; if any option fails, the
         * method returns before opening the stream.
         */
        private void setupSocket() {
            try {
                // 0x10 is the low-delay type-of-service value, and disabling Nagle's algorithm
                // sends each small input packet without waiting to batch it.
                socket.setTrafficClass(0x10);
                socket.setTcpNoDelay(true);
                socket.setKeepAlive(true);
            } catch (SocketException e) {
                if (remoteListener != null) {
                    remoteListener.onError();
                }
                Logger.debug(TAG, "socket setKeepAlive error.");
                return;
            }

            try {
                outputStream = new DataOutputStream(socket.getOutputStream());
            } catch (IOException e) {
                if (remoteListener != null) {
                    remoteListener.onError();
                }
                Logger.debug(TAG, "socket getOutputStream error.");
            }
        }

        /**
         * Dispatches on the concrete event class to the matching packer writer; null from a queue
         * timeout is skipped.
         */
        private void handleEvent(RemoteCtrlEvent event, DataOutputStream dataOutputStream) {
            if (event == null) {
                return;
            }

            try {
                if (event instanceof RemoteCtrlKeyEvent) {
                    Logger.debug(TAG, "handleEvents KeyEvent");
                    // Key events are the only ones whose packing receives the negotiated device
                    // type.
                    inputManager.writeKeyEvent(deviceType, ((RemoteCtrlKeyEvent) event).getKeyEvent(), dataOutputStream);
                } else if (event instanceof RemoteCtrlMotionEvent) {
                    Logger.debug(TAG, "handleEvents MotionEvent");
                    inputManager.writeMotionEvent(((RemoteCtrlMotionEvent) event).getMotionEvent(), dataOutputStream);
                } else if (event instanceof RemoteCtrlVirtualKeyEvent) {
                    Logger.debug(TAG, "handleEvents RemoteCtrlVirtualKeyEvent");
                    inputManager.writeVirtualKeyEvent((RemoteCtrlVirtualKeyEvent) event, dataOutputStream);
                } else if (event instanceof RemoteCtrlInputMethodEvent) {
                    Logger.debug(TAG, "handleEvents RemoteCtrlInputMethodEvent");
                    inputManager.writeInputMethodEvent((RemoteCtrlInputMethodEvent) event, dataOutputStream);
                } else if (event instanceof RemoteCtrlWheelEvent) {
                    Logger.debug(TAG, "handleEvents RemoteCtrlWheelEvent");
                    inputManager.writeWheelEvent((RemoteCtrlWheelEvent) event, dataOutputStream);
                } else {
                    Logger.error(TAG, "Unknown Input event");
                }
            } catch (IOException e) {
                // A write failure is reported but the writer keeps running and takes the next
                // event.
                Logger.error(TAG, "convertEvent2UibcFormat write error");
                if (remoteListener != null) {
                    remoteListener.onError();
                }
            }
        }
    }

    /**
     * Holds events handed from the caller's thread to the writer thread; the unbounded
     * LinkedBlockingQueue preserves arrival order.
     */
    public class EventQueue {
        private BlockingQueue<RemoteCtrlEvent> queue = new LinkedBlockingQueue<>();
        /**
         * Bounds both the wait for a new event and the wait to insert one.
         */
        private final int queueTimeoutMs = 500;

        /**
         * When false, takeEvent returns null at once without touching the queue; stop clears it
         * together with the writer's running flag.
         */
        protected boolean enabled = true;

        private EventQueue() {}

        /**
         * Waits up to 500 ms for the next event; returns null on timeout, on interruption or when
         * disabled.
         */
        public RemoteCtrlEvent takeEvent() {
            if (enabled) {
                try {
                    RemoteCtrlEvent event = queue.poll(queueTimeoutMs, TimeUnit.MILLISECONDS);
                    if (event != null) {
                        Logger.debugIfPerformance(TAG, "getNextEvent, timeStamp: " + event.getEventTime());
                        return event;
                    }
                } catch (InterruptedException e) {
                    Logger.error(TAG, "Interrupted when waiting to read from queue");
                    return null;
                }
            }
            return null;
        }

        /**
         * Null events are dropped; an interruption while offering is logged and the event is lost.
         */
        public void addEvent(RemoteCtrlEvent event) {
            if (event != null) {
                try {
                    queue.offer(event, queueTimeoutMs, TimeUnit.MILLISECONDS);
                    Logger.debugIfPerformance(TAG, "addEvent, timeStamp: " + event.getEventTime());
                    return;
                } catch (InterruptedException e) {
                    Logger.error(TAG, "Interrupted while insert to queuedInputEvents");
                } catch (IllegalArgumentException e) {
                    Logger.error(TAG, "Illegal Argument Exception ");
                }
            }
        }
    }

    /**
     * Runs once on socketThread for each startRemoteController call.
     */
    public class ConnectTask implements Runnable {
        @Override
        public void run() {
            // running becomes true only after the socket connects and both worker threads exist.
            // If the connection fails, running stays false and stopRemoteController only waits for
            // this connect thread before returning.
            if (!connectSocket()) {
                return;
            }

            createInputEventReader();
            createPacketReader();
            running = true;
        }

        /**
         * Creates a new socket each time, connects it, and reports the outcome to the listener:
         * onDeviceAdded on success, onDeviceRemoved on failure.
         */
        private boolean connectSocket() {
            socket = new Socket();

            // Binding to the local address with port 0 picks the outgoing interface and an
            // ephemeral port; a bind failure is only logged and the connect is still tried.
            if (!TextUtils.isEmpty(localIp)) {
                try {
                    socket.bind(new InetSocketAddress(localIp, 0));
                } catch (IOException e) {
                    Logger.error(TAG, "IOException.");
                }
            }
            // retryCount 1 allows two attempts: after the first failure it becomes 0 and the loop
            // retries, after the second it becomes -1 and the loop ends. Each attempt waits up to
            // 4000 ms and failures pause 200 ms, so the worst case is about 8.4 s.
            int retryCount = 1;
            while (!socket.isConnected() && retryCount >= 0) {
                try {
                    socket.connect(new InetSocketAddress(remoteIp, port), 4000);
                } catch (IOException e) {
                    Logger.debug(TAG, "socket connect error.");
                    retryCount--;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ie) {
                        Logger.error(TAG, "sleep error.");
                    }
                }
            }

            if (!socket.isConnected()) {
                Logger.debug(TAG, "socket onConnectedFail.");
                if (remoteListener == null) {
                    Logger.debug(TAG, "mRemoteListener is null.");
                    return false;
                }
                remoteListener.onDeviceRemoved();
                return false;
            }

            if (remoteListener != null) {
                remoteListener.onDeviceAdded();
            }
            return true;
        }

        /**
         * The flags are set before the thread starts so the run loop sees them as true from its
         * first iteration.
         */
        private void createInputEventReader() {
            Logger.debug(TAG, "createInputEventReader");
            inputEventReader = new InputEventReader();
            inputEventReader.enabled = true;

            eventHandleThread = new Thread(inputEventReader, "EventReader");
            inputEventReader.running = true;
            eventHandleThread.start();
        }

        /**
         * Started after the writer thread; it reads from the socket that connectSocket has already
         * connected.
         */
        private void createPacketReader() {
            Logger.debug(TAG, "crateControllerPacketReader");
            packetReader = new PacketReader();
            packetReadThread = new Thread(packetReader, "PacketReader");
            packetReadThread.start();
        }
    }
}
