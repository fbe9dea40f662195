/*
 * Ad exception that carries only a message; errorCode keeps the parent's NO_ERROR_CODE default of
 * -1.
 */
package sdk.ads.core.ad.fetch.exception;

public class AdMessageException extends FakeResponseException {
    public AdMessageException(String message) {
        super(message);
    }
}
