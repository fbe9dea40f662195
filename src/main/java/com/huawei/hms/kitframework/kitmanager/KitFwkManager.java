/*
 * Binds to a kit manager service in another package, keeps the resulting IKitManager in a static
 * field and lets callers bind kit services through it with ordinary ServiceConnection objects.
 * bindKitService and unbindKitService bail out early until init's callback has stored the manager.
 * Each kit bind wraps the caller's connection in an IInnerServiceConnection stub. When the service
 * calls that stub back, a ConnectionRecord keyed by service id goes into a shared concurrent map
 * and is linked to the kit binder's death. Unbinding, a kit disconnect, a binder death or loss of
 * the manager removes records from that map.
 */
package com.huawei.hms.kitframework.kitmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hms.kitframework.kitmanager.log.KitLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class KitFwkManager {
    private static final String TAG = "KIT_FWK_a";

    /**
     * Maps service id to the ConnectionRecord of each kit service whose connected callback has
     * arrived; entries are added only in the inner onServiceConnected.
     */
    private static Map<String, ConnectionRecord> connectionRecords = new ConcurrentHashMap<>();

    /**
     * Set by init's callback and cleared to null when the manager disconnects; while it is null,
     * the bind calls refuse to proceed.
     */
    private static IKitManager kitManager = null;

    /**
     * @return Version of KitFwk, -1 if it cannot be queried
     */
    public static int getVersion(){
        return queryVersion();
    }

    /**
     * kitServiceBind Interface
     * @param intent
     * @param conn ServiceConnection
     * @param flags bind flags
     * @return Operation Result
     */
    public static int bindKitService(Intent intent, final ServiceConnection conn, int flags){
        KitLogger.debug(TAG, "bindKitService.");
        if (intent == null || conn == null) {
            Log.e(TAG, "bind kit param error");
            return 16777217;
        }

        if (kitManager == null) {
            Log.e(TAG, "KitManagerService did not bind.");
            return 16777220;
        }
        // A connection already present in any record is refused; the check only sees binds whose
        // connected callback has already arrived.
        if (!findServiceIds(conn).isEmpty()) {
            Log.w(TAG, "kit service has been bound already.");
            return 16777229;
        }

        IInnerServiceConnection innerConn = new IInnerServiceConnection.InnerServiceConnectionStub() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service, String serviceId) {
                KitLogger.debug(TAG, "kit service connected: " + className.getClassName());
                // serviceId must be non-null here, since ConcurrentHashMap.put rejects null keys;
                // a repeated id replaces the older record.
                KitFwkManager.ConnectionRecord newConnectionRecord = new KitFwkManager.ConnectionRecord(serviceId, className, conn, service);
                getConnectionRecords().put(serviceId, newConnectionRecord);
                // The record is stored before it is linked to death and before the caller hears of
                // it, so binderDied and unbind can find it.
                registerRecord(newConnectionRecord);
                conn.onServiceConnected(className, service);
            }

            @Override
            public void onServiceDisconnected(ComponentName className, String serviceId) {
                KitLogger.debug(TAG, "kit service disconnected");
                // The null check comes first because ConcurrentHashMap.containsKey throws on a
                // null key; unknown ids are ignored, so the caller is told only once.
                if (serviceId != null && getConnectionRecords().containsKey(serviceId)) {
                    KitFwkManager.ConnectionRecord removedConnectionRecord = (KitFwkManager.ConnectionRecord) getConnectionRecords().get(serviceId);
                    unregisterRecord(removedConnectionRecord);
                    getConnectionRecords().remove(serviceId);
                    KitFwkManager.ConnectionRecord.getConnection(removedConnectionRecord).onServiceDisconnected(className);
                }
            }
        };

        try {
            // The service's result is returned as is; a record appears only later, when the
            // service invokes innerConn.
            return kitManager.bindKitService(intent, innerConn, flags);
        } catch (RemoteException e) {
            Log.e(TAG, "bindKitService error: " + e);
            return 16777218;
        }
    }

    public static Map getConnectionRecords() {
        return connectionRecords;
    }

    private static void registerDeathListener(ConnectionRecord record) {
        if (record == null) {
            Log.e(TAG, "registerDeathListener param invalid");
            return;
        }
        try {
            // Links the record itself as death recipient, so its binderDied runs when the kit's
            // process dies.
            ConnectionRecord.getBinder(record).linkToDeath(record, 0);
        } catch (RemoteException e) {
            Log.e(TAG, "fail to set linkToDeath for: " + ConnectionRecord.getServiceId(record));
        }
    }

    private static void unregisterDeathListener(ConnectionRecord record) {
        if (record == null) {
            Log.e(TAG, "unregisterDeathListener param invalid");
            return;
        }
        // Pairs with the linkToDeath in registerDeathListener for the same record, since unlinking
        // matches the recipient object.
        ConnectionRecord.getBinder(record).unlinkToDeath(record, 0);
    }

    /**
     * kitService UnBind interface
     * @param conn ServiceConnection
     */
    public static void unbindKitService(ServiceConnection conn){
        KitLogger.debug(TAG, "unbindKitService.");
        if (kitManager == null) {
            Log.e(TAG, "KitManagerService did not bind.");
            return;
        }
        // Every record whose connection equals conn is unbound, so all the service ids it owns are
        // released.
        ArrayList<String> kitServiceIds = findServiceIds(conn);
        if (kitServiceIds.isEmpty()) {
            Log.e(TAG, "kitServiceId is null.");
            return;
        }
        try {
            for (String kitServiceId : kitServiceIds) {
                // The death link is removed before the remote unbind, so a death during the unbind
                // no longer calls back. A RemoteException stops the loop and leaves later records
                // in the map.
                unregisterDeathListener(connectionRecords.get(kitServiceId));
                kitManager.unbindKitService(kitServiceId);
                connectionRecords.remove(kitServiceId);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "bindKitService error: " + e);
        }

        return;
    }

    /**
     * KitManagerService Bind interface
     * @param context
     * @param listener KitFwkConnectionListener
     * @return 0 on success, otherwise an error code
     */
    public static int init(Context context, final KitFwkConnectionListener listener) {
        KitLogger.debug(TAG, "initializing");
        if (context == null || listener == null) {
            Log.e(TAG, "context or conn is null");
            return 16777217;
        }

        Intent intent = new Intent();
        intent.setPackage("com.huawei.hms.kitframework");
        intent.setClassName("com.huawei.hms.kitframework", "com.huawei.hms.kitframework.KitManagerService");
        // Uses an explicit Intent to a fixed component. init returns 0 once bindService accepts
        // the request, before onServiceConnected has run.
        if (!context.bindService(intent, new ServiceConnection() {
            // Allows one rebind attempt per connection object created by init, so repeated
            // disconnects do not keep rebinding.
            boolean canRebind = true;

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                KitLogger.debug(TAG, "bind KitManagerService onServiceConnected!");
                KitFwkManager.setKitManager(IKitManager.KitManagerStub.asInterface(service));
                // The manager is stored before the version query and the listener call, since the
                // version query goes through kitManager.
                KitLogger.logVersion(KitFwkManager.getVersion());
                listener.onKitFwkConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                KitLogger.debug(TAG, "KitManagerService disconnected!");
                KitFwkManager.setKitManager(null);
                // Rebinds only when kit records still exist; this check runs before
                // clearConnections empties the map, and the listener is notified before the
                // records are cleared.
                if (canRebind && !getConnectionRecords().isEmpty()) {
                    KitLogger.debug(TAG, "try to rebind kitManagerService!");
                    context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                    canRebind = false;
                }
                listener.onKitFwkDisconnected();
                clearConnections();
            }
        }, Context.BIND_AUTO_CREATE)) {
            Log.e(TAG, "bind KitManagerService fail!");
            return 16777219;
        }
        return 0;
    }

    /**
     * Whether the KitFwk package is installed or not
     * @param context context
     * @return true - installed, false - not installed
     */
    public static boolean isKitFwkInstalled(Context context) {
        if (context == null) {
            Log.w(TAG, "context is null");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                // Flags 0 asks only for basic package info; a missing package throws
                // NameNotFoundException and falls through to false.
                PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.hms.kitframework", 0);
                if (packageInfo != null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "KitFwk is not installed, pls do not use related interfaces.");
            }
        }
        return false;
    }

    private static int queryVersion(){
        KitLogger.debug(TAG, "getVersion");
        int version = -1;
        try {
            // Copying the field to a local keeps a concurrent setKitManager(null) from causing a
            // null call between check and use. -1 is returned when no manager is set or the call
            // fails.
            IKitManager manager = kitManager;
            if (manager != null) {
                version = manager.getVersion();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "getKitInfo error.");
        }
        return version;
    }


    public static String getTag(){
        return TAG;
    }

    // notifies every recorded connection of its disconnection and clears the record map
    private static void broadcastKitDestroyed() {
        KitLogger.debug(TAG, "broadcast kit service destroyed! clear connection record map!");
        // Iterates a snapshot so callbacks that change connectionRecords during
        // onServiceDisconnected cannot disturb the loop; clear then drops every entry, including
        // any added meanwhile.
        Map<String, ConnectionRecord> cachedRecords = new HashMap(connectionRecords);
        for (ConnectionRecord conRecord : cachedRecords.values()) {
            String serviceId = ConnectionRecord.getServiceId(conRecord);
            ServiceConnection conn = ConnectionRecord.getConnection(conRecord);
            ComponentName componentName = ConnectionRecord.getComponentName(conRecord);
            KitLogger.debug(TAG, "disconnected pkgName: " + componentName.getPackageName());
            conn.onServiceDisconnected(componentName);
            unregisterDeathListener(conRecord);
        }
        connectionRecords.clear();
    }

    public static void clearConnections() {
        broadcastKitDestroyed();
    }

    /**
     * Returns the value it stored, so it can be used inline.
     */
    public static IKitManager setKitManager(IKitManager newMgr){
        kitManager = newMgr;
        return newMgr;
    }

    /**
     * Matches by equals on the stored ServiceConnection and returns an empty list, never null,
     * when nothing matches.
     */
    private static ArrayList<String> findServiceIds(final ServiceConnection conn) {
        ArrayList<String> serviceIds = new ArrayList<>();
        for (ConnectionRecord record : connectionRecords.values()) {
            if (ConnectionRecord.getConnection(record).equals(conn)) {
                KitLogger.debug(TAG, "find Service ConnId: " + ConnectionRecord.getServiceId(record));
                serviceIds.add(ConnectionRecord.getServiceId(record));
            }
        }
        return serviceIds;
    }

    public static void registerRecord(ConnectionRecord record) {
        registerDeathListener(record);
    }

    public static void unregisterRecord(ConnectionRecord removedConnectionRecord) {
        unregisterDeathListener(removedConnectionRecord);
    }


    /**
     * Holds what is needed to notify the caller and to unlink from the kit binder's death; the
     * static getters take the record as an argument.
     */
    public static final class ConnectionRecord implements IBinder.DeathRecipient {
        private String serviceId;
        private ServiceConnection connection = null;
        private ComponentName componentName = null;
        private IBinder binder;

        public ConnectionRecord(String serviceId, ComponentName componentName, ServiceConnection connection, IBinder binder) {
            this.serviceId = serviceId;
            this.connection = connection;
            this.componentName = componentName;
            this.binder = binder;
        }

        public static ServiceConnection getConnection(ConnectionRecord cRecord) {
            return cRecord.connection;
        }

        public static String getServiceId(ConnectionRecord cRecord) {
            return cRecord.serviceId;
        }

        public static ComponentName getComponentName(ConnectionRecord cRecord) {
            return cRecord.componentName;
        }

        public static IBinder getBinder(ConnectionRecord cRecord) {
            return cRecord.binder;
        }

        /**
         * Runs on kit process death. It removes and reports the record only if it is still in the
         * map, so a record already removed by a disconnect callback is not reported twice.
         */
        @Override
        public void binderDied() {
            KitLogger.debug(TAG, "kit binder died! pkgName: " + componentName.getPackageName());
            if (serviceId != null && getConnectionRecords().containsKey(serviceId)) {
                unregisterRecord(this);
                getConnectionRecords().remove(serviceId);
                connection.onServiceDisconnected(componentName);
            }
        }
    }

}
