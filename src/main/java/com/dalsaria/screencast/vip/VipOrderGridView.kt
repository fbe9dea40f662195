package com.dalsaria.screencast.vip

import android.content.Context
import android.util.AttributeSet
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView

/**
 * The order list's grid; F looks up the holder bound to an adapter position, null when that
 * position is not laid out.
 */
class VipOrderGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : VerticalGridView(context, attrs, defStyle) {

    fun F(position: Int): RecyclerView.ViewHolder? = findViewHolderForAdapterPosition(position)
}
