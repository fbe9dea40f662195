package remotelistener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalsaria.screencast.mirror_common.player.PlayInfo;

/**
 * Told when a sender connects (onAccept, with the cast type: 1 Android mirror, 0/3/5 AirPlay) and
 * when its session ends (stopAccept).
 */
public interface IAcceptListener extends IInterface {

    void onAccept(int type, PlayInfo info) throws RemoteException;

    void stopAccept(PlayInfo info) throws RemoteException;

    abstract class Stub extends Binder implements IAcceptListener {

        /**
         * Same token as the accept listener that mirror.aidl.CastController sends.
         */
        public static final String DESCRIPTOR = "com.dalsaria.screencast.mirror_common.listener.OnAcceptListener";

        static final int TRANSACTION_onAccept = 1;
        static final int TRANSACTION_stopAccept = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAcceptListener asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IAcceptListener)
                return (IAcceptListener) iInterface;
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
                case TRANSACTION_onAccept: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    // A leading 0 stands for a null info, 1 for an info that follows.
                    PlayInfo info = data.readInt() != 0 ? PlayInfo.CREATOR.createFromParcel(data) : null;
                    this.onAccept(type, info);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopAccept: {
                    data.enforceInterface(DESCRIPTOR);
                    PlayInfo info = data.readInt() != 0 ? PlayInfo.CREATOR.createFromParcel(data) : null;
                    this.stopAccept(info);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static final class Proxy implements IAcceptListener {

            public final IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onAccept(int type, PlayInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    writeInfo(data, info);
                    this.remote.transact(TRANSACTION_onAccept, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopAccept(PlayInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeInfo(data, info);
                    this.remote.transact(TRANSACTION_stopAccept, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static void writeInfo(Parcel data, PlayInfo info) {
                if (info != null) {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }
        }
    }
}
