/*
 * Configures a WebView once, in its constructor, for transparent, cache-free page display. It sets
 * a wide viewport with overview mode, zoom support, DOM storage on, database off and third-party
 * cookies accepted, and clears cache, history and form data at creation. It installs a
 * PageWebViewClient and a ProgressWebChromeClient, each holding this view and reading its public
 * listener field on every event. Setting or replacing the listener therefore takes effect from the
 * next event without rewiring the clients.
 */
package com.dalsaria.screencast.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class MyWebView extends WebView {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Shared with both clients; while it is null, load, progress, error and title events are
     * simply dropped.
     */
    public WebViewListener listener;
    public Map<String, String> publicParameters;


    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setVerticalScrollBarEnabled(false);

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        setVerticalScrollBarEnabled(false);

        //支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);//设置内置的缩放控件
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题

        webSettings.setAppCacheEnabled(false);//是否使用缓存
        webSettings.setDomStorageEnabled(true);//DOM Storage


        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webSettings.setDisplayZoomControls(true);


        webSettings.setDatabaseEnabled(false);//存储系统
        String appCachePath = getContext().getFilesDir().getAbsolutePath() + "cache";

        setHorizontalScrollBarEnabled(false);//设置是否显示水平滚动条
        setVerticalScrollBarEnabled(false);//设置是否显示垂直滚动条
        setScrollBarStyle(0);//设置WebView滚动条的显示样式


        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);

        // Runs on every construction, so each new view starts with an empty cache, history and
        // form data.
        clearCache(true);
        clearHistory();
        clearFormData();

        //不使用缓存
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setAppCachePath(appCachePath);


        setBackgroundColor(0);
        setAlpha(1.0f);

        setWebViewClient(new PageWebViewClient(this));
        setWebChromeClient(new ProgressWebChromeClient(this));
    }


    /**
     * Creates the map on the first call and returns that same map afterwards.
     */
    private Map<String, String> getPublicParameter() {
        if (publicParameters == null) {
            publicParameters = new HashMap<>();
        }
        return publicParameters;
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    public interface WebViewListener {
        void onPageLoaded(String url);

        void onProgressChanged(int newProgress);

        void onPageError(String url);

        void onTitleReceived();
    }
}
