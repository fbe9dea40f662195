/*
 * Runs as a foreground Android service that hosts a Cast+ PlayerClient receiver and drives the
 * pin, connect, playback and disconnect screens from the client's events. Control comes in from
 * three sides: SDK callbacks arrive through eventListener and are re-posted to CastHandler on the
 * main looper, app broadcasts arrive through actionReceiver, and device-name updates come from the
 * bound startup service through DeviceInfoCallback. These paths share the mutable fields
 * discoverable, deviceName, projectionDevice, pinShowing and pendingPlayback, which carry state
 * from one event to the next. Playback starts only after two things have happened: a 4006 event
 * has set pendingPlayback, and PlayActivity reports its surface ready. Whichever of these comes
 * second triggers the start through tryStartPlayback. When the service is destroyed it starts
 * itself again, unless a start command with CMD 2 stopped it.
 */
package com.dalsaria.screencast.huaweicast.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import support.NotificationHelper;

import com.dalsaria.screencast.huaweicast.R;
import com.dalsaria.screencast.huaweicast.activity.PlayActivity;
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo;
import com.huawei.castpluskit.AuthInfo;
import com.huawei.castpluskit.ConnectRequestChoice;
import com.huawei.castpluskit.DeviceInfo;
import com.huawei.castpluskit.DisplayInfo;
import com.huawei.castpluskit.Event;
import com.huawei.castpluskit.HiSightCapability;
import com.huawei.castpluskit.IEventListener;
import com.huawei.castpluskit.PlayerClient;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.castpluskit.TrackControl;

import java.util.Random;

import logging.Logger;

import auth.PasswordStore;

import remotelistener.IMirrorDeviceListener;

import remoteservice.IStartupService;

public class HuaweiCastService extends Service {
    public static final int NONE = 0x00000000;

    /**
     * Set to this service in onCreate and null before that; onDestroy checks it for null before
     * restarting the service.
     */
    public HuaweiCastService appContext;
    /**
     * Created in onCreate on the main looper before the listener is registered, because
     * eventListener dereferences it for every event.
     */
    public CastHandler handler;
    public PlayerClient playerClient;
    /**
     * Read from the "castplus" preferences on each onCreate, defaulting to true; the
     * setdiscoverable broadcast changes only this in-memory field.
     */
    public boolean discoverable;
    /**
     * True from the pin event until the pin screen is told to finish, so the finish broadcast goes
     * out at most once per shown pin.
     */
    public boolean pinShowing = false;
    public IStartupService remoteService;

    /**
     * Set by the 4006 event and cleared only after play() is issued, so a play request made before
     * the surface exists is kept until a later retry.
     */
    public boolean pendingPlayback = false;

    /**
     * Null until the startup service reports a name; while it is null or empty, applyDiscoverable
     * sends nothing to the client.
     */
    public String deviceName = null;
    /**
     * Last peer taken from a pin or connect-request event, reused later by play, pause, the
     * connect choices and disconnect.
     */
    public ProjectionDevice projectionDevice;

    /**
     * Called from the 4006 event and from the play broadcast, and does nothing unless both the
     * pending flag and PlayActivity.surfaceReady are set. When playerClient is null the flag stays
     * set, so a later call can still start playback.
     */
    public static void tryStartPlayback(HuaweiCastService service) {
        if (service.pendingPlayback && PlayActivity.surfaceReady) {
            if (service.playerClient != null) {
                // The surface is handed over before play() so that decoded video has a target;
                // this reads the static surfaceView of PlayActivity.
                service.playerClient.setHiSightSurface(PlayActivity.surfaceView.getHolder().getSurface());
                service.playerClient.play(new TrackControl(service.projectionDevice.getDeviceId()));
                service.pendingPlayback = false;
            } else {
                Log.e("HuaweiCastService", "mPlayerClient is null.");
            }
        }
    }

    /**
     * Sends an implicit broadcast that carries only the action, with no extras and no target
     * package; the activities decide from the action string alone.
     */
    public static void sendBroadcastToActivity(HuaweiCastService service, String action) {

        Logger.log("HuaweiCastService", "sendBroadcastToActivity() called.");
        Intent intent = new Intent();
        intent.setAction(action);
        service.sendBroadcast(intent);
    }

    /**
     * Builds a DeviceInfo from the reported name and a persistent device id, then pushes the
     * discoverable flag to the client. For example, if the stored id is "123" (length 3), it is
     * replaced by 32 random decimal digits, which are committed and then reused by every later
     * call. Any exception falls back to the two-argument DeviceInfo, which carries no id.
     */
    public static void applyDiscoverable(HuaweiCastService service, boolean isDiscoverable) {
        Logger.log("HuaweiCastService", "setDiscoverable() called " + isDiscoverable);
        Logger.log("HuaweiCastService", "getDeviceInfo() called.");
        String deviceId = null;
        DeviceInfo deviceInfo = null;
        if (service.deviceName != null) {
            try {
                SharedPreferences preferences = service.getSharedPreferences("castplus", 0);
                if (preferences != null) {
                    deviceId = preferences.getString("device_id", null);
                }
                // a missing or malformed id is replaced by a new 32-digit one
                if (TextUtils.isEmpty(deviceId) || deviceId != null && deviceId.length() != 32) {
                    StringBuilder builder = new StringBuilder();
                    Random random = new Random();
                    // Each loop pass appends one digit from 0 to 9, so the result is always
                    // exactly 32 characters and passes the length check next time.
                    for (int i = 0; i < 32; i++) {
                        builder.append(random.nextInt(10));
                    }
                    deviceId = builder.toString();
                    Logger.log("SharedPreferenceUtil", "setDeviceId() called, deviceId: " + deviceId);
                    SharedPreferences.Editor editor = service.getSharedPreferences("castplus", 0).edit();
                    editor.putString("device_id", deviceId);
                    // commit() writes synchronously, so the new id is stored before DeviceInfo is
                    // built from it.
                    editor.commit();
                }
                deviceInfo = new DeviceInfo(service.deviceName, 46, 32, deviceId, "", 0);
            } catch (Exception e) {
                e.printStackTrace();
                deviceInfo = new DeviceInfo(service.deviceName, 46);
            }
        }

        // The call is skipped whenever no name has been reported yet, as well as when the client
        // is missing; in both cases deviceInfo would be null or unusable.
        if (service.playerClient != null && !TextUtils.isEmpty(service.deviceName)) {
            Logger.log("HuaweiCastService", "setDiscoverable:  " + service.deviceName);
            service.playerClient.setDiscoverable(isDiscoverable, deviceInfo);
        } else {
            Log.e("HuaweiCastService", "mPlayerClient is null.");
        }
    }

    /**
     * Maps needPassword to AuthInfo(2, password, isNewPassword) and otherwise to AuthInfo(1). The
     * password itself is never logged; both log lines mask it.
     */
    public static void setAuthMode(HuaweiCastService service, boolean needPassword, String password, boolean isNewPassword) {
        Logger.log("HuaweiCastService", "setAuthMode:needPassword:" + needPassword + ",pwd:***,isNewPassword:" + isNewPassword);
        AuthInfo authInfo;
        if (needPassword) {
            Logger.log("HuaweiCastService", "password: $***$");
            authInfo = new AuthInfo(2, password, isNewPassword);
        } else {
            authInfo = new AuthInfo(1);
        }

        if (service.playerClient != null) {
            service.playerClient.setAuthMode(authInfo);
        } else {
            Log.e("HuaweiCastService", "mPlayerClient is null.");
        }
    }

    /**
     * Runs on the caller's binder thread and only re-posts each event to CastHandler, so all
     * handling is done in order on the main thread. The event id becomes msg.what, and msg.obj
     * holds an Event or a DisplayInfo. Handler cases that cast obj to DisplayInfo therefore rely
     * on those ids arriving through onDisplayEvent.
     */
    public final IEventListener.Stub eventListener = new IEventListener.Stub() {
        @Override
        public boolean onEvent(Event e) {
            int eventId = e.getEventId();
            Log.e("HuaweiCastService", "eventId: " + eventId);
            Message msg = handler.obtainMessage();
            msg.what = eventId;
            msg.obj = e;
            msg.sendToTarget();
            return true;
        }

        @Override
        public boolean onDisplayEvent(int event, DisplayInfo displayInfo) {

            Log.e("HuaweiCastService", "handleDisplayEvent: " + event);
            Message msg = handler.obtainMessage();
            msg.what = event;
            msg.obj = displayInfo;
            msg.sendToTarget();
            return true;
        }
    };

    public final DeviceInfoCallback deviceInfoCallback = new DeviceInfoCallback();

    /**
     * Stores the new name and re-applies the current discoverable flag, so the client starts
     * advertising the updated name.
     */
    public final class DeviceInfoCallback extends IMirrorDeviceListener.Stub {

        @Override
        public void onDeviceInfoChanged(MirrorDeviceInfo device) {
            deviceName = device.getName();
            applyDiscoverable(HuaweiCastService.this, discoverable);
        }
    }

    /**
     * On connect, wraps the binder and registers deviceInfoCallback so that name changes flow into
     * applyDiscoverable; on disconnect, only the reference is dropped.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Logger.log("HuaweiCastService", "onServiceConnected: ");
            try {
                remoteService = IStartupService.Stub.asInterface(iBinder);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (remoteService != null) {
                try {
                    remoteService.registerMirrorDeviceListener(deviceInfoCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.log("HuaweiCastService", "onServiceDisconnected: ");
            remoteService = null;
        }
    };

    /**
     * Runs on the main looper, so the event cases and actionReceiver, which Android also runs on
     * the main thread, do not interleave.
     */
    public final class CastHandler extends Handler {

        public CastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            if (msg == null) {
                return;
            }

            Logger.log("HuaweiCastService", "msg " + msg.what);

            switch (msg.what) { // 消息
                case 4001: {
                    // player ready: apply capability, discovery and auth settings
                    setCapability();
                    applyDiscoverable(HuaweiCastService.this, discoverable);
                    // The stored password settings are read again on every ready event and sent
                    // with isNewPassword false, whereas the setauthmode broadcast forwards its own
                    // flag.
                    boolean needPassword = PasswordStore.isPasswordEnabled(appContext);
                    String password = PasswordStore.getPassword(appContext);
                    setAuthMode(HuaweiCastService.this, needPassword, password, false);
                }
                break;
                case 4010: {
                    Log.e("HuaweiCastService", "handleMessage: EVENT_ID_PIN_CODE_SHOW");
                    checkEnable();
                    pinShowing = true;
                    DisplayInfo displayInfo = (DisplayInfo) msg.obj;
                    // The assignment inside the condition overwrites projectionDevice even when
                    // getProjectionDevice() returns null, so later pause, choice and disconnect
                    // calls see that null.
                    if (displayInfo != null && (projectionDevice = displayInfo.getProjectionDevice()) != null) {
                        String pinCode = displayInfo.getPinCode();
                        // This local name is the peer's name shown on the pin screen, and it
                        // shadows the field that holds this receiver's advertised name.
                        String deviceName = projectionDevice.getDeviceName();
                        startPinActivity(pinCode, deviceName);
                    } else {
                        Log.e("HuaweiCastService", "displayInfo is null.");
                    }
                }
                break;
                case 4011: {
                    Log.e("HuaweiCastService", "handleMessage: EVENT_ID_PIN_CODE_SHOW_FINISH");
                    if (pinShowing) {
                        sendBroadcastToActivity(HuaweiCastService.this, "castplus.intent.action.finishpinactivity");
                        pinShowing = false;
                    }
                }
                break;
                case 4012: {
                    Log.e("HuaweiCastService", "handleMessage: EVENT_ID_CONNECT_REQ");
                    checkEnable();
                    // A connect request closes any pin screen first, so that only the play screen
                    // is left open.
                    if (pinShowing) {
                        sendBroadcastToActivity(HuaweiCastService.this, "castplus.intent.action.finishpinactivity");
                        pinShowing = false;
                    }
                    DisplayInfo displayInfo = (DisplayInfo) msg.obj;
                    if (displayInfo != null) {
                        // startPlayActivity runs even if the peer taken here is null, because only
                        // displayInfo itself is checked.
                        projectionDevice = displayInfo.getProjectionDevice();
                        startPlayActivity();
                    } else {
                        Log.e("HuaweiCastService", "displayInfo is null.");
                    }
                }
                break;
                case 4005: {
                    Log.e("HuaweiCastService", "handleMessage: EVENT_ID_CASTING");
                }
                break;
                case 4006: {
                    // playback requested; it starts once the play surface is ready
                    pendingPlayback = true;
                    tryStartPlayback(HuaweiCastService.this);
                }
                break;
                case 4003: {
                    Log.e("HuaweiCastService", "handleMessage: EVENT_ID_DEVICE_CONNECTED");
                }
                break;
                case 4004: {
                    Log.e("HuaweiCastService", "handleMessage: EVENT_ID_DEVICE_DISCONNECTED");
                    // A disconnect closes the pin screen only if it is showing, but always
                    // broadcasts the finish action for the play screen.
                    if (pinShowing) {
                        sendBroadcastToActivity(HuaweiCastService.this, "castplus.intent.action.finishpinactivity");
                        pinShowing = false;
                    }
                    sendBroadcastToActivity(HuaweiCastService.this, "castplus.intent.action.finishplayactivity");
                }
                break;
                case 4007: {
                    Log.e("HuaweiCastService", "handleMessage: EVENT_ID_SET_SURFACE");
                }
                break;
                case 4013: {
                    Log.e("HuaweiCastService", "handleMessage: EVENT_ID_NETWORK_QUALITY");
                    // The quality value is forwarded as the int extra "networkquality"; events
                    // whose obj is null send nothing.
                    DisplayInfo displayInfo = (DisplayInfo) msg.obj;

                    if (displayInfo != null) {
                        int quality = displayInfo.getNetworkQuality();
                        Logger.log("HuaweiCastService", "networkquality update: " + quality);
                        Logger.log("HuaweiCastService", "sendBroadcastToActivity() called.");
                        Intent intent = new Intent();
                        intent.setAction("castplus.intent.action.networkquality");
                        intent.putExtra("networkquality", quality);
                        sendBroadcast(intent);
                    }
                }
                break;

                default:
                    break;
            }
        }

        /**
         * Only logs; the callers use no result from it.
         */
        private void checkEnable() {
            Logger.log("HuaweiCastService", "checkEnable: ");
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK is required here because the activity is started from a Service
         * context, not from an activity.
         */
        private void startPlayActivity() {
            Logger.log("HuaweiCastService", "startPlayActivity() called.");
            Intent intent = new Intent(appContext, PlayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        /**
         * Uses an implicit intent resolved by its action string, and passes the pin and the peer
         * name as the "pincode" and "devicename" extras.
         */
        private void startPinActivity(String pinCode, String deviceName) {
            Context context = HuaweiCastService.this;
            Intent intent = new Intent("com.dalsaria.screencast.action.HWCAST_ALERT");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pincode", pinCode);
            intent.putExtra("devicename", deviceName);
            context.startActivity(intent);
        }
    }

    /**
     * Handles the eight actions registered in onCreate; any other action falls through to the
     * default case.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.log("HuaweiCastService", "Broadcast received, action: " + action);
            switch (action) {
                case "castplus.intent.action.setdiscoverable":
                    // A missing extra means discoverable, matching the default used in onCreate.
                    discoverable = intent.getBooleanExtra("discoverable", true);
                    applyDiscoverable(HuaweiCastService.this, discoverable);
                    break;
                case "castplus.intent.action.disconnect": {
                    disconnectDevice();
                }
                break;
                case "castplus.intent.action.play":
                    // This only retries the start; it does not set pendingPlayback, so it has an
                    // effect only after a 4006 event has left playback pending.
                    tryStartPlayback(HuaweiCastService.this);
                    break;
                case "castplus.intent.action.pause": {
                    // Pause needs both the client and a known peer; otherwise the broadcast is
                    // silently ignored.
                    if (playerClient != null && projectionDevice != null) {
                        Logger.log("HuaweiCastService", "pause() called.");
                        TrackControl trackControl = new TrackControl(projectionDevice.getDeviceId());
                        playerClient.pause(trackControl);
                    }
                }
                break;
                case "castplus.intent.action.setauthmode": {
                    boolean needPassword = intent.getBooleanExtra("needpassword", false);
                    // The password is null when the extra is absent, and it is passed on
                    // unchanged.
                    String password = intent.getStringExtra("password");
                    boolean isNewPassword = intent.getBooleanExtra("ispasswordnew", false);
                    setAuthMode(HuaweiCastService.this, needPassword, password, isNewPassword);
                }
                break;
                case "castplus.intent.action.rejectconnection": {
                    if (playerClient != null) {
                        // 0: reject
                        ConnectRequestChoice choice = new ConnectRequestChoice(0, projectionDevice);
                        playerClient.setConnectRequestChooseResult(choice);
                    } else {
                        Log.e("HuaweiCastService", "mPlayerClient is null.");
                    }
                }
                break;
                case "castplus.intent.action.allowconnection.always": {
                    if (playerClient != null) {
                        // 2: allow always
                        ConnectRequestChoice choice = new ConnectRequestChoice(2, projectionDevice);
                        playerClient.setConnectRequestChooseResult(choice);
                    } else {
                        Log.e("HuaweiCastService", "mPlayerClient is null.");
                    }
                }
                break;
                case "castplus.intent.action.allowconnection.once": {
                    if (playerClient != null) {
                        // 1: allow once
                        ConnectRequestChoice choice = new ConnectRequestChoice(1, projectionDevice);
                        playerClient.setConnectRequestChooseResult(choice);
                    } else {
                        Log.e("HuaweiCastService", "mPlayerClient is null.");
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Passes the last stored peer, which can be null if no pin or connect event has provided one.
     */
    private void disconnectDevice() {
        Logger.log("HuaweiCastService", "disconnectDevice() called.");

        if (playerClient != null) {
            playerClient.disconnectDevice(projectionDevice);
        } else {
            Log.e("HuaweiCastService", "mPlayerClient is null.");
        }
    }

    /**
     * Set only by a start command with CMD 2; onDestroy reads it to decide whether to restart the
     * service.
     */
    public boolean stoppedByUser = false;

    /**
     * Advertises 1920x1080 for both size pairs at 30 fps, and is sent again on every ready event.
     */
    private void setCapability() {
        Logger.log("HuaweiCastService", "setCapability() called.");
        HiSightCapability capability =
                new HiSightCapability(1920, 1080, 1920, 1080);
        capability.setVideoFps(30);

        if (playerClient != null) {
            playerClient.setCapability(capability);
        } else {
            Log.e("HuaweiCastService", "mPlayerClient is null.");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("HuaweiCastService", "onBind in");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Enters the foreground at once, as a service started with startForegroundService must;
        // onStartCommand repeats the call with the same id, which replaces the notification.
        startForeground(-2147480648, NotificationHelper.buildNotification(HuaweiCastService.this, R.mipmap.icon_cast_logo_round));
        Log.e("HuaweiCastService", "startForeground!");
        Log.e("HuaweiCastService", "onCreate called().");

        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("castplus.intent.action.disconnect");
        intentFilter.addAction("castplus.intent.action.setdiscoverable");
        intentFilter.addAction("castplus.intent.action.setauthmode");
        intentFilter.addAction("castplus.intent.action.rejectconnection");
        intentFilter.addAction("castplus.intent.action.allowconnection.always");
        intentFilter.addAction("castplus.intent.action.allowconnection.once");
        intentFilter.addAction("castplus.intent.action.play");
        intentFilter.addAction("castplus.intent.action.pause");
        // From API 33 the flag is passed explicitly, so that the receiver gets only broadcasts
        // sent by this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, intentFilter);
        }

        SharedPreferences preferences = getSharedPreferences("castplus", 0);
        if (preferences == null) {
            Logger.log("SharedPreferenceUtil", "setDiscoverable() called, discoverable: true");
            SharedPreferences.Editor editor = getSharedPreferences("castplus", 0).edit();
            editor.putBoolean("discoverable", true);
            editor.commit();
            discoverable = true;
        } else {
            // A missing key means discoverable, the same default the setdiscoverable broadcast
            // uses.
            discoverable = preferences.getBoolean("discoverable", true);
        }

        appContext = HuaweiCastService.this;
        // The handler must exist before the listener is registered, since onEvent uses it for
        // every event it forwards.
        handler = new CastHandler(getMainLooper());

        playerClient
                = PlayerClient.getInstance();
        // The listener is in place before init is called, so events raised after init reach
        // CastHandler.
        playerClient.registerCallback(eventListener);/*注册cast实例的事件监听器*/
        playerClient.init(appContext);

        Intent intent1 = new Intent("com.dalsaria.screencast.STARTUP");
        intent1.setPackage(getPackageName());
        // Binds by action within this package; BIND_AUTO_CREATE starts the startup service if
        // needed, and the result arrives later in serviceConnection.
        bindService(intent1, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        startForeground(-2147480648, NotificationHelper.buildNotification(HuaweiCastService.this, R.mipmap.icon_cast_logo_round));
        Log.e("HuaweiCastService", "startForeground!");
        if (intent != null) {
            int command = intent.getIntExtra("CMD", 0);
            Log.e("HuaweiCastService", "onStartCommand in " + command);
            // Only CMD 2 is acted on; any other value, including the default 0, is just logged.
            if (command == 2) {
                stoppedByUser = true;
                stopSelf();
            }
        }
        // Returns Service's default start mode; no custom restart policy is requested here.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Teardown runs in this order: remote listener, broadcast receiver, SDK callback and
        // deinit, then the optional restart, and finally the unbind.
        super.onDestroy();
        Log.e("HuaweiCastService", "onDestroy in");

        if (remoteService != null) {
            try {
                remoteService.unregisterMirrorDeviceListener(deviceInfoCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        unregisterReceiver(actionReceiver);

        if (playerClient != null) {
            playerClient.unregisterCallback(eventListener);
            playerClient.deinit();
        } else {
            Logger.log("HuaweiCastService", "mPlayerClient is null.");
        }
        // restart the service unless it was stopped on purpose
        if (stoppedByUser == false) {
            Context context = appContext;
            if (context != null) {
                Intent intent = new Intent(context, HuaweiCastService.class);
                // From API 26, startForegroundService is needed to start from the background;
                // onCreate then meets its requirement by calling startForeground.
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
        }
        // Unbinding comes last, after the remote listener has already been removed through the
        // same connection.
        unbindService(serviceConnection);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("HuaweiCastService", "onUnbind in");
        return super.onUnbind(intent);
    }
}
