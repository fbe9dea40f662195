/*
 * Defines a Binder interface that passes one byte array to a cover-change callback, with a Stub
 * for the receiving side and a Proxy for the sending side. The proxy writes the interface token
 * and the array, then transacts synchronously with code 1. The stub verifies the token and hands
 * the copied array to onCoverChanged. Exceptions recorded by the receiver come back through
 * readException() on the caller.
 */
package com.dalsaria.screencast.mirror_common.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AirplayCoverChangedListener extends IInterface {
    void onCoverChanged(byte[] bitmap) throws RemoteException;

    abstract class Stub extends Binder implements AirplayCoverChangedListener {
        private static final String DESCRIPTOR = "com.dalsaria.screencast.mirror_common.player.AirplayCoverChangedListener";
        public static final int TRANSACTION_onCoverChanged = 0;

        public Stub() {
            // Attaching under the descriptor lets same-process callers get this object from
            // queryLocalInterface without a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.player.AirplayCoverChangedListener");
                    // createByteArray returns a new array, or null when the sender wrote a null
                    // array.
                    onCoverChanged(data.createByteArray());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.dalsaria.screencast.mirror_common.player.AirplayCoverChangedListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static final class AirplayCoverChangedListenerProxy implements AirplayCoverChangedListener {
            public final IBinder mRemote;

            public AirplayCoverChangedListenerProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public final void onCoverChanged(byte[] bitmap) throws RemoteException {
                // Pooled parcels are recycled in finally whether or not the transaction succeeds.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.player.AirplayCoverChangedListener");
                    // A null array is written as length -1, so the receiver sees null rather than
                    // an empty array.
                    data.writeByteArray(bitmap);
                    boolean _status = this.mRemote.transact(1, data, reply, 0);
                    if (!_status) {
                        int transactionCode = Stub.TRANSACTION_onCoverChanged;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
