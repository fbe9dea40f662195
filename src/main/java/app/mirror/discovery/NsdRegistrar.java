/*
 * Holds the platform NsdManager and wraps NsdManager registration listeners so that each result
 * carries a fixed service type before it reaches the caller's listener. A ServiceListener is built
 * from a caller delegate and a type. On each of the four registration callbacks it overwrites the
 * NsdServiceInfo's type, logs, and forwards that same object, with the same error code where there
 * is one. The registrar keeps separate listener slots and registered flags for airplay and raop,
 * plus a service name.
 */
package app.mirror.discovery;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import logging.Logger;

public final class NsdRegistrar {

    public static final int DEFAULT_FLAGS = 0;
    public final NsdManager nsdManager;
    public boolean airplayRegistered = false;
    public boolean raopRegistered = false;
    public String serviceName;
    public ServiceListener airplayListener;
    public ServiceListener raopListener;
    public NsdManager.RegistrationListener outerListener;

    /**
     * Any Context works here, because only its application context is used to look up the manager.
     */
    public NsdRegistrar(Context context) {
        this.nsdManager = (NsdManager) context.getApplicationContext()
                .getSystemService(Context.NSD_SERVICE);
    }

    /**
     * 注册监听器包装类，回调前设置 serviceType，再转发给 delegate。
     */
    public static final class ServiceListener implements NsdManager.RegistrationListener {
        /**
         * May be null; each callback then only logs and forwards nothing.
         */
        public final NsdManager.RegistrationListener delegate; // 调用者提供
        public final String serviceType;

        public ServiceListener(NsdManager.RegistrationListener delegate,
                                              String serviceType) {
            this.delegate = delegate;
            this.serviceType = serviceType;
        }

        /**
         * The type is set on the info object the platform passed in, so the delegate receives that
         * same object with the type changed; here the log runs before the type is set, so it shows
         * the incoming value.
         */
        @Override
        public final void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            int i = DEFAULT_FLAGS;
            Logger.debug("f", "onRegistrationFailed: " + serviceInfo);
            serviceInfo.setServiceType(serviceType);
            if (delegate != null) {
                delegate.onRegistrationFailed(serviceInfo, errorCode);
            }
        }

        @Override
        public final void onServiceRegistered(NsdServiceInfo serviceInfo) {
            serviceInfo.setServiceType(serviceType);
            int i = DEFAULT_FLAGS;
            Logger.debug("f", " onServiceRegistered: " + serviceInfo);
            if (delegate != null) {
                delegate.onServiceRegistered(serviceInfo);
            }
        }

        @Override
        public final void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            serviceInfo.setServiceType(serviceType);
            int i = DEFAULT_FLAGS;
            Logger.debug("f", " onServiceUnregistered: ");
            if (delegate != null) {
                delegate.onServiceUnregistered(serviceInfo);
            }
        }

        @Override
        public final void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            serviceInfo.setServiceType(serviceType);
            int i = DEFAULT_FLAGS;
            Logger.debug("f", " onUnregistrationFailed: " + serviceInfo);
            if (delegate != null) {
                delegate.onUnregistrationFailed(serviceInfo, errorCode);
            }
        }
    }

}
