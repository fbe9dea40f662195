/*
 * Bridges Java callers and a native near-field discovery layer reached through
 * NearFieldManagerUtilsNative. Callers register modules with callbacks, set device identity and
 * service data, and start listening or discovery; module names go to native code as a package
 * prefix, a plus sign and the module name. Native code calls back through the static on* methods,
 * most of which rewrite the incoming name to the local prefix before looking up the module's
 * callback in a shared static map. A broadcast receiver registered by init watches p2p,
 * connectivity and soft-AP changes and reports the current IP and interface netmask to native
 * code, retrying IP lookups on background threads. init must run before anything that needs the
 * stored context.
 */
package com.huawei.connection.implement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.connection.nearby.DeviceInfo;
import com.huawei.connection.nearby.IDiscoveryCallback;
import com.huawei.connection.nearby.NearFieldUtils;
import com.huawei.connection.nearby.SendDataPara;
import com.huawei.connection.nearby.ServiceFilter;
import com.huawei.connection.nearby.ServiceInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NearFieldManagerImpl {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Maps each full packageModuleName (local prefix, "+", module) to the callback given in
     * registerModule2; the native callbacks and the connect, disconnect and unregister checks all
     * key into it.
     */
    private static HashMap<String, IDiscoveryCallback> sCallbacks =
        new HashMap<String, IDiscoveryCallback>();

    /**
     * Maps a bare module name to the package prefix the remote side used, recorded by
     * onDeviceConnectStateChanged and read by sendData2 to build the outgoing name.
     */
    private static HashMap<String, String> sPackageNames =
        new HashMap<String, String>();

    /**
     * Maps a module name to the capability bit index chosen in startListen (5 or 3); stopListen
     * uses its presence to tell whether the module ever started listening.
     */
    private static HashMap<String, Integer> sModuleServiceBits =
        new HashMap<String, Integer>();

    /**
     * Maps a module name to the service name it listens for, so stopListen can tell whether
     * another module still needs the same capability bit.
     */
    private static HashMap<String, String> sModuleServiceNames =
        new HashMap<String, String>();

    /**
     * Single capability word passed to native code with a count of 1; bits are ORed in by
     * startListen and cleared by stopListen.
     */
    private static int[] sCapabilityBitmap = new int[1];

    private static int sDeviceType;

    /**
     * Local prefix placed before module names sent to native code; the methods that build names
     * return -1 when it is empty.
     */
    private static String sPackagePrefix = "com.huawei.connection";

    private static String sPlaceholder = "";

    private static String sDeviceName = "";

    private static String sDeviceId = "";

    private static String sServiceData = "";

    /**
     * Set by init and read by the receiver, the device-id lookups and registerNetworkReceiver.
     */
    private static Context sContext = null;

    /**
     * This flag and the three below are updated by the receiver and passed to native code as the
     * connected argument of network-state notifications.
     */
    private static boolean sWlanConnected = false;

    private static boolean sEthernetConnected = false;

    private static boolean sP2pConnected = false;

    private static boolean sSoftApEnabled = false;

    /**
     * Volatile holder for the lazily created shared instance handed out by getInstance.
     */
    private static volatile NearFieldManagerImpl sInstance;

    private static final int BYTE_NUMBER = 0xff;

    private static final int INT_MAX_LENGTH = 32;

    /**
     * Returned for argument errors; elsewhere -1 means an empty package prefix and -2 an unknown
     * module.
     */
    private static final int E_INVALIDPARA = -4;

    /**
     * Soft-AP states read from the wifi_state extra: 11 is handled as disabled and 13 as enabled;
     * other values are only logged.
     */
    private final int apStateDisabled = 11;

    private final int apStateEnabled = 13;

    private final String wifiApStateAction = "android.net.wifi.WIFI_AP_STATE_CHANGED";

    private IDiscoveryCallback unusedCallback = null;

    /**
     * Receives the four actions added in registerNetworkReceiver and routes each through
     * onReceive. Slow paths that poll for an IP run on new threads so onReceive returns quickly,
     * and the last-IP and last-time fields drop repeated notifications for the same address.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        // record last wlan ip
        private String lastWlanIp = "";

        // record last time when wlan ip network changed
        private long lastWlanTime = 0;
        // P2p counterparts of the wlan fields above, used by handleP2pIpRetry to suppress a
        // repeated notification for the same p2p address within 500 ms.
        private String lastP2pIp = "";
        private long lastP2pTime = 0;

        // Runs on the background thread started by handleConnectivityAction when wlan is connected
        // but has no IP yet.
        private void retryWlanIp() {
            handleWlanOrEthIp("wlan0");
        }

        private void retryP2pIp() {
            handleP2pIpRetry();
        }

        // Polls for the p2p address, then registers this device with native code using the p2p
        // interface name as networkId and notifies the new p2p state. It stops with a log if the
        // IP never appears or the device name or device-id JSON is empty.
        private void handleP2pIpRetry() {
            String packagePrefix;
            String str;
            String[] p2pIpAddress = null;
            // Up to 15 tries one second apart, so this thread may block for about 15 seconds; an
            // interrupt is only logged and the loop goes on.
            for (int i = 0; i < 15; i++) {
                p2pIpAddress = getP2pIpAddress();
                if (!p2pIpAddress[0].isEmpty()) {
                    break;
                }
                Log.e("NearFieldManagerImpl",
                    "BroadcastReceiver, ipAddress is null at the " + i + "th time.");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.e("NearFieldManagerImpl", "Thread getP2pIpAddressNotifyInThread interrupted.");
                }
            }
            // getP2pIpAddress fills both slots with "" on failure, so an empty first slot here
            // means every try failed.
            if (p2pIpAddress[0].isEmpty()) {
                str = "Retry 15 times and still get p2pIpAddress failed.";
            } else {
                packagePrefix = NearFieldManagerImpl.this.getDeviceName();
                if ("".equals(packagePrefix)) {
                    str = "BroadcastReceiver, deviceName empty.";
                } else {
                    String devices = getDeviceIdJsonOf(NearFieldManagerImpl.this);
                    if ("".equals(devices)) {
                        str = "BroadcastReceiver, deviceId is empty.";
                    } else {
                        setP2pConnected(true);
                        long j = System.currentTimeMillis();
                        // The same address within 500 ms of the last accepted or skipped one
                        // counts as a duplicate, and the time is still refreshed. For example, the
                        // same IP accepted at 1000 ms and seen again at 1300 and 1700 ms: both
                        // later ones are dropped, since each gap is under 500.
                        if (lastP2pIp.equals(p2pIpAddress[0]) && (j - lastP2pTime) < 500) {
                            Log.d("NearFieldManagerImpl", "Duplicate p2p broacast received.");
                            lastP2pTime = j;
                            return;
                        }
                        // The address and time are recorded only after a successful registration,
                        // so a failed registration does not suppress the next broadcast.
                        if (NearFieldManagerImpl.this.registerDevice2(packagePrefix, devices, p2pIpAddress[1],
                                p2pIpAddress[0], getDeviceType()) == 0) {
                            lastP2pTime = j;
                            lastP2pIp = p2pIpAddress[0];
                            // The address is looked up again rather than reused, the last argument
                            // is the p2p interface netmask from getInterfaceIp, and the second
                            // argument is 1 where the wlan, ethernet and soft-AP paths pass 0.
                            NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(
                                    getP2pIpAddress()[0], 1, NearFieldManagerImpl.isP2pConnected(),
                                    NearFieldManagerImpl.getInterfaceIpOf(NearFieldManagerImpl.this, "p2p-p2p0-"));
                            return;
                        }
                        str = "BroadcastReceiver, Register device failed.";
                    }
                }
            }
            Log.e("NearFieldManagerImpl", str);
        }

        // Polls NearFieldUtils for the preferred IP, sets the wlan or ethernet flag from the
        // interface name, then sends a clearing notification followed by the new IP. retryWlanIp
        // calls it with "wlan0".
        private void handleWlanOrEthIp(String interfaceName) {
            String preferredIpAddress = "";
            for (int i = 0; i < 15; i++) {
                preferredIpAddress = NearFieldUtils.getInstance().getPreferredIpAddress();
                if (!"".equals(preferredIpAddress)) {
                    Log.d("NearFieldManagerImpl", "get wifi IP succeed and address");
                    break;
                }
                Log.e("NearFieldManagerImpl", "BroadcastReceiver, ipAddress is null at the " + i + "th time.");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.e("NearFieldManagerImpl", "Thread getP2pIpAddressNotifyInThread interrupted.");
                }
            }
            if ("".equals(preferredIpAddress)) {
                Log.e("NearFieldManagerImpl", "Retry 15 times and still get WlanOrEthIpAddress failed.");
                return;
            }
            // A substring match, so any name containing "wlan" or "eth" picks the flag; other
            // names leave both flags as they were but still go on to notify.
            if (interfaceName.contains("wlan")) {
                setWlanConnected(true);
            } else if (interfaceName.contains("eth")) {
                setEthernetConnected(true);
            } else {
                Log.e("NearFieldManagerImpl", "unknown nicName");
            }
            long curTime = System.currentTimeMillis();
            // Notifies when the IP changed or at least 500 ms passed since the last broadcast;
            // otherwise only the time is refreshed, as in the p2p path.
            if (!lastWlanIp.equals(preferredIpAddress) || (curTime - lastWlanTime) >= 500) {
                lastWlanTime = curTime;
                lastWlanIp = preferredIpAddress;
                // An empty, disconnected notification is sent first so native code drops the old
                // address before receiving the new one; the same pair appears in the other
                // handlers.
                NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged("", 0, false, "");
                String ethIp = getInterfaceIpOf(NearFieldManagerImpl.this, "eth0");
                // Prefers the eth0 netmask and falls back to wlan0's when eth0 has no IPv4
                // address.
                NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(preferredIpAddress, 0, true,
                        "".equals(ethIp) ? getInterfaceIpOf(NearFieldManagerImpl.this, "wlan0") : ethIp);
            } else {
                Log.d("NearFieldManagerImpl", "Duplicate WlanOrEth broacast received.");
                lastWlanTime = curTime;
            }
        }

        // Polls wlan0 for up to 15 seconds after the soft AP was enabled without a preferred IP,
        // then marks soft AP enabled and notifies with the wlan0 address and netmask.
        private void handleWlanApIp() {
            String wlanApIp = "";
            for (int i = 0; i < 15; i++) {
                wlanApIp = NearFieldUtils.getInstance().getIpByInterface("wlan0");
                if (!"".equals(wlanApIp)) {
                    Log.d("NearFieldManagerImpl", "get wifi ap address succeed");
                    break;
                }
                Log.e("NearFieldManagerImpl", "BroadcastReceiver, ipAddress is null at the " + i + "th time.");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.e("NearFieldManagerImpl", "Thread getWlanApIpAddressNotifyInThread interrupted.");
                }
            }
            if ("".equals(wlanApIp)) {
                Log.e("NearFieldManagerImpl", "Retry 15 times and still get WlanOrEthIpAddress failed.");
                return;
            }
            setSoftApEnabled(true);
            NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(wlanApIp, 0, NearFieldManagerImpl.isSoftApEnabled(),
                    getInterfaceIpOf(NearFieldManagerImpl.this, "wlan0"));
        }

        // Chooses what to report on a connectivity change: the priority-based interface first,
        // then ethernet, then wlan, or a disconnected notification when neither ethernet nor wifi
        // is connected. The system service is fetched through the context stored by init.
        private void handleConnectivityAction(Context context) {
            String defaultIpAddress;
            boolean connected;
            String interfaceIpOf;
            ConnectivityManager connectivityManager = (ConnectivityManager) NearFieldManagerImpl.getContext()
                    .getSystemService("connectivity");
            if (connectivityManager == null) {
                Log.e("NearFieldManagerImpl", "BroadcastReceiver, connectionManager is null.");
                return;
            }
            // Network types 9 and 1 are the platform's ethernet and wifi types.
            NetworkInfo ethernetInfo = connectivityManager.getNetworkInfo(9);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
            // When NearFieldUtils reports both a preferred IP and its interface, notifyByPriority
            // has already sent the notification and the type-based branches below are skipped.
            if (notifyByPriority()) {
                Log.d("NearFieldManagerImpl", "handleConnectivityAction: notified by priority");
                return;
            }
            Log.d("NearFieldManagerImpl", "handleConnectivityAction: notified by default");
            // Ethernet wins over wifi when both are connected; its flag is set true while the wlan
            // flag is left as it was.
            if (ethernetInfo != null && ethernetInfo.isConnected()) {
                setEthernetConnected(true);
                Log.i("NearFieldManagerImpl", "ethernet Connected");
                defaultIpAddress = NearFieldUtils.getInstance().getDefaultIpAddress();
                NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged("", 0, false, "");
                connected = NearFieldManagerImpl.isEthernetConnected();
                interfaceIpOf = NearFieldManagerImpl.getInterfaceIpOf(NearFieldManagerImpl.this, "eth0");
            } else if (wifiInfo == null || !wifiInfo.isConnected()) {
                String secondaryInterface = NearFieldUtils.getInstance().getDefaultIpAddress();
                setWlanConnected(false);
                setEthernetConnected(false);
                NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(secondaryInterface, 0, false, "");
                Log.i("NearFieldManagerImpl", "both wlan and ethernet disconnected");
                return;
            } else {
                // Wifi is connected but wlan0 may not have its IPv4 address yet; in that case a
                // background thread polls through retryWlanIp and this call returns without
                // notifying.
                defaultIpAddress = NearFieldUtils.getInstance().getIpByInterface("wlan0");
                if ("".equals(defaultIpAddress)) {
                    Log.d("NearFieldManagerImpl", "wlan Connected, get IP failed, start NotifyInThread");
                    Thread handleWlanApIpThread = new Thread(() -> {
                        retryWlanIp();
                        return;
                    }); // make sure get ip
                    handleWlanApIpThread.start();
                    return;
                }
                setWlanConnected(true);
                Log.i("NearFieldManagerImpl", "wlan Connected");
                // when wlan IP exists and eth0's IP does not exist
                NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged("", 0, false, "");
                connected = NearFieldManagerImpl.isWlanConnected();
                interfaceIpOf = NearFieldManagerImpl.getInterfaceIpOf(NearFieldManagerImpl.this, "wlan0");
            }
            NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(defaultIpAddress, 0, connected, interfaceIpOf);
        }

        // Returns {address, interface name} for the first non-loopback IPv4 address on an
        // interface whose lower-cased display name starts with "p2p-p2p0-"; both entries stay ""
        // when none is found or the scan fails.
        private String[] getP2pIpAddress() {
            String[] ipAndNic = new String[2];
            ipAndNic[0] = "";
            ipAndNic[1] = "";
            try {
                Enumeration<NetworkInterface> enumerationNi = NetworkInterface.getNetworkInterfaces();
                if (enumerationNi == null) {
                    Log.e("NearFieldManagerImpl", "enumeration is null.");
                    return ipAndNic;
                }
                while (enumerationNi.hasMoreElements()) {
                    NetworkInterface nic = enumerationNi.nextElement();
                    String interfaceName = nic.getDisplayName();
                    // A null display name ends the whole scan, not just this interface.
                    if (interfaceName == null) {
                        Log.e("NearFieldManagerImpl", "network interfaceName is null.");
                        return ipAndNic;
                    }
                    if (interfaceName.toLowerCase(Locale.ENGLISH).startsWith("p2p-p2p0-")) {
                        Enumeration<InetAddress> enumIpAddr = nic.getInetAddresses();
                        if (enumIpAddr == null) {
                            Log.e("NearFieldManagerImpl", "enumIpAddr is null.");
                            return ipAndNic;
                        }
                        while (enumIpAddr.hasMoreElements()) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            // IPv6 and loopback addresses are skipped; the first qualifying
                            // address wins even if the interface has several.
                            if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                                Log.d("NearFieldManagerImpl", "get " + interfaceName + " IP succeed.");
                                String ipAddress = inetAddress.getHostAddress();
                                if (ipAddress == null) {
                                    return ipAndNic;
                                }
                                ipAndNic[0] = ipAddress;
                                ipAndNic[1] = interfaceName;
                                return ipAndNic;
                            }
                        }
                    }
                }
            } catch (SocketException e) {
                Log.e("NearFieldManagerImpl", "SocketException getP2pIpAddress failed.");
            }
            return ipAndNic;
        }

        // Reports soft-AP enable and disable using the preferred IP and the netmask of the
        // interface NearFieldUtils reports in use, falling back to wlan0's netmask when that name
        // is empty.
        private void handleWifiApStateChanged(Intent intent) {
            int apState = intent.getIntExtra("wifi_state", 0);
            Log.i("NearFieldManagerImpl", "SoftAp state = " + String.valueOf(apState));
            String localIp = NearFieldUtils.getInstance().getPreferredIpAddress();
            String interfaceNameInUse = NearFieldUtils.getInstance().getIpInterfaceName();
            Log.i("NearFieldManagerImpl", "handleWifiApStateChangedAction: interfaceNameInUse:" + interfaceNameInUse);
            String apIp = !"".equals(interfaceNameInUse) ?
                    getInterfaceIpOf(NearFieldManagerImpl.this, interfaceNameInUse) :
                    getInterfaceIpOf(NearFieldManagerImpl.this, "wlan0");
            // Enabled with no preferred IP yet: a named thread polls wlan0 through retryWlanApIp
            // and this call sends nothing.
            if (apState == apStateEnabled) {
                if ("".equals(localIp)) {
                    Log.i("NearFieldManagerImpl", "SoftAp localIp is empty");
                    Thread handleWlanApIpThread = new Thread(() -> retryWlanApIp(), "threadToGetWlanApIp"); // make sure get ip
                    handleWlanApIpThread.start();
                    return;
                }
                setSoftApEnabled(true);
                NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged("", 0, false, "");
                NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(localIp, 0, NearFieldManagerImpl.isSoftApEnabled(), apIp);
            } else if (apState == apStateDisabled) {
                // Disabling clears the flag and sends the clearing notification; if some interface
                // still has a preferred IP, that address is reported as connected with the netmask
                // looked up above.
                setSoftApEnabled(false);
                NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged("", 0, false, "");
                if (!"".equals(localIp)) {
                    Log.d("NearFieldManagerImpl", "SoftAp is disabled, notify networkStateChange");
                    NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(localIp, 0, true, apIp);
                }
            } else {
                // 12 is enabling, 10 is disabling
                Log.d("NearFieldManagerImpl", "SoftAp is in enabling or disabling state");
            }
        }

        private void retryWlanApIp() {
            handleWlanApIp();
        }

        // A connected p2p link starts a polling thread because the group IP may not be assigned
        // yet; anything else, including a missing networkInfo extra, is handled as a disconnect.
        private void handleP2pConnectionChanged(Intent intent, String action) {
            // when the p2p connection changed.
            NetworkInfo networkInfo = (NetworkInfo) intent
                    .getParcelableExtra("networkInfo");
            Log.i("NearFieldManagerImpl", "WIFI_P2P_CONNECTION_CHANGED_ACTION with action: " + action);
            if (networkInfo != null && networkInfo.isConnected()) {
                Thread handleP2pIpThread = new Thread(() -> retryP2pIp()); // make sure get ip
                handleP2pIpThread.start();
            } else   {
                setP2pConnected(false);
                Log.i("NearFieldManagerImpl", "P2p disconnected.");
                // The address is read again after the disconnect and may still be non-empty if the
                // p2p interface is still present; the netmask argument is empty.
                NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(
                        getP2pIpAddress()[0], 1, NearFieldManagerImpl.isP2pConnected(), "");
            }
        }

        // Re-registers the device with native code after a p2p device change, using the given IP
        // and the interface name from NearFieldUtils as networkId. Returns true only when
        // registration returns 0.
        private boolean registerDeviceWithIp(String preferredIpAddress) {
            String str;
            String devices;
            String nic;
            String deviceName = NearFieldManagerImpl.this.getDeviceName();
            if ("".equals(deviceName)) {
                str = "BroadcastReceiver, deviceName empty.";
            } else {
                Log.i("NearFieldManagerImpl", "BroadcastReceiver, deviceName changes");
                devices = getDeviceIdJsonOf(NearFieldManagerImpl.this);
                // Only null is rejected here; an empty device-id string still goes on to
                // registration, unlike in handleP2pIpRetry.
                if (devices == null) {
                    Log.e("NearFieldManagerImpl", "BroadcastReceiver, deviceId null.");
                    return false;
                }
                if (preferredIpAddress == null) {
                    str = "BroadcastReceiver, ipAddress null.";
                } else {
                    // An empty IP is logged but registration still goes ahead.
                    if ("".equals(preferredIpAddress)) {
                        Log.e("NearFieldManagerImpl", "BroadcastReceiver, ipAddress empty.");
                    }
                    nic = NearFieldUtils.getInterfaceName();
                    if (nic == null) {
                        Log.e("NearFieldManagerImpl", "BroadcastReceiver, deviceId null.");
                        return false;
                    }
                    int dvType = NearFieldManagerImpl.this.getDeviceType();
                    if (NearFieldManagerImpl.this.registerDevice2(deviceName, devices, nic, preferredIpAddress, dvType) == 0) {
                        return true;
                    }
                    str = "BroadcastReceiver, Register device failed.";
                }
            }
            Log.e("NearFieldManagerImpl", str);
            return false;
        }

        // Dispatches by action; a null intent or any other action is only logged. Each branch
        // returns right after its handler, so at most one handler runs per broadcast.
        @Override
        public void onReceive(Context context, Intent extra) {
            if (extra == null) {
                Log.e("NearFieldManagerImpl", "onReceive, intent is null");
                return;
            }
            String action = extra.getAction();
            Log.d("NearFieldManagerImpl", "onReceive action get:" + action);
            if ("android.net.wifi.p2p.THIS_DEVICE_CHANGED".equals(
                    action)) {
                registerDeviceWithIp(NearFieldUtils.getInstance().getPreferredIpAddress());
                return;
            }
            if ("android.net.wifi.p2p.CONNECTION_STATE_CHANGE".equals(
                    action)) {
                handleP2pConnectionChanged(extra, action);
                return;
            }
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(
                    action)) {
                handleConnectivityAction(context);
                return;
            }
            if (wifiApStateAction.equals(
                    action)) {
                handleWifiApStateChanged(extra);
                return;
            }
            Log.d("NearFieldManagerImpl", "Unhandled action:" + action);
        }
    };

    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    public static synchronized NearFieldManagerImpl getInstance() {
        if (sInstance == null) {
            sInstance = new NearFieldManagerImpl();
        }
        return sInstance;
    }

    /**
     * Registers callback under prefix + "+" + name and asks native code to register that full
     * name, returning its result. A repeated name replaces the stored callback and registers
     * natively again. Returns -4 for a null or empty name or a null callback, and -1 when the
     * prefix is empty.
     */
    public int registerModule2(String name, IDiscoveryCallback callback) {
        if (name == null) {
            Log.e("NearFieldManagerImpl", "registerModule, moduleName null");
        } else if ("".equals(name)) {
            Log.e("NearFieldManagerImpl", "registerModule, moduleName empty");
        } else if (callback == null) {
            Log.e("NearFieldManagerImpl", "registerModule, callback null");
        } else {
            String prefix = getPackagePrefix();
            if ("".equals(prefix)) {
                return -1;
            }
            name = prefix + "+" + name;
            Log.d("NearFieldManagerImpl", "registerModule() called with: packageModuleName = " + name);
            if (sCallbacks.containsKey(name)) {
                Log.d("NearFieldManagerImpl", "registerModule, registered before");
            }
            // The callback is stored before the native call, so it stays in the map even when
            // native registration returns an error.
            sCallbacks.put(name, callback);
            return NearFieldManagerUtilsNative.nativeRegisterModule(name);
        }
        return E_INVALIDPARA;
    }

    /**
     * A null name is ignored and keeps the previous name and type; any other value, including "",
     * replaces both. An empty name makes the receiver skip device registration.
     */
    public void setDeviceInfo(String deviceName, int deviceType) {
        if (deviceName == null) {
            Log.e("NearFieldManagerImpl", "setDeviceInfo, deviceName is null");
            return;
        }
        if (!sDeviceName.equals(deviceName)) {
            Log.i("NearFieldManagerImpl", "setDeviceInfo, sDeviceName changes");
        }
        sDeviceName = deviceName;
        sDeviceType = deviceType;
    }

    public void setDeviceId(String deviceId) {
        // Accepts ids of 1 to 64 characters; anything else keeps the previous id.
        if (deviceId == null || "".equals(deviceId) || deviceId.length() > 64) {
            Log.e("NearFieldManagerImpl", "setDeviceInfo, deviceId is invalid");
            return;
        }
        if (!sDeviceId.equals(deviceId)) {
            Log.i("NearFieldManagerImpl", "setDeviceInfo, sDeviceId changes");
        }
        sDeviceId = deviceId;
    }

    /**
     * Keeps a comma-separated list in sServiceData, which startListen hands to native code. The
     * presence test is a substring match, so a value found inside an existing entry also counts as
     * present and is dropped; so is one that brings the combined length to 64 or more. For
     * example, "a,b" plus "c" becomes "a,b,c".
     */
    public static void setServiceData(String serviceData) {
        if (serviceData == null) {
            Log.e("NearFieldManagerImpl", "setServiceData, serviceData is null");
            return;
        }
        Log.d("NearFieldManagerImpl", "setServiceData, sServiceData=[" + sServiceData +
                "], serviceData=[" + serviceData + "]");
        // find serviceData is exists in sServiceData list
        if (sServiceData.contains(serviceData)) {
            Log.e("NearFieldManagerImpl", "setServiceData, serviceData exists");
            return;
        }

        int useLen = sServiceData.length();
        int newLen = serviceData.length();
        // Lengths are summed without the separator: 10 used plus 54 new is 64 and is rejected.
        if (useLen + newLen >= 64) {
            Log.e("NearFieldManagerImpl", "setServiceData, serviceData is too long");
            return;
        }

        // The first value is stored as is; later values get a comma before them.
        if ("".equals(sServiceData)) {
            sServiceData = sServiceData + serviceData;
        } else {
            sServiceData = sServiceData + ",";
            sServiceData = sServiceData + serviceData;
        }
    }

    public String getDeviceName() {
        return sDeviceName;
    }

    /**
     * Wraps a set device id as a JSON object with a single "UDID" field, so id "abc" gives
     * {"UDID":"abc"}; on a JSON error the bare id is returned. With no id set, NearFieldUtils
     * builds the JSON from the stored context.
     */
    private String getDeviceIdJson() {
        if (!"".equals(sDeviceId)) {
            String deviceIdJson = sDeviceId;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("UDID", deviceIdJson);
                deviceIdJson = jsonObject.toString();
            } catch (JSONException e) {
                Log.e("NearFieldManagerImpl", "JSONException, get deviceIdJson failed.");
            }
            return deviceIdJson;
        }
        return NearFieldUtils.getInstance().getUdidJson(sContext);
    }

    /**
     * Returns the id set by setDeviceId, else asks NearFieldUtils; that lookup uses the context
     * stored by init.
     */
    public String getDeviceId(Context context) {
        if (!"".equals(sDeviceId)) {
            return sDeviceId;
        }
        return NearFieldUtils.getInstance().getUdid(sContext);
    }

    /**
     * Returns the type last given to setDeviceInfo, 0 before any call.
     */
    public int getDeviceType() {
        Log.d("NearFieldManagerImpl", "sDeviceType: " + sDeviceType);
        return sDeviceType;
    }

    public String getPreferredIpAddress() {
        Log.d("NearFieldManagerImpl", "getPreferredIpAddress exec");
        return NearFieldUtils.getInstance().getPreferredIpAddress();
    }

    /**
     * Returns the interface name from NearFieldUtils, the same value device registration passes as
     * networkId.
     */
    public String getDeviceAddress() {
        return NearFieldUtils.getInterfaceName();
    }

    /**
     * Starts native discovery for prefix + "+" + name. Returns -4 for a null name and -1 for an
     * empty prefix; unlike registerModule2 it does not check for an empty name or a registered
     * callback.
     */
    public int startDeviceFind2(String name, boolean needAuth) {
        if (name == null) {
            Log.e("NearFieldManagerImpl", "startDeviceFind, moduleName null");
            return E_INVALIDPARA;
        }
        String prefix = getPackagePrefix();
        if ("".equals(prefix)) {
            return -1;
        }
        name = prefix + "+" + name;
        Log.d("NearFieldManagerImpl", "startDeviceFind() called with: packageModuleName = " +
                name + ", trust = " + needAuth);
        return NearFieldManagerUtilsNative.nativeStartDeviceFind(name, needAuth);
    }

    /**
     * Synchronized so the receiver's background threads and startListen do not enter native
     * registration at the same time; all device registration in this class goes through here.
     */
    public synchronized int registerDevice2(String deviceName, String deviceId, String networkId,
                              String ipAddress, int deviceType) {
        Log.d("NearFieldManagerImpl", "registerDevice() is called.");
        return NearFieldManagerUtilsNative.nativeRegisterDevice(deviceName, deviceId,
                networkId, ipAddress, deviceType);
    }

    /**
     * Removes the module's callback and unregisters it natively, returning the native result;
     * returns -4 for a null or empty name, -1 for an empty prefix and -2 when the module has no
     * stored callback.
     */
    public int unregisterModule2(String name) {
        if (name == null) {
            Log.e("NearFieldManagerImpl", "unregisterModule, moduleName null");
            return E_INVALIDPARA;
        }
        if ("".equals(name)) {
            Log.e("NearFieldManagerImpl", "unregisterModule, moduleName empty");
            return E_INVALIDPARA;
        }
        String prefix = getPackagePrefix();
        if ("".equals(prefix)) {
            return -1;
        }

        name = prefix + "+" + name;
        Log.d("NearFieldManagerImpl", "unregisterModule() called with: packageModuleName = " + name);
        if (sCallbacks.containsKey(name)) {
            sCallbacks.remove(name);
            return NearFieldManagerUtilsNative.nativeUnregisterModule(name);
        } else {
            Log.e("NearFieldManagerImpl", "unregisterModule() packageModuleName = " +
                    name + " is not found.");
            return -2;
        }
    }

    /**
     * Validates before asking native code to connect: networkId up to 96 characters, serviceId 1
     * or 2, extraPara up to 1024 characters, and the full prefixed name up to 64 characters. Only
     * modules with a stored callback are passed on; others give -2.
     */
    public int connectDevice(String networkId, String moduleName, int serviceId,
                               String extraPara) {
        if (moduleName == null) {
            Log.e("NearFieldManagerImpl", "connectDevice, moduleName null");
            return E_INVALIDPARA;
        }
        if (networkId == null) {
            Log.e("NearFieldManagerImpl", "connectDevice, deviceId null");
            return E_INVALIDPARA;
        }
        if (networkId.length() > 96) {
            Log.e("NearFieldManagerImpl", "connectDevice, deviceId overlength");
            return E_INVALIDPARA;
        }
        if (serviceId != 1 && serviceId != 2) {
            Log.e("NearFieldManagerImpl", "connectDevice, type wrong");
            return E_INVALIDPARA;
        }
        if (extraPara == null) {
            Log.e("NearFieldManagerImpl", "connectDevice, extInfo null");
            return E_INVALIDPARA;
        }
        if (extraPara.length() > 1024) {
            Log.e("NearFieldManagerImpl", "connectDevice, extInfo overlength");
            return E_INVALIDPARA;
        }
        String prefix = getPackagePrefix();
        if ("".equals(prefix)) {
            return -1;
        }

        String name = prefix + "+" + moduleName;
        // With the 21-character prefix plus the separator, module names of up to 42 characters
        // pass this check.
        if (name.length() > 64) {
            Log.e("NearFieldManagerImpl", "connectDevice, packageModuleName overlength");
            return E_INVALIDPARA;
        }
        Log.d("NearFieldManagerImpl", "connectDevice() called with: packageModuleName = " + name);
        if (sCallbacks.containsKey(name)) {
            return NearFieldManagerUtilsNative.nativeConnectDevice(
                    networkId, name, serviceId, extraPara);
        } else {
            Log.e("NearFieldManagerImpl", "connectDevice() packageModuleName = " +
                    name + " is not found.");
            return -2;
        }
    }

    /**
     * Same checks and limits as connectDevice, then asks native code to disconnect; -2 when the
     * module has no stored callback.
     */
    public int disconnectDevice(String networkId, String moduleName, int serviceId,
                               String extraPara) {
        if (moduleName == null) {
            Log.e("NearFieldManagerImpl", "disConnectDevice, moduleName null");
            return E_INVALIDPARA;
        }
        if (networkId == null) {
            Log.e("NearFieldManagerImpl", "disConnectDevice, deviceId null");
            return E_INVALIDPARA;
        }
        if (networkId.length() > 96) {
            Log.e("NearFieldManagerImpl", "disConnectDevice, deviceId overlength");
            return E_INVALIDPARA;
        }
        if (serviceId != 1 && serviceId != 2) {
            Log.e("NearFieldManagerImpl", "disConnectDevice, type wrong");
            return E_INVALIDPARA;
        }
        if (extraPara == null) {
            Log.e("NearFieldManagerImpl", "disConnectDevice, extInfo null");
            return E_INVALIDPARA;
        }
        if (extraPara.length() > 1024) {
            Log.e("NearFieldManagerImpl", "disConnectDevice, extInfo overlength");
            return E_INVALIDPARA;
        }
        String prefix = getPackagePrefix();
        if ("".equals(prefix)) {
            return -1;
        }

        String name = prefix + "+" + moduleName;
        if (name.length() > 64) {
            Log.e("NearFieldManagerImpl", "disConnectDevice, packageModuleName overlength");
            return E_INVALIDPARA;
        }
        Log.d("NearFieldManagerImpl", "disConnectDevice() called with: packageModuleName = " + name);
        if (sCallbacks.containsKey(name)) {
            return NearFieldManagerUtilsNative.nativeDisconnectDevice(
                    networkId, name, serviceId, extraPara);
        } else {
            Log.e("NearFieldManagerImpl", "disConnectDevice() packageModuleName = " +
                    name + " is not found.");
            return -2;
        }
    }

    public static int authKeyAgree(String oldName, String newName, int needAuth) {
        return 0;
    }

    public static int authKeyAgree(String oldName, String newName, int needAuth, int keyVersion) {
        return 0;
    }

    public static int hichainParaInit(String oldName, String newName, String newName1,
                                      int needAuth, int modification1, String newName2) {
        return 0;
    }

    public static int hichainParaInit(String oldName, String newName, String newName1,
                                      int needAuth, int modification1, String newName2,
                                      int modification2) {
        return 0;
    }

    /**
     * Returns 2 to the power value for 0 to 30, Integer.MIN_VALUE for 31 (only the sign bit set),
     * and 0 otherwise; for example 5 gives 32 and 3 gives 8.
     */
    private int getPowerOf2Value(int value) {
        if (value >= 0 && value < INT_MAX_LENGTH - 1) {
            return (int) Math.pow(2, value);
        }
        if (value == INT_MAX_LENGTH - 1) {
            return Integer.MIN_VALUE;
        }
        Log.e("NearFieldManagerImpl", "getPowerOf2Value increment exceed 31");
        return 0;
    }

    /**
     * Returns the dotted netmask, not the address, of the first non-loopback IPv4 address on the
     * named interface, or "" when none is found. "p2p-p2p0-" matches any interface whose
     * lower-cased name starts with it; other names must match exactly.
     */
    private String getInterfaceIp(String interfaceName) {
        String interfaceIpAddress = "";
        try {
            Enumeration<NetworkInterface> enumerationNi = NetworkInterface.getNetworkInterfaces();
            if (enumerationNi == null) {
                Log.e("NearFieldManagerImpl", "enumerationNi is null");
                return interfaceIpAddress;
            }
            while (enumerationNi.hasMoreElements()) {
                NetworkInterface nic = enumerationNi.nextElement();
                String name = nic.getDisplayName();
                // A null display name stops the scan and returns "".
                if (name == null) {
                    Log.e("NearFieldManagerImpl", "network interfaceName is null");
                    return interfaceIpAddress;
                }
                if (("p2p-p2p0-".equals(interfaceName) && name.toLowerCase(
                        Locale.ENGLISH).startsWith("p2p-p2p0-")) || (interfaceName.
                        equals(name))) {
                    List<InterfaceAddress> list = nic.getInterfaceAddresses();
                    for (int i = 0; i < list.size(); i++) {
                        InetAddress inetAddress = list.get(i).getAddress();
                        if (inetAddress == null || inetAddress.isLoopbackAddress() ||
                                (!(inetAddress instanceof Inet4Address))) {
                            continue;
                        }
                        // build the dotted netmask from the prefix length
                        int prefix = list.get(i).getNetworkPrefixLength();
                        int[] maskBuf = new int[4];
                        StringBuilder maskIp = new StringBuilder();
                        for (int j = 0; j < 4; j++) {
                            if (prefix < 8) {
                                if (prefix > 0) {
                                    maskBuf[j] = BYTE_NUMBER - (BYTE_NUMBER >> prefix);
                                } else {
                                    maskBuf[j] = 0;
                                }
                            } else {
                                maskBuf[j] = BYTE_NUMBER;
                            }
                            prefix -= 8;
                            maskIp.append(maskBuf[j]);
                            if (j < 3) {
                                maskIp.append(".");
                            }
                        }
                        // Returns at the first qualifying address; later addresses on the same
                        // interface are ignored.
                        interfaceIpAddress = maskIp.toString();
                        return interfaceIpAddress;
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("NearFieldManagerImpl", "get nic IP failed");
        }
        return interfaceIpAddress;
    }

    /**
     * Stores the context, lets NearFieldUtils read its system property, then registers the network
     * receiver. Must run before the receiver, the device-id lookups or getContext are used.
     */
    public void init(Context context) {
        sContext = context;
        NearFieldUtils.getInstance().checkSystemProperty();
        // register broadcast listener
        registerNetworkReceiver();
    }

    /**
     * Ignored when a system property already set the priority; otherwise the list goes to
     * NearFieldUtils and the current network is reported again right away.
     */
    public void setNetworkPriority(List<String> priority) {
        if (NearFieldUtils.getInstance().isSystemPropertyApplied()) {
            Log.d("NearFieldManagerImpl", "setNetworkPriority: priority already set by system");
            return;
        }
        // Only ArrayList instances are applied; any other List type is ignored without a log.
        if (priority instanceof ArrayList) {
            NearFieldUtils.getInstance().setNetworkPriority((ArrayList<String>) priority);
            notifyByPriority();
        }
    }

    /**
     * Registers the device, sets the capability bit for the filter's service, pushes the
     * capability word and service data to native code, then registers the module's callback. Only
     * "dvKit" (bit 5) and "castPlus" (bit 3) are accepted; a failing step returns false.
     */
    public boolean startListen(String moduleName, ServiceFilter filter, IDiscoveryCallback callback) {
        Log.d("NearFieldManagerImpl", "startListen: moduleId: " + moduleName);
        String deviceName = getDeviceName();
        String devices = getDeviceIdJson();
        String preferredIpAddress = NearFieldUtils.getInstance().getPreferredIpAddress();
        String interfaceName = NearFieldUtils.getInterfaceName();
        int deviceType = getDeviceType();
        // Registration runs first, so an unsupported service name still re-registers the device
        // before false is returned.
        int ret = registerDevice2(deviceName, devices, interfaceName, preferredIpAddress, deviceType);
        if (ret != 0) {
            Log.d("NearFieldManagerImpl", "Register device failed.");
            return false;
        }
        Log.d("NearFieldManagerImpl", "Register device success.");

        String serviceName = filter.getServiceName();
        Log.i("NearFieldManagerImpl", "serviceName is " + serviceName);
        if (serviceName.equals("dvKit")) {
            sModuleServiceBits.put(moduleName, 5);
            // Bits are ORed in, so with both services active the word is 32 | 8 = 40.
            sCapabilityBitmap[0] = sCapabilityBitmap[0] | getPowerOf2Value(5);
        } else if (serviceName.equals("castPlus")) {
            sModuleServiceBits.put(moduleName, 3);
            sCapabilityBitmap[0] = sCapabilityBitmap[0] | getPowerOf2Value(3);
        } else {
            Log.e("NearFieldManagerImpl", "startListen, service:" + serviceName + " not supported");
            return false;
        }
        sModuleServiceNames.put(moduleName, serviceName);
        // The capability result is only logged; a failed capability registration does not stop
        // startListen.
        logCapabilityResult(1, sCapabilityBitmap);

        // Sends the whole comma-separated list built by setServiceData, not data for this module
        // alone.
        int result = registerServiceData2(sServiceData);
        if (result != 0) {
            Log.e("NearFieldManagerImpl", "startListen:registerServiceData failed.");
            return false;
        }

        // register callback
        result = registerModule2(moduleName, callback);
        if (result != 0) {
            Log.e("NearFieldManagerImpl", "startListen:registerModule failed.");
            return false;
        }
        return true;
    }

    /**
     * Returns true when the module never started listening; otherwise forgets it and clears its
     * capability bit unless another module still uses the same service, then pushes the updated
     * word to native code.
     */
    public boolean stopListen(String moduleName) {
        Log.d("NearFieldManagerImpl", "stopListen: moduleId: " + moduleName);
        if (!sModuleServiceBits.containsKey(moduleName)) {
            Log.d("NearFieldManagerImpl", "stopListen: moduleId(" + moduleName +
                    ") did not call startListen");
            return true;
        }
        sModuleServiceBits.remove(moduleName);

        // remove returns the stored service name, which selects the bit to clear.
        String serviceName = sModuleServiceNames.remove(moduleName);
        switch (serviceName) {
            case "dvKit":
                // The shared bit is cleared only when no other module still listens for the
                // same service.
                if (!sModuleServiceNames.containsValue(serviceName)) {
                    sCapabilityBitmap[0] = sCapabilityBitmap[0] & ~getPowerOf2Value(5);
                }
                break;
            case "castPlus":
                if (!sModuleServiceNames.containsValue(serviceName)) {
                    sCapabilityBitmap[0] = sCapabilityBitmap[0] & ~getPowerOf2Value(3);
                }
                break;
            default:
                Log.e("NearFieldManagerImpl", "stopListen, service:" + serviceName + " did not call startListen");
                return false;
        }
        sModuleServiceNames.remove(moduleName);
        logCapabilityResult(1, sCapabilityBitmap);
        return true;
    }

    /**
     * Pushes the capability word to native code and logs the outcome; the result is not returned
     * to the caller.
     */
    private void logCapabilityResult(int capabilityBitmapNum, int[] capabilityBitmap) {
        int succeed = registerCapability2(capabilityBitmapNum, capabilityBitmap);
        if (succeed == 0) {
            Log.d("NearFieldManagerImpl", "Register capability succeed with " +
                    "capabilityBitmapNum = " + capabilityBitmapNum + ", capabilityBitmap = " +
                    Arrays.toString(capabilityBitmap));
        } else {
            Log.e("NearFieldManagerImpl", "Register capability failed with " +
                    "capabilityBitmapNum = " + capabilityBitmapNum + ", capabilityBitmap = " +
                    Arrays.toString(capabilityBitmap));
        }
    }

    /**
     * Logs the bitmap and passes it straight to native code, returning the native result.
     */
    public int registerCapability2(int capabilityBitmapNum, int[] capabilityBitmap) {
        Log.d("NearFieldManagerImpl", "registerCapability() called with: " +
                "capabilityBitmapNum = " + capabilityBitmapNum + ", capabilityBitmap = " +
                Arrays.toString(capabilityBitmap));
        return NearFieldManagerUtilsNative.nativeRegisterCapability(capabilityBitmapNum,
                capabilityBitmap);
    }

    public int registerServiceData2(String serviceData) {
        Log.d("NearFieldManagerImpl", "registerServiceData() called with: serviceData = " + serviceData);
        return NearFieldManagerUtilsNative.nativeRegisterServiceData(serviceData);
    }

    /**
     * Registers the callback and then starts discovery without authentication; true only when both
     * return 0.
     */
    public boolean startBiBroadcast(String name, ServiceInfo filter, IDiscoveryCallback callback) {
        Log.d("NearFieldManagerImpl", "StartBiBroadcast: moduleId: " + name);
        int result = registerModule2(name, callback);
        if (result != 0) {
            return false;
        }
        return startDeviceFind2(name, false) == 0;
    }

    /**
     * Sends data for a module whose remote package prefix was learned in
     * onDeviceConnectStateChanged. The caller's moduleName field is rewritten in place to the
     * prefixed form.
     */
    public int sendData2(SendDataPara param) {
        if (param == null) {
            Log.e("NearFieldManagerImpl", "sendData, sendDataPara null");
            return E_INVALIDPARA;
        }
        Log.d("NearFieldManagerImpl", "sendData() called");
        // The prefix comes from the package learned in onDeviceConnectStateChanged, not the local
        // prefix. An unknown module yields null, which is rejected like an empty prefix.
        String prefix = getPackageName(param.moduleName);
        if (prefix == null || "".equals(prefix)) {
            return -1;
        }

        param.moduleName = prefix + "+" + param.moduleName;
        // The prefixed name is registered natively before each send; a non-zero result is returned
        // without sending.
        int registerResult = NearFieldManagerUtilsNative.nativeRegisterModule(param.moduleName);
        if (registerResult != 0) {
            return registerResult;
        }
        return NearFieldManagerUtilsNative.nativeSendData(param);
    }

    /**
     * True only when unregisterModule2 returned 0, meaning the module was found and native
     * unregistration succeeded.
     */
    public boolean isModuleUnregistered(String name) {
        return unregisterModule2(name) == 0;
    }

    public static int processReceivedData(byte[] data, int dataLen) {
        return 0;
    }

    public static boolean isSoftApEnabled() {
        return sSoftApEnabled;
    }

    public static boolean isServiceRunning(String serviceName) {
        Log.d("NearFieldManagerImpl", "service running " + serviceName);
        return true;
    }

    public static boolean onehopBindService(String serviceName) {
        Log.d("NearFieldManagerImpl", "bind service " + serviceName);
        return true;
    }

    public static void onehopUnbindService(String serviceName) {
        Log.d("NearFieldManagerImpl", "unbind Service " + serviceName);
    }

    public static void hichainGetInstance() {
        Log.d("NearFieldManagerImpl", "hichainGetInstance");
    }

    public static boolean isEthernetConnected() {
        return sEthernetConnected;
    }

    public static boolean isP2pConnected() {
        return sP2pConnected;
    }

    public static boolean isWlanConnected() {
        return sWlanConnected;
    }

    private static String getPackageName(String name) {
        return sPackageNames.get(name);
    }

    private static String getPackagePrefix() {
        return sPackagePrefix;
    }

    private static void putPackageName(String moduleName, String packagePrefix) {
        sPackageNames.put(moduleName, packagePrefix);
    }

    /**
     * Asks the module's callback for device info using the name exactly as native code passes it,
     * with no prefix rewrite; returns "" for null arguments, a missing callback or a
     * RemoteException.
     */
    public static String onCommonCallback(String name, String device) {
        if (name == null) {
            Log.e("NearFieldManagerImpl", "onCommonCallback, packageModuleName null");
            return "";
        }
        if (device == null) {
            Log.e("NearFieldManagerImpl", "onCommonCallback, para null");
            return "";
        }
        Log.d("NearFieldManagerImpl", "onCommonCallback called with: packageModuleName = " + name);
        IDiscoveryCallback callback = sCallbacks.get(name);
        if (callback != null) {
            try {
                return callback.queryDeviceInfo(device);
            } catch (RemoteException e) {
                Log.e("NearFieldManagerImpl", "onCommonCallback, RemoteException");
                return "";
            }
        } else {
            Log.e("NearFieldManagerImpl", "onCommonCallback, callback is not found.");
            return "";
        }
    }

    /**
     * Forwards received data to the local module's callback. Native names may carry another
     * package's prefix, so everything up to the first '+' is replaced by the local prefix; for
     * example "other.pkg+cast" is looked up as the local prefix plus "+cast". A name without '+'
     * is kept whole and prefixed.
     */
    public static void onDataReceived(String moduleName, String pkgName, String deviceId,
                                   int serviceId, byte[] data, int dataLen) {
        if (moduleName == null) {
            Log.e("NearFieldManagerImpl", "onDataReceived, packageModuleName null");
            return;
        }
        Log.d("NearFieldManagerImpl", "onDataReceived called with: packageModuleName = " +
                moduleName + " len = " + dataLen);
        String name = moduleName.substring(moduleName.indexOf('+') + 1);
        name = getPackagePrefix() + "+" + name;
        IDiscoveryCallback callback = sCallbacks.get(name);
        if (callback != null) {
            try {
                callback.onDataReceived(pkgName, serviceId, data, dataLen, deviceId);
            } catch (RemoteException e) {
                Log.e("NearFieldManagerImpl", "onDataReceived, RemoteException");
            }
        } else {
            Log.e("NearFieldManagerImpl", "onDataReceived, callback is not found.");
        }
    }

    /**
     * Uses the same prefix rewrite as onDataReceived and reports the devices string through the
     * callback's onDeviceLost.
     */
    public static void onSendStateUpdated(String moduleName, String devices) {
        if (moduleName == null) {
            Log.e("NearFieldManagerImpl", "onSendStateUpdated, moduleName null");
            return;
        }
        if (devices == null) {
            Log.e("NearFieldManagerImpl", "onSendStateUpdated, para null");
            return;
        }
        Log.d("NearFieldManagerImpl", "onSendStateUpdated called with: packageModuleName = " + moduleName);
        String name = moduleName.substring(moduleName.indexOf('+') + 1);
        name = getPackagePrefix() + "+" + name;
        IDiscoveryCallback callback = sCallbacks.get(name);
        if (callback != null) {
            try {
                callback.onDeviceLost(devices);
            } catch (RemoteException e) {
                Log.e("NearFieldManagerImpl", "onSendStateUpdated, RemoteException");
            }
        } else {
            Log.e("NearFieldManagerImpl", "onSendStateUpdated, callback is not found.");
        }
    }

    /**
     * Forwards a connection update to the local module's callback after the same prefix rewrite,
     * then records the remote package prefix for the bare module name so sendData2 can address
     * that package. Nothing is recorded when no local callback is found.
     */
    public static void onDeviceConnectStateChanged(String packageModuleName, String para) {
        if (packageModuleName == null) {
            Log.e("NearFieldManagerImpl", "onDeviceConnectStateChanged, packageModuleName null");
            return;
        }
        if (para == null) {
            Log.e("NearFieldManagerImpl", "onDeviceConnectStateChanged, para null");
            return;
        }
        Log.d("NearFieldManagerImpl", "onDeviceConnectStateChanged remote called with: packageModuleName = " + packageModuleName);
        String name = packageModuleName.substring(packageModuleName.indexOf('+') + 1);
        name = getPackagePrefix() + "+" + name;
        Log.d("NearFieldManagerImpl", "onDeviceConnectStateChanged local called with: packageModuleName = " + name);
        if (!sCallbacks.containsKey(name)) {
            Log.e("NearFieldManagerImpl", "localPackageModuleName is not contained");
            return;
        }
        Log.d("NearFieldManagerImpl", "localPackageModuleName is contained");
        IDiscoveryCallback callback = sCallbacks.get(name);
        if (callback != null) {
            try {
                callback.onDeviceUpdated(para);
            } catch (RemoteException e) {
                Log.e("NearFieldManagerImpl", "onDeviceConnectStateChanged, RemoteException");
            }
        } else {
            Log.e("NearFieldManagerImpl", "onDeviceConnectStateChanged, callback is not found: " + name);
            return;
        }
        // Takes the text before the first '+' of the remote name; a RemoteException above does not
        // skip this step.
        String tempPackageName = packageModuleName.substring(0, packageModuleName.indexOf('+'));
        putPackageName(name.substring(name.indexOf('+') + 1), tempPackageName);
    }

    public static void onDeviceListChanged(String moduleName, List<DeviceInfo> listChanged) {
        if (moduleName == null) {
            Log.e("NearFieldManagerImpl", "onDeviceListChanged, moduleName null");
            return;
        }
        if (listChanged == null) {
            Log.e("NearFieldManagerImpl", "onDeviceListChanged, DeviceInfo list null");
            return;
        }
        Log.d("NearFieldManagerImpl", "onDeviceListChanged called with: packageModuleName = " + moduleName);
        // The name is used as given, so native code must pass the full local packageModuleName
        // here.
        IDiscoveryCallback callback = sCallbacks.get(moduleName);
        if (callback != null) {
            try {
                Log.d("NearFieldManagerImpl", "onDeviceListChanged callback with: packageModuleName = " + moduleName);
                callback.onDeviceFound(listChanged);
            } catch (RemoteException e) {
                Log.e("NearFieldManagerImpl", "onDeviceListChanged, RemoteException");
            }
        } else {
            Log.e("NearFieldManagerImpl", "onDeviceListChanged() packageModuleName = " + moduleName + " callback is not found.");
        }
    }

    /**
     * Static bridge used by the receiver; like getInterfaceIp it yields a netmask, not an address.
     */
    public static String getInterfaceIpOf(NearFieldManagerImpl impl, String interfaceName) {
        return impl.getInterfaceIp(interfaceName);
    }

    public static boolean notifiesByPriority(NearFieldManagerImpl impl) {
        return impl.notifyByPriority();
    }

    /**
     * This setter and the three below store the flag and return the value they were given.
     */
    public static boolean setEthernetConnected(boolean ethernetConnected) {
        sEthernetConnected = ethernetConnected;
        return ethernetConnected;
    }

    public static boolean setP2pConnected(boolean p2pConnected) {
        sP2pConnected = p2pConnected;
        return p2pConnected;
    }

    public static boolean setSoftApEnabled(boolean softApEnabled) {
        sSoftApEnabled = softApEnabled;
        return softApEnabled;
    }

    public static boolean setWlanConnected(boolean wlanConnected) {
        sWlanConnected = wlanConnected;
        return wlanConnected;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getDeviceIdJsonOf(NearFieldManagerImpl impl) {
        return impl.getDeviceIdJson();
    }

    /**
     * Reports the interface NearFieldUtils prefers: a clearing notification, then the preferred IP
     * as connected with that interface's netmask. Returns false without notifying when either the
     * preferred IP or the interface name is empty.
     */
    private boolean notifyByPriority() {
        String preferAddress = NearFieldUtils.getInstance().getPreferredIpAddress();
        String str;
        if ("".equals(preferAddress)) {
            str = "notifyByPriority: ipAddress is null";
        } else {
            String interfaceNameInUse = NearFieldUtils.getInstance().getIpInterfaceName();
            if ("".equals(interfaceNameInUse)) {
                str = "notifyByPriority: interfaceNameInUse is null";
            } else {
                Log.e("NearFieldManagerImpl", "notifyByPriority interfaceNameInUse: " + interfaceNameInUse);
                String interfaceIp = getInterfaceIpOf(this, interfaceNameInUse);
                NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(
                        "", 0, false, "");
                NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(preferAddress,
                        0, true, interfaceIp);
                return true;
            }
        }
        Log.e("NearFieldManagerImpl", str);
        return false;
    }

    /**
     * Registers stateReceiver for the p2p, connectivity and soft-AP actions through the stored
     * context, so init must have set it first.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.p2p.THIS_DEVICE_CHANGED");
        filter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(wifiApStateAction);
        // A high filter priority, which only affects the delivery order of ordered broadcasts.
        filter.setPriority(1000);
        sContext.registerReceiver(stateReceiver, filter);
    }
}
