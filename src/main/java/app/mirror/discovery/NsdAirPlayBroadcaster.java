/*
 * Announces the same two services through the platform NsdManager. getStatus starts the port
 * server, then registers _airplay._tcp on the chosen port and _raop._tcp on the caller's accept
 * port. start unregisters both and stops the RTSP listener thread. NsdManager reports results
 * asynchronously through the RegistrationListener built in the constructor, which tracks
 * registration state per type in two volatile flags and reposts each report to the main thread
 * before calling the inherited listener. The registrar's registered flags and ServiceListener
 * fields carry state from getStatus to start.
 */
package app.mirror.discovery;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.util.ReflectionFlags;
import logging.Logger;

import com.dalsaria.media.player.subtitle.MediaLog;
import com.dalsaria.screencast.mirror_common.server.AirPlayServer;
import com.dalsaria.screencast.mirror_common.server.RegistrationData;

import java.util.HashMap;
import java.util.Map;

import kotlinx.coroutines.b0_2;

import rtsp.server.RtspServerThread;

public final class NsdAirPlayBroadcaster extends AirPlayServer {

    /**
     * Code placed in RegistrationData for successful registration and unregistration reports.
     */
    public static final int DEFAULT_CODE = 0;
    public final NsdRegistrar nsdBroadcaster;
    public final AirPlayPortServer airPlayServer;
    /**
     * NsdManager callbacks are posted through this handler, so listener calls run on the main
     * looper.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written from NsdManager callbacks and read there to decide whether both services are up,
     * hence volatile.
     */
    public volatile boolean isRaopRegister = false;
    public volatile boolean isAirplayRegister = false;

    public NsdAirPlayBroadcaster(Context context) {
        nsdBroadcaster = new NsdRegistrar(context);
        airPlayServer = new AirPlayPortServer();
        // This listener is passed into each ServiceListener created in getStatus, so it handles
        // results for both service types.
        nsdBroadcaster.outerListener = new NsdManager.RegistrationListener() {
            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Logger.debug("b", "onRegistrationFailed: " + errorCode + " " + serviceInfo);
                // The service type selects which flag to clear. Failures of either type are
                // reported with the _airplay._tcp type and the NsdManager error code.
                if ("_raop._tcp".equals(serviceInfo.getServiceType())) {
                    isRaopRegister = false;
                } else if ("_airplay._tcp".equals(serviceInfo.getServiceType())) {
                    isAirplayRegister = false;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegistered(new RegistrationData(serviceInfo.getServiceName(),
                                    "_airplay._tcp", errorCode));
                        }
                    }
                });
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Logger.debug("b", "onUnregistrationFailed: " + serviceInfo);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            new RegistrationData(serviceInfo.getServiceName(),
                                    "_airplay._tcp", errorCode);
                            listener.onError();
                        }
                    }
                });
            }

            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo) {
                Logger.debug("b", "onServiceRegistered: " + serviceInfo);
                serviceInfo.getServiceName();
                if ("_raop._tcp".equals(serviceInfo.getServiceType())) {
                    isRaopRegister = true;
                } else if ("_airplay._tcp".equals(serviceInfo.getServiceType())) {
                    isAirplayRegister = true;
                }
                // onUpdated fires only once both flags are set, so it follows whichever
                // registration completes second. A later re-registration of one type fires it
                // again while the other flag is still set.
                if (isRaopRegister && isAirplayRegister) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onUpdated(new RegistrationData(serviceInfo.getServiceName(),
                                        "_airplay._tcp",
                                        DEFAULT_CODE));
                            }
                        }
                    });
                }
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
                Logger.debug("b", "onServiceUnregistered: " + serviceInfo);
                // Clearing one flag means another onServiceRegistered for that type is needed
                // before onUpdated fires again; each unregistration is reported separately.
                if ("_raop._tcp".equals(serviceInfo.getServiceType())) {
                    isRaopRegister = false;
                } else if ("_airplay._tcp".equals(serviceInfo.getServiceType())) {
                    isAirplayRegister = false;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onUnregistered(new RegistrationData(serviceInfo.getServiceName(),
                                    "_airplay._tcp",
                                    DEFAULT_CODE));
                        }
                    }
                });
            }
        };
    }

    @Override
    public int getStatus(int acceptPort) {
        MediaLog.logInt("startServer:acceptPort ", acceptPort, "b");
        nsdBroadcaster.serviceName = this.serviceName;
        airPlayServer.startServer();
        final int airplayPort = airPlayServer.port;
        MediaLog.logInt("startServer:airplayPort ", airplayPort, "b");

        if (airplayPort != 0){
            HashMap<String, String> airplayRecords = (HashMap<String, String>) this.airplayTxtRecords;
            // buildParams runs before the map is read, so any entries it adds to this same map
            // object become attributes of the service.
            if (airplayRecords.isEmpty()) {
                buildParams();
            }
            NsdServiceInfo serviceInfo = new NsdServiceInfo();
            for (Map.Entry<String, String> entry : airplayRecords.entrySet()) {
                int flags = ReflectionFlags.flagValue;
                // Each record entry becomes a DNS-SD TXT attribute of the service.
                serviceInfo.setAttribute(entry.getKey(), entry.getValue());
            }
            serviceInfo.setServiceType("_airplay._tcp");
            serviceInfo.setServiceName(nsdBroadcaster.serviceName);
            serviceInfo.setPort(airplayPort);
            // The listener is stored on the registrar because NsdManager.unregisterService must be
            // given the same listener object used to register.
            NsdRegistrar.ServiceListener airplayListener = nsdBroadcaster.airplayListener =
                    new NsdRegistrar.ServiceListener(nsdBroadcaster.outerListener, "_airplay._tcp");
            NsdManager nsdManager = nsdBroadcaster.nsdManager;
            nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, airplayListener);
            // Set as soon as the request is made, before any callback confirms it; start() checks
            // this flag, not the volatile callback flags.
            nsdBroadcaster.airplayRegistered = true;

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The _raop._tcp name is the deviceid entry with colons removed, then '@', then the
            // service name; for example, ab:cd and Room give abcd@Room. When deviceid is missing
            // or empty, the value from b0_2.a.g() is used.
            String dni =airplayRecords.get("deviceid");
            if (TextUtils.isEmpty(dni))dni=b0_2.a.g();
            HashMap<String, String> raopRecords = (HashMap<String, String>) this.raopTxtRecords;
            if (raopRecords.isEmpty()) {
                buildParams();
            }
            NsdServiceInfo serviceInfo2 = new NsdServiceInfo();
            for (Map.Entry<String, String> entry : raopRecords.entrySet()) {
                int flags = ReflectionFlags.flagValue;
                serviceInfo2.setAttribute(entry.getKey(), entry.getValue());
            }
            serviceInfo2.setServiceType("_raop._tcp");
            serviceInfo2.setServiceName(dni.replace(":","")+"@" + nsdBroadcaster.serviceName);
            serviceInfo2.setPort(acceptPort);
            nsdManager.registerService(serviceInfo2, NsdManager.PROTOCOL_DNS_SD,
                    nsdBroadcaster.raopListener = new NsdRegistrar.ServiceListener(nsdBroadcaster.outerListener, "_raop._tcp"));
            nsdBroadcaster.raopRegistered = true;
            Logger.debug("b", "start AirPlayServer success ");
        } else {
            Logger.debug("b", "start AirPlayServer fail ");
        }
        Logger.debug("b", "airplayPort = "+airplayPort+", acceptPort = "+acceptPort);
        return airplayPort;
    }

    @Override
    public void start() {
        NsdRegistrar registrar = nsdBroadcaster;
        NsdRegistrar.ServiceListener raopListener = registrar.raopListener;
        NsdManager nsdManager = registrar.nsdManager;
        // The flag is cleared first so that a repeated call does not unregister the same listener
        // twice. Exceptions from unregisterService are caught, so the other service and the thread
        // are still stopped.
        if (raopListener != null && registrar.raopRegistered) {
            registrar.raopRegistered = false;
            try {
                nsdManager.unregisterService(raopListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            registrar.raopListener = null;
        }
        NsdRegistrar.ServiceListener airplayListener = registrar.airplayListener;
        if (airplayListener != null && registrar.airplayRegistered) {
            registrar.airplayRegistered = false;
            try {
                nsdManager.unregisterService(airplayListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            registrar.airplayListener = null;
        }
        // Stopping the thread and resetting port to 0 return the port server to its not-started
        // state.
        RtspServerThread listenerThread = airPlayServer.listenerThread;
        if (listenerThread != null) {
            listenerThread.stopServer();
            airPlayServer.port = 0;
        }
    }
}
