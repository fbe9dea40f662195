/*
 * Advertises this device as a screen-cast receiver over DNS-SD, using the shared DNSSD instance
 * from DnssdHolder, and publishes its connection details to preferences. getStatus(port) turns
 * getInfoParams into a TXT record and registers it by constructing a DnssdRegistrationListener. It
 * then saves the parameters, plus port, ip and deviceName, as JSON and notifies content-provider
 * observers. start() reverses a registration by stopping the stored registration handle under the
 * listener's lock. Library callbacks are reposted to the main looper before they reach the
 * inherited listener.
 */
package app.mirror.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import logging.Logger;
import app.util.ScreencastPrefs;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.dalsaria.screencast.mirror_common.server.AirPlayServer;
import com.dalsaria.screencast.mirror_common.server.DnssdHolder;
import com.dalsaria.screencast.mirror_common.server.RegistrationData;
import com.dalsaria.screencast.record_screen.RecordScreenContentProvider;
import com.github.druk.dnssd.DNSSD;
import com.github.druk.dnssd.DNSSDRegistration;
import com.github.druk.dnssd.DNSSDService;
import com.github.druk.dnssd.RegisterListener;
import com.github.druk.dnssd.TXTRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class DnssdRegistrationServer extends AirPlayServer {
    /**
     * Service type for the registration, and also the type reported in failure data.
     */
    private static final String REG_TYPE = "_db_cast_screen._tcp";
    public static final int serviceFlags = 0;
    /**
     * Results from the DNSSD callback thread are posted here so the inherited listener is only
     * called on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final DNSSD dnssd;
    /**
     * Set by getStatus and checked by start, so start only acts after a registration attempt.
     */
    public boolean registered = false;
    public Context context;

    /**
     * A null context is accepted; the content-provider notification in getStatus is then skipped.
     */
    public DnssdRegistrationServer(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        Logger.debug("e", "RecordScreenBroadcastServerLow: ");
        dnssd = DnssdHolder.getDnssd();
    }

    /**
     * Registration happens synchronously inside the listener constructor. The flag is set even if
     * register threw, in which case the listener's registration stays null and start only clears
     * the flag.
     */
    @Override
    public int getStatus(int port) {
        Logger.debug("e", "startServer: ");
        TXTRecord txtRecord = new TXTRecord();
        Map<String, String> infoParams = getInfoParams();
        for (Map.Entry<String, String> stringStringEntry : infoParams.entrySet()) {
            txtRecord.set(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        registrationListener = new DnssdRegistrationListener(txtRecord, serviceName, port);
        registered = true;
        // The copy keeps port, ip and deviceName out of the TXT record already built from
        // infoParams.
        Map<String, String> infos = new HashMap<>(infoParams);
        infos.put("port", port + "");
        infos.put("ip", NetworkUtils.getIPAddress(true));
        infos.put("deviceName", serviceName);
        // Observers of INFO_URI are told to reload once the JSON is stored; a failing notify is
        // logged and ignored.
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

    public DnssdRegistrationListener registrationListener;

    @Override
    public void start() {
        Logger.debug("e", "stopServer: ");
        if (registered) {
            if (registrationListener != null) {
                // This is the same lock the listener constructor holds while register runs, so
                // stopping cannot interleave with the assignment of registration.
                ReentrantLock lock = registrationListener.lock;
                lock.lock();
                DNSSDService registration = registrationListener.registration;
                if (registration != null) {
                    registration.stop();
                    // Clearing the handle means a repeated start skips the stop call.
                    registrationListener.registration = null;
                }
                lock.unlock();
                registered = false;
            }
        }
    }

    /**
     * Performs the registration in its constructor and receives its outcome; registration is
     * guarded by lock.
     */
    public final class DnssdRegistrationListener implements RegisterListener {
        public final ReentrantLock lock = new ReentrantLock();
        public DNSSDRegistration registration = null;

        public DnssdRegistrationListener(TXTRecord txtRecord, String serviceName, int serverPort) {
            lock.lock();
            try {
                // Interface index 0 registers on all interfaces, and an empty host name lets the
                // daemon use the device's own host. Any throwable is logged and leaves
                // registration null.
                registration = dnssd.register(0, 0, serviceName, REG_TYPE, "local.", "", serverPort, txtRecord, this);
            } catch (Throwable t) {
                t.printStackTrace();
                Logger.debug("e", "Register: " + t.toString());
            } finally {
                lock.unlock();
            }
        }

        /**
         * Success is forwarded as onUpdated with error code 0. The listener is checked again
         * inside the runnable because it may be cleared before the post runs.
         */
        @Override
        public void serviceRegistered(DNSSDRegistration registration, int flags, final String serviceName, final String regType, String domain) {
            Logger.info("e", "Register successfully : " + serviceName);
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            final RegistrationData data = new RegistrationData(serviceName, regType, 0);
                            listener.onUpdated(data);
                        }
                    }
                });
            }
        }

        /**
         * No name arrives with the failure, so the server's own serviceName and REG_TYPE are
         * reported with the error code through onRegistered.
         */
        @Override
        public void operationFailed(DNSSDService service, final int errorCode) {
            Log.e("e", "error " + errorCode);
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            final RegistrationData data = new RegistrationData(serviceName, REG_TYPE, errorCode);
                            listener.onRegistered(data);
                        }
                    }
                });
            }
        }
    }
}
