package com.dalsaria.screencast.applist;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dalsaria.screencast.R;
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo;
import com.dalsaria.screencast.settings.AgreementActivity;
import com.dalsaria.screencast.startup.StartupService;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

import lib.app.screencast.applist.AppListController;
import lib.app.screencast.applist.AppListMenuFocusListener;
import lib.app.screencast.applist.AppListView;
import lib.app.screencast.applist.DeviceInfoRunnable;
import lib.app.screencast.applist.EncryptCheckedListener;
import lib.app.screencast.applist.EncryptClickListener;
import lib.app.screencast.applist.FeedbackMenuFocusListener;
import lib.app.screencast.applist.PasswordClickListener;
import lib.app.screencast.applist.SettingMenuFocusListener;
import lib.app.screencast.applist.SettingsClickListener;
import lib.app.screencast.applist.SmartPushRunnable;
import lib.app.screencast.applist.VipMenuFocusListener;
import lib.app.screencast.base.activity.BaseCompatActivity;
import lib.app.screencast.mirror.callback.IMirrorDeviceInfoCallback;
import lib.app.screencast.mirror.callback.IMirrorStateCallback;
import lib.app.screencast.mirror.service.IMirrorService;
import lib.app.screencast.settings.prefs.MirrorPreferences;
import lib.app.screencast.util.ChannelUtils;
import lib.support.core.common.helper.Helpers;
import lib.tools.android.utils.AppUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.helper.PermissionHelper;

/**
 * Home screen that binds the mirror service, asks for storage and location permissions, and
 * requires the agreement to be accepted before analytics start.
 */
public final class AppListActivity2 extends BaseCompatActivity
        implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, AppListView {

    public static final String TAG = AppListActivity2.class.getSimpleName();

    public View firstFocusView;

    public View secondFocusView;

    public TextView titleView;

    public TextView subtitleView;

    public View headerView;

    public View deviceView;

    public TextView deviceNameView;

    public TextView deviceIpView;

    public TextView deviceStatusView;

    public ImageView deviceIconView;

    public IMirrorService mirrorService;

    public AppListController presenter;
    public SwitchCompat encryptSwitch;
    public View pwdLayout;
    public TextView pwdView;

    /**
     * Holds the activity weakly so that a callback still held by the service does not keep a
     * destroyed activity alive.
     */
    public final Lazy deviceListener = Helpers.lazy(new Function0<WeakDeviceInfoListener>() {
        @Override
        public WeakDeviceInfoListener invoke() {
            return new WeakDeviceInfoListener(AppListActivity2.this);
        }
    });

    /**
     * Both lazies share one instance per activity, so register and unregister see the same object.
     */
    public final Lazy stateListener = Helpers.lazy(StateListenerProvider.INSTANCE);

    public final Lazy permissionsProvider = Helpers.lazy(PermissionsProvider.INSTANCE);

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applist_2);
        headerView = findViewById(R.id.header_view);
        titleView = headerView == null ? null :
                headerView.findViewById(R.id.common_header_title);
        subtitleView = headerView == null ? null :
                headerView.findViewById(R.id.common_header_subtitle);

        deviceView = findViewById(R.id.conn_status_view);
        deviceNameView = deviceView == null ? null :
                deviceView.findViewById(R.id.item_device_name);
        deviceIpView = deviceView == null ? null :
                deviceView.findViewById(R.id.item_device_ip);
        deviceStatusView = deviceView == null ? null :
                deviceView.findViewById(R.id.item_connect_status);
        deviceIconView = deviceView == null ? null :
                deviceView.findViewById(R.id.item_device_icon);

        final View settingsView = findViewById(2131296939);
        // This view is looked up without a null check, so the layout must contain menu_settings.
        findViewById(R.id.menu_settings).setVisibility(View.VISIBLE);
        if (settingsView != null) settingsView.setVisibility(View.VISIBLE);
        if (settingsView != null) {
            settingsView.setOnClickListener(new SettingsClickListener(AppListActivity2.this));
        }

        encryptSwitch = findViewById(R.id.sw_encrypt);
        pwdLayout = findViewById(R.id.rl_pwd);
        pwdLayout.setOnClickListener(new PasswordClickListener(AppListActivity2.this));
        pwdView = findViewById(R.id.tv_pwd);
        encryptSwitch.setOnClickListener(new EncryptClickListener(AppListActivity2.this));
        encryptSwitch.setOnCheckedChangeListener(new EncryptCheckedListener(AppListActivity2.this));

        firstFocusView = findViewById(R.id.menu_applist);
        if (firstFocusView != null) {
            firstFocusView.setOnFocusChangeListener(new AppListMenuFocusListener(AppListActivity2.this));
        }
        findViewById(R.id.menu_vip).setOnFocusChangeListener(new VipMenuFocusListener(AppListActivity2.this));
        findViewById(R.id.menu_feedback)
                .setOnFocusChangeListener(new FeedbackMenuFocusListener(AppListActivity2.this));
        secondFocusView = findViewById(R.id.menu_setting);
        if (secondFocusView != null) {
            secondFocusView.setOnFocusChangeListener(new SettingMenuFocusListener(AppListActivity2.this));
        }
        // The controller reaches the UI through view; onDestroy clears it and onResume checks for
        // null before use.
        presenter = new AppListController(this);
        presenter.view = this;
        // Focus starts on the app list menu, needed for remote-control navigation.
        if (firstFocusView != null) firstFocusView.requestFocus();

        final Intent intent = new Intent(AppListActivity2.this, StartupService.class);
        // Started before binding so that the service outlives this activity's binding.
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Asks only if something is missing; requestPermission checks again itself.
        if (!hasPermissions()) requestPermission();

        // The agreement has to be accepted again for every new app version
        if (AppUtils.getSpInt(AppUtils.getApp(), "screen_config", "agree_version", -1) != AppUtils.getVersionCode()) {
            // Request code 124 is handled in onActivityResult, which closes the app unless "agree"
            // is true.
            startActivityForResult(new Intent(this, AgreementActivity.class), 124);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the permission library so that @AfterPermissionGranted(123) and the
        // granted or denied callbacks fire.
        Helpers.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Request code 123 must match the annotation so the library calls this again once everything
     * is granted.
     */
    @AfterPermissionGranted(123)
    public final void requestPermission() {
        if (hasPermissions()) {
            return;
        }
        final String[] value = (String[]) permissionsProvider.getValue();
        // Works on a copy so the cached array from the lazy provider is never changed.
        final String[] permissions = Arrays.copyOf(value, value.length);
        final PermissionHelper helper = PermissionHelper.newInstance(AppListActivity2.this);
        String rationale = helper.getContext().getString(2131755204);
        String negativeButton = helper.getContext().getString(2131755099);
        String positiveButton = helper.getContext().getString(2131755114);
        if (rationale == null) {
            rationale = helper.getContext().getString(pub.devrel.easypermissions.R.string.rationale_ask);
        }
        if (positiveButton == null) {
            positiveButton = helper.getContext().getString(android.R.string.ok);
        }
        if (negativeButton == null) {
            negativeButton = helper.getContext().getString(android.R.string.cancel);
        }
        // When a rationale is due for any permission, a dialog is shown before the system prompt;
        // otherwise the system prompt appears directly.
        if (!Helpers.hasPermissions(helper.getContext(), permissions.clone())) {
            final String[] requested = permissions.clone();
            boolean shouldShowRationale = false;
            for (final String perm : requested) {
                if (helper.shouldShowRequestPermissionRationale(perm)) {
                    shouldShowRationale = true;
                    break;
                }
            }
            if (shouldShowRationale) {
                helper.showRequestPermissionRationale(rationale, positiveButton, negativeButton, -1, 123, requested);
                return;
            }
            helper.directRequestPermissions(123, requested);
            return;
        }
        // Everything is already granted: report every permission as granted to the host
        final String[] granted = permissions.clone();
        final int[] grantResults = new int[granted.length];
        for (int i = 0; i < granted.length; i++) {
            grantResults[i] = 0;
        }
        Helpers.onRequestPermissionsResult(123, granted, grantResults, helper.getHost());
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        // After the rationale the request runs again, this time reaching the system prompt.
        if (!hasPermissions()) {
            requestPermission();
        }
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // Declining the rationale closes the screen, since the permissions are treated as
        // required.
        finish();
    }

    @Override
    public void onPermissionsGranted(final int requestCode, final List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(final int requestCode, final List<String> perms) {
        final PermissionHelper<? extends Activity> permissionHelper = PermissionHelper.newInstance(AppListActivity2.this);

        boolean somePermissionPermanentlyDenied = false;
        for (final String perm : perms) {
            // No rationale after a denial means "don't ask again", so only system settings can
            // grant it.
            if (!permissionHelper.shouldShowRequestPermissionRationale(perm)) {
                somePermissionPermanentlyDenied = true;
                break;
            }
        }

        // Some permissions have been permanently denied
        if (somePermissionPermanentlyDenied) {
            String title =
                    getString(2131755244);
            String rationale =
                    getString(2131755204);
            String negativeButton =
                    getString(2131755099);
            String positiveButton =
                    getString(2131755114);
            // Empty resource strings fall back to the library's or platform's default text.
            if (TextUtils.isEmpty(rationale)) {
                rationale = getString(pub.devrel.easypermissions.R.string.rationale_ask_again);
            }
            if (TextUtils.isEmpty(title)) {
                title = getString(pub.devrel.easypermissions.R.string.title_settings_dialog);
            }
            if (TextUtils.isEmpty(positiveButton)) {
                positiveButton = getString(android.R.string.ok);
            }
            if (TextUtils.isEmpty(negativeButton)) {
                negativeButton = getString(android.R.string.cancel);
            }
            new AppSettingsDialog(AppListActivity2.this, -1, rationale, title,
                    positiveButton, negativeButton,
                    AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, 0, null).show();
        } else if (!hasPermissions()) {
            requestPermission();
        }
    }

    public final boolean hasPermissions() {
        return Helpers.hasPermissions(AppListActivity2.this,
                ((String[]) permissionsProvider.getValue()));
    }

    @Override
    public void onDestroy() {
        // Binder calls can throw if the service process has died; teardown still goes on.
        try {
            if (mirrorService != null) {
                mirrorService.unregisterDeviceInfoCallback((IMirrorDeviceInfoCallback.Stub) deviceListener.getValue());
            }
            if (mirrorService != null) {
                mirrorService.unregisterStateCallback((ServiceStateListener) stateListener.getValue());
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Cleared before destruction so late controller callbacks do not touch released views.
        presenter.view = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the switch and password every time the screen returns, e.g. after settings
        // change them.
        final boolean smartPush = MirrorPreferences.isEncryptEnabled(presenter.activity);
        if (presenter.view != null) {
            presenter.view.setEncryptChecked(smartPush);
        }

        String s = MirrorPreferences.getPassword(presenter.activity);
        if (presenter.view != null) {
            presenter.view.setPassword(s);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 124) {
            final boolean agree =
                    data == null ? false : data.getBooleanExtra("agree", false);
            if (agree) {
                try {
                    // Analytics start only after the user agrees; failures are ignored so
                    // mirroring still starts.
                    UMConfigure.init(this, "YOUR_UMENG_APP_KEY",
                            ChannelUtils.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, null);
                } catch (final Exception e) {
                }
                try {
                    // Null if the service has not yet connected; onServiceConnected starts it
                    // then.
                    if (mirrorService != null) mirrorService.start();
                } catch (final Exception e) {
                }
            } else {
                finish();
            }
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            try {
                mirrorService = IMirrorService.Stub.asInterface(service);
            } catch (final Exception e) {
                e.printStackTrace();
            }

            // Here start is called regardless of agreement state.
            if (mirrorService != null) mirrorService.start();
            if (mirrorService != null) {
                mirrorService.registerDeviceInfoCallback((IMirrorDeviceInfoCallback.Stub) deviceListener.getValue());
            }
            if (mirrorService != null) {
                mirrorService.registerStateCallback((IMirrorStateCallback.Stub) stateListener.getValue());
            }

            // Read off the UI thread, then applied to views on the UI thread.
            final boolean smartPush = mirrorService == null ? false :
                    mirrorService.isSmartPush();

            runOnUiThread(new SmartPushRunnable(AppListActivity2.this, smartPush));
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
        }
    };

    /**
     * The password row is shown only if the switch is both visible and checked.
     */
    public final void updateEncryptViews(final boolean show) {
        if (show) {
            encryptSwitch.setVisibility(View.VISIBLE);
            pwdLayout.setVisibility(encryptSwitch.isChecked() ? View.VISIBLE : View.GONE);
            updateFocusOrder();
        } else {
            encryptSwitch.setVisibility(View.GONE);
            pwdLayout.setVisibility(View.GONE);
        }
    }

    // The password row only takes part in the focus chain while it is visible
    public final void updateFocusOrder() {
        // The D-pad skips the password row when it is hidden; call this after any visibility
        // change.
        if (pwdLayout.getVisibility() == View.VISIBLE) {
            encryptSwitch.setNextFocusDownId(R.id.rl_pwd);
            pwdLayout.setNextFocusDownId(R.id.menu_setting);
        } else {
            encryptSwitch.setNextFocusDownId(R.id.menu_setting);
        }
    }

    /**
     * Empty callback; it is registered only so the service holds a state listener for this screen.
     */
    public static final class ServiceStateListener extends IMirrorStateCallback.Stub {

        @Override
        public void onConnectionStateChanged(final int state, final int oldState) {
        }
    }

    public static final class WeakDeviceInfoListener extends IMirrorDeviceInfoCallback.Stub {

        public WeakReference<AppListActivity2> weakReference;

        public WeakDeviceInfoListener(final AppListActivity2 appListActivity) {
            weakReference = new WeakReference<>(appListActivity);
        }

        @Override
        public void onMirrorDeviceInfoChanged(final MirrorDeviceInfo mirrorDeviceInfo) {
            // Dropped silently once the activity has been collected.
            final AppListActivity2 appListActivity = weakReference.get();
            if (appListActivity != null) {
                appListActivity.runOnUiThread(new DeviceInfoRunnable(appListActivity, mirrorDeviceInfo));
            }
        }
    }

    @Override
    public void setEncryptChecked(final boolean smartPush) {
        encryptSwitch.setChecked(smartPush);
    }

    @Override
    public void setPassword(final String password) {
        pwdView.setText(password);
    }

}
