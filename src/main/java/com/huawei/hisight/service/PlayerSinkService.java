/*
 * A bound Android service that exposes the IPlayerSink binder interface, so that client processes
 * can drive a projection sink. Through it they connect and disconnect devices, pause and play,
 * forward key, motion and remote-control input, set the surface and display info, and exchange AV
 * sync data. onCreate builds one DeviceRegistry and hands it to the HiSightManager. Binder methods
 * check their arguments, resolve device ids through that registry and forward each request to the
 * manager, tagged with the calling pid. onTransact checks a permission before any method is
 * dispatched, and unbinding stops the service so onDestroy can release the manager, the registry
 * and the log.
 */
package com.huawei.hisight.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.huawei.castpluskit.AuthInfo;
import com.huawei.castpluskit.ConnectRequestChoice;
import com.huawei.castpluskit.DeviceInfo;
import com.huawei.castpluskit.DisplayInfo;
import com.huawei.castpluskit.HiSightCapability;
import com.huawei.castpluskit.IAvSyncCallback;
import com.huawei.castpluskit.IDisplayInfoChangeProcessor;
import com.huawei.castpluskit.IEventListener;
import com.huawei.castpluskit.IPlayerSink;
import com.huawei.castpluskit.IRemoteCtrlEventProcessor;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.castpluskit.RemoteCtrlEvent;
import com.huawei.castpluskit.TrackControl;
import com.huawei.hisight.device.DeviceRegistry;
import com.huawei.hisight.hisight.HiSightManager;
import com.huawei.hisight.log.HiSightUtils;
import com.huawei.hisight.log.LogRecorder;
import com.huawei.hisight.log.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are only assigned in onCreate, so the binder methods depend on onCreate having
 * run before any client call arrives.
 */
public class PlayerSinkService extends Service {

    private static final String TAG = "HiSight-SinkService";

    /**
     * Application context, kept so that recordLog can map a caller's pid to its process name.
     */
    private Context context;

    /**
     * The same registry instance is shared with connectionManager; binder methods turn device ids
     * into ProjectionDevice objects through it.
     */
    private DeviceRegistry deviceRegistry;

    /**
     * Almost every binder call ends here, keyed by the caller's pid, so each client process gets
     * its own session state inside the manager.
     */
    private HiSightManager connectionManager;

    //为了绑定服务端的服务，把服务端的binder对象暴露给客户端，因此对于服务端的服务，我们要返回一个binder对象，当客户端绑定服务端的服务时，服务端返回binder对象，客户端就会在其ServiceConnection的onServiceConnected()函数中拿着服务端的binder；
    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(TAG, "onBind.");
        // The binder is an inner class, so whichever instance a client receives reaches this
        // service's registry and manager.
        return new PlayerSinkBinder();
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate.");
        super.onCreate();
        context = getApplicationContext();
        // The registry must exist before the manager, because the manager is constructed with it.
        deviceRegistry = new DeviceRegistry();
        connectionManager = new HiSightManager(context, deviceRegistry);
        //日志模块
        HiSightUtils.setContext(getApplicationContext());
    }

    // 当服务不再有用时会调用onDestroy方法来清理资源。
    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        super.onDestroy();
        // Release runs in reverse order of creation: the manager, which was built on the registry,
        // goes first.
        connectionManager.release();
        deviceRegistry.release();
        // Flushing last lets log lines written during the two releases above still be persisted.
        LogRecorder.flush();
    }

    //当客户端与Service的所有连接都解绑时调用该方法，如果返回的是false，服务端直接stopSelf，调用onDestroy方法清理资源
   //调用stopSelf()后，即使其他客户端想与服务端建立连接，也不能建立连接了，需要从戏onCreate开始重新执行。
    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug(TAG, "onUnbind. ");
        // Stopping here means a later bind starts again from onCreate with a fresh registry and
        // manager. Returning false also means onRebind will not be called.
        stopSelf();
        return false;
    }

    public class PlayerSinkBinder extends IPlayerSink.Stub {
        /**
         * The private constructor leaves onBind as the only place instances are made.
         */
        private PlayerSinkBinder() {}

        @Override
        public boolean connectDevice(ProjectionDevice device) {
            // Invalid devices are rejected before the caller is identified or the manager is
            // touched.
            if (!device.isValidDevice()) {
                Logger.error(TAG, "connect device failed caused by invalid parameter ");
                return false;
            }
            // Only the pid is passed on to the manager; the uid is used just in the log line.
            int pid = Binder.getCallingPid();
            int uid = Binder.getCallingUid();
            Logger.debug(TAG, "connectDevice " + device.getDeviceName() +
                    ", pid " + pid + ", uid " + uid);
            return connectionManager.connectDevice(pid, device);
        }

        @Override
        public boolean deleteTrustedDevice(ProjectionDevice device) {
            // Kept only to satisfy the interface; it does nothing and always reports failure.
            Logger.info(TAG, "deleteTrustedDevice, do not use");
            return false;
        }

        @Override
        public boolean disconnectDevice(String id) {
            Logger.debug(TAG, "disconnectDevice .");
            if (TextUtils.isEmpty(id)) {
                Logger.debug(TAG, "id is empty. ");
                return false;
            }

            int pid = Binder.getCallingPid();

            // An unknown id returns false without calling the manager, so only devices already
            // held in the registry can be disconnected.
            ProjectionDevice device = deviceRegistry.getDevice(id);
            if (device != null) {
                return connectionManager.disconnect(pid, device);
            } else {
                Logger.error(TAG, "did not find the device");
                return false;
            }
        }

        @Override
        public boolean getIsSupportRemoteCtrl() {
            int pid = Binder.getCallingPid();
            // Remote-control support is tracked per calling process, not globally.
            return connectionManager.isRemoteCtrlSupported(pid);
        }

        @Override
        public List<ProjectionDevice> getTrustedDevices() {
            Logger.info(TAG, "getTrustedDevices, do not use");
            // Returns null rather than an empty list, so callers must handle null.
            return null;
        }

        @Override
        public boolean inputJsonDataForCast(int trackIndex, String jsonData) {
            Logger.info(TAG, "inputJsonDataForCast, do not use");
            return false;
        }

        @Override
        public boolean pause(TrackControl trackControl) {
            if (trackControl == null) {
                Logger.error(TAG, "pause error.");
                return false;
            }
            Logger.debug(TAG, "pause " + trackControl.getTrackFlag());
            // The target device id is required; the track flag is only logged and never used to
            // choose what to pause.
            if (TextUtils.isEmpty(trackControl.getTargetDeviceId())) {
                Logger.debug(TAG, "pause device is empty. ");
                return false;
            }
            int pid = Binder.getCallingPid();
            // As in disconnectDevice, a device absent from the registry ends the call with false.
            ProjectionDevice device = deviceRegistry.getDevice(trackControl.getTargetDeviceId());
            if (device != null) {
                return connectionManager.pause(pid, device);
            } else {
                Logger.error(TAG, "did not find the device");
                return false;
            }
        }

        @Override
        public boolean play(TrackControl trackControl) {
            if (trackControl == null) {
                Logger.error(TAG, "play error.");
                return false;
            }
            Logger.debug(TAG, "play " + trackControl.getTrackFlag());

            String deviceId = trackControl.getTargetDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                Logger.error(TAG, "id is empty！");
                return false;
            }

            // The pid ties playback to the caller's session in the manager.
            int pid = Binder.getCallingPid();

            ProjectionDevice device = deviceRegistry.getDevice(deviceId);
            if (device != null) {
                return connectionManager.play(pid, device);
            } else {
                Logger.error(TAG, "not find this device");
                return false;
            }
        }

        @Override
        public boolean recordLog(boolean enable) {
            // Only a caller whose process name resolves to com.huawei.hdpartner may toggle log
            // recording; any other process gets false without changing the setting.
            if (!"com.huawei.hdpartner".equals(HiSightUtils.getProcessName(context, Binder.getCallingPid()))) {
                Logger.info(TAG, "record log: permission denied");
                return false;
            }
            return Logger.setRecordEnabled(enable);
        }

        @Override
        public boolean registerCallback(IEventListener listener) {
            Log.d(TAG, "ITaskBinder registerCallback: " + (listener != null));
            // A null listener is rejected here, so the manager only stores real listeners under
            // the caller's pid.
            if (listener == null) {
                return false;
            }
            int pid = Binder.getCallingPid();
            return connectionManager.registerCallback(pid, listener);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            int pid = Binder.getCallingPid();
            // The support check runs before the null check, so a null event from an unsupported
            // caller is logged as unsupported.
            if (!connectionManager.isRemoteCtrlSupported(pid)) {
                Logger.error(TAG, "device not support remote control.");
                return false;
            }
            if (event == null) {
                Logger.error(TAG, "event is null.");
                return false;
            }
            // Logged through the performance path, since input events can arrive at a high rate.
            Logger.debugIfPerformance(TAG,"sendKeyEvent, timestamp: " + event.getEventTime() + " action: " +
                    event.getAction());
            return connectionManager.sendKeyEvent(pid, event);
        }

        @Override
        public boolean sendMotionEvent(MotionEvent event) {
            int pid = Binder.getCallingPid();
            if (!connectionManager.isRemoteCtrlSupported(pid)) {
                Logger.error(TAG, "device not support remote control.");
                return false;
            }
            if (event == null) {
                Logger.error(TAG, "event is null.");
                return false;
            }
            Logger.debugIfPerformance(TAG, "sendMotionEvent, timestamp: " + event.getEventTime() + " action: " +
                    event.getAction() + " X: " + event.getX() + " Y: " + event.getY());
            return connectionManager.sendMotionEvent(pid, event);
        }

        @Override
        public boolean sendRemoteCtrlEvent(RemoteCtrlEvent remoteCtrlEvent) {
            int pid = Binder.getCallingPid();
            // Same guard order as the key and motion event paths: support first, then null.
            if (!connectionManager.isRemoteCtrlSupported(pid)) {
                Logger.error(TAG, "device not support remote control.");
                return false;
            }
            if (remoteCtrlEvent == null) {
                Logger.error(TAG, "sendInputMethodEvent event is null");
                return false;
            }
            Logger.debug(TAG, "sendRemoteCtrlEvent");
            return connectionManager.sendRemoteCtrlEvent(pid, remoteCtrlEvent);
        }

        @Override
        public boolean setAuthMode(AuthInfo authInfo) {
            int pid = Binder.getCallingPid();
            Log.d(TAG, "setAuthMode");
            // authInfo is passed on without a null check; the manager decides whether it verifies.
            return connectionManager.verifyAuthInfo(pid, authInfo);
        }

        @Override
        public boolean setCapability(HiSightCapability capability) {
            int pid = Binder.getCallingPid();
            return connectionManager.setCapability(pid, capability);
        }

        @Override
        public boolean setConnectRequestChooseResult(ConnectRequestChoice connectRequestChoice) {
            // No pid is passed, so this choice is not bound to the calling process.
            return connectionManager.handleConnectChoice(connectRequestChoice);
        }

        @Override
        public boolean setDiscoverable(boolean isDiscoverable, DeviceInfo deviceInfo) {
            int pid = Binder.getCallingPid();
            Log.d(TAG, "setDiscoverable " + isDiscoverable);

            // deviceInfo is forwarded unchecked, which leaves its handling, including null, to the
            // manager.
            return connectionManager.setDiscoverable(pid, isDiscoverable, deviceInfo);
        }

        @Override
        public boolean setDisplayInfo(DisplayInfo displayInfo) {
            if (displayInfo == null) {
                Logger.error(TAG, "setDisplayInfo failed, displayInfo is null");
                return false;
            }

            int pid = Binder.getCallingPid();
            Logger.info(TAG, "setDisplayInfo in, pid is " + pid);

            // The display info is packed into JSON and sent through the manager's generic JSON
            // channel on track index 0. For example, a 1920 by 1080 video at rotation 0 yields an
            // object with width 1920, height 1080 and rotation 0.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("width", displayInfo.getVideoWidth());
                jsonObject.put("height", displayInfo.getVideoHeight());
                jsonObject.put("rotation", displayInfo.getDeviceRotation());
            } catch (JSONException e) {
                // The exception is only logged; the call still goes on and sends whatever keys
                // were put before the failure.
                Logger.error(TAG, "setDisplayInfo error: " + e.toString());
            }
            return connectionManager.inputJsonDataForCast(pid, 0, jsonObject.toString());
        }

        @Override
        public void setDisplayInfoChangeProcessor(IDisplayInfoChangeProcessor displayInfoChangeProcessor) {
            // Accepted but ignored; the processor is neither stored nor forwarded.
            Logger.info(TAG, "setDisplayInfoChangeProcessor, do not use");
        }

        @Override
        public boolean setHiSightSurface(Surface surface) {
            Logger.debug(TAG, "setHiSightSurface " + surface);

            // A surface that is null or no longer valid is refused before the manager sees it.
            if (surface == null || !surface.isValid()) {
                Logger.error(TAG, "surface invalid.");
                return false;
            }
            int pid = Binder.getCallingPid();
            return connectionManager.setSurface(pid, surface);
        }

        @Override
        public void setRemoteCtrlEventProcessor(IRemoteCtrlEventProcessor eventProcessor) {
            // Unlike the callback registration methods, a null processor is not rejected but
            // passed straight through to the manager.
            Log.d(TAG, "setRemoteCtrlEventProcessor processor is null:" + (eventProcessor == null));

            int pid = Binder.getCallingPid();
            connectionManager.setRemoteCtrlEventProcessor(pid, eventProcessor);
        }

        @Override
        public boolean setSinkPlayerParameters(int modelID, int audioType, int transMode, int auViewStyle) {
            int pid = Binder.getCallingPid();
            // The four integers are forwarded without any range check; validating them is up to
            // the manager.
            return connectionManager.setSinkPlayerParameters(pid, modelID, audioType, transMode, auViewStyle);
        }

        @Override
        public boolean unregisterCallback(IEventListener listener) {
            Log.d(TAG, "ITaskBinder unregisterCallback: " + (listener != null));
            if (listener == null) {
                return false;
            }
            int pid = Binder.getCallingPid();
            return connectionManager.unregisterCallback(pid, listener);
        }

        @Override
        public boolean addAvSyncCallback(IAvSyncCallback avSyncCallback) {
            Log.d(TAG, "ITaskBinder IAvSyncCallback: " + (avSyncCallback != null));
            // Add and remove both reject null and key the callback by the caller's pid, so a
            // process can only remove callbacks it added under that pid.
            if (avSyncCallback == null) {
                return false;
            }
            int pid = Binder.getCallingPid();
            return connectionManager.addAvSyncCallback(pid, avSyncCallback);
        }

        @Override
        public boolean removeAvSyncCallback(IAvSyncCallback avSyncCallback) {
            Log.d(TAG, "ITaskBinder removeAvSyncCallback: " + (avSyncCallback != null));
            if (avSyncCallback == null) {
                return false;
            }
            int pid = Binder.getCallingPid();
            return connectionManager.removeAvSyncCallback(pid, avSyncCallback);
        }

        @Override
        public long[] readAvSyncData(int index) {
            int pid = Binder.getCallingPid();
            // The index is not checked here, and the manager's array is returned as is, possibly
            // null.
            return connectionManager.readAvSyncData(pid, index);
        }

        @Override
        public boolean writeAvSyncData(int index, long[] timeStamps) {
            int pid = Binder.getCallingPid();
            // timeStamps is forwarded without a null or length check.
            return connectionManager.writeAvSyncData(pid, index, timeStamps);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every incoming transaction passes through this check, so callers lacking the
            // permission reach none of the methods above.
            int check = checkCallingPermission("com.huawei.permission.HISIGHT_ACCESS");
            if (check == PackageManager.PERMISSION_DENIED) {
                Logger.debug(TAG, "permission denied.");
                // Returning false reports the transaction as unhandled instead of dispatching it
                // to the generated stub.
                return false;
            }
            return super.onTransact(code, data, reply, flags);
        }

    }

}
