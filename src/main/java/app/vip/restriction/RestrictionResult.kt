package app.vip.restriction

/**
 * 限免判定结果
 */
sealed class RestrictionResult {
    /** 放行，允许继续操作 */
    object Allowed : RestrictionResult()

    /** 仅展示 toast 提示 */
    data class ShowToastOnly(val message: String) : RestrictionResult()

    /** 展示倒计时浮层（暂停到期阻断的前置提示） */
    data class ShowCountdownOverlay(val remainingSeconds: Long) : RestrictionResult()

    /** 暂停投屏并展示阻断浮层（免费时长到期） */
    data class PauseAndBlock(
        val title: String = "免费体验已结束",
        val message: String = "开通会员后可继续投屏，会员状态更新后将自动恢复",
    ) : RestrictionResult()

    /** 阻断并引导购买会员页 */
    data class BlockEntryToBuy(
        val title: String,
        val message: String,
    ) : RestrictionResult()

    /** 有线投屏入口-硬件不支持 */
    data class CriticalHwNotSupport(
        val message: String = "本机型暂不支持有线投屏",
    ) : RestrictionResult()
}
