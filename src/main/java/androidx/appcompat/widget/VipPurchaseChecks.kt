package androidx.appcompat.widget

import com.dalsaria.screencast.vip.VipPurchasePageStatus

/**
 * Gate of the purchase page's payment work: a payment QR is fetched only while the page shows
 * its content, the user is logged in and the page is visible (loginPending is held from onStart
 * to onStop).
 */
object VipPurchaseChecks {
    @JvmStatic
    fun isPaymentReady(pageStatus: VipPurchasePageStatus, loggedIn: Boolean, loginPending: Boolean): Boolean {
        return pageStatus == VipPurchasePageStatus.CONTENT && loggedIn && loginPending
    }
}
