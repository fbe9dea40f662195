package com.dalsaria.screencast.player;

/**
 * <p>
 * desc: 底部状态切换动作
 * </p>
 */
public enum BottomPanelAction {
    /**
     * 显示进度管理
     */
    SHOW_PROGRESS_LAYER,

    /**
     * 显示菜单管理
     */
    SHOW_MENU_LAYER,

    /**
     * 向下
     */
    MOVE_DOWN,

    /**
     * 向上
     */
    MOVE_UP,

    /**
     * 隐藏
     */
    HIDE

}
