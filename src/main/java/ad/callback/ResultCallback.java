package ad.callback;

/**
 * Receives the result of a background job (for a download, the local file path, or null when it
 * failed).
 */
public interface ResultCallback {

    Object onResult(Object result);
}
