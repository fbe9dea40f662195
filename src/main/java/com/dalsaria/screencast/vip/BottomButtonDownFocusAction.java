/*
 * Single constant, used as the down-key outcome in BottomButtonDownKeyListener.
 */
package com.dalsaria.screencast.vip;

public enum BottomButtonDownFocusAction {
    KEEP_CURRENT
}
