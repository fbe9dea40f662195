/*
 * Wraps a receiver as a callable reference to handleVipPurchaseBack, so invoking it calls that
 * method on the receiver.
 */
package com.dalsaria.screencast.startup

import kotlin.jvm.internal.FunctionReferenceImpl

internal class HandleVipBackReference(receiver: Any) : FunctionReferenceImpl(
    0,
    receiver,
    MirrorVideoActivity::class.java,
    "handleVipPurchaseBack",
    "handleVipPurchaseBack()V",
    0
), () -> Any? {
    /**
     * receiver must be a MirrorVideoActivity, or this cast throws.
     */
    override fun invoke() {
        (receiver as MirrorVideoActivity).handleVipPurchaseBack()
    }
}
