/*
 * Shows one settings row with an icon, a title, a subtitle, a right-hand info text and a badge
 * image. Construction inflates the row layout, reads the four XML attributes and binds the child
 * views. It then pushes the values through the public setters, so later calls to those setters
 * change the same views.
 */
package com.dalsaria.screencast.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalsaria.screencast.R

class SettingsItemView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0) {

    private val titleView :TextView
    private val subTitleView :TextView
    private val iconView :ImageView
    private val rightInfoView :TextView
    /**
     * Public, unlike the other child views, so callers can show or change the badge directly.
     */
    val indicatorView: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_settings_item, this, true)
        val array = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView)
        val itemTitle = array.getString(R.styleable.SettingsItemView_item_title)
        val itemSubTitle = array.getString(R.styleable.SettingsItemView_item_subtitle)
        val itemIcon = array.getDrawable(R.styleable.SettingsItemView_item_icon)
        val itemInfo = array.getString(R.styleable.SettingsItemView_item_info)
        array.recycle()

        // Each lookup throws if the inflated layout lacks that id.
        titleView = findViewById(R.id.tv_item_title)!!
        subTitleView = findViewById(R.id.tv_item_sub_title)!!
        iconView = findViewById(R.id.iv_item_icon)!!
        rightInfoView = findViewById(R.id.tv_item_right_info)!!
        indicatorView = findViewById(R.id.iv_badge)!!

        // Runs after all views are bound; an unset attribute yields null, which leaves that view
        // empty.
        setItemIcon(itemIcon)
        setItemTitle(itemTitle)
        setItemSubTitle(itemSubTitle)
        setItemInfo(itemInfo)
    }

    /**
     * This overload takes a resource id; the Drawable overload also accepts null to clear the
     * icon.
     */
    fun setItemIcon(iconId: Int) {
        iconView.setImageResource(iconId)
    }

    fun setItemIcon(iconDrawable: Drawable?) {
        iconView.setImageDrawable(iconDrawable)
    }

    fun getIconView(): View {
        return iconView
    }


    /**
     * 设置右边的小标题
     *
     * @param info 小标题
     */
    fun setItemInfo(info: String?) {
        rightInfoView.text = info
    }


    /**
     * 设置大标题下面的小标题
     *
     * @param subTitle 小标题
     */
    fun setItemSubTitle(subTitle: String?) {
        subTitleView.text = subTitle
    }


    /**
     * 设置大标题
     *
     * @param title 大标题
     */
    fun setItemTitle(title: String?) {
        titleView.text = title
    }
}
