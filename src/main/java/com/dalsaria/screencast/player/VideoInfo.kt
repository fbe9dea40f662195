package com.dalsaria.screencast.player

data class VideoInfo(
    val title: String?,
    val creator: String?,
    val artist: String?,
    val album: String?,
    val albumArtURI: String?,
    var type: Int
)
