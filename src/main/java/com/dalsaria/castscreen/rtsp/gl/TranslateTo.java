/*
 * Nine plain constants: CENTER, four single sides and four combined corners.
 */
package com.dalsaria.castscreen.rtsp.gl;

public enum TranslateTo {
    CENTER, LEFT, RIGHT, TOP, BOTTOM, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
