/*
 * Screen that sets up its instruction layout, starts MultiScreenTask in the background, then
 * starts and binds StartupService. On connection it registers a device-info listener and a
 * service-state listener, each created once by a Kotlin lazy. It reads the service state for
 * argument 1 and calls restartAllService when that state is 0. Device-info updates are posted to
 * the UI thread as MultiScreenDeviceInfoTask. onDestroy unregisters the same two lazy-held objects
 * and then unbinds.
 */
package com.dalsaria.screencast.recordscreen;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.common.widget.CImageView;
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo;
import com.dalsaria.screencast.startup.StartupService;

import com.dalsaria.screencast.base.BaseAutoAdaptActivity;
import app.util.BackgroundExecutor;
import remotelistener.IMirrorDeviceListener;
import remotelistener.IServiceStateListener;
import remoteservice.IStartupService;
import app.cast.core.multiscreen.MultiScreenDeviceInfoTask;
import app.cast.core.multiscreen.MultiScreenTask;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MultiScreenActivity2 extends BaseAutoAdaptActivity {
    /**
     * Instance field rather than static; it serves as the wake-lock tag and holds the simple class
     * name, "MultiScreenActivity2".
     */
    public final String TAG = MultiScreenActivity2.class.getSimpleName();
    public IStartupService remoteService;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492913);
        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The extra defaults to 1, so a launch without "type" takes this branch just as type 1
        // does; any other value keeps the layout's own images and title.
        if (getIntent().getIntExtra("type", 1) == 1) {
            ((GonImageView) findViewById(R.id.record_phone_type_tips_iv)).setVisibility(View.GONE);
            ((GonImageView) findViewById(R.id.record_phone_type_iv)).setImageDrawable(getResources().getDrawable(2131558435));
            ((GonImageView) findViewById(R.id.record_phone_type_iv)).setVisibility(View.GONE);
            ((CImageView) findViewById(R.id.record_step_three_tips_iv)).setImageDrawable(getResources().getDrawable(2131558442));
            ((CImageView) findViewById(R.id.record_step_four_tips_iv)).setImageDrawable(getResources().getDrawable(2131558440));
            ((CImageView) findViewById(R.id.record_step_two_iv)).setImageDrawable(getResources().getDrawable(2131558444));
            ((GonTextView) findViewById(R.id.record_title_tv)).setText(2131755050);
        }




        // Builds the audio tip as an image span, centred, followed by text; create() commits the
        // last segment and sets the text on the view.
        SpanUtils spanUtils = SpanUtils.with((GonTextView) findViewById(R.id.record_audio_tips));
        spanUtils.appendImage(2131558455, SpanUtils.ALIGN_CENTER);
        CharSequence text = getText(2131755060);
        spanUtils.append(text);
        spanUtils.create();

        // MultiScreenTask runs on the background executor before the service is bound.
        BackgroundExecutor.execute(new MultiScreenTask(this));
        // Started as well as bound, so the service outlives the unbindService in onDestroy;
        // BIND_AUTO_CREATE creates it if it is not running.
        Intent intent = new Intent(this, StartupService.class);
        startService(intent);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Default Kotlin lazies are synchronized and cache the first value, so registration and
     * unregistration receive the identical stub objects.
     */
    public final Lazy deviceInfoListenerLazy = LazyKt.lazy(new DeviceInfoListenerFactory());
    public final Lazy callbackLazy = LazyKt.lazy(new ProjectionCallbackFactory());

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            String tag = MultiScreenActivity2.this.TAG;
            try {
                // If asInterface throws, remoteService keeps its earlier value and the null checks
                // below decide what runs.
                MultiScreenActivity2.this.remoteService = IStartupService.Stub.asInterface(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // One try covers every remote call, so an exception from, say, the first registration
            // skips the state listener, the state query and the restart.
            try {
                IStartupService remoteService = MultiScreenActivity2.this.remoteService;
                if (remoteService != null) {
                    remoteService.registerMirrorDeviceListener((IMirrorDeviceListener.Stub) MultiScreenActivity2.this.deviceInfoListenerLazy.getValue());
                }
                IStartupService remoteService1 = MultiScreenActivity2.this.remoteService;
                if (remoteService1 != null) {
                    remoteService1.registerServiceStateListener((IServiceStateListener.Stub) MultiScreenActivity2.this.callbackLazy.getValue());
                }


                IStartupService remoteService2 = MultiScreenActivity2.this.remoteService;
                // With no service the result is null, which the check below treats as not 0, so
                // nothing is restarted.
                Integer instate = remoteService2 == null ? null : remoteService2.getServiceState(1);

                String resultTag = MultiScreenActivity2.this.TAG;
                Intrinsics.stringPlus("onServiceConnected: ", instate);
                // the projection is only started when the request returned 0
                if (instate != null && instate == 0) {
                    IStartupService remoteService3 = MultiScreenActivity2.this.remoteService;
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
            String tag = MultiScreenActivity2.this.TAG;
        }

    };


    public final class DeviceInfoListener extends IMirrorDeviceListener.Stub {
        @Override
        public void onDeviceInfoChanged(MirrorDeviceInfo absDeviceInfo) {
            // Callbacks may come off the main thread, so the info is wrapped in a
            // MultiScreenDeviceInfoTask with this activity and run on the UI thread.
            MultiScreenActivity2.this.runOnUiThread(new MultiScreenDeviceInfoTask(MultiScreenActivity2.this, absDeviceInfo));
        }
    }

    public final class ProjectionCallback extends IServiceStateListener.Stub {
        @Override
        public void onServiceStateChanged(int state, int errorCode) {
            String tag = MultiScreenActivity2.this.TAG;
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
    public String getWakeLockTag() {
        return this.TAG;
    }

    /**
     * Here super.onDestroy runs first; after it the listeners held by the lazies are removed and
     * the connection is unbound.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // getValue on each lazy returns the object registered on connection; it creates a new one
        // only if none was made yet.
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
        // Runs even if unregistering failed, because the catch above swallows the exception.
        unbindService(serviceConnection);
    }


    public static final int defaultMode = 0;
}
