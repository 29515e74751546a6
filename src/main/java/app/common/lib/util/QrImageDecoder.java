/*
 * Reads the file twice, first for its size only and then at a power-of-two sample size. It copies
 * the ARGB pixels out, frees the bitmap, and runs ZXing's QR reader on the pixels.
 */
package app.common.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code from an image file, e.g. a photo picked from the album. Slow for big photos,
 * so callers run it off the main thread.
 */
public class QrImageDecoder {
    /**
     * Larger images are downsampled (by powers of two) until neither side exceeds this.
     */
    private static final int MAX_SIDE = 1024;

    /**
     * @return the text of the QR code, or null when the file cannot be read or holds no QR code
     */
    public static String decode(Context context, String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        readBitmap(imagePath, options);
        int sampleSize = 1;
        // For a 4000×3000 photo, 4000 > 1024 gives 2, 2000 > 1024 gives 4, then 1000 and 750 fit,
        // so sampleSize is 4. A failed first read reports no size above the limit, so the loop
        // stops at once.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = readBitmap(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Recycled once the pixels are copied, so bitmap memory is not held through the slow
        // decode.
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // TRY_HARDER searches more thoroughly at the cost of speed; UTF-8 is the text encoding
        // assumed when the code states none.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private static Bitmap readBitmap(String imagePath, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(imagePath)) {
            // With inJustDecodeBounds set, decodeStream fills only the size fields and returns
            // null, which is why the first call's result is ignored.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
