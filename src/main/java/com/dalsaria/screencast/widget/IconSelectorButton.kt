/*
 * A focusable compound button showing an icon, a label and a VIP badge, styled from
 * IconSelectorButton XML attributes that are read once during construction. Its real focus
 * listener is fixed in init to an AppListFocusHandler, while setOnFocusChangeListener only stores
 * the caller's listener in focusChangeListener. Setters change the icon, the label text and color,
 * and the badge visibility afterwards.
 */
package com.dalsaria.screencast.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalsaria.screencast.R
import com.dalsaria.screencast.applist.AppListFocusHandler

class IconSelectorButton(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0) {


    val iconView: ImageView
    val nameView: TextView
    val vipBadgeView: ImageView

    var scale = 1F

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconSelectorButton)
        val background = typedArray.getDrawable(R.styleable.IconSelectorButton_selector_background)
        val icon = typedArray.getDrawable(R.styleable.IconSelectorButton_selector_icon)
        val textColor = typedArray.getColorStateList(R.styleable.IconSelectorButton_selector_textColor)
        val text = typedArray.getString(R.styleable.IconSelectorButton_selector_text)
        // Defaults to 1 when the attribute is absent.
        scale = typedArray.getFloat(R.styleable.IconSelectorButton_selector_scale, 1F)
        typedArray.recycle()
        if (background != null) {
            setBackground(background)
        }
        isFocusable = true
        isFocusableInTouchMode = true
        // Inflation has to come before the lookups; attaching to this makes the layout's views
        // children of the button.
        inflate(context, R.layout.layout_icon_selector_button,this)
        iconView = findViewById<ImageView>(R.id.iv_button_icon)!!
        iconView.setImageDrawable(icon)
        vipBadgeView = findViewById<ImageView>(R.id.iv_vip_badge)!!
        nameView = findViewById<TextView>(R.id.tv_button_name)!!

        nameView.text = text
        if (textColor != null) {
            nameView.setTextColor(textColor)
        }
        // Calls super so that the override below does not divert this handler into
        // focusChangeListener.
        super.setOnFocusChangeListener(AppListFocusHandler(this, 1))
    }

    fun setTextColor(color: Int) {
        // The Int is a color resource ID resolved through resources, not a color value.
        nameView.setTextColor(context.resources.getColor(color))
    }
    fun setTextColor(color: ColorStateList?) {
        if(color != null){
            nameView.setTextColor(color)
        }
    }

    fun setIcon(icon: Drawable?) {
        iconView.setImageDrawable(icon)
    }
    var focusChangeListener:OnFocusChangeListener? = null
    /**
     * Does not register the listener with the view; it is only kept in the field, and the view's
     * own focus callback stays the one set in init.
     */
    override fun setOnFocusChangeListener(listener: OnFocusChangeListener?) {
        focusChangeListener = listener
    }

    fun setText(text: String?) {
        nameView.text = text
    }

    fun setVipBadgeVisible(visible: Boolean) {
        vipBadgeView.visibility = if(visible) View.VISIBLE else View.GONE
    }

}
