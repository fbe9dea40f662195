/*
 * Checks a requested resolution label against the VIP restriction rules and returns the label the
 * user may use.
 */
package com.dalsaria.screencast

import com.dalsaria.screencast.auth.restriction.Quality
import com.dalsaria.screencast.auth.restriction.RestrictionScene
import app.vip.restriction.RestrictionResult
import app.vip.restriction.VipRestrictionManager

object ClampResolutionAction : (String) -> String {

    override fun invoke(resolution: String): String {
        var clamped = resolution
        if (clamped == "1080P") {
            val quality = Quality.P1080
            val result = VipRestrictionManager.evaluate(RestrictionScene.QUALITY_SELECT, quality)
            // Only "1080P" (exact case) is checked; any result other than Allowed downgrades it to
            // "720P", and every other label passes through unchanged.
            if (result != RestrictionResult.Allowed) {
                clamped = "720P"
            }
        }
        return clamped
    }
}
