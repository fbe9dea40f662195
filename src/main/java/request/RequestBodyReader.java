package request;

/**
 * Reading of an incoming request body by a body parser.
 */
public final class RequestBodyReader {

    private RequestBodyReader() {
    }

    /** Told once the body has been read: null on success, else the failure. */
    public interface BodyCallback {
        void onCompleted(Exception exception);
    }
}
