package com.dalsaria.screencast.player;

/**
 * <p>
 * desc: 底部栏状态
 * </p>
 */
public enum BottomPanelState {
    /**
     * 隐藏状态
     */
    HIDDEN,

    /**
     * 收缩状态
     */
    COLLAPSED,

    /**
     * 速度管理展开
     */
    EXPANDED_SPEED,

    /**
     * 解码方式管理
     */
    EXPANDED_DECODER
}
