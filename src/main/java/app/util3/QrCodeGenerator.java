/*
 * Renders text as a QR code bitmap of the requested size. Returns null for empty text, a negative
 * size or an encoding failure.
 */
package app.util3;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.lifecycle.AppLog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import qrcode.QrEncoder;
import qrcode.QrMatrix;

import java.util.Hashtable;

public final class QrCodeGenerator {

    public static Bitmap createQrCode(int width, int height, String str) {
        if (TextUtils.isEmpty(str) || width < 0 || height < 0) {
            return null;
        }
        try {
            // The hints request UTF-8 text, error correction level L and a margin of 2.
            Hashtable hashtable = new Hashtable();
            if (!TextUtils.isEmpty("UTF-8")) {
                hashtable.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            }
            if (!TextUtils.isEmpty("L")) {
                hashtable.put(EncodeHintType.ERROR_CORRECTION, "L");
            }
            if (!TextUtils.isEmpty("2")) {
                hashtable.put(EncodeHintType.MARGIN, "2");
            }
            // The matrix is built at the target size, so each pixel reads matrix.get directly,
            // stored row-major at index y*width + x.
            QrMatrix matrix = QrEncoder.encode(str, BarcodeFormat.QR_CODE, width, height, hashtable);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black (0xFF000000) and the rest opaque white
                        // (0xFFFFFFFF) in ARGB_8888.
                        pixels[(y * width) + x] = -16777216;
                    } else {
                        pixels[(y * width) + x] = -1;
                    }
                }
            }
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            createBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return createBitmap;
        } catch (WriterException e) {
            // Only WriterException is caught; it is logged and null is returned.
            AppLog.error("g", e.toString());
        }
        return null;
    }
}
