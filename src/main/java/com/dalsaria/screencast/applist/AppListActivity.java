/*
 * Home screen that lists cast modes and leads the user to each mode's guide, settings, login,
 * messages and VIP purchase. onCreate looks up views, inflates one guide page per mode, and wires
 * click and selection handlers. It launches lifecycle-scoped coroutines, lets an AppListPresenter
 * load the list, messages, update check and screen config, and starts and binds the startup
 * service. The bound IStartupService gets a weakly held device-info listener and a state listener,
 * and device info then fills the status row. Permissions go through EasyPermissions under request
 * code 123. The agreement screen answers under 124, where acceptance initialises analytics and
 * restarts the services.
 */
package com.dalsaria.screencast.applist;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalsaria.screencast.common.config.CastConfig;
import com.dalsaria.screencast.message.MessageFeatureProvider;
import com.dalsaria.screencast.message.domain.MessageCoordinator;
import com.dalsaria.screencast.net.entity.HomeBanner;
import com.dalsaria.screencast.widget.MainLoginButton;
import com.dalsaria.screencast.net.entity.AppConfig;
import com.dalsaria.screencast.net.entity.AppListItem;

import com.dalsaria.screencast.R;
import com.dalsaria.screencast.announcement.AnnouncementRepositoryFactory;
import com.dalsaria.screencast.announcement.AnnouncementViewModel;
import com.dalsaria.screencast.announcement.domain.AnnouncementRepository;
import com.dalsaria.screencast.auth.user.UserManager;
import com.dalsaria.screencast.base.BaseAutoAdaptActivity;
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo;
import com.dalsaria.screencast.vip.models.VipPurchaseArgs;
import com.blankj.utilcode.util.NetworkUtils;
import app.helper.NetworkTypeMapping;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import analytics.EventTracker;
import api.ApiFactory;
import auth.PasswordStore;
import app.util.AppUtils;
import app.vip.restriction.RestrictionResult;
import app.common.util.ChannelManager;
import app.util.ScreencastPrefs;
import logging.Logger;
import util.AppInfo;
import remoteservice.IStartupService;
import remotelistener.IMirrorDeviceListener;
import remotelistener.IServiceStateListener;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.helper.PermissionHelper;

public final class AppListActivity extends BaseAutoAdaptActivity
        implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, AppListView {

    public static final String TAG = AppListActivity.class.getSimpleName();

    /** Key code the recommend row's up-key handler reports with. */
    public static int defaultCode;

    /**
     * Set in onCreate to the app list and the settings entry; the list gets the initial focus.
     */
    public View firstFocusView;

    public View secondFocusView;

    public TextView titleView;

    public TextView subtitleView;

    /** Hint of the Huawei guide page; null until that page has been set up. */
    public View headerView;

    /**
     * Connection status row; its four child views stay null when the row is missing from the
     * layout.
     */
    public View deviceView;

    public TextView deviceNameView;

    public TextView deviceIpView;

    public TextView deviceStatusView;

    public ImageView deviceIconView;

    /**
     * Set on connect and cleared on disconnect; every call on it is null-checked and wrapped in a
     * try.
     */
    public IStartupService mirrorService;

    public RecyclerView rvAppList;

    public AppListPresenter presenter;

    public AnnouncementViewModel announcementViewModel;

    public AppListAdapter appListAdapter;

    public View recommendRoot;

    public View recommendList;

    public View viewRecommendBg;

    /** Mirror row of the Huawei guide page, set when that page is shown. */
    public View sideView;

    public FrameLayout flGuide;

    public View unreadBadge;

    public View llSetting;

    public View llQrCast;

    /**
     * Kept in step with the password mode by onPasswordModeChanged.
     */
    public Switch mirrorSwitch;

    /**
     * Its checked state decides whether showHwCastHint shows the hint.
     */
    public Switch hwCastSwitch;

    /**
     * Set by updateUsbSwitch, which does nothing while this is null.
     */
    public Switch usbCastSwitch;

    /** Position of the selected cast mode; -1 before the first selection. */
    public int focusIndex = -1;

    /** Guide page shown under the list for each cast mode. */
    public View onQAGuideView;

    public View onlineGuideView;

    public View androidGuideView;

    public View airplayGuideView;

    public View miracastGuideView;

    public View hwcastGuideView;

    public View usbCastGuideView;

    /** Hint views of the guide pages, looked up when a page is first shown. */
    public View hintView;

    public View extraView;

    public View contentView;

    public View footerView;

    public View focusHintView;

    public View dividerView;

    /**
     * Optional extra name view; showDeviceInfo writes the device name here too.
     */
    public TextView deviceNameText;

    public String deviceName;

    /**
     * Last info passed to showDeviceInfo; updateNetworkIcon reads its network type.
     */
    public MirrorDeviceInfo mirrorDeviceInfo;

    /** Shown while no device name is known; null when the layout has none. */
    public View loadingBar;

    public View progressContainer;

    /** Whether the Huawei cast asks for a password, as last set. */
    public boolean lastSwitchState;

    public MessageCoordinator messageFeature;

    public ImageView bannerView;

    /**
     * Pending banner update; it is replaced on every scheduleBanner call and removed in onDestroy.
     */
    public Runnable bannerTask;

    /**
     * Stored by showAppConfig; findBannerUrl returns null until it is set.
     */
    public AppConfig appConfig;

    /**
     * Receives each permission reported granted in onPermissionsGranted.
     */
    public final AppListLocationListener locationListener = new AppListLocationListener(this);

    /**
     * Created on first use and then reused, so registering and unregistering pass the same binder
     * stub; it holds the activity only weakly.
     */
    public final Lazy deviceListener = LazyKt.lazy(new Function0<WeakDeviceInfoListener>() {
        @Override
        public WeakDeviceInfoListener invoke() {
            return new WeakDeviceInfoListener(AppListActivity.this);
        }
    });

    /**
     * Lazy, so the state listener registered on connect is the same object unregistered in
     * onDestroy.
     */
    public final Lazy stateListener = LazyKt.lazy(StateListenerProvider.INSTANCE);

    /**
     * Array from PermissionsProvider: external storage writing and fine location.
     */
    public final Lazy permissionsProvider = LazyKt.lazy(PermissionsProvider.INSTANCE);

    /** Reports an action ("select" or "click") on one of the home screen's top buttons. */
    public static void reportHomeTop(final String button, final String action) {
        // The button name is used as the event name, and the action is sent as its single "action"
        // property.
        EventTracker.getInstance().track(button, new kotlin.Pair<>("action", action));
    }

    @Override
    public String getWakeLockTag() {
        return TAG;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applist_2);
        // The header may be absent from the layout, in which case the title views stay null.
        final View header = findViewById(R.id.header_view);
        titleView = header == null ? null :
                header.findViewById(R.id.common_header_title);
        subtitleView = header == null ? null :
                header.findViewById(R.id.common_header_subtitle);

        deviceView = findViewById(R.id.conn_status_view);
        deviceNameView = deviceView == null ? null :
                deviceView.findViewById(R.id.item_device_name);
        deviceIpView = deviceView == null ? null :
                deviceView.findViewById(R.id.item_device_ip);
        deviceStatusView = deviceView == null ? null :
                deviceView.findViewById(R.id.item_connect_status);
        deviceIconView = deviceView == null ? null :
                deviceView.findViewById(R.id.item_device_icon);

        rvAppList = findViewById(R.id.rv_app_list);
        recommendRoot = findViewById(R.id.recommend_root);
        recommendList = findViewById(R.id.recommend_list);
        viewRecommendBg = findViewById(R.id.view_recommend_bg);
        flGuide = findViewById(R.id.fl_guide);
        unreadBadge = findViewById(R.id.iv_badge);
        llSetting = findViewById(R.id.ll_setting);
        llQrCast = findViewById(R.id.ll_qr_cast);
        bannerView = findViewById(R.id.iv_home_banner);
        messageFeature = MessageFeatureProvider.INSTANCE.getFeature(this);
        // Starts from the stored password setting and then follows onPasswordModeChanged.
        lastSwitchState = PasswordStore.isPasswordEnabled(this);

        // Each page is inflated against flGuide for its layout parameters but not attached, so
        // every page exists before it is shown.
        onQAGuideView = getLayoutInflater().inflate(R.layout.layout_home_guide_qa, flGuide, false);
        onlineGuideView = getLayoutInflater().inflate(R.layout.layout_home_guide_online, flGuide, false);
        androidGuideView = getLayoutInflater().inflate(R.layout.layout_home_guide_android, flGuide, false);
        airplayGuideView = getLayoutInflater().inflate(R.layout.layout_home_guide_ios, flGuide, false);
        miracastGuideView = getLayoutInflater().inflate(R.layout.layout_home_guide_miracast, flGuide, false);
        hwcastGuideView = getLayoutInflater().inflate(R.layout.layout_home_guide_hwcast, flGuide, false);
        usbCastGuideView = getLayoutInflater().inflate(R.layout.layout_home_guide_usb, flGuide, false);

        // Each click handler gets this activity so it can call back into it.
        llQrCast.setOnClickListener(new GuideClickListener(this, 0));
        llSetting.setOnClickListener(new GuideClickListener2(this, 0));
        deviceView.setOnClickListener(new RenameGuideClickListener(this, 0));
        final MainLoginButton loginButton = findViewById(R.id.btn_main_login);
        loginButton.setOnClickListener(new LoginGuideClickListener(this, 0));
        findViewById(R.id.btn_message_center).setOnClickListener(new MessageCenterClickHandler(this, 0));
        final TextView vipPurchaseButton = findViewById(R.id.tv_vip_purchase);
        vipPurchaseButton.setOnClickListener(new AppListClickHandler(this, 0));
        // These coroutines run in the lifecycle scope, so they are cancelled when the activity is
        // destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new ObserveLoginButtonCoroutine(this, loginButton).observe(continuation));
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new ObserveMessageUnreadCoroutine(this).observe(continuation));
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new VipPurchaseStateCollector(this, vipPurchaseButton).collect(continuation));
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new VipPurchaseTitleStateCollector(this, vipPurchaseButton).collect(continuation));
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                AuthConfigFetchCoroutineKt::fetchOfficialVipAuthConfigIfNeededSuspend);

        // The cast-mode list: the presenter builds it and hands it back through setAppListBean.
        appListAdapter = new AppListAdapter();
        appListAdapter.setOnItemClickListener(new AppListItemClickListener(this));
        rvAppList.setAdapter(appListAdapter);
        ((HorizontalGridView) rvAppList).setOnChildViewHolderSelectedListener(new AppListSelectListener(this));
        presenter = new AppListPresenter(this);
        presenter.setView(this);
        presenter.hwcastEnabled = CastConfig.isHuaweiCastEnabled();
        presenter.getPublicDefaultList();
        presenter.getMessageList();
        // The update check; a newer version marks has_new_version for the settings badge.
        presenter.getUpdateHelper().startUpdate(false);
        // Requests the screen config for this channel, version name, version code (as a string)
        // and device model; AppConfigCallback, which holds the presenter, handles the reply.
        ApiFactory.INSTANCE.getService().screenConfig(presenter.getChannel(), AppInfo.getVersionName(),
                String.valueOf(AppInfo.getVersionCode()), android.os.Build.MODEL).enqueue(new AppConfigCallback(presenter));
        new BadElfMagicCheckAction(this).invoke();

        // Pop-up announcements: synced from the server, stored, and shown one after another while
        // the home screen is started.
        AnnouncementRepository announcementRepository = AnnouncementRepositoryFactory.INSTANCE.getCachedRepository();
        if (announcementRepository == null) {
            announcementRepository = AnnouncementRepositoryFactory.INSTANCE.createRepository(getApplicationContext());
            AnnouncementRepositoryFactory.INSTANCE.setCachedRepository(announcementRepository);
        }
        // ViewModelProvider returns the same view model across configuration changes, and
        // startIfNeeded is called on it each time.
        announcementViewModel = new ViewModelProvider(this,
                new AnnouncementViewModel.AnnouncementViewModelFactory(announcementRepository)).get(AnnouncementViewModel.class);
        announcementViewModel.startIfNeeded();
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> ObserveAnnouncementStateCoroutineKt.ObserveAnnouncementStateCoroutine(this, continuation));

        firstFocusView = rvAppList;
        secondFocusView = llSetting;
        // Focus starts on the app list, needed for remote-control navigation.
        if (firstFocusView != null) firstFocusView.requestFocus();

        // Setting the package turns the action intent into an explicit one, which Android requires
        // for starting and binding services.
        final Intent intent = new Intent("com.dalsaria.screencast.STARTUP");
        intent.setPackage(getPackageName());
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Asks for the storage and location permissions unless both are already held.
        if (!hasPermissions()) requestPermission();

        // The agreement has to be accepted before the receiver and analytics run.
        if (!ScreencastPrefs.getBoolean("has_agreed", false)) {
            // Request code 124 brings the answer back to onActivityResult.
            startActivityForResult(new Intent().setClassName(this,
                    "com.dalsaria.screencast.settings.AgreementActivity"), 124);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the result into onPermissionsGranted or onPermissionsDenied calls,
        // and reruns the method annotated with 123 once all are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Code 123 ties this method to the EasyPermissions request; after a full grant it runs again
     * and returns at the first check.
     */
    @AfterPermissionGranted(123)
    public final void requestPermission() {
        if (hasPermissions()) {
            return;
        }
        final String[] value = (String[]) permissionsProvider.getValue();
        // Works on a copy of the provider's array and clones it again for each call below, so the
        // lazily held array is never handed out.
        final String[] permissions = Arrays.copyOf(value, value.length);
        final PermissionHelper helper = PermissionHelper.newInstance(AppListActivity.this);
        // The rationale and button texts come from app resources; a null text falls back to the
        // library's or platform's default.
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
        // If any permission still warrants a rationale, the rationale dialog asks first; otherwise
        // the system request is made directly, both under code 123.
        if (!EasyPermissions.hasPermissions(helper.getContext(), permissions.clone())) {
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
        // Zero equals PackageManager.PERMISSION_GRANTED, so every entry is marked granted.
        final int[] grantResults = new int[granted.length];
        for (int i = 0; i < granted.length; i++) {
            grantResults[i] = 0;
        }
        EasyPermissions.onRequestPermissionsResult(123, granted, grantResults, helper.getHost());
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        if (!hasPermissions()) {
            // Accepting the rationale repeats the request if anything is still missing.
            requestPermission();
        }
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // Declining the rationale closes the home screen.
        finish();
    }

    @Override
    public void onPermissionsGranted(final int requestCode, final List<String> perms) {
        for (final String perm : perms) {
            locationListener.onPermissionGranted(perm);
        }
    }

    @Override
    public void onPermissionsDenied(final int requestCode, final List<String> perms) {
        final PermissionHelper<? extends Activity> permissionHelper = PermissionHelper.newInstance(AppListActivity.this);

        boolean somePermissionPermanentlyDenied = false;
        // A denied permission whose rationale would no longer be shown was denied with
        // don't-ask-again; one such permission is enough to open the settings dialog.
        for (final String perm : perms) {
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
            // Empty resource texts fall back to the library's and platform's defaults.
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
            // The app settings dialog answers under AppSettingsDialog's default request code.
            new AppSettingsDialog.Builder(AppListActivity.this)
                    .setRationale(rationale).setTitle(title)
                    .setPositiveButton(positiveButton).setNegativeButton(negativeButton)
                    .setRequestCode(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE).build().show();
        } else if (!hasPermissions()) {
            // Denials that can still be asked again lead straight to a new request, so the user is
            // asked until they grant or refuse for good.
            requestPermission();
        }
    }

    public final boolean hasPermissions() {
        return EasyPermissions.hasPermissions(AppListActivity.this,
                ((String[]) permissionsProvider.getValue()));
    }

    /**
     * The location permission lets the service read the Wi-Fi name: the device info listener is
     * registered again so the service sends the info anew.
     */
    public final void onPermissionGranted(final String permission) {
        Logger.log(TAG, "onPermissionGranted: " + permission);
        try {
            if (mirrorService != null) {
                // Unregistering first avoids registering the same stub twice.
                mirrorService.unregisterMirrorDeviceListener((IMirrorDeviceListener.Stub) deviceListener.getValue());
                mirrorService.registerMirrorDeviceListener((IMirrorDeviceListener.Stub) deviceListener.getValue());
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // A pending banner task is removed so Glide is not called for a destroyed activity.
        if (bannerView != null) {
            bannerView.removeCallbacks(bannerTask);
        }
        try {
            // Both listeners are unregistered before unbinding; failures are printed so unbinding
            // and super.onDestroy still run.
            if (mirrorService != null) {
                mirrorService.unregisterMirrorDeviceListener((IMirrorDeviceListener.Stub) deviceListener.getValue());
            }
            if (mirrorService != null) {
                mirrorService.unregisterServiceStateListener((ServiceStateListener) stateListener.getValue());
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        try {
            // unbindService throws if the connection is not bound, so its failure is caught as
            // well.
            unbindService(serviceConnection);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 124) {
            // A missing result intent counts as not agreeing.
            final boolean agree =
                    data == null ? false : data.getBooleanExtra("agree", false);
            if (agree) {
                try {
                    // Analytics start only after agreement; any failure is ignored.
                    UMConfigure.init(this, "YOUR_UMENG_APP_KEY",
                            ChannelManager.getChannel(), UMConfigure.DEVICE_TYPE_BOX, null);
                } catch (final Exception e) {
                }
                try {
                    // With agreement given, the receiver services are restarted if the service is
                    // already bound.
                    if (mirrorService != null) mirrorService.restartAllService();
                } catch (final Exception e) {
                }
            } else {
                // Not agreeing closes the home screen.
                finish();
            }
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            try {
                mirrorService = IStartupService.Stub.asInterface(service);
            } catch (final Exception e) {
                e.printStackTrace();
            }

            try {
                // The receiver is started only once the agreement has been accepted.
                if (mirrorService != null && ScreencastPrefs.getBoolean("has_agreed", false)) {
                    mirrorService.restartAllService();
                }
                if (mirrorService != null) {
                    // Listeners are registered whether or not the agreement has been accepted.
                    mirrorService.registerMirrorDeviceListener((IMirrorDeviceListener.Stub) deviceListener.getValue());
                }
                if (mirrorService != null) {
                    mirrorService.registerServiceStateListener((IServiceStateListener.Stub) stateListener.getValue());
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            mirrorService = null;
        }
    };

    /** Runs the guide action that opens a guide screen. */
    public final void openGuide(final Function0<Unit> action) {
        action.invoke();
    }

    /**
     * Runs the action when a network is connected; otherwise tells the user that the phone and
     * the TV have to be on a network first.
     */
    public final void checkNetworkThen(final Function0<Unit> action) {
        final ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as not
        // connected.
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            action.invoke();
        } else {
            showMessage(getString(R.string.applist_network_unavailable));
        }
    }

    /** Opens the Miracast app, by its package or by its main action. */
    public final void launchMiracast() {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.dalsaria.miracast");
        // A null launch intent means that package has no launchable activity, so the main action
        // is tried instead; if nothing handles it, the failure is only logged.
        if (intent == null) {
            intent = new Intent("com.dalsaria.miracast.main");
        }
        try {
            startActivity(intent);
        } catch (final Exception e) {
            Logger.log(TAG, "launchMiracast: " + e);
        }
    }

    public final void showHuaweiGuide() {
        startActivity(new Intent().setClassName(this, "com.dalsaria.screencast.guide.HwCastGuideActivity"));
    }

    /** The Huawei guide page shows its hint once its switch is on. */
    public final void showHwCastHint() {
        if (flGuide == null) {
            return;
        }
        final View hint = flGuide.findViewById(R.id.iv_hwcast_guide_hint);
        if (hint != null) {
            // Visible only when the switch exists and is checked; otherwise gone.
            hint.setVisibility(hwCastSwitch != null && hwCastSwitch.isChecked() ? View.VISIBLE : View.GONE);
        }
    }

    public final void checkWiredCastEntry() {
        startActivity(new Intent().setClassName(this, "com.dalsaria.screencast.guide.UsbCastGuideActivity"));
    }

    public final void launchVipPurchase(final String title, final String message) {
        // The purchase arguments carry the title and message and mark the source as "other".
        final VipPurchaseArgs args = VipPurchaseArgs.Companion.restrictionBlockInPlace(title, message, "other");
        startActivity(new Intent().setClassName(this, "com.dalsaria.screencast.vip.VipPurchaseActivity")
                .putExtra(VipPurchaseArgs.EXTRA_ARGS, args));
    }

    /**
     * Acts on the commercial check made before the USB cast is turned on. Unsupported hardware
     * shows its message; a blocked entry asks for login first, then either continues through the
     * callback (VIP) or opens the purchase screen. Returns true when the cast must not be opened by
     * the caller.
     */
    public final boolean handleUsbCommercialAction(final RestrictionResult result, final UsbPermissionCallback callback) {
        switch (UsbCommercialActionsKt.toUsbCommercialAction(result)) {
            case ShowHardwareError:
                // This case relies on the result being a CriticalHwNotSupport, whose message is
                // shown.
                showMessage(((RestrictionResult.CriticalHwNotSupport) result).getMessage());
                return true;
            case NavigateToPurchase:
                // Title and message come from a BlockEntryToBuy result; any other result uses the
                // generic purchase title and block message.
                final String title = result instanceof RestrictionResult.BlockEntryToBuy
                        ? ((RestrictionResult.BlockEntryToBuy) result).getTitle() : getString(R.string.vip_purchase_buy);
                final String message = result instanceof RestrictionResult.BlockEntryToBuy
                        ? ((RestrictionResult.BlockEntryToBuy) result).getMessage() : getString(R.string.vip_block_message);
                handleUsbVipGate(title, message, callback);
                return true;
            default:
                // Every other action lets the caller go on and open the cast.
                return false;
        }
    }

    /** Same gate as the settings screen: login first, then VIP continues and others may buy. */
    public final void handleUsbVipGate(final String title, final String message, final UsbPermissionCallback callback) {
        // The user's state decides the path. ContinueUsbFlow runs the callback, and
        // ShowToastAndPurchase shows the VIP-only toast and then the purchase screen. Any other
        // outcome starts login with a handler that keeps the callback and texts.
        switch (AppUtils.Companion.resolveUsbResolution(UserManager.INSTANCE.getState())) {
            case ContinueUsbFlow:
                callback.invoke();
                break;
            case ShowToastAndPurchase:
                showMessage(getString(R.string.usb_vip_only_toast));
                launchVipPurchase(title, message);
                break;
            default:
                UserManager.INSTANCE.login(new VipLoginResultHandler(this, callback, title, message));
                break;
        }
    }

    @Override
    public void setAppListBean(final List<AppListItem> appList) {
        appListAdapter.setList(appList);
        // The focus goes to the first item once the list has laid it out.
        rvAppList.post(new AppListDeferredRunnable(this, new Ref.IntRef(), 0));
    }

    @Override
    public void showAppConfig(final AppConfig config) {
        Logger.log(TAG, "showAppConfig: " + config);
        appConfig = config;
    }

    @Override
    public void onPasswordModeChanged(final boolean needPassword) {
        // The stored state always follows; the switch changes only when it is present and differs.
        lastSwitchState = needPassword;
        if (mirrorSwitch != null && mirrorSwitch.isChecked() != needPassword) {
            mirrorSwitch.setChecked(needPassword);
        }
    }

    /** Url of the home banner configured for the given cast mode, or null. */
    public final String findBannerUrl(final String type) {
        if (appConfig == null || appConfig.getHomeBannerImgList() == null) {
            return null;
        }
        for (final HomeBanner banner : appConfig.getHomeBannerImgList()) {
            // The first banner whose type matches wins; null entries are skipped, and type must
            // not be null. With banners of types "a" and "b", findBannerUrl("b") returns the
            // second one's url, and "c" returns null.
            if (banner != null && type.equals(banner.getType())) {
                return banner.getBanner();
            }
        }
        return null;
    }

    /**
     * Shows the banner of the selected cast mode over its gradient; a quick run over the list
     * loads only the banner of the mode it stops on.
     */
    public final void scheduleBanner(final int gradientRes, final String bannerUrl) {
        if (bannerView == null) {
            return;
        }
        // Each call cancels the pending task and posts a new one 300 ms later, so moving across
        // three modes within 300 ms runs only the last task.
        bannerView.removeCallbacks(bannerTask);
        bannerTask = () -> {
            bannerView.setBackgroundResource(gradientRes);
            // An empty url clears any earlier image, so only the gradient shows.
            if (TextUtils.isEmpty(bannerUrl)) {
                Glide.with(this).clear(bannerView);
            } else {
                Glide.with(this).load(bannerUrl).into(bannerView);
            }
        };
        bannerView.postDelayed(bannerTask, 300L);
    }

    @Override
    public void showError(final String error) {
        showMessage(error);
    }

    @Override
    public void setLoading(final boolean loading) {
        // Loading is only logged; no progress view changes.
        Logger.log(TAG, "setLoading: " + loading);
    }

    public final void updateUsbSwitch(final boolean on) {
        if (usbCastSwitch != null) {
            usbCastSwitch.setChecked(on);
        }
    }

    /** Hides the recommend row and gives the focus back to the app list. */
    public final void hideRecommend() {
        if (recommendRoot != null) {
            recommendRoot.setVisibility(View.GONE);
        }
        // The list gets the focus even when there is no recommend row.
        rvAppList.requestFocus();
    }

    /**
     * Static and empty: it keeps no reference to the activity and ignores all state changes.
     */
    public static final class ServiceStateListener extends IServiceStateListener.Stub {

        @Override
        public void onServiceStateChanged(final int type, final int state) {
        }
    }

    /**
     * Static with a weak reference, so a binder stub held by the service does not keep a destroyed
     * activity alive.
     */
    public static final class WeakDeviceInfoListener extends IMirrorDeviceListener.Stub {

        public WeakReference<AppListActivity> weakReference;

        public WeakDeviceInfoListener(final AppListActivity appListActivity) {
            weakReference = new WeakReference<>(appListActivity);
        }

        @Override
        public void onDeviceInfoChanged(final MirrorDeviceInfo mirrorDeviceInfo) {
            final AppListActivity appListActivity = weakReference.get();
            // Once the activity has been collected, the device info is dropped.
            if (appListActivity != null) {
                // The view update is posted to the UI thread, since binder callbacks may arrive on
                // another thread.
                appListActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appListActivity.showDeviceInfo(mirrorDeviceInfo);
                    }
                });
            }
        }
    }

    public final void showDeviceInfo(final MirrorDeviceInfo info) {
        // Null info is ignored and the previous info stays.
        if (info == null) {
            return;
        }
        mirrorDeviceInfo = info;
        deviceName = info.getName();
        if (deviceNameText != null) deviceNameText.setText(deviceName);
        if (deviceNameView != null) deviceNameView.setText(info.getName());
        // The ip view shows the network name, not an address.
        if (deviceIpView != null) deviceIpView.setText(info.getNetworkName());
    }

    /** Shows the icon of the current device info's network type on the device row. */
    public final void updateNetworkIcon() {
        if (deviceIconView == null) {
            return;
        }
        final NetworkUtils.NetworkType type = mirrorDeviceInfo == null ? null : mirrorDeviceInfo.getNetworkType();
        // The switch-map turns the enum ordinal into a case number, and no device info or no type
        // gives 0. Case numbers 1, 2 and 3 pick their own icons; any other number, 0 included,
        // picks the fourth.
        final int mapped = type == null ? 0 : NetworkTypeMapping.$SwitchMap$com$blankj$utilcode$util$NetworkUtils$NetworkType[type.ordinal()];
        deviceIconView.setImageResource(mapped == 1 ? 2131689527 : mapped == 2 ? 2131689530 : mapped == 3 ? 2131689528 : 2131689529);
    }

}
