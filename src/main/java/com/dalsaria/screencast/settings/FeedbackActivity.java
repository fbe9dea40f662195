/*
 * Builds a diagnostics screen that fills text rows with the app version, network type, device
 * hardware, first hardware AVC decoder, vendor, OS version, MAC and IP addresses and screen
 * resolution, then shows a QR code with its captions. onCreate parses a stored app config that
 * decides between bundled default QR assets and a configured image loaded by Glide. The activity
 * registers itself as a network status listener at the end of onCreate and unregisters in
 * onDestroy. Between those calls, onConnected and onDisconnected redraw only the network row from
 * the shared NetworkState cache.
 */
package com.dalsaria.screencast.settings;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.screencast.base.BaseAutoAdaptActivity;
import app.util.NetworkNameHelper;
import app.util.NetworkState;
import app.util.ScreencastPrefs;
import app.core.shared.image.QrCodeRequestListener;

import com.dalsaria.screencast.R;
import com.dalsaria.screencast.net.entity.AppConfig;

import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import kotlin.jvm.internal.Intrinsics;


/**
 * Text suppression is needed because every row is built with String.format from resource patterns
 * rather than only resource strings.
 */
@SuppressLint("SetTextI18n")
public final class FeedbackActivity extends BaseAutoAdaptActivity implements NetworkUtils.OnNetworkStatusChangedListener {

    /**
     * The simple class name serves both as the log tag and as the wake lock tag returned below.
     */
    public final String tag = FeedbackActivity.class.getSimpleName();

    /**
     * Holds the config parsed in onCreate; it stays null when parsing throws, and every later read
     * null-checks it.
     */
    public AppConfig appConfig;

    @Override
    public String getWakeLockTag() {
        String name = tag;
        return name;
    }

    /**
     * This callback and onDisconnected() both redraw only the network row, using the same cached-type logic as
     * onCreate.
     */
    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
        TextView textView = (TextView) findViewById(R.id.tv_net);
        String string = getString(R.string.feedback_common_one);
        // The row is drawn from the shared cached type, not from the callback argument, and the
        // cache is only queried when it is still null.
        if (NetworkState.networkType == null) {
            NetworkState.networkType = NetworkUtils.getNetworkType();
        }
        NetworkUtils.NetworkType currentType = NetworkState.networkType;
        String format = String.format(string, NetworkNameHelper.getNetworkDescription(currentType, this));
        textView.setText(format);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131624040);
        AppConfig appConfig = null;
        String configJson = ScreencastPrefs.getScreencastString("app_config");
        // A parse failure is logged and leaves appConfig null, which later selects the default QR
        // assets.
        try {
            appConfig = com.blankj.utilcode.util.GsonUtils.fromJson(configJson, AppConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.tag, Intrinsics.stringPlus("getAppConfigFromLocal:app config from local error ", e));
        }
        Intrinsics.stringPlus("getAppConfigFromLocal:appConfig: ", appConfig);
        this.appConfig = appConfig;
        // Any exception in this block stops the remaining rows from being filled but does not skip
        // the listener registration after the catch.
        try {
            String versionName = com.blankj.utilcode.util.AppUtils.getAppVersionName();
            String valueOf = String.valueOf(com.blankj.utilcode.util.AppUtils.getAppVersionCode());
            TextView textView = (TextView) findViewById(R.id.tv_version);
            String string = getString(R.string.feedback_version_string);
            // The version line shows the version name, the version code, and a fixed third
            // string.
            String format = String.format(string, versionName, valueOf, "cf9bfb2");
            textView.setText(format);
            if (NetworkState.networkType == null) {
                NetworkState.networkType = NetworkUtils.getNetworkType();
            }
            NetworkUtils.NetworkType networkType = NetworkState.networkType;
            TextView textView2 = (TextView) findViewById(R.id.tv_net);
            String string2 = getString(R.string.feedback_common_one);
            String format2 = String.format(string2, NetworkNameHelper.getNetworkDescription(networkType, this));
            textView2.setText(format2);
            TextView textView3 = (TextView) findViewById(R.id.tv_delay);
            String string3 = getString(R.string.feedback_common_one);
            // The delay row gets the same one-argument pattern with an empty value.
            String format3 = String.format(string3, "");
            textView3.setText(format3);
            TextView textView4 = (TextView) findViewById(R.id.tv_device_info);
            String string4 = getString(R.string.feedback_device_info_string);
            // Arguments in pattern order are hardware name, first hardware AVC decoder name
            // (possibly empty), processor count and a MAC address.
            String format4 = String.format(string4, Build.HARDWARE, getAvcCodecNames(), Integer.valueOf(Runtime.getRuntime().availableProcessors()), androidx.appcompat.widget.CommonUtils.macAddress());
            textView4.setText(format4);
            TextView textView5 = (TextView) findViewById(R.id.tv_vendor_info);
            String string5 = getString(R.string.feedback_common_two);
            String format5 = String.format(string5, Build.MANUFACTURER, DeviceUtils.getModel());
            textView5.setText(format5);
            TextView textView6 = (TextView) findViewById(R.id.tv_system_version);
            String string6 = getString(R.string.feedback_common_two);
            String format6 = String.format(string6, Build.VERSION.RELEASE, String.valueOf(Build.VERSION.SDK_INT));
            textView6.setText(format6);
            // Falls back to the utility library's MAC lookup only when the first source returns
            // null or an empty string.
            String macAddress = !TextUtils.isEmpty(androidx.appcompat.widget.CommonUtils.macAddress()) ? androidx.appcompat.widget.CommonUtils.macAddress() : DeviceUtils.getMacAddress();
            // With no network the IP column is left blank; otherwise the IPv4 address is
            // requested, since the argument is true.
            String ipAddress = networkType == NetworkUtils.NetworkType.NETWORK_NO ? "" : NetworkUtils.getIPAddress(true);
            TextView textView7 = (TextView) findViewById(R.id.tv_mac_address);
            String string7 = getString(R.string.feedback_common_two);
            String format7 = String.format(string7, macAddress, ipAddress);
            textView7.setText(format7);
            TextView textView8 = (TextView) findViewById(R.id.tv_resolution);
            String string8 = getString(R.string.feedback_resolution_three);
            // Width and height come from the screen utility and density from the system display
            // metrics, for example 1920, 1080 and 320.
            String format8 = String.format(string8, Integer.valueOf(ScreenUtils.getScreenWidth()), Integer.valueOf(ScreenUtils.getScreenHeight()), Integer.valueOf(Resources.getSystem().getDisplayMetrics().densityDpi));
            textView8.setText(format8);
            AppConfig appConfig2 = this.appConfig;
            // the configured QR code is only shown when all three config texts are present
            boolean useDefault = true;
            // A null appConfig turns each getter into null, which counts as empty, so a missing or
            // unparsable config always takes the default branch.
            if (!TextUtils.isEmpty(appConfig2 == null ? null : appConfig2.getScreenEnvCheckQrcodeText())) {
                AppConfig appConfig3 = this.appConfig;
                if (!TextUtils.isEmpty(appConfig3 == null ? null : appConfig3.getScreenEnvCheckQrcode())) {
                    AppConfig appConfig4 = this.appConfig;
                    if (!TextUtils.isEmpty(appConfig4 == null ? null : appConfig4.getScreenEnvCheckText())) {
                        useDefault = false;
                    }
                }
            }
            // The default branch sets both captions and the QR image from bundled resources.
            if (useDefault) {
                ((TextView) findViewById(R.id.tv_qrcode_des)).setText(2131886400);
                ((TextView) findViewById(R.id.tv_feedback_des)).setText(2131886217);
                ((ImageView) findViewById(R.id.iv_qr_code)).setImageResource(2131689590);
            } else {
                TextView textView9 = (TextView) findViewById(R.id.tv_feedback_des);
                AppConfig appConfig5 = this.appConfig;
                textView9.setText(appConfig5 == null ? null : appConfig5.getScreenEnvCheckText());
                TextView textView10 = (TextView) findViewById(R.id.tv_qrcode_des);
                AppConfig appConfig6 = this.appConfig;
                textView10.setText(appConfig6 == null ? null : appConfig6.getScreenEnvCheckQrcodeText());
                RequestManager imageLoader = Glide.with(this);
                AppConfig appConfig7 = this.appConfig;
                // The error fallback is the same bundled image the default branch uses, so a
                // failed download still shows a QR code.
                RequestBuilder<Drawable> qrRequest = imageLoader.load(appConfig7 == null ? null : appConfig7.getScreenEnvCheckQrcode()).error(2131689590);
                QrCodeRequestListener listener = new QrCodeRequestListener(this);
                // replace any previous listeners with the QR code listener
                qrRequest = qrRequest.listener(listener);
                // into starts the asynchronous load into the QR view; the listener is invoked when
                // the request finishes.
                qrRequest.into((ImageView) findViewById(R.id.iv_qr_code));
            }
        } catch (Exception e) {
            // Exceptions are only printed, so the screen may show partly filled rows.
            e.printStackTrace();
        }
        // listen for network status changes through the shared receiver
        // This registration is paired with the one in onDestroy, which uses the same receiver and
        // this activity as the callback.
        NetworkUtils.registerNetworkStatusChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity from the shared receiver so callbacks stop once the activity is
        // destroyed.
        NetworkUtils.unregisterNetworkStatusChangedListener(this);
    }

    @Override // NetworkUtils.OnNetworkStatusChangedListener
    public void onDisconnected() {
        TextView textView = (TextView) findViewById(R.id.tv_net);
        String string = getString(R.string.feedback_common_one);
        // Same lazy fill as onConnected: the cached type is only refreshed when null, so a
        // disconnect does not itself change what is shown.
        if (NetworkState.networkType == null) {
            NetworkState.networkType = NetworkUtils.getNetworkType();
        }
        NetworkUtils.NetworkType currentType = NetworkState.networkType;
        String format = String.format(string, NetworkNameHelper.getNetworkDescription(currentType, this));
        textView.setText(format);
    }

    /** Returns the name of the first non-Google hardware AVC decoder, or an empty string. */
    public final String getAvcCodecNames() {
        // At most one decoder name is appended, so the result is either empty or a single name.
        String codecNames = "";
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            boolean found = false;
            // API 21 and later use the codec list object; older levels walk the static indexed
            // API, and both stop at the first match.
            if (sdkInt >= 21) {
                // The constructor argument 1 selects MediaCodecList.ALL_CODECS.
                MediaCodecInfo[] codecInfos = new MediaCodecList(1).getCodecInfos();
                int length = codecInfos.length;
                int index = 0;
                while (true) {
                    if (index >= length) {
                        break;
                    }
                    MediaCodecInfo codecInfo = codecInfos[index];
                    index++;
                    String name = codecInfo.getName();
                    if (!codecInfo.isEncoder()) {
                        // Names starting with this prefix are skipped. For example, with decoders
                        // OMX.google.h264.decoder and OMX.hw.avc.dec that both support video/avc,
                        // the first is skipped and OMX.hw.avc.dec is returned.
                        if (!name.startsWith("OMX.google.")) {
                            String[] supportedTypes = codecInfo.getSupportedTypes();
                            int typeCount = supportedTypes.length;
                            int typeIndex = 0;
                            while (true) {
                                if (typeIndex >= typeCount) {
                                    break;
                                } else if (Intrinsics.areEqual(supportedTypes[typeIndex], MediaFormat.MIMETYPE_VIDEO_AVC)) {
                                    found = true;
                                    break;
                                } else {
                                    typeIndex++;
                                }
                            }
                            // found is only set inside the type loop, so it breaks the codec loop
                            // right after the first matching decoder.
                            if (found) {
                                codecNames = Intrinsics.stringPlus(codecNames, name);
                                break;
                            }
                        }
                    }
                }
            } else {
                int codecCount = MediaCodecList.getCodecCount();
                // With zero codecs the loop is never entered and the empty string is returned.
                if (codecCount > 0) {
                    int codecIndex = 0;
                    while (true) {
                        // The next index is taken before reading so the exit test below can check
                        // it against the codec count.
                        int nextIndex = codecIndex + 1;
                        MediaCodecInfo codecInfoAt = MediaCodecList.getCodecInfoAt(codecIndex);
                        String codecName = codecInfoAt.getName();
                        if (!codecInfoAt.isEncoder()) {
                            if (!codecName.startsWith("OMX.google.")) {
                                String[] codecTypes = codecInfoAt.getSupportedTypes();
                                int codecTypeCount = codecTypes.length;
                                int codecTypeIndex = 0;
                                while (true) {
                                    if (codecTypeIndex >= codecTypeCount) {
                                        break;
                                    } else if (Intrinsics.areEqual(codecTypes[codecTypeIndex], MediaFormat.MIMETYPE_VIDEO_AVC)) {
                                        codecNames = Intrinsics.stringPlus(codecNames, codecName);
                                        found = true;
                                        break;
                                    } else {
                                        codecTypeIndex++;
                                    }
                                }
                            }
                        }
                        // The loop ends on the first match or after the last codec has been
                        // examined.
                        if (found || nextIndex >= codecCount) {
                            break;
                        }
                        codecIndex = nextIndex;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Any exception from the codec APIs is swallowed, and whatever was collected so far,
        // usually the empty string, is returned.
        return codecNames;
    }
}
