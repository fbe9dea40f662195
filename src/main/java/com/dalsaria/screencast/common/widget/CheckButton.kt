/*
 * A compound button built on LinearLayout that inflates a label, a check mark and an optional
 * badge image into itself, reading the label text, the badge flag and the badge drawable from XML
 * attributes. Selection drives the check mark, which shows only while selected. The view registers
 * itself as its own click listener, and setOnClickListener only stores the caller's listener, so
 * every click passes through onClick, which forwards it to the most recently stored listener.
 */
package com.dalsaria.screencast.common.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaria.screencast.common.R

class CheckButton constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs, 0), View.OnClickListener {

    private val buttonText: TextView
    private val checkImage: ImageView
    private val badgeImage: ImageView
    private var clickListener: OnClickListener? = null

    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CheckButton)
        val text: String? = typedArray.getString(R.styleable.CheckButton_button_text)
        val badgeVisible: Boolean =
            typedArray.getBoolean(R.styleable.CheckButton_button_badge_visible, false)
        val drawable: Drawable? =
            typedArray.getDrawable(R.styleable.CheckButton_button_badge_src)
        // Every attribute is read before recycle, because the TypedArray must not be used after
        // this call.
        typedArray.recycle()

        LayoutInflater.from(context).inflate(R.layout.layout_check_button, this)
        buttonText = findViewById(R.id.tv_button_text)!!
        buttonText.text = text
        checkImage = findViewById(R.id.iv_check)!!
        badgeImage = findViewById(R.id.iv_button_badge)!!
        // The badge shows only when the flag is set and a drawable was given, e.g.
        // button_badge_visible=true without button_badge_src leaves it GONE.
        badgeImage.visibility = if (badgeVisible && drawable != null) View.VISIBLE else View.GONE
        badgeImage.setImageDrawable(drawable)

        isFocusable = true
        gravity = Gravity.CENTER
        // Calls super because the override below would only store this view instead of registering
        // it.
        super.setOnClickListener(this@CheckButton)
    }

    fun setBadgeVisible(visible: Boolean) {
        // A badge with no drawable stays hidden even when visible is true.
        badgeImage.visibility =
            if (visible && badgeImage.drawable != null) View.VISIBLE else View.GONE
    }

    fun setButtonText(text: String) {
        buttonText.text = text
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        checkImage.visibility = if (selected) View.VISIBLE else View.GONE
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
    }

    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }
}
