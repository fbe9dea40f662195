/*
 * Defines the binder contract for a screen-mirroring service and both ends of it: an abstract stub
 * that a service subclasses, and a Proxy that a client uses. A Proxy method writes the interface
 * token and any int or listener binder into a Parcel, then sends it under a numeric transaction
 * code. On the service side, onTransact checks the token, reads the arguments in the same order,
 * calls the matching method and writes the reply. A method's code in the Proxy and its case in
 * onTransact must change together. Listeners cross the process boundary as binders and are turned
 * back into local objects or proxies with queryLocalInterface.
 */
package mirror.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.mirror.MediaPlayerStateListener;
import app.mirror.PlayerBinder;
import remotelistener.IMirrorDeviceListener;
import remotelistener.IAcceptListener;
import remotelistener.IServiceStateListener;

/**
 * 投屏service
 *
 */
public interface CastController extends IInterface {

    /**
     * Sent by the Proxy as code 8. The Proxy version of this method is the only one that lets
     * RemoteException reach the caller as a declared checked exception.
     */
    void startMirror() throws RemoteException;

    /**
     * Sent as code 1. The boolean travels as an int, and the Proxy reads any non-zero value as
     * true.
     */
    boolean isMirroring();

    /**
     * Sent as code 4, with no argument and no result.
     */
    void stopMirror();

    /**
     * Sent as code 5. The int crosses unchanged, and neither side checks its range.
     */
    void setVolume(int playerId);

    /**
     * Sent as code 2. One int goes in and the service's int comes back unchanged.
     */
    int queryStatus(int player);

    /**
     * Sent as code 7, with a single int argument.
     */
    void setRotation(int id);

    /**
     * Sent as code 9. A null listener is allowed: it crosses as a null binder and arrives as null.
     */
    void registerStatusListener(IServiceStateListener mOnPlaybackServiceStatusListener);

    void unregisterStatusListener(IServiceStateListener mOnPlaybackServiceStatusListener);

    /**
     * Sent as code 6, with a single int argument.
     */
    void setResolution(int id);

    /**
     * Sent as code 11. The Proxy override drops the throws clause and rethrows failures unchecked
     * instead.
     */
    void registerDeviceInfoListener(IMirrorDeviceListener mirrorDeviceInfoListener) throws RemoteException;

    void unregisterDeviceInfoListener(IMirrorDeviceListener mirrorDeviceInfoListener) throws RemoteException;

    /**
     * Sent as code 13, with the listener passed as a binder or null.
     */
    void registerAcceptListener(IAcceptListener acceptStatusListener);

    void unregisterAcceptListener(IAcceptListener acceptStatusListener);

    /**
     * Sent as code 15. Player listeners are looked up under their own descriptor, separate from
     * the service's.
     */
    void registerPlayerListener(PlayerBinder callback);

    /**
     * Sent as code 16. The result comes back over the binder and may be null.
     */
    MediaPlayerStateListener getStateListener();

    /**
     * Sent as code 18, with the same reply handling as getStateListener.
     */
    MediaPlayerStateListener getSecondaryStateListener();

    /**
     * Sent as code 17, with the listener passed as a binder or null.
     */
    void unregisterPlayerListener(PlayerBinder callback);

    /**
     * 封装 {@link CastController} 的Stub 以及对应的proxy
     */
    abstract class IPlayerServiceStub extends Binder implements CastController {

        /**
         * Flag value 0 leaves the one-way bit unset, so each transact blocks until the service
         * replies. Some Proxy methods pass the literal 0, which means the same.
         */
        public static final int NO_FLAGS = 0;

        /** Stops the server of one service type (code 3 restarts a type with this and startServiceType). */
        public abstract void stopServiceType(int type);

        /**
         * Called in this document only by the code 3 handler. It runs one second after
         * stopServiceType has been called with the same type.
         */
        public abstract void startServiceType(int type);

        /**
         * Attaching this object under the service descriptor lets queryLocalInterface with that
         * same string return it inside the service's own process. asInterface relies on that to
         * skip the Proxy.
         */
        public IPlayerServiceStub() {
            attachInterface(this, "com.dalsaria.screencast.mirror_common.service.IMirrorService");
        }
        /**
         * Returns null for a null binder. Returns the object itself when the binder is local and
         * is a CastController. Otherwise wraps the binder in a Proxy, so every call goes through
         * transact.
         */
        public static CastController asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
            // The instanceof check keeps a local object registered under this descriptor, but of
            // another type, from being cast and returned.
            if (iInterface != null && iInterface instanceof CastController)
                return (CastController) iInterface;
            // Each call builds a new Proxy around the given binder.
            return new CastController.IPlayerServiceStub.Proxy(iBinder);
        }
        /**
         * Dispatches an incoming call by its code. Every handled case first calls
         * enforceInterface, which throws if the caller wrote a different token. It then reads the
         * arguments in the order the Proxy wrote them. writeNoException must come before any
         * result, so that the Proxy's readException finds the status header first. Returning true
         * marks the code as handled.
         */
        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // These locals are declared once here because several of the listener cases below
            // reuse them.
            IAcceptListener acceptListener;
            PlayerBinder playerListener;
            IServiceStateListener statusListener;

            switch(code) {
                // This is the system's descriptor query. It is answered with the descriptor alone,
                // without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    return true;
                case 1:
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    boolean result = this.isMirroring();
                    reply.writeNoException();
                    // Encodes true as 1 and false as 0. This matches the Proxy's non-zero test.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case 2:

                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    // The single int the Proxy wrote is read back here and passed to queryStatus
                    // as it is.
                    int playType = data.readInt();
                    int state = this.queryStatus(playType);
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                case 3:
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    // Code 3 has no interface method behind it. It stops the service type read
                    // from the parcel and then starts it again, through this stub's own
                    // stopServiceType and startServiceType.
                    int type = data.readInt();

                    // 重启该类型的服务
                    IPlayerServiceStub service = this;
                    service.stopServiceType(type);
                    try {
                        // The caller waits the full second, because the reply is written only
                        // after startServiceType returns. Any exception from the sleep, including
                        // an interruption, is ignored, and the start still runs.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                    service.startServiceType(type);
                    // The reply carries only the success status and no value.
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    this.stopMirror();
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    // The int read here goes to setVolume unchanged.
                    int startType = data.readInt();
                    this.setVolume(startType);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    // The int read here goes to setResolution unchanged.
                    int stopType = data.readInt();
                    this.setResolution(stopType);
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    // The int read here goes to setRotation unchanged.
                    int serviceType = data.readInt();
                    this.setRotation(serviceType);
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    // Code 8 has no arguments. The reply holds only the status once startMirror
                    // returns.
                    this.startMirror();
                    reply.writeNoException();
                    return true;

                case 9: {
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    // readStrongBinder gives null when the client sent a null listener. In that
                    // case null is what gets registered.
                    IBinder iBinder = data.readStrongBinder();
                    IServiceStateListener proxy = null;
                    if (iBinder != null) {
                        // Status listeners are looked up under their own descriptor. A listener in
                        // the same process comes back as its local object; any other is wrapped in
                        // that listener type's Stub.Proxy.
                        IInterface iInterface = iBinder.queryLocalInterface("com.dalsaria.screencast.mirror_common.listener.OnMirrorServiceStatusListener");
                        if (iInterface != null && iInterface instanceof IServiceStateListener) {
                            proxy = (IServiceStateListener) iInterface;
                        } else {
                            proxy = new IServiceStateListener.Stub.Proxy(iBinder);
                        }
                    }

                    // Receives either the caller's own object, a fresh proxy, or null.
                    this.registerStatusListener(proxy);
                    reply.writeNoException();
                    return true;
                }
                case 10: {
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    IBinder iBinder = data.readStrongBinder();
                    statusListener = null;
                    if (iBinder != null) {
                        IInterface iInterface = iBinder.queryLocalInterface("com.dalsaria.screencast.mirror_common.listener.OnMirrorServiceStatusListener");
                        if (iInterface != null && iInterface instanceof IServiceStateListener) {
                            statusListener = (IServiceStateListener) iInterface;
                        } else {
                            // A new proxy is built on every call. So the object handed to
                            // unregisterStatusListener is not the same reference that
                            // registerStatusListener received; the wrapped binder is what ties the
                            // two calls together.
                            statusListener = new IServiceStateListener.Stub.Proxy(iBinder);
                        }
                    }
                    this.unregisterStatusListener(statusListener);
                    reply.writeNoException();
                    return true;
                }
                case 11: {
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    IBinder iBinder = data.readStrongBinder();
                    IMirrorDeviceListener proxy2 = null;
                    if (iBinder != null) {
                        // Device-info listeners use a descriptor of their own. The same
                        // local-or-proxy rule applies as for status listeners.
                        IInterface iInterface = iBinder.queryLocalInterface("com.dalsaria.screencast.mirror_common.listener.OnMirrorDeviceInfoChangedListener");
                        if (iInterface != null && iInterface instanceof IMirrorDeviceListener) {
                            proxy2 = (IMirrorDeviceListener) iInterface;
                        } else {
                            proxy2 = new IMirrorDeviceListener.Stub.Proxy(iBinder);
                        }
                    }
                    this.registerDeviceInfoListener(proxy2);
                    reply.writeNoException();
                    return true;
                }
                case 12: {
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    IBinder iBinder = data.readStrongBinder();
                    IMirrorDeviceListener proxy3 = null;
                    if (iBinder != null) {
                        IInterface iInterface = iBinder.queryLocalInterface("com.dalsaria.screencast.mirror_common.listener.OnMirrorDeviceInfoChangedListener");
                        if (iInterface != null && iInterface instanceof IMirrorDeviceListener) {
                            proxy3 = (IMirrorDeviceListener) iInterface;
                        } else {
                            // As with the status pair, unregistering gets a freshly built proxy
                            // for the binder sent at registration.
                            proxy3 = new IMirrorDeviceListener.Stub.Proxy(iBinder);
                        }
                    }
                    this.unregisterDeviceInfoListener(proxy3);
                    reply.writeNoException();
                    return true;
                }
                case 13: {
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    IBinder iBinder = data.readStrongBinder();
                    acceptListener = null;
                    if (iBinder != null) {
                        // Accept listeners are resolved under their own descriptor, and a null
                        // binder again yields null.
                        IInterface iInterface = iBinder.queryLocalInterface("com.dalsaria.screencast.mirror_common.listener.OnAcceptListener");
                        if (iInterface != null && iInterface instanceof IAcceptListener) {
                            acceptListener = (IAcceptListener) iInterface;
                        } else {
                            acceptListener = new IAcceptListener.Stub.Proxy(iBinder);
                        }
                    }
                    this.registerAcceptListener(acceptListener);
                    reply.writeNoException();
                    return true;
                }
                case 14: {

                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    IBinder playbackListener = data.readStrongBinder();
                    acceptListener = null;
                    if (playbackListener != null) {
                        IInterface iInterface = playbackListener.queryLocalInterface("com.dalsaria.screencast.mirror_common.listener.OnAcceptListener");
                        if (iInterface != null && iInterface instanceof IAcceptListener) {
                            acceptListener = (IAcceptListener) iInterface;
                        } else {
                            // Builds a new proxy here too, so the registered and unregistered
                            // objects differ as references whenever the caller is in another
                            // process.
                            acceptListener = new IAcceptListener.Stub.Proxy(playbackListener);
                        }
                    }
                    this.unregisterAcceptListener(acceptListener);
                    reply.writeNoException();
                    return true;
                }
                case 15: {

                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    IBinder playerBinder = data.readStrongBinder();
                    playerListener = null;
                    if (playerBinder != null) {
                        // Player listeners are resolved under this descriptor. Codes 15 and 17
                        // must use the same string for a local listener to be found by both.
                        IInterface iInterface = playerBinder.queryLocalInterface("com.dalsaria.screencast.mirror_common.dlna.IPlayerBinderProxy");
                        if (iInterface != null && iInterface instanceof PlayerBinder) {
                            playerListener = (PlayerBinder) iInterface;
                        } else {
                            playerListener = new PlayerBinder.Stub.Proxy(playerBinder);
                        }
                    }
                    this.registerPlayerListener(playerListener);
                    reply.writeNoException();
                    return true;
                }
                case 16: {
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    // The object the implementation returns must be a
                    // MediaPlayerStateListener.Stub or null. Any other type makes the cast below
                    // throw ClassCastException.
                    MediaPlayerStateListener provider = this.getStateListener();
                    reply.writeNoException();
                    // A null provider is written as a null binder, which the Proxy turns back into
                    // null.
                    reply.writeStrongBinder((MediaPlayerStateListener.Stub) provider);
                    return true;
                }
                case 17: {
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    IBinder callback = data.readStrongBinder();
                    playerListener = null;
                    if (callback != null) {
                        IInterface iInterface = callback.queryLocalInterface("com.dalsaria.screencast.mirror_common.dlna.IPlayerBinderProxy");
                        if (iInterface != null && iInterface instanceof PlayerBinder) {
                            playerListener = (PlayerBinder) iInterface;
                        } else {
                            // Same lookup as code 15. A remote caller's listener arrives here as a
                            // new proxy.
                            playerListener = new PlayerBinder.Stub.Proxy(callback);
                        }
                    }
                    this.unregisterPlayerListener(playerListener);
                    reply.writeNoException();
                    return true;
                }
                case 18: {
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    MediaPlayerStateListener provider = this.getSecondaryStateListener();
                    reply.writeNoException();
                    // Shares code 16's rule: the returned listener must be a Stub or null for the
                    // cast to succeed.
                    reply.writeStrongBinder((MediaPlayerStateListener.Stub) provider);
                    return true;
                }

                // Codes not handled above go to Binder's default handling, which answers the
                // standard system codes.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The stub is itself the binder, so asBinder returns this and the same object can be
         * passed straight into writeStrongBinder.
         */
        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * Client side of the contract. Each method obtains a data and a reply Parcel, writes the
         * token and arguments, makes a synchronous transact, checks the reply status, then reads
         * any result. The parcels are recycled in a finally block, so they go back to the pool
         * even when the call fails. No method here sends code 3.
         */
        public static final class Proxy implements CastController {

            /**
             * The service's binder, fixed at construction. Every call in this class is sent to it.
             */
            public final IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final void startMirror() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                    // Code 8 must stay in step with case 8 in onTransact.
                    this.remote.transact(8, data, reply, NO_FLAGS);
                    // Rethrows any exception the service wrote into the reply. After
                    // writeNoException it returns without throwing.
                    reply.readException();

                } finally {
                    // Both parcels are recycled on every path, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isMirroring() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        // Starts as false, so only a non-zero reply value turns the result true.
                        boolean _status = false;
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                        this.remote.transact(1, data, reply, NO_FLAGS);

                        reply.readException();
                        // Read only after readException, because the status header comes first in
                        // the reply.
                        int _result = reply.readInt();
                        if (_result != 0)
                            _status = true;
                        return _status;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    // Every failure, including a RemoteException from transact, is passed to
                    // rethrow. It therefore reaches the caller as the same object, even though
                    // this method declares no checked exception.
                    throw rethrow(thrown);
                }
            }

            @Override
            public final void stopMirror() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                        this.remote.transact(4, data, reply, NO_FLAGS);
                        reply.readException();

                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final void setVolume(int playerId) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                        data.writeInt(playerId);
                        // The literal 0 here has the same meaning as NO_FLAGS.
                        this.remote.transact(5, data, reply, 0);
                        reply.readException();

                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final int queryStatus(int player) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                        data.writeInt(player);
                        this.remote.transact(2, data, reply, 0);

                        reply.readException();
                        // Returned as read, without any mapping of values.
                        return reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final void setRotation(int id) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                        data.writeInt(id);
                        // Code 7 pairs with the setRotation case on the service side.
                        this.remote.transact(7, data, reply, 0);
                        reply.readException();

                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final void registerStatusListener(IServiceStateListener onPlaybackServiceStatusListener) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                        // A null listener is sent as a null binder rather than failing here.
                        data.writeStrongBinder(onPlaybackServiceStatusListener != null ? onPlaybackServiceStatusListener.asBinder() : null);
                        this.remote.transact(9, data, reply, 0);
                        reply.readException();

                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final void unregisterStatusListener(IServiceStateListener onPlaybackServiceStatusListener) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                        data.writeStrongBinder(onPlaybackServiceStatusListener != null ? onPlaybackServiceStatusListener.asBinder() : null);
                        // Sends the listener's binder again. The service matches the call to the
                        // earlier registration through that binder.
                        this.remote.transact(10, data, reply, 0);
                        reply.readException();

                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final void setResolution(int id) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                        data.writeInt(id);
                        // Code 6 pairs with the setResolution case on the service side.
                        this.remote.transact(6, data, reply, 0);
                        reply.readException();

                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final void registerDeviceInfoListener(IMirrorDeviceListener mirrorDeviceInfoListener) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                        // Device-info listeners cross as binders under code 11. A null listener
                        // crosses as null.
                        data.writeStrongBinder(mirrorDeviceInfoListener != null ? mirrorDeviceInfoListener.asBinder() : null);
                        this.remote.transact(11, data, reply, 0);
                        reply.readException();

                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final void unregisterDeviceInfoListener(IMirrorDeviceListener mirrorDeviceInfoListener) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                        data.writeStrongBinder(mirrorDeviceInfoListener != null ? mirrorDeviceInfoListener.asBinder() : null);
                        // Code 12 pairs with the device-info unregister case on the service side.
                        this.remote.transact(12, data, reply, 0);
                        reply.readException();

                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final void registerAcceptListener(IAcceptListener acceptStatusListener) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                        // Accept listeners use codes 13 and 14, with the same null handling.
                        data.writeStrongBinder(acceptStatusListener != null ? acceptStatusListener.asBinder() : null);
                        this.remote.transact(13, data, reply, 0);
                        reply.readException();

                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final void unregisterAcceptListener(IAcceptListener acceptStatusListener) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                        data.writeStrongBinder(acceptStatusListener != null ? acceptStatusListener.asBinder() : null);
                        this.remote.transact(14, data, reply, 0);
                        reply.readException();

                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final void registerPlayerListener(PlayerBinder callback) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                        // Player listeners cross under code 15. The service resolves them with the
                        // player descriptor.
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                        this.remote.transact(15, data, reply, 0);
                        reply.readException();

                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final MediaPlayerStateListener getStateListener() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                        this.remote.transact(16, data, reply, 0);
                        reply.readException();

                        // The service's listener arrives as a binder. A null binder yields a null
                        // result.
                        IBinder mirrorProxy = reply.readStrongBinder();
                        MediaPlayerStateListener mirrorPlayerController;
                        if (mirrorProxy != null) {
                            // A local object is found only if it was attached under this same
                            // descriptor. Otherwise the binder is wrapped in a new Proxy, even
                            // within one process.
                            IInterface mirrorProxy2 = mirrorProxy.queryLocalInterface("com.dalsaria.screencast.mirror_common.dlna.IMediaPlayerStateListenerBinderProxy");
                            if (mirrorProxy2 != null && mirrorProxy2 instanceof MediaPlayerStateListener) {
                                mirrorPlayerController = (MediaPlayerStateListener) mirrorProxy2;
                            } else {
                                mirrorPlayerController = new MediaPlayerStateListener.Stub.Proxy(mirrorProxy);
                            }
                        } else {
                            mirrorPlayerController = null;
                        }
                        return mirrorPlayerController;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final MediaPlayerStateListener getSecondaryStateListener() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                        // Code 18 returns the second listener. The decoding below is the same as
                        // for code 16.
                        this.remote.transact(18, data, reply, 0);
                        reply.readException();

                        IBinder mirrorProxy = reply.readStrongBinder();
                        MediaPlayerStateListener mirrorPlayerController;
                        if (mirrorProxy != null) {
                            IInterface mirrorProxy2 = mirrorProxy.queryLocalInterface("com.dalsaria.screencast.mirror_common.dlna.IMediaPlayerStateListenerBinderProxy");
                            if (mirrorProxy2 != null && mirrorProxy2 instanceof MediaPlayerStateListener) {
                                mirrorPlayerController = (MediaPlayerStateListener) mirrorProxy2;
                            } else {
                                mirrorPlayerController = new MediaPlayerStateListener.Stub.Proxy(mirrorProxy);
                            }
                        } else {
                            mirrorPlayerController = null;
                        }
                        return mirrorPlayerController;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final void unregisterPlayerListener(PlayerBinder callback) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.service.IMirrorService");
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                        // Code 17 pairs with registerPlayerListener's code 15 on the service side.
                        this.remote.transact(17, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public final IBinder asBinder() {
                // Returns the service's binder, so passing this proxy to another call sends the
                // original service binder.
                return remote;
            }

            // Rethrows a checked exception (e.g. RemoteException) without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The unchecked cast to T is erased at runtime, so the original Throwable is
                // thrown as it is. At each call site T is inferred as RuntimeException, so the
                // compiler asks for no throws clause. The RuntimeException return type lets
                // callers write throw rethrow(thrown), though the method never returns normally.
                throw (T) thrown;
            }
        }
    }
}
