/*
 * Declares a frame queue that can be called across Binder, with a stub that serves incoming
 * transactions and a proxy that sends them. A caller gets an instance from
 * FrameQueueStub.asInterface, which returns the local object in the same process or a proxy around
 * the remote binder. Each proxy call writes the interface token and any frame, transacts with a
 * fixed code, then reads the exception header and any result. onTransact on the far side checks
 * the token, calls the implementation and writes the reply in the same layout. If the remote end
 * does not handle a code, the proxy falls back to the process-wide default implementation when one
 * is set.
 */
package com.dalsaria.screencast.mirror_common.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalsaria.screencast.mirror_common.entity.Frame;

public interface FrameQueueSource extends IInterface {

    void start() throws RemoteException;

    /**
     * DecodeThread treats a null result from take as the end of the stream.
     */
    Frame take() throws RemoteException;

    /**
     * Declares no RemoteException, so the proxy wraps Binder failures in a RuntimeException
     * instead.
     */
    void put(Frame frame);

    void clear() throws RemoteException;

    void stop() throws RemoteException;

    boolean isStart() throws RemoteException;

    abstract class FrameQueueStub extends Binder implements FrameQueueSource {

        /**
         * Must match on both sides: the proxy writes it as the interface token, and onTransact
         * rejects a call whose token differs through enforceInterface.
         */
        private static final String DESCRIPTOR = "com.dalsaria.screencast.mirror_common.player.IParcelableFrameQueue";
        /**
         * Transaction codes shared by the stub and the proxy; changing one breaks any peer built
         * with the old value.
         */
        static final int TRANSACTION_clear = 4;
        static final int TRANSACTION_isStart = 6;
        static final int TRANSACTION_put = 2;
        static final int TRANSACTION_start = 1;
        static final int TRANSACTION_stop = 5;
        static final int TRANSACTION_take = 3;

        public FrameQueueStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static FrameQueueSource getDefaultImpl() {
            return ParcelableFrameQueueProxy.sDefaultImpl;
        }

        /**
         * The default can be set only once: a second call throws, and a null argument leaves it
         * unset and returns false.
         */
        public static boolean setDefaultImpl(FrameQueueSource frameQueueSource) {
            if (ParcelableFrameQueueProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (frameQueueSource != null) {
                ParcelableFrameQueueProxy.sDefaultImpl = frameQueueSource;
                return true;
            } else {
                return false;
            }
        }

        public static FrameQueueSource asInterface(final IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder from this process returns the stub itself, so calls skip parceling; any
            // other binder, or one whose local interface is of another type, gets wrapped in a
            // proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof FrameQueueSource)) {
                return new ParcelableFrameQueueProxy(iBinder);
            }
            return (FrameQueueSource) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            Frame frame;
            Frame frame2;
            // INTERFACE_TRANSACTION asks for the descriptor and is answered before the code
            // switch; unknown codes fall to Binder's default handling.
            if (i != IBinder.INTERFACE_TRANSACTION) {
                switch (i) {
                    case TRANSACTION_start:
                        parcel.enforceInterface(DESCRIPTOR);
                        start();
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_put:
                        parcel.enforceInterface(DESCRIPTOR);
                        // A frame is sent as a presence flag, 1 followed by the parcelled frame or
                        // 0 for null, so a null frame round-trips as null.
                        if (parcel.readInt() != 0) {
                            frame2 = Frame.CREATOR.createFromParcel(parcel);
                        } else {
                            frame2 = null;
                        }
                        put(frame2);
                        parcel2.writeNoException();
                        if (frame2 != null) {
                            // The reply echoes the frame back after the exception header; flag 1
                            // is PARCELABLE_WRITE_RETURN_VALUE, marking it as a return value.
                            parcel2.writeInt(1);
                            frame2.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_take:
                        parcel.enforceInterface(DESCRIPTOR);
                        frame = take();
                        parcel2.writeNoException();
                        if (frame != null) {
                            parcel2.writeInt(1);
                            frame.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_clear:
                        parcel.enforceInterface(DESCRIPTOR);
                        clear();
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_stop:
                        parcel.enforceInterface(DESCRIPTOR);
                        stop();
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_isStart:
                        parcel.enforceInterface(DESCRIPTOR);
                        boolean isStart = isStart();
                        parcel2.writeNoException();
                        // The boolean travels as an int, 1 for true and 0 for false.
                        parcel2.writeInt(isStart ? 1 : 0);
                        return true;
                }
            } else {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(i, parcel, parcel2, i2);
        }

        public static final class ParcelableFrameQueueProxy implements FrameQueueSource {
            /**
             * Shared by all proxies and read only when transact returns false; it is set through
             * FrameQueueStub.setDefaultImpl.
             */
            public static FrameQueueSource sDefaultImpl;
            public final IBinder mRemote;

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public ParcelableFrameQueueProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public void start() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(FrameQueueStub.DESCRIPTOR);
                    // transact returns false when the remote end did not handle the code; only
                    // then, and only with a default set, does the call go to the default instead
                    // of reading the reply.
                    if (!this.mRemote.transact(FrameQueueStub.TRANSACTION_start, obtain, obtain2, 0) && FrameQueueStub.getDefaultImpl() != null) {
                        FrameQueueStub.getDefaultImpl().start();
                        return;
                    }
                    // readException rethrows an exception that the remote side wrote into the
                    // reply, before any result is read.
                    obtain2.readException();
                } finally {
                    // Both parcels go back to the pool in finally, so they are recycled even when
                    // transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public Frame take() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(FrameQueueStub.DESCRIPTOR);
                    if (!this.mRemote.transact(FrameQueueStub.TRANSACTION_take, obtain, obtain2, 0) && FrameQueueStub.getDefaultImpl() != null) {
                        return FrameQueueStub.getDefaultImpl().take();
                    }
                    obtain2.readException();
                    // Mirrors the stub's take reply: a 0 flag gives null; otherwise the frame is
                    // rebuilt with Frame.CREATOR.
                    return obtain2.readInt() != 0 ? Frame.CREATOR.createFromParcel(obtain2) : null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void put(Frame frame) {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(FrameQueueStub.DESCRIPTOR);
                    if (frame != null) {
                        obtain.writeInt(1);
                        // Flag 0 here because the frame is an argument, not a return value.
                        frame.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!this.mRemote.transact(FrameQueueStub.TRANSACTION_put, obtain, obtain2, 0) && FrameQueueStub.getDefaultImpl() != null) {
                        FrameQueueStub.getDefaultImpl().put(frame);
                        return;
                    }
                    obtain2.readException();
                } catch (RemoteException e) {
                    // put declares no checked exception, so a RemoteException escapes wrapped in a
                    // RuntimeException; callers that catch RemoteException will not see it.
                    throw new RuntimeException(e);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void clear() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(FrameQueueStub.DESCRIPTOR);
                    // 4 is TRANSACTION_clear, written as a literal.
                    if (!this.mRemote.transact(4, obtain, obtain2, 0) && FrameQueueStub.getDefaultImpl() != null) {
                        FrameQueueStub.getDefaultImpl().clear();
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(FrameQueueStub.DESCRIPTOR);
                    if (!this.mRemote.transact(FrameQueueStub.TRANSACTION_stop, obtain, obtain2, 0) && FrameQueueStub.getDefaultImpl() != null) {
                        FrameQueueStub.getDefaultImpl().stop();
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isStart() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(FrameQueueStub.DESCRIPTOR);
                    if (!this.mRemote.transact(FrameQueueStub.TRANSACTION_isStart, obtain, obtain2, 0) && FrameQueueStub.getDefaultImpl() != null) {
                        return FrameQueueStub.getDefaultImpl().isStart();
                    }
                    obtain2.readException();
                    boolean z = true;
                    // Any nonzero reply int reads as true.
                    if (obtain2.readInt() == 0) {
                        z = false;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
