/*
 * Maps raw order records to list and detail UI state. Each list row carries prebuilt detail args,
 * so a detail screen built from those args matches one built straight from the record through
 * toDetailArgs. Blank or missing text gets placeholders and prices become plain decimal strings.
 */
package com.dalsaria.screencast.vip.models

import java.math.RoundingMode

/**
 * Creation time falls back to payTime, then "--", but the detail args use crTime alone, so the
 * list and detail dates can differ for one order.
 */
fun buildVipOrderUiState(orders: List<VipOrderItemData>): VipOrderUiState {
    return VipOrderUiState(
        items = orders.map { order ->
            VipOrderUiItem(
                id = order.id?.toString(),
                title = order.title?.takeIf { it.isNotBlank() } ?: "会员订单",
                payAmountText = "支付金额：${resolvePayPriceText(order)}元",
                createTimeText = order.crTime?.takeIf { it.isNotBlank() }
                    ?: order.payTime?.takeIf { it.isNotBlank() }
                    ?: "--",
                detailArgs = toDetailArgs(order)
            )
        }
    )
}

fun resolveVipOrderItems(remoteOrders: List<VipOrderItemData>): List<VipOrderItemData> {
    return remoteOrders.ifEmpty { emptyList() }
}

/**
 * Every null or blank text field is replaced by a fixed placeholder, so all detail fields come out
 * non-blank.
 */
private fun toDetailArgs(order: VipOrderItemData): VipOrderDetailArgs {
    return VipOrderDetailArgs(
        orderName = order.title?.takeIf { it.isNotBlank() } ?: "会员订单",
        orderNo = order.orderNo?.takeIf { it.isNotBlank() } ?: "--",
        payAmount = "${resolvePayPriceText(order)}元",
        createTime = order.crTime?.takeIf { it.isNotBlank() } ?: "--",
        payTime = order.payTime?.takeIf { it.isNotBlank() } ?: "--",
        statusText = toVipOrderStatusText(order.status),
        description = order.info?.takeIf { it.isNotBlank() } ?: "暂无说明"
    )
}

fun buildVipOrderDetailUiState(args: VipOrderDetailArgs) : VipOrderDetailUiState {
    return args.toUiState()
}

fun buildVipOrderDetailUiState(order: VipOrderItemData): VipOrderDetailUiState {
    return toDetailArgs(order).toUiState()
}

/**
 * Joins six labelled lines with newlines; the description field is left out.
 */
fun buildVipOrderDetailContent(state: VipOrderDetailUiState): String {
    return listOf(
        "商品名称：${state.orderName}",
        "订单编号：${state.orderNo}",
        "支付金额：${state.payAmount}",
        "购买日期：${state.createTime}",
        "支付时间：${state.payTime}",
        "订单状态：${state.statusText}"
    ).joinToString("\n")
}

/**
 * Whole amounts lose their decimals: 100.00 strips to 1E+2 (scale -2), passes the check and prints
 * "100"; 12.50 strips to 12.5 (scale 1), fails it, and the second chain prints "12.5". A null
 * price gives "0".
 */
private fun resolvePayPriceText(order: VipOrderItemData): String {
    return order.payPrice
        ?.toBigDecimal()
        ?.stripTrailingZeros()
        ?.takeIf { it.scale() <= 0 }
        ?.setScale(0, RoundingMode.DOWN)
        ?.toPlainString()
        ?: order.payPrice
            ?.toBigDecimal()
            ?.stripTrailingZeros()
            ?.toPlainString()
        ?: "0"
}

private fun VipOrderDetailArgs.toUiState(): VipOrderDetailUiState {
    return VipOrderDetailUiState(
        orderName = orderName,
        orderNo = orderNo,
        payAmount = payAmount,
        createTime = createTime,
        payTime = payTime,
        statusText = statusText,
        description = description
    )
}

/**
 * Only 1, 0 and -1 have labels; null or any other code gets the unknown-status text.
 */
private fun toVipOrderStatusText(status: Int?): String {
    return when (status) {
        1 -> "已支付"
        0 -> "待支付"
        -1 -> "已关闭"
        else -> "状态未知"
    }
}
