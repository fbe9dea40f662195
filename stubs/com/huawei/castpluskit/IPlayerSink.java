/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import java.util.List;

/** The sink side of Cast+: what a client asks of the projection receiver. */
public interface IPlayerSink extends IInterface {
    boolean connectDevice(ProjectionDevice device) throws RemoteException;

    boolean deleteTrustedDevice(ProjectionDevice device) throws RemoteException;

    boolean disconnectDevice(String id) throws RemoteException;

    boolean getIsSupportRemoteCtrl() throws RemoteException;

    List<ProjectionDevice> getTrustedDevices() throws RemoteException;

    boolean inputJsonDataForCast(int trackIndex, String jsonData) throws RemoteException;

    boolean pause(TrackControl trackControl) throws RemoteException;

    boolean play(TrackControl trackControl) throws RemoteException;

    boolean recordLog(boolean enable) throws RemoteException;

    boolean registerCallback(IEventListener listener) throws RemoteException;

    boolean sendKeyEvent(KeyEvent event) throws RemoteException;

    boolean sendMotionEvent(MotionEvent event) throws RemoteException;

    boolean sendRemoteCtrlEvent(RemoteCtrlEvent remoteCtrlEvent) throws RemoteException;

    boolean setAuthMode(AuthInfo authInfo) throws RemoteException;

    boolean setCapability(HiSightCapability capability) throws RemoteException;

    boolean setConnectRequestChooseResult(ConnectRequestChoice connectRequestChoice) throws RemoteException;

    boolean setDiscoverable(boolean isDiscoverable, DeviceInfo deviceInfo) throws RemoteException;

    boolean setDisplayInfo(DisplayInfo displayInfo) throws RemoteException;

    void setDisplayInfoChangeProcessor(IDisplayInfoChangeProcessor displayInfoChangeProcessor) throws RemoteException;

    boolean setHiSightSurface(Surface surface) throws RemoteException;

    void setRemoteCtrlEventProcessor(IRemoteCtrlEventProcessor eventProcessor) throws RemoteException;

    boolean setSinkPlayerParameters(int modelID, int audioType, int transMode, int auViewStyle) throws RemoteException;

    boolean unregisterCallback(IEventListener listener) throws RemoteException;

    boolean addAvSyncCallback(IAvSyncCallback avSyncCallback) throws RemoteException;

    boolean removeAvSyncCallback(IAvSyncCallback avSyncCallback) throws RemoteException;

    long[] readAvSyncData(int index) throws RemoteException;

    boolean writeAvSyncData(int index, long[] timeStamps) throws RemoteException;
    /**
     * Local implementation base. Only in-process calls are supported: the stand-in defines no
     * parcel format, so a binder from another process is not wrapped.
     */
    abstract class Stub extends Binder implements IPlayerSink {
        public static final String DESCRIPTOR = "com.huawei.castpluskit.IPlayerSink";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPlayerSink asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPlayerSink ? (IPlayerSink) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
