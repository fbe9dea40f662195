/*
 * Shows a URL passed through an intent extra on a screen built around a WebView. Callers use the
 * static start method, which stores the URL under a private extra key and launches the activity.
 * onCreate then configures the WebView, attaches the inner client and loads that URL. The inner
 * client lets the WebView load http and https links itself, hands other schemes to any app that
 * handles ACTION_VIEW, and cancels loads that hit certificate errors.
 */
package com.dalsaria.userprovider.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.AppLog;

import com.dalsaria.userprovider.R;
import com.dalsaria.userprovider.common.BaseActivity;

public class WebviewActivity extends BaseActivity {

    public static final int defaultCode = Activity.RESULT_CANCELED;
    /**
     * Extra key shared by start and onCreate; both sides must use the same key for the URL to
     * reach the WebView.
     */
    private static final String WEBVIEW_URL = "webview_url";

    public final WebViewClientImpl webViewClient = new WebViewClientImpl();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_sdk_activity_webview);
        WebView webView = findViewById(R.id.activity_web_view);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(webViewClient);
        WebSettings settings = webView.getSettings();
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setBlockNetworkLoads(false);
        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(true);
        // Remote debugging of web contents follows the app's debuggable flag, so it is on only in
        // debuggable builds; this static call applies to every WebView in the process, not just
        // this one.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDefaultTextEncodingName("utf-8");
        // Appends " dalsaria_login" to the platform user agent rather than replacing it, so the
        // default browser identification is kept.
        settings.setUserAgentString(settings.getUserAgentString() + " dalsaria_login");
        // The extra is only checked for null or blank content when the activity is launched
        // through start.
        final String url = getIntent().getStringExtra(WEBVIEW_URL);
        webView.loadUrl(url);
    }


    private final class WebViewClientImpl extends WebViewClient {

        WebViewClientImpl() {
            super();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load; the page is not shown and no prompt is offered.
            if (handler != null) {
                handler.cancel();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String uri = request.getUrl().toString();
            // Web links return the default result, so the WebView keeps loading them itself.
            if (uri.startsWith("http:") || uri.startsWith("https:")) {
                return super.shouldOverrideUrlLoading(view, request);
            }
            // Non-web schemes are handed to an external app
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                WebviewActivity.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                // startActivity throws when no app can handle the scheme; the error is logged and
                // the default handling is returned instead.
                AppLog.error("WebviewActivity", e.toString());
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    }


    public static void start(Context context, String url) {
        // A null context, a null URL or a whitespace-only URL such as "  " makes this a silent
        // no-op.
        if (context == null || url == null || url.trim().length() == 0) {
            return;
        }
        final Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(WEBVIEW_URL, url);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
