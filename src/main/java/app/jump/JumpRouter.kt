/*
 * Turns a jump config's link string into a JumpAction and then starts the matching screen, so
 * callers run parse first and pass its result to handle. parse sorts links by prefix: web links,
 * links with the db scheme that are routed by host and query parameters, and a fallback that hands
 * everything else to the help-center helper. handle dispatches on every JumpAction subclass. The
 * shown parse never returns MessageCenterAction, UserInfoAction or NoOpAction, so those come only
 * from callers building actions directly.
 */
package app.jump

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.dalsaria.screencast.R
import com.dalsaria.screencast.message.MessageCenterActivity
import com.dalsaria.screencast.message.models.JumpConfigDto
import com.dalsaria.screencast.settings.WebViewActivity
import com.dalsaria.screencast.settings.helper.HelpCenterJumpHelper
import com.dalsaria.screencast.user.UserInfoActivity
import com.dalsaria.screencast.vip.VipBenefitsActivity
import com.dalsaria.screencast.vip.VipOrderActivity
import com.dalsaria.screencast.vip.VipPurchaseActivity
import com.dalsaria.screencast.vip.models.VipPurchaseArgs
import app.common.util.ToastDisplay

object JumpRouter {
    private val TAG = JumpRouter::class.java.simpleName

    /**
     * Objects carry no data, while data classes hold the one value that handle needs to build its
     * Intent or URL.
     */
    sealed class JumpAction {
        object MessageCenterAction : JumpAction()
        object VipPurchaseAction : JumpAction()
        object UserInfoAction : JumpAction()
        data class OpenUserOrder(val orderType: String) : JumpAction()
        data class OpenVipBenefits(val couponId: Int) : JumpAction()
        data class OpenWeb(val url: String) : JumpAction()
        data class Delegate(val raw: String) : JumpAction()
        object NoOpAction : JumpAction()
        object UnknownAction : JumpAction()
    }

    fun parse(dto: JumpConfigDto?): JumpAction {
        // A null dto, a null link or a whitespace-only link all reduce to an empty string here.
        val raw = dto?.link?.trim().orEmpty()
        if (raw.isEmpty()) return JumpAction.UnknownAction.also {
            Log.e(TAG, "parse error: jump link is empty")
        }

        if (raw.startsWith("http")) return JumpAction.OpenWeb(raw)

        if (raw.startsWith("db://")) {
            val uri = Uri.parse(raw)
            return when (uri.host) {
                "userorder" -> {
                    val orderType = uri.getQueryParameter("orderType")
                    if (orderType.isNullOrBlank()) {
                        Log.e(TAG, "parse error: orderType is blank in $raw")
                        JumpAction.UnknownAction
                    } else JumpAction.OpenUserOrder(orderType)
                }

                "vippurchase" -> JumpAction.VipPurchaseAction
                "usercoupon" -> {
                    // A missing or non-numeric id gives null rather than throwing.
                    val id = uri.getQueryParameter("id")?.toIntOrNull()
                    if (id != null && id == 1) JumpAction.OpenVipBenefits(id) else {
                        Log.e(TAG, "parse error: unsupported coupon id in $raw")
                        JumpAction.UnknownAction
                    }
                }

                else -> JumpAction.UnknownAction.also {
                    Log.e(TAG, "parse error: unknown host ${uri.host} in $raw")
                }
            }
        }

        // Anything else is handed over to the help-center jump helper
        return JumpAction.Delegate(raw)
    }

    /**
     * canOpenOrder and onMissingOrderLogin matter only for OpenUserOrder; when the order is
     * blocked and the callback is null, nothing happens.
     */
    fun handle(
        context: Context,
        action: JumpAction,
        canOpenOrder: Boolean,
        onMissingOrderLogin: (() -> Unit)?,
    ) {
        when (action) {
            JumpAction.MessageCenterAction -> {
                context.startActivity(Intent(context, MessageCenterActivity::class.java))
            }

            JumpAction.VipPurchaseAction -> {
                // 跳去vip开通界面
                VipPurchaseActivity.VipPurchaseLauncher.start(
                    context,
                    VipPurchaseArgs.loginContinuation(
                        context.getString(R.string.vip_purchase_buy),
                        context.getString(R.string.vip_purchase_payment_unavailable),
                        "other"
                    )
                )
            }

            JumpAction.UserInfoAction -> {
                context.startActivity(Intent(context, UserInfoActivity::class.java))
            }

            is JumpAction.OpenUserOrder -> {
                // When canOpenOrder is false, no screen opens and only the optional callback runs.
                if (!canOpenOrder) onMissingOrderLogin?.invoke()
                else {
                    val intent = Intent(context, VipOrderActivity::class.java)
                        .putExtra("extra_order_type", action.orderType)
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // non-Activity context such as the application context.
                    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }

            is JumpAction.OpenVipBenefits -> {
                val intent = Intent(context, VipBenefitsActivity::class.java)
                    .putExtra("extra_coupon_id", action.couponId)
                // Same rule as for the order screen, applied to the benefits screen.
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }

            is JumpAction.OpenWeb -> {
                WebViewActivity.Launcher.start(context, action.url)
            }

            is JumpAction.Delegate -> {
                HelpCenterJumpHelper.handleJump(context, action.raw)
            }

            JumpAction.NoOpAction -> Unit
            // parse has already logged why the link was rejected, so the user only sees a generic
            // unsupported-jump toast.
            JumpAction.UnknownAction -> {
                ToastDisplay.show(context, context.getString(R.string.unsupported_jump_type))
            }
        }
    }
}
