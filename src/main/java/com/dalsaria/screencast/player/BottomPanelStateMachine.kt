package com.dalsaria.screencast.player

/**
 * State machine that governs the bottom overlay panel of the player UI.
 *
 * The panel can be in one of four display states:
 *  - [BottomPanelState.HIDDEN] – nothing is shown
 *  - [BottomPanelState.COLLAPSED] – panel shown, menus collapsed
 *  - [BottomPanelState.EXPANDED_SPEED] – speed menu column visible
 *  - [BottomPanelState.EXPANDED_DECODER] – decoder menu column visible
 *
 * Transitions are triggered by [BottomPanelAction] values; an action that
 * does not apply to the current state leaves it unchanged.
 */
object BottomPanelStateMachine {

    /**
     * isSpeedColumn is read only when expanding from COLLAPSED or moving up from EXPANDED_DECODER.
     * HIDE returns HIDDEN from every state, while the show actions never leave HIDDEN for anything
     * but COLLAPSED.
     */
    @JvmStatic
    fun transition(
        current: BottomPanelState,
        action: BottomPanelAction,
        isSpeedColumn: Boolean
    ): BottomPanelState = when (action) {
        BottomPanelAction.SHOW_PROGRESS_LAYER -> when (current) {
            BottomPanelState.HIDDEN -> BottomPanelState.COLLAPSED
            else -> current
        }
        BottomPanelAction.SHOW_MENU_LAYER -> when (current) {
            BottomPanelState.HIDDEN -> BottomPanelState.COLLAPSED
            // The first expansion opens whichever column isSpeedColumn selects.
            BottomPanelState.COLLAPSED -> if (isSpeedColumn) BottomPanelState.EXPANDED_SPEED else BottomPanelState.EXPANDED_DECODER
            else -> current
        }
        // MOVE_DOWN only steps from speed to decoder; the decoder column is the lowest.
        BottomPanelAction.MOVE_DOWN -> when (current) {
            BottomPanelState.EXPANDED_SPEED -> BottomPanelState.EXPANDED_DECODER
            else -> current
        }
        BottomPanelAction.MOVE_UP -> when (current) {
            // The decoder column moves up to speed only while isSpeedColumn holds; otherwise
            // MOVE_UP does nothing.
            BottomPanelState.EXPANDED_DECODER -> if (isSpeedColumn) BottomPanelState.EXPANDED_SPEED else current
            else -> current
        }
        BottomPanelAction.HIDE -> BottomPanelState.HIDDEN
    }
}
