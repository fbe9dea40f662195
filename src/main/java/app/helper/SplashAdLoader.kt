/*
 * Opens a splash ad and tells the caller when it may move on. showSplashAd asks DalsariaAdManager
 * for a container, sets its timeout, registers a listener, and opens it; without a container
 * onFinished runs at once. The container, or null, is returned to the caller.
 */
package app.helper

import android.app.Activity
import com.dalsaria.euthenia.manager.DalsariaAdManager
import com.dalsaria.euthenia.manager.OnAdDisplayListenerAdapter
import com.dalsaria.euthenia.ui.IAdContainer
import logging.Logger

object SplashAdLoader {
    private val TAG = SplashAdLoader::class.java.simpleName
    /**
     * 展示开屏广告
     * @param activity 响应广告回调的Activity
     */
    fun showSplashAd(activity: Activity,onFinished: () -> Unit): IAdContainer? {
        val container = DalsariaAdManager.getInstance().createSplashAdContainer(activity)
        if (container != null) {
            container.setTimeOut(5 * 1000)
            // Every callback except onDisplaying invokes onFinished, so if several end events fire
            // for one ad the caller receives onFinished more than once.
            container.setOnAdDisplayListener(object : OnAdDisplayListenerAdapter() {
                override fun onClosed() {
                    Logger.log( TAG,"onClosed: ")
                    onFinished.invoke()
                }

                override fun onDisplaying() {

                    Logger.log( TAG, "onDisplaying: ")
                }

                override fun onFailed(throwable: Throwable) {
                    super.onFailed(throwable)
                    Logger.log( TAG,"onFailed:$throwable ")
                    onFinished.invoke()
                }

                override fun onFinished() {
                    Logger.log( TAG, "onFinished: ")
                    onFinished.invoke()
                }

                override fun onSkipped() {
                    Logger.log( TAG,"onSkipped: ")
                    onFinished.invoke()
                }

                override fun onTerminated() {
                    Logger.log( TAG, "onTerminated: ")
                    onFinished.invoke()
                }

                override fun onTriggered() {
                    Logger.log( TAG,"onTriggered: ")
                    onFinished.invoke()
                }
            })
            container.open(false)
        }else{
            // No container means no ad to show, so the caller continues immediately.
            onFinished.invoke()
        }
        return container
    }
}
