/*
 * Fills a MediaCodec MediaFormat with codec-specific data taken from container extradata.
 * injectParam sets csd-0 to the raw extradata and a fixed input cap, then branches on MIME type:
 * Vorbis gets csd-0 and csd-1 replaced by headers split out by extractVorbisCSD, which also passes
 * parsed headers to a VorbisCodecSpecificHelper.
 */
package com.dalsaria.media.utils;

import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.dalsaria.media.player.ICodeSpecificDataHelper;
import com.dalsaria.media.player.VorbisCodecSpecificHelper;

import java.nio.ByteBuffer;
import java.util.List;

public class MediaCodecUtil {
    private static final String TAG = "MediaCodecUtil";

    // Extradata: byte 1 holds the identification header size, byte 2 the comment header size;
    // the headers start at offset 3 and the setup header takes the remaining bytes.
    private static Pair<ByteBuffer, ByteBuffer> extractVorbisCSD(byte[] extraData, ICodeSpecificDataHelper iCodeSpecificDataHelper) {
        String error;
        if (extraData == null || extraData.length < 3) {
            error = "Invalid extradata";
        } else {
            // Example: extradata {2, 30, 60, ...} of length 200 gives idOffset 33, setupOffset 93
            // and size 107, so the identification header is bytes 3 to 32 and the setup header
            // bytes 93 to 199, while the comment header between them is dropped.
            int idOffset = (extraData[1] & 255) + 3;
            int setupOffset = idOffset + (extraData[2] & 255);
            int size = extraData.length - setupOffset;
            // Zero or less means the declared header sizes reach the array end or beyond, so null
            // is returned after logging.
            if (size <= 0) {
                error = "Invalid extradata layout";
            } else {
                byte[] idCSD = new byte[(idOffset - 3)];
                System.arraycopy(extraData, 3, idCSD, 0, idCSD.length);
                ByteBuffer idBuffer = ByteBuffer.wrap(idCSD);
                byte[] setupCSD = new byte[size];
                System.arraycopy(extraData, setupOffset, setupCSD, 0, size);
                ByteBuffer setupBuffer = ByteBuffer.wrap(setupCSD);
                VorbisUtil.IdentificationHeader idHeader = VorbisUtil.IdentificationHeader.parse(idCSD);
                // The setup header parse needs the channel count, so the identification header
                // must be parsed first.
                VorbisUtil.SetupHeader setupHeader = VorbisUtil.SetupHeader.parse(setupCSD, idHeader.channels);
                if (iCodeSpecificDataHelper instanceof VorbisCodecSpecificHelper) {
                    ((VorbisCodecSpecificHelper) iCodeSpecificDataHelper).setInitData(idHeader, setupHeader);
                }
                return new Pair<>(idBuffer, setupBuffer);
            }
        }
        Log.e(TAG, error);
        return null;
    }

    public static void injectParam(MediaFormat mediaFormat, String mime, byte[] extraData, ICodeSpecificDataHelper iCodeSpecificDataHelper) {
        if (extraData != null) {
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(extraData));
        }
        // Caps each codec input buffer at 1 MiB.
        mediaFormat.setInteger("max-input-size", 1048576);
        if (TextUtils.equals(mime, "audio/mp4a-latm")) {
            mediaFormat.setInteger("is-adts", 1);
            return;
        }
        if (TextUtils.equals(mime, "audio/opus")) {
            // Only entries 1 and 2 are used; csd-0 keeps the raw extradata set above.
            List<byte[]> headerBuffers = OpusUtil.buildInitializationData(extraData);
            mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(headerBuffers.get(1)));
            mediaFormat.setByteBuffer("csd-2", ByteBuffer.wrap(headerBuffers.get(2)));
            return;
        }
        if (TextUtils.equals(mime, "audio/vorbis")) {
            Pair<ByteBuffer, ByteBuffer> vorbisCSD = extractVorbisCSD(extraData, iCodeSpecificDataHelper);
            // On null the raw extradata stays as csd-0.
            if (vorbisCSD != null) {
                mediaFormat.setByteBuffer("csd-0", vorbisCSD.first);
                mediaFormat.setByteBuffer("csd-1", vorbisCSD.second);
            }
        }
    }
}
