package okhttp3;

/** The project's handle on a {@link MediaType}. */
public final class u_2 {
    public final MediaType mediaType;

    public u_2(MediaType mediaType) {
        this.mediaType = mediaType;
    }
}
