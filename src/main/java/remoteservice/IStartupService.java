package remoteservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.mirror.MediaPlayerStateListener;
import app.mirror.PlayerBinder;
import remotelistener.IAcceptListener;
import remotelistener.IMirrorDeviceListener;
import remotelistener.IServiceStateListener;

/**
 * The binder of StartupService (its ServiceBinder). Feature and type codes: 0 AirPlay, 1 Android
 * mirror, 2 DLNA, 3/4 USB, 6 Huawei Cast+.
 *
 * The descriptor and the transaction codes are those of mirror.aidl.CastController, the interface
 * the clients use, so a CastController proxy talks to this stub: 1 isMirroring ->
 * isHuaweiCastSupported, 2 queryStatus -> getServiceState, 3 (restart a type) -> restartBroadcast,
 * 4 stopMirror -> updateMirrorDeviceInfo, 5/6 -> startFeature/stopFeature, 8 startMirror ->
 * restartAllService, 9..14 listeners, 15/16 player callback and state listener of DLNA, 17/18 the
 * same for AirPlay. Code 7 (CastController.setRotation) has no method here.
 * The player callback is app.mirror.PlayerBinder and the controller handed back is
 * app.mirror.MediaPlayerStateListener, the same pair CastController passes.
 */
public interface IStartupService extends IInterface {
    boolean isHuaweiCastSupported() throws RemoteException;
    int getServiceState(int type) throws RemoteException;
    void restartBroadcast(int type) throws RemoteException;
    void updateMirrorDeviceInfo() throws RemoteException;
    void startFeature(int type) throws RemoteException;
    void stopFeature(int type) throws RemoteException;
    void restartAllService() throws RemoteException;
    void registerServiceStateListener(IServiceStateListener listener) throws RemoteException;
    void unregisterServiceStateListener(IServiceStateListener listener) throws RemoteException;
    void registerMirrorDeviceListener(IMirrorDeviceListener listener) throws RemoteException;
    void unregisterMirrorDeviceListener(IMirrorDeviceListener listener) throws RemoteException;
    void registerAcceptListener(IAcceptListener listener) throws RemoteException;
    void unregisterAcceptListener(IAcceptListener listener) throws RemoteException;
    void setDlnaCallback(PlayerBinder callback) throws RemoteException;
    MediaPlayerStateListener getDlnaController() throws RemoteException;
    void setAirplayCallback(PlayerBinder callback) throws RemoteException;
    MediaPlayerStateListener getAirplayController() throws RemoteException;

    abstract class Stub extends Binder implements IStartupService {

        public static final String DESCRIPTOR = "com.dalsaria.screencast.mirror_common.service.IMirrorService";

        static final int TRANSACTION_isHuaweiCastSupported = 1;
        static final int TRANSACTION_getServiceState = 2;
        static final int TRANSACTION_restartBroadcast = 3;
        static final int TRANSACTION_updateMirrorDeviceInfo = 4;
        static final int TRANSACTION_startFeature = 5;
        static final int TRANSACTION_stopFeature = 6;
        static final int TRANSACTION_restartAllService = 8;
        static final int TRANSACTION_registerServiceStateListener = 9;
        static final int TRANSACTION_unregisterServiceStateListener = 10;
        static final int TRANSACTION_registerMirrorDeviceListener = 11;
        static final int TRANSACTION_unregisterMirrorDeviceListener = 12;
        static final int TRANSACTION_registerAcceptListener = 13;
        static final int TRANSACTION_unregisterAcceptListener = 14;
        static final int TRANSACTION_setDlnaCallback = 15;
        static final int TRANSACTION_getDlnaController = 16;
        static final int TRANSACTION_setAirplayCallback = 17;
        static final int TRANSACTION_getAirplayController = 18;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStartupService asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IStartupService)
                return (IStartupService) iInterface;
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
                case TRANSACTION_isHuaweiCastSupported: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isHuaweiCastSupported();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getServiceState: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int result = this.getServiceState(type);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_restartBroadcast: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    this.restartBroadcast(type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateMirrorDeviceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    this.updateMirrorDeviceInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startFeature: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    this.startFeature(type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopFeature: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    this.stopFeature(type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_restartAllService: {
                    data.enforceInterface(DESCRIPTOR);
                    this.restartAllService();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerServiceStateListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IServiceStateListener listener = IServiceStateListener.Stub.asInterface(data.readStrongBinder());
                    this.registerServiceStateListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterServiceStateListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IServiceStateListener listener = IServiceStateListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterServiceStateListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerMirrorDeviceListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IMirrorDeviceListener listener = IMirrorDeviceListener.Stub.asInterface(data.readStrongBinder());
                    this.registerMirrorDeviceListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterMirrorDeviceListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IMirrorDeviceListener listener = IMirrorDeviceListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterMirrorDeviceListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerAcceptListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IAcceptListener listener = IAcceptListener.Stub.asInterface(data.readStrongBinder());
                    this.registerAcceptListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterAcceptListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IAcceptListener listener = IAcceptListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterAcceptListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDlnaCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    PlayerBinder callback = readPlayerBinder(data.readStrongBinder());
                    this.setDlnaCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDlnaController: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaPlayerStateListener result = this.getDlnaController();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_setAirplayCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    PlayerBinder callback = readPlayerBinder(data.readStrongBinder());
                    this.setAirplayCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAirplayController: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaPlayerStateListener result = this.getAirplayController();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static PlayerBinder readPlayerBinder(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface("com.dalsaria.screencast.mirror_common.dlna.IPlayerBinderProxy");
            if (iInterface != null && iInterface instanceof PlayerBinder)
                return (PlayerBinder) iInterface;
            return new PlayerBinder.Stub.Proxy(iBinder);
        }

        static MediaPlayerStateListener readStateListener(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface("com.dalsaria.screencast.mirror_common.dlna.IMediaPlayerStateListenerBinderProxy");
            if (iInterface != null && iInterface instanceof MediaPlayerStateListener)
                return (MediaPlayerStateListener) iInterface;
            return new MediaPlayerStateListener.Stub.Proxy(iBinder);
        }

        public static final class Proxy implements IStartupService {

            public final IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isHuaweiCastSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_isHuaweiCastSupported, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getServiceState(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    this.remote.transact(TRANSACTION_getServiceState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void restartBroadcast(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    this.remote.transact(TRANSACTION_restartBroadcast, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateMirrorDeviceInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_updateMirrorDeviceInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startFeature(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    this.remote.transact(TRANSACTION_startFeature, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopFeature(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    this.remote.transact(TRANSACTION_stopFeature, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void restartAllService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_restartAllService, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerServiceStateListener(IServiceStateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(TRANSACTION_registerServiceStateListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterServiceStateListener(IServiceStateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(TRANSACTION_unregisterServiceStateListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerMirrorDeviceListener(IMirrorDeviceListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(TRANSACTION_registerMirrorDeviceListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterMirrorDeviceListener(IMirrorDeviceListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(TRANSACTION_unregisterMirrorDeviceListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerAcceptListener(IAcceptListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(TRANSACTION_registerAcceptListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterAcceptListener(IAcceptListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(TRANSACTION_unregisterAcceptListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDlnaCallback(PlayerBinder callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(TRANSACTION_setDlnaCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public MediaPlayerStateListener getDlnaController() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getDlnaController, data, reply, 0);
                    reply.readException();
                    return Stub.readStateListener(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAirplayCallback(PlayerBinder callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(TRANSACTION_setAirplayCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public MediaPlayerStateListener getAirplayController() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getAirplayController, data, reply, 0);
                    reply.readException();
                    return Stub.readStateListener(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
