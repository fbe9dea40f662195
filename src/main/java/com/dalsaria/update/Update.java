/*
 * Checks a remote server for a newer app build and, when one is offered, opens UpdateDialog as a
 * new-task activity. The two-argument constructor must run first: it registers itself as the
 * instance getInstance returns, keeps the application and a weak reference to the activity, sets
 * up the download configuration once and starts a background ping. startUpdate then reads the
 * installed version code and sends a signed GET with app key, version, channel, device id and
 * model. The parsed UpdateInfo goes to processUpdateInfo, which either shows the dialog or reports
 * whetherUpdate(false) through the static updateCallback.
 */
package com.dalsaria.update;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalsaria.update.bean.UpdateInfo;
import com.dalsaria.update.net.HttpClient;
import com.dalsaria.update.parser.UpdateInfoParser;
import com.dalsaria.update.util.ApkInstaller;
import com.dalsaria.update.util.DimenUtil;
import com.dalsaria.update.util.HashUtil;
import logging.Logger;
import com.dalsaria.update.util.UpdateConstants;
import com.dalsaria.update.util.UpdateHelper;
import com.dalsaria.update.util.UrlEncoder;
import com.dalsaria.update.view.UpdateDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import device.DeviceIdUtil;

import download.DownloadConfig;
import download.DownloadManager2;

public class Update {
    /**
     * 传给更新窗口的“是否系统应用”参数的键
     */
    public final static String KEY_IS_SYSTEM_APP = "IS_SYSTEM_APP";
    /**
     * Starts as "empty" and is replaced, on a pool thread, by the first non-empty line the ping
     * prints.
     */
    public static String pingHost = "empty";
    /**
     * Static, so one callback serves every Update instance; setUpdateLisener replaces it.
     */
    public static UpdateCallback updateCallback;
    private static Update instance;
    public WeakReference<Activity> activity;
    public Application context;
    public String channel = "";
    public String mode = Build.MODEL;
    /**
     * Placeholder until startUpdate reads the installed version code; processUpdateInfo compares
     * the server code against this field.
     */
    private int localVersionCode = 9999;
    private String appKey = "";
    private boolean forceUpdate = false;
    /**
     * Two threads: pingHost's task runs on one and submits readPingOutput's task, which can then
     * run on the other.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    private InstallCallback installCallback;
    private boolean systemApp;

    private Update() {
    }

    public Update(Activity activity, String appKey) {
        // The most recently constructed Update is the one getInstance returns.
        instance = this;
        context = activity.getApplication();
        this.appKey = appKey;
        this.activity = new WeakReference<>(activity);
        DimenUtil.init(context);

        DownloadManager2 downloadManager2 = DownloadManager2.getInstance(context);
        // 首次使用时初始化下载配置
        if (downloadManager2.config == null) {
            Context appContext = downloadManager2.context;
            downloadManager2.config = new DownloadConfig(UpdateConstants.APP_KEY, 2, 1, 1000, true, appContext);
        }

        channel = ApkInstaller.getChannel(context);
        pingHost("update.example");
    }

    /**
     * Falls back to the private constructor when no Update(Activity, String) has run; that
     * instance has null context and activity, so startUpdate or getActivity on it throws
     * NullPointerException.
     */
    public static Update getInstance() {
        if (instance == null) {
            instance = new Update();
        }
        return instance;
    }

    public void dismissUpdateDialog() {
        try {
            ActivityStack.getInstance().finishActivities(UpdateDialog.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exit() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        // finish only requests that the activity close; System.exit then ends the whole process
        // with status 0.
        System.exit(0);
    }

    public Activity getActivity() {
        if (activity.get() == null) {
            return null;
        } else {
            return activity.get();
        }
    }

    /**
     * Reads the channel again when it is null or empty, for example after setChannel("");
     * startUpdate passes the field directly, not this getter.
     */
    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = ApkInstaller.getChannel(context);
        }
        return channel;
    }

    public String getMode() {
        return mode;
    }

    public void installFail() {
        if (installCallback != null) {
            installCallback.installFail();
        }
    }

    public void installSucess() {
        if (installCallback != null) {
            installCallback.installSucess();
        }
    }

    /**
     * Sends one echo request (-c 1) with a two-second deadline (-w 2); the host is appended to the
     * command unchanged, and readPingOutput reads the output on the pool.
     */
    public void pingHost(final String host) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Process p = Runtime.getRuntime().exec("ping -c 1 -w 2 " + host);
                    readPingOutput(p);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setInstallLinsener(InstallCallback installCallback) {
        this.installCallback = installCallback;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setSystemApp(boolean isSystemApp) {
        this.systemApp = isSystemApp;
    }

    public void setUpdateLisener(UpdateCallback updateCallback) {
        Update.updateCallback = updateCallback;
    }

    public void showLog(Boolean debug) {
        Logger.setEnabled(debug);
    }

    /**
     * Order matters: forceUpdate and localVersionCode are stored before the request because
     * processUpdateInfo reads both fields when the response arrives.
     */
    public void startUpdate(boolean isForceUpdate) {
        forceUpdate = isForceUpdate;
        ApkInstaller.prepare(context);
        localVersionCode = ApkInstaller.getVersionCode(context, context.getPackageName());
        requestUpdateInfo(appKey, String.valueOf(localVersionCode), channel);
        Logger.e("SDK_INT:" + Build.VERSION.SDK_INT);
        Logger.e("targetSdkVersion:" + context.getApplicationInfo().targetSdkVersion);
    }

    private void processUpdateInfo(UpdateInfo update) {
        UpdateHelper.handleUpdateInfo(context, update, 0, false);

        SharedPreferences preferences = context.getSharedPreferences("isSkip", Context.MODE_PRIVATE);

        // Empty when nothing has been stored under skip in the isSkip preferences.
        String skip = preferences.getString("skip", "");

        Logger.d("onClick", "toUpadteDialog" + skip);
        //判断强更新与非强更新情况以及版本与与本地比较
        if (Integer.parseInt(update.getCode()) > localVersionCode && update.getUpdate().equals("Yes") && skip.length() == 0) {
            Intent intent = new Intent(context, UpdateDialog.class);
            // Required because the activity is started from the application context, not from an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putSerializable("apkMessage", update);
            bundle.putBoolean(KEY_IS_SYSTEM_APP, systemApp);
            intent.putExtras(bundle);
            context.startActivity(intent);
            if (updateCallback != null) updateCallback.whetherUpdate(true);
        } else if (Integer.parseInt(update.getCode()) > localVersionCode && update.getUpdate().equals("Yes") && (!skip.contains(String.valueOf(update.getCode())) || forceUpdate)) {
            Intent intent = new Intent(context, UpdateDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putSerializable("apkMessage", update);
            bundle.putBoolean(KEY_IS_SYSTEM_APP, systemApp);
            intent.putExtras(bundle);
            context.startActivity(intent);
            if (updateCallback != null) updateCallback.whetherUpdate(true);
        } else {
            if (updateCallback != null) updateCallback.whetherUpdate(false);
        }
    }

    /**
     * Reads stdout only until its first non-empty line and stores that line in pingHost, then
     * drains stderr to its end; does nothing if the executor is null.
     */
    private void readPingOutput(final Process p) {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        BufferedReader successReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                        BufferedReader errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                        String line;
                        while ((line = successReader.readLine()) != null) {
                            if (!TextUtils.isEmpty(line)) {
                                pingHost = line;
                                break;
                            }
                        }
                        while ((line = errorReader.readLine()) != null) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 请求更新信息
     */
    private void requestUpdateInfo(String appKey, String localVersionCode, String channel) {
        // Encoding failures are logged, not thrown. A failure in the first block drops the
        // remaining keys of that block, while the device id and model sit in their own block, so a
        // failure there keeps the first four keys.
        Map<String, String> params = new HashMap<>();
        try {
            params.put("appkey", UrlEncoder.encode(appKey));
            params.put("code", UrlEncoder.encode(localVersionCode));
            params.put("channel", UrlEncoder.encode(channel));
            params.put("sdkversion", UrlEncoder.encode("2.2.3"));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        try {
            String deviceID = DeviceIdUtil.getDeviceId(activity.get());
            params.put("deviceEid", UrlEncoder.encode(deviceID));
            String model = getMode();
            params.put("model", UrlEncoder.encode(model));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        // Signs the raw, unencoded values joined with no separator; for appKey "k", version "10"
        // and channel "c" the signed text is "k10c".
        params.put("token", HashUtil.sign(appKey + localVersionCode + channel));
        HttpClient.get("http://update.example/api/updatea", params, new HttpClient.Callback() {
            @Override
            public <T> void onSuccess(T t) {
                // The cast relies on UpdateInfoParser producing an UpdateInfo; a null result is
                // reported as no update.
                UpdateInfo result = (UpdateInfo) t;
                if (result == null) {
                    if (updateCallback != null) updateCallback.whetherUpdate(false);
                    Logger.e("更新信息为空");
                } else {
                    processUpdateInfo(result);
                }
            }

            // Both failure paths, onError and onException, report whetherUpdate(false); onResponse
            // only logs the raw text.
            @Override
            public void onError(String error) {
                if (updateCallback != null) updateCallback.whetherUpdate(false);

            }

            @Override
            public void onResponse(String response) {
                Logger.e("获取更新信息 response:" + response);
            }

            @Override
            public void onException(String error) {
                Logger.e("获取更新信息 err:" + error);
                if (updateCallback != null) updateCallback.whetherUpdate(false);

            }
        }, new UpdateInfoParser());
    }

    public interface InstallCallback {
        void installFail();

        void installSucess();
    }

    /**
     * Only whetherUpdate is called in this class: true when the dialog is started, false when the
     * server offers no usable update, returns null, or the request fails.
     */
    public interface UpdateCallback {
        void onUpdateDialogDismiss();

        void onUpdateDialogShow();

        void whetherUpdate(boolean z);
    }
}
