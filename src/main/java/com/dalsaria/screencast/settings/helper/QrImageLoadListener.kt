package com.dalsaria.screencast.settings.helper

import android.graphics.drawable.Drawable
import b2.d_2
import c2.h_2
import com.bumptech.glide.load.DataSource
import com.dalsaria.screencast.settings.R

/**
 * Holds the fragment strongly, so it must not be used after the fragment's view, and so binding,
 * has been destroyed.
 */
class QrImageLoadListener(private val fragment: FeedbackFragment) : d_2<Drawable> {

    // 二维码图片加载失败时恢复默认提示文字
    override fun a(model: Any?, target: h_2<Drawable>?) {
        // Resets both QR texts to their defaults, the same ones shown when the config lacks QR
        // data.
        fragment.binding.tvQrTip.setText(R.string.feedback_code_tip)
        fragment.binding.tvQrTitle.setText(R.string.qr_order_preweb)
    }

    // 加载成功时无需额外处理
    override fun b(resource: Drawable?, model: Any?, target: h_2<Drawable>?, dataSource: DataSource?) {
    }
}
