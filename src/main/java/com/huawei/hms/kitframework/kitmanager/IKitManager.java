/*
 * Declares the Binder interface of the kit manager service: querying its version, binding and
 * unbinding kit services, listing kit information for a string key, and stopping a kit service by
 * package name. KitManagerStub decodes incoming transactions by code, invokes the matching
 * abstract method and writes a no-exception marker followed by any result. KitManagerProxy encodes
 * the same calls and reads the replies back. Unlike the inner connection callbacks, every call
 * here is synchronous, so each proxy method waits for the reply and rethrows a remote exception
 * through readException.
 */
package com.huawei.hms.kitframework.kitmanager;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IKitManager extends IInterface {
    int getVersion() throws RemoteException;

    /**
     * conn travels as its binder, which lets the receiving side call IInnerServiceConnection back;
     * the int result is returned exactly as the service produced it.
     */
    int bindKitService(Intent intent, IInnerServiceConnection conn, int flags) throws RemoteException;

    void unbindKitService(String serviceId) throws RemoteException;

    List<KitInfo> getKitInfos(String uid) throws RemoteException;

    void stopKitService(String packageName) throws RemoteException;

    abstract class KitManagerStub extends Binder implements IKitManager {
        public KitManagerStub() {
            this.attachInterface(this, "com.huawei.hms.kitframework.kitmanager.IKitManager");
        }

        public static IKitManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iinterface = binder.queryLocalInterface("com.huawei.hms.kitframework.kitmanager.IKitManager");
                // Same-process callers get the stub itself; remote callers get a KitManagerProxy
                // wrapping the binder.
                return (IKitManager)(iinterface != null && iinterface instanceof IKitManager ? (IKitManager)iinterface : new KitManagerProxy(binder));
            }
        }

        public boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
            switch(code) {
                // Answers the framework's descriptor query so callers can check which interface
                // the binder implements.
                case INTERFACE_TRANSACTION:
                    out.writeString("com.huawei.hms.kitframework.kitmanager.IKitManager");
                    return true;
                case TRANSACTION_getVersion:
                    in.enforceInterface("com.huawei.hms.kitframework.kitmanager.IKitManager");
                    int version = this.getVersion();
                    out.writeNoException();
                    out.writeInt(version);
                    return true;
                case TRANSACTION_bindKitService:
                    in.enforceInterface("com.huawei.hms.kitframework.kitmanager.IKitManager");
                    Intent intent;
                    // A nonzero int means an Intent follows in the Parcel; 0 means the caller
                    // passed null.
                    if (0 != in.readInt()) {
                        intent = (Intent) Intent.CREATOR.createFromParcel(in);
                    } else {
                        intent = null;
                    }
                    // Java evaluates arguments left to right, so the binder is read before the
                    // flags int, matching the proxy's write order. The binder is wrapped back into
                    // an IInnerServiceConnection, which is a proxy when it came from another
                    // process.
                    int bindResult = this.bindKitService(intent, IInnerServiceConnection.InnerServiceConnectionStub
                            .asInterface(in.readStrongBinder()), in.readInt());
                    // writeNoException must precede the result so the proxy's readException finds
                    // the marker before readInt.
                    out.writeNoException();
                    out.writeInt(bindResult);
                    return true;
                case TRANSACTION_unbindKitService:
                    in.enforceInterface("com.huawei.hms.kitframework.kitmanager.IKitManager");
                    String serviceId = in.readString();
                    this.unbindKitService(serviceId);
                    out.writeNoException();
                    return true;
                case TRANSACTION_getKitInfos:
                    in.enforceInterface("com.huawei.hms.kitframework.kitmanager.IKitManager");
                    String pkgName = in.readString();
                    List<KitInfo> kits = this.getKitInfos(pkgName);
                    out.writeNoException();
                    // writeTypedList writes the count and then each KitInfo; a null list is
                    // written as -1 and read back by the proxy as null.
                    out.writeTypedList(kits);
                    return true;
                case TRANSACTION_stopKitService:
                    in.enforceInterface("com.huawei.hms.kitframework.kitmanager.IKitManager");
                    String packageName = in.readString();
                    this.stopKitService(packageName);
                    out.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, in, out, flags);
            }
        }

        public static class KitManagerProxy implements IKitManager {
            private IBinder binder;
            public KitManagerProxy(IBinder binder) {
                this.binder = binder;
            }
            public IBinder asBinder() {
                return this.binder;
            }
            public int getVersion() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();

                int version = -1;
                try {
                    in.writeInterfaceToken("com.huawei.hms.kitframework.kitmanager.IKitManager");
                    // Flag 0 makes this a blocking call; the reply Parcel is filled before
                    // transact returns.
                    this.binder.transact(IKitManager.KitManagerStub.TRANSACTION_getVersion, in, out, 0);
                    // Throws here if the service reported an exception, so version is only read
                    // from a successful reply.
                    out.readException();
                    version = out.readInt();
                } finally {
                    out.recycle();
                    in.recycle();
                }
                return version;
            }

            public int bindKitService(Intent intent, IInnerServiceConnection innerServiceConnection, int flags) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();

                int bindResult;
                try {
                    in.writeInterfaceToken("com.huawei.hms.kitframework.kitmanager.IKitManager");
                    if (intent != null) {
                        in.writeInt(1);
                        intent.writeToParcel(in, 0);
                    } else {
                        in.writeInt(0);
                    }
                    // A null connection is sent as a null binder, and the stub then passes null to
                    // bindKitService.
                    IBinder binder = innerServiceConnection != null ? innerServiceConnection.asBinder() : null;
                    in.writeStrongBinder(binder);
                    in.writeInt(flags);
                    this.binder.transact(IKitManager.KitManagerStub.TRANSACTION_bindKitService, in, out, 0);
                    out.readException();
                    bindResult = out.readInt();
                } finally {
                    // Both Parcels are recycled on every path, including when transact or
                    // readException throws.
                    out.recycle();
                    in.recycle();
                }
                return bindResult;
            }

            public void unbindKitService(String serviceId) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken("com.huawei.hms.kitframework.kitmanager.IKitManager");
                    in.writeString(serviceId);
                    this.binder.transact(IKitManager.KitManagerStub.TRANSACTION_unbindKitService, in, out, 0);
                    out.readException();
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }
            public List<KitInfo> getKitInfos(String pkgName) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                List<KitInfo> result = null;
                try {
                    in.writeInterfaceToken("com.huawei.hms.kitframework.kitmanager.IKitManager");
                    in.writeString(pkgName);
                    this.binder.transact(IKitManager.KitManagerStub.TRANSACTION_getKitInfos, in, out, 0);
                    out.readException();
                    // Returns a new ArrayList built with KitInfo.CREATOR, or null when the service
                    // returned a null list.
                    result = out.createTypedArrayList(KitInfo.CREATOR);
                } finally {
                    out.recycle();
                    in.recycle();
                }
                return result;
            }
            /**
             * Sends the package name and waits for the reply; nothing is read beyond the exception
             * marker.
             */
            public void stopKitService(String packageName) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken("com.huawei.hms.kitframework.kitmanager.IKitManager");
                    in.writeString(packageName);
                    this.binder.transact(IKitManager.KitManagerStub.TRANSACTION_stopKitService, in, out, 0);
                    out.readException();
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }
        }
        /**
         * Transaction codes used by both KitManagerStub.onTransact and KitManagerProxy; any code
         * outside 10002 to 10006 falls to Binder's default handling.
         */
        static final int TRANSACTION_getVersion = 10002;
        static final int TRANSACTION_bindKitService = 10003;
        static final int TRANSACTION_unbindKitService = 10004;
        static final int TRANSACTION_getKitInfos = 10005;
        static final int TRANSACTION_stopKitService = 10006;
    }
}
