/*
 * Four plain constants, three timeouts and CONNECTION_RESET, with no fields.
 */
package com.dalsaria.castscreen.stream.sender;

/**
 * 发送异常
 */
public enum OnSenderListener$SocketError {
    CONNECT_TIMEOUT,
    READ_TIMEOUT,
    CONNECTION_RESET,
    WRITE_TIMEOUT
}
