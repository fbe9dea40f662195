/*
 * Registers with the NearFieldManager and advertises this device for the "castPlus" discovery
 * service. It moves through four states: unregistered, registering, registered but not listening,
 * and listening. start2 initializes the manager and a handler thread. Manager events are queued
 * onto that thread, where the bind-success event advances the state, carries out any advertise
 * request made in the meantime and sets up the sink through ConnectionManager. Received data and
 * device updates go straight to ConnectionManager.
 */
package com.huawei.hisight.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.connection.nearby.DeviceInfo;
import com.huawei.connection.nearby.Event;
import com.huawei.connection.nearby.EventListener;
import com.huawei.connection.nearby.IDiscoveryCallback;
import com.huawei.connection.nearby.NearFieldManager;
import com.huawei.connection.nearby.ScanOption;
import com.huawei.connection.nearby.ServiceFilter;
import com.huawei.hisight.hisight.devicelist.ConnectionManager;
import com.huawei.hisight.log.Logger;

import java.util.List;

public class DiscoveryController {
    private static final String TAG = "HiSight-Discovery";

    private static final int STATE_UNREGISTER = 0;

    private static final int STATE_REGISTERING = 1;

    private static final int STATE_REGISTERED_STOP = 2;

    private static final int STATE_REGISTERED_START = 3;

    private com.huawei.castpluskit.DeviceInfo mDeviceInfo;

    private int state = STATE_UNREGISTER;

    private HandlerThread handlerThread = null;

    private DiscoveryHandler handler;
    
    /**
     * Records that advertising was requested, so a request made while registering is carried out
     * when the bind-success event arrives.
     */
    private volatile boolean isSettedAdvRegistration = false;

    private Context mContext;

    private NearFieldManager connection;

    /**
     * Runs on whatever thread the manager calls back on and passes each event to handler, so state
     * changes happen on the discovery thread. handler must already exist, and start2 creates it
     * before registering this listener.
     */
    private EventListener mEventListener = new EventListener.EventListenerAdapter() {
        @Override
        public boolean onEvent(Event event) {
            if (event == null) {
                return false;
            }
            Logger.debug(TAG, "eventId: " + event.getEventId());
            Message msg = handler.obtainMessage();
            msg.what = event.getEventId();
            msg.obj = event;
            msg.sendToTarget();
            return true;
        }
    };

    /**
     * Received payloads go to ConnectionManager along with the module name. Found and lost reports
     * are ignored, and device queries answer an empty string.
     */
    private IDiscoveryCallback mDiscoveryListener = new IDiscoveryCallback.DiscoveryCallbackStub() {
        @Override
        public void onDataReceived(String rmoduleName, int i, byte[] bArr, int j, String serviceName) {
            ConnectionManager.getInstance().onDataReceived(rmoduleName, bArr);
        }

        @Override
        public String queryDeviceInfo(String serviceName) {
            return "";
        }

        @Override
        public void onDeviceFound(List<DeviceInfo> deviceList) {}

        @Override
        public void onDeviceLost(String serviceName) {}

        @Override
        public void onDeviceUpdated(String serviceName) {
            ConnectionManager.getInstance().handleStateChange(serviceName);
        }
    };

    /**
     * A value equal to the stored one is ignored. A changed value restarts advertising only while
     * listening, so the new name, type and capability are published at once. deviceInfo must not
     * be null, because its type is logged first.
     */
    public void setDeviceInfo(com.huawei.castpluskit.DeviceInfo deviceInfo) {
        Logger.debug(TAG, "set deviceInfo type:" + deviceInfo.getDeviceType());
        if (null == mDeviceInfo || !mDeviceInfo.equals(deviceInfo)) {
            mDeviceInfo = deviceInfo;
            if (this.state == STATE_REGISTERED_START) {
                startAdvertise();
            }
        }
    }

    /**
     * Returns true when the request is deferred. While registering, it waits for the bind-success
     * event; from the unregistered state, it tears down and starts registration again. In any
     * other state, the current listen is stopped and restarted with mDeviceInfo. The result is
     * false if no device info is set or the listen fails.
     */
    public synchronized boolean startAdvertise() {
        Logger.debug(TAG, "startAdvertise " + state);
        isSettedAdvRegistration = true;
        if (state == STATE_REGISTERING) {
            return true;
        } else if (state == STATE_UNREGISTER) {
            release();
            start2();
            return true;
        }
        // stopAdvertise also clears isSettedAdvRegistration, so after this path the flag is false.
        stopAdvertise();
        return mDeviceInfo == null ? false : startListen(mDeviceInfo.getDeviceName(), mDeviceInfo.getDeviceType(), mDeviceInfo.getCapability());
    }

    public synchronized void stopAdvertise() {
        Logger.debug(TAG, "stopAdvertise.");
        if (state == STATE_REGISTERED_START) {
            updateState();
            state = STATE_REGISTERED_STOP;
        }
        isSettedAdvRegistration = false;
    }

    /**
     * Uses the same module name as startListen. A failed stop is treated as lost registration.
     */
    private void updateState() {
        state = connection.stopListen("CastPlusDiscoveryModule") ? STATE_REGISTERED_STOP : STATE_UNREGISTER;
    }

    /**
     * Pushes the id, name, type, capability and network priority to the manager before listening,
     * so mDeviceInfo must be non-null here. The capability is sent as its decimal text; for
     * example, 5 becomes "5".
     */
    private boolean startListen(String deviceName, int deviceType, int capability) {
        Logger.debug(TAG, "nearFieldStartListen deviceType " + deviceType);
        ServiceFilter serviceFilter = new ServiceFilter(null, "castPlus");
        ScanOption scanOption = new ScanOption(2, "CoAP");
        connection.setDeviceId(mDeviceInfo.getDeviceId());
        connection.setDeviceInfo(deviceName, deviceType);
        connection.setServiceData("" + capability);
        connection.setIdnNetworkPriority(mDeviceInfo.getNetworkPortPriority());
        if (connection.startListen("CastPlusDiscoveryModule", serviceFilter, scanOption, mDiscoveryListener)) {
            state = STATE_REGISTERED_START;
            return true;
        } else {
            Logger.error(TAG, "start listen failed.");
            return false;
        }
    }

    public DiscoveryController(Context context) {
        this.mContext = context;
    }

    /**
     * Each step is skipped if its object was never created, so a call before start2 does nothing.
     */
    public void release() {
        if (connection != null) {
            connection.unregisterCallback(mEventListener);
            connection.deinit();
            state = STATE_UNREGISTER;
        }

        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /**
     * Creates a new handler thread on each call. The callback is registered last so that events
     * arriving at once find handler already set.
     */
    public void start2() {
        connection = NearFieldManager.getInstance();
        connection.init(mContext);
        state = STATE_REGISTERING;
        handlerThread = new HandlerThread("HiSight-Discovery");
        handlerThread.start();
        handler = new DiscoveryHandler(handlerThread.getLooper());
        connection.registerCallback(mEventListener);
    }

    public class DiscoveryHandler extends Handler {
        public DiscoveryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            Logger.debug("HiSight-Discovery", "msg " + msg.what);
            // Event ids are matched as plain numbers; the log text names each case.
            switch (msg.what) {
                case 4001:
                    Logger.debug(TAG, "bind success, status Ready");
                    // Bind success leaves the controller registered but not listening, then
                    // resumes a pending advertise request.
                    state = STATE_REGISTERED_STOP;
                    if (isSettedAdvRegistration) {
                        startAdvertise();
                    }
                    if (mDeviceInfo != null) {
                        // Sink setup needs device info, so it is skipped until setDeviceInfo has
                        // been called.
                        ConnectionManager.getInstance().setupSink(connection.getLocalDeviceId(),
                                mDeviceInfo.getAuthData(),
                                mDeviceInfo.getTriggerType(),
                                mDeviceInfo.getProductId());
                    }
                    break;
                case 4002:
                    Logger.debug(TAG, "bind failed.");
                    state = STATE_UNREGISTER;
                    break;
                case 3200:
                    Logger.debug(TAG, "bind died.");
                    // After the binding died, registration starts over on a new handler thread.
                    start2();
                    break;
            }
        }
    }
}
