/*
 * Three plain constants, SYNC, ASYNC and BUFFER, that carry no data.
 */
package com.dalsaria.castscreen.rtsp;

public enum MicrophoneMode {
    SYNC,
    ASYNC,
    BUFFER
}
