package vip

/**
 * Holder of the order list's action type, which the layout runnable's last branch receives.
 */
class VipOrder {
    class VipOrderAction
}
