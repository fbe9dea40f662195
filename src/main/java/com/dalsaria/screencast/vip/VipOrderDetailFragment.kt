/*
 * Shows the details of one VIP order from a Parcelable stored in the fragment arguments. The view
 * binding exists only between onCreateView and onDestroyView. onViewCreated reads the arguments
 * and builds a UI state from them. It then fills the title and content text, or pops itself off
 * the back stack if the arguments are absent.
 */
package com.dalsaria.screencast.vip

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalsaria.screencast.vip.models.VipOrderDetailArgs
import com.dalsaria.screencast.vip.models.buildVipOrderDetailContent
import com.dalsaria.screencast.vip.models.buildVipOrderDetailUiState
import databinding.ActivityVipOrderDetailBinding

class VipOrderDetailFragment : Fragment() {

    private var _binding: ActivityVipOrderDetailBinding? = null
    /**
     * Using binding outside the onCreateView to onDestroyView window throws IllegalStateException
     * with this message.
     */
    private val binding get() = checkNotNull(_binding) { "ActivityVipOrderDetailBinding is not available" }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = ActivityVipOrderDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy while
        // it sits on the back stack.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if no bundle was set at all. A bundle without this key, or with
        // a different type, gives null.
        val args: VipOrderDetailArgs? = requireArguments().getParcelable("vip_order_detail_args")
        if (args == null) {
            Log.e(TAG, "VipOrderDetailArgs is missing")
            // With no arguments the screen is closed instead of being shown with no data.
            parentFragmentManager.popBackStack()
            return
        }

        val uiState = buildVipOrderDetailUiState(args)
        binding.titleView.text = uiState.orderName
        binding.contentView.text = buildVipOrderDetailContent(uiState)

        // The root is made focusable and takes focus, so key input goes to this screen once it is
        // shown.
        binding.root.apply {
            isFocusable = true
            requestFocus()
        }
    }

    private companion object {
        const val TAG = "VipOrderDetailFragment"
    }
}
