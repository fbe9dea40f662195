/*
 * Four scenes: start cast, playing tick, quality select, wired entry.
 */
package com.dalsaria.screencast.auth.restriction;

public enum RestrictionScene {
    START_CAST,
    PLAYING_TICK,
    QUALITY_SELECT,
    WIRED_CAST_ENTRY
}
