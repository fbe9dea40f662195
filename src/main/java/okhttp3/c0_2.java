package okhttp3;

/** The project's handle on a {@link Response}. */
public final class c0_2 {
    public final Response response;

    public c0_2(Response response) {
        this.response = response;
    }
}
