/*
 * Two plain constants, BACK and FRONT, with no fields or methods.
 */
package com.dalsaria.castscreen.rtsp;

public enum CameraHelper$Facing {
    BACK,
    FRONT
}
