/*
 * Keeps a process-wide singleton that sets up the ad SDK. init fills the shared domain map and
 * stops unless the current process name matches a filter. It then checks the key, secret and
 * channel, registers request encoders and a downloader I/O listener, and starts an ad preload
 * thread. After that it asks a validator whether the SDK may run, and on success loads the native
 * library and the cache registry and starts the presenter. The create…AdContainer factories return
 * null until init has set initialized. hasAd sends one HTTP status query for an ad position and
 * blocks its caller until a reply arrives or ten seconds pass.
 */
package com.dalsaria.euthenia.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import androidx.appcompat.widget.CommonUtils;

import app.ads.ImageAndGifAdProvider;
import app.ads.MixedAdProvider;
import app.ads.NonClosableAdProvider;
import app.ads.SplashAdProvider;
import app.ads.VideoFloatAdProvider;
import app.ads2.AdManager;
import app.ads2.AdPreloadTask;
import app.network.HttpRequest;
import app.network.RequestEncoder;
import app.network.RequestRegistry;
import app.network.ResponseListener;
import app.urls.UrlRewriter;
import app.util.AppUtils;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.ant.downloader.notify.IOExceptionListenManager;
import com.ant.downloader.notify.IOExceptionListener;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.ui.IAdContainer;

import ad.container.ScreenAdContainer;
import ad.response.StatusResponse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import imagecache.CacheRegistry;

import presenter.DangbeiAdPresenter;

import sdk.ads.core.ad.fetch.exception.FakeResponseException;

import app.async.AdCallback;
import app.async.ThreadPools;

import analytics.Analytics;
import analytics.AnalyticsSink;

import encoder.HeaderEncoder;
import encoder.ParamEncoder;

import validation.SdkValidator;

public class DalsariaAdManager {
    public static final String TAG = "DalsariaAdManager";

    /**
     * Set by init to the application context, so the singleton does not hold on to an activity.
     */
    public Context applicationContext;
    public String channel;
    public String key;
    /**
     * UTF-8 bytes of the secret; getSecret returns a copy of them.
     */
    public byte[] secret;
    /**
     * Becomes true during init once the parameter checks pass, and nothing here resets it, so a
     * second init in the same process returns early.
     */
    public boolean initialized = false;

    /**
     * Delegates to the holder and returns whichever instance setInstance stored last.
     */
    public static DalsariaAdManager getInstance() {
        return AdManagerHolder.getInstance2();
    }


    /**
     * The static field is filled eagerly when the holder class loads; setInstance replaces it.
     */
    public static class AdManagerHolder {
        @SuppressLint("StaticFieldLeak")
        public static DalsariaAdManager sDalsariaAdManager = new DalsariaAdManager();

        public static DalsariaAdManager getInstance2() {
            return sDalsariaAdManager;
        }

        /**
         * Later getInstance calls and any later init act on the new instance; none of the old
         * instance's state is carried over.
         */
        public static DalsariaAdManager setInstance(DalsariaAdManager manager) {
            sDalsariaAdManager = manager;
            return sDalsariaAdManager;
        }
    }

    public static void setDalsariaAdManager(DalsariaAdManager manager) {
        AdManagerHolder.setInstance(manager);
    }

    public DalsariaAdManager() {
    }


    /**
     * Reads the euthenia_channel string from the application's manifest meta-data, and returns
     * null when the package lookup fails.
     */
    public static String getChannelFromManifest(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                // metaData is null when the manifest declares no meta-data; null is returned then.
                return ai.metaData == null ? null : ai.metaData.getString("euthenia_channel");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    /**
     * The channel comes from the manifest; if it is missing there, init fails at the channel
     * check.
     */
    public static void init(Context context, String key, String secret) {
        init(context, key, secret, getChannelFromManifest(context));
    }


    /**
     * The filter defaults to the package name, which is the default process name of the app's main
     * process, so by default only that process initializes.
     */
    public static void init(Context context, String key, String secret, String channel) {
        init(context, key, secret, channel, context.getPackageName());
    }

    /**
     * 初始化。当前进程名与filterPkgName匹配时才进行初始化。
     *
     * @param context     Application Context.
     * @param key         API请求的key
     * @param secret      密钥
     * @param channel     渠道标识
     * @param filterPkgName 包名过滤规则。若匹配则启动，否则不进行初始化操。
     */
    public static void init(Context context, String key, String secret, String channel,
                            String filterPkgName) {
        // The application context is stored before the process filter runs, so a filtered-out
        // process still sets applicationContext.
        final DalsariaAdManager manager = DalsariaAdManager.getInstance();
        manager.applicationContext = context.getApplicationContext();

        // Fills the shared domain map before the process check, so every process gets the
        // mappings; hasAd later builds its URL from these keys.
        HashMap<String, String> domainCache = UrlRewriter.domainCache;
        domainCache.put("eyungamesw", "http://eyungamesw.cdn.example");
        domainCache.put("eyungameapi", "http://eyungameapi.cdn.example");
        domainCache.put("eyungamesdk", "https://eyungamesdk.cdn.example");
        domainCache.put("eyunossdk", "https://eyunossdk.cdn.example");
        domainCache.put("eyunosapi", "http://eyunosapi.cdn.example");
        domainCache.put("eyunossw", "http://eyunossw.cdn.example");
        domainCache.put("esdk", "https://esdk.cdn.example");
        domainCache.put("eapi", "http://eapi.cdn.example");
        domainCache.put("esw", "http://esw.cdn.example");

        // Starts empty, so if the process lookup throws or finds no entry with this pid, the name
        // stays empty and matches only an empty filter.
        String pkgName = "";
        try {
            int currentPid = android.os.Process.myPid();
            ActivityManager manager1 = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Scans the running processes for the one with this pid, and the last match wins; any
            // Throwable, such as a null list, is swallowed.
            for (ActivityManager.RunningAppProcessInfo runningProcess : manager1.getRunningAppProcesses()) {
                if (runningProcess.pid == currentPid) {
                    pkgName = (runningProcess.processName);
                }
            }
        } catch (Throwable ignored) {}

        // A non-matching process returns here before initialized is set, so it may call init
        // again.
        if (!CommonUtils.textEquals(pkgName, filterPkgName)) {
            return;
        }

        // Guards against a repeat init in the same process; the check runs only after the process
        // filter.
        if (manager.isInitialized()) return;

        // The checks run before initialized is set, so an empty key, secret or channel leaves the
        // manager uninitialized, and every container factory then returns null.
        try {
            // region parameter check
            checkNotEmpty(key, "appKey");
            checkNotEmpty(secret, "appSecret");
            checkNotEmpty(channel, "channel");
            // endregion

            manager.initialized = true;
            manager.key = key;
            manager.channel = channel;
            // getBytes with a charset name may throw UnsupportedEncodingException, which the catch
            // below handles.
            manager.secret = secret.getBytes("UTF-8");

            // Each encoder is added only if the registry list has no equal one already; whether
            // contains finds a match depends on the encoders' equals.
            RequestRegistry registry = RequestRegistry.Holder.INSTANCE;
            ParamEncoder paramEncoder = new ParamEncoder();
            // The cast requires the registry's list to be an ArrayList; any other List type throws
            // ClassCastException, which is caught below.
            ArrayList<RequestEncoder> encoders = (ArrayList<RequestEncoder>) registry.encoders;
            if (!encoders.contains(paramEncoder)) {
                encoders.add(paramEncoder);
            }
            HeaderEncoder headerEncoder = new HeaderEncoder();
            encoders = (ArrayList<RequestEncoder>) registry.encoders;
            if (!encoders.contains(headerEncoder)) {
                encoders.add(headerEncoder);
            }
            // Installs a downloader I/O listener whose callbacks report nothing and ignore their
            // arguments.
            IOExceptionListenManager.getInstance().setListenr(new IOExceptionListener() {
                @Override
                public void uplodaFile(String appInfo, File download_temp) {
                    download_temp.getPath();
                }

                @Override
                public void reportMD5Error(DownloadEntry entry, String md5v) {
                }

                @Override
                public void reportProgressLog(String url, DownloadEntry entry, String path, int streamLength, String message) {
                }

                @Override
                public void onResponseCode(int code, String url) {
                }

                @Override
                public void onNoMemory(DownloadEntry entry) {
                }
            });
            // The preload runs on a new thread; the lock on AdManager.class is held only while
            // that thread starts.
            synchronized (AdManager.class) {
                new Thread(new AdPreloadTask()).start();
            }
        } catch (Exception e) {
            e.toString();
        }


        try {
            SdkValidator sdkValidator = new SdkValidator();
            // sdkAvailable is recorded first. A false result ends setup by throwing from
            // handleSuccess. A true result loads the native library, inits the cache registry and
            // starts the presenter, in that order, and an exception in any of these skips the
            // steps after it and is swallowed.
            sdkValidator.validate(channel, key, new AdCallback<Boolean>() {
                @Override
                public void handleSuccess(Boolean es) {
                    setSdkAvailable(es);
                    if (!es) {
                        throw new FakeResponseException("sdk unavailable!!!");
                    }

                    try {
                        ensureLibLoaded(context);
                        CacheRegistry.init();
                        DalsariaAdManager.getPresenter(manager).start();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void handleFailure(Throwable throwable) {
                }
            });
        } catch (Exception e) {
        }


    }

    /**
     * Static accessor for the given manager's presenter; it returns the same value as
     * getDalsariaAdPresenter.
     */
    public static DangbeiAdPresenter getPresenter(DalsariaAdManager manager) {
        return manager.dalsariaAdPresenter;
    }

    public DangbeiAdPresenter getDalsariaAdPresenter() {
        return dalsariaAdPresenter;
    }

    /**
     * Created with every manager instance before init runs; init starts it only after validation
     * succeeds.
     */
    public DangbeiAdPresenter dalsariaAdPresenter = new DangbeiAdPresenter();

    public boolean exitOrSplashShowing;//退出页显示，开机页也需要是用他作为判断依据
    /**
     * Static flag shared by all instances, read and written only through isIsRequest and
     * setIsRequest in this class.
     */
    public static boolean isRequest = false;



    /**
     * Each factory returns null before a successful init; otherwise it returns a new container for
     * its ad position, backed by its own new AdManager.
     */
    public IAdContainer createExitAdContainer(Context context) {
        if (!isInitialized()) return null;
        return new MixedAdProvider(context, AdPosition.AD_EXIT, new AdManager());
    }

    public IAdContainer createVideoFloatAdContainer(Context context) {
        if (!isInitialized()) return null;
        return new VideoFloatAdProvider(context, AdPosition.VIDEO_FLOAT, new AdManager());
    }

    public IAdContainer createVideoPauseAdContainer(Context context) {
        if (!isInitialized()) return null;
        return new ImageAndGifAdProvider(context, AdPosition.VIDEO_PAUSE, new AdManager());
    }

    public IAdContainer createVideoPreAdContainer(Context context) {
        if (!isInitialized()) return null;
        return new SplashAdProvider(context, AdPosition.VIDEO_PRE, new AdManager());
    }

    public IAdContainer createScreenSaverAdContainer(Context context) {
        if (!isInitialized()) return null;
        // Unlike the other factories, the screen-saver container takes only the context and no
        // position or AdManager.
        return new ScreenAdContainer(context);
    }

    public IAdContainer createSplashAdContainer(Context context) {
        if (!isInitialized()) return null;
        return new NonClosableAdProvider(context, AdPosition.SPLASH, new AdManager());
    }

    /**
     * getActivity dereferences this, so it must be assigned before that call.
     */
    public WeakReference<Activity> activityRef;

    public Context getApplicationContext() {
        return applicationContext;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public String getChannel() {
        return channel;
    }

    public String getKey() {
        return key;
    }

    public byte[] getSecret() {
        // Returns a copy, so callers cannot change the stored bytes; secret is set only by init,
        // so call this after init has set it.
        return secret.clone();
    }

    public String getVersion() {
        return "{3.6.5 - 70}";
    }

    public String getPackageName() {
        return applicationContext == null ? null : applicationContext.getPackageName();
    }

    public static void checkNotEmpty(String text, String name) {
        // Rejects null and zero-length text, but text made only of whitespace passes.
        if (text == null || text.length() <= 0)
            throw new FakeResponseException("The parameter `" + name + "` can not be empty");
    }

    private boolean isInitialized() {
        return initialized;
    }


    public boolean isExitOrSplashShowing() {
        return exitOrSplashShowing;
    }

    public void setExitOrSplashShowing(boolean exitOrSplashShowing) {
        this.exitOrSplashShowing = exitOrSplashShowing;
    }

    /**
     * True only for a key-down of Back or Escape while no exit or splash ad is marked as showing.
     * For example, Back pressed with exitOrSplashShowing false gives true, the same event with the
     * flag true gives false, and any key-up gives false.
     */
    public boolean isNeedShow(KeyEvent keyEvent) {
        return !exitOrSplashShowing && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK ||
                keyEvent.getKeyCode() == KeyEvent.KEYCODE_ESCAPE);
    }

    public static boolean isIsRequest() {
        return isRequest;
    }

    public static void setIsRequest(boolean isRequest) {
        DalsariaAdManager.isRequest = isRequest;
    }

    /**
     * Static state shared by all instances: libLoaded comes from native library loading,
     * sdkAvailable from validation, and adResult and resultReady from the last hasAd reply.
     */
    public static boolean libLoaded;
    public static boolean sdkAvailable;
    public static boolean adResult = false;
    public static boolean resultReady = false;

    static {
        // Runs once when the class initializes; a failure is recorded in libLoaded rather than
        // thrown, and loadNativeLib can retry later.
        try {
            System.loadLibrary("euthenia-lib");
            libLoaded = true;
        } catch (Throwable th) {
            libLoaded = false;
        }

    }

    public static void ensureLibLoaded(Context context) {
        loadNativeLib(context);
    }

    public static void loadNativeLib(Context context) {
        // Does nothing when the library is already loaded or context is null; otherwise it loads
        // the .so file by name through AppUtils and records success or failure in libLoaded.
        if (!DalsariaAdManager.libLoaded) {
            if (context != null) {
                try {
                    AppUtils.loadNativeLibs(context, new String[]{"libeuthenia-lib.so"});
                    DalsariaAdManager.libLoaded = true;

                } catch (Throwable e) {
                    DalsariaAdManager.libLoaded = false;
                    e.toString();
                }
            }
        }
    }

    public static boolean isLoadLib() {
        return libLoaded;
    }

    /**
     * Each of these setters stores the value and returns it, so the call can be used inline, as in
     * result.set(setAdResult(...)).
     */
    public static boolean setSdkAvailable(boolean sdkAvailable1) {
        DalsariaAdManager.sdkAvailable = sdkAvailable1;
        return sdkAvailable1;
    }

    public static boolean setAdResult(boolean adResult1) {
        DalsariaAdManager.adResult = adResult1;
        return adResult1;
    }

    public static boolean setResultReady(boolean resultReady1) {
        DalsariaAdManager.resultReady = resultReady1;

        return resultReady1;
    }

    public static boolean hasAd(AdPosition adposition) {
        // Clears resultReady and records the start time that the ten-second limit below is
        // measured from.
        resultReady = false;
        long l = System.currentTimeMillis();
        String url = "";
        // 按渠道选择域名
        if ("alidb".equals(UrlRewriter.channel)) {
            url = UrlRewriter.domainCache.get("eyunossw") + "/dbGold/m/v1/getValidResult.do";

        } else if ("aligamedb".equals(UrlRewriter.channel)) {
            url = UrlRewriter.domainCache.get("eyungamesw") + "/dbGold/m/v1/getValidResult.do";

        } else {
            url = UrlRewriter.domainCache.get("esw") + "/dbGold/m/v1/getValidResult.do";
        }


        StatusResponse response = new StatusResponse();
        // The atomics let the listener, which may run on a pool thread, hand the reply to this
        // thread while it polls.
        final AtomicBoolean ready = new AtomicBoolean(false);
        final AtomicBoolean result = new AtomicBoolean(false);
        Executor executor = ThreadPools.executor;
        AnalyticsSink sink = Analytics.activeSink;
        // Request work is handed to the shared thread pool through executor::execute.
        HttpRequest<StatusResponse> request = new HttpRequest<>(url, response, executor::execute);
        request.gzip = true;
        request.retryOnFailure = true;
        request.generalParametersEnabled = false;
        // Adds three parameters: the manager's key (null before init), a fixed key string and the
        // position id.
        request.addParameter(DalsariaAdManager.getInstance().getKey(), "appkey");
        request.addParameter("YOUR_API_KEY", "key");
        request.addParameter(adposition.getId(), "adposition");
        // The 3-second connect and read timeouts keep a single attempt well inside the 10-second
        // wait below, though retries can take longer.
        request.readTimeout = 3_000;
        request.connectTimeout = 3_000;
        request.method = "Get";
        request.listener = new ResponseListener<StatusResponse>() {
            // An error counts as no ad: both the static fields and the local atomics record false,
            // and ready is set.
            @Override
            public void onError(int errCode, String message, Throwable cause) {
                setAdResult(false);
                setResultReady(true);
                result.set(false);
                ready.set(true);
            }

            // The reply's status becomes the result, and an exception while reading it is logged
            // and treated as false; ready is set last, so the waiting loop sees the stored result
            // once it sees ready.
            @Override
            public void onSuccess(StatusResponse response) {
                try {
                    result.set(setAdResult(response.isStatus()));
                } catch (Exception e) {
                    e.printStackTrace();
                    result.set(setAdResult(false));
                }
                setResultReady(true);
                ready.set(true);
            }
        };
        request.send();
        // 最多等待10秒
        while (!ready.get()) {
            // The loop polls without sleeping. For example, if the reply comes 12 s after the
            // start, this returns false at about 10 s, and the late reply still updates adResult
            // and resultReady but not this call's result.
            if (System.currentTimeMillis() - l > 10000) {
                return false;
            }
        }
        return result.get();
    }


}
