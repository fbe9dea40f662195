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

import app.cast.core.common.base.BaseActivity;
import app.cast.core.common.util.TaskRunner;
import app.cast.core.mirror.callback.IDeviceInfoListener;
import app.cast.core.mirror.callback.IProjectionCallback;
import app.cast.core.mirror.remote.IRemoteService;
import app.cast.core.multiscreen.MultiScreenDeviceInfoTask;
import app.cast.core.multiscreen.MultiScreenTask;
import f.h.a.a.p.g_2;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Activity for screen mirroring that shows setup guidance, binds to StartupService and requests
 * projection mode 1.
 */
public final class MultiScreenActivity2 extends BaseActivity {
    public final String TAG = MultiScreenActivity2.class.getSimpleName();
    public IRemoteService remoteService;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492913);
        // Keeps the screen on while this guidance screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A missing "type" extra defaults to 1, so the alternative images and title are used
        // unless another type is passed.
        if (getIntent().getIntExtra("type", 1) == 1) {
            ((GonImageView) findViewById(R.id.record_phone_type_tips_iv)).setVisibility(View.GONE);
            ((GonImageView) findViewById(R.id.record_phone_type_iv)).setImageDrawable(getResources().getDrawable(2131558435));
            ((GonImageView) findViewById(R.id.record_phone_type_iv)).setVisibility(View.GONE);
            ((CImageView) findViewById(R.id.record_step_three_tips_iv)).setImageDrawable(getResources().getDrawable(2131558442));
            ((CImageView) findViewById(R.id.record_step_four_tips_iv)).setImageDrawable(getResources().getDrawable(2131558440));
            ((CImageView) findViewById(R.id.record_step_two_iv)).setImageDrawable(getResources().getDrawable(2131558444));
            ((GonTextView) findViewById(R.id.record_title_tv)).setText(2131755050);
        }




        // Builds the audio tip as an image span followed by text; each a() call commits the
        // pending segment before the next is configured.
        SpanUtils spanUtils = new SpanUtils((GonTextView) findViewById(R.id.record_audio_tips));
        spanUtils.a();
        spanUtils.u = 1;
        spanUtils.p = 2131558455;
        spanUtils.q = 2;
        CharSequence text = getText(2131755060);
        spanUtils.a();
        spanUtils.u = 0;
        spanUtils.b = text;
        spanUtils.a();
        TextView textView = spanUtils.a_4;
        if (textView != null) {
            textView.setText(spanUtils.s);
        }
        // Marks the builder as already applied so it is not rebuilt.
        spanUtils.t = true;

        // MultiScreenTask runs through TaskRunner before the service is bound.
        TaskRunner.run(new MultiScreenTask(this));
        // Started as well as bound, so the service survives unbindService in onDestroy.
        Intent intent = new Intent(this, StartupService.class);
        startService(intent);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Lazily created once, so the same instance is registered and later unregistered.
     */
    public final Lazy deviceInfoListenerLazy = g_2.K(new DeviceInfoListenerFactory());
    public final Lazy callbackLazy = g_2.K(new ProjectionCallbackFactory());

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            String tag = MultiScreenActivity2.this.TAG;
            try {
                MultiScreenActivity2.this.remoteService = IRemoteService.Stub.asInterface(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each step re-checks remoteService for null, since asInterface may have failed and
            // left it unset.
            IRemoteService remoteService = MultiScreenActivity2.this.remoteService;
            if (remoteService != null) {
                remoteService.registerDeviceInfoListener((IDeviceInfoListener.Stub) MultiScreenActivity2.this.deviceInfoListenerLazy.getValue());
            }
            IRemoteService remoteService1 = MultiScreenActivity2.this.remoteService;
            if (remoteService1 != null) {
                remoteService1.registerProjectionCallback((IProjectionCallback.Stub) MultiScreenActivity2.this.callbackLazy.getValue());
            }


            IRemoteService remoteService2 = MultiScreenActivity2.this.remoteService;
            // A null result means no service was bound and projection is not started.
            Integer instate = remoteService2 == null ? null : remoteService2.requestProjection(1);

            String resultTag = MultiScreenActivity2.this.TAG;
            Intrinsics.stringPlus("onServiceConnected: ", instate);
            // the projection is only started when the request returned 0
            if (instate != null && instate == 0) {
                IRemoteService remoteService3 = MultiScreenActivity2.this.remoteService;
                if (remoteService3 != null) {
                    remoteService3.onProjectionStart();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            String tag = MultiScreenActivity2.this.TAG;
        }

    };


    public final class DeviceInfoListener extends IDeviceInfoListener.Stub {
        @Override
        public void onDeviceInfoChanged(MirrorDeviceInfo absDeviceInfo) {
            // Binder callbacks arrive off the main thread; the view update is posted to the UI
            // thread.
            MultiScreenActivity2.this.runOnUiThread(new MultiScreenDeviceInfoTask(MultiScreenActivity2.this, absDeviceInfo));
        }
    }

    public final class ProjectionCallback extends IProjectionCallback.Stub {
        @Override
        public void onStateChanged(int state, int errorCode) {
            String tag = MultiScreenActivity2.this.TAG;
        }
    }

    // creates the device info listener on first use of the lazy
    private final class DeviceInfoListenerFactory extends Lambda implements Function0<DeviceInfoListener> {
        @Override
        public DeviceInfoListener invoke() {
            return new DeviceInfoListener();
        }

        DeviceInfoListenerFactory() {
            super(0);
        }
    }

    // creates the projection callback on first use of the lazy
    private final class ProjectionCallbackFactory extends Lambda implements Function0<ProjectionCallback> {
        @Override
        public ProjectionCallback invoke() {
            return new ProjectionCallback();
        }

        ProjectionCallbackFactory() {
            super(0);
        }
    }

    @Override
    public String getLogTag() {
        return this.TAG;
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first here, so unregistering and unbinding happen after base class
        // teardown.
        super.onDestroy();

        IRemoteService remoteService = this.remoteService;
        if (remoteService != null) {
            remoteService.unregisterDeviceInfoListener((IDeviceInfoListener.Stub) deviceInfoListenerLazy.getValue());
        }

        IRemoteService remoteService2 = this.remoteService;
        if (remoteService2 != null) {
            remoteService2.unregisterProjectionCallback((IProjectionCallback.Stub) callbackLazy.getValue());
        }
        unbindService(serviceConnection);
    }


    public static final int defaultMode = 0;
}
