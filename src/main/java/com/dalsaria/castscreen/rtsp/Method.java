/*
 * Twelve plain constants declared on one line, the last being UNKNOWN.
 */
package com.dalsaria.castscreen.rtsp;

public enum Method {
    OPTIONS, ANNOUNCE, RECORD, SETUP, DESCRIBE, TEARDOWN, PLAY, PAUSE, SET_PARAMETERS, GET_PARAMETERS, REDIRECT, UNKNOWN
}
