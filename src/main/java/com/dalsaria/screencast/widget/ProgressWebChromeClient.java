/*
 * Relays load progress and title arrival from the WebView to the owning MyWebView's listener,
 * skipping both when no listener is set.
 */
package com.dalsaria.screencast.widget;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ProgressWebChromeClient extends WebChromeClient {
    public final MyWebView webView;

    public ProgressWebChromeClient(MyWebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage cm) {
        return super.onConsoleMessage(cm);
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        // The listener sees the progress value, from 0 to 100, before the default handling runs.
        if (this.webView.listener != null) {
            this.webView.listener.onProgressChanged(progress);
        }

        super.onProgressChanged(webView, progress);
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);

        if (this.webView.listener != null) {
            // Only the fact that a title arrived is passed on; the title string itself is not.
            this.webView.listener.onTitleReceived();
        }
    }
}
