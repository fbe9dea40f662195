package request;

import callback.DoneCallback;

/**
 * Reading of an incoming request body by a body parser.
 */
public final class RequestBodyReader {

    private RequestBodyReader() {
    }

    /**
     * Told once the body has been read: null on success, else the failure. A DoneCallback (and so
     * an AndroidAsync CompletedCallback), as the body parsers hand it on.
     */
    public interface BodyCallback extends DoneCallback {
    }
}
