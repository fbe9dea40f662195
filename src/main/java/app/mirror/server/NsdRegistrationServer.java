/*
 * Advertises this device as a screen-cast receiver through Android's NsdManager. getStatus(port)
 * fills an NsdServiceInfo with port, info attributes, name and type and registers it
 * asynchronously. It then saves the parameters, plus port, ip and deviceName, as JSON and notifies
 * content-provider observers. start() unregisters, drops pending main-thread posts and detaches
 * the inherited listener. NsdManager callbacks are reposted to the main looper, re-checking the
 * listener before use.
 */
package app.mirror.server;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import logging.Logger;
import app.util.ScreencastPrefs;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.dalsaria.screencast.mirror_common.server.AirPlayServer;
import com.dalsaria.screencast.mirror_common.server.RegistrationData;
import com.dalsaria.screencast.record_screen.RecordScreenContentProvider;

import java.util.HashMap;
import java.util.Map;

public final class NsdRegistrationServer extends AirPlayServer {
    private static final String REG_TYPE = "_db_cast_screen._tcp";
    public static final int serviceFlags = 0;
    public final NsdManager nsdManager;
    /**
     * NsdManager unregisters by listener instance, so the object passed to registerService is kept
     * here for start.
     */
    public NsdRegistrationListener registrationListener;
    public boolean registered = false;
    /**
     * Each callback logs and, if a listener exists, posts a RegistrationData to the main thread
     * with the name taken from the NsdServiceInfo it received.
     */
    public final class NsdRegistrationListener implements NsdManager.RegistrationListener {

        @Override
        public void onServiceRegistered(final NsdServiceInfo serviceInfo) {
            Logger.debug("d", "onServiceRegistered: " + serviceInfo);
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String regName = serviceInfo.getServiceName();
                        Logger.debug("d", "run: mListener.onServiceRegistered");
                        if (listener != null) {
                            final RegistrationData data = new RegistrationData(regName, REG_TYPE, 0);
                            listener.onUpdated(data);
                        }
                    }
                });
            }
        }

        @Override
        public void onRegistrationFailed(final NsdServiceInfo serviceInfo, final int errorCode) {
            Logger.debug("d", "onRegistrationFailed: " + errorCode + " " + serviceInfo);
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String regName = serviceInfo.getServiceName();
                        if (listener != null) {
                            final RegistrationData data = new RegistrationData(regName, REG_TYPE, errorCode);
                            listener.onRegistered(data);
                        }
                    }
                });
            }
        }

        @Override
        public void onServiceUnregistered(final NsdServiceInfo serviceInfo) {
            Logger.debug("d", "onServiceUnregistered: " + serviceInfo);
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String regName = serviceInfo.getServiceName();
                        if (listener != null) {
                            final RegistrationData data = new RegistrationData(regName, REG_TYPE, 0);
                            listener.onUnregistered(data);
                        }
                    }
                });
            }
        }


        @Override
        public void onUnregistrationFailed(final NsdServiceInfo serviceInfo, final int errorCode) {
            Logger.debug("d", "onUnregistrationFailed: " + serviceInfo);
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String regName = serviceInfo.getServiceName();
                        if (listener != null) {
                            final RegistrationData data = new RegistrationData(regName, REG_TYPE, errorCode);
                            listener.onError();
                        }
                    }
                });
            }
        }
    }

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Context context;

    /**
     * The context is dereferenced here, so it must not be null.
     */
    public NsdRegistrationServer(Context context) {
        this.context = context;
        nsdManager = (NsdManager) context.getApplicationContext().getApplicationContext().getSystemService(Context.NSD_SERVICE);
    }

    @Override
    public int getStatus(int port) {
        // Set before registering so start will attempt an unregister even if the registration
        // callback never arrives.
        registered = true;
        registrationListener = new NsdRegistrationListener();
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setPort(port);
        Map<String, String> infoParams = getInfoParams();
        for (Map.Entry<String, String> stringStringEntry : infoParams.entrySet()) {
            serviceInfo.setAttribute(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        String str;
        // From API level 34 a "*" is appended to the name, so "Room" is registered as "Room*";
        // deviceName in the saved JSON keeps the plain name.
        if (Build.VERSION.SDK_INT >= 34) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(serviceName);
            sb2.append("*");
            str = sb2.toString();
        } else {
            str = serviceName;
        }
        serviceInfo.setServiceName(str);
        serviceInfo.setServiceType(REG_TYPE);
        // Returns at once; the outcome arrives later on registrationListener.
        nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
        // The copy keeps port, ip and deviceName out of the attributes already set on serviceInfo.
        Map<String, String> infos = new HashMap<>(infoParams);
        infos.put("port", port + "");
        infos.put("ip", NetworkUtils.getIPAddress(true));
        infos.put("deviceName", serviceName);
        ScreencastPrefs.putScreencastString("record_screen_server_info", GsonUtils.toJson(infos));
        if (context != null) {
            try {
                context.getContentResolver().notifyChange(RecordScreenContentProvider.INFO_URI, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return port;
    }

    @Override
    public void start() {
        if (registered) {
            try {
                // unregisterService throws if the listener is not registered; that exception is
                // logged and teardown continues.
                nsdManager.unregisterService(registrationListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            registrationListener = null;
            registered = false;
            // Pending posted callbacks are removed and the listener cleared, so later NSD
            // callbacks, including onServiceUnregistered, do not reach the old listener.
            mainHandler.removeCallbacksAndMessages(null);
            listener = null;
        }
    }
}
