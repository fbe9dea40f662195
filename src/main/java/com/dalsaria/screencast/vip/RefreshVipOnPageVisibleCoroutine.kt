/*
 * A suspend wrapper that delegates to UserManager.refreshVip and adds no handling of its own.
 */
package com.dalsaria.screencast.vip

import com.dalsaria.screencast.auth.user.UserManager

internal suspend fun refreshVipOnPageVisible() {
    // 页面可见时刷新 VIP。
    UserManager.refreshVip()
}
