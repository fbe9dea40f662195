/*
 * Adapts the activity's VIP purchase back handling to a no-argument function.
 */
package com.dalsaria.screencast.startup

internal class MultiMirrorVipBackFunction(
    private val activity: MultiMirrorVideoActivity,
) : Function0<Unit> {

    override fun invoke() {
        activity.handleVipPurchaseBack()
    }
}
