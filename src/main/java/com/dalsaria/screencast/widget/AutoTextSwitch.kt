/*
 * A SwitchCompat whose label follows its checked state, using two texts read once from XML
 * attributes.
 */
package com.dalsaria.screencast.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import com.dalsaria.screencast.appbase.R as AppbaseR

/**
 * 文字会自动切换的 Switch.
 *
 *
 * 需要在 xml 中指定属性
 * [AppbaseR.styleable.AutoTextSwitch_checked_text]
 * [AppbaseR.styleable.AutoTextSwitch_unchecked_text]
 */
class AutoTextSwitch(
    context: Context, attrs: AttributeSet?
) : SwitchCompat(context, attrs, androidx.appcompat.R.attr.switchStyle) {

    /**
     * Either text is null when its attribute is absent. A null or empty text leaves the current
     * label unchanged.
     */
    private val checkedText: CharSequence?
    private val uncheckedText: CharSequence?

    init {
        val intArray = context.obtainStyledAttributes(
            attrs,
            AppbaseR.styleable.AutoTextSwitch
        )
        checkedText = intArray.getText(AppbaseR.styleable.AutoTextSwitch_checked_text)
        uncheckedText = intArray.getText(AppbaseR.styleable.AutoTextSwitch_unchecked_text)
        intArray.recycle()
        // The CompoundButton constructor can call setChecked before these fields are assigned,
        // while both are still null. The label for the initial state is therefore applied again
        // here.
        if (isChecked) {
            if (!TextUtils.isEmpty(checkedText)) {
                text = checkedText
            }
        } else {
            if (!TextUtils.isEmpty(uncheckedText)) {
                text = uncheckedText
            }
        }

    }

    /**
     * The label is swapped after the superclass updates the state, then the view is redrawn.
     */
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        if (checked) {
            if (!TextUtils.isEmpty(checkedText)) {
                text = checkedText
            }
        } else {
            if (!TextUtils.isEmpty(uncheckedText)) {
                text = uncheckedText
            }
        }
        invalidate()
    }
}
