/*
 * Decides whether a wired cast entry, a cast start or a quality choice is allowed, and returns a
 * RestrictionResult for the caller to act on. It holds the shared RestrictionStore and the
 * replaceable VipRuleConfig, which CastSessionTracker also reads. VIP state is asked of
 * UserManager on every access. While the playback rule is off, every scene is allowed.
 */
package app.vip.restriction

import com.dalsaria.screencast.auth.restriction.Quality
import com.dalsaria.screencast.auth.restriction.RestrictionScene
import com.dalsaria.screencast.auth.user.UserManager
import logging.Logger
import app.state.PlaybackState

/**
 * VIP 限免规则管理器
 * <p>判定有线投屏入口、每日投屏次数及最高画质规则，并持有次数存储与规则配置。</p>
 */
object VipRestrictionManager {

    /**
     * Null until set from outside; while it is null, START_CAST sees zero uses and
     * CastSessionTracker records none.
     */
    var store: RestrictionStore? = null
    var ruleConfig: VipRuleConfig = VipRuleConfig()

    /** 判定当前用户是否为有效 VIP */
    val isVipActive: Boolean
        get() = UserManager.getState().vip?.isVip == true

    /**
     * 限免规则判定入口
     * <p>播放规则未启用或未触发限制时统一返回 [RestrictionResult.Allowed]。</p>
     *
     * @param scene 投屏场景
     * @param quality 目标画质（画质选择节点用）
     * @param hwSupported 设备是否支持有线投屏
     * @return 限免判定结果
     */
    fun evaluate(
        scene: RestrictionScene,
        quality: Quality? = null,
        hwSupported: Boolean = true,
    ): RestrictionResult {
        // Checked before any scene, so a disabled rule allows even a wired cast on unsupported
        // hardware.
        if (!PlaybackState.isEnabled()) return RestrictionResult.Allowed
        return when (scene) {
            // 有线投屏入口校验：硬件不支持直接提示；会员放行；非会员阻断引导购买
            RestrictionScene.WIRED_CAST_ENTRY -> {
                // Hardware is checked before VIP status, so a VIP on unsupported hardware still
                // gets CriticalHwNotSupport.
                if (!hwSupported) {
                    RestrictionResult.CriticalHwNotSupport()
                } else if (isVipActive) {
                    RestrictionResult.Allowed
                } else {
                    RestrictionResult.BlockEntryToBuy(
                        title = "有线投屏仅限会员使用",
                        message = "开通会员后可继续使用有线投屏",
                    )
                }
            }
            // 发起投屏：非会员超出每日免费次数则阻断。
            RestrictionScene.START_CAST -> {
                if (isVipActive) {
                    RestrictionResult.Allowed
                } else {
                    // 设备与账号维度取较高的当日使用次数
                    val usedCount = if (PlaybackState.isEnabled()) {
                        store?.let { currentStore ->
                            val userId = UserManager.getState().profile?.id?.takeUnless(String::isBlank)
                            // Locks the same store as CastSessionTracker.finish, so the day reset
                            // and both reads see one consistent state.
                            synchronized(currentStore) {
                                // Clears the previous day's counts first, so they never carry into
                                // today's limit.
                                currentStore.resetIfNewDay()
                                val deviceCount =
                                    currentStore.prefs.getInt("device_${currentStore.getDeviceId()}", 0)
                                val userCount =
                                    if (userId != null) currentStore.prefs.getInt("user_$userId", 0) else 0
                                // Either key reaching the limit blocks: with the default of 3, a
                                // device count of 2 and an account count of 3 give 3, and 3 >= 3
                                // blocks.
                                maxOf(deviceCount, userCount)
                            }
                        } ?: 0
                    } else {
                        0
                    }
                    if (usedCount >= ruleConfig.freeCastCountPerDay) {
                        Logger.log(
                            "VipRestrictionManager",
                            "evaluateStartCast: free cast count used up, count:$usedCount, limit:${ruleConfig.freeCastCountPerDay}",
                        )
                        RestrictionResult.BlockEntryToBuy(
                            title = "今日免费投屏次数已用完",
                            message = "开通会员后可继续发起投屏",
                        )
                    } else {
                        RestrictionResult.Allowed
                    }
                }
            }
            // 播放期限制由 CastSessionTracker 负责（倒计时/暂停/阻断显示）。
            RestrictionScene.PLAYING_TICK -> RestrictionResult.Allowed
            // 画质选择校验：非 VIP 仅允许 720P
            RestrictionScene.QUALITY_SELECT -> {
                // Compares by rank against ruleConfig.maxFreeQuality, so a null quality or any
                // rank at or below that limit is allowed.
                if (quality != null &&
                    !isVipActive &&
                    quality.rank > ruleConfig.maxFreeQuality.rank
                ) {
                    RestrictionResult.BlockEntryToBuy(
                        title = "1080P 仅限会员使用",
                        message = "当前账号仅支持 720P 画质",
                    )
                } else {
                    RestrictionResult.Allowed
                }
            }
        }
    }
}
