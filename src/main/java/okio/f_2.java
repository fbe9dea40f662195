package okio;

import java.io.IOException;
import java.io.UncheckedIOException;

/** The project's handle on a {@link BufferedSink}. */
public final class f_2 {
    public final BufferedSink sink;

    public f_2(BufferedSink sink) {
        this.sink = sink;
    }

    /** Writes {@code length} bytes of {@code content} from {@code offset}. */
    public f_2 Q(int offset, int length, byte[] content) {
        try {
            sink.write(content, offset, length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }
}
