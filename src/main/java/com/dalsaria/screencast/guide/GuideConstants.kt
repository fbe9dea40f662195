/*
 * Shows the ethernet reminder dialog. It inflates dialog_privacy, colors the device's IPv4
 * address, sizes and wires the "no longer remind" checkbox, and gives the confirm button a
 * GuideClickListener of type 0. Callers set confirmListener before showing the dialog. On confirm,
 * the click listener saves the checkbox state, calls the listener, then dismisses.
 */
package com.dalsaria.screencast.guide

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.util.DisplayUtils
import logging.Logger
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SpanUtils
import com.dalsaria.media.player.subtitle.MediaLog

class GuideConstants : DialogFragment() {

    val logTag = GuideConstants::class.java.simpleName

    /**
     * Optional; when it is null, confirming still saves the checkbox state and dismisses the
     * dialog.
     */
    var confirmListener: OnConfirmListener? = null

    interface OnConfirmListener {
        fun onConfirm()
    }

    companion object {
        /** Read by the guide's focus and check listeners, which do not use the value. */
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border_No_Shadow)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return View.inflate(context, R.layout.dialog_privacy, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stops early on a detached fragment, because requireContext below would throw without a
        // context.
        if (context == null) return

        val tvIp = view.findViewById<TextView>(R.id.tv_ip)
        val ip = NetworkUtils.getIPAddress(true)

        Logger.debugLog(logTag, "onViewCreated: ip:$ip")

        // getIPAddress(true) asks for an IPv4 address; an empty or null result leaves tv_ip
        // untouched.
        if (!ip.isNullOrEmpty()) {
            val lastIndexOf = ip.lastIndexOf(".", ip.length)
            MediaLog.logValue("onViewCreated: lastIndexOf:", lastIndexOf, logTag)

            // IP 前段标红，最后一段显示为白色
            if (lastIndexOf > 0) {
                // The text is split at the last dot. For an 11-character address whose last dot is
                // at index 8, characters 0 to 7 are red and the dot plus the final part (8 to 10)
                // are white. A string with no dot gives -1, and no spans are set.
                SpanUtils.with(tvIp)
                    .append(ip.substring(0, lastIndexOf))
                    .setForegroundColor(Color.RED)
                    .append(ip.substring(lastIndexOf, ip.length))
                    .setForegroundColor(Color.WHITE)
                    .create()
            }
        }

        // setCompoundDrawables draws with the drawable's own bounds, so they are set to a 43 dp
        // square here; with empty bounds the icon would draw at zero size.
        val drawableSize = DisplayUtils.dpToPx(requireContext(), 43f)

        val drawable = resources.getDrawable(R.drawable.selector_checkbox).apply {
            setBounds(0, 0, drawableSize, drawableSize)
        }

        val checkbox = view.findViewById<CheckBox>(R.id.cb_no_longer_remind)!!
        checkbox.setCompoundDrawables(drawable, null, null, null)
        checkbox.onFocusChangeListener = CheckBoxFocusScaleListener(checkbox)
        checkbox.setOnCheckedChangeListener(CompoundCheckChangeListener())

        val btnConfirm = view.findViewById<Button>(R.id.btnConfirm)!!
        btnConfirm.setOnClickListener(GuideClickListener(checkbox, this, 0))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
