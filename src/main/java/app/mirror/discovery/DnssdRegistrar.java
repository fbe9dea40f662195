/*
 * Registers mDNS services through the DNSSD library and reports each outcome to a registration
 * listener on the main thread. Creating a Registration starts a register call at once, with that
 * same object as the library's listener. The library later calls operationFailed or
 * serviceRegistered on it, and each of those posts a Runnable to mainHandler that reads the shared
 * callback field. Every Registration uses its registrar's dnssd, mainHandler and callback, so
 * callback must be set before results arrive for anything to be reported.
 */
package app.mirror.discovery;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalsaria.screencast.mirror_common.server.AirPlayServer;
import com.dalsaria.screencast.mirror_common.server.DnssdHolder;
import com.dalsaria.screencast.mirror_common.server.RegistrationData;
import com.github.druk.dnssd.DNSSD;
import com.github.druk.dnssd.DNSSDRegistration;
import com.github.druk.dnssd.DNSSDService;
import com.github.druk.dnssd.RegisterListener;
import com.github.druk.dnssd.TXTRecord;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 基于 DNSSD API 的 mDNS 服务注册器，注册结果在主线程回调。
 */
public final class DnssdRegistrar {

    public static final int DEFAULT_FLAGS = 0;
    /**
     * Every Registration made by this registrar sends its register call through this single
     * instance.
     */
    public final DNSSD dnssd = DnssdHolder.getDnssd();
    /**
     * Bound to the main looper, so listener calls run on the main thread whichever thread the
     * library reports from.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Registration airplayRegistration;
    public Registration raopRegistration;
    public boolean airplayRegistered = false;
    public boolean raopRegistered = false;
    public String serviceName;

    /**
     * Read once when a result arrives and again inside the posted Runnable; if it is null at
     * either point, that result is dropped.
     */
    public AirPlayServer.RegistrationListener callback;

    public DnssdRegistrar(AirPlayServer server) {
        Log.e("g", "DNSNotifyLow");
    }

    /**
     * An inner class, so it reaches the registrar's dnssd, mainHandler and callback; each instance
     * is both the registration request and the listener for its result.
     */
    public final class Registration implements RegisterListener {
        public final ReentrantLock lock;
        public DNSSDRegistration service;

        /**
         * Registration happens inside the constructor, so a built object holds either the handle
         * returned by register or null after a thrown failure; packageName is passed straight
         * through as the int argument that follows the empty host.
         */
        public Registration(TXTRecord txtRecord,
                                         String serviceName,
                                         String regtype,
                                         int packageName) {
            this.lock = new ReentrantLock();
            this.service = null;
            // The lock is held during register() so that the service field is set while no
            // other code path on this lock can run.
            this.lock.lock();
            try {
                // Any failure thrown here is only logged, which leaves service null, and no
                // callback fires for it.
                this.service = dnssd.register(
                        0,          // flags
                        0,          // ifIndex
                        serviceName,
                        regtype,
                        "local.",   // domain
                        "",         // host
                        packageName,
                        txtRecord,
                        Registration.this
                );
            } catch (Throwable t) {
                t.printStackTrace();
                int i = DEFAULT_FLAGS;
                Log.e("g", "Register: " + t.toString());
            } finally {
                this.lock.unlock();
            }
        }

        /**
         * A failure reaches the listener as onRegistered(null); errorCode is only logged and is
         * not passed on.
         */
        @Override
        public final void operationFailed(DNSSDService service, int errorCode) {
            int i = DEFAULT_FLAGS;
            Log.e("g", "error " + errorCode);
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Read again on the main thread because callback can change between the
                        // post and the run.
                        AirPlayServer.RegistrationListener cb = callback;
                        if (cb != null) {
                            cb.onRegistered(null);
                        }
                    }
                });
            }
        }

        /**
         * Success is reported through onUpdated, not onRegistered, with 0 as the third value;
         * serviceName here is the parameter the library reports, which shadows the registrar's
         * field.
         */
        @Override
        public final void serviceRegistered(DNSSDRegistration registration,
                                            int flags,
                                            String serviceName,
                                            String regType,
                                            String domain) {
            int i = DEFAULT_FLAGS;
            Log.e("g", "Register successfully : " + serviceName);
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        AirPlayServer.RegistrationListener cb = callback;
                        if (cb != null) {
                            cb.onUpdated(new RegistrationData(serviceName, regType, 0));
                        }
                    }
                });
            }
        }
    }
}
