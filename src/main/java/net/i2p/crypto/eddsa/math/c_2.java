package net.i2p.crypto.eddsa.math;

/**
 * Reduction of Ed25519 scalars modulo the group order.
 */
public interface c_2 {

    /**
     * Reduces a 64-byte little-endian value modulo the group order into 32 little-endian bytes.
     */
    byte[] reduceScalar(byte[] s);
}
