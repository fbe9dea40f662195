package com.dalsaria.screencast.base;

/**
 * Owner of the help center tip dialog, whose actions {@link HelpCenterTipAction} carries out.
 */
public final class HelpCenterTipsManager {
}
