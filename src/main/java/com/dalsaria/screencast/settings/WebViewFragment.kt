/*
 * Hosts a web view that loads the url argument and, if that page errors, switches once to the
 * local_url argument. The fragment registers itself as the web view's listener and shows a loading
 * overlay whenever a load starts. It hides the overlay when a page finishes or when an error is
 * final. loadFailed links the two callbacks: after the primary page errors, its later finish event
 * must not hide the overlay while the fallback is still loading.
 */
package com.dalsaria.screencast.settings

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import util.ViewUtils
import logging.Logger
import binding.WebBinding
import com.dalsaria.media.player.subtitle.MediaLog
import com.dalsaria.screencast.widget.MyWebView

class WebViewFragment : Fragment(), MyWebView.WebViewListener {

    private var url: String? = null
    private var localUrl: String? = null
    /**
     * This is set only when the page that errored is the primary url, and it is reset in onCreate.
     */
    private var loadFailed: Boolean = false
    private var _binding: WebBinding? = null
    override fun onProgressChanged(newProgress: Int) {
        MediaLog.logValue("onProgressChanged:newProgress:", newProgress, "VipWebViewFragment")
    }

    override fun onPageLoaded(url: String?) {
        // Example: the primary page fails and the local fallback starts. When the primary page's
        // finish event then arrives, this returns early, and the overlay stays up until the local
        // page finishes.
        if (loadFailed && url == this.url && !localUrl.isNullOrEmpty()) {
            Logger.info("VipWebViewFragment", "onFinished: alternativeUrl not empty, error url:$url")
            return
        }
        hideLoading()
    }

    override fun onPageError(url: String?) {
        Logger.info("VipWebViewFragment", "onReceiveError: " + binding.webview.url)
        Logger.info("VipWebViewFragment", "onReceiveError: " + (binding.webview.url == url))
        // Only an error while the primary url is current triggers the fallback. If the local page
        // then fails too, the web view's url is no longer the primary one, so the code falls
        // through to the toast.
        if (binding.webview.url == this.url) {
            loadFailed = true
            if (!localUrl.isNullOrEmpty()) {
                // 尝试切换本地url
                loadUrl(localUrl)
                return
            }
        }
        Toast.makeText(requireContext(), getString(R.string.http_error_interaction), Toast.LENGTH_SHORT).show()
        hideLoading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without arguments; a missing key
        // just leaves its field null.
        url = requireArguments().getString("url")
        localUrl = requireArguments().getString("local_url")
        loadFailed = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.web, container, false)
        // Remembers which required child view was missing for the error message
        var id = R.id.rl_loading
        val rlLoading = ViewUtils.findChildViewById(view, R.id.rl_loading) as RelativeLayout?
        if (rlLoading != null) {
            id = R.id.webview
            val webview = ViewUtils.findChildViewById(view, R.id.webview) as MyWebView?
            if (webview != null) {
                _binding = WebBinding(view as FrameLayout, rlLoading, webview)
                return binding.root
            }
        }
        // id still holds rl_loading if the overlay was missing, or webview if only the web view
        // was missing, so the message names the first absent view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is attached before the first load and detached in onDestroyView.
        binding.webview.listener = this
        binding.webview.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
        }
        loadUrl(url)
        binding.webview.requestFocus()
    }

    override fun onTitleReceived() {}

    override fun onDestroyView() {
        // The listener is cleared before _binding is dropped, since a callback arriving afterward
        // would read binding and throw.
        binding.webview.listener = null
        this._binding = null
        super.onDestroyView()
        viewCache.clear()
    }

    fun loadUrl(url: String?) {
        // A null or empty url shows the error toast and hides the overlay instead of loading.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(requireContext(), getString(R.string.http_error_interaction), Toast.LENGTH_SHORT).show()
            hideLoading()
            return
        }
        binding.rlLoading.visibility = View.VISIBLE
        binding.webview.loadUrl(url!!)
    }

    fun hideLoading() {
        binding.rlLoading.visibility = View.GONE
    }

    /**
     * This is valid only between onCreateView and onDestroyView; outside that window the getter
     * throws IllegalStateException.
     */
    val binding: WebBinding
        get() = _binding ?: throw IllegalStateException("ActivityWebViewBinding is not available")

    private val viewCache = mutableMapOf<Int, View>()
}
