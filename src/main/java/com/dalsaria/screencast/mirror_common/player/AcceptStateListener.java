/*
 * Defines a Binder interface that delivers a single int state change, with a Stub that receives
 * calls and a Proxy that sends them. The proxy writes the interface token and the int, then
 * transacts with code 1. The stub checks the token, reads the int and calls onAcceptStateChanged.
 * The call uses flags 0, so the proxy waits for the reply, and readException() rethrows any
 * exception the receiver recorded there.
 */
package com.dalsaria.screencast.mirror_common.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AcceptStateListener extends IInterface {
    void onAcceptStateChanged(int newState) throws RemoteException;

    abstract class AcceptStateListenerStub extends Binder implements AcceptStateListener {
        private static final String DESCRIPTOR = "com.dalsaria.screencast.mirror_common.player.AcceptStateListener";
        public static final int TRANSACTION_onAcceptStateChanged = 0;

        public AcceptStateListenerStub() {
            // Registers this object under the descriptor, so queryLocalInterface hands it straight
            // to callers in the same process.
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
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.player.AcceptStateListener");
                    onAcceptStateChanged(data.readInt());
                    reply.writeNoException();
                    return true;
                // Answers the framework's interface query with the descriptor string.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.dalsaria.screencast.mirror_common.player.AcceptStateListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static final class AcceptStateListenerProxy implements AcceptStateListener {
            public final IBinder mRemote;

            public AcceptStateListenerProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public final void onAcceptStateChanged(int newState) throws RemoteException {
                // Both parcels come from the pool and are returned in finally, even when transact
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.player.AcceptStateListener");
                    data.writeInt(newState);
                    boolean _status = this.mRemote.transact(1, data, reply, 0);
                    if (!_status) {
                        int transactionCode = AcceptStateListenerStub.TRANSACTION_onAcceptStateChanged;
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
