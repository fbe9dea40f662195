/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Receives audio/video sync time stamps. */
public interface IAvSyncCallback extends IInterface {
    void writeData(int eventType, long[] data) throws RemoteException;
    /**
     * Local implementation base. Only in-process calls are supported: the stand-in defines no
     * parcel format, so a binder from another process is not wrapped.
     */
    abstract class Stub extends Binder implements IAvSyncCallback {
        public static final String DESCRIPTOR = "com.huawei.castpluskit.IAvSyncCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAvSyncCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAvSyncCallback ? (IAvSyncCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
