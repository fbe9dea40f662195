package com.dalsaria.media.utils;

/**
 * Reads the two Vorbis header packets that a decoder needs to count the samples of each audio
 * packet: the identification header (channels, rate, the two block sizes) and, from the setup
 * header, the block flag of every mode.
 */
public final class VorbisUtil {

    private VorbisUtil() {
    }

    /**
     * Number of bits needed to hold {@code x} (0 for 0).
     */
    public static int iLog(int x) {
        return 32 - Integer.numberOfLeadingZeros(x);
    }

    private static void checkPacket(byte[] data, int type) {
        if (data == null || data.length < 7 || data[0] != type
                || data[1] != 'v' || data[2] != 'o' || data[3] != 'r'
                || data[4] != 'b' || data[5] != 'i' || data[6] != 's') {
            throw new IllegalArgumentException("not a vorbis header packet of type " + type);
        }
    }

    private static int readIntLe(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8
                | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
    }

    public static final class IdentificationHeader {
        public final int version;
        public final int channels;
        public final int sampleRate;
        public final int bitrateMaximum;
        public final int bitrateNominal;
        public final int bitrateMinimum;
        public final int blockSize0;
        public final int blockSize1;

        public IdentificationHeader(int version, int channels, int sampleRate, int bitrateMaximum,
                                    int bitrateNominal, int bitrateMinimum, int blockSize0, int blockSize1) {
            this.version = version;
            this.channels = channels;
            this.sampleRate = sampleRate;
            this.bitrateMaximum = bitrateMaximum;
            this.bitrateNominal = bitrateNominal;
            this.bitrateMinimum = bitrateMinimum;
            this.blockSize0 = blockSize0;
            this.blockSize1 = blockSize1;
        }

        /**
         * Layout: type 1, "vorbis", version, channels, rate, three bitrates, then one byte whose
         * low and high nibbles are the log2 of the two block sizes.
         */
        public static IdentificationHeader parse(byte[] data) {
            checkPacket(data, 1);
            if (data.length < 29) {
                throw new IllegalArgumentException("vorbis identification header too short");
            }
            int version = readIntLe(data, 7);
            int channels = data[11] & 0xff;
            int sampleRate = readIntLe(data, 12);
            int bitrateMaximum = readIntLe(data, 16);
            int bitrateNominal = readIntLe(data, 20);
            int bitrateMinimum = readIntLe(data, 24);
            int sizes = data[28] & 0xff;
            int blockSize0 = 1 << (sizes & 0x0f);
            int blockSize1 = 1 << (sizes >> 4);
            return new IdentificationHeader(version, channels, sampleRate, bitrateMaximum,
                    bitrateNominal, bitrateMinimum, blockSize0, blockSize1);
        }
    }

    public static final class Mode {
        public final boolean blockFlag;
        public final int windowType;
        public final int transformType;
        public final int mapping;

        public Mode(boolean blockFlag, int windowType, int transformType, int mapping) {
            this.blockFlag = blockFlag;
            this.windowType = windowType;
            this.transformType = transformType;
            this.mapping = mapping;
        }
    }

    public static final class SetupHeader {
        public final int channels;
        public final Mode[] modes;
        /**
         * Bits of the mode number at the start of each audio packet.
         */
        public final int iLogModes;

        public SetupHeader(int channels, Mode[] modes) {
            this.channels = channels;
            this.modes = modes;
            this.iLogModes = iLog(modes.length - 1);
        }

        /**
         * The mode list closes the setup header: a 6-bit count minus one, then per mode a block
         * flag (1 bit), window type (16), transform type (16) and mapping (8), then the framing
         * bit. It is read backwards from the framing bit, so the codebooks, floors and residues
         * before it need not be decoded. Window and transform types must be 0 and mappings below
         * 64; the count is the first one whose count field agrees.
         */
        public static SetupHeader parse(byte[] data, int channels) {
            checkPacket(data, 5);
            BackwardBitReader reader = new BackwardBitReader(data, 7);
            boolean framing = false;
            while (reader.remaining() > 97) {
                if (reader.readBit() == 1) {
                    framing = true;
                    break;
                }
            }
            if (!framing) {
                throw new IllegalArgumentException("vorbis setup header without framing bit");
            }
            int framingPosition = reader.position();
            int modeCount = 0;
            boolean found = false;
            while (reader.remaining() >= 97) {
                int mapping = reader.readBits(8);
                int transformType = reader.readBits(16);
                int windowType = reader.readBits(16);
                if (mapping > 63 || transformType != 0 || windowType != 0) {
                    break;
                }
                reader.readBit();
                modeCount++;
                if (modeCount > 64) {
                    break;
                }
                int countPosition = reader.position();
                if (reader.readBits(6) + 1 == modeCount) {
                    found = true;
                    break;
                }
                reader.seek(countPosition);
            }
            if (!found) {
                throw new IllegalArgumentException("vorbis setup header: no mode list found");
            }
            Mode[] modes = new Mode[modeCount];
            reader.seek(framingPosition);
            for (int i = modeCount - 1; i >= 0; i--) {
                int mapping = reader.readBits(8);
                int transformType = reader.readBits(16);
                int windowType = reader.readBits(16);
                boolean blockFlag = reader.readBit() == 1;
                modes[i] = new Mode(blockFlag, windowType, transformType, mapping);
            }
            return new SetupHeader(channels, modes);
        }
    }

    /**
     * Reads a Vorbis (LSB-first) bit stream from its last bit towards its first; a field read
     * this way comes out with its usual value.
     */
    private static final class BackwardBitReader {
        private final byte[] data;
        private final int startByte;
        private int position;

        BackwardBitReader(byte[] data, int startByte) {
            this.data = data;
            this.startByte = startByte;
            this.position = 0;
        }

        int remaining() {
            return (data.length - startByte) * 8 - position;
        }

        int position() {
            return position;
        }

        void seek(int position) {
            this.position = position;
        }

        int readBit() {
            int byteIndex = data.length - 1 - (position >> 3);
            int bit = 7 - (position & 7);
            position++;
            return (data[byteIndex] >> bit) & 1;
        }

        int readBits(int n) {
            int value = 0;
            for (int i = 0; i < n; i++) {
                value = (value << 1) | readBit();
            }
            return value;
        }
    }
}
