/*
 * Keeps the screen on while it shows its layout, then starts the StartupService and binds to it.
 * Once bound, it registers a device-info listener and a state listener through the IStartupService
 * binder. It also restarts all services when state query 0 returns 0. Device-info callbacks are
 * handed to the UI thread as MyRun tasks, and the state listener ignores its events. On destroy
 * both listeners are unregistered before the binding is released.
 */
package com.dalsaria.screencast.airplay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.WindowManager;

import com.dalsaria.screencast.R;
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo;
import com.dalsaria.screencast.startup.StartupService;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

import kotlin.LazyKt;

import lib.app.screencast.airplay.MyRun;
import com.dalsaria.screencast.base.BaseAutoAdaptActivity;
import remotelistener.IMirrorDeviceListener;
import remotelistener.IServiceStateListener;
import remoteservice.IStartupService;

public final class AirplayActivity2 extends BaseAutoAdaptActivity {

    public static final String TAG = AirplayActivity2.class.getSimpleName();

    /**
     * Binder proxy set in onServiceConnected and cleared on disconnect; every use checks it for
     * null first.
     */
    public IStartupService mirrorService;

    /**
     * Lazy, so the very instance registered on connect is the one passed to unregister in
     * onDestroy.
     */
    public final Lazy deviceInfoListener = LazyKt.lazy(new Function0<DeviceInfoListener>() {
        @Override
        public DeviceInfoListener invoke() {
            return new DeviceInfoListener();
        }
    });

    public final Lazy stateListener = LazyKt.lazy(new Function0<ConnectionStateListener>() {
        @Override
        public ConnectionStateListener invoke() {
            return new ConnectionStateListener();
        }
    });

    @Override
    public String getWakeLockTag() {
        return TAG;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_airplay_2);

        final Intent intent = new Intent(AirplayActivity2.this, StartupService.class);
        // Starting the service as well as binding to it keeps the service running after this
        // activity unbinds.
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // Unregistering happens while the proxy is still held and before unbindService; any
        // exception is printed, so unbinding and super.onDestroy still run.
        try {
            if (mirrorService != null) {
                mirrorService.unregisterServiceStateListener((IServiceStateListener.Stub) stateListener.getValue());
            }
            if (mirrorService != null) {
                mirrorService.unregisterMirrorDeviceListener((IMirrorDeviceListener.Stub) deviceInfoListener.getValue());
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        unbindService(serviceConnection);
        super.onDestroy();
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            try {
                // asInterface wraps the IBinder in a proxy, or returns the local object when the
                // service runs in the same process.
                mirrorService = IStartupService.Stub.asInterface(service);
            } catch (final Exception e) {
                e.printStackTrace();
            }

            try {
                if (mirrorService != null) {
                    mirrorService.registerMirrorDeviceListener((IMirrorDeviceListener.Stub) deviceInfoListener.getValue());
                }
                if (mirrorService != null) {
                    mirrorService.registerServiceStateListener((IServiceStateListener.Stub) stateListener.getValue());
                }

                // Only a reported state of exactly 0 leads to restartAllService; a null proxy
                // gives a null state and skips it.
                final Integer state = mirrorService == null ? null : mirrorService.getServiceState(0);
                if (state != null && state == 0) {
                    if (mirrorService != null) {
                        mirrorService.restartAllService();
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Called when the service's process goes away; clearing the proxy makes the null
            // guards skip further calls.
            mirrorService = null;
        }
    };

    public final class ConnectionStateListener extends IServiceStateListener.Stub {

        /**
         * Empty, so state changes reported by the service are ignored here.
         */
        @Override
        public void onServiceStateChanged(final int state, final int oldState) {
        }
    }

    public final class DeviceInfoListener extends IMirrorDeviceListener.Stub {
        @Override
        public void onDeviceInfoChanged(final MirrorDeviceInfo mirrorDeviceInfo) {
            // Binder callbacks may arrive off the main thread, so the update is posted to the UI
            // thread; MyRun receives this activity and the new info.
            runOnUiThread(new MyRun(AirplayActivity2.this, mirrorDeviceInfo));
        }
    }

}
