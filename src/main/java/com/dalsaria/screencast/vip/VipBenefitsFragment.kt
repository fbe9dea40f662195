/*
 * Shows a benefits view and gives its root focus once the view exists. The binding lives only
 * between onCreateView and onDestroyView, and requireBinding throws if it is called outside that
 * window.
 */
package com.dalsaria.screencast.vip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import binding.ConstraintBinding

class VipBenefitsFragment : Fragment() {
    /**
     * Cleared in onDestroyView so the fragment does not keep the view tree alive after the view is
     * destroyed.
     */
    private var binding: ConstraintBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ConstraintBinding.inflate(inflater, container)
        return requireBinding().root1
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding().root1.apply {
            // Made focusable first, since requestFocus has no effect on a view that cannot take
            // focus.
            isFocusable = true
            requestFocus()
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun requireBinding(): ConstraintBinding = checkNotNull(binding) { "ActivityVipBenefitsBinding is not available" }
}
