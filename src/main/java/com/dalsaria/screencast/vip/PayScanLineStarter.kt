/*
 * Runnable that starts an endless vertical sweep of the payment scan line over the QR area of a
 * VipPurchaseFragment. It stops early when the fragment has no context or binding, or when the
 * animator stored on the fragment is still running, so repeated posts do not stack animations.
 */
package com.dalsaria.screencast.vip

import android.animation.ObjectAnimator
import android.view.View
import app.util.DisplayUtils

internal class PayScanLineStarter(
    private val fragment: VipPurchaseFragment
) : Runnable {

    override fun run() {
        val context = fragment.context ?: return
        if (fragment._binding == null) {
            return
        }

        val qrSize = DisplayUtils.dpToPx(context, 400f)
        if (qrSize <= 0f) {
            return
        }

        val currentAnimator = fragment.scanLineAnimator
        if (currentAnimator?.isRunning == true) {
            return
        }

        val scanLine = fragment.binding.vPayScanLine
        scanLine.visibility = View.VISIBLE
        // The line moves from 0 down to the pixel height of 400dp every 3 seconds. The animator is
        // saved on the fragment so a later run sees it running.
        ObjectAnimator.ofFloat(fragment.binding.vPayScanLine, View.TRANSLATION_Y, 0f, qrSize.toFloat()).apply {
            duration = 3000L
            repeatCount = ObjectAnimator.INFINITE
            start()
            fragment.scanLineAnimator = this
        }
    }
}
