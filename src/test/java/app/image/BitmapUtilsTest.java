/*
 * Checks three BitmapUtils helpers under Robolectric: that a stream is copied byte for byte, how a
 * sample size is chosen, and that a bad URL yields no bitmap.
 */
package app.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

/** BitmapUtils' byte, sample-size and download rules. */
@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    /**
     * The shared instance from getInstance is used, so these tests go through the same object as
     * the app.
     */
    private final BitmapUtils utils = BitmapUtils.getInstance();

    @Test
    public void streamBytesComeBackAsRead() {
        byte[] data = new byte[1500]; // binary, with zeros, and a last read that fills part of the buffer
        // Every seventh byte is zero, and the others are i cast to byte, so values above 127 wrap
        // to negative bytes.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i % 7 == 0 ? 0 : i);
        assertArrayEquals(data, utils.streamToBytes(new ByteArrayInputStream(data)));
    }

    @Test
    public void sampleSizeKeepsTheRequestedArea() {
        // Only outWidth and outHeight are set, as after a bounds-only decode, so no image has to
        // be decoded.
        BitmapFactory.Options photo = new BitmapFactory.Options();
        photo.outWidth = 4000;
        photo.outHeight = 3000;
        // 4000x3000 into 800x600 pixels needs 5, rounded up to a power of two
        assertEquals(8, utils.calculateInSampleSize(photo, 800, 600));
    }

    @Test
    public void malformedUrlGivesNoBitmap() {
        // The test expects null, not an exception, for text that cannot be parsed as a URL.
        assertNull(utils.downloadBitmap("not a url"));
    }
}
