/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Receives remote-control packets that the sink does not handle itself. */
public interface IRemoteCtrlEventProcessor extends IInterface {
    void process(int type, int length, byte[] data) throws RemoteException;
    /**
     * Local implementation base. Only in-process calls are supported: the stand-in defines no
     * parcel format, so a binder from another process is not wrapped.
     */
    abstract class Stub extends Binder implements IRemoteCtrlEventProcessor {
        public static final String DESCRIPTOR = "com.huawei.castpluskit.IRemoteCtrlEventProcessor";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteCtrlEventProcessor asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteCtrlEventProcessor ? (IRemoteCtrlEventProcessor) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
