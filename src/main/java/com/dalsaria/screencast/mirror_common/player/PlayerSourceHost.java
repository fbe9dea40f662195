/*
 * Declares a source service reached over Binder that registers listeners, starts and releases the
 * source, and hands out two frame queues. PlayerSourceStub decodes codes 1 to 7 into calls on the
 * implementation, and SourceProxy encodes the same calls for a remote binder, both under one
 * interface descriptor. Listener and queue objects cross as binders and are turned back into
 * interfaces on arrival, either the local object or a proxy. The queues from getPrimaryFrameQueue
 * and getSecondaryFrameQueue come back as FrameQueueSource instances through
 * FrameQueueStub.asInterface.
 */
package com.dalsaria.screencast.mirror_common.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Implementations receive these calls through PlayerSourceStub.onTransact; callers in other
 * processes use SourceProxy.
 */
public interface PlayerSourceHost extends IInterface {

    void setAcceptStateListener(AcceptStateListener acceptStateListener) throws RemoteException;

    /**
     * This method, release and setAirplayCoverListener declare no RemoteException; SourceProxy
     * still lets a RemoteException out of them unchanged through sneakyThrow.
     */
    void setAirplayMetadataListener(AirplayMetadataChangedListener airplayMetadataChangedListener);

    void release();

    void setAirplayCoverListener(AirplayCoverChangedListener airplayCoverChangedListener);

    void start() throws RemoteException;

    /**
     * A null result crosses as a null binder and arrives as null.
     */
    FrameQueueSource getPrimaryFrameQueue() throws RemoteException;

    FrameQueueSource getSecondaryFrameQueue() throws RemoteException;

    /**
     * Subclasses implement the interface methods; onTransact is final, so the mapping from code to
     * method cannot be overridden.
     */
    abstract class PlayerSourceStub extends Binder implements PlayerSourceHost {

        /**
         * Read by each proxy method when transact returns false; unlike FrameQueueSource, no
         * default implementation is called, and the proxy still reads the reply.
         */
        public static final int defaultTransaction = 0;

        public PlayerSourceStub() {
            // The descriptor string is repeated literally throughout; the stub, the proxy and the
            // token checks must all use the same text.
            attachInterface(this, "com.dalsaria.screencast.mirror_common.player.Source");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            AcceptStateListener acceptStateListener = null;
            // Descriptor queries are answered before the switch and before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.dalsaria.screencast.mirror_common.player.Source");
                // Returning true tells Binder the code was handled.
                return true;
            }
            AirplayMetadataChangedListener airplayCoverChangedListener = null;
            AirplayCoverChangedListener airplayCoverChangedListener2 = null;
            switch (code) {
                case 1:
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.player.Source");
                    // A null binder leaves the listener null, so setAcceptStateListener receives
                    // null; a binder from this process yields the local listener, and any other
                    // binder yields a proxy that calls back across Binder.
                    IBinder binder = data.readStrongBinder();
                    if (binder != null) {
                        // The listener's own descriptor is used here, not the source's.
                        IInterface queryLocalInterface = binder.queryLocalInterface("com.dalsaria.screencast.mirror_common.player.AcceptStateListener");

                        if (queryLocalInterface == null || !(queryLocalInterface instanceof AcceptStateListener)) {
                            // The proxy holds only the binder; calls on it go back to the process
                            // that passed the listener.
                            acceptStateListener = new AcceptStateListener.AcceptStateListenerStub.AcceptStateListenerProxy(binder);
                        } else {
                            acceptStateListener = (AcceptStateListener) queryLocalInterface;
                        }
                    }

                    setAcceptStateListener(acceptStateListener);
                    reply.writeNoException();
                    return true;
                // Codes 2 and 3 unpack the metadata and cover listeners the same way as code 1,
                // each checked against its own descriptor.
                case 2:
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.player.Source");
                    IBinder binder2 = data.readStrongBinder();
                    if (binder2 != null) {
                        IInterface queryLocalInterface2 = binder2.queryLocalInterface("com.dalsaria.screencast.mirror_common.player.AirplayMetadataChangedListener");
                        if (queryLocalInterface2 == null || !(queryLocalInterface2 instanceof AirplayMetadataChangedListener)) {
                            airplayCoverChangedListener = new AirplayMetadataChangedListener.Stub.AirplayMetadataChangedListenerProxy(binder2);
                        } else {
                            airplayCoverChangedListener = (AirplayMetadataChangedListener) queryLocalInterface2;
                        }
                    }
                    setAirplayMetadataListener(airplayCoverChangedListener);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.player.Source");
                    IBinder binder4 = data.readStrongBinder();
                    if (binder4 != null) {
                        IInterface queryLocalInterface4 = binder4.queryLocalInterface("com.dalsaria.screencast.mirror_common.player.AirplayCoverChangedListener");
                        if (queryLocalInterface4 == null || !(queryLocalInterface4 instanceof AirplayCoverChangedListener)) {
                            airplayCoverChangedListener2 = new AirplayCoverChangedListener.Stub.AirplayCoverChangedListenerProxy(binder4);
                        } else {
                            airplayCoverChangedListener2 = (AirplayCoverChangedListener) queryLocalInterface4;
                        }
                    }
                    setAirplayCoverListener(airplayCoverChangedListener2);
                    reply.writeNoException();
                    return true;
                // Codes 4 and 5 carry no arguments and reply with only the exception header.
                case 4:
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.player.Source");
                    start();
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.player.Source");
                    release();
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.player.Source");
                    // The queue goes back as its binder, or null when there is none; the proxy
                    // turns it back into a FrameQueueSource.
                    android.os.IInterface primaryFrameQueue = getPrimaryFrameQueue();
                    reply.writeNoException();
                    reply.writeStrongBinder(primaryFrameQueue != null ? primaryFrameQueue.asBinder() : null);
                    return true;
                case 7:
                    data.enforceInterface("com.dalsaria.screencast.mirror_common.player.Source");
                    android.os.IInterface secondaryFrameQueue = getSecondaryFrameQueue();
                    reply.writeNoException();
                    reply.writeStrongBinder(secondaryFrameQueue != null ? secondaryFrameQueue.asBinder() : null);
                    return true;
                // Unknown codes go to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sends each call to a remote source: each method writes the descriptor token and any
         * listener binder, transacts with the matching code, and rethrows a remote exception
         * through readException.
         */
        public static final class SourceProxy implements PlayerSourceHost {
            /**
             * The remote binder that all calls are sent to; asBinder returns it so the proxy can
             * be passed on.
             */
            public final IBinder mRemote;

            public SourceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }

            @Override
            public final void setAcceptStateListener(AcceptStateListener acceptStateListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.player.Source");
                    // A null listener is sent as a null binder, which the stub turns back into
                    // null.
                    data.writeStrongBinder(acceptStateListener != null ? acceptStateListener.asBinder() : null);
                    // Codes here must match the switch in PlayerSourceStub.onTransact: 1 for the
                    // accept-state listener, 2 metadata, 3 cover, 4 start, 5 release, and 6 and 7
                    // for the two queues.
                    if (!mRemote.transact(1, data, reply, 0)) {
                        int fallback = PlayerSourceStub.defaultTransaction;
                    }
                    reply.readException();
                } finally {
                    // Parcels are recycled in finally even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setAirplayMetadataListener(AirplayMetadataChangedListener airplayMetadataChangedListener) {
                // The outer try catches any Throwable, including RemoteException and errors, and
                // rethrows the same object through sneakyThrow.
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.player.Source");
                        data.writeStrongBinder(airplayMetadataChangedListener != null ? airplayMetadataChangedListener.asBinder() : null);
                        if (!mRemote.transact(2, data, reply, 0)) {
                            int fallback = PlayerSourceStub.defaultTransaction;
                        }
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public final void release() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.player.Source");
                        // Release sends no arguments; its reply carries only the exception header.
                        if (!mRemote.transact(5, data, reply, 0)) {
                            int fallback = PlayerSourceStub.defaultTransaction;
                        }
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public final void setAirplayCoverListener(AirplayCoverChangedListener airplayCoverChangedListener) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.player.Source");
                        data.writeStrongBinder(airplayCoverChangedListener != null ? airplayCoverChangedListener.asBinder() : null);
                        if (!mRemote.transact(3, data, reply, 0)) {
                            int fallback = PlayerSourceStub.defaultTransaction;
                        }
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public final void start() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.player.Source");
                    // start declares RemoteException, so unlike the three setters that use
                    // sneakyThrow it needs no outer catch.
                    if (!mRemote.transact(4, data, reply, 0)) {
                        int fallback = PlayerSourceStub.defaultTransaction;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 6; the stub writes the primary queue's binder after the exception header.
             */
            @Override
            public final FrameQueueSource getPrimaryFrameQueue() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.player.Source");
                    if (!mRemote.transact(6, data, reply, 0)) {
                        int fallback = PlayerSourceStub.defaultTransaction;
                    }
                    reply.readException();
                    // A null binder in the reply gives null; otherwise asInterface returns the
                    // local queue or a FrameQueueSource proxy.
                    return FrameQueueSource.FrameQueueStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final FrameQueueSource getSecondaryFrameQueue() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dalsaria.screencast.mirror_common.player.Source");
                    if (!mRemote.transact(7, data, reply, 0)) {
                        int fallback = PlayerSourceStub.defaultTransaction;
                    }
                    reply.readException();
                    // Same unpacking as the primary queue, under code 7.
                    return FrameQueueSource.FrameQueueStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // Rethrows checked exceptions from methods that do not declare them
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // Type T is erased at runtime, so the cast checks nothing and the original
                // throwable is thrown as is; the RuntimeException return type only lets callers
                // write throw sneakyThrow(...).
                throw (T) thrown;
            }
        }
    }
}
