/*
 * Holds the countdown container and text views, found once under the root, plus the context and
 * the red color used to highlight the seconds.
 */
package com.dalsaria.screencast.restriction

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

internal class CountdownViewHolder(rootView: View) {
    val countdownLayout: View = rootView.findViewById(R.id.ll_restriction_countdown)!!
    val countdownText: TextView = rootView.findViewById(R.id.tv_restriction_countdown)!!
    val context: Context = rootView.context
    val highlightColor: Int = Color.parseColor("#FF0000")
}
