package com.huawei.connection.nearby;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the near field service (NearFieldManagerService) as NearFieldManager uses it.
 */
public interface NearFieldService extends IInterface {
    String getNetworkIfName() throws RemoteException;

    String getLocalDeviceId() throws RemoteException;

    String getIpAddress() throws RemoteException;

    int sendData(SendDataPara para) throws RemoteException;

    void setDeviceId(String deviceId) throws RemoteException;

    void setDeviceInfo(String deviceName, int deviceType) throws RemoteException;

    void setIdnNetworkPriority(List<String> priorityList) throws RemoteException;

    void setServiceData(String serviceData) throws RemoteException;

    boolean startListen(String moduleName, ServiceFilter filter, IDiscoveryCallback callback) throws RemoteException;

    boolean stopListen(String moduleName) throws RemoteException;

    /**
     * Service side base. Only calls within this process are served: the interface has no parcel
     * format, so a binder of another process is not wrapped.
     */
    abstract class NearFieldServiceStub extends Binder implements NearFieldService {
        public static final String DESCRIPTOR = "com.huawei.connection.nearby.NearFieldService";

        public NearFieldServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static NearFieldService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof NearFieldService ? (NearFieldService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
