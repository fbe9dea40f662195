/*
 * Screen that starts and binds StartupService, then talks to it through the IStartupService binder
 * interface. Once connected it registers a device-info listener and a service-state listener, each
 * created once by its Kotlin lazy. It then queries the service state and calls restartAllService
 * when that state is 0. Device-info updates reach the UI thread as DlnaDeviceInfoTask. onDestroy
 * unregisters the same two listener objects and unbinds, so registration and removal must both go
 * through the lazies.
 */
package com.dalsaria.screencast.dlna;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo;
import com.dalsaria.screencast.startup.StartupService;

import com.dalsaria.screencast.base.BaseAutoAdaptActivity;
import app.cast.core.dlna.DlnaDeviceInfoTask;
import remotelistener.IMirrorDeviceListener;
import remotelistener.IServiceStateListener;
import remoteservice.IStartupService;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DLNAActivity2 extends BaseAutoAdaptActivity {
    public static final String TAG = DLNAActivity2.class.getSimpleName();

    @Override
    public String getWakeLockTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492902);
        // The service is both started and bound: BIND_AUTO_CREATE creates it if needed, and
        // starting it keeps it alive after unbindService in onDestroy until it is stopped
        // elsewhere.
        Intent intent = new Intent(this, StartupService.class);
        startService(intent);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Binder proxy set in onServiceConnected and cleared in onServiceDisconnected; every use
     * checks it for null because it stays null before connection and after disconnection.
     */
    public IStartupService remoteService;
    /**
     * Kotlin's default lazy is synchronized and caches its first value, so every getValue returns
     * the same listener object, letting onDestroy unregister exactly what was registered.
     */
    public final Lazy deviceInfoListenerLazy = LazyKt.lazy(new DeviceInfoListenerFactory());
    public final Lazy callbackLazy = LazyKt.lazy(new ProjectionCallbackFactory());

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            String tag = DLNAActivity2.TAG;
            String logTag = DLNAActivity2.TAG;
            try {
                // If asInterface throws, remoteService keeps its earlier value and the null checks
                // below decide whether anything is registered.
                DLNAActivity2.this.remoteService = IStartupService.Stub.asInterface(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // All remote calls share one try, so an exception from any of them, for example on
            // registering the device listener, skips the later registration, the state query and
            // any restart.
            try {
                IStartupService remoteService = DLNAActivity2.this.remoteService;
                if (remoteService != null) {
                    remoteService.registerMirrorDeviceListener((IMirrorDeviceListener.Stub) DLNAActivity2.this.deviceInfoListenerLazy.getValue());
                }
                IStartupService remoteService1 = DLNAActivity2.this.remoteService;
                if (remoteService1 != null) {
                    remoteService1.registerServiceStateListener((IServiceStateListener.Stub) DLNAActivity2.this.callbackLazy.getValue());
                }

                IStartupService remoteService2 = DLNAActivity2.this.remoteService;
                // With no service the state stays null, which the test below treats like a
                // non-zero state, so nothing is restarted.
                Integer instate = remoteService2 == null ? null : remoteService2.getServiceState(2);

                String resultTag = DLNAActivity2.TAG;
                String resultLogTag = DLNAActivity2.TAG;
                Intrinsics.stringPlus("onServiceConnected: ", instate);
                // the projection is only started when the request returned 0
                if (instate != null && instate.intValue() == 0) {
                    IStartupService remoteService3 = DLNAActivity2.this.remoteService;
                    if (remoteService3 != null) {
                        remoteService3.restartAllService();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            String tag = DLNAActivity2.TAG;
            String logTag = DLNAActivity2.TAG;
            DLNAActivity2.this.remoteService = null;
        }
    };


    public final class DeviceInfoListener extends IMirrorDeviceListener.Stub {
        @Override
        public void onDeviceInfoChanged(MirrorDeviceInfo absDeviceInfo) {
            // The callback may arrive off the main thread, so the work is posted to the UI thread
            // as a DlnaDeviceInfoTask built with this activity and the new info.
            DLNAActivity2.this.runOnUiThread(new DlnaDeviceInfoTask(DLNAActivity2.this, absDeviceInfo));
            String tag = DLNAActivity2.TAG;
            String logTag = DLNAActivity2.TAG;
            Intrinsics.stringPlus("onMirrorDeviceInfoChanged:", absDeviceInfo);
        }
    }

    public final class ProjectionCallback extends IServiceStateListener.Stub {
        @Override
        public void onServiceStateChanged(int state, int errorCode) {
            String tag = DLNAActivity2.TAG;
            String logTag = DLNAActivity2.TAG;
        }
    }

    // creates the device info listener on first use of the lazy
    private final class DeviceInfoListenerFactory extends Lambda<DeviceInfoListener> implements Function0<DeviceInfoListener> {
        @Override
        public DeviceInfoListener invoke() {
            return new DeviceInfoListener();
        }

        DeviceInfoListenerFactory() {
            super(0);
        }
    }

    // creates the projection callback on first use of the lazy
    private final class ProjectionCallbackFactory extends Lambda<ProjectionCallback> implements Function0<ProjectionCallback> {
        @Override
        public ProjectionCallback invoke() {
            return new ProjectionCallback();
        }

        ProjectionCallbackFactory() {
            super(0);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering happens before unbindService, while the proxy is still usable; if the
        // service already disconnected, remoteService is null and both calls are skipped.
        try {
            IStartupService remoteService = this.remoteService;
            if (remoteService != null) {
                remoteService.unregisterMirrorDeviceListener((IMirrorDeviceListener.Stub) deviceInfoListenerLazy.getValue());
            }

            IStartupService remoteService2 = this.remoteService;
            if (remoteService2 != null) {
                remoteService2.unregisterServiceStateListener((IServiceStateListener.Stub) callbackLazy.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even when unregistering threw, since the catch above swallows the exception.
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
