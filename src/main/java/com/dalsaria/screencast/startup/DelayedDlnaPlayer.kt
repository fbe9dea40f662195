/*
 * When run, starts VideoPlayerActivity2 from the service with the metadata, url, 2 and false;
 * uriMetaData may be null.
 */
package com.dalsaria.screencast.startup

import com.dalsaria.screencast.dlna.dmp.VideoPlayerActivity2

class DelayedDlnaPlayer(
    private val jumpService: JumpService,
    private val uriMetaData: String?,
    private val url: String
) :
    Runnable {
    override fun run() {
        VideoPlayerActivity2.Launcher.start(jumpService, uriMetaData, url, 2, false)
    }
}
