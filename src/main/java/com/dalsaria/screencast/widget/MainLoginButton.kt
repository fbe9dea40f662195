/*
 * A clickable, focusable login button that inflates its layout, checks that four child views exist
 * and binds three of them. setLoginState then switches between a logged-out label and a logged-in
 * avatar area, adjusting the padding and loading the avatar image.
 */
package com.dalsaria.screencast.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import binding.AvatarBinding
import com.bumptech.glide.Glide
import com.dalsaria.screencast.R
import com.google.android.material.imageview.ShapeableImageView
import app.util.DisplayUtils
import util.ViewUtils

class MainLoginButton(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {

    val binding: AvatarBinding

    init {
        inflate(context, R.layout.layout_main_login_button,this)

        // 布局中缺少必需的子 View 时按资源名抛出异常
        val avatar = ViewUtils.findChildViewById<ShapeableImageView>(this, R.id.topbar_content_avatar)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.topbar_content_avatar))
        val container = ViewUtils.findChildViewById<LinearLayout>(this, R.id.ll_login)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.ll_login))
        val nameText = ViewUtils.findChildViewById<TextView>(this, R.id.tv_login)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tv_login))
        // tv_nickname is only checked for presence and is not kept in the binding.
        ViewUtils.findChildViewById<TextView>(this, R.id.tv_nickname)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tv_nickname))

        binding = AvatarBinding(
            avatar,
            container,
            nameText
        )

        // The 20dp padding on both sides is the logged-out look, which setLoginState restores.
        val padding = DisplayUtils.dpToPx(context, 20f)
        setPadding(padding, 0, padding, 0)
        isClickable = true
        isFocusable = true
    }

    fun setLoginState(url: String?, isLogin: Boolean) {
        binding.nameText.visibility = if (isLogin) View.GONE else View.VISIBLE
        binding.container.visibility = if (isLogin) View.VISIBLE else View.GONE
        // Only the left padding changes, to 6dp when logged in and 20dp otherwise; the right
        // padding stays 20dp.
        val padding = DisplayUtils.dpToPx(context, if (isLogin) 6f else 20f)
        setPadding(padding, 0, DisplayUtils.dpToPx(context, 20f), 0)
        // The avatar is loaded only when logged in, with default_avatar shown while loading and on
        // failure; logging out does not clear the image.
        if (isLogin) {
            Glide.with(context)
                .load(url).placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(binding.avatar)
        }
    }
}
