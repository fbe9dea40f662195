package org.jupnp.android;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.transport.RouterException;
import org.jupnp.transport.RouterImpl;

/**
 * Stands in for Cling's org.fourthline.cling.android.AndroidRouter, which jUPnP (the served
 * continuation of Cling) does not ship. Only the constructor the app calls is provided; routing
 * is handed on to jUPnP's RouterImpl. What the Android router adds is kept: while the router is
 * enabled it holds a Wi-Fi multicast lock, without which Android drops the SSDP multicast
 * datagrams a renderer must receive.
 */
public class AndroidRouter extends RouterImpl {

    private static final String TAG = "AndroidRouter";

    private final WifiManager.MulticastLock multicastLock;

    public AndroidRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory, Context context) {
        super(configuration, protocolFactory);
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            multicastLock = wifiManager.createMulticastLock(getClass().getSimpleName());
            multicastLock.setReferenceCounted(false);
        } else {
            multicastLock = null;
        }
    }

    @Override
    public boolean enable() throws RouterException {
        if (multicastLock != null && !multicastLock.isHeld()) {
            Log.i(TAG, "acquiring multicast lock");
            multicastLock.acquire();
        }
        return super.enable();
    }

    @Override
    public boolean disable() throws RouterException {
        boolean disabled = super.disable();
        if (multicastLock != null && multicastLock.isHeld()) {
            Log.i(TAG, "releasing multicast lock");
            multicastLock.release();
        }
        return disabled;
    }
}
