/*
 * Gathers several singleton implementations in one class. It builds an AAC audio configuration and
 * writes a GIF drawable's raw buffer to a file for Glide. It also delegates scaled float parsing
 * to Lottie's FloatParser, keeps empty login, logout and init methods, ensures a dot-prefixed
 * directory under external storage, and reduces a 64-byte scalar to 32 bytes. There are no
 * instance fields, so primary and secondary behave identically; static marker objects and a
 * mutable network type are shared.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import audio2.AudioConfig;

import com.airbnb.lottie.parser.FloatParser;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.manager.g_2;
import com.dalsaria.screencast.auth.user.UserLoginCallback;

import app.login.AuthService;
import app.login.LoginConfig;

import net.i2p.crypto.eddsa.math.c_2;
import net.i2p.crypto.eddsa.math.ed25519.a_2;

import parser.NavigationCallback;

import java.io.File;
import java.io.IOException;

import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.m0_2;

public class StorageDirectory implements g_2, NavigationCallback, AuthService, ResourceEncoder, c_2 {

    public static final StorageDirectory primary = new StorageDirectory();
    public static final StorageDirectory secondary = new StorageDirectory();
    /**
     * Distinct marker objects, each built once when the class loads; the string only labels each
     * one.
     */
    public static final Symbol completingAlready = new Symbol("COMPLETING_ALREADY");
    public static final Symbol completingWaitingChildren = new Symbol(
            "COMPLETING_WAITING_CHILDREN");
    public static final Symbol completingRetry = new Symbol("COMPLETING_RETRY");
    public static final Symbol tooLateToCancel = new Symbol("TOO_LATE_TO_CANCEL");
    public static final Symbol sealedMarker = new Symbol("SEALED");
    public static final m0_2 falseMarker = new m0_2(false);
    public static final m0_2 trueMarker = new m0_2(true);
    public static final Symbol nullMarker = new Symbol("NULL");
    public static final Symbol uninitialized = new Symbol("UNINITIALIZED");
    /**
     * Static and mutable, with no assignment here, so it stays null until something sets it.
     */
    public static NetworkUtils.NetworkType networkType;

    @Override
    public Object createAudioConfig() {
        AudioConfig ac = new AudioConfig();
        ac.adts = 1;
        ac.profile = 2;
        ac.mimeType = "audio/mp4a-latm";
        ac.audioEncoding = 2;
        ac.channelConfig = 12;
        ac.sampleRateInHz = 44100;
        ac.maxBps = 64 * 1024;
        ac.minBps = 32;
        return ac;
    }

    @Override
    public boolean encode(Object resource, File file, Options options) {
        GifDrawable drawable = (GifDrawable) ((Resource) resource).get();
        boolean success = true;
        try {
            ByteBufferUtil.toFile(drawable.getBuffer(), file);
            return success;
        } catch (IOException e) {
            // The warning is logged only when the GifEncoder tag is loggable at level 5; false is
            // returned either way.
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            success = false;
            return success;
        }
    }

    /**
     * A plain file sitting at the target path is deleted first so that mkdirs can create the
     * directory. The File is returned whatever delete or mkdirs report, so if either fails the
     * path may still be a file or absent. Callers should check before writing.
     */
    public static File ensureHiddenDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/.D43447A180D59EEF0EA5A6803083B686/");
        if (dir.exists() && !dir.isDirectory()) {
            File deleteResult = dir;
            boolean didDelete = deleteResult.delete();
            Log.i("synchronized",
                    "delete file [" + deleteResult + "] result: " + didDelete);
        }
        if (!dir.exists()) {
            boolean didCreate = dir.mkdirs();
            Log.i("synchronized",
                    "mkdirs dir [" + dir + "] result: " + didCreate);
        }
        return dir;
    }

    /**
     * Does nothing, and neither do c, login and init below; login never invokes its callback.
     */
    @Override
    public void logout() {
    }

    @Override
    public void c() {
    }

    @Override
    public void login(UserLoginCallback callback) {
    }

    /**
     * SOURCE matches encode, which writes the drawable's own buffer rather than re-encoded data.
     */
    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        return EncodeStrategy.SOURCE;
    }

    @Override
    public void init(Context context, LoginConfig config, String device) {
    }

    /**
     * Passes the scale to the shared FloatParser unchanged; an IOException from the reader
     * propagates.
     */
    @Override
    public Object parseScaled(JsonReader reader, float scale) throws IOException {
        return FloatParser.INSTANCE.parse(reader, scale);
    }

    // Reduces a 64-byte little-endian value modulo the Ed25519 group order into 32 bytes,
    // working on 21-bit limbs.
    public byte[] reduceScalar(byte[] s) {
        // Unpacks the input into 24 limbs s0..s23. Each byte offset and shift lands on the next
        // multiple of 21 bits, and each mask keeps 21 bits. Example: s2 at byte 5 shifted right by
        // 2 starts at bit 42. s8, s10 and s16 are read as int and widened.
        long s0 = a_2.a(0, s) & 0x1fffff;
        long s1 = a_2.b(s, 2) >> 5 & 0x1fffffL;
        long s2 = a_2.a(5, s) >> 2 & 0x1fffff;
        long s3 = a_2.b(s, 7) >> 7 & 0x1fffffL;
        long s4 = a_2.b(s, 10) >> 4 & 0x1fffffL;
        long s5 = a_2.a(13, s) >> 1 & 0x1fffff;
        long s6 = a_2.b(s, 15) >> 6 & 0x1fffffL;
        long s7 = a_2.a(18, s) >> 3 & 0x1fffff;
        int s8Int = a_2.a(21, s) & 0x1fffff;
        long s9 = a_2.b(s, 23) >> 5 & 0x1fffffL;
        int s10Int = a_2.a(26, s) >> 2 & 0x1fffff;
        long s8 = s8Int;
        long s10 = s10Int;
        long s11 = a_2.b(s, 28) >> 7 & 0x1fffffL;
        long s12 = a_2.b(s, 31) >> 4 & 0x1fffffL;
        long s13 = a_2.a(34, s) >> 1 & 0x1fffff;
        long s14 = a_2.b(s, 36) >> 6 & 0x1fffffL;
        long s15 = a_2.a(39, s) >> 3 & 0x1fffff;
        int s16 = a_2.a(42, s) & 0x1fffff;
        long s17 = a_2.b(s, 44) >> 5 & 0x1fffffL;
        long s18 = a_2.a(47, s) >> 2 & 0x1fffff;
        long s19 = a_2.b(s, 49) >> 7 & 0x1fffffL;
        long s20 = a_2.b(s, 52) >> 4 & 0x1fffffL;
        long s21 = a_2.a(55, s) >> 1 & 0x1fffff;
        long s22 = a_2.b(s, 57) >> 6 & 0x1fffffL;
        // s23 starts at bit 483 and is left unmasked, so it keeps every higher bit the helper
        // returns.
        long s23 = a_2.b(s, 60) >> 3;
        // First fold of the top limbs s23..s18. Limb k adds itself times 666643, 470296, 654183,
        // -997805, 136657 and -683901 to limbs k-12 through k-7, so s23 feeds s11 to s16. With
        // 21-bit limbs and constants under 2^20, each product stays within about 2^41.
        long s16a = s16 - s23 * 683901L;
        long s15a = s23 * 136657L + s15 - s22 * 683901L;
        long s14a = s22 * 136657L + (s14 - s23 * 997805L) - s21 * 683901L;
        long s13a = s21 * 136657L + (s23 * 654183L + s13 - s22 * 997805L) - s20 * 683901L;
        long s12a = s20 * 136657L + (s22 * 654183L + (s23 * 470296L + s12) - s21 * 997805L) - s19 * 683901L;
        long s6a = s18 * 666643L + s6;
        long s8a = s18 * 654183L + (s19 * 470296L + (s20 * 666643L + s8));
        long s10a = s18 * 136657L + (s20 * 654183L + (s21 * 470296L + (s22 * 666643L + s10)) - s19 * 997805L);
        // Rounding carry: adding 2^20 before the 21-bit shift picks the nearest multiple of 2^21,
        // which leaves a remainder in [-2^20, 2^20). Example: 1,100,000 gives carry 1 and
        // remainder 1,100,000 - 2,097,152 = -997,152.
        long carry6a = s6a + 1048576L >> 21;
        long s7a = s18 * 470296L + (s19 * 666643L + s7) + carry6a;
        long s6b = s6a - (carry6a << 21);
        long carry8a = s8a + 1048576L >> 21;
        long s9a = s19 * 654183L + (s20 * 470296L + (s21 * 666643L + s9)) - s18 * 997805L + carry8a;
        long carry10a = s10a + 1048576L >> 21;
        long s11a = s19 * 136657L + (s21 * 654183L + (s22 * 470296L + (s23 * 666643L + s11)) - s20 * 997805L)
                - s18 * 683901L + carry10a;
        long s10b = s10a - (carry10a << 21);
        long carry12 = s12a + 1048576L >> 21;
        long s13b = s13a + carry12;
        long carry14 = s14a + 1048576L >> 21;
        long s15b = s15a + carry14;
        long carry16 = s16a + 1048576L >> 21;
        long s17a = s17 + carry16;
        // Odd limbs are carried after the even ones, so s7a, s9a, s11a, s13b and s15b already hold
        // their lower even neighbour's carry.
        long carry7a = s7a + 1048576L >> 21;
        long s8b = s8a - (carry8a << 21) + carry7a;
        long s7b = s7a - (carry7a << 21);
        long carry9a = s9a + 1048576L >> 21;
        long carry11a = s11a + 1048576L >> 21;
        long s12b = s12a - (carry12 << 21) + carry11a;
        long s11b = s11a - (carry11a << 21);
        long carry13 = s13b + 1048576L >> 21;
        long s14b = s14a - (carry14 << 21) + carry13;
        long s13c = s13b - (carry13 << 21);
        long carry15 = s15b + 1048576L >> 21;
        long s16b = s16a - (carry16 << 21) + carry15;
        long s15c = s15b - (carry15 << 21);
        // Second fold: limbs 17 down to 12 (s17a, s16b, s15c, s14b, s13c, s12b) go into limbs 0 to
        // 10 with the same six constants and offsets.
        long s10c = s10b + carry9a - s17a * 683901L;
        long s9b = s17a * 136657L + (s9a - (carry9a << 21)) - s16b * 683901L;
        long s8c = s16b * 136657L + (s8b - s17a * 997805L) - s15c * 683901L;
        long s7c = s15c * 136657L + (s17a * 654183L + s7b - s16b * 997805L) - s14b * 683901L;
        long s6c = s14b * 136657L + (s16b * 654183L + (s17a * 470296L + s6b) - s15c * 997805L) - s13c * 683901L;
        long s0a = s12b * 666643L + s0;
        long s2a = s12b * 654183L + (s13c * 470296L + (s14b * 666643L + s2));
        long s4a = s12b * 136657L + (s14b * 654183L + (s15c * 470296L + (s16b * 666643L + s4)) - s13c * 997805L);
        // Rounding carries run again across limbs 0 to 11, even before odd. The carry out of limb
        // 11 becomes a fresh limb 12.
        long carry0a = s0a + 1048576L >> 21;
        long s1a = s12b * 470296L + (s13c * 666643L + s1) + carry0a;
        long s0b = s0a - (carry0a << 21);
        long carry2a = s2a + 1048576L >> 21;
        long s3a = s13c * 654183L + (s14b * 470296L + (s15c * 666643L + s3)) - s12b * 997805L + carry2a;
        long s2b = s2a - (carry2a << 21);
        long carry4a = s4a + 1048576L >> 21;
        long s5a = s13c * 136657L + (s15c * 654183L + (s16b * 470296L + (s17a * 666643L + s5)) - s14b * 997805L)
                - s12b * 683901L + carry4a;
        long s4b = s4a - (carry4a << 21);
        long carry6b = s6c + 1048576L >> 21;
        long s7d = s7c + carry6b;
        long s6d = s6c - (carry6b << 21);
        long carry8b = s8c + 1048576L >> 21;
        long s9c = s9b + carry8b;
        long s8d = s8c - (carry8b << 21);
        long carry10b = s10c + 1048576L >> 21;
        long s11c = s11b + carry10b;
        long s10d = s10c - (carry10b << 21);
        long carry1a = s1a + 1048576L >> 21;
        long s2c = s2b + carry1a;
        long s1b = s1a - (carry1a << 21);
        long carry3a = s3a + 1048576L >> 21;
        long s4c = s4b + carry3a;
        long s3b = s3a - (carry3a << 21);
        long carry5a = s5a + 1048576L >> 21;
        long s6e = s6d + carry5a;
        long carry7b = s7d + 1048576L >> 21;
        long s8e = s8d + carry7b;
        long s7e = s7d - (carry7b << 21);
        long carry9b = s9c + 1048576L >> 21;
        long s10e = s10d + carry9b;
        long s9d = s9c - (carry9b << 21);
        long carry11b = s11c + 1048576L >> 21;
        long s11d = s11c - (carry11b << 21);
        // carry11b is that limb 12, folded into limbs 0 to 5 at the same six offsets.
        long s0c = carry11b * 666643L + s0b;
        long s5b = s5a - (carry5a << 21) - carry11b * 683901L;
        // From here carries use a plain arithmetic shift with no rounding term. Each remainder
        // lands in [0, 2^21), and a negative limb borrows from the next. Example: -5 gives carry
        // -1 and remainder 2,097,147.
        long carry0b = s0c >> 21;
        long s1c = carry11b * 470296L + s1b + carry0b;
        long s0d = s0c - (carry0b << 21);
        long carry1b = s1c >> 21;
        long s2d = carry11b * 654183L + s2c + carry1b;
        long s1d = s1c - (carry1b << 21);
        long carry2b = s2d >> 21;
        long s3c = s3b - carry11b * 997805L + carry2b;
        long s2e = s2d - (carry2b << 21);
        long carry3b = s3c >> 21;
        long s4d = carry11b * 136657L + s4c + carry3b;
        long s3d = s3c - (carry3b << 21);
        long carry4b = s4d >> 21;
        long s5c = s5b + carry4b;
        long s4e = s4d - (carry4b << 21);
        long carry5b = s5c >> 21;
        long s6f = s6e + carry5b;
        long s5d = s5c - (carry5b << 21);
        long carry6c = s6f >> 21;
        long s7f = s7e + carry6c;
        long s6g = s6f - (carry6c << 21);
        long carry7c = s7f >> 21;
        long s8f = s8e + carry7c;
        long s7g = s7f - (carry7c << 21);
        long carry8c = s8f >> 21;
        long s9e = s9d + carry8c;
        long s8g = s8f - (carry8c << 21);
        long carry9c = s9e >> 21;
        long s10f = s10e + carry9c;
        long s9f = s9e - (carry9c << 21);
        long carry10c = s10f >> 21;
        long s11e = s11d + carry10c;
        long s10g = s10f - (carry10c << 21);
        long carry11c = s11e >> 21;
        long s11f = s11e - (carry11c << 21);
        // The floor carry out of limb 11 is folded once more into limbs 0 to 5, and one last floor
        // pass then yields r0..r11.
        long s0e = 666643L * carry11c + s0d;
        long s5e = s5d - carry11c * 683901L;
        long carry0c = s0e >> 21;
        long s1e = 470296L * carry11c + s1d + carry0c;
        long r0 = s0e - (carry0c << 21);
        long carry1c = s1e >> 21;
        long s2f = 654183L * carry11c + s2e + carry1c;
        long r1 = s1e - (carry1c << 21);
        long carry2c = s2f >> 21;
        long s3e = s3d - 997805L * carry11c + carry2c;
        long r2 = s2f - (carry2c << 21);
        long carry3c = s3e >> 21;
        long s4f = 136657L * carry11c + s4e + carry3c;
        long r3 = s3e - (carry3c << 21);
        long carry4c = s4f >> 21;
        long s5f = s5e + carry4c;
        long r4 = s4f - (carry4c << 21);
        long carry5c = s5f >> 21;
        long s6h = s6g + carry5c;
        long r5 = s5f - (carry5c << 21);
        long carry6d = s6h >> 21;
        long s7h = s7g + carry6d;
        long r6 = s6h - (carry6d << 21);
        long carry7d = s7h >> 21;
        long s8h = s8g + carry7d;
        long r7 = s7h - (carry7d << 21);
        long carry8d = s8h >> 21;
        long s9g = s9f + carry8d;
        long r8 = s8h - (carry8d << 21);
        long carry9d = s9g >> 21;
        long s10h = s10g + carry9d;
        long r9 = s9g - (carry9d << 21);
        long carry10d = s10h >> 21;
        // r11 takes the final carry with no further fold; the 12 limbs of 21 bits span 252 bits.
        long r11 = s11f + carry10d;
        long r10 = s10h - (carry10d << 21);

        // Packs the limbs little-endian into 32 bytes, each byte ORing the top bits of one limb
        // with the low bits of the next. Example: byte 2 holds bits 16 to 20 of r0 plus the low 3
        // bits of r1. Eight limbs fill exactly 168 bits, so r8 starts byte 21 without a merge. The
        // byte casts drop everything above 8 bits.
        return new byte[] { (byte) r0, (byte) (r0 >> 8),
                (byte) (r0 >> 16 | r1 << 5), (byte) (r1 >> 3), (byte) (r1 >> 11), (byte) (r1 >> 19 | r2 << 2),
                (byte) (r2 >> 6), (byte) (r2 >> 14 | r3 << 7), (byte) (r3 >> 1), (byte) (r3 >> 9),
                (byte) (r3 >> 17 | r4 << 4), (byte) (r4 >> 4), (byte) (r4 >> 12),
                (byte) (r4 >> 20 | r5 << 1), (byte) (r5 >> 7), (byte) (r5 >> 15 | r6 << 6), (byte) (r6 >> 2),
                (byte) (r6 >> 10), (byte) (r6 >> 18 | r7 << 3), (byte) (r7 >> 5), (byte) (r7 >> 13),
                (byte) r8, (byte) (r8 >> 8), (byte) (r8 >> 16 | r9 << 5), (byte) (r9 >> 3), (byte) (r9 >> 11),
                (byte) (r9 >> 19 | r10 << 2), (byte) (r10 >> 6), (byte) (r10 >> 14 | r11 << 7), (byte) (r11 >> 1),
                (byte) (r11 >> 9), (byte) (r11 >> 17)
        };
    }
}
