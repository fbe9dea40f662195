/*
 * A function object that calls handleVipPurchaseBack on the stored activity when invoked.
 */
package com.dalsaria.screencast.dlna.dmp

class VipPurchaseBackReference(
    private val receiver: VideoPlayerActivity2,
) : Function0<Unit> {
    override fun invoke() {
        receiver.handleVipPurchaseBack()
    }
}
