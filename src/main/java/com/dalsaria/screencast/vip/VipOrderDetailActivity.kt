/*
 * Shows one order's details from arguments parcelled into the launching intent. The args are
 * turned into a UI state: its name fills one text view, and the content built from it fills the
 * other. Without args the activity finishes at once.
 */
package com.dalsaria.screencast.vip

import android.os.Bundle
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.vip.models.VipOrderDetailArgs
import com.dalsaria.screencast.vip.models.buildVipOrderDetailContent
import com.dalsaria.screencast.vip.models.buildVipOrderDetailUiState
import layoutbinding.VipOrderDetailBinding

class VipOrderDetailActivity : BaseAutoAdaptActivity() {
    private lateinit var binding: VipOrderDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        wakeLockEnabled = false
        super.onCreate(savedInstanceState)
        binding = VipOrderDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val args = intent.getParcelableExtra<VipOrderDetailArgs>("vip_order_detail_args")
        if (args == null) {
            finish()
            // Returning right after finish keeps null args away from the builders, because finish
            // alone does not end onCreate.
            return
        }

        val uiState = buildVipOrderDetailUiState(args)
        binding.orderNameText.text = uiState.orderName
        binding.orderContentText.text = buildVipOrderDetailContent(uiState)
    }

    override fun getWakeLockTag(): String? = "VipOrderDetailActivity"

    override fun shouldShowHelpTips(): Boolean = false
}
