/*
 * On each layout-type callback, adds one layout-type mark to the report stored for this PlayInfo
 * in the matching activity's report map. Kind 0 uses MirrorVideoActivity and any other kind uses
 * MultiMirrorVideoActivity.
 */
package com.dalsaria.screencast.startup

import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.mirror_common.player.LayTypeCallback
import com.dalsaria.screencast.mirror_common.player.PlayInfo

internal class BitrateLayoutListener(
    private val activity: BaseAutoAdaptActivity,
    private val info: PlayInfo,
    private val kind: Int,
) : LayTypeCallback {


    /**
     * width, height and type are ignored, and nothing happens if the map has no report for info.
     */
    override fun onLayType(width: Int, height: Int, type: Int) {
        when (kind) {
            0 -> {
                (((activity as MirrorVideoActivity).castReports)[info])?.addLayType()
            }

            else -> {
                (((activity as MultiMirrorVideoActivity).castReportMap)[info])?.addLayType()
            }
        }
    }
}
