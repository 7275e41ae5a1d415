// Stand-in for the QR generator library (not served here): the QR code is really encoded, with zxing core.
package androidmads.library.qrgenearator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class QRGEncoder {
    private final String data;
    private final int dimension;

    /** The only type is QRGContents.Type.TEXT, encoded as it is, so type and bundle are not read. */
    public QRGEncoder(String data, Bundle bundle, String type, int dimension) {
        // Every type is encoded as plain text in this stub, unlike the library, which builds
        // email, phone, SMS, contact and location contents from the data and the bundle.
        this.data = data;
        this.dimension = dimension;
    }

    /** A dimension x dimension black-on-white QR code of the data (UTF-8). Throws if the data is empty. */
    public Bitmap getBitmap() {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, dimension, dimension, hints);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
