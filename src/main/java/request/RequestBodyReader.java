package request;

import com.koushikdutta.async.callback.CompletedCallback;

/**
 * Reading of an incoming request body by a body parser.
 */
public final class RequestBodyReader {

    private RequestBodyReader() {
    }

    /** Told once the body has been read: null on success, else the failure. */
    public interface BodyCallback extends CompletedCallback {
    }
}
