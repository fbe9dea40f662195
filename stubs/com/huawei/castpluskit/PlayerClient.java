/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls, and the phone's side that a
 * test plays.
 */
package com.huawei.castpluskit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import java.security.SecureRandom;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's handle on the Cast+ service of the device. There is no such device here, so this class
 * answers as a present service does: init connects at once and tells the registered listeners so
 * (event 4001); setDiscoverable and setAuthMode keep what they are given (a discoverable device
 * needs a name, password mode needs a password); the user's choice on a connect request, play,
 * pause and disconnectDevice are taken for the phone that asked and reported to the listeners.
 *
 * <p>No phone ever comes by itself: a test plays one through {@link #phoneConnect},
 * {@link #phoneAuthenticate} and {@link #phoneDisconnect}, and only those calls send the phone's
 * events. It decodes nothing and opens no socket.
 */
public class PlayerClient {
    private static final String TAG = "PlayerClient";

    private static volatile PlayerClient instance;

    private final CopyOnWriteArrayList<IEventListener> listeners = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private boolean initialized;
    private boolean discoverable;
    private AuthInfo authInfo = new AuthInfo(1);

    /** The phone that asked to connect, its PIN (PIN mode) and whether the user allowed it. */
    private ProjectionDevice requesting;
    private String pinCode;
    private boolean allowed;
    /** The phone that is connected. */
    private ProjectionDevice connected;

    private PlayerClient() {
    }

    public static PlayerClient getInstance() {
        if (instance == null) {
            synchronized (PlayerClient.class) {
                if (instance == null) {
                    instance = new PlayerClient();
                }
            }
        }
        return instance;
    }

    /** Connects to the service; the listeners hear 4001 once it is up. */
    public boolean init(Context context) {
        synchronized (this) {
            if (initialized) {
                return true;
            }
            initialized = true;
        }
        sendEvent(new Event(4001));
        return true;
    }

    /** Leaves the service: the listeners are dropped and every setting and phone is forgotten. */
    public synchronized boolean deinit() {
        listeners.clear();
        initialized = false;
        discoverable = false;
        authInfo = new AuthInfo(1);
        requesting = null;
        connected = null;
        return true;
    }

    /** Keeps the listener; returns whether it was added. */
    public boolean registerCallback(IEventListener listener) {
        return listener != null && listeners.addIfAbsent(listener);
    }

    /** Returns whether the listener was registered. */
    public boolean unregisterCallback(IEventListener listener) {
        return listeners.remove(listener);
    }

    /** Phones find this receiver under the device's name while it is discoverable. */
    public synchronized boolean setDiscoverable(boolean discoverable, DeviceInfo deviceInfo) {
        if (!initialized || discoverable && (deviceInfo == null || deviceInfo.getDeviceName() == null)) {
            return false;
        }
        this.discoverable = discoverable;
        return true;
    }

    /** Mode 1 shows a PIN to each phone, mode 2 asks the phone for the given password. */
    public synchronized boolean setAuthMode(AuthInfo authInfo) {
        if (!initialized || authInfo == null) {
            return false;
        }
        int mode = authInfo.getAuthMode();
        if (mode != 1 && (mode != 2 || TextUtils.isEmpty(authInfo.getAuthCode()))) {
            return false;
        }
        this.authInfo = authInfo;
        return true;
    }

    public synchronized boolean setCapability(HiSightCapability capability) {
        return initialized && capability != null;
    }

    /**
     * The user's answer to the pending request: 0 refuses it (the PIN is withdrawn, 4011), 1 and
     * 2 let the phone go on to enter the PIN.
     */
    public boolean setConnectRequestChooseResult(ConnectRequestChoice choice) {
        ProjectionDevice refused;
        synchronized (this) {
            if (choice == null || requesting == null) {
                return false;
            }
            if (choice.getChoice() == 1 || choice.getChoice() == 2) {
                allowed = true;
                return true;
            }
            refused = requesting;
            requesting = null;
        }
        sendDisplayEvent(4011, displayInfo(refused, null));
        return true;
    }

    /** Ends the connected phone's cast; the listeners hear 4004. */
    public boolean disconnectDevice(ProjectionDevice device) {
        ProjectionDevice ended;
        synchronized (this) {
            if (device == null || connected == null || !connected.getDeviceId().equals(device.getDeviceId())) {
                return false;
            }
            ended = connected;
            connected = null;
        }
        sendEvent(new ConnectionStatusEvent(4004, ended));
        return true;
    }

    /** The surface the stream would be drawn on (nothing is drawn); false for none. */
    public boolean setHiSightSurface(Surface surface) {
        if (surface == null) {
            Log.w(TAG, "setHiSightSurface: no surface");
        }
        return surface != null;
    }

    /** Plays the connected phone's stream; the listeners hear 4005. */
    public boolean play(TrackControl trackControl) {
        return reportTrack(trackControl, 4005);
    }

    /** Holds the connected phone's stream; the listeners hear 4006. */
    public boolean pause(TrackControl trackControl) {
        return reportTrack(trackControl, 4006);
    }

    /**
     * The phone's side, played by a test: a phone that found this receiver asks to cast. Refused
     * while the receiver is not discoverable or another phone is connected. In PIN mode the
     * listeners hear 4010 with a new PIN; in password mode the phone asks its user for the
     * password and nothing is shown here.
     */
    public boolean phoneConnect(ProjectionDevice phone) {
        String pin;
        synchronized (this) {
            if (!initialized || !discoverable || connected != null || phone == null || !phone.isValidDevice()) {
                return false;
            }
            requesting = phone;
            allowed = false;
            pinCode = null;
            if (authInfo.getAuthMode() == 2) {
                return true;
            }
            pin = String.format("%06d", random.nextInt(1000000));
            pinCode = pin;
        }
        sendDisplayEvent(4010, displayInfo(phone, pin));
        return true;
    }

    /**
     * The phone's side: it sends the code its user typed, the PIN shown here (once the user
     * allowed the request) or the password. A wrong code is refused and nothing reaches the
     * listeners; the right one connects the phone: 4012, 4003, then 4006 (connected, waiting for
     * play).
     */
    public boolean phoneAuthenticate(String code) {
        ProjectionDevice phone;
        synchronized (this) {
            if (requesting == null || code == null) {
                return false;
            }
            boolean accepted = authInfo.getAuthMode() == 2
                    ? code.equals(authInfo.getAuthCode())
                    : allowed && code.equals(pinCode);
            if (!accepted) {
                Log.w(TAG, "phoneAuthenticate: refused " + requesting.getDeviceName());
                return false;
            }
            phone = requesting;
            requesting = null;
            connected = phone;
        }
        sendDisplayEvent(4012, displayInfo(phone, null));
        sendEvent(new ConnectionStatusEvent(4003, phone));
        sendEvent(new ConnectionStatusEvent(4006, phone));
        return true;
    }

    /** The phone's side: the connected phone stops casting; the listeners hear 4004. */
    public boolean phoneDisconnect() {
        ProjectionDevice phone;
        synchronized (this) {
            phone = connected;
        }
        return phone != null && disconnectDevice(phone);
    }

    /** Reports the state of the track when it is the connected phone's; false otherwise. */
    private boolean reportTrack(TrackControl trackControl, int eventId) {
        ProjectionDevice device;
        synchronized (this) {
            device = connected;
        }
        if (trackControl == null || device == null || !device.getDeviceId().equals(trackControl.getTargetDeviceId())) {
            return false;
        }
        sendEvent(new ConnectionStatusEvent(eventId, device));
        return true;
    }

    private static DisplayInfo displayInfo(ProjectionDevice device, String pin) {
        DisplayInfo info = new DisplayInfo();
        info.setProjectionDevice(device);
        info.setPinCode(pin);
        return info;
    }

    private void sendEvent(Event event) {
        for (IEventListener listener : listeners) {
            try {
                listener.onEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "onEvent " + event.getEventId() + ": " + e);
            }
        }
    }

    private void sendDisplayEvent(int eventId, DisplayInfo info) {
        for (IEventListener listener : listeners) {
            try {
                listener.onDisplayEvent(eventId, info);
            } catch (Exception e) {
                Log.e(TAG, "onDisplayEvent " + eventId + ": " + e);
            }
        }
    }
}
