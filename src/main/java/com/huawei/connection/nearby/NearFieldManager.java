/*
 * Process-wide client for a near-field service reached over Binder: init stores a Context and
 * binds the service, and each public query or command then forwards to the current
 * NearFieldService proxy. The binding state goes from INVALID to BINDING when bindService is
 * issued, to BOUNDED in onServiceConnected, and back to INVALID after a disconnect, binder death,
 * failed bind or deinit. mLock guards that state together with mService and mCallback. A
 * registered EventListener receives service status events, and after binder death the manager
 * tries to rebind by itself. The forwarding methods catch RemoteException, log it, and return a
 * default value instead.
 */
package com.huawei.connection.nearby;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.connection.service.NearFieldManagerService;

import java.util.ArrayList;
import java.util.List;

public final class NearFieldManager {
    private static final String TAG = "NearFieldManager";

    /**
     * This shared instance is created on the first getInstance call.
     */
    private static NearFieldManager mInstance = null;

    // Binding states of the near field service
    private final static int INVALID = 0;
    private final static int BINDING = 1;
    private final static int BOUNDED = 2;

    private Context mContext;
    private final Object mLock = new Object();
    /**
     * It is read and written only under mLock; bindNearFieldService checks it to avoid a second
     * bind while one is pending or already established.
     */
    private int mServiceStatus = INVALID;

    /**
     * It stays null until onServiceConnected and becomes null again after a disconnect, binder
     * death or unbind; callers read it through getService and must handle null.
     */
    private NearFieldService mService;
    private EventListener mCallback;
    /**
     * Runs when the service's binder dies: it clears the proxy and status, sends status code 3200
     * to the listener, then rebinds. Setting mServiceStatus to INVALID first is what lets
     * bindNearFieldService go ahead instead of returning early. The nested bind enters mLock a
     * second time, which Java monitors allow for the thread that already holds it.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.d(TAG, "binder died");
            synchronized (mLock) {
                // A null mService means onServiceDisconnected or unbindNearFieldService has
                // already cleared the state, so the cleanup and rebind are skipped.
                if (mService == null) {
                    return;
                }
                // Removes this recipient from the dead binder; onServiceConnected links it to the
                // new binder after a successful rebind.
                mService.asBinder().unlinkToDeath(mDeathRecipient, 0);
                mServiceStatus = INVALID;
                mService = null;
                if (mCallback != null) {
                    try {
                        mCallback.onEvent(new ServiceStatusEvent(3200, "binder died"));
                    } catch (RemoteException e) {
                        Log.e(TAG, "RemoteException : " + e.toString());
                    }
                }
                Log.d(TAG, "try to rebind.");
                try {
                    Log.d(TAG, "try execution bindNearFiledService");
                    bindNearFieldService();
                }catch (Exception e){
                    Log.e(TAG, "RemoteException : " + e.toString());
                }
            }
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "service connected.");
            synchronized (mLock) {
                mServiceStatus = BOUNDED;
                // asInterface returns the local object when the service runs in this process, and
                // a proxy otherwise.
                mService = NearFieldService.NearFieldServiceStub.asInterface(service);
                try {
                    // A failed link is only logged; mService and the BOUNDED status are kept.
                    service.linkToDeath(mDeathRecipient, 0);
                } catch (RemoteException e) {
                    Log.e(TAG, "linkToDeath register error.");
                }
                if (mCallback != null) {
                    try {
                        mCallback.onEvent(new ServiceStatusEvent(4001, "bounded"));
                    } catch (RemoteException e) {
                        Log.e(TAG, "RemoteException " + e.toString());
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "service disconnected.");
            synchronized (mLock) {
                mService = null;
                // The listener is told about a disconnect only while the status is still BINDING;
                // once a connection has succeeded the status is BOUNDED, so a later disconnect
                // only clears the state.
                if (mServiceStatus == BINDING && mCallback != null) {
                    try {
                        mCallback.onEvent(new ServiceStatusEvent(4002, "bound"));
                    } catch (RemoteException e) {
                        Log.e(TAG, "RemoteException " + e.toString());
                    }
                }
                // The reset comes after the check above, so the check sees the status that held
                // when the disconnect arrived.
                mServiceStatus = INVALID;
            }
        }
    };

    /**
     * Synchronizing on the class makes the first creation safe when several threads call this at
     * once.
     */
    public static synchronized NearFieldManager getInstance() {
        if (mInstance == null) {
            mInstance = new NearFieldManager();
        }
        return mInstance;
    }

    /**
     * Returns the service's answer, or an empty string when no service is bound or the remote call
     * throws; the log text is set before the call so the catch block can reuse it.
     */
    public String getNetworkIfName() {
        String ret = "";
        String log = "getNetworkIfName exec";
        Log.d(TAG, log);
        NearFieldService service = getService();
        if (service != null) {
            log = "getNetworkIfName, RemoteException";
            try {
                ret = service.getNetworkIfName();
            }catch (RemoteException e) {
               Log.e(TAG, log);
            }
        }else{
            log = "getNetworkIfName, getService is null";
            Log.e(TAG, log);
        }
        return ret;
    }

    public String getLocalDeviceId() {
        String ret = "";
        String log;
        NearFieldService service = getService();
        if (service != null) {
            log = "getLocalDeviceId, RemoteException";
            try {
                ret = service.getLocalDeviceId();
            }catch (RemoteException e) {
               Log.e(TAG, log);
            }
        }else{
            log = "getLocalDeviceId, getService is null";
            Log.e(TAG, log);
        }
        return ret;
    }

    public String getIpAddress() {
        String ret = "";
        String log = "getIpAddress exec";
        Log.d(TAG, log);
        NearFieldService service = getService();
        if (service != null) {
            log = "getIpAddress, RemoteException";
            try {
                ret = service.getIpAddress();
            }catch (RemoteException e) {
               Log.e(TAG, log);
            }
        }else{
            log = "getIpAddress, getService is null";
            Log.e(TAG, log);
        }
        return ret;
    }
    /**
     * Returns -1 when the service is missing or the call throws RemoteException; otherwise it
     * returns whatever the service returns.
     */
    public int sendData(SendDataPara sendDataPara) {
        int ret = -1;
        String log;
        NearFieldService service = getService();
        if (service != null) {
            log = "sendData, RemoteException";
            try {
                ret = service.sendData(sendDataPara);
            }catch (RemoteException e) {
               Log.e(TAG, log);
            }
        }else{
            log = "sendData, getService is null";
            Log.e(TAG, log);
        }
        return ret;
    }

    public void setDeviceId(String deviceId) {
        String log;
        // Null or empty ids are rejected here and never reach the service.
        if (deviceId == null || "".equals(deviceId)) {
            log = "setDeviceId, input deviceId is null or empty";
            Log.e(TAG, log);
            return;
        }
        NearFieldService service = getService();
        if (service != null) {
            log = "setDeviceId, RemoteException";
            try {
                service.setDeviceId(deviceId);
            }catch (RemoteException e) {
                Log.e(TAG, log);
            }
        }else{
            log = "setDeviceId, getService is null";
            Log.e(TAG, log);
        }
    }

    /**
     * Only deviceName is checked; deviceType is forwarded exactly as given.
     */
    public void setDeviceInfo(String deviceName, int deviceType) {
        String log;
        if (deviceName == null) {
            log = "setDeviceInfo, deviceName is null";
            Log.e(TAG, log);
            return;
        }
        NearFieldService service = getService();
        if (service != null) {
            log = "setDeviceInfo, RemoteException";
            try {
                service.setDeviceInfo(deviceName, deviceType);
            }catch (RemoteException e) {
                Log.e(TAG, log);
            }
        }else{
            log = "setDeviceInfo, getService is null";
            Log.e(TAG, log);
        }
    }

    public void setIdnNetworkPriority(ArrayList<String> networkPortPriority) {
        // An empty list is handled like null and is not sent.
        if (networkPortPriority == null || networkPortPriority.size() == 0) {
            Log.e(TAG, "setIdnNetworkPriority: networkPortPriority is empty");
            return;
        }
        Log.d(TAG, "setIdnNetworkPriority: " + networkPortPriority);
        NearFieldService service = getService();
        if (service != null) {
            try {
                service.setIdnNetworkPriority(networkPortPriority);
            }catch (RemoteException e) {
               Log.e(TAG, "setIdnNetworkPriority, RemoteException");
            }
        }else{
            Log.e(TAG, "setIdnNetworkPriority, getService is null");
        }
    }

    public void setServiceData(String serviceData) {
        String log;
        // An empty string is accepted here, unlike in setDeviceId.
        if (serviceData == null) {
            log = "setServiceData, serviceData is null";
            Log.e(TAG, log);
            return;
        }
        NearFieldService service = getService();
        if (service != null) {
            log = "setServiceData, RemoteException";
            try {
                service.setServiceData(serviceData);
            }catch (RemoteException e) {
                Log.e(TAG, log);
            }
        }else{
            log = "setServiceData, getService is null";
            Log.e(TAG, log);
        }
    }

    /**
     * Returns true only when all four arguments are non-null, option.mode is 2, a service is bound
     * and its startListen returns true. The ScanOption is not sent to the service; only its mode
     * decides whether the call goes ahead. For example, mode 1 returns false without contacting
     * the service.
     */
    public boolean startListen(String moduleName, ServiceFilter serviceFilter, ScanOption option, IDiscoveryCallback clientListener) {
        boolean ret = false;
        String log;
        if (moduleName == null || serviceFilter == null || option == null || clientListener == null) {
            log = "startListen, illegal input parameter";
            Log.e(TAG, log);
            return ret;
        }
        log = "StartListen moduleId: " + moduleName;
        Log.d(TAG, log);
        // Only scan mode 2 is handled
        if (option.mode != 2) {
            return ret;
        }
        NearFieldService service = getService();
        if (service != null) {
            log = "StartListen, RemoteException. moduleId: " + moduleName;
            try {
                ret = service.startListen(moduleName,serviceFilter,clientListener);
            }catch (RemoteException e) {
                Log.e(TAG, log);
            }
        }else{
            log = "StartListen, getService is null. moduleId: " + moduleName;
            Log.e(TAG, log);
        }
        return ret;
    }

    /**
     * Returns false for a null module name, a missing service or a RemoteException; whether the
     * module name is known is left to the service.
     */
    public boolean stopListen(String moduleName) {
        boolean ret = false;
        String log;
        if (moduleName == null) {
            log = "stopListen, null moduleId";
            Log.e(TAG, log);
            return ret;
        }
        log = "StopListen moduleId: " + moduleName;
        Log.d(TAG, log);
        NearFieldService service = getService();
        if (service != null) {
            log = "StopListen, RemoteException. moduleId: " + moduleName;
            try {
                ret = service.stopListen(moduleName);
            }catch (RemoteException e) {
                Log.e(TAG, log);
            }
        }else{
            log = "StopListen, getService is null. moduleId: " + moduleName;
            Log.e(TAG, log);
        }
        return ret;
    }

    /**
     * Only one listener is kept: a new non-null registration replaces the previous one, and a null
     * callback is refused with false.
     */
    public boolean registerCallback(EventListener callback) {
        boolean ret = false;
        synchronized (mLock) {
            if (callback != null) {
                mCallback = callback;
                ret = true;
            }
        }
        Log.d(TAG, "registerCallback " + ret);
        return ret;
    }

    /**
     * The comparison is by reference, so only the listener currently stored is removed; any other
     * listener returns false.
     */
    public boolean unregisterCallback(EventListener callback) {
        boolean ret = false;
        synchronized (mLock) {
            if (callback != null && mCallback == callback) {
                mCallback = null;
                ret = true;
            }
        }
        Log.d(TAG, "unregisterCallback " + ret);
        return ret;
    }

    /**
     * A true result means the bind request was accepted, or that one was already pending or
     * active. It does not mean the service is connected: mService is set later, when
     * onServiceConnected runs, and until then the forwarding methods return their defaults.
     */
    public boolean init(Context context) {
        Log.d(TAG, "init.");
        synchronized (mLock) {
            mContext = context;
            return bindNearFieldService();
        }
    }

    /**
     * This only releases the binding and clears the state; it sends no status event to the
     * listener.
     */
    public void deinit() {
        Log.d(TAG, "deinit.");
        unbindNearFieldService();
    }

    /**
     * Returns the proxy as it was at this moment; if the service dies afterwards, callers see a
     * RemoteException.
     */
    private NearFieldService getService() {
        synchronized (mLock) {
            return mService;
        }
    }

    /**
     * Returns true without binding again when a bind is pending or established. Otherwise it sets
     * BINDING before calling bindService, so concurrent callers see the pending state, and goes
     * back to INVALID if bindService returns false or throws SecurityException. The target is the
     * component in the other package when isDmsdpInstalled finds that package, and the service
     * class in this app otherwise.
     */
    private boolean bindNearFieldService() {
        boolean result = false;
        synchronized (mLock) {
            if (mServiceStatus != INVALID) {
                Log.d(TAG, "nearfield service status is " + mServiceStatus);
                return true;
            }
            mServiceStatus = BINDING;
            Intent intentService = new Intent();
            // The package is set first; setComponent or setClass below then names the exact target
            // component.
            intentService.setPackage("com.huawei.connection");
            if (isDmsdpInstalled()) {
                intentService.setComponent(new ComponentName("com.huawei.dmsdpdevice",
                    "com.huawei.connection.service.NearFieldManagerService"));
            } else {
                intentService.setClass(mContext, NearFieldManagerService.class);
            }
            try {
                // BIND_AUTO_CREATE creates the service if it is not running, so an accepted bind
                // is followed by onServiceConnected once the service is up.
                result = mContext.bindService(intentService, mServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
            } catch (SecurityException e) {
                result = false;
                Log.e(TAG, "bind player service error." + e.toString());
            }

            if (!result) {
                mServiceStatus = INVALID;
            }
        }
        Log.d(TAG, "bind nearfield service " + result);
        return result;
    }

    /**
     * Unbinds only when a bind is pending or active, so unbindService is never called for a
     * connection that was not registered.
     */
    private void unbindNearFieldService() {
        synchronized (mLock) {
            Log.d(TAG, "unbind nearfield service ." + mServiceStatus);
            if (mServiceStatus != INVALID) {
                mContext.unbindService(mServiceConnection);
                mService = null;
                mServiceStatus = INVALID;
            }
        }
    }

    /**
     * Scans the installed packages, including those matched by GET_UNINSTALLED_PACKAGES, for the
     * package that hosts the other service component. A null PackageManager or any exception
     * during the query or the scan counts as not installed.
     */
    private boolean isDmsdpInstalled() {
        PackageManager pm = mContext.getPackageManager();
        if (pm == null) {
            Log.e(TAG, "pm get installed packages failed");
            return false;
        }
        try {
            Log.d(TAG, "try check dmsdp");
            List<PackageInfo> list = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (PackageInfo info : list) {
                if ("com.huawei.dmsdpdevice".equals(info.packageName)) {
                    Log.d(TAG, "package exist");
                    return true;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "system exception");
        }
        Log.d(TAG, "package not exist");
        return false;
    }
}
