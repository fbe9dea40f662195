package remotelistener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by StartupService when a cast service changes state. type is the feature code (0 AirPlay,
 * 1 Android mirror, 2 DLNA, 3/4 USB, 6 Huawei Cast+), state is 1 for running and 0 for stopped.
 */
public interface IServiceStateListener extends IInterface {

    void onServiceStateChanged(int type, int state) throws RemoteException;

    abstract class Stub extends Binder implements IServiceStateListener {

        /**
         * Same token as the status listener that mirror.aidl.CastController sends, so a client
         * built against either name reaches this one.
         */
        public static final String DESCRIPTOR = "com.dalsaria.screencast.mirror_common.listener.OnMirrorServiceStatusListener";

        static final int TRANSACTION_onServiceStateChanged = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IServiceStateListener asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IServiceStateListener)
                return (IServiceStateListener) iInterface;
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onServiceStateChanged:
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int state = data.readInt();
                    this.onServiceStateChanged(type, state);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static final class Proxy implements IServiceStateListener {

            public final IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onServiceStateChanged(int type, int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(state);
                    this.remote.transact(TRANSACTION_onServiceStateChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
