package qrcode;

import com.google.zxing.common.BitMatrix;

/**
 * The module grid of an encoded QR code.
 */
public final class QrMatrix {

    private final BitMatrix bits;

    public QrMatrix(BitMatrix bits) {
        this.bits = bits;
    }

    /** Whether the module at column x, row y is dark. */
    public boolean get(int x, int y) {
        return bits.get(x, y);
    }
}
