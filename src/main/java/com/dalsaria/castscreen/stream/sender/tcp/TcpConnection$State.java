/*
 * Three plain constants, INIT, CONNECTING and LIVING, with no fields.
 */
package com.dalsaria.castscreen.stream.sender.tcp;

public enum TcpConnection$State {
        INIT,
        CONNECTING,
        LIVING
    }
