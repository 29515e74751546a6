/*
 * Runs on the worker thread that EncodedImageSubscriber starts. It decodes the copied bytes, saves
 * the bitmap to the subscriber's album under its file name, and posts the boolean save result to
 * the UI thread as a ResultCallbackRunnable.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class DecodeRunnable implements Runnable {
    public final EncodedImageSubscriber subscriber;
    public final ByteArrayOutputStream output;

    public DecodeRunnable(EncodedImageSubscriber subscriber, ByteArrayOutputStream output) {
        this.subscriber = subscriber;
        this.output = output;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapFactory.decodeByteArray(output.toByteArray(), 0, output.toByteArray().length);
        subscriber.activity.runOnUiThread(new ResultCallbackRunnable
                (this, BitmapUtils.getInstance().saveToAlbumIfAbsent(subscriber.activity, bitmap, subscriber.album, subscriber.fileName)));
    }

}
