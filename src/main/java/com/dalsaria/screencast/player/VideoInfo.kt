/*
 * Holds mutable media metadata; each field except type defaults to null.
 */
package com.dalsaria.screencast.player

data class VideoInfo(
    var title: String? = null,
    var creator: String? = null,
    var artist: String? = null,
    var album: String? = null,
    var albumArtURI: String? = null,
    var type: Int
)
