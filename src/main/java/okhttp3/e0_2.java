/*
 * Closeable base for response bodies: subclasses supply a length, a media type and a
 * BufferedSource, and close releases that source quietly. The nested a_2 is a Reader that decodes
 * the source using a charset chosen from the source and a fallback. It opens its InputStreamReader
 * only on the first read. Field a holds a nullable a_2.
 */
package okhttp3;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

import okio.BufferedSource;

import streams.StreamUtils;

public abstract class e0_2 implements Closeable {
    @Nullable
    public a_2 a;

    public abstract long a();

    @Nullable
    public abstract u_2 b();


    @Override
    public void close() {
        // Errors raised while closing the source are ignored.
        StreamUtils.closeQuietly(this.d());
    }

    public abstract BufferedSource d();

    public static final class a_2 extends Reader {
        public final BufferedSource a;
        public final Charset b;
        public boolean c;
        @Nullable
        public Reader d;

        public a_2(BufferedSource source, Charset charset) {
            this.a = source;
            this.b = charset;
        }

        @Override
        public final void close() throws IOException {
            // Marks the reader closed first, so later reads throw even if closing the delegate
            // fails.
            this.c = true;
            Reader delegate = this.d;
            // If a read already created the InputStreamReader, closing it closes the underlying
            // stream; otherwise the source is closed directly.
            if (delegate != null) {
                delegate.close();
            } else {
                this.a.close();
            }

        }

        @Override
        public final int read(char[] cbuf, int off, int len) throws IOException {
            if (this.c) {
                throw new IOException("Stream closed");
            } else {
                Reader input = this.d;
                // the reader is created lazily on the first read
                if (input == null) {
                    // The charset is resolved once from the source and the fallback; because the
                    // reader is kept in d, that choice holds for the reader's whole life.
                    Charset charset = StreamUtils.resolveCharset(this.a, this.b);
                    input = this.d = new InputStreamReader(this.a.inputStream(), charset);
                }

                return input.read(cbuf, off, len);
            }
        }
    }
}
