/*
 * Turns Android input events and remote-control events into compact binary packets, optionally
 * encrypts them, and writes them to a stream; it also splits, decrypts and forwards packets read
 * from a stream. Each write method clears the shared packetBuffer, writes an event body at offset
 * 10, pads it to even length, writes the 10-byte header in front, then either sends the plain
 * bytes or passes them through encryptPacket. Since every write uses the same packetBuffer and the
 * same instance fields, writes must not overlap. Pointer, wheel and virtual-key coordinates are
 * scaled from the surface size set by setSurfaceWinDimensions to the size set by
 * setVideoDimensions, and setKey must supply the 16-byte key before encrypted traffic. On input,
 * readPacket cuts one read into packets using each header's length, and parseData decrypts each
 * one and hands type 2 packets to the registered event processor.
 */
package com.huawei.hisight.hisight.remotectrl;

import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.huawei.castpluskit.IRemoteCtrlEventProcessor;
import com.huawei.castpluskit.RemoteCtrlInputMethodEvent;
import com.huawei.castpluskit.RemoteCtrlVirtualKeyEvent;
import com.huawei.castpluskit.RemoteCtrlWheelEvent;
import com.huawei.hisight.hisight.crypto.AesCtrCrypto;
import com.huawei.hisight.hisight.crypto.CipherAlgorithm;
import com.huawei.hisight.log.HiSightUtils;
import com.huawei.hisight.log.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.crypto.Cipher;

public class UibcPacker {
    /**
     * Guards the one-time creation of the singleton in getInstance.
     */
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Each cipher is built on first use with the algorithm passed then, and reused afterwards
     * whatever algorithm later calls pass.
     */
    private static Cipher algorithmCipher;
    private static Cipher algorithmDecryptCipher;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile UibcPacker instance;
    /**
     * Passed as the mode to encrypt/decrypt and to the cipher getters.
     */
    private int cipherType = 0;
    private IRemoteCtrlEventProcessor eventProcessor;
    /**
     * When true, outgoing packets are encrypted after their first 4 bytes and incoming packets are
     * decrypted before parsing.
     */
    private boolean encryptEnabled = true;
    /**
     * Filled by setKey and zeroed in place by clearKey; getKey returns this same array, so holders
     * of it see both changes.
     */
    private byte[] key = new byte[16];
    /**
     * Bit 0 enables the meta-state log in writeKeyEvent.
     */
    private int debugFlags = 1;
    /**
     * Header in bytes 0..9, body from byte 10; 490 is also the largest plain packet encryptPacket
     * and readPacket accept.
     */
    private byte[] packetBuffer = new byte[490];
    /**
     * 506 is 490 plus the 16 bytes encryption adds, room for one largest encrypted packet.
     */
    private byte[] readBuffer = new byte[506];
    /**
     * Window origin recorded by setSurfaceWinDimensions together with the surface size.
     */
    private volatile int winX = 0;
    private volatile int winY = 0;
    /**
     * Surface size: event coordinates are divided by these to get a fraction from 0 to 1.
     */
    private volatile int videoWidth = 1920;
    private volatile int videoHeight = 720;
    /**
     * Target size: the fraction is multiplied by these, e.g. x 960 on a 1920-wide surface is 0.5,
     * and with a width of 1280 here it is sent as 640.
     */
    private volatile int negoWidth = 1920;
    private volatile int negoHeight = 720;

    // Writes the 10-byte header: flags, input category, 16-bit total length; bytes 4..9 are filled with 0xFF.
    private int constructUibcHeader(int bodyLen, int type, int vendorId) {
        // Bytes 0 and 1 are set by OR, so this relies on every caller having zeroed packetBuffer
        // with Arrays.fill first.
        byte[] buffer = this.packetBuffer;
        buffer[0] = (byte) (buffer[0] | 0);
        int extLen = 0;
        // 65535 means no vendor ID; any other value sets bit 4 of byte 0 and adds 2 bytes to the
        // counted length.
        if (vendorId != 65535) {
            buffer[0] = (byte) (buffer[0] | 16);
            extLen = 0 + 2;
            buffer[4] = (byte) (vendorId >> 8);
            buffer[5] = (byte) (vendorId & 255);
        }

        // Types 1, 2, 3 and 9 leave category 0 in byte 1, 6 gives 1, 7 gives 2, 8 gives 3; any
        // other type is only logged and byte 1 stays as it was.
        if (type != 1 && type != 2 && type != 3 && type != 9) {
            if (type == 6) {
                buffer[1] = (byte) (buffer[1] | 1);
            } else if (type == 8) {
                buffer[1] = (byte) (buffer[1] | 3);
            } else if (type == 7) {
                buffer[1] = (byte) (buffer[1] | 2);
            } else {
                Logger.warn("HiSight-RemoteCtrlPack", "constructUibcHeader unexpect type " + type);
            }
        } else {
            buffer[1] = (byte) (buffer[1] | 0);
        }

        // Example: a 12-byte key body gives 10 + 12 + 0 = 22.
        int totalLen = 10 + bodyLen + extLen;
        // Stored big-endian in bytes 2 and 3, the same bytes PacketHeader.parse reads back as the
        // length.
        buffer[2] = (byte) (totalLen >> 8);
        buffer[3] = (byte) (totalLen & 255);

        // Runs after the vendor bytes were written, so bytes 4..9 always leave here as 0xFF.
        for (int i = 4; i < 10; ++i) {
            buffer[i] = -1;
        }

        // The number of bytes to send from packetBuffer; the write methods treat a result above 0
        // as success.
        return totalLen;
    }

    // Pads an odd body length with one zero byte; returns 0 when there is no room left.
    private int padToEven(int length, int vitualLenLimitSize, int curPos, int offset) {
        // A length of 0 from a failed body builder is even and comes back as 0, so failure carries
        // through. Example: a one-pointer motion body of 9 bytes at offset 10 gets a zero at byte
        // 19 and becomes 10.
        if (length % 2 != 0) {
            if (length < vitualLenLimitSize) {
                // offset is added to the end of the body; every caller passes 0.
                this.packetBuffer[curPos + length + offset] = 0;
                ++length;
            } else {
                Logger.debug("HiSight-RemoteCtrlPack", "convertMotionEvent2UibcFormat insufficient size: " + length);
                // An odd length already at the limit cannot grow, and 0 tells the caller to send
                // nothing.
                return 0;
            }
        }

        return length;
    }

    public void clearKey() {
        // Zeroes the array in place rather than replacing it, so the array getKey already handed
        // out is cleared too.
        zeroFill(this.key);
    }

    private int parseData(byte[] buffer) {
        // decryptPacket returns an empty array on any failure, which ends here with -1.
        if (this.encryptEnabled) {
            buffer = this.decryptPacket(buffer, this.getKey());
        }

        if (buffer.length == 0) {
            return -1;
        } else {
            // Parsed from the decrypted packet, so the type comes from the plain bytes.
            PacketHeader headerResolveInfo = new PacketHeader();
            headerResolveInfo.parse(buffer, 0);
            // Only type 2 packets are forwarded; all other types are dropped but still count as
            // parsed, returning 0.
            if (headerResolveInfo.getType() == 2) {
                Logger.debug("HiSight-RemoteCtrlPack", "parseData hwInput len = " + buffer.length);

                try {
                    if (this.eventProcessor == null) {
                        Logger.error("HiSight-RemoteCtrlPack", "remoteCtrlEventProcessor is null");
                    } else {
                        // Hands over the whole packet, header included, with its full length.
                        this.eventProcessor.process(2, buffer.length, buffer);
                    }
                } catch (RemoteException e) {
                    // A remote failure is only logged; the packet is lost and 0 is still returned.
                    Logger.error("HiSight-RemoteCtrlPack", "remoteCtrlEventProcessor remote exception");
                }
            }

            return 0;
        }
    }

    private void zeroFill(byte[] array) {
        // Null is tolerated so clearKey never throws.
        if (array == null) {
            return;
        }

        for (int i = 0; i < array.length; ++i) {
            array[i] = 0;
        }
    }

    /**
     * Body layout: action code, 16-bit pointer-data length, pointer count, then 5 bytes per
     * pointer; the size is 4 + 5n, e.g. 14 for two pointers, so a limit of 57 allows at most 10
     * pointers. Returns the body size, or 0 on any failure.
     */
    public int writeMotionEventBody(MotionEvent event, int curPos, int vitualLenLimitSize) {
        if (event == null) {
            return 0;
        } else {
            int typeSize = 1;
            int undefinedLength = typeSize + 2;
            int pointerIdsXYDataLen = event.getPointerCount() * 5 + 1;
            int bodyLen = pointerIdsXYDataLen + undefinedLength;
            if (vitualLenLimitSize < bodyLen) {
                Logger.warn("HiSight-RemoteCtrlPack", "constructMotionEventUibcBody insufficient size: " + vitualLenLimitSize + ": " + bodyLen);
                return 0;
            } else {
                // Only raw action codes 0, 1 and 2 are sent; any other value, including ones
                // carrying a pointer index, yields 0.
                switch (event.getAction()) {
                    case 0:
                        this.packetBuffer[curPos] = 0;
                        break;
                    case 1:
                        this.packetBuffer[curPos] = 1;
                        break;
                    case 2:
                        this.packetBuffer[curPos] = 2;
                        break;
                    default:
                        Logger.warn("HiSight-RemoteCtrlPack", "constructMotionEventUibcBody unknow action: " + event.getAction());
                        return 0;
                }

                // The length field counts pointer data plus 1 when the body is odd, matching the
                // pad byte padToEven adds later; one pointer gives 6 + 1 = 7.
                int undefinedMotionEventLen = pointerIdsXYDataLen;
                undefinedMotionEventLen += bodyLen % 2;
                this.packetBuffer[curPos + 1] = (byte) (undefinedMotionEventLen >> 8);
                this.packetBuffer[curPos + 2] = (byte) (undefinedMotionEventLen & 255);
                // On failure the action and length bytes already written stay in packetBuffer, but
                // no header is built, so nothing is sent.
                if (this.fillPointers(event, curPos)) {
                    return bodyLen;
                }
                Logger.warn("HiSight-RemoteCtrlPack", "constructMotionEventUibcBody, pointX or pointY not valid.");
                return 0;
            }
        }
    }

    /**
     * Body layout: a zero byte, a 16-bit length of content plus 2 (plus 1 when the body is odd), a
     * 16-bit content length, then the content; the body is content + 5 bytes, e.g. 3 bytes of text
     * give 8 and an 18-byte packet.
     */
    private int constructInputMethodBody(RemoteCtrlInputMethodEvent event, int curPos, int vitualLenLimitSize) {
        if (event == null) {
            Logger.error("HiSight-RemoteCtrlPack", "constructVritualInputEventUibcBody event null");
            return 0;
        } else {
            int inputContentLen = event.getInputContent().length;
            // 472 keeps the worst case inside packetBuffer: 472 + 5 = 477, padded to 478, plus the
            // 10-byte header is 488.
            if (inputContentLen > 472) {
                Logger.error("HiSight-RemoteCtrlPack", "constructVritualInputEventUibcBody inputContentLen error");
                return 0;
            } else {
                int vendorLen = inputContentLen + 2;
                int totalLen = vendorLen + 3;
                // The strict comparison leaves at least one byte below the limit for the pad byte.
                if (vitualLenLimitSize > totalLen) {
                    this.packetBuffer[curPos] = 0;
                    int hidLen = vendorLen + totalLen % 2;
                    this.packetBuffer[curPos + 1] = (byte) (hidLen >> 8);
                    // The byte cast keeps only the low 8 bits, the same as masking with 255.
                    this.packetBuffer[curPos + 2] = (byte) hidLen;
                    this.packetBuffer[curPos + 3] = (byte) (inputContentLen >> 8);
                    this.packetBuffer[curPos + 4] = (byte) inputContentLen;
                    System.arraycopy(event.getInputContent(), 0, this.packetBuffer, curPos + 5, inputContentLen);
                    return totalLen;
                } else {
                    Logger.error("HiSight-RemoteCtrlPack", "constructVritualInputEventUibcBody total length error");
                    return 0;
                }
            }
        }
    }

    public boolean setCipherType(int cipher) {
        // The value is used as the mode for every later encrypt and decrypt; it is not checked and
        // true is always returned.
        this.cipherType = cipher;
        return true;
    }

    /**
     * Body layout: action code, fixed length 5, then 16-bit x and y after scaling; the 7-byte body
     * is padded to 8, giving an 18-byte packet.
     */
    private int constructVirtualKeyBody(RemoteCtrlVirtualKeyEvent event, int curPos, int vitualLenLimitSize) {
        if (event != null && vitualLenLimitSize >= 7) {
            // Raw actions 0 to 3 become codes 2 to 5; any other action yields 0 before anything
            // else is written.
            switch (event.getAction()) {
                case 0:
                    this.packetBuffer[curPos] = 2;
                    break;
                case 1:
                    this.packetBuffer[curPos] = 3;
                    break;
                case 2:
                    this.packetBuffer[curPos] = 4;
                    break;
                case 3:
                    this.packetBuffer[curPos] = 5;
                    break;
                default:
                    Logger.debug("HiSight-RemoteCtrlPack", "constructVritualKeyEventUibcBody getAction error:" + event.getAction());
                    return 0;
            }

            this.packetBuffer[curPos + 1] = 0;
            this.packetBuffer[curPos + 2] = 5;
            double horizontalScaleFactor = event.getX() / videoWidth;
            double verticalScaleFactor = event.getY() / videoHeight;

            // A point outside the surface gives a fraction outside 0..1 and the event is refused.
            if (horizontalScaleFactor >= 0.0D && horizontalScaleFactor <= 1.0D && verticalScaleFactor >= 0.0D && verticalScaleFactor <= 1.0D) {
                double negoNewX = horizontalScaleFactor * (double) negoWidth;
                double negoNewY = verticalScaleFactor * (double) negoHeight;
                // The int cast drops the fraction, then the value is split high byte first: 960 is
                // sent as 3 and 192.
                this.packetBuffer[curPos + 3] = (byte) ((int) negoNewX >> 8);
                this.packetBuffer[curPos + 4] = (byte) ((int) negoNewX & 255);
                this.packetBuffer[curPos + 5] = (byte) ((int) negoNewY >> 8);
                this.packetBuffer[curPos + 6] = (byte) ((int) negoNewY & 255);
                return 7;
            } else {
                Logger.error("HiSight-RemoteCtrlPack", " constructMotionEventUibcBody wrong dim parameter Nego: " + negoWidth + "," + negoHeight + " video: " + videoWidth + "," + videoHeight);
                return 0;
            }
        } else {
            Logger.debug("HiSight-RemoteCtrlPack", "constructVritualKeyEventUibcBody parameters wrong");
            return 0;
        }
    }

    /**
     * Body layout: wheel code, fixed length 4, a direction byte, 16-bit distance, then scaled
     * 16-bit x and y; the 10-byte body is even, so the packet is 20 bytes.
     */
    private int constructWheelBody(RemoteCtrlWheelEvent event, int curPos, int vitualLenLimitSize) {
        if (event != null && vitualLenLimitSize >= 10) {
            // Wheel type 1 is sent as 12 and type 2 as 7; other types yield 0.
            switch (event.getWheelType()) {
                case 1:
                    this.packetBuffer[curPos] = 12;
                    break;
                case 2:
                    this.packetBuffer[curPos] = 7;
                    break;
                default:
                    Logger.debug("HiSight-RemoteCtrlPack", "constructWheelEventUibcBody getWheelType error:" + event.getWheelType());
                    return 0;
            }

            this.packetBuffer[curPos + 1] = 0;
            this.packetBuffer[curPos + 2] = 4;
            // Shifting by 7 puts a direction of 1 into the top bit of the byte.
            this.packetBuffer[curPos + 3] = (byte) (event.getWheelDirection() << 7);
            this.packetBuffer[curPos + 4] = (byte) (event.getWheelDistance() >> 8);
            this.packetBuffer[curPos + 5] = (byte) (event.getWheelDistance() & 255);
            double xPercentage = event.getCoordinateX() / videoWidth;
            double yPercentage = event.getCoordinateY() / videoHeight;
            // Same bounds rule as the other coordinate bodies: the point must lie within the
            // surface.
            if (xPercentage >= 0.0D && xPercentage <= 1.0D && yPercentage >= 0.0D && yPercentage <= 1.0D) {
                double nego_x = xPercentage * (double) negoWidth;
                double nego_y = yPercentage * (double) negoHeight;
                this.packetBuffer[curPos + 6] = (byte) ((int) nego_x >> 8);
                this.packetBuffer[curPos + 7] = (byte) ((int) nego_x & 255);
                this.packetBuffer[curPos + 8] = (byte) ((int) nego_y >> 8);
                this.packetBuffer[curPos + 9] = (byte) ((int) nego_y & 255);
                return 10;
            } else {
                Logger.error("HiSight-RemoteCtrlPack", " constructWheelEventUibcBody wrong dim parameter Nego: " + negoWidth + "," + negoHeight + " video: " + videoWidth + "," + videoHeight);
                return 0;
            }
        } else {
            Logger.debug("HiSight-RemoteCtrlPack", "constructWheelEventUibcBody parameters wrong");
            return 0;
        }
    }

    /**
     * Body layout: action code, fixed length 9, a zero byte, 16-bit key code, 16-bit scan code and
     * 32-bit meta state, all big-endian; the 12-byte body is even, so the packet is 22 bytes.
     */
    private int constructKeyBody(UibcPacker.KeyEventData kd, int cur_pos, int vitualLen) {
        if (kd != null && vitualLen >= 12) {

            // Actions 0 and 2 are sent as 3, action 1 as 4; any other action is only logged, and
            // the byte keeps the 0 from the caller's buffer clear.
            switch (kd.action) {
                case 0:
                    this.packetBuffer[cur_pos] = 3;
                    break;
                case 1:
                    this.packetBuffer[cur_pos] = 4;
                    break;
                case 2:
                    this.packetBuffer[cur_pos] = 3;
                    break;
                default:
                    Logger.debug("HiSight-RemoteCtrlPack", "constructKeyEventUibcBody unexpect type" + kd.action);
            }

            this.packetBuffer[cur_pos + 1] = 0;
            this.packetBuffer[cur_pos + 2] = 9;
            this.packetBuffer[cur_pos + 3] = 0;
            this.packetBuffer[cur_pos + 4] = (byte) (kd.keyCode >> 8);
            this.packetBuffer[cur_pos + 5] = (byte) (kd.keyCode & 255);
            this.packetBuffer[cur_pos + 6] = (byte) (kd.scanCode >> 8);
            this.packetBuffer[cur_pos + 7] = (byte) (kd.scanCode & 255);
            // The byte casts keep bits 31..24, 23..16, 15..8 and 7..0 of the meta state in turn.
            this.packetBuffer[cur_pos + 8] = (byte) (kd.metaState >> 24);
            this.packetBuffer[cur_pos + 9] = (byte) (kd.metaState >> 16);
            this.packetBuffer[cur_pos + 10] = (byte) (kd.metaState >> 8);
            this.packetBuffer[cur_pos + 11] = (byte) (kd.metaState & 255);
            return 12;
        } else {
            Logger.debug("HiSight-RemoteCtrlPack", "constructKeyEventUibcBody parameters wrong");
            return 0;
        }
    }

    public static synchronized Cipher getDecryptCipher(int algorithm) {
        // Static and synchronized, so one decrypt cipher is built once and shared by every caller.
        if (algorithmDecryptCipher == null) {
            algorithmDecryptCipher = AesCtrCrypto.getCipher(algorithm);
        }

        return algorithmDecryptCipher;
    }

    public byte[] getKey() {
        return this.key;
    }

    /**
     * Synchronized on the instance; an empty result from CipherAlgorithm means failure and is
     * passed on as an empty array.
     */
    private synchronized byte[] decrypt(int mode, byte[] bodyBuffers, byte[] key) {
        long startTime = System.currentTimeMillis();
        byte[] decryptBuffers = CipherAlgorithm.decryptByAlgorithm(mode, bodyBuffers, key, getDecryptCipher(mode));
        if (decryptBuffers.length == 0) {
            Logger.error("HiSight-RemoteCtrlPack", "decrypt fail ");
            return new byte[0];
        } else {
            long timeCost = System.currentTimeMillis() - startTime;
            Logger.debug("HiSight-RemoteCtrlPack", "decrypt, timecost:" + timeCost + ",before len:" + bodyBuffers.length + ",after len:" + decryptBuffers.length);
            return decryptBuffers;
        }
    }

    public static UibcPacker getInstance() {
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the second check stops two threads from both creating one.
        if (instance == null) {
            Object lock = INSTANCE_LOCK;
            synchronized (lock) {
                if (instance == null) {
                    instance = new UibcPacker();
                }
            }
        }

        return instance;
    }

    public static synchronized Cipher getEncryptCipher(int algorithm) {
        // Same lazy, shared creation as getDecryptCipher, but for the encrypt cipher.
        if (algorithmCipher == null) {
            algorithmCipher = AesCtrCrypto.getCipher(algorithm);
        }

        return algorithmCipher;
    }

    /**
     * Despite its name, sets negoWidth/negoHeight, the size scaled coordinates are multiplied by;
     * a non-positive width or height leaves both unchanged.
     */
    public void setVideoDimensions(int width, int height) {
        Logger.warn("HiSight-RemoteCtrlPack", "setVideoDimensions, width:" + width + "height:" + height);
        if (width > 0 && height > 0) {
            negoWidth = width;
            negoHeight = height;
        } else {
            Logger.warn("HiSight-RemoteCtrlPack", "setVideoDimensions invalid parameters, width:" + width + "height:" + height);
        }

    }

    /**
     * Sets the divisors for coordinate scaling and the window origin; a non-positive size leaves
     * all four unchanged, while left and top are not checked.
     */
    public void setSurfaceWinDimensions(int surfaceWidth, int surfaceHeight, int left, int top) {
        Logger.warn("HiSight-RemoteCtrlPack", "setSurfaceWinDimensions, width:" + surfaceWidth + "height:" + surfaceHeight + "winX:" + left + "winY:" + top);
        if (surfaceWidth > 0 && surfaceHeight > 0) {
            videoWidth = surfaceWidth;
            videoHeight = surfaceHeight;
            winX = left;
            winY = top;
        } else {
            Logger.warn("HiSight-RemoteCtrlPack", "setSurfaceWinDimensions invalid parameters.");
        }

    }

    /**
     * Null is accepted; parseData then logs an error for each type 2 packet instead of forwarding
     * it.
     */
    public void setEventProcessor(IRemoteCtrlEventProcessor processor) {
        if (processor == null) {
            Logger.debug("HiSight-RemoteCtrlPack", "setRemoteCtrlEventProcessor null processor");
        }

        this.eventProcessor = processor;
        Logger.debug("HiSight-RemoteCtrlPack", "setRemoteCtrlEventProcessor OK");
    }

    public void readPacket(DataInputStream in) throws IOException {
        // One read call only; it may return fewer bytes than are waiting, and a packet cut off at
        // the end of this read is dropped below.
        int bufferLen = in.read(this.readBuffer, 0, 506);
        if (bufferLen <= 0) {
            return;
        }

        Logger.debug("HiSight-RemoteCtrlPack", "readPacket bufferLen:" + bufferLen);

        PacketHeader headerResolveInfo;
        // Steps through back-to-back packets by each header's length, e.g. two 22-byte packets in
        // 44 bytes are handled at offsets 0 and 22.
        for (int i = 0; i < bufferLen; i += headerResolveInfo.getLength()) {
            // parse checks only the 506-byte array size, so this guard on the bytes actually read
            // makes sure the 4 header bytes are real data.
            if (i + 3 >= bufferLen) {
                return;
            }

            headerResolveInfo = new PacketHeader();
            headerResolveInfo.parse(this.readBuffer, i);
            // The first 4 bytes are sent in clear even when encrypted, so version and length can
            // be read before decryption; a bad version stops the rest of the buffer.
            if (!headerResolveInfo.isValidVersion()) {
                return;
            }

            // A zero length would never advance the loop; a length over 490 or past the read data
            // ends processing of this buffer.
            if (headerResolveInfo.getLength() <= 0 || headerResolveInfo.getLength() > 490 || bufferLen - i < headerResolveInfo.getLength()) {
                break;
            }

            // Copies exactly one packet so parseData and decryption see only its bytes.
            byte[] tempBuffer = new byte[headerResolveInfo.getLength()];
            System.arraycopy(this.readBuffer, i, tempBuffer, 0, headerResolveInfo.getLength());
            this.parseData(tempBuffer);
        }

    }

    public boolean writeKeyEvent(int inputEventType, KeyEvent event, DataOutputStream out) throws IOException {
        // Clears the bytes left by the previous packet; constructUibcHeader ORs into bytes 0 and 1
        // and relies on this.
        Arrays.fill(this.packetBuffer, (byte) 0);
        if ((this.debugFlags & 1) != 0) {
            Logger.debug("HiSight-RemoteCtrlPack", "convertKeyEvent2UibcFormat event.getMetaState(): " + event.getMetaState());
        }

        UibcPacker.KeyEventData kd = new UibcPacker.KeyEventData();
        // Type 4 keeps only the keys and actions fillKeyEvent allows; other types copy the event's
        // code, action and meta state unchanged.
        if (inputEventType == 4) {
            if (!this.fillKeyEvent(event, kd)) {
                return false;
            }
        } else {
            kd.keyCode = event.getKeyCode();
            kd.scanCode = 0;
            kd.action = event.getAction();
            kd.metaState = event.getMetaState();
        }

        int keyLen = 10;
        // Body written at offset 10 with a limit of 57; the 12-byte key body is even, so padToEven
        // leaves it as is.
        keyLen = padToEven(this.constructKeyBody(kd, keyLen, 57), 57, keyLen, 0);
        int totalBufferLen = 0;
        if (keyLen > 0) {
            // Header type 2 maps to category 0 and gives a 22-byte packet.
            totalBufferLen = this.constructUibcHeader(keyLen, 2, 65535);
        }

        if (totalBufferLen > 0) {
            if (!this.encryptEnabled) {
                out.write(this.packetBuffer, 0, totalBufferLen);
                Logger.debugIfPerformance("HiSight-RemoteCtrlPack", "not encrypt, KeyEvent2Uibc write done, timeStap: " + event.getEventTime());
                return false;
            }
            // The encrypted packet is 16 bytes longer, 38 for a key event.
            byte[] encryptBuffers = this.encryptPacket(this.packetBuffer, totalBufferLen, this.getKey());
            if (encryptBuffers.length == 0) {
                return false;
            }

            out.write(encryptBuffers, 0, encryptBuffers.length);
            Logger.debugIfPerformance("HiSight-RemoteCtrlPack", "Cast plus DFX inputEvent:send:" + HiSightUtils.actionToString(event.getAction()) + ":" + System.currentTimeMillis() + ", KeyEvent2Uibc write done, timeStap = " + event.getEventTime());
        }

        return true;
    }

    private boolean fillKeyEvent(KeyEvent event, UibcPacker.KeyEventData kd) {
        // A null event is refused here before any field is read.
        if (event == null) {
            Logger.error("HiSight-RemoteCtrlPack", "event is null!");
            return false;
        } else {
            int keyCode = event.getKeyCode();
            // Only key codes 5, 6, 24, 25, 85 to 90, 126 and 127 pass; any other code is refused.
            if (keyCode != 24 && keyCode != 25) {
                if (keyCode != 5 && keyCode != 6 && keyCode != 126 && keyCode != 127) {
                    switch (keyCode) {
                        case 85:
                        case 86:
                        case 87:
                        case 88:
                        case 89:
                        case 90:
                            break;
                        default:
                            Logger.debug("HiSight-RemoteCtrlPack", "Unknown Key Action");
                            return false;
                    }
                }
            }

            kd.keyCode = keyCode;
            kd.scanCode = 0;
            // Only actions 0 and 1 pass and are copied unchanged; metaState is not set here and
            // stays 0.
            switch (event.getAction()) {
                case 0:
                    kd.action = 0;
                    break;
                case 1:
                    kd.action = 1;
                    break;
                default:
                    Logger.debug("HiSight-RemoteCtrlPack", "Unknown Key Action");
                    return false;
            }

            return true;
        }
    }

    private boolean fillPointers(MotionEvent event, int cur_pos) {
        // The pointer count is stored as one byte at offset +3, right after the action and length
        // bytes.
        this.packetBuffer[cur_pos + 3] = (byte) event.getPointerCount();
        int validPointer = event.getPointerCount();
        int i = 0;

        while (true) {
            if (i >= validPointer) {
                return true;
            }

            // Divides by the surface size to get a fraction; each pointer must fall within 0..1 on
            // both axes.
            double xPercentage = (double) event.getX(i) / (double) this.videoWidth;
            double yPercentage = (double) event.getY(i) / (double) this.videoHeight;
            int id = event.getPointerId(i);

            // The first pointer outside the surface stops the loop; pointers already written stay
            // in the buffer but the event is refused.
            if (!(xPercentage >= 0.0D) || !(xPercentage <= 1.0D) || !(yPercentage >= 0.0D) || !(yPercentage <= 1.0D)) {
                break;
            }

            double nego_x = xPercentage * (double) this.negoWidth;
            double nego_y = yPercentage * (double) this.negoHeight;
            // Pointer i takes 5 bytes from offset +4 + 5i, e.g. at base 10 the second pointer
            // fills bytes 19 to 23; the ID is cut to one byte.
            this.packetBuffer[cur_pos + 4 + 5 * i] = (byte) id;
            this.packetBuffer[cur_pos + 5 + 5 * i] = (byte) ((int) nego_x >> 8);
            this.packetBuffer[cur_pos + 6 + 5 * i] = (byte) ((int) nego_x & 255);
            this.packetBuffer[cur_pos + 7 + 5 * i] = (byte) ((int) nego_y >> 8);
            this.packetBuffer[cur_pos + 8 + 5 * i] = (byte) ((int) nego_y & 255);
            ++i;
        }

        Logger.debug("HiSight-RemoteCtrlPack", " constructMotionEventUibcBody wrong dim parameter Nego: " + this.negoWidth + "," + this.negoHeight + " video: " + this.videoWidth + "," + this.videoHeight);
        return false;
    }

    public boolean writeMotionEvent(MotionEvent event, DataOutputStream out) throws IOException {
        // Clears the previous packet first, as the header builder requires.
        Arrays.fill(this.packetBuffer, (byte) 0);
        int cur_pos = 10;
        int vitualLen = this.writeMotionEventBody(event, cur_pos, 57);
        // A body of 0 stays 0 here and no header is built.
        vitualLen = padToEven(vitualLen, 57, cur_pos, 0);
        int totalBufferLen = 0;
        if (vitualLen > 0) {
            // Header type 1 maps to category 0; one pointer gives a 10-byte padded body and a
            // 20-byte packet.
            totalBufferLen = this.constructUibcHeader(vitualLen, 1, 65535);
        }

        if (totalBufferLen > 0) {
            if (!this.encryptEnabled) {
                out.write(this.packetBuffer, 0, totalBufferLen);
                Logger.debugIfPerformance("HiSight-RemoteCtrlPack", "not encrypt, MotionEvent2Uibc write done, timeStap: " + event.getEventTime());
                return false;
            }
            // Encrypts everything after the first 4 bytes and adds 16 bytes, e.g. 20 becomes 36.
            byte[] encryptBuffers = this.encryptPacket(this.packetBuffer, totalBufferLen, this.getKey());
            if (encryptBuffers.length == 0) {
                return false;
            }
            out.write(encryptBuffers, 0, encryptBuffers.length);
            Logger.debugIfPerformance("HiSight-RemoteCtrlPack", "Castplus DFX inputEvent:send:" + MotionEvent.actionToString(event.getAction()) + ":" + System.currentTimeMillis() + ", MotionEvent2Uibc write done, timeStamp = " + event.getEventTime());
        }

        return true;
    }

    public boolean writeInputMethodEvent(RemoteCtrlInputMethodEvent event, DataOutputStream out) throws IOException {
        // Only input type 0 is accepted; the event is dereferenced here, before any null check in
        // constructInputMethodBody.
        if (event.getInputType() != 0) {
            Logger.error("HiSight-RemoteCtrlPack", "convertVritualInputEvent2UibcFormart event type error");
            return false;
        } else {
            Arrays.fill(this.packetBuffer, (byte) 0);
            int cur_pos = 10;
            // Uses a 480-byte limit instead of 57 so text up to 472 bytes fits.
            int vitualLen = this.constructInputMethodBody(event, cur_pos, 480);
            if (vitualLen <= 0) {
                return false;
            } else {
                vitualLen = padToEven(vitualLen, 480, cur_pos, 0);
                int totalBufferLen = 0;
                if (vitualLen > 0) {
                    // Header type 7 maps to category 2 in byte 1.
                    totalBufferLen = this.constructUibcHeader(vitualLen, 7, 65535);
                }

                if (totalBufferLen > 0) {
                    if (!this.encryptEnabled) {
                        out.write(this.packetBuffer, 0, totalBufferLen);
                        Logger.debugIfPerformance("HiSight-RemoteCtrlPack", "not encrypt, convertMotionEvent2UibcFormat write done, timeStap:");
                        return true;
                    }
                    byte[] encryptBuffers = this.encryptPacket(this.packetBuffer, totalBufferLen, this.getKey());
                    if (encryptBuffers.length == 0) {
                        return false;
                    }
                    out.write(encryptBuffers, 0, encryptBuffers.length);
                    Logger.debugIfPerformance("HiSight-RemoteCtrlPack", "is encrypt, convertMotionEvent2UibcFormat write done, timeStap:");
                }

                return true;
            }
        }
    }

    public boolean writeVirtualKeyEvent(RemoteCtrlVirtualKeyEvent event, DataOutputStream out) throws IOException {
        Arrays.fill(this.packetBuffer, (byte) 0);
        int cur_pos = 10;
        // A failed body returns false before padding and header.
        int vitualLen = this.constructVirtualKeyBody(event, cur_pos, 57);
        if (vitualLen <= 0) {
            return false;
        } else {
            vitualLen = padToEven(vitualLen, 57, cur_pos, 0);
            int totalBufferLen = 0;
            if (vitualLen > 0) {
                // Header type 8 maps to category 3; the 8-byte padded body gives an 18-byte
                // packet, 34 when encrypted.
                totalBufferLen = this.constructUibcHeader(vitualLen, 8, 65535);
            }

            if (totalBufferLen > 0) {
                if (!this.encryptEnabled) {
                    out.write(this.packetBuffer, 0, totalBufferLen);
                    Logger.debugIfPerformance("HiSight-RemoteCtrlPack", "not encrypt, convertMotionEvent2UibcFormat write done.");
                    return true;
                }
                byte[] encryptBuffers = this.encryptPacket(this.packetBuffer, totalBufferLen, this.getKey());
                if (encryptBuffers.length == 0) {
                    return false;
                }
                out.write(encryptBuffers, 0, encryptBuffers.length);
                Logger.debugIfPerformance("HiSight-RemoteCtrlPack", "is encrypt, convertMotionEvent2UibcFormat write done.");
            }

            return true;
        }
    }

    public boolean writeWheelEvent(RemoteCtrlWheelEvent event, DataOutputStream out) throws IOException {
        Arrays.fill(this.packetBuffer, (byte) 0);
        int cur_pos = 10;
        // A failed body returns false before padding and header.
        int vitualLen = this.constructWheelBody(event, cur_pos, 57);
        if (vitualLen <= 0) {
            return false;
        } else {
            vitualLen = padToEven(vitualLen, 57, cur_pos, 0);
            int totalBufferLen = 0;
            if (vitualLen > 0) {
                // Header type 9 maps to category 0; the 10-byte body gives a 20-byte packet, 36
                // when encrypted.
                totalBufferLen = this.constructUibcHeader(vitualLen, 9, 65535);
            }

            if (totalBufferLen > 0) {
                if (!this.encryptEnabled) {
                    out.write(this.packetBuffer, 0, totalBufferLen);
                    Logger.debugIfPerformance("HiSight-RemoteCtrlPack", "not encrypt, convertMotionEvent2UibcFormat write done.");
                    return true;
                }
                byte[] encryptBuffers = this.encryptPacket(this.packetBuffer, totalBufferLen, this.getKey());
                if (encryptBuffers.length == 0) {
                    return false;
                }
                out.write(encryptBuffers, 0, encryptBuffers.length);
                Logger.debugIfPerformance("HiSight-RemoteCtrlPack", "is encrypt, convertMotionEvent2UibcFormat write done.");
            }

            return true;
        }
    }

    public boolean setKey(byte[] algorithmKey) {
        // Only the first 16 bytes are copied into the existing key array; a null or shorter key is
        // refused and the current key stays.
        if (algorithmKey != null && algorithmKey.length >= 16) {
            System.arraycopy(algorithmKey, 0, this.key, 0, 16);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Synchronized on the instance; an empty result from CipherAlgorithm means failure and is
     * passed on as an empty array.
     */
    private synchronized byte[] encrypt(int mode, byte[] plainBuffers, byte[] key) {
        long startTime = System.currentTimeMillis();
        byte[] encryptBuffers = CipherAlgorithm.encryptByAlgorithm(mode, plainBuffers, key, getEncryptCipher(mode));
        if (encryptBuffers.length == 0) {
            Logger.error("HiSight-RemoteCtrlPack", "encrypt fail.");
            return new byte[0];
        } else {
            long timeCost = System.currentTimeMillis() - startTime;
            Logger.debug("HiSight-RemoteCtrlPack", "encrypt, timecost:" + timeCost + ",before len:" + plainBuffers.length + ",after len:" + encryptBuffers.length);
            return encryptBuffers;
        }
    }

    // The first 4 bytes stay in clear; everything after them is encrypted and the packet grows by 16 bytes.
    private byte[] encryptPacket(byte[] packetBuffers, int bufferLen, byte[] key) {
        if (packetBuffers != null && key != null) {
            // The packet must hold more than the 10-byte header and fit within packetBuffer's 490
            // bytes.
            if (bufferLen <= 10 || bufferLen > 490) {
                Logger.error("HiSight-RemoteCtrlPack", "encryptPacket, param invalid, len " + bufferLen);
                return new byte[0];
            }
        } else {
            Logger.error("HiSight-RemoteCtrlPack", "encryptPacket, param invalid, buffer of key null");
            return new byte[0];
        }

        // Plain bytes are copied first so the first 4 bytes reach the output unchanged.
        byte[] sndPacket = new byte[bufferLen + 16];
        System.arraycopy(packetBuffers, 0, sndPacket, 0, bufferLen);

        byte[] bodyBuffers = new byte[bufferLen - 4];
        // Encrypts from byte 4 on, i.e. the last 6 header bytes plus the body.
        System.arraycopy(sndPacket, 4, bodyBuffers, 0, bufferLen - 4);
        byte[] encryptedBuffers = this.encrypt(this.cipherType, bodyBuffers, key);
        if (encryptedBuffers.length == 0) {
            Logger.error("HiSight-RemoteCtrlPack", "encryptPacket, encrypt fail");
            return new byte[0];
        } else {
            // The clear length field is rewritten to the sent size, e.g. 22 becomes 38.
            int encryptedLen = bufferLen + 16;
            sndPacket[2] = (byte) (encryptedLen >> 8);
            sndPacket[3] = (byte) (encryptedLen & 255);
            // Copies bufferLen + 12 bytes, i.e. the body size plus 16, so the cipher output must
            // be at least 16 bytes longer than its input.
            System.arraycopy(encryptedBuffers, 0, sndPacket, 4, encryptedLen - 4);
            return sndPacket;
        }
    }

    private byte[] decryptPacket(byte[] encryptedBuffers, byte[] key) {
        // Accepts 20 to 67 bytes: at least the 4 clear bytes plus the 16 added bytes.
        if (encryptedBuffers.length >= 4 + 16 && encryptedBuffers.length <= 67) {
            byte[] bodyBuffers = new byte[encryptedBuffers.length - 4];
            System.arraycopy(encryptedBuffers, 4, bodyBuffers, 0, encryptedBuffers.length - 4);
            byte[] decryptBuffers = this.decrypt(this.cipherType, bodyBuffers, key);
            // The decrypted data must cover the packet minus the 4 clear and 16 added bytes; any
            // extra is not copied.
            if (decryptBuffers.length == 0 || decryptBuffers.length < encryptedBuffers.length - 4 - 16) {
                Logger.error("HiSight-RemoteCtrlPack", "decryptPacket, decrypt fail");
                return new byte[0];
            } else {
                Logger.debug("HiSight-RemoteCtrlPack", "decryptBuffers length=" + decryptBuffers.length);
                // Mirrors encryptPacket: 16 bytes shorter, clear 4 bytes kept, length rewritten,
                // e.g. 38 becomes 22.
                byte[] rcvPacket = new byte[encryptedBuffers.length - 16];
                System.arraycopy(encryptedBuffers, 0, rcvPacket, 0, 4);
                System.arraycopy(decryptBuffers, 0, rcvPacket, 4, encryptedBuffers.length - 4 - 16);
                rcvPacket[2] = (byte) (encryptedBuffers.length - 16 >> 8);
                rcvPacket[3] = (byte) (encryptedBuffers.length - 16 & 255);
                return rcvPacket;
            }
        } else {
            Logger.error("HiSight-RemoteCtrlPack", "decryptPacket, bodyLen invalid, len: " + encryptedBuffers.length);
            return new byte[0];
        }
    }

    /**
     * Reads the 4 leading packet bytes: version from the top 3 bits of byte 0, type from the low 7
     * bits of byte 1, and a big-endian length from bytes 2 and 3.
     */
    public static class PacketHeader {
        private int version;
        private boolean encrypted;
        private int type;
        private int length;
        private int headerSize;

        public PacketHeader() {
        }

        public int parse(byte[] bytes, int offset) {
            // Needs bytes offset..offset+3 inside the array; otherwise fields keep their defaults,
            // so version 0 passes isValidVersion but length 0 stops readPacket and type 0 is never
            // forwarded.
            if (offset >= 0 && offset + 2 + 1 < bytes.length) {
                this.version = bytes[offset + 0] >> 5 & 7;
                this.encrypted = false;
                this.type = bytes[offset + 1] & 127;
                this.length = (bytes[offset + 2] & 255) << 8 | (bytes[offset + 3] & 255);
                this.headerSize = 10;
                return 10;
            } else {
                Logger.debug("HiSight-RemoteCtrlPack", "resolveNaked overflow, not expect go in");
                return 0;
            }
        }

        public boolean isValidVersion() {
            // Only version 0 is accepted, matching the zero top bits the header builder leaves in
            // byte 0.
            return this.version == 0;
        }

        public int getType() {
            return this.type;
        }

        public int getLength() {
            return this.length;
        }
    }

    /**
     * Inner class, so instances are created through an enclosing UibcPacker, as writeKeyEvent
     * does; fields default to 0 until filled.
     */
    public class KeyEventData {
        int action;
        int keyCode;
        int scanCode;
        int metaState;

        public KeyEventData() {
        }
    }
}
