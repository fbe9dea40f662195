/*
 * Three plain constants, INIT, CONNECTING and LIVING, with no data.
 */
package com.dalsaria.castscreen.stream.sender.usb;

public enum UsbConnection$State {
        INIT,
        CONNECTING,
        LIVING
    }
