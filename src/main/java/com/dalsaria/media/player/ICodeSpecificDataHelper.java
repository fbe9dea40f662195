package com.dalsaria.media.player;

/**
 * Helper for operations on packets that depend on the codec-specific data.
 */
public interface ICodeSpecificDataHelper {
    /**
     * Flushes any state stored in the instance.
     */
    void flush();

    /**
     * Parses the packet.
     *
     * @param data The packet data.
     * @return Parsed packet data with necessary operations applied.
     */
    byte[] parsePacket(byte[] data);
}
