package com.dalsaria.screencast.restriction;

/**
 * 限制状态
 */
public final class RestrictionState {
    /**
     * 是否开启限制
     */
    public boolean enabled = false;
}
