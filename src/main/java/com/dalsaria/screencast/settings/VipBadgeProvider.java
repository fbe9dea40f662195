/*
 * A single boolean query that each implementation answers in its own way.
 */
package com.dalsaria.screencast.settings;

/**
 * VIP 徽标展示判定入口。
 */
public interface VipBadgeProvider {
    boolean shouldShowVipBadge();
}
