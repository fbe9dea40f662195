package sdk.ads.core.ad.fetch.exception;

/**
 * Base exception for ad errors, carrying an optional error code.
 */
public class FakeResponseException extends RuntimeException {

    /**
     * Stays at -1 unless the three-argument constructor supplies a code.
     */
    public int errorCode = NO_ERROR_CODE;
    public static final int NO_ERROR_CODE = -1;

    /**
     * This is the only constructor that sets the error code; the other two leave NO_ERROR_CODE.
     */
    public FakeResponseException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public FakeResponseException(String message) {
        super(message);
    }

    public FakeResponseException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The error code under the name network callers use; NO_ERROR_CODE when none was set. */
    public int getCode() {
        return errorCode;
    }
}
