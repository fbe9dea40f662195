/*
 * Renders text as a QR code Bitmap with ZXing's QRCodeWriter, painting every module of the
 * resulting BitMatrix in one of two ARGB colors. The short overload fixes UTF-8, error correction
 * level "L", margin "0", and opaque black on opaque white. Empty content, a negative size or a
 * WriterException yields null instead of a bitmap.
 */
package com.zenderex.logupdate;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.Hashtable;

public class QRCodeUtil {


    public static Bitmap createQRCodeBitmap(String content, int width, int height) {
        return createQRCodeBitmap(content, width, height, "UTF-8",
                "L", "0", 0xff000000, 0xffffffff);
    }


    /**
     * Hints are passed as strings. An empty charset, correction level or margin leaves that hint
     * out, so ZXing applies its own default for it.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height,
                                            String character_set, String error_correction, String margin,
                                            int color_black, int color_white) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (width < 0 || height < 0) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();

            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }

            if (!TextUtils.isEmpty(error_correction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }

            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }

            // 根据给定的内容、编码格式和其他附加信息进行编码，生成一个BitMatrix位通道对象，内部用一个二维数组来维持
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);


            // Row-major buffer with one int per pixel. The matrix was requested at exactly width
            // by height, so pixel (x, y) goes to index y * width + x; for a width of 420, pixel
            // (5, 2) lands at 845.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = color_black;
                    } else {
                        pixels[y * width + x] = color_white;
                    }
                }
            }

            // ARGB_8888 keeps the alpha of both colors, and the stride equals width to match the
            // buffer layout.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
