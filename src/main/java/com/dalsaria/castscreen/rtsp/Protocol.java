/*
 * Two plain constants, UDP and TCP, with no fields or methods.
 */
package com.dalsaria.castscreen.rtsp;

public enum Protocol {
    UDP,
    TCP
}
