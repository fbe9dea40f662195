package com.dalsaria.phrike.exception;

/**
 * Misuse of the download library, such as using it before it is registered.
 */
public class PhrikeException extends RuntimeException {

    public PhrikeException(String message) {
        super(message);
    }
}
