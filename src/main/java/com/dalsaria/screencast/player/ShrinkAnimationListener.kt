/*
 * The mirror of the expand listener: the speed list grows towards startValue1 while the decoder
 * list shrinks from startValue2.
 */
package com.dalsaria.screencast.player

import android.animation.ValueAnimator

class ShrinkAnimationListener(
    private val startValue1: Float,
    private val startValue2: Float,
    private val owner: PlayerControllerView
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue
        if (animatedValue is Int) {
            // At value 25, with startValue1 400 and startValue2 200, the speed list gets 100 and
            // the decoder list gets 150.
            val heightPx1 = (animatedValue.toFloat() * (startValue1 / 100)).toInt()
            PlayerControllerView.setViewHeight(owner.binding.llSpeedList, heightPx1)
            val heightPx2 = (startValue2 - (animatedValue.toFloat() * (startValue2 / 100))).toInt()
            PlayerControllerView.setViewHeight(owner.binding.llDecodeList, heightPx2)
        }
    }
}
