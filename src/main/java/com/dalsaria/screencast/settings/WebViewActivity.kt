/*
 * Shows a web page with JavaScript and DOM storage enabled, keeping a loading view over it until
 * the page finishes. The primary URL and an optional fallback come from the "url" and "local_url"
 * extras. If the primary page errors, loadFailed is set and the fallback is loaded, and
 * onPageLoaded then keeps the loading view when the failed primary reports finished.
 * Launcher.start opens a page with no fallback.
 */
package com.dalsaria.screencast.settings

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.widget.MyWebView
import logging.Logger

class WebViewActivity : BaseAutoAdaptActivity(), MyWebView.WebViewListener {

    private lateinit var mWebView: MyWebView
    private lateinit var mLoadingView: View
    private var url: String? = null
    private var alternativeUrl: String? = null
    /**
     * Set when the primary URL errors and cleared only in onCreate; onPageLoaded relies on it to
     * recognise the failed primary.
     */
    private var loadFailed = false

    override fun getWakeLockTag(): String {
        return TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        mWebView = findViewById(R.id.webview)!!
        mLoadingView = findViewById(R.id.rl_loading)!!
        mWebView.setListener(this)
        mWebView.settings.run {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
        }
        url = intent.getStringExtra("url")
        alternativeUrl = intent.getStringExtra("local_url")
        loadFailed = false
        loadPage(url)
    }

    override fun shouldShowHelpTips(): Boolean {
        return false
    }

    override fun onPageLoaded(url: String?) {
        // Example: the primary fails, the fallback starts loading, then the WebView reports the
        // primary as finished; with a non-empty fallback this returns early, so the loading view
        // stays until the fallback finishes.
        if (loadFailed && url == this.url) {
            if (!alternativeUrl.isNullOrEmpty()){
                Logger.log(TAG, "onFinished:alternativeUrl not empty ,error url:$url")
                return
            }
        }
        hideLoading()
    }

    override fun onProgressChanged(newProgress: Int) {
        Logger.log(TAG, "onProgressChanged:newProgress:$newProgress")
    }

    override fun onTitleReceived() {}

    override fun onPageError(url: String?) {
        Logger.log(TAG, "onReceiveError: ${mWebView.url}")
        Logger.log(TAG, "onReceiveError: ${mWebView.url == url}")
        // Compares the view's current URL rather than the url argument; an error while any other
        // page is current goes straight to the message.
        if (mWebView.url == this.url) {
            loadFailed = true
            if (!alternativeUrl.isNullOrEmpty()){
                loadPage(alternativeUrl)
                return
            }
        }
        showMessage(getString(R.string.load_url_error))
        hideLoading()
    }

    private fun loadPage(url: String?) {
        // TextUtils.isEmpty is also true for null, so the !! below only ever sees a non-empty
        // string.
        if (TextUtils.isEmpty(url)) {
            showMessage(getString(R.string.load_url_error))
            hideLoading()
        } else {
            mLoadingView.visibility = View.VISIBLE
            mWebView.loadUrl(url!!)
        }
    }

    private val TAG = javaClass.simpleName

    companion object Launcher {
        fun start(context: Context, url: String) {
            val intent: Intent = Intent(context, WebViewActivity::class.java)
                    .putExtra("url", url)
            // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. No
            // "local_url" is passed here, so a load error shows the message with no fallback.
            if (context is Application) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    private fun hideLoading() {
        mLoadingView.visibility = View.GONE
    }
}
