/*
 * A Glide listener for the config QR image in FeedbackFragment; when loading fails, it puts the
 * bundled title and tip texts back.
 */
package com.dalsaria.screencast.settings.helper

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dalsaria.screencast.settings.R

class QrImageLoadListener(private val fragment: FeedbackFragment) : RequestListener<Drawable> {

    // 二维码图片加载失败时恢复默认提示文字
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        fragment.binding.tvQrTip.setText(R.string.feedback_code_tip)
        fragment.binding.tvQrTitle.setText(R.string.qr_order_preweb)
        // Returning false lets Glide go on with its normal failure handling on the target.
        return false
    }

    // 加载成功时无需额外处理
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        // False leaves Glide to set the drawable on the target as usual.
        return false
    }
}
