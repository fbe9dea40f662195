/*
 * Five plain constants, from STARTED to RESUMED, declared on one line.
 */
package com.dalsaria.castscreen.rtsp;

public enum RecordController$Status {
    STARTED, STOPPED, RECORDING, PAUSED, RESUMED
}
