/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Told about display changes; the tree calls no member of it. */
public interface IDisplayInfoChangeProcessor extends IInterface {

    /**
     * Local implementation base. Only in-process calls are supported: the stand-in defines no
     * parcel format, so a binder from another process is not wrapped.
     */
    abstract class Stub extends Binder implements IDisplayInfoChangeProcessor {
        public static final String DESCRIPTOR = "com.huawei.castpluskit.IDisplayInfoChangeProcessor";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDisplayInfoChangeProcessor asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDisplayInfoChangeProcessor ? (IDisplayInfoChangeProcessor) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
