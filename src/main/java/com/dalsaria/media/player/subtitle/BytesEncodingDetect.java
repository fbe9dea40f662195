package com.dalsaria.media.player.subtitle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Guesses the encoding of a text file from its bytes and returns an index into
 * {@link Encoding#javaname}: byte order marks first, then plain ASCII, valid UTF-8, and at last
 * the Chinese double-byte encodings, told apart by which one's common character range the byte
 * pairs fall into more often.
 */
public class BytesEncodingDetect {

    /** Only the start of a file is read. */
    private static final int MAX_BYTES = 64 * 1024;

    public int detectEncoding(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return detectEncoding(readHead(in));
        } catch (IOException e) {
            return Encoding.OTHER;
        }
    }

    public int detectEncoding(URL url) {
        try (InputStream in = url.openStream()) {
            return detectEncoding(readHead(in));
        } catch (IOException e) {
            return Encoding.OTHER;
        }
    }

    private int detectEncoding(byte[] data) {
        if (data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) {
            return Encoding.UTF8;
        }
        if (data.length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE) {
            return Encoding.UTF16LE;
        }
        if (data.length >= 2 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF) {
            return Encoding.UTF16BE;
        }
        boolean ascii = true;
        for (byte b : data) {
            if (b < 0) {
                ascii = false;
                break;
            }
        }
        if (ascii) {
            return Encoding.ASCII;
        }
        if (isUtf8(data)) {
            return Encoding.UTF8;
        }
        int gbPairs = 0;
        int big5Pairs = 0;
        for (int i = 0; i + 1 < data.length; i++) {
            int lead = data[i] & 0xFF;
            int trail = data[i + 1] & 0xFF;
            if (lead < 0x81) {
                continue;
            }
            if (lead >= 0xB0 && lead <= 0xF7 && trail >= 0xA1 && trail <= 0xFE) {
                gbPairs++;
            }
            if (lead >= 0xA4 && lead <= 0xF9 && ((trail >= 0x40 && trail <= 0x7E) || (trail >= 0xA1 && trail <= 0xFE))) {
                big5Pairs++;
            }
            i++;
        }
        if (gbPairs == 0 && big5Pairs == 0) {
            return Encoding.OTHER;
        }
        return big5Pairs > gbPairs ? Encoding.BIG5 : Encoding.GB18030;
    }

    private static boolean isUtf8(byte[] data) {
        int length = data.length;
        // A multi-byte sequence cut off by the read limit is not an error.
        if (length == MAX_BYTES) {
            int back = 0;
            while (back < 3 && back < length && (data[length - 1 - back] & 0xC0) == 0x80) {
                back++;
            }
            if (back < length && (data[length - 1 - back] & 0xC0) == 0xC0) {
                length -= back + 1;
            }
        }
        try {
            StandardCharsets.UTF_8.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(data, 0, length));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }

    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while (out.size() < MAX_BYTES && (read = in.read(buffer, 0, Math.min(buffer.length, MAX_BYTES - out.size()))) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
