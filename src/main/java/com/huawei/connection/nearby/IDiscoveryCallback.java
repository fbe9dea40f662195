/*
 * Defines a Binder IPC callback contract that carries found devices, received data, lost and
 * updated devices, and device-info queries across processes. DiscoveryCallbackStub is the
 * receiving side: an implementation extends it, and onTransact reads each incoming Parcel in the
 * order the proxy wrote it, then calls the matching method. DiscoveryCallbackProxy is the sending
 * side: each method writes the interface token and its arguments, makes a blocking transact call,
 * and rethrows any exception the remote side reported. asInterface chooses between them, handing
 * back the local object directly when the implementation lives in the caller's process.
 */
package com.huawei.connection.nearby;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IDiscoveryCallback extends IInterface
{
    void onDeviceFound(List<DeviceInfo> deviceArray) throws RemoteException;

    void onDataReceived(String sessionName, int fd, byte[] data, int seqNum, String peerDeviceInfo) throws RemoteException;

    void onDeviceLost(String sessionName) throws RemoteException;

    void onDeviceUpdated(String deviceId) throws RemoteException;

    /**
     * This is the only call that returns a value; the stub writes the returned string after the
     * no-exception marker, and the proxy reads it back.
     */
    String queryDeviceInfo(String deviceId) throws RemoteException;

    abstract class DiscoveryCallbackStub extends Binder implements IDiscoveryCallback
    {
        /**
         * Every proxy call writes this as the interface token, and enforceInterface in onTransact
         * checks it, so both sides must use exactly this string; attachInterface also registers
         * the local object under it.
         */
        private static final String DESCRIPTOR = "com.huawei.connection.nearby.IDiscoveryCallback";
        
        /**
         * Codes 1 to 5 must be the same in onTransact and in the proxy; if the two sides used
         * different values, a call would reach the wrong method.
         */
        static final int TRANSACTION_onDeviceFound = 1;
        
        static final int TRANSACTION_onDataReceived = 2;
        
        static final int TRANSACTION_onDeviceLost = 3;
        
        static final int TRANSACTION_onDeviceUpdated = 4;
        
        static final int TRANSACTION_queryDeviceInfo = 5;
        
        public DiscoveryCallbackStub()
        {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it without a proxy when caller and implementation share a process.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Returns null for a null binder. Otherwise it returns the object registered in this
         * process under DESCRIPTOR if that object implements the interface, and a new proxy around
         * the binder if not; each call for a remote binder creates a fresh proxy.
         */
        public static IDiscoveryCallback asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin == null) || !(iin instanceof IDiscoveryCallback)))
            {
                return new DiscoveryCallbackProxy(obj);
            }
            return ((IDiscoveryCallback) iin);
        }
        
        @Override
        public IBinder asBinder()
        {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // INTERFACE_TRANSACTION is the framework's descriptor query; answering with
                // DESCRIPTOR tells the caller which interface this binder implements.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDeviceFound:
                {
                    // Before any argument is read, enforceInterface rejects a parcel whose leading
                    // token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    List<DeviceInfo> _arg1 = data.createTypedArrayList(DeviceInfo.CREATOR);
                    this.onDeviceFound(_arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDataReceived:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the proxy's write order exactly: session name, fd int,
                    // byte array, sequence number, then peer info string; the local variable
                    // numbers do not match parameter positions.
                    String _arg4 = data.readString();
                    int _arg5 = data.readInt();
                    byte[] _arg6 = data.createByteArray();
                    int _arg7 = data.readInt();
                    String _arg1 = data.readString();
                    this.onDataReceived(_arg4, _arg5, _arg6, _arg7, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceLost:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.onDeviceLost(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceUpdated:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.onDeviceUpdated(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryDeviceInfo:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _result = this.queryDeviceInfo(_arg0);
                    // The no-exception marker must come before the result, because the proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Any other code goes to Binder's own handling for reserved transactions.
            return super.onTransact(code, data, reply, flags);
        }
        
        /**
         * Client-side implementation that turns each method into a blocking transact on the
         * wrapped binder, without checking the arguments locally.
         */
        public static class DiscoveryCallbackProxy implements IDiscoveryCallback
        {
            private IBinder remote;
            
            public DiscoveryCallbackProxy(IBinder remote)
            {
                this.remote = remote;
            }
            
            @Override
            public IBinder asBinder()
            {
                return remote;
            }
            
            @Override
            public void onDeviceFound(List<DeviceInfo> deviceArray) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(deviceArray);
                    // Flags 0 make this a two-way call, so the sender waits until the stub has run
                    // the callback and written its reply.
                    remote.transact(TRANSACTION_onDeviceFound, _data, _reply, 0);
                    // readException rethrows an exception that the remote side wrote into the
                    // reply, so a failure inside the remote callback shows up in this caller.
                    _reply.readException();
                }
                finally
                {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public void onDataReceived(String sessionName, int fd, byte[] data, int seqNum, String peerDeviceInfo) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This write order sets the wire layout that onTransact reads back; fd travels
                    // as a plain int, not as a file descriptor object.
                    _data.writeString(sessionName);
                    _data.writeInt(fd);
                    _data.writeByteArray(data);
                    _data.writeInt(seqNum);
                    _data.writeString(peerDeviceInfo);
                    remote.transact(TRANSACTION_onDataReceived, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public void onDeviceLost(String sessionName) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionName);
                    remote.transact(TRANSACTION_onDeviceLost, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public void onDeviceUpdated(String deviceId) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    remote.transact(TRANSACTION_onDeviceUpdated, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public String queryDeviceInfo(String deviceId) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    remote.transact(TRANSACTION_queryDeviceInfo, _data, _reply, 0);
                    _reply.readException();
                    // The string is read only after readException returns normally; if it throws,
                    // _result is never returned.
                    _result = _reply.readString();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
