/*
 * A Lottie animation view that passes its size, margin and padding properties to a GonViewHelper
 * delegate, which reads their starting values from the XML attributes in the constructor. Each gon
 * property reads from and writes to the delegate, and setGonMargin and setGonPadding apply one
 * value to all four sides. Whenever the layout params are replaced, the delegate applies its
 * layout again.
 */
package com.dalsaria.screencast.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import view.gon.GonViewHelper

class GonLottieAnimationView : LottieAnimationView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        delegate.readAttributes(context, attrs)
    }

    /**
     * The secondary constructor body runs after the property initializers, so the delegate can be
     * created when readAttributes first uses it.
     */
    private val delegate: GonViewHelper by lazy { GonViewHelper(this) }

    var gonWidth: Int
        get() = delegate.layoutWidth
        set(value) {
            delegate.setLayoutWidth(value)
        }

    var gonHeight: Int
        get() = delegate.layoutHeight
        set(value) {
            delegate.setLayoutHeight(value)
        }

    var gonMarginBottom: Int
        get() = delegate.marginBottom
        set(value) {
            delegate.setMarginBottom(value)
        }

    var gonMarginLeft: Int
        get() = delegate.marginLeft
        set(value) {
            delegate.setMarginLeft(value)
        }

    var gonMarginRight: Int
        get() = delegate.marginRight
        set(value) {
            delegate.setMarginRight(value)
        }

    var gonMarginTop: Int
        get() = delegate.marginTop
        set(value) {
            delegate.setMarginTop(value)
        }

    fun setGonMargin(value: Int) {
        delegate.applyMargins(value, value, value, value)
    }

    var gonPaddingBottom: Int
        get() = delegate.paddingBottom
        set(value) {
            delegate.setPaddingBottom(value)
        }

    var gonPaddingLeft: Int
        get() = delegate.paddingLeft
        set(value) {
            delegate.setPaddingLeft(value)
        }

    var gonPaddingRight: Int
        get() = delegate.paddingRight
        set(value) {
            delegate.setPaddingRight(value)
        }

    var gonPaddingTop: Int
        get() = delegate.paddingTop
        set(value) {
            delegate.setPaddingTop(value)
        }

    fun setGonPadding(value: Int) {
        delegate.applyPadding(value, value, value, value)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        // Runs after super, so the delegate applies its layout to the params just set.
        delegate.applyLayout()
    }

}
