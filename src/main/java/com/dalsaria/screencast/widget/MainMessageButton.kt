/*
 * A clickable, focusable message button that inflates its layout and, during construction, checks
 * that the message icon and text views exist; it keeps no references to them.
 */
package com.dalsaria.screencast.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalsaria.screencast.R
import util.ViewUtils

class MainMessageButton(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0) {
        init {
            isClickable = true
            isFocusable = true
            inflate(context, R.layout.layout_main_message_button,this)
            // 布局中缺少必需的子 View 时按资源名抛出异常
            ViewUtils.findChildViewById<ImageView>(this, R.id.iv_message)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.iv_message))
            // As with iv_message, the lookup result is discarded; only its absence matters.
            ViewUtils.findChildViewById<TextView>(this, R.id.tv_message)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tv_message))
        }
 }
