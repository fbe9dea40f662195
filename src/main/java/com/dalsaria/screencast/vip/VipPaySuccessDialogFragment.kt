/*
 * Shows the pay-success dialog from the dialog_vip_pay_success layout, styled with
 * replace_login_dialog_style, and lets the user dismiss it.
 */
package com.dalsaria.screencast.vip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

class VipPaySuccessDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is created, which is why this happens in
        // onCreate rather than in onCreateView.
        setStyle(STYLE_NORMAL, R.style.replace_login_dialog_style)
        isCancelable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.dialog_vip_pay_success, container, false)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
