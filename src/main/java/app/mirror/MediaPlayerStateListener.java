/*
 * Carries media playback state callbacks across a Binder boundary, laid out the way AIDL-generated
 * code is. A Proxy in the calling process writes the interface token and any long argument into a
 * Parcel. It sends that with a per-method transaction code and blocks until the reply arrives.
 * Stub.onTransact in the receiving process checks the token, reads the argument in the same order,
 * runs the abstract callback and writes an exception-free reply header. Proxy.readException
 * consumes that header. Both sides must agree on the descriptor, the codes and the argument order.
 */
package app.mirror;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import lombok.SneakyThrows;

public interface MediaPlayerStateListener extends IInterface {
    /**
     * MediaPlayer开始播放
     */
    void onPlay();

    /**
     * MediaPlayer播放暂停
     */
    void onPause();

    /**
     * MediaPlayer播放停止
     */
    void onStop();

    /**
     * MediaPlayer缓冲中
     */
    void onBuffering();

    /**
     * MediaPlayer播放完成
     */
    void onComplete();

    /**
     * MediaPlayer播放错误
     */
    void onError();

    /**
     * Arrives as one long, written by Proxy.onProgress and read back in Stub.onTransact.
     */
    void onProgress(long duration);

    /**
     * Marshalled exactly like onProgress, under its own transaction code.
     */
    void onDuration(long duration);

    /**
     * Server side: subclasses implement the callbacks, and this class turns incoming transactions
     * into calls on them.
     */
    abstract class Stub extends Binder implements MediaPlayerStateListener {

        /**
         * Flags of 0 make every transact synchronous rather than one-way, so the caller waits for
         * the reply.
         */
        public static final int NO_FLAGS = 0;

        //unique name
        private static final String IMPL_DESCRIPTION = "com.dalsaria.screencast.mirror_common." +
                "dlna.IMediaPlayerStateListenerBinderProxy";

        //IBinder.FIRST_CALL_TRANSACTION = 0x00000001;
        private static final int TRANSACTION_onPlay = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * Codes follow declaration order; onDuration is 1 + 7 = 8. Renumbering or reordering them
         * breaks any peer built against the current numbers.
         */
        private static final int TRANSACTION_onPause = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_onStop = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_onBuffering = IBinder.FIRST_CALL_TRANSACTION + 3;
        private static final int TRANSACTION_onComplete = IBinder.FIRST_CALL_TRANSACTION + 4;
        private static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 5;
        private static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 6;
        private static final int TRANSACTION_onDuration = IBinder.FIRST_CALL_TRANSACTION + 7;


        /**
         * Registers this object under the descriptor, so a local lookup of that descriptor on this
         * binder returns it directly.
         */
        public Stub() {
            this.attachInterface(this, IMPL_DESCRIPTION);
        }

        /**
         * The stub is itself the Binder, so it returns itself.
         */
        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches by transaction code, and returns true for every code handled here.
         */
        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            //这里清晰地表明客户端与服务端的约定
            switch (code) {
                // Answers descriptor queries without enforceInterface, since such a request
                // carries no token.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(IMPL_DESCRIPTION);
                    return true; // 标明服务端处理完成
                }
                case TRANSACTION_onPlay: {
                    // Throws SecurityException when the caller's token differs from the
                    // descriptor, before the callback runs.
                    data.enforceInterface(IMPL_DESCRIPTION);

                    this.onPlay();

                    // Writes the header that the Proxy's readException reads back.
                    reply.writeNoException(); // 无返回值
                    return true;
                }
                case TRANSACTION_onPause: {
                    data.enforceInterface(IMPL_DESCRIPTION);

                    this.onPause();

                    reply.writeNoException(); // 无返回值
                    return true;
                }
                case TRANSACTION_onStop: {
                    data.enforceInterface(IMPL_DESCRIPTION);

                    this.onStop();

                    reply.writeNoException(); // 无返回值
                    return true;
                }
                case TRANSACTION_onBuffering: {
                    data.enforceInterface(IMPL_DESCRIPTION);

                    this.onBuffering();

                    reply.writeNoException(); // 无返回值
                    return true;
                }
                case TRANSACTION_onComplete: {
                    data.enforceInterface(IMPL_DESCRIPTION);

                    this.onComplete();

                    reply.writeNoException(); // 无返回值
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(IMPL_DESCRIPTION);

                    this.onError();

                    reply.writeNoException(); // 无返回值
                    return true;
                }
                case TRANSACTION_onProgress: {
                    data.enforceInterface(IMPL_DESCRIPTION);

                    //获取参数
                    long num = data.readLong();

                    this.onProgress(num);

                    reply.writeNoException(); // 无返回值
                    return true;
                }
                case TRANSACTION_onDuration: {
                    data.enforceInterface(IMPL_DESCRIPTION);

                    //获取参数
                    long num = data.readLong();

                    this.onDuration(num);

                    reply.writeNoException(); // 无返回值
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side: wraps a remote binder and forwards each callback as a blocking transaction.
         */
        public static final class Proxy implements MediaPlayerStateListener {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                // Returns the wrapped remote binder, not this wrapper.
                return remote;
            }

            @Override
            @SneakyThrows
            public final void onPlay() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    //指定descriptor
                    data.writeInterfaceToken(IMPL_DESCRIPTION);

                    // Blocks until the remote onTransact has finished running onPlay.
                    remote.transact(TRANSACTION_onPlay, data, reply, NO_FLAGS);

                    // 先异常后数据
                    // 读取异常部分
                    reply.readException();
                } finally {
                    // Runs in finally so both pooled Parcels are returned even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            @SneakyThrows
            public final void onPause() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    //指定descriptor
                    data.writeInterfaceToken(IMPL_DESCRIPTION);

                    // Same sequence as onPlay with the pause code.
                    remote.transact(TRANSACTION_onPause, data, reply, NO_FLAGS);

                    // 先异常后数据
                    // 读取异常部分
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            @SneakyThrows
            public final void onStop() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    //指定descriptor
                    data.writeInterfaceToken(IMPL_DESCRIPTION);

                    // Same sequence as onPlay with the stop code.
                    remote.transact(TRANSACTION_onStop, data, reply, NO_FLAGS);

                    // 先异常后数据
                    // 读取异常部分
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            @SneakyThrows
            public final void onBuffering() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    //指定descriptor
                    data.writeInterfaceToken(IMPL_DESCRIPTION);

                    // Same sequence as onPlay with the buffering code.
                    remote.transact(TRANSACTION_onBuffering, data, reply, NO_FLAGS);

                    // 先异常后数据
                    // 读取异常部分
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            @SneakyThrows
            public final void onComplete() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    //指定descriptor
                    data.writeInterfaceToken(IMPL_DESCRIPTION);

                    // Same sequence as onPlay with the complete code.
                    remote.transact(TRANSACTION_onComplete, data, reply, NO_FLAGS);

                    // 先异常后数据
                    // 读取异常部分
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            @SneakyThrows
            public final void onError() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    //指定descriptor
                    data.writeInterfaceToken(IMPL_DESCRIPTION);

                    // Same sequence as onPlay with the error code.
                    remote.transact(TRANSACTION_onError, data, reply, NO_FLAGS);

                    // 先异常后数据
                    // 读取异常部分
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            @SneakyThrows
            public final void onProgress(long duration) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    //指定descriptor
                    data.writeInterfaceToken(IMPL_DESCRIPTION);

                    // Written after the token, the order in which Stub reads it.
                    data.writeLong(duration);

                    remote.transact(TRANSACTION_onProgress, data, reply, NO_FLAGS);

                    // 先异常后数据
                    // 读取异常部分
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            @SneakyThrows
            public final void onDuration(long duration) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    //指定descriptor
                    data.writeInterfaceToken(IMPL_DESCRIPTION);

                    // Same layout as onProgress, read back by the onDuration case.
                    data.writeLong(duration);

                    remote.transact(TRANSACTION_onDuration, data, reply, NO_FLAGS);

                    // 先异常后数据
                    // 读取异常部分
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
