/*
 * Paints a TextView's text with a horizontal two-color gradient taken from state-dependent color
 * lists. The shader is rebuilt whenever the drawable state changes or the layout moves or resizes
 * the view.
 */
package com.dalsaria.screencast.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dalsaria.screencast.R

class GradientTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs, 0) {

    /**
     * Either list is null when its attribute is absent, and then a fixed fallback color int is
     * used.
     */
    private val startColor: ColorStateList?
    private val endColor: ColorStateList?

    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView)
        startColor = typeArray.getColorStateList(R.styleable.GradientTextView_startColor)
        endColor = typeArray.getColorStateList(R.styleable.GradientTextView_endColor)
        typeArray.recycle()
    }

    /**
     * The gradient runs from x=0 to the current width and is clamped beyond it, so a 200 px wide
     * view gets the start color at 0 and the end color at 200. Nothing happens at width 0, before
     * the first layout, which onLayout then covers.
     */
    private fun updateGradient() {
        val paint = paint
        val width = width.toFloat()
        if (width > 0) {
            // getColorForState also returns the fallback when no entry matches the current state.
            val start = startColor?.getColorForState(drawableState, -7481) ?: -7481
            val end = endColor?.getColorForState(drawableState, -607847) ?: -607847
            val shader = LinearGradient(
                0f, 0f, width, 0f,
                intArrayOf(start, end),
                null,
                Shader.TileMode.CLAMP
            )
            paint.shader = shader
            invalidate()
        }
    }

    /**
     * A change such as pressed or focused can select different colors from the lists.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        updateGradient()
    }

    /**
     * Only a change in size or position rebuilds the shader, since the gradient depends on the
     * width.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            updateGradient()
        }
    }
}
