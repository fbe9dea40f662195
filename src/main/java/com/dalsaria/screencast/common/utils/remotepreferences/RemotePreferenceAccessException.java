package com.dalsaria.screencast.common.utils.remotepreferences;

/**
 * Unchecked, so callers need not declare it; any of the four constructors may leave message or
 * cause null.
 */
public class RemotePreferenceAccessException extends RuntimeException {

    /** Creates an exception with a custom error message */
    public RemotePreferenceAccessException(String message) {
        super(message);
    }

    /** Creates an exception with a custom error message and cause */
    public RemotePreferenceAccessException(String message, Throwable cause) {
        super(message, cause);
    }

    /** Creates an exception with a cause */
    public RemotePreferenceAccessException(Throwable cause) {
        super(cause);
    }

    /** Creates an exception without message or cause */
    public RemotePreferenceAccessException() {
        super();
    }
}
