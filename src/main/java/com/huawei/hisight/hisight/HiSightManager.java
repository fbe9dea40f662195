/*
 * Keeps one projection session per task id, each running on its own HandlerThread, together with a
 * validated capability per task that is applied to the session when a device connects. Most public
 * calls look up the task's session and delegate to it, returning false (or null) when no session
 * exists, so connectDevice, which creates the session, must come before them. Session feedback
 * comes back through onStateChanged, onDisplayInfoUpdate and onEventUpdate and is fanned out to
 * listeners by a CallbackManager. Connection events from the shared ConnectionManager arrive
 * through DeviceEventHandler, and the discovery controller is only created on the first
 * setDiscoverable call.
 */
package com.huawei.hisight.hisight;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.huawei.castpluskit.AuthInfo;
import com.huawei.castpluskit.ConnectRequestChoice;
import com.huawei.castpluskit.ConnectionStatusEvent;
import com.huawei.castpluskit.DeviceInfo;
import com.huawei.castpluskit.DisplayInfo;
import com.huawei.castpluskit.HiSightCapability;
import com.huawei.castpluskit.IAvSyncCallback;
import com.huawei.castpluskit.IEventListener;
import com.huawei.castpluskit.IRemoteCtrlEventProcessor;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.castpluskit.RemoteCtrlEvent;
import com.huawei.castpluskit.RemoteCtrlKeyEvent;
import com.huawei.castpluskit.RemoteCtrlMotionEvent;
import com.huawei.castpluskit.RemoteCtrlWheelEvent;
import com.huawei.hisight.discovery.DiscoveryController;
import com.huawei.hisight.hisight.devicelist.ConnectionListener;
import com.huawei.hisight.hisight.devicelist.ConnectionManager;
import com.huawei.hisight.log.Logger;
import com.huawei.hisight.device.DeviceRegistry;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HiSightManager
{
    private static final String TAG = "HiSight-HiSightManager";
    private Context context;
    private DeviceRegistry config;
    /**
     * Holds only capabilities that passed checkCapability; it is read when a session connects and
     * by isRemoteCtrlSupported, independent of whether a session exists.
     */
    private ConcurrentHashMap<Integer, HiSightCapability> capabilities = new ConcurrentHashMap<>(1);
    /**
     * Task id to live session; an entry is added by getOrCreateSession and removed by
     * removeSession or cleared by release.
     */
    private ConcurrentHashMap<Integer, HiSightSession> sessions = new ConcurrentHashMap<>(1);
    /**
     * Id given to the next new session and used in its thread name; it increments once per created
     * session.
     */
    private int nextSessionId = 10000;
    /**
     * Shared singleton; initialize in the constructor routes its device events back into this
     * manager.
     */
    private ConnectionManager authController;
    private CallbackManager dispatcher;
    /**
     * Stays null until setDiscoverable is first called, so release only releases it if discovery
     * was ever used.
     */
    private DiscoveryController discovery;
    
    public HiSightManager(Context context, DeviceRegistry config)
    {
        this.context = context;
        this.config = config;
        dispatcher = new CallbackManager();
        authController = ConnectionManager.getInstance();
        // Passing the inner handler here means every ConnectionManager event is handled by methods
        // of this instance, so it must run after dispatcher is set.
        authController.initialize(this.context, new DeviceEventHandler());
    }
    
    public DeviceRegistry getConfig()
    {
        return config;
    }
    
    public CallbackManager getDispatcher()
    {
        return dispatcher;
    }
    
    /**
     * Returns the existing session for the task, or builds one on a freshly started HandlerThread
     * whose looper the session uses. Example: the first call gives id 10000 and a thread named
     * "HiSightSm-10000", leaving the counter at 10001.
     */
    private HiSightSession getOrCreateSession(int taskId)
    {
        HiSightSession session = sessions.get(Integer.valueOf(taskId));
        if (session == null)
        {
            HandlerThread sessionThread = new HandlerThread("HiSightSm-" + nextSessionId);
            sessionThread.start();
            session = new HiSightSession(context, sessionThread.getLooper(), taskId,
                nextSessionId++, this);
            // session ids wrap around below 65535
            if (nextSessionId >= 65535) {
                // After id 65534 is handed out the counter reaches 65535 and restarts at 0, so ids
                // stay in the range 0 to 65534.
                nextSessionId = 0;
            }
            sessions.put(Integer.valueOf(taskId), session);
        }
        return session;
    }
    
    private void removeSession(int taskId)
    {
        HiSightSession session = sessions.get(Integer.valueOf(taskId));
        if (session != null)
        {
            // The session is destroyed before its map entry is dropped, so no later lookup finds a
            // destroyed session still listed.
            session.destroy();
            sessions.remove(Integer.valueOf(taskId));
        }
    }
    
    public void release()
    {
        // Destroys every session, then discovery, then clears the map and finally the dispatcher,
        // after which no listener receives further events.
        Iterator<Map.Entry<Integer, HiSightSession>> iterator = sessions.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<Integer, HiSightSession> entry = iterator.next();
            entry.getValue().destroy();
        }
        if (discovery != null) {
            discovery.release();
        }
        sessions.clear();
        dispatcher.destroy();
    }
    
    public void onDisplayInfoUpdate(final int taskId, int command, DisplayInfo displayInfo)
    {
        // Forwards straight to the dispatcher without a session lookup, so it works even for a
        // task with no session.
        Logger.debug(TAG, "onDisplayInfoEventUpdate: " + command);
        dispatcher.sendDisplayEvent(taskId, command, displayInfo);
    }
    
    public boolean removeAvSyncCallback(final int taskId, IAvSyncCallback callback)
    {
        Log.d(TAG, "ITaskBinder removeAcSyncCallback: " + (callback != null));
        HiSightSession session = sessions.get(Integer.valueOf(taskId));
        // A missing session and a null callback both yield false before the session is touched.
        if ((session == null) || (callback == null))
        {
            Logger.debug(TAG, "removeAvSyncCallback failed for no this session.");
            return false;
        }
        return session.removeAvSyncCallback(callback);
    }
    
    public boolean pause(final int taskId, ProjectionDevice device)
    {
        Logger.debug(TAG, "pause " + device);
        HiSightSession session = sessions.get(Integer.valueOf(taskId));
        if (session != null)
        {
            return session.pause(device);
        }
        Logger.debug(TAG, "pause, no this session.");
        return false;
    }
    
    public void onStateChanged(int taskId, int command, ProjectionDevice device)
    {
        Logger.debug(TAG, "state changed: " + device);
        // Command 4004 tears down the task's session; for a device of type 7 the ConnectionManager
        // is also told to drop the device.
        if (command == 4004)
        {
            removeSession(taskId);
            if ((device != null) && (device.getDeviceType() == 7))
            {
                if (authController != null) {
                    authController.disconnectDevice(device.getDeviceId());
                }
            }
        }
        // The event is dispatched for every command, including 4004 after the session is already
        // gone.
        dispatcher.sendEvent(taskId, new ConnectionStatusEvent(command, device));
    }
    
    /**
     * The task id is not used: listeners are held by the single dispatcher, and the result is true
     * even for a null listener.
     */
    public boolean unregisterCallback(int taskId, IEventListener eventListener)
    {
        Log.d(TAG, "ITaskBinder unregisterCallback: " + (eventListener != null));
        if (eventListener != null) {
            dispatcher.removeListener(eventListener);
        }
        return true;
    }
    
    public void onEventUpdate(final int taskId, int command, ProjectionDevice device,
        String extraInfo, int errCode)
    {
        Logger.debug(TAG, "onEventUpdate: " + device);
        // Packs the event into a DisplayInfo, reusing the pin code slot for extraInfo and the
        // network quality slot for errCode, so listeners read these fields by command.
        DisplayInfo displayInfo = new DisplayInfo();
        displayInfo.setProjectionDevice(device);
        displayInfo.setPinCode(extraInfo);
        displayInfo.setNetworkQuality(errCode);
        dispatcher.sendDisplayEvent(taskId, command, displayInfo);
    }
    
    public boolean play(final int taskId, ProjectionDevice device)
    {
        Logger.debug(TAG, "play " + device);
        HiSightSession session = sessions.get(Integer.valueOf(taskId));
        if (session != null)
        {
            return session.play(device);
        }
        Logger.debug(TAG, "play, no this session.");
        return false;
    }
    
    /**
     * Zero means "not set" for fps, dpi and bitrate and passes; otherwise values must lie in fixed
     * ranges. Example: fps 25 fails, fps 0 or 45 passes; gop may be 0, -1 or 30 to 600; width and
     * height only need to be non-negative, so 0 is accepted.
     */
    private boolean checkCapability(final HiSightCapability capability)
    {
        if ((capability.getVideoWidth() < 0) || (capability.getVideoHeight() < 0))
        {
            Logger.debug(TAG, "check capability video width, height error");
            return false;
        }
        // Only codec types 0, 1 and 2 are accepted.
        if ((capability.getVideoCodecType() != 0) && (capability.getVideoCodecType() != 1) && (capability.getVideoCodecType() != 2))
        {
            Logger.debug(TAG, "check capability video codecs error");
            return false;
        }
        if ((capability.getVideoFps() != 0) && ((capability.getVideoFps() < 30) || (capability.getVideoFps() > 60)))
        {
            Logger.debug(TAG, "check capability video fps error");
            return false;
        }
        if ((capability.getVideoGop() != 0) && (capability.getVideoGop() != -1) && ((capability.getVideoGop() < 30) || (capability.getVideoGop() > 600)))
        {
            Logger.debug(TAG, "check capability video gop error");
            return false;
        }
        if ((capability.getDisplayDpi() != 0) && ((capability.getDisplayDpi() < 120) || (capability.getDisplayDpi() > 640)))
        {
            Logger.debug(TAG, "check capability video dpi error");
            return false;
        }
        if (!checkVideoBitrate(capability))
        {
            Logger.debug(TAG, "check capability video bitrate error");
            return false;
        }
        return true;
    }
    
    public void setRemoteCtrlEventProcessor(int taskId, IRemoteCtrlEventProcessor processor)
    {
        // Needs an existing session, so a processor set before connectDevice is only logged and
        // discarded.
        HiSightSession session = sessions.get(Integer.valueOf(taskId));
        if (session != null) {
            session.setRemoteCtrlProcessor(processor);
        } else {
            Logger.debug(TAG, "setRemoteCtrlEventProcessor failed for no this session.");
        }
    }
    
    public boolean isRemoteCtrlSupported(int taskId)
    {
        // Answers from the stored capability alone, so it is false for any task whose
        // setCapability never succeeded, even if a session exists.
        HiSightCapability capability = capabilities.get(Integer.valueOf(taskId));
        if (capability != null) {
            return capability.getIsSupportRemoteCtrl();
        }
        return false;
    }
    
    public boolean setSinkPlayerParameters(int taskId, int windowPosX, int windowPosY, int windowWidth, int windowHeight)
    {
        HiSightSession session = sessions.get(Integer.valueOf(taskId));
        if (session != null)
        {
           // Window position and size are passed through unchecked; the session decides success.
           return session.setWindowParams(windowPosX, windowPosY, windowWidth, windowHeight);
        }
        Logger.debug(TAG, "set sink player parameters failed for no this session.");
        return false;
    }
    
    public boolean inputJsonDataForCast(final int taskId, int dataType, String data)
    {
        HiSightSession session = sessions.get(Integer.valueOf(taskId));
        if (session != null)
        {
            return session.inputJsonData(dataType, data);
        }
        Logger.info(TAG, "inputJsonDataForCast failed for no this session.");
        return false;
    }
    
    public boolean writeAvSyncData(final int taskId, int streamType, long[] data)
    {
        HiSightSession session = sessions.get(Integer.valueOf(taskId));
        if (session != null)
        {
            // Samples go to the session's queue for the given stream type; false when no session
            // exists.
            return session.queueSamples(streamType, data);
        }
        Logger.debug(TAG, "writeAvSyncData failed for no this session.");
        return false;
    }
    
    public boolean sendKeyEvent(final int taskId, KeyEvent keyEvent)
    {
        HiSightSession session = sessions.get(Integer.valueOf(taskId));
        if (session != null)
        {
            return session.sendRemoteCtrlEvent(new RemoteCtrlKeyEvent(keyEvent));
        }
        Logger.debug(TAG, "sendKeyEvent failed for no this session.");
        return false;
    }
    
    public boolean sendMotionEvent(final int taskId, MotionEvent motionEvent)
    {
        HiSightSession session = sessions.get(Integer.valueOf(taskId));
        if (session != null)
        {
            // action 8 is a scroll (wheel) event
            if (motionEvent.getAction() == 8) {
                return session.sendRemoteCtrlEvent(new RemoteCtrlWheelEvent(motionEvent));
            }
           // Every action other than 8 is sent as a plain motion event.
           return session.sendRemoteCtrlEvent(new RemoteCtrlMotionEvent(motionEvent));
        }
        Logger.debug(TAG, "send motion event failed for no this session.");
        return false;
    }
    
    public boolean setSurface(int taskId, Surface surface)
    {
        Logger.debug(TAG, "setSurface  " + surface);
        HiSightSession session = sessions.get(Integer.valueOf(taskId));
        if (session != null) {
            return session.setSurface(surface);
        }
        Logger.debug(TAG, "set surface failed for no this session.");
        return false;
    }
    
    /**
     * The task id is ignored; authentication goes to the shared ConnectionManager.
     */
    public boolean verifyAuthInfo(int taskId, AuthInfo authInfo)
    {
        return authController.setAuthInfo(authInfo);
    }
    
    /**
     * A capability that passes validation replaces any earlier one for the task; it is not pushed
     * to a running session, only applied on the next connectDevice.
     */
    public boolean setCapability(int taskId, HiSightCapability capability)
    {
        if (capability == null)
        {
            Logger.error(TAG, "hiSight capability is null");
            return false;
        }
        if (!checkCapability(capability))
        {
            Logger.error(TAG, "hiSight checkCapability fail");
            return false;
        }
        capabilities.put(Integer.valueOf(taskId), capability);
        return true;
    }
    
    public boolean addAvSyncCallback(final int taskId, IAvSyncCallback callback)
    {
        Log.d(TAG, "ITaskBinder addAcSyncCallback: " + (callback != null));
        HiSightSession session = sessions.get(Integer.valueOf(taskId));
        if ((session == null) || (callback == null))
        {
            Logger.debug(TAG, "addAcSyncCallback failed for no this session.");
            return false;
        }
        return session.addAvSyncCallback(callback);
    }
    
    /**
     * Listeners are global to the dispatcher, so the task id has no effect; null is the only
     * rejected input.
     */
    public boolean registerCallback(int taskId, IEventListener eventListener)
    {
        Log.d(TAG, "ITaskBinder registerCallback.");
        if (eventListener == null) {
            return false;
        }
        dispatcher.addListener(eventListener);
        return true;
    }
    
    /**
     * Rejects null or invalid devices before any session exists. Otherwise the session is created
     * first, so it remains in the map even when applying the stored capability fails and false is
     * returned.
     */
    public boolean connectDevice(int taskId, ProjectionDevice device)
    {
        if ((device == null) || (!device.isValidDevice()))
        {
            Logger.debug(TAG, "connectDevice return directly for invalid device.");
            return false;
        }
        HiSightSession session = getOrCreateSession(taskId);
        if ((capabilities.containsKey(Integer.valueOf(taskId))) &&
            (!session.setCapability(capabilities.get(Integer.valueOf(taskId))))) {
            Logger.debug(TAG, "connectDevice setCapability fail.");
            return false;
        }
        return session.connectDevice(device);
    }
    
    public boolean sendRemoteCtrlEvent(int taskId, RemoteCtrlEvent remoteCtrlEvent)
    {
        HiSightSession session = sessions.get(Integer.valueOf(taskId));
        if (session != null) {
            return session.sendRemoteCtrlEvent(remoteCtrlEvent);
        }
        // Same path as sendKeyEvent but with an event the caller has already built.
        Logger.debug(TAG, "sendKeyEvent failed for no this session.");
        return false;
    }
    
    public boolean disconnect(int taskId, ProjectionDevice device)
    {
        Logger.debug(TAG, "disconnect " + device);
        HiSightSession session = sessions.get(Integer.valueOf(taskId));
        if (session != null)
        {
            // For a device of type 7 the session is kept after disconnecting; any other device, or
            // null, also removes it. The result is true even when there was no session.
            session.disconnect(device);
            if ((device == null) || (device.getDeviceType() != 7)) {
                removeSession(taskId);
            }
        }
        else
        {
            Logger.debug(TAG, "disconnect failed for no this session.");
        }
        return true;
    }
    
    public boolean setDiscoverable(int taskId, boolean on, DeviceInfo deviceInfo)
    {
        // Creating and starting the controller happens on the first call even when on is false.
        if (discovery == null)
        {
            discovery = new DiscoveryController(context);
            discovery.start2();
        }
        if (on)
        {
            String errMsg;
            // Advertising needs device info with a non-null name; otherwise false is returned and
            // advertising is not started.
            if ((deviceInfo != null) && (deviceInfo.getDeviceName() != null))
            {
                discovery.setDeviceInfo(deviceInfo);
                if (!discovery.startAdvertise())
                {
                    errMsg = "start discovery failed!";
                    Logger.error(TAG, errMsg);
                    return false;
                }
            }
            else
            {
                errMsg = "set discoverable error for info is invalid!";
                Logger.error(TAG, errMsg);
                return false;
            }
        }
        else if (discovery != null)
        {
            discovery.stopAdvertise();
        }
        return true;
    }
    
    public boolean handleConnectChoice(ConnectRequestChoice choice)
    {
        Logger.debug(TAG, "choice: " + choice);
        return authController.notifyPinConfirmationChoice(choice.getChoice());
    }
    
    /**
     * A nonzero bitrate must lie between 500000 and 20000000. If min and max are both 0 the range
     * check is skipped; otherwise the bitrate must fall within them. Example: 8000000 with min
     * 1000000 and max 10000000 passes, but 8000000 with min 0 and max 5000000 fails.
     */
    private boolean checkVideoBitrate(HiSightCapability capability)
    {
        int bitRate = capability.getVideoBitrate();
        if ((bitRate != 0) && ((bitRate < 500000) || (bitRate > 20000000)))
        {
            Logger.error(TAG, "check capability bitrate error " + bitRate);
            return false;
        }
        int minVideoBitrate = capability.getMinVideoBitrate();
        int maxVideoBitrate = capability.getMaxVideoBitrate();
        if ((minVideoBitrate == 0) && (maxVideoBitrate == 0))
        {
            Logger.debug(TAG, "check capability vbr range not setting, using default value");
            return true;
        }
        // A bitrate of 0 left unset still fails here when a nonzero minimum is given, since 0 is
        // below it.
        if ((bitRate < minVideoBitrate) || (bitRate > maxVideoBitrate))
        {
            Logger.error(TAG, "check capability bitrate error " + bitRate + " min bitrate" + minVideoBitrate + " max bitrate" + maxVideoBitrate);
            return false;
        }
        Logger.debug(TAG, "check capability bitrate ok " + bitRate);
        return true;
    }
    
    /**
     * Returns null, not an empty array, when the task has no session.
     */
    public long[] readAvSyncData(final int taskId, int streamType)
    {
        HiSightSession session = sessions.get(Integer.valueOf(taskId));
        if (session != null) {
            return session.getFrameStats(streamType);
        }
        Logger.debug(TAG, "readAvSyncData failed for no this session.");
        return null;
    }
    
    /**
     * Translates ConnectionManager event codes into manager calls, always using this process's id
     * as the task id, so these events reach the session created under that id.
     */
    public class DeviceEventHandler implements ConnectionListener
    {
    	/**
    	 * Private, so only the enclosing manager creates it, once, in its constructor.
    	 */
    	private DeviceEventHandler()
    	{
    	}
    	
    	@Override
    	public void onDeviceEvent(int event, ProjectionDevice device, String errMsg)
    	{
    		switch (event)
    		{
            case 0:
                // Event 0 connects the device through the normal path; if that fails the
                // ConnectionManager is told to disconnect it so it is not left half connected.
                if (!connectDevice(Process.myPid(), device)) {
                    authController.disconnectDevice(device.getDeviceId());
                }
                break;
            case 6:
                // Events 6, 7, 9 and 13 become display events with commands 4014, 4010, 4011 and
                // 4015, carrying errMsg in the pin code slot and network quality 0.
                onEventUpdate(Process.myPid(), 4014, device, errMsg, 0);
                break;
            case 7:
                onEventUpdate(Process.myPid(), 4010, device, errMsg, 0);
                break;
            case 9:
            	onEventUpdate(Process.myPid(), 4011, device, errMsg, 0);
                break;
            case 13:
            	onEventUpdate(Process.myPid(), 4015, device, errMsg, 0);
                break;
            // Any other event code is ignored.
            default:
                break;
    		}
    	}
    }
}
