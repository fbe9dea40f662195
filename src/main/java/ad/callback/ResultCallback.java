package ad.callback;

/**
 * Told the result of a background step (for an ad video download: the local file path, or null
 * when the download failed).
 */
public interface ResultCallback {
    Object onResult(Object result);
}
