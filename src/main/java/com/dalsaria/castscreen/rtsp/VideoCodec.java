/*
 * Two plain constants, H264 and H265, that carry no data.
 */
package com.dalsaria.castscreen.rtsp;

public enum VideoCodec {
    H264,
    H265
}
