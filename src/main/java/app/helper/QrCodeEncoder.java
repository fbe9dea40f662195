/*
 * Builds QR code bitmaps with ZXing and can stamp a logo in the middle. createQrCode encodes the
 * text, crops the matrix to its enclosing rectangle, and packs the modules into 32-bit rows. It
 * then expands them to black and white ARGB pixels and hands the result to overlayBitmap when a
 * logo is given. Both methods log failures and return null rather than throwing.
 */
package app.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;

public final class QrCodeEncoder {

    /**
     * Draws bmp2 centred over a copy of bmp1, scaled so its width is a fifth of bmp1's; a 500-wide
     * base and a 200-wide logo give scale 0.5, so the logo is drawn 100 wide. A missing or
     * zero-sized logo returns bmp1 unchanged, and a zero-sized base returns null.
     */
    public static Bitmap overlayBitmap(Bitmap bmp1, Bitmap bmp2) {
        if (bmp2 == null) return bmp1;
        int w = bmp1.getWidth();
        int h = bmp1.getHeight();
        int w2 = bmp2.getWidth();
        int h2 = bmp2.getHeight();
        if (w == 0 || h == 0) return null;
        if (w2 == 0 || h2 == 0) return bmp1;
        float scale = w * 0.2f / w2;
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bmp1, 0, 0, null);
            canvas.scale(scale, scale, w / 2, h / 2);
            canvas.drawBitmap(bmp2, (w - w2) / 2, (h - h2) / 2, null);
            canvas.save();
            canvas.restore();
            return bitmap;
        } catch (Exception e) {
            Log.w("e", e.getMessage());
        }
        return null;
    }


    /***
     *
     *  combine center icon qrcode image
     * @param url  text
     * @param size image size (widht-height)
     * @param logo  center icon
     * @return  bitmap image
     */
    public static Bitmap createQrCode(String url, int size, Bitmap logo) {
        HashMap<EncodeHintType, Object> ht = new HashMap<>();
        ht.put(EncodeHintType.CHARACTER_SET, "utf-8"); //字符编码
        // Level H can recover about 30% of damaged modules, which leaves room for a logo covering
        // the centre.
        ht.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // The crop below to the enclosing rectangle drops this white border anyway.
        ht.put(EncodeHintType.MARGIN, 1);
        Bitmap textBitmap = null;
        try {
            BitMatrix mMatrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, size, size, ht);
            // rec holds the left, top, width and height of the set modules, so the bitmap is cut
            // to the dark area and may come out smaller than size.
            int[] rec = mMatrix.getEnclosingRectangle();
            int resWidth = rec[2] + 1;
            int resHeight = rec[3] + 1;
            int resColor = 0xff000000;
            int bgColor = 0xffffffff;
            if (resWidth <= 0 || resHeight <= 0) {
                throw new IllegalArgumentException("Both dimensions must be greater than 0");
            }

            BitMatrix bits = mMatrix;
            // Each row stores one bit per column in 32-bit ints, rounded up, so a width of 100
            // needs (100+31)/32 = 4 ints per row.
            int rowSize = (resWidth + 31) / 32;
            int[] matrixpixels = new int[rowSize * resHeight];
            for (int i = 0; i < matrixpixels.length; i++) {
                matrixpixels[i] = 0;
            }
            // Here yy walks columns and xx walks rows; a set module at column 37 sets bit 5 of the
            // second int in its row.
            for (int yy = 0; yy < resWidth; yy++) {
                for (int xx = 0; xx < resHeight; xx++) {
                    if (bits.get(rec[0] + yy, rec[1] + xx)) {
                        int offset = xx * rowSize;
                        matrixpixels[offset + (yy / 32)] |= 1 << (yy & 0x1f);
                    }
                }
            }
            int[] pixels = new int[resWidth * resHeight];
            for (int y = 0; y < resHeight; y++) {
                int offset = y * rowSize;
                int outputOffset = y * resWidth;
                for (int x = 0; x < resWidth; x++) {
                    // Reads the bit back with the same word and bit index, so each module becomes
                    // one opaque black or opaque white pixel.
                    boolean newbits = (matrixpixels[offset + (x / 32)] >>> (x & 0x1f) & 1) != 0;
                    if (newbits) {
                        pixels[outputOffset + x] = resColor;
                    } else {
                        pixels[outputOffset + x] = bgColor;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(resWidth, resHeight,
                    Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, resHeight, 0, 0, resWidth, resHeight);
            // Without a logo, the cropped QR bitmap is returned as it is.
            textBitmap = logo != null ? overlayBitmap(bitmap, logo) : bitmap;
        } catch (Exception e) {
            // Encoding errors, including the zero-size check above, are logged and leave
            // textBitmap null.
            Log.w("e", e.getMessage());
        }
        return textBitmap;

    }
}
