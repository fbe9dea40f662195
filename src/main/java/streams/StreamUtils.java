package streams;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okio.BufferedSource;
import okio.ByteString;

/**
 * Stream helpers for response bodies: quiet closing and byte-order-mark aware charset choice.
 */
public final class StreamUtils {

    private static final ByteString UTF_8_BOM = ByteString.decodeHex("efbbbf");
    private static final ByteString UTF_16_BE_BOM = ByteString.decodeHex("feff");
    private static final ByteString UTF_16_LE_BOM = ByteString.decodeHex("fffe");
    private static final ByteString UTF_32_BE_BOM = ByteString.decodeHex("0000feff");
    private static final ByteString UTF_32_LE_BOM = ByteString.decodeHex("fffe0000");

    private StreamUtils() {
    }

    /** Closes the closeable, ignoring null and any non-fatal failure. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    /**
     * The charset of the source's text: when the source starts with a byte-order mark, the mark is
     * consumed and its charset returned; otherwise the given charset (UTF-8 when null).
     */
    public static Charset resolveCharset(BufferedSource source, Charset charset) throws IOException {
        if (source.rangeEquals(0, UTF_8_BOM)) {
            source.skip(UTF_8_BOM.size());
            return StandardCharsets.UTF_8;
        }
        if (source.rangeEquals(0, UTF_32_BE_BOM)) {
            source.skip(UTF_32_BE_BOM.size());
            return Charset.forName("UTF-32BE");
        }
        // The UTF-32LE mark starts with the UTF-16LE one, so it is checked first.
        if (source.rangeEquals(0, UTF_32_LE_BOM)) {
            source.skip(UTF_32_LE_BOM.size());
            return Charset.forName("UTF-32LE");
        }
        if (source.rangeEquals(0, UTF_16_BE_BOM)) {
            source.skip(UTF_16_BE_BOM.size());
            return StandardCharsets.UTF_16BE;
        }
        if (source.rangeEquals(0, UTF_16_LE_BOM)) {
            source.skip(UTF_16_LE_BOM.size());
            return StandardCharsets.UTF_16LE;
        }
        return charset != null ? charset : StandardCharsets.UTF_8;
    }
}
