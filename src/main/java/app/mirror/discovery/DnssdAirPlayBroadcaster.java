/*
 * Announces the service over DNS-SD through a DnssdRegistrar. getStatus starts the port server,
 * then records an _airplay._tcp registration on the chosen port and a _raop._tcp registration on
 * the caller's accept port, each with TXT records copied from the inherited record maps. start
 * undoes this: it stops each flagged DNS-SD service under its registration lock, then stops the
 * RTSP listener thread. The registered flags and registration fields on the registrar carry state
 * from getStatus to start.
 */
package app.mirror.discovery;

import android.text.TextUtils;
import android.util.Log;

import logging.Logger;

import com.dalsaria.media.player.subtitle.MediaLog;
import com.dalsaria.screencast.mirror_common.server.AirPlayServer;

import com.github.druk.dnssd.DNSSDService;
import com.github.druk.dnssd.TXTRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import kotlinx.coroutines.b0_2;

import rtsp.server.RtspServerThread;

public final class DnssdAirPlayBroadcaster extends AirPlayServer {

    public final DnssdRegistrar dnssdBroadcaster;
    public final AirPlayPortServer airPlayServer;

    public DnssdAirPlayBroadcaster() {
        dnssdBroadcaster = new DnssdRegistrar(this);
        airPlayServer = new AirPlayPortServer();
    }

    @Override
    public void setListener(RegistrationListener listener) {
        // The registrar keeps its own copy in callback, so setting the listener here keeps both
        // references the same.
        this.listener = listener;
        if (dnssdBroadcaster!=null)
        dnssdBroadcaster.callback = listener;
    }

    @Override
    public int getStatus(int acceptPort) {
        MediaLog.logInt("startServer:acceptPort ", acceptPort, "c");
        dnssdBroadcaster.serviceName = this.serviceName;
        airPlayServer.startServer();
        final int airplayPort = airPlayServer.port;
        MediaLog.logInt("startServer:airplayPort ", airplayPort, "c");
        if (airplayPort != 0){
            HashMap<String, String> airplayRecords = (HashMap<String, String>) this.airplayTxtRecords;
            // buildParams runs before the map is read, so any entries it adds to this same map
            // object end up in the TXT record.
            if (airplayRecords.isEmpty()) {
                buildParams();
            }
            Log.e("g", "registerAirplay");
            TXTRecord txtRecord = new TXTRecord();
            for (Map.Entry<String, String> entry : airplayRecords.entrySet()) {
                txtRecord.set(entry.getKey(), entry.getValue());
            }
            dnssdBroadcaster.airplayRegistration = dnssdBroadcaster.new Registration(txtRecord,
                    dnssdBroadcaster.serviceName, "_airplay._tcp", airplayPort);
            // Setting the flag lets start() find and stop this registration.
            dnssdBroadcaster.airplayRegistered = true;
            try {
                // Leaves a 10 ms gap between the two registrations.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The _raop._tcp name is the deviceid entry with colons removed, then '@', then the
            // service name; for example, deviceid ab:cd and name Room give abcd@Room. When
            // deviceid is missing or empty, the value from b0_2.a.g() is used.
            String dni =airplayRecords.get("deviceid");
            if (TextUtils.isEmpty(dni))dni=b0_2.a.g();
            HashMap<String, String> raopRecords = (HashMap<String, String>) this.raopTxtRecords;
            if (raopRecords.isEmpty()) {
                buildParams();
            }
            Log.e("g", "registerRaop");
            TXTRecord txtRecord2 = new TXTRecord();
            for (Map.Entry<String, String> entry : raopRecords.entrySet()) {
                txtRecord2.set(entry.getKey(), entry.getValue());
            }
            dnssdBroadcaster.raopRegistration = dnssdBroadcaster.new Registration(txtRecord2,
                    dni.replace(":","")+"@" + dnssdBroadcaster.serviceName, "_raop._tcp", acceptPort);
            dnssdBroadcaster.raopRegistered = true;
            Logger.debug("c", "start AirPlayServer success ");
        } else {
            Logger.debug("c", "start AirPlayServer fail ");
        }
        Logger.debug("c", "airplayPort = "+airplayPort+", acceptPort = "+acceptPort);
        return airplayPort;
    }

    @Override
    public void start() {
        DnssdRegistrar registrar = dnssdBroadcaster;
        DnssdRegistrar.Registration raopRegistration = registrar.raopRegistration;
        // Only a registration that exists and is still flagged is stopped; the flag is cleared
        // first so that a repeated call does not stop it twice.
        if (raopRegistration != null && registrar.raopRegistered) {
            registrar.raopRegistered = false;
            // The lock guards the registration's service field while the service is stopped and
            // cleared.
            ReentrantLock lock = raopRegistration.lock;
            lock.lock();
            DNSSDService service = raopRegistration.service;
            if (service != null) {
                service.stop();
                raopRegistration.service = null;
            }
            lock.unlock();
            registrar.raopRegistration = null;
        }
        DnssdRegistrar.Registration airplayRegistration = registrar.airplayRegistration;
        if (airplayRegistration != null && registrar.airplayRegistered) {
            registrar.airplayRegistered = false;
            ReentrantLock lock = airplayRegistration.lock;
            lock.lock();
            DNSSDService service = airplayRegistration.service;
            if (service != null) {
                service.stop();
                airplayRegistration.service = null;
            }
            lock.unlock();
            registrar.airplayRegistration = null;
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
