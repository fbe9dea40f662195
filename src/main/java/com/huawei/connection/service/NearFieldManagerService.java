/*
 * Exposes near-field functions to bound clients. onBind initializes the NearFieldManagerImpl
 * singleton with a context and returns a new NearFieldServiceStub. Each stub method forwards one
 * call to that singleton and returns its result unchanged. The stub keeps no state of its own; the
 * shared state is the singleton and the context held in mContext. A client gets a stub only after
 * the manager's init has run, and destroying the service ends the whole process rather than only
 * the service.
 */
package com.huawei.connection.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import com.huawei.connection.implement.NearFieldManagerImpl;
import com.huawei.connection.nearby.IDiscoveryCallback;
import com.huawei.connection.nearby.NearFieldService;
import com.huawei.connection.nearby.SendDataPara;
import com.huawei.connection.nearby.ServiceFilter;
import com.huawei.connection.nearby.ServiceInfo;

import java.util.List;

public class NearFieldManagerService extends Service {
    private static final String TAG = "NearFieldManagerService";
    /**
     * Set to the application context in onCreate, passed to the manager's init, and read by the
     * stub through getContext.
     */
    private Context mContext;
    private NearFieldManagerImpl mNearFieldManagerImpl;

    /**
     * Binder stub returned by onBind. Every method fetches the singleton again with getInstance
     * instead of reading mNearFieldManagerImpl.
     */
    public final class NearFieldServiceStub extends NearFieldService.NearFieldServiceStub {
        @Override
        public void setDeviceInfo(String moduleName, int port) {
            NearFieldManagerImpl.getInstance().setDeviceInfo(moduleName, port);
        }

        @Override
        public void setIdnNetworkPriority(List<String> priorityList) {
            NearFieldManagerImpl.getInstance().setNetworkPriority(priorityList);
        }
        
        @Override
        public void setDeviceId(String deviceId) {
            NearFieldManagerImpl.getInstance().setDeviceId(deviceId);
        }

        @Override
        public void setServiceData(String deviceId) {
            NearFieldManagerImpl.getInstance();
            NearFieldManagerImpl.setServiceData(deviceId);
        }
        
        @Override
        public String getLocalDeviceId() {
            return NearFieldManagerImpl.getInstance().getDeviceId(getContext(NearFieldManagerService.this));
        }
        
        @Override
        public int sendData(SendDataPara para) {
            return NearFieldManagerImpl.getInstance().sendData2(para);
        }
        
        public int stopService(String serviceName, String serviceData, int transProtocol, String callerName) {
            return NearFieldManagerImpl.getInstance().disconnectDevice(serviceName, serviceData, transProtocol, callerName);
        }
        
        @Override
        public boolean stopListen(String serviceName) {
            return NearFieldManagerImpl.getInstance().stopListen(serviceName);
        }
        
        @Override
        public String getNetworkIfName() {
            return NearFieldManagerImpl.getInstance().getDeviceAddress();
        }
        
        public int getState() {
            return NearFieldManagerImpl.getInstance().getDeviceType();
        }
        
        public String getServiceInfo() {
            return NearFieldManagerImpl.getInstance().getDeviceName();
        }
        
        public boolean unregister(String serviceName) {
            return NearFieldManagerImpl.getInstance().isModuleUnregistered(serviceName);
        }
        
        @Override
        public String getIpAddress() {
            return NearFieldManagerImpl.getInstance().getPreferredIpAddress();
        }
        
        @Override
        public boolean startListen(String rmoduleName, ServiceFilter parcelable, IDiscoveryCallback dataCallback) {
            return NearFieldManagerImpl.getInstance().startListen(rmoduleName, parcelable, dataCallback);
        }
        
        public boolean startAdvertise(String rmoduleName, ServiceInfo parcelable, IDiscoveryCallback dataCallback) {
            return NearFieldManagerImpl.getInstance().startBiBroadcast(rmoduleName, parcelable, dataCallback);
        }
    }
    
    /**
     * Runs on every bind, so the manager's init is called once per onBind. If onCreate has not
     * stored a context yet, the service itself is used as the context.
     */
    private void startNearField() {
        Log.d(TAG, "NearField starting...");
        mNearFieldManagerImpl = NearFieldManagerImpl.getInstance();
        if (mContext == null) {
            Log.d(TAG, "NearField mContext is null");
            mContext = this;
        }
        mNearFieldManagerImpl.init(mContext);
    }
    
    private void initService() {
        Log.d(TAG, "initService");
        startNearField();
    }
    
    public NearFieldManagerService() {
        Log.d(TAG, "NearFieldManagerService.");
    }
    
    
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        Log.d(TAG, "onCreate, enter.");
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting the service does no setup; setup happens only in onBind. After the process is
        // killed, the system is not asked to recreate the service.
        return START_NOT_STICKY;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind, enter.");
        // initService runs before the stub is returned, so the manager is initialized before any
        // client can call through it.
        initService();
        return new NearFieldServiceStub();
    }
    
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy, enter.");
        super.onDestroy();
        // Killing the process ends every thread and component in it, including anything the
        // manager started.
        killProcess();
    }
    
    private void killProcess() {
        Log.i(TAG, "killCurrentProcess.");
        Process.killProcess(Process.myPid());
    }

    /**
     * Static accessor that lets the inner stub reach the outer service's context. It returns null
     * until onCreate has stored one.
     */
    public static Context getContext(NearFieldManagerService nearFieldManagerService) {
        return nearFieldManagerService.mContext;
    }
}
