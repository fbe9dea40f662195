/*
 * Three possible outcomes of a down key press on a plan entry: let the system move focus, jump to
 * the bottom button, or stay put.
 */
package com.dalsaria.screencast.vip;

public enum PlanDownFocusAction {
    DEFER_TO_SYSTEM,
    MOVE_TO_BOTTOM_BUTTON,
    KEEP_CURRENT
}
