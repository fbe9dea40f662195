package com.dalsaria.screencast.vip

/**
 * The purchase page's navigator, under the name the click listeners use.
 */
typealias InteractionListener = VipPurchaseNavigator
