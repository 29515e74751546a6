/*
 * Posted by FileLoadCallback after a successful download. It loads the disk-cached file into the
 * viewer at the scale from ImageLoader.getScaleFactor, then fades the view in and hides the
 * progress bar.
 */
package app.image;

import android.graphics.PointF;
import android.view.View;

import app.scaleview.ScaleImageSource;
import app.scaleview.ScaleViewState;

import java.io.File;

public class FileLoadRunnable implements Runnable {
    public final FileLoadCallback callback;

    public FileLoadRunnable(FileLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        File cachedFile = ImageLoader.getCachedFile(callback.context, callback.uri);
        // When no cached file exists, the view is still faded in and the bar hidden, but no image
        // is set.
        if (cachedFile != null && cachedFile.exists()) {
            float scaleFactor = ImageLoader.getScaleFactor(callback.context, cachedFile.getAbsolutePath());
            callback.view.setMaxScale(3 + scaleFactor);
            callback.view.setImage(ScaleImageSource.fromPath(cachedFile.getAbsolutePath()), new ScaleViewState(scaleFactor, new PointF(0, 0), 0));
        }
        ImageLoader.fadeInView(callback.context, callback.view);
        callback.bar.setVisibility(View.GONE);
    }
}
