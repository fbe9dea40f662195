/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Receives the events of the Cast+ sink (connect request, PIN, play, disconnect, ...). */
public interface IEventListener extends IInterface {
    boolean onEvent(Event event) throws RemoteException;

    boolean onDisplayEvent(int eventId, DisplayInfo displayInfo) throws RemoteException;
    /**
     * Local implementation base. Only in-process calls are supported: the stand-in defines no
     * parcel format, so a binder from another process is not wrapped.
     */
    abstract class Stub extends Binder implements IEventListener {
        public static final String DESCRIPTOR = "com.huawei.castpluskit.IEventListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEventListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IEventListener ? (IEventListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
