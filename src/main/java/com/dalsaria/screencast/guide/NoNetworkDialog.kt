/*
 * Shows a styled dialog with a network message and a reconnect button. The text depends on the
 * integer "type" argument, and clicks on the button go to ActionClickListener with code 1.
 */
package com.dalsaria.screencast.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalsaria.screencast.R
import com.dalsaria.screencast.applist.ActionClickListener

/**
 * 无网络提示弹窗，type 为 1 时显示移动网络提示文案。
 */
class NoNetworkDialog : DialogFragment() {

    companion object {
        const val STYLE_NORMAL = 0
    }

    /**
     * This map of Views is emptied in onDestroyView, so no view reference outlives the dialog's
     * layout.
     */
    private val views = mutableMapOf<Int, View?>()

    /**
     * onDestroyView：清除视图缓存。
     */
    override fun onDestroyView() {
        super.onDestroyView()
        views.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppDialog)
    }

    /**
     * onCreateView：加载外部布局。
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return View.inflate(context, R.layout.dialog_no_network, null)
    }

    /**
     * onViewCreated：绑定文案与按钮。
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle gives null and a missing key gives 0. Both differ from 1, so
        // both show no_net_tips_desc. Only type 1 shows unstable_network_qrcode.
        val type = arguments?.getInt("type")
        val resId = if (type != 1) R.string.no_net_tips_desc else R.string.unstable_network_qrcode
        val text = resources.getString(resId)
        view.findViewById<TextView>(R.id.msg)!!.text = text

        val reconnectBtn = view.findViewById<TextView>(R.id.reconnect)!!
        // Gives the reconnect button initial focus, so key navigation starts on it.
        reconnectBtn.requestFocus()
        reconnectBtn.setOnClickListener(ActionClickListener(this, 1))
    }
}
