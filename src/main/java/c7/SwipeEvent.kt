package c7

/**
 * Receives the state changes of a swipe handled by an AppUtils strategy.
 */
interface SwipeEvent
