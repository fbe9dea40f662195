/*
 * A layout that, when constructed, writes the screen size into Flags, listens for package-install
 * broadcasts, and registers as the process-wide download listener through DownloadStorage and
 * DownloadNotifier if no view has done so yet. The install receiver is registered in the
 * constructor and registered again or unregistered as the view attaches and detaches. The
 * receiverRegistered flag keeps these register and unregister calls paired. When a completed
 * DownloadEntry reaches onDownloadUpdate, the view sends a signed download-count report on a
 * background thread and then asks ApkInstaller to install the downloaded file.
 */
package app.download.layout;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.lifecycle.AppLog;

import app.callback.StringCallback;
import app.download.CallbackObserver;
import app.download.DownloadNotifier;
import app.download.DownloadStorage;
import com.dalsaria.gonzalez.layout.GonRelativeLayout;
import com.dalsaria.phrike.core.DownloadService;
import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;
import com.dalsaria.phrike.exception.PhrikeException;
import com.dalsaria.recommend.dal.broadcast.InstallBroadcast;
import device.DeviceIdUtil;
import install.ApkInstaller;
import install.Flags;
import network.JsonFetchTask;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import app.callback.DownloadCallback;

/**
 *
 * 基本的下载控件
 *
 */
public class BaseRecommendView extends GonRelativeLayout implements DownloadCallback, StringCallback {

    /**
     * The context passed to the constructor. Receiver registration and unregistration both go
     * through this same object, so the two calls match.
     */
    public Context context;
    /**
     * Sent as the chanel parameter in the download report. It stays demo unless a caller changes
     * it.
     */
    public String channel = "demo";
    public InstallBroadcast installReceiver;
    private IntentFilter installFilter;
    /**
     * True while installReceiver is registered with context.
     */
    private boolean receiverRegistered;
    public BaseRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;


        Context ctx = context.getApplicationContext();
        if (ctx != null) {
            DisplayMetrics dm = ctx.getApplicationContext().getResources().getDisplayMetrics();
            Flags.first = dm.widthPixels; //屏幕分辨率宽
            Flags.second = dm.heightPixels;//屏幕分辨率高
            // Only one value is adjusted: a 672-pixel height becomes 720, or, only when the height
            // is not 672, a 1008-pixel width becomes 1080.
            if (Flags.second == 672)
                Flags.second = 720;
            else if (Flags.first == 1008)
                Flags.first = 1080;
        }

        //注册
        DownloadStorage storage = DownloadStorage.getInstance();
        Context appContext = context.getApplicationContext();
        // Only the first view built while DownloadStorage has no context starts DownloadService
        // and becomes the observer and listener. Later views skip this setup and just print a
        // PhrikeException stack trace.
        if (storage.context == null) {
            storage.context = appContext;
            appContext.startService(new Intent(appContext, DownloadService.class));
            storage.observer = new CallbackObserver(this);
            DownloadNotifier.getInstance().addObserver(storage.observer);
            DownloadNotifier.getInstance().listener = this;
        } else {
            try {
                throw new PhrikeException("you have already registered before");
            } catch (PhrikeException e) {
                e.printStackTrace();
            }
        }

        //注册广播监听安装
        installReceiver = new InstallBroadcast(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // The package data scheme is required because package broadcasts carry a package: URI, and
        // a filter with no matching scheme would not receive them.
        intentFilter.addDataScheme("package");
        context.registerReceiver(installReceiver, intentFilter);
        installFilter = intentFilter;
        // Setting the flag here lets onAttachedToWindow skip a second registration when the view
        // first attaches.
        receiverRegistered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again only after an earlier detach has unregistered the receiver.
        if (!receiverRegistered && installReceiver != null && installFilter != null) {
            context.registerReceiver(installReceiver, installFilter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The guard avoids the IllegalArgumentException Android throws when a receiver that is not
        // registered is unregistered.
        if (receiverRegistered) {
            context.unregisterReceiver(installReceiver);
            receiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }


    @Override
    public void onDownloadUpdate(DownloadEntry item) {

        // Only completed entries are handled; every other status is ignored.
        if (item.status == DownloadStatus.completed) {
            //下载完成

            AppLog.info("dlog complete", item.packName);
            //应用下载量统计
            Context ctx = context;
            String channel = this.channel;
            String appId = item.id;
            HashMap params = new HashMap<>();
            // The millisecond timestamp is sent as mtime and also feeds signSource, so chkey
            // changes with each request.
            String time = String.valueOf(System.currentTimeMillis());
            params.put("mtime", time);
            String signSource = androidx.activity.result.c_2.c(time, "CHKEY_SALT_PLACEHOLDER");
            String chkey = null;
            try {
                // chkey is the lowercase hex MD5 of signSource's default-charset bytes. If MD5 is
                // unavailable, chkey stays null and is still put into params.
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(signSource.getBytes());
                byte[] digest = md5.digest();
                StringBuffer hex = new StringBuffer("");
                for (int i = 0; i < digest.length; i++) {
                    // Java bytes are signed, so -1 is turned into 255. Values below 16 get a
                    // leading zero, so 10 becomes 0a, and the result is always 32 hex characters.
                    int value = digest[i];
                    if (value < 0) {
                        value += 256;
                    }
                    if (value < 16) {
                        hex.append('0');
                    }
                    hex.append(Integer.toHexString(value));
                }
                chkey = hex.toString();
            } catch (NoSuchAlgorithmException e) {
            }
            params.put("chkey", chkey);
            params.put("dbid", DeviceIdUtil.getDeviceId(ctx));
            params.put("type", "15");
            params.put("gengxin", "0");
            params.put("appid", appId);
            // Any exception while collecting device and version details is swallowed, so params
            // keeps only the entries added before the failure.
            try {
                params.put("chanel", channel);
                params.put("trans", "0");
                String model = Build.MODEL;
                // A null or empty model becomes an empty string, and spaces are removed, so "Model
                // X 1" is sent as "ModelX1".
                params.put("model", (model == null || model.length() <= 0 ? "" : model).replace(" ", ""));
                String packageName = ctx.getPackageName();
                int versionCode;
                try {
                    versionCode = ctx.getPackageManager().getPackageInfo(packageName, 0).versionCode;
                } catch (Exception e) {
                    e.printStackTrace();
                    // -1 in vcode marks a failed version lookup.
                    versionCode = -1;
                }
                params.put("vcode", versionCode + "");
                String versionName;
                try {
                    versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    versionName = "";
                }
                params.put("vname", versionName);
                params.put("sdkinfo", "" + Build.VERSION.SDK_INT);
                params.put("packagename", ctx.getPackageName());
            } catch (Exception e) {
            }
            // The report runs on a new thread that is never joined, so installation below goes
            // ahead without waiting for the request.
            new Thread(new JsonFetchTask("http://api.appstore.example/apinew/downnumtools.php", params, null, null)).start();
            // Installation is requested only when the entry has a non-empty file path.
            if (!TextUtils.isEmpty(item.filePath)) {
                AppLog.info("dlog", "requestInstall:" + item.filePath);
                //直接安装
                if (context != null) {
                    ApkInstaller.install(context, item.filePath);
                }

            }
        }
    }

    public void onAppInstalled(String packageName) {
    }

    @Override
    public void onResult(String message) {

    }
}
