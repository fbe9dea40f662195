/*
 * Defines a Binder callback pair through which a remote side reports that a service has connected
 * or disconnected, tagged with a service id string. InnerServiceConnectionStub is the receiving
 * end: it unpacks incoming transactions and calls the abstract callbacks.
 * InnerServiceConnectionProxy is the sending end and packs the same arguments into a Parcel. Both
 * ends must agree on the descriptor string, the transaction codes and the field order: interface
 * token, a 1/0 presence flag followed by the ComponentName, then (for connect) the binder, then
 * the service id.
 */
package com.huawei.hms.kitframework.kitmanager;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInnerServiceConnection extends IInterface {
    void onServiceConnected(ComponentName componentName, IBinder binder, String serviceId) throws RemoteException;

    void onServiceDisconnected(ComponentName componentName, String serviceId) throws RemoteException;

    abstract class InnerServiceConnectionStub extends Binder implements IInnerServiceConnection {
        /**
         * Codes shared by stub and proxy; changing one side alone makes onTransact fall through to
         * the default branch.
         */
        static final int TRANSACTION_onServiceConnected = 1;
        static final int TRANSACTION_onServiceDisconnected = 2;

        public InnerServiceConnectionStub() {
            // Registers this object under the descriptor so queryLocalInterface finds it when
            // caller and stub share a process.
            this.attachInterface(this, "com.huawei.hms.kitframework.kitmanager.InnerServiceConnection");
        }

        public static IInnerServiceConnection asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // A hit means the binder lives in this process and is used directly; otherwise
                // calls go through a proxy that marshals them.
                IInterface iin = obj.queryLocalInterface("com.huawei.hms.kitframework.kitmanager.InnerServiceConnection");
                return (IInnerServiceConnection) (iin != null && iin instanceof IInnerServiceConnection
                        ? (IInnerServiceConnection) iin : new InnerServiceConnectionProxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    out.writeString("com.huawei.hms.kitframework.kitmanager.InnerServiceConnection");
                    return true;
                case TRANSACTION_onServiceConnected:
                    in.enforceInterface("com.huawei.hms.kitframework.kitmanager.InnerServiceConnection");
                    ComponentName component;
                    // The leading int says whether a ComponentName follows; 0 yields null,
                    // matching the proxy's writeInt(0).
                    if (0 != in.readInt()) {
                        component = ComponentName.CREATOR.createFromParcel(in);
                    } else {
                        component = null;
                    }
                    IBinder service = in.readStrongBinder();
                    String innerID = in.readString();
                    // No reply is written, because the proxy sends these calls one-way with no
                    // reply Parcel.
                    this.onServiceConnected(component, service, innerID);
                    return true;
                case TRANSACTION_onServiceDisconnected:
                    in.enforceInterface("com.huawei.hms.kitframework.kitmanager.InnerServiceConnection");
                    ComponentName name;
                    if (0 != in.readInt()) {
                        name = ComponentName.CREATOR.createFromParcel(in);
                    } else {
                        name = null;
                    }
                    String serviceId = in.readString();
                    this.onServiceDisconnected(name, serviceId);
                    return true;
                default:
                    return super.onTransact(code, in, out, flags);
            }
        }

        public static class InnerServiceConnectionProxy implements IInnerServiceConnection {
            /**
             * The remote binder that every call is sent to; asBinder returns it so the proxy can
             * be passed on again.
             */
            private IBinder binder;

            public InnerServiceConnectionProxy(IBinder binder) {
                this.binder = binder;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            public void onServiceConnected(ComponentName componentName, IBinder iBinder, String serviceId) throws RemoteException {
                Parcel in = Parcel.obtain();
                try {
                    in.writeInterfaceToken("com.huawei.hms.kitframework.kitmanager.InnerServiceConnection");
                    if (componentName != null) {
                        in.writeInt(1);
                        componentName.writeToParcel(in, 0);
                    } else {
                        in.writeInt(0);
                    }
                    in.writeStrongBinder(iBinder);
                    in.writeString(serviceId);
                    // Flag 1 is IBinder.FLAG_ONEWAY, so transact returns without waiting for the
                    // receiver to run the callback, and no reply Parcel is passed.
                    this.binder.transact(InnerServiceConnectionStub.TRANSACTION_onServiceConnected, in, null, 1);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws.
                    in.recycle();
                }
            }

            public void onServiceDisconnected(ComponentName componentName, String serviceId) throws RemoteException {
                Parcel in = Parcel.obtain();
                try {
                    in.writeInterfaceToken("com.huawei.hms.kitframework.kitmanager.InnerServiceConnection");
                    if (componentName != null) {
                        in.writeInt(1);
                        componentName.writeToParcel(in, 0);
                    } else {
                        in.writeInt(0);
                    }
                    in.writeString(serviceId);
                    this.binder.transact(InnerServiceConnectionStub.TRANSACTION_onServiceDisconnected, in, null, 1);
                } finally {
                    in.recycle();
                }
            }
        }
    }
}
