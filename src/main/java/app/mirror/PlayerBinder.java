/*
 * Defines a player-control contract (play, pause, seek, volume, mute and more) that travels over
 * Android Binder IPC, with both ends of the call in one type. On the calling side, Stub.Proxy
 * wraps a remote IBinder and turns each method into a blocking transaction: it writes the
 * interface token and arguments into pooled Parcels, sends them under a fixed numeric code, and
 * reads back an exception header and, for getVolume, a double. On the serving side,
 * Stub.onTransact checks the token, reads arguments in the order the proxy wrote them, and
 * forwards the call to the concrete PlayerWrapper. The transaction codes, the descriptor string
 * and the argument order form the wire contract shared by both halves, so changing any of them
 * means changing both sides together.
 */
package app.mirror;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalsaria.screencast.startup.PlayerWrapper;

/**
 * Each method is one Binder call, and every one declares RemoteException, which surfaces when the
 * serving process has died or the transaction fails, so callers must handle it even for simple
 * commands like stop.
 */
public interface PlayerBinder extends IInterface {

    void stop() throws RemoteException;

    /**
     * The url is sent as a Parcel string, so a null url survives the trip and arrives as null on
     * the serving side.
     */
    void play(String url) throws RemoteException;

    void pause() throws RemoteException;

    void record() throws RemoteException;

    /**
     * The position travels as a 64-bit long. Nothing in this file converts its unit.
     */
    void seekTo(long position) throws RemoteException;

    void next() throws RemoteException;

    void previous() throws RemoteException;

    void reset() throws RemoteException;

    void close() throws RemoteException;

    /**
     * This is the only method that returns data. The value rides back in the reply Parcel behind
     * the exception header.
     */
    double getVolume() throws RemoteException;

    void setVolume(double volume) throws RemoteException;

    void setMuted(boolean mute) throws RemoteException;

    /**
     * Stub is the receiving end, since the Binder framework delivers incoming calls to its
     * onTransact. It also holds the codes and descriptor that Proxy uses, so both sides read the
     * same constants.
     */
    abstract class Stub extends Binder implements PlayerBinder {

        /**
         * Interface token written at the start of every request and checked by enforceInterface on
         * arrival. Both processes must hold the identical string, or every call is rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.dalsaria.screencast.mirror_common.dlna.IPlayerBinderProxy";

        /**
         * Set to 0 in the static block. A flags value of 0 means a normal two-way call, as opposed
         * to IBinder.FLAG_ONEWAY.
         */
        public static final int defaultFlags;

        static {
            defaultFlags = 0;
        }

        /**
         * Codes start at 1, which equals IBinder.FIRST_CALL_TRANSACTION. The proxy sends them and
         * onTransact switches on them, so renumbering one side alone makes calls land on the wrong
         * method; for example, a pause sent as 3 would run record if the server's record moved to
         * 3.
         */
        static final int TRANSACTION_stop = 1;
        static final int TRANSACTION_play = 2;
        static final int TRANSACTION_pause = 3;
        static final int TRANSACTION_record = 4;
        static final int TRANSACTION_seekTo = 5;
        static final int TRANSACTION_next = 6;
        static final int TRANSACTION_previous = 7;
        static final int TRANSACTION_reset = 8;
        static final int TRANSACTION_close = 9;
        static final int TRANSACTION_getVolume = 10;
        static final int TRANSACTION_setVolume = 11;
        static final int TRANSACTION_setMuted = 12;

        /**
         * Caller-side implementation that holds no player state. Each method packs its arguments,
         * blocks in remote.transact until the other process finishes, then unpacks the result.
         */
        public static final class Proxy implements PlayerBinder {
            /**
             * Binder handle of the serving Stub. asBinder returns it, so the same remote object
             * can be passed on to other calls.
             */
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void stop() throws RemoteException {
                // Both Parcels come from the framework pool and must be handed back with recycle.
                // The finally block does that even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must go first, because the serving side calls enforceInterface
                    // before it reads any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // a failed transaction is not handled here
                    if (!remote.transact(TRANSACTION_stop, _data, _reply, 0)) {
                        int flags = Stub.defaultFlags;
                    }
                    // Rethrows here any exception the serving side recorded in the reply. On
                    // success the server wrote writeNoException, and this call just consumes that
                    // header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void play(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token, and read back by readString at the same position in
                    // onTransact.
                    _data.writeString(url);
                    if (!remote.transact(TRANSACTION_play, _data, _reply, 0)) {
                        int flags = Stub.defaultFlags;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void pause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_pause, _data, _reply, 0)) {
                        int flags = Stub.defaultFlags;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void record() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_record, _data, _reply, 0)) {
                        int flags = Stub.defaultFlags;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void seekTo(long position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as 8 bytes with writeLong and read back with readLong. Pairing
                    // writeInt on one side with readLong on the other would shift every later
                    // read.
                    _data.writeLong(position);
                    if (!remote.transact(TRANSACTION_seekTo, _data, _reply, 0)) {
                        int flags = Stub.defaultFlags;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void next() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_next, _data, _reply, 0)) {
                        int flags = Stub.defaultFlags;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void previous() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_previous, _data, _reply, 0)) {
                        int flags = Stub.defaultFlags;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void reset() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_reset, _data, _reply, 0)) {
                        int flags = Stub.defaultFlags;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void close() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_close, _data, _reply, 0)) {
                        int flags = Stub.defaultFlags;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final double getVolume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(TRANSACTION_getVolume, _data, _reply, 0)) {
                        int flags = Stub.defaultFlags;
                    }
                    _reply.readException();
                    // The double must be read after readException, because the server writes
                    // writeNoException first and writeDouble second. It is also read before the
                    // finally block recycles the reply.
                    return _reply.readDouble();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void setVolume(double volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Volume goes over as a raw double, and no range is checked anywhere in this
                    // file.
                    _data.writeDouble(volume);
                    if (!remote.transact(TRANSACTION_setVolume, _data, _reply, 0)) {
                        int flags = Stub.defaultFlags;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void setMuted(boolean mute) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The flag travels as an int: mute true writes 1 and false writes 0, and
                    // onTransact maps 1 back to true through readInt() != 0.
                    _data.writeInt(mute ? 1 : 0);
                    if (!remote.transact(TRANSACTION_setMuted, _data, _reply, 0)) {
                        int flags = Stub.defaultFlags;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // attachInterface records this object under DESCRIPTOR, so a same-process lookup with
            // queryLocalInterface gets this object directly and skips Parcel marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's query for the descriptor and is answered at
            // the bottom. Every other code goes through the switch.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_stop:
                        // Throws SecurityException if the token the proxy wrote differs from
                        // DESCRIPTOR. It also moves past the token, so the next read gets the
                        // first argument.
                        data.enforceInterface(DESCRIPTOR);
                        ((PlayerWrapper) this).stop();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_play:
                        {
                            data.enforceInterface(DESCRIPTOR);
                            // Reads in the order the proxy wrote: token, then the url string.
                            String url = data.readString();
                            ((PlayerWrapper) this).play(url);
                            reply.writeNoException();
                            return true;
                        }
                    case TRANSACTION_pause:
                        data.enforceInterface(DESCRIPTOR);
                        ((PlayerWrapper) this).pause();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_record:
                        data.enforceInterface(DESCRIPTOR);
                        ((PlayerWrapper) this).record();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_seekTo:
                        {
                            data.enforceInterface(DESCRIPTOR);
                            // readLong mirrors the proxy's writeLong. A mismatch would garble the
                            // position.
                            long position = data.readLong();
                            ((PlayerWrapper) this).seekTo(position);
                            reply.writeNoException();
                            return true;
                        }
                    case TRANSACTION_next:
                        data.enforceInterface(DESCRIPTOR);
                        ((PlayerWrapper) this).next();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_previous:
                        data.enforceInterface(DESCRIPTOR);
                        ((PlayerWrapper) this).previous();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_reset:
                        data.enforceInterface(DESCRIPTOR);
                        ((PlayerWrapper) this).reset();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_close:
                        data.enforceInterface(DESCRIPTOR);
                        ((PlayerWrapper) this).close();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getVolume:
                        {
                            data.enforceInterface(DESCRIPTOR);
                            double volume = ((PlayerWrapper) this).getVolume();
                            reply.writeNoException();
                            // Written after writeNoException to match the proxy, which calls
                            // readException and then readDouble.
                            reply.writeDouble(volume);
                            return true;
                        }
                    case TRANSACTION_setVolume:
                        {
                            data.enforceInterface(DESCRIPTOR);
                            // The double passes through unchanged: 0.5 written by the proxy
                            // arrives here as 0.5.
                            double volume = data.readDouble();
                            ((PlayerWrapper) this).setVolume(volume);
                            reply.writeNoException();
                            return true;
                        }
                    case TRANSACTION_setMuted:
                        {
                            data.enforceInterface(DESCRIPTOR);
                            // Decodes the proxy's 1 or 0: 1 != 0 gives true, and 0 gives false.
                            boolean mute = data.readInt() != 0;
                            ((PlayerWrapper) this).setMuted(mute);
                            reply.writeNoException();
                            return true;
                        }
                    default:
                        // Unknown codes fall back to Binder's base handling, which returns false
                        // for codes it does not recognise, so the caller's transact reports
                        // failure.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // Answers the descriptor query with the interface name, so a client can ask which
            // interface this Binder implements.
            reply.writeString(DESCRIPTOR);
            return true;
        }

    }
}
