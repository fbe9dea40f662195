/*
 * Tracks the free playing time of one cast session and passes countdown and block results to its
 * listener as the free limit nears or runs out. A one-second chain of tick calls starts at
 * construction and runs through scheduleTick. Each tick measures accumulatedMillis plus the span
 * since lastTickTime, which marks the start of the open segment. pauseForExternalUi folds that
 * span into accumulatedMillis; resumeAfterExternalUi opens a new segment and ticks at once. finish
 * ends the chain, may add one daily use to the shared RestrictionStore, and lifts any overlay.
 */
package app.vip.restriction

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.dalsaria.screencast.auth.user.UserManager
import kotlin.math.ceil
import logging.Logger
import app.state.PlaybackState

/**
 * 单个 sessionId 的使用时长追踪上下文。
 */
class CastSessionTracker(
    val sessionId: String,
    val countsUsage: Boolean,
    val listener: Playback?,
) {
    val handler = Handler(Looper.getMainLooper())
    val tickRunnable = Runnable { tick() }
    /**
     * Set at construction, so counting starts with the object; null means no segment is open, as
     * after a pause or finish.
     */
    var lastTickTime: Long? = SystemClock.elapsedRealtime()
    var accumulatedMillis = 0L
    var usageRecorded = false
    var finished = false
    var paused = false
    var inCountdown = false
    var limitReached = false

    init {
        scheduleTick()
    }

    /**
     * 累加（currentTime - lastTickTime）到 accumulatedMillis 并重置 lastTickTime。
     * 仅当播放规则启用且非会员、lastTickTime != null 时累加；lastTickTime 非空时总会被置空。
     * 由 finish() 与 pauseForExternalUi() 共用。
     */
    fun accumulateElapsed(currentTime: Long) {
        lastTickTime?.let { tickTime ->
            if (PlaybackState.isEnabled() && !VipRestrictionManager.isVipActive) {
                accumulatedMillis += currentTime - tickTime
            }
            lastTickTime = null
        }
    }

    /** 每秒检查时长上限，控制流转：进入限制→阻断，进入倒计时→显示浮层，正常→隐藏浮层 */
    fun tick() {
        if (finished) return

        val currentTime = SystemClock.elapsedRealtime()
        // A paused or segment-less tracker returns without rescheduling, so the chain stays
        // stopped until resumeAfterExternalUi restarts it.
        if (paused || lastTickTime == null) return
        if (!PlaybackState.isEnabled() || VipRestrictionManager.isVipActive) {
            hideOverlays(resumeAfter = false)
            // Moving the segment start here means time spent with the rule off or as a VIP is
            // never counted.
            lastTickTime = currentTime
            scheduleTick()
            return
        }
        val totalMillis = accumulatedMillis +
            ((lastTickTime?.let { currentTime - it }) ?: 0L)
        val limitMillis = VipRestrictionManager.ruleConfig.freePlayLimitMinutes * 60 * 1000L
        val remainingTime = limitMillis - totalMillis
        if (remainingTime <= 0L) {
            // 到期时累计时长固定为上限
            accumulatedMillis = limitMillis
            // With accumulatedMillis pinned at the limit and a fresh segment start, later ticks
            // stay at or past zero remaining unless ruleConfig gets a larger limit.
            lastTickTime = currentTime
            if (!limitReached) {
                limitReached = true
                inCountdown = false
                listener?.setListener(RestrictionResult.PauseAndBlock())
            }
            scheduleTick()
            return
        }
        if (limitReached) {
            // 剩余时长重新为正时撤销阻断
            limitReached = false
            listener?.stop()
        }
        val remainingSeconds =
            ceil(remainingTime / 1_000.0).toLong()
        if (remainingSeconds <= VipRestrictionManager.ruleConfig.countdownAlertThresholdSec) {
            inCountdown = true
            listener?.setListener(RestrictionResult.ShowCountdownOverlay(remainingSeconds))
        } else if (inCountdown) {
            inCountdown = false
            listener?.stop()
        }
        scheduleTick()
    }

    /**
     * 结束追踪：暂停中结束不计时长，累计时长达标时记录使用次数，然后清理所有资源并终止 tick 链。
     * 幂等操作：已完成则直接跳过。
     */
    fun finish() {
        if (finished) return

        val totalTime = SystemClock.elapsedRealtime()
        // Closes the open segment first; as with a pause, that time counts only while the rule is
        // on and the user is not a VIP.
        accumulateElapsed(totalTime)
        paused = false
        handler.removeCallbacks(tickRunnable)

        if (!usageRecorded && countsUsage) {
            val requiredMillis =
                VipRestrictionManager.ruleConfig.minCountedSessionSeconds * 1_000L
            val actualMillis =
                lastTickTime?.let { totalTime - it }?.plus(accumulatedMillis) ?: accumulatedMillis
            // With the default 15 s minimum, a 14999 ms session adds nothing and a 15000 ms
            // session adds one use; usageRecorded keeps it to one use per tracker.
            if (actualMillis >= requiredMillis) {
                usageRecorded = true
                if (
                    PlaybackState.isEnabled() &&
                    !VipRestrictionManager.isVipActive
                ) {
                    VipRestrictionManager.store?.let { store ->
                        val userId = UserManager.getState().profile?.id?.takeUnless(String::isBlank)
                        // 按设备与账号维度各累加一次当日使用次数
                        synchronized(store) {
                            store.resetIfNewDay()
                            val editor = store.prefs.edit()
                            val deviceId = store.getDeviceId()
                            editor.putInt("device_$deviceId", store.prefs.getInt("device_$deviceId", 0) + 1)
                            if (!userId.isNullOrBlank()) {
                                editor.putInt("user_$userId", store.prefs.getInt("user_$userId", 0) + 1)
                            }
                            editor.apply()
                        }
                    }
                }
            }
        }

        hideOverlays(resumeAfter = true)
        finished = true
    }

    /** 隐藏正在显示的倒计时/阻断浮层 */
    fun hideOverlays(resumeAfter: Boolean) {
        // Nothing to undo unless a countdown or a block is active, so the listener gets no call
        // otherwise.
        if (!inCountdown && !limitReached) return
        inCountdown = false
        limitReached = false
        if (resumeAfter) {
            listener?.start()
        } else {
            listener?.stop()
        }
    }

    /** Lifts the limit of this session (the user became VIP): its overlays go and playback goes on. */
    fun stopLimit() {
        hideOverlays(resumeAfter = true)
    }

    /** 暂停计时（外部界面打开时）。幂等：已暂停不重复累加。 */
    fun pauseForExternalUi(reason: String) {
        if (finished || paused) return
        paused = true
        accumulateElapsed(SystemClock.elapsedRealtime())
        handler.removeCallbacks(tickRunnable)
        Logger.log(
            "CastSessionTracker",
            "pauseUsageCountingForExternalUi: sessionId:$sessionId, reason:$reason",
        )
    }

    /** 取消已排队的 tick 并立即同步执行一次 tick。 */
    fun tickNow() {
        if (finished) return
        handler.removeCallbacks(tickRunnable)
        tick()
    }

    /** 恢复计时（外部界面关闭时）。幂等：未暂停不重复解除。 */
    fun resumeAfterExternalUi() {
        if (finished || !paused) return
        paused = false
        if (lastTickTime == null) lastTickTime = SystemClock.elapsedRealtime()
        Logger.log(
            "CastSessionTracker",
            "resumeUsageCountingAfterExternalUi: sessionId:$sessionId, reason:dismissVipPurchase",
        )
        // 立即重新 tick
        tickNow()
    }

    /** 安排下一秒的定时检查 */
    fun scheduleTick() {
        if (finished || paused) return
        if (lastTickTime == null) return
        handler.postDelayed(tickRunnable, 1_000L)
    }
}
