/*
 * Full-screen page that shows a web URL over a half-transparent backdrop and can download files
 * the page offers. The static open methods set the shared highResolution flag and start the
 * activity with the URL as an extra. onCreate then builds a layout sized from that flag,
 * configures the WebView, loads the URL and registers a home-key watcher. A spinning loading image
 * stays until the page reports progress 100 or finishes; then the WebView and a pulsing back tip
 * appear. Downloads go through the shared FileDownloader singleton, which reports progress back
 * here for the bar and percentage text, and onDestroy cancels it and unregisters the watcher.
 */
package com.dalsaria.euthenia.ui.style.h5;

import app.ui.FileDownloader;
import app.ui.ViewportState;
import app.ui.GlobalLayoutAdjuster;
import app.ui.AnimatedImageView;
import app.ui.ProgressLineView;
import app.ui.VideoPlayer;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.File;
import java.util.List;

import app.util2.CacheDirUtils;
import app.util2.ScreenAdapter;

import presenter.DangbeiAdPresenter;

import sdk.core.base.data.error.report.type.AdErrors;
import sdk.ads.core.watcher.CloseDialogWatcher;

public class H5Activity extends Activity implements FileDownloader.DownloadListener {

    public static final String EXTRA_TARGET_URL = "target_url";
    public static final String TAG = "H5Activity";

    /**
     * ARGB with alpha 0x80, about half opacity, used as the root background behind the page.
     */
    public static final int SEMI_TRANSPARENT_BLACK = 0x80000000;
    /**
     * Standard page size in design pixels; positions are expressed in a 1920x1080 design space, so
     * this size leaves centred margins.
     */
    public static final int BASE_WIDTH = 1280, BASE_HEIGHT = 720;
    // 用户按返回键在5S内会阻止退出当前页面，默认为该值
    public static final int BACK_PRESS_WINDOW_MS = 5000;

    public WebView webView;

    /**
     * Page size and top-left offset in the 1920x1080 design space, filled in by computeLayoutSize
     * before any view is created.
     */
    public int viewWidth = BASE_WIDTH, viewHeight = BASE_HEIGHT;
    public int offsetX, offsetY;
    /**
     * Last progress value from the WebChromeClient, 0 to 100; it stays null until the first
     * report, which lets onKeyDown allow back before loading has started.
     */
    public Integer lastProgress;

    public ImageView backTipView;
    public long startTimeMillis;
    /**
     * Set once the first load error is handled, so later errors for the same page are ignored.
     */
    public boolean adReported = false;
    public ProgressLineView progressBar;
    public TextView progressText;
    /**
     * Last ratio shown by the progress views, in hundredths, used to skip redundant UI updates.
     */
    public float lastProgressRatio;
    public CloseDialogWatcher homeKeyReceiver;
    /**
     * Static, so it is shared by every instance: the value set by the most recent open call
     * decides the size of the next page built.
     */
    public static boolean highResolution;///是否高分屏
    /**
     * Expected download size taken from the WebView; a value of 0 makes onProgress skip all
     * updates.
     */
    public float totalBytes ;
    //按标准分辨率打开H5页面
    public static void openStandard(String url) {
        highResolution = false;
        startH5Activity(url);
    }

    //按高分辨率打开H5页面
    public static void openHighResolution(String url) {
        highResolution = true;
        startH5Activity(url);
    }

    //启动H5
    public static void startH5Activity(String url) {
        // Uses the application context, which is why FLAG_ACTIVITY_NEW_TASK is added: starting an
        // activity from a non-activity context requires it.
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        Intent intent = new Intent(context, H5Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TARGET_URL, url);
        context.startActivity(intent);
    }

    // 计算布局大小
    private void computeLayoutSize() {
        if (highResolution) {
            viewWidth = 1920;
            viewHeight = 1080;
        } else {
            viewWidth = 1280;
            viewHeight = 720;
        }
        // Centres the page. Standard mode gives offsets (1920-1280)/2 = 320 and (1080-720)/2 =
        // 180; high resolution gives 0 and 0.
        offsetX = (1920 - viewWidth) / 2;
        offsetY = (1080 - viewHeight) / 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Make it fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Start of the back-key blocking window checked in onKeyDown.
        startTimeMillis = System.currentTimeMillis();
        // Customize view
        setContentView(createLayout());
        // Adapt screen
        ViewportState contentHolder = ViewportState.ViewportStateHolder.instance;
        // Needs setContentView to have run, since the content frame only has this child
        // afterwards. Puts the root layout and its params into the shared ViewportState holder,
        // alongside a global layout listener on the same view.
        contentHolder.contentView = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
        contentHolder.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutAdjuster());
        contentHolder.layoutParams = (FrameLayout.LayoutParams) contentHolder.contentView.getLayoutParams();
        // 配置WebView
        configureWebView();
        // webView is created inside createLayout, so configuration and loading both depend on
        // setContentView(createLayout()) having run first.
        if (webView != null) {
            // Sound effects stay off until the page reaches 100 percent in onProgressChanged.
            webView.setSoundEffectsEnabled(false);
            // 加载URL
            loadTargetUrl();
        }
        // 注册HOME键监听广播
        registerHomeKeyReceiver();
    }

    /**
     * 注册HOME键监听广播，当用户点击HOME后finish当前Activity
     */
    private void registerHomeKeyReceiver() {
        // The listener is attached before registration. The registered flag keeps the receiver
        // from being registered twice and is checked again in onDestroy before unregistering.
        homeKeyReceiver = new CloseDialogWatcher(this);
        homeKeyReceiver.listener = new CloseDialogWatcher.CloseListener() {
            @Override
            public void onCloseDialog() {
                finishActivity();
            }

            public void onRecentApps() {
            }
        };
        homeKeyReceiver.receiver = homeKeyReceiver.new CloseDialogReceiver();
        CloseDialogWatcher.CloseDialogReceiver receiver = homeKeyReceiver.receiver;
        if (receiver != null && !homeKeyReceiver.registered) {
            homeKeyReceiver.context.registerReceiver(receiver, homeKeyReceiver.filter);
            homeKeyReceiver.registered = true;
        }
    }

    private void loadTargetUrl() {
        // 删除webkit有风险的Js引擎
        try {
            // Done before loadUrl so the removals apply to the first page; any failure is printed
            // and loading continues.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Intent intent = getIntent();
        // The URL comes from the extra written by startH5Activity.
        String targetUrl = intent.getStringExtra(EXTRA_TARGET_URL);
        webView.loadUrl(targetUrl);
    }

    @SuppressLint("RtlHardcoded")
    private RelativeLayout createLayout() {
        // Must run first, because every position below uses viewWidth, viewHeight and the offsets.
        computeLayoutSize();
        RelativeLayout root = new RelativeLayout(this);
        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(SEMI_TRANSPARENT_BLACK);
        // 加载动画
        VideoPlayer loading = VideoPlayer.VideoPlayerConfig.instance;
        loading.container = new RelativeLayout(loading.context);
        RelativeLayout.LayoutParams containerParams;
        if (highResolution) {
            // The loading container matches the page area in real pixels. On a 1920x1080 screen,
            // standard mode gives 1920*1280/1920 = 1280 by 1080*720/1080 = 720, and high
            // resolution gives the full screen.
            int width = ScreenAdapter.getInstance().screenWidth * 1920 / 1920;
            int height = ScreenAdapter.getInstance().screenHeight * 1080 / 1080;
            containerParams = new RelativeLayout.LayoutParams(width, height);
        } else {
            int width = ScreenAdapter.getInstance().screenWidth * 1280 / 1920;
            int height = ScreenAdapter.getInstance().screenHeight * 720 / 1080;
            containerParams = new RelativeLayout.LayoutParams(width, height);
        }
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loading.container.setLayoutParams(containerParams);
        root.addView(loading.container);
        // The spinner is 200x200 design pixels scaled to the screen, so it is 400x400 on a
        // 3840x2160 screen.
        int loadingWidth = ScreenAdapter.getInstance().screenWidth * 200 / 1920;
        int loadingHeight = ScreenAdapter.getInstance().screenHeight * 200 / 1080;
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(loadingWidth, loadingHeight);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // A missing asset leaves the image without a background, but it is still added and still
        // spins.
        try {
            loading.imageView.setBackgroundDrawable(Drawable.createFromStream(loading.context.getAssets().open("db_loading.png"),
                    "db_loading.png"));
        } catch (Throwable e) {

        }
        loading.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        loading.imageView.setLayoutParams(loadingParams);
        loading.container.addView(loading.imageView);
        AnimatedImageView loadingView = loading.imageView;
        // One full turn every 1200 ms, repeated forever at constant speed, until hide() is called
        // on the shared player when loading completes.
        loadingView.animator = ObjectAnimator.ofFloat(loadingView, "rotation", 0.0f, 360.0f);
        loadingView.animator.setDuration(1200L).setRepeatCount(ObjectAnimator.INFINITE);
        loadingView.animator.setInterpolator(new LinearInterpolator());
        loadingView.animator.start();

        webView = new WebView(this);
        webView.setLayoutParams(ScreenAdapter.getInstance().createLayoutParams(offsetX, offsetY, viewWidth, viewHeight));
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Kept invisible until the page reports progress 100 or finishes, so only the spinner
        // shows meanwhile.
        webView.setVisibility(View.INVISIBLE);
        root.addView(webView);
        // 后退提示
        addBackTip(root);
        // 下载进度条
        progressBar = new ProgressLineView(this);
        progressBar.setBackgroundColor(Color.parseColor("#FF50E3C2"));
        // An 8-pixel bar along the bottom edge of the page; in standard mode it sits at y = 180 +
        // 720 - 8 = 892.
        progressBar.setLayoutParams(ScreenAdapter.getInstance().createLayoutParams(offsetX, offsetY + viewHeight - 8, viewWidth, 8));
        root.addView(progressBar);
        progressText = new TextView(this);
        // A 90x40 label centred horizontally above the bar: x = (1280 - 90) / 2 + 320 = 915 and y
        // = 180 + 720 - 58 = 842 in standard mode.
        progressText.setLayoutParams(ScreenAdapter.getInstance().createLayoutParams((viewWidth - 90) / 2 + offsetX, offsetY +
                viewHeight - 58, 90, 40));
        progressText.setGravity(Gravity.LEFT);
        progressText.setTextColor(Color.parseColor("#FF50E3C2"));
        progressText.setTextSize(ScreenAdapter.getInstance().scaleDp(30));
        // This CENTER gravity replaces the LEFT gravity set a few lines above.
        progressText.setGravity(Gravity.CENTER);
        progressText.setText("0%");
        root.addView(progressText);
        // Both progress views stay hidden until onProgress reports the first changed ratio.
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        return root;
    }

    /**
     * Requires webView from createLayout. Adds a chrome client that reveals the page at 100
     * percent, a client that reports load errors and reveals the page on finish, and a download
     * handler. Finally it makes this activity the shared downloader's listener, so its progress
     * reaches onProgress.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        // 支持获取焦点
        webView.setFocusable(true);
        webView.requestFocus();
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        // 可用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置缓存模式,不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        //开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        // Enable AppCache
        webSettings.setAppCacheEnabled(true);
        //开启数据库功能
        webSettings.setDatabaseEnabled(true);
        // Disables password saving
        webSettings.setSavePassword(false);
        //禁止file访问
        webSettings.setAllowFileAccess(false);
        //设置总是允许弹出小窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Enable form data saving
        webSettings.setSaveFormData(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Recorded for onKeyDown, which lets back through once this reaches 100.
                lastProgress = newProgress;
                if (newProgress == 100) {
                    webView.setSoundEffectsEnabled(true);
                    VideoPlayer.VideoPlayerConfig.instance.hide();
                    webView.setVisibility(View.VISIBLE);
                    // backTipView always exists after addBackTip, though it is only in the layout
                    // when its image loaded.
                    backTipView.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Both the old and the new error callbacks lead to reportLoadError, which acts
                // only on its first call.
                reportLoadError(description);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                reportLoadError(error.toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reveals the page even if progress never reported 100; the back tip is shown only
                // by the progress path.
                VideoPlayer.VideoPlayerConfig.instance.hide();
                webView.setVisibility(View.VISIBLE);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long
                    contentLength) {
                // Takes the last path segment as the file name. For .../files/com.example.app.apk
                // this is com.example.app.apk, which gives the package name com.example.app.
                String[] strings=url.split("/");
                if(strings.length>0){
                    String fileName = strings[strings.length-1];
                    int apkIndex = fileName.indexOf(".apk");
                    // 文件名不含.apk时无法得到包名，直接下载
                    if (apkIndex >= 0) {
                        String packageName=fileName.substring(0,apkIndex);
                        // If that package is installed and has a launch intent, it is opened
                        // instead of downloading and this page closes; otherwise the download
                        // proceeds.
                        if (isPackageInstalled(packageName)) {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                            if (intent != null) {
                                startActivity(intent);
                                finishActivity();
                                return;
                            }
                        }
                    }
                }
                totalBytes = contentLength;
                FileDownloader downloader = FileDownloader.FileDownloaderHolder.instance;
                // The singleton's downloading flag lets only one download run at a time; a request
                // that arrives while one is running starts nothing.
                if (!downloader.downloading) {
                    downloader.downloading = true;
                    Context context = downloader.context;
                    String dir = "";
                    if (context != null) {
                        // 依次选择外部存储、外部缓存、下载缓存或内部缓存目录
                        String storageState = Environment.getExternalStorageState();
                        String path;
                        // Mounted external storage is preferred: its root plus
                        // CacheDirUtils.cachePath is used if writable. If the root is null, the
                        // app's external cache directory is tried instead.
                        if (!TextUtils.isEmpty(storageState) && storageState.equals("mounted")) {
                            File externalStorageDirectory = Environment.getExternalStorageDirectory();
                            if (externalStorageDirectory != null) {
                                path = externalStorageDirectory.getAbsolutePath() + CacheDirUtils.cachePath;
                                if (CacheDirUtils.isStorageWritable(path)) {
                                    dir = path + File.separator;
                                }
                            } else {
                                File externalCacheDir = context.getExternalCacheDir();
                                if (externalCacheDir != null) {
                                    path = externalCacheDir.getAbsolutePath();
                                    if (CacheDirUtils.isStorageWritable(path)) {
                                        dir = path + File.separator;
                                    }
                                }
                            }
                        } else if (Environment.getDownloadCacheDirectory() != null) {
                            path = Environment.getDownloadCacheDirectory().getAbsolutePath();
                            if (CacheDirUtils.isStorageWritable(path)) {
                                dir = path + File.separator;
                            }
                        } else {
                            File cacheDir = context.getCacheDir();
                            if (cacheDir != null) {
                                path = cacheDir.getAbsolutePath();
                                if (CacheDirUtils.isStorageWritable(path)) {
                                    dir = path + File.separator;
                                }
                            }
                        }
                        // Any branch that found no writable directory falls back to the app's
                        // internal cache directory.
                        if (TextUtils.isEmpty(dir)) {
                            dir = context.getCacheDir().toString();
                        }
                    }
                    // If context is null, dir stays empty and new File("").getPath() hands the
                    // downloader an empty path.
                    downloader.storagePath = new File(dir).getPath();
                    downloader.task = downloader.new DownloadTask();
                    downloader.task.execute(url);
                }
            }
        });
        // Routes the shared downloader's callbacks to this activity.
        FileDownloader.FileDownloaderHolder.instance.listener = this;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onProgress(final long downloadedBytes) {
        // A zero total gives no usable ratio, so no update is posted.
        if (totalBytes != 0) {
            runOnUiThread(new Runnable() {
                @Override
                @SuppressLint("SetTextI18n")
                public void run() {
                    // Rounded to hundredths: 4,560 of 10,000 bytes gives round(45.6) = 46, then
                    // 0.46, which is shown as 46%.
                    float progress = Math.round((downloadedBytes / totalBytes) * 100) / 100f;
                    // The same ratio as last time means no visible change, so only the first
                    // callback of each new percentage updates the views.
                    if (Math.abs(progress - lastProgressRatio) < 1e-6) {
                        return;
                    }
                    progressText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setText((int) (100.0f * progress) + "%");
                    lastProgressRatio = progress;
                    progressBar.setCurrentProgress(lastProgressRatio);
                }
            });
        }

    }

    @Override
    public void onFailed(Throwable throwable) {
      toString();
    }

    /**
     * Linear scan of all installed packages comparing exact package names; a null list counts as
     * not installed.
     */
    private boolean isPackageInstalled(String packageName) {
        boolean installed = false;
        List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (packageName.equals(pn)) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * The adReported flag limits this to one run per activity instance.
     */
    private void reportLoadError(String reason) {
        if (!adReported) {
            DangbeiAdPresenter dalsariaAdPresenter = DalsariaAdManager.getInstance().getDalsariaAdPresenter();
            AdErrors.ErrorCode.OPENHTMLERROR.getCode();
            dalsariaAdPresenter.reporter.getClass();
            adReported = true;
        }
    }

    /**
     * Always creates backTipView, but adds it only when the asset loaded, hidden and at 70 percent
     * opacity; it becomes visible in onProgressChanged.
     */
    private void addBackTip(RelativeLayout root) {
        if (null == backTipView) {
            backTipView = new ImageView(this);
        }
        Drawable backTip = null;
        try {
            backTip = Drawable.createFromStream(getAssets().open("db_backtip.png"), "db_backtip.png");
        } catch (Throwable e) {

        }
        if (backTip != null) {
            backTipView.setImageDrawable(backTip);
            this.startPulseAnimation(backTipView);
            // A 300x200 tip at (1600, 810) in the 1920x1080 design space, ending at (1900, 1010)
            // near the bottom-right corner.
            backTipView.setLayoutParams(ScreenAdapter.getInstance().createLayoutParams(1600, 810, 300, 200));
            backTipView.setAlpha(0.7f);
            backTipView.setVisibility(View.GONE);
            root.addView(backTipView);
        }
    }

    private void startPulseAnimation(ImageView view) {
        // Scales from 70 to 100 percent around the view centre over 800 ms, then back, forever,
        // which gives a pulse.
        Animation scaleAnim = new ScaleAnimation(0.7f, 1.0f, 0.7f,
                1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnim.setDuration(800);
        scaleAnim.setRepeatCount(Animation.INFINITE);
        scaleAnim.setRepeatMode(Animation.REVERSE);
        view.startAnimation(scaleAnim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the shared downloader that this activity started and listens to.
        FileDownloader.FileDownloaderHolder.instance.cancel();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (homeKeyReceiver != null) {
            CloseDialogWatcher.CloseDialogReceiver receiver = homeKeyReceiver.receiver;
            if (receiver != null && homeKeyReceiver.registered) {
                // Unregisters only if registerHomeKeyReceiver registered it, and keeps the flag in
                // step for the same watcher object.
                homeKeyReceiver.context.unregisterReceiver(receiver);
                homeKeyReceiver.registered = false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed only while all three hold: under 5000 ms since onCreate, progress
        // reported, and progress below 100. Pressing back at 3 s with progress 60 does nothing; at
        // 6 s, or once progress hits 100, it closes normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && System.currentTimeMillis() - startTimeMillis < BACK_PRESS_WINDOW_MS &&
                lastProgress != null && lastProgress < 100) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Single exit used by the home-key listener and by the launch of an already installed app.
     */
    private void finishActivity() {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // webView is null after onDestroy, hence the checks here and in onResume.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }
}
