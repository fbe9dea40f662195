/*
 * Appends a sample count to each Vorbis audio packet so the packet carries how many samples it
 * yields. setInitData must supply the identification and setup headers before any audio packet is
 * parsed. parsePacket decodes each packet's block size from its first byte, works out the count
 * from the previous packet's block size, and remembers the current one. flush clears that carried
 * state.
 */
package com.dalsaria.media.player;

import com.dalsaria.media.utils.VorbisUtil;

/**
 * Vorbis helper.<br/><br/>
 * Appends the number of samples of each audio packet to the end of the packet.
 */
public class VorbisCodecSpecificHelper implements ICodeSpecificDataHelper {
    private VorbisUtil.IdentificationHeader identificationHeader;
    private VorbisUtil.SetupHeader setupHeader;

    private int previousPacketBlockSize;
    private boolean seenFirstAudioPacket;

    /**
     * The mode number sits just above the packet-type bit, hence offset 1, and is iLogModes bits
     * wide; the mode's block flag chooses blockSize1 over blockSize0.
     */
    private int decodeBlockSize(byte firstPacketByte) {
        int modeNumber = readBits(firstPacketByte, setupHeader.iLogModes, 1);
        boolean currentBlockFlag = setupHeader.modes[modeNumber].blockFlag;
        int currentBlockSize = !currentBlockFlag ? identificationHeader.blockSize0 :
                identificationHeader.blockSize1;
        return currentBlockSize;
    }

    /**
     * Returns {@code n} (1..8) bits of {@code value}, starting at bit {@code offset}.
     */
    public static int readBits(byte value, int n, int offset) {
        // The shift binds tighter than the AND, so the mask is 0xff >>> (8 - n). For example,
        // value 0b110, n 2 and offset 1 give 3 & 0x03 = 3; n 0 gives a mask of 0, so the result is
        // 0.
        return (value >> offset) & 0xff >>> (8 - n);
    }

    @Override
    public void flush() {
        // After a reset, the next audio packet counts as the first and gets 0 samples.
        previousPacketBlockSize = 0;
        seenFirstAudioPacket = false;
    }

    @Override
    public byte[] parsePacket(byte[] data) {
        if (data == null || data.length == 0) {
            return data;
        }

        if ((data[0] & 0x01) == 1) {
            // The packet does not contain audio data.
            return data;
        }

        // Throws if setInitData has not been called first, because the headers are still null.
        int packetBlockSize = decodeBlockSize(data[0]);
        // The count is a quarter of the previous and current block sizes added together. For
        // example, 256 and 2048 give 2304 / 4 = 576. The first audio packet gets 0.
        int packetNumSamples = seenFirstAudioPacket ? (previousPacketBlockSize + packetBlockSize)
                / 4 : 0;

        int packetLength = data.length + 4;
        byte[] outputData = new byte[packetLength];
        System.arraycopy(data, 0, outputData, 0, data.length);
        // The count goes into the last four bytes, least significant byte first.
        outputData[outputData.length - 4] = (byte) (packetNumSamples & 0xff);
        outputData[outputData.length - 3] = (byte) (packetNumSamples >>> 8 & 0xff);
        outputData[outputData.length - 2] = (byte) (packetNumSamples >>> 16 & 0xff);
        outputData[outputData.length - 1] = (byte) (packetNumSamples >>> 24 & 0xff);

        seenFirstAudioPacket = true;
        previousPacketBlockSize = packetBlockSize;
        return outputData;
    }

    public void setInitData(VorbisUtil.IdentificationHeader identificationHeader, VorbisUtil.SetupHeader
            setupHeader) {
        this.identificationHeader = identificationHeader;
        this.setupHeader = setupHeader;
    }
}
