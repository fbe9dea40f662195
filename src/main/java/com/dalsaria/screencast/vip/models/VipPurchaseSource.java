/*
 * Enumerates three purchase sources: video player, restriction block and login continuation.
 */
package com.dalsaria.screencast.vip.models;

public enum VipPurchaseSource {
    VIDEO_PLAYER,
    RESTRICTION_BLOCK,
    LOGIN_CONTINUATION
}
