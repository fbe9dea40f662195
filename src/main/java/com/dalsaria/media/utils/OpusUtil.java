package com.dalsaria.media.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Codec-specific data for an Opus decoder, built from the stream's OpusHead header.
 */
public final class OpusUtil {
    private static final int SAMPLE_RATE = 48000;
    /**
     * Seek pre-roll recommended for Opus: 80 ms.
     */
    private static final long SEEK_PRE_ROLL_NS = 80_000_000L;

    private OpusUtil() {
    }

    /**
     * Returns the three buffers MediaCodec takes for Opus: the header itself, the pre-skip in
     * nanoseconds and the seek pre-roll in nanoseconds (both 64-bit, native byte order). The
     * pre-skip is the little-endian sample count at offset 10 of OpusHead, at 48 kHz.
     */
    public static List<byte[]> buildInitializationData(byte[] header) {
        int preSkipSamples = (header[11] & 0xff) << 8 | (header[10] & 0xff);
        long preSkipNs = preSkipSamples * 1_000_000_000L / SAMPLE_RATE;
        List<byte[]> initializationData = new ArrayList<>(3);
        initializationData.add(header);
        initializationData.add(longBytes(preSkipNs));
        initializationData.add(longBytes(SEEK_PRE_ROLL_NS));
        return initializationData;
    }

    private static byte[] longBytes(long value) {
        return ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(value).array();
    }
}
