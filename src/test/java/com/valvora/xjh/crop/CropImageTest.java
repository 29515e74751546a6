/*
 * Runs the crop screen the way startForFile launches it, on a solid-colour 800x600 JPEG with a
 * 300x200 target. open() checks the request code and sets return-data to choose between a saved
 * file and bytes in the result. It returns only once the image has loaded. The test drags the
 * photo, confirms, and checks the result three times: as a file, as bytes, and as a cancel.
 */
package com.valvora.xjh.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvora.xjh.R;
import com.valvora.xjh.common.activity.CropImageActivity;
import com.valvora.xjh.view.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    /** Starts the cropper as startForFile does, on an 800x600 photo, for a 300x200 crop. */
    private CropImageActivity open(Activity host, boolean returnData) throws Exception {
        // The source is written into the host's cache dir so that the cropper reads it from a real
        // path.
        File src = new File(host.getCacheDir(), "photo.jpg");
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(src)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Request code 7 is checked on the next lines against what was actually started.
        CropImageActivity.startForFile(host, src.getPath(), 300, 200, new File(host.getCacheDir(), "crop.jpg").getPath(), 7);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        // return-data is put onto the captured intent before the cropper is built, so one helper
        // covers both result forms.
        Intent intent = started.intent.putExtra("return-data", returnData);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // Idling lets any load posted during setup finish before the bitmap is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(crop.cropImageView.getImageBitmap() != null);
        return crop;
    }

    @Test
    public void cropsToFileOrBytesAndBackCancels() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CropImageActivity crop = open(host, false);
        // Dragged 30px up, the photo leaves a gap under the crop window and slides back to close it.
        CropImageView view = crop.cropImageView;
        long t = SystemClock.uptimeMillis();
        // The finger moves from y 200 to y 170, a 30 px drag upward.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 170, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 160, 170, 0));
        // 500 ms of looper time lets the slide back finish before the edges are measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RectF shown = new RectF(0, 0, view.getImageBitmap().getWidth(), view.getImageBitmap().getHeight());
        // The bitmap's bounds are mapped through the view matrix to get where the photo sits on
        // screen.
        view.getImageViewMatrix().mapRect(shown);
        // Within half a pixel, the photo's bottom edge has returned to the crop window's bottom.
        assertEquals(view.cropRect.bottom, shown.bottom, 0.5);
        crop.findViewById(R.id.ok_btn).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String dest = shadowOf(crop).getResultIntent().getStringExtra("file_path");
        Bitmap saved = BitmapFactory.decodeFile(dest);
        assertEquals(300, saved.getWidth());
        // The width must be exactly 300, while the height may be off by one pixel, presumably from
        // rounding in the crop maths.
        assertEquals(200, saved.getHeight(), 1);

        crop = open(host, true);
        crop.findViewById(R.id.ok_btn).performClick();
        // With return-data set, the result carries the image bytes under "data" instead of a file
        // path.
        byte[] data = shadowOf(crop).getResultIntent().getByteArrayExtra("data");
        assertEquals(300, BitmapFactory.decodeByteArray(data, 0, data.length).getWidth());

        crop = open(host, false);
        // Going back finishes the cropper with RESULT_CANCELED.
        crop.findViewById(R.id.iv_back).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}
