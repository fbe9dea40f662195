/*
 * Three plain constants with no fields; FIRST_COMPATIBLE_FOUND is declared first.
 */
package com.dalsaria.castscreen.rtsp;

public enum CodecUtil$Force {
    FIRST_COMPATIBLE_FOUND,
    SOFTWARE,
    HARDWARE
}
