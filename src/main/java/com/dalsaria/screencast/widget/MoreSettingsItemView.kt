/*
 * A settings row that inflates its layout into itself and fills the title, subtitle and right-hand
 * info text from SettingsItemView XML attributes; the three setters can replace these texts later.
 */
package com.dalsaria.screencast.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalsaria.screencast.R

class MoreSettingsItemView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {

    val titleView: TextView
    val subTitleView: TextView
    val infoView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_more_settings_item, this, true)
        // Missing attributes come back as null, which the setters pass to setText, so they show as
        // empty text.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView)
        val itemTitle = typedArray.getString(R.styleable.SettingsItemView_setItemTitle)
        val itemSubTitle = typedArray.getString(R.styleable.SettingsItemView_item_setSubTitle)
        val itemInfo = typedArray.getString(R.styleable.SettingsItemView_item_info)
        // The strings are already copied out, so the array can be recycled before the views are
        // found.
        typedArray.recycle()
        titleView = findViewById(R.id.tv_item_title)!!
        subTitleView = findViewById(R.id.tv_item_sub_title)!!
        infoView = findViewById(R.id.tv_item_right_info)!!

        this.setItemTitle(itemTitle)
        this.setItemSubTitle(itemSubTitle)
        this.setItemInfo(itemInfo)
    }

    fun setItemTitle(text: String?) {
        titleView.text = text
    }

    fun setItemSubTitle(text: String?) {
        subTitleView.text = text
    }

    fun setItemInfo(text: String?) {
        infoView.text = text
    }
}
