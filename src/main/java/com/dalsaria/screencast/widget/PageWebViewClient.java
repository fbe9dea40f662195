/*
 * Passes page completion and legacy load errors from the WebView to the listener of the MyWebView
 * given at construction, logging each under the tag MyWebView. The other overrides add nothing to
 * the default handling.
 */
package com.dalsaria.screencast.widget;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import logging.Logger;

public final class PageWebViewClient extends WebViewClient {
    public final MyWebView webView;

    public PageWebViewClient(MyWebView webView) {
        this.webView = webView;
    }

    /**
     * @param webView   要加载url的WebView
     * @param s         加载WebView某个具体的URL
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String s) {
        // Loads every requested URL in this same view and returns false, so navigation stays
        // inside the WebView.
        webView.loadUrl(s);
        return false;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        Logger.log("MyWebView", "onPageFinished: ");
        super.onPageFinished(webView, url);

        if (this.webView.listener != null) {
            this.webView.listener.onPageLoaded(url);
        }
    }

    /**
     * Only this deprecated overload reports errors to the listener; the request-based overload
     * below just calls super.
     */
    @Override
    public final void onReceivedError(WebView webView, int count, String description, String failUrl) {
        Logger.log("MyWebView", "onReceivedError: " + failUrl);
        super.onReceivedError(webView, count, description, failUrl);

        if (this.webView.listener != null) {
            this.webView.listener.onPageError(failUrl);
        }
    }


    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }


    /**
     * Default handling cancels the load on a certificate error.
     */
    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslHandler, sslError);
    }
}
