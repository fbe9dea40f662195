/*
 * Holds the time-limit hint views found under the root, plus a main-thread handler and a runnable
 * that hides the hint when posted.
 */
package com.dalsaria.screencast.restriction

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

internal class LimitedHintViewHolder(rootView: View) {
    val handler: Handler = Handler(Looper.getMainLooper())
    val hintLayout: View = rootView.findViewById(R.id.ll_restriction_limited_hint)!!
    val hintText: TextView = rootView.findViewById(R.id.tv_restriction_limited_hint)!!
    val hideRunnable: Runnable = Runnable { hintLayout.visibility = View.GONE }
}
