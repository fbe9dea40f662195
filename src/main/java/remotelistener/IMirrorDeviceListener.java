package remotelistener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo;

/**
 * Told by StartupService whenever the receiver's name or network changes.
 */
public interface IMirrorDeviceListener extends IInterface {

    void onDeviceInfoChanged(MirrorDeviceInfo info) throws RemoteException;

    abstract class Stub extends Binder implements IMirrorDeviceListener {

        /**
         * Same token as the device info listener that mirror.aidl.CastController sends.
         */
        public static final String DESCRIPTOR = "com.dalsaria.screencast.mirror_common.listener.OnMirrorDeviceInfoChangedListener";

        static final int TRANSACTION_onDeviceInfoChanged = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMirrorDeviceListener asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IMirrorDeviceListener)
                return (IMirrorDeviceListener) iInterface;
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
                case TRANSACTION_onDeviceInfoChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 stands for a null info, 1 for an info that follows.
                    MirrorDeviceInfo info = data.readInt() != 0 ? MirrorDeviceInfo.CREATOR.createFromParcel(data) : null;
                    this.onDeviceInfoChanged(info);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static final class Proxy implements IMirrorDeviceListener {

            public final IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDeviceInfoChanged(MirrorDeviceInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_onDeviceInfoChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
