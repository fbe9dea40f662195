/*
 * Defines a Binder interface that delivers metadata as a byte array, with a Stub that dispatches
 * incoming calls and a Proxy that makes them. The proxy writes the interface token and the array
 * and sends code 1 with flags 0, so it blocks until the reply arrives. On the receiving side, the
 * stub rejects a mismatched token, rebuilds the array and calls onMetadataChanged. It then writes
 * an empty exception header that the proxy's readException() consumes.
 */
package com.dalsaria.screencast.mirror_common.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AirplayMetadataChangedListener extends IInterface {
    void onMetadataChanged(byte[] metadata) throws RemoteException;

    abstract class Stub extends Binder implements AirplayMetadataChangedListener {
        private static final String DESCRIPTOR = "com.dalsaria.screencast.mirror_common.player.AirplayMetadataChangedListener";
        public static final int TRANSACTION_onMetadataChanged = 0;

        public Stub() {
            // Registers this object under the descriptor, so a caller in the same process gets it
            // back directly from queryLocalInterface.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The reading order mirrors the proxy: the token first, then the length-prefixed
                // array.
                case 1:
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.player.AirplayMetadataChangedListener");
                    // A null array sent by the proxy arrives here as null.
                    onMetadataChanged(data.createByteArray());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.dalsaria.screencast.mirror_common.player.AirplayMetadataChangedListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static final class AirplayMetadataChangedListenerProxy implements AirplayMetadataChangedListener {
            public final IBinder mRemote;

            public AirplayMetadataChangedListenerProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public final void onMetadataChanged(byte[] metadata) throws RemoteException {
                // Both parcels are taken from the pool and released in finally, including when
                // transact throws RemoteException.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.player.AirplayMetadataChangedListener");
                    data.writeByteArray(metadata);
                    boolean _status = this.mRemote.transact(1, data, reply, 0);
                    if (!_status) {
                        int transactionCode = Stub.TRANSACTION_onMetadataChanged;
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
