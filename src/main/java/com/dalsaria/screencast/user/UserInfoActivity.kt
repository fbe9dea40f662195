/*
 * Shows the signed-in user's nickname initial, avatar and VIP state, with a logout button. The
 * current session is rendered once right away, then again on every emission of
 * UserManager.userState. The VIP hint's visibility follows PlaybackState. Each creation also
 * starts a VIP refresh, whose result reaches the screen only through the state collector.
 */
package com.dalsaria.screencast.user

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.dalsaria.screencast.auth.user.SessionState
import com.dalsaria.screencast.auth.user.UserManager
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import databinding.SettingsUserInfoBinding
import logging.Logger
import app.state.PlaybackState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserInfoActivity : BaseAutoAdaptActivity() {

    companion object {
        /**
         * Expiry values must exceed this to be formatted as a date.
         */
        const val DEFAULT_VALUE = 0
    }

    override fun getWakeLockTag(): String = "UserInfoActivity"

    lateinit var binding: SettingsUserInfoBinding

    /**
     * Created on first use and called only from bindUserInfo on the main thread; it formats with
     * the device's default locale and time zone.
     */
    private val expireTimeFormatter by lazy {
        SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.getDefault()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        wakeLockEnabled = false
        super.onCreate(savedInstanceState)
        binding = SettingsUserInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnLogout.setOnClickListener {
            UserManager.logout()
        }
        // Binding before collecting fills the views immediately instead of waiting for the first
        // emission.
        bindUserInfo(UserManager.getState())
        lifecycleScope.launch {
            UserManager.userState.collect { state ->
                bindUserInfo(state)
            }
        }
        binding.tvVipHint.isVisible = PlaybackState.isEnabled()
        lifecycleScope.launch {
            PlaybackState.enabled.collect { visible ->
                binding.tvVipHint.isVisible = visible == true || PlaybackState.isEnabled()
            }
        }
        Logger.d("UserInfoActivity", "refreshVipOnPageEnter")
        // Runs on IO; its result is not used here and reaches the views only through the userState
        // collector.
        lifecycleScope.launch(Dispatchers.IO) {
            UserManager.refreshVip()
        }
    }

    internal fun bindUserInfo(state: SessionState) {
        val profile = state.profile
        val nickname = profile?.nickname
        // Only the first character of the nickname is shown, so "Alice" becomes "A"; a null or
        // blank nickname shows the default name.
        val displayName = if (nickname.isNullOrBlank()) getString(R.string.user_info_default_name) else nickname.firstOrNull()?.toString() ?: getString(
            R.string.user_info_default_name)
        val isVip = state.vip?.isVip == true
        binding.tvNickname.text = displayName
        binding.ivVipBadge.isVisible = isVip
        // Status 1 shows the expiry, 2 shows expired, and any other value, including null, shows
        // not-VIP.
        binding.tvVipHint.text = when (state.vip?.status) {
            1 -> {
                val expireAt = state.vip?.expireAt
                // expireAt is in milliseconds; 0, negative or missing values show the
                // unknown-expiry text.
                if (expireAt != null && expireAt > DEFAULT_VALUE) {
                    getString(R.string.user_vip_expire_time, expireTimeFormatter.format(Date(expireAt)))
                        ?: getString(R.string.user_vip_unknow_expire_time)
                } else {
                    getString(R.string.user_vip_unknow_expire_time)
                }
            }

            2 -> getString(R.string.user_vip_expired)
            else -> getString(R.string.user_vip_not_vip)
        }
        // The same default icon is used as both placeholder and error image, so the avatar view is
        // never left empty.
        Glide.with(this)
            .load(profile?.avatarUrl)
            .placeholder(R.mipmap.ic_avatar_big)
            .error(R.mipmap.ic_avatar_big)
            .into(binding.ivAvatar)
    }
}
