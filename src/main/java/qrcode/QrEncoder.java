package qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import java.util.Map;

/**
 * Encodes text into a barcode matrix of the given size with ZXing.
 */
public final class QrEncoder {

    private QrEncoder() {
    }

    public static QrMatrix encode(String contents, BarcodeFormat format, int width, int height,
                                  Map<EncodeHintType, ?> hints) throws WriterException {
        return new QrMatrix(new MultiFormatWriter().encode(contents, format, width, height, hints));
    }
}
