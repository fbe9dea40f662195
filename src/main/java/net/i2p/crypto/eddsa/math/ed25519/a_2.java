package net.i2p.crypto.eddsa.math.ed25519;

/**
 * Little-endian loads of the limbs of an Ed25519 scalar.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * The 3 bytes from offset as a little-endian value (0 to 2^24 - 1).
     */
    public static int a(int offset, byte[] in) {
        return (in[offset] & 0xff) | ((in[offset + 1] & 0xff) << 8) | ((in[offset + 2] & 0xff) << 16);
    }

    /**
     * The 4 bytes from offset as an unsigned little-endian value (0 to 2^32 - 1).
     */
    public static long b(byte[] in, int offset) {
        return (in[offset] & 0xffL) | ((in[offset + 1] & 0xffL) << 8) | ((in[offset + 2] & 0xffL) << 16)
                | ((in[offset + 3] & 0xffL) << 24);
    }
}
