package vip

/**
 * Holds the target type of VipOrderListLayoutRunnable's last case; that case only throws, so the
 * type has no members.
 */
class VipOrder {
    class VipOrderAction
}
