/*
 * Shows one step of a network diagnosis as a description text beside a state icon. Construction
 * inflates the row layout and reads colors, icons and sizes from styled attributes, with built-in
 * fallbacks. It then applies the sizes and starts in the waiting state. After that, setState
 * switches the icon and text color together, and setStepDesc replaces the text.
 */
package com.dalsaria.screencast.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaria.screencast.appbase.R

class NetDiagnosisStepView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs, 0) {

    private val descView: TextView
    private val stateView: ImageView

    /**
     * Text colors per state, taken from the XML attributes or, when those are unset, from the
     * default color resources.
     */
    private val colorNormal: Int
    private val colorFailed: Int
    private val colorSuccess: Int

    /**
     * Drawable or mipmap resource ids that setState shows for each state.
     */
    private val iconWaiting: Int
    private val iconLoading: Int
    private val iconSuccess: Int
    private val iconFailed: Int

    init {
        NetDiagnosisStepView::class.simpleName
        val colorNormalDefault =
            context.resources.getColor(R.color.diagnosis_step_desc_normal_default)
        val colorFailedDefault =
            context.resources.getColor(R.color.diagnosis_step_desc_failed_default)
        val colorSuccessDefault =
            context.resources.getColor(R.color.diagnosis_step_desc_success_default)

        // Attaching to this layout makes the inflated children part of this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_net_diagnosis_step, this, true)
        val array = context.obtainStyledAttributes(attrs, R.styleable.NetDiagnosisStepView)
        val stepDesc = array.getString(R.styleable.NetDiagnosisStepView_step_desc)
        colorNormal = array.getColor(R.styleable.NetDiagnosisStepView_text_color_normal,
            colorNormalDefault)
        colorFailed = array.getColor(R.styleable.NetDiagnosisStepView_text_color_failed,
            colorFailedDefault)
        colorSuccess = array.getColor(R.styleable.NetDiagnosisStepView_text_color_success,
            colorSuccessDefault)

        // One TypedValue is reused for the four icon lookups; a resourceId of 0 selects the
        // built-in icon.
        val typedValue = TypedValue()

        array.getValue(R.styleable.NetDiagnosisStepView_icon_waiting, typedValue)
        val iconWaitingId = typedValue.resourceId
        iconWaiting =
            if (iconWaitingId == 0) R.mipmap.icon_net_diagnosis_waiting else iconWaitingId

        array.getValue(R.styleable.NetDiagnosisStepView_icon_loading, typedValue)
        val iconLoadingId = typedValue.resourceId
        iconLoading =
            if (iconLoadingId == 0) R.drawable.drawable_net_diagnosis_loading else iconLoadingId


        array.getValue(R.styleable.NetDiagnosisStepView_icon_success, typedValue)
        val iconSuccessId = typedValue.resourceId
        iconSuccess =
            if (iconSuccessId == 0) R.mipmap.icon_net_diagnosis_success else iconSuccessId

        array.getValue(R.styleable.NetDiagnosisStepView_icon_failed, typedValue)
        val iconFailedId = typedValue.resourceId
        iconFailed = if (iconFailedId == 0) R.mipmap.icon_net_diagnosis_failed else iconFailedId


        // A default of 0 leaves the layout's own size or spacing in place, since each value is
        // applied only when it is above 0.
        val textSizePx = array.getDimension(R.styleable.NetDiagnosisStepView_ndsv_text_size, 0F)
        val iconSizePx = array.getDimension(R.styleable.NetDiagnosisStepView_ndsv_icon_size, 0F)
        val iconTextSpacePx = array.getDimension(R.styleable.NetDiagnosisStepView_ndsv_space, 0F)

        // Every attribute read happens before this point; the array must not be used after it is
        // recycled.
        array.recycle()

        descView = findViewById(R.id.tv_step_desc)!!
        stateView = findViewById(R.id.iv_step_state)!!


        if (textSizePx > 0) {
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
        }

        if (iconSizePx > 0) {
            val layoutParams =
                stateView.layoutParams as ViewGroup.MarginLayoutParams
            // Pixel sizes are truncated, so 24.7px becomes 24.
            val iconSize = iconSizePx.toInt()
            layoutParams.width = iconSize
            layoutParams.height = iconSize
            stateView.layoutParams = layoutParams
        }
        if (iconTextSpacePx > 0) {
            val layoutParams =
                descView.layoutParams as ViewGroup.MarginLayoutParams
            // Only the left margin is set; setMargins also sets top, right and bottom to 0.
            layoutParams.setMargins(iconTextSpacePx.toInt(), 0, 0, 0)
            descView.layoutParams = layoutParams
        }


        setStepDesc(stepDesc)
        // 1 is the waiting state, so a new view shows the waiting icon with the normal text color.
        setState(1)
    }


    /**
     * States are 1 waiting, 2 loading, 3 success and 4 failed. Loading uses the success text
     * color, and any other value leaves the icon and color unchanged.
     */
    fun setState(state: Int) {
        when (state) {
            1 -> {
                stateView.setImageResource(iconWaiting)
                descView.setTextColor(colorNormal)
            }

            2 -> {
                stateView.setImageResource(iconLoading)
                descView.setTextColor(colorSuccess)
            }

            3 -> {
                stateView.setImageResource(iconSuccess)
                descView.setTextColor(colorSuccess)
            }

            4 -> {
                stateView.setImageResource(iconFailed)
                descView.setTextColor(colorFailed)
            }
            else -> {
            }
        }
    }

    fun setStepDesc(desc: String?) {
        descView.text = desc
    }
}
