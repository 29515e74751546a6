/*
 * Names the image that a scale view decodes, a file path or a resource id, and decodes it with
 * BitmapFactory.
 */
package app.scaleview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * What SubsamplingScaleImageView shows: a local image file, or an image resource.
 */
public final class ScaleImageSource {
    public final String path;
    /**
     * 0 when the source was built from a path.
     */
    public final int resId;

    private ScaleImageSource(String path, int resId) {
        this.path = path;
        this.resId = resId;
    }

    public static ScaleImageSource fromPath(String path) {
        return new ScaleImageSource(path, 0);
    }

    public static ScaleImageSource withPlaceholder(int resId) {
        // The path is null here, so decode reads the resource.
        return new ScaleImageSource(null, resId);
    }

    /**
     * Decodes with the given options; with inJustDecodeBounds only the size is read.
     */
    public Bitmap decode(Resources resources, BitmapFactory.Options options) {
        // A set path wins over resId. BitmapFactory returns null when decoding fails, and with
        // inJustDecodeBounds it fills options and returns null.
        return path != null ? BitmapFactory.decodeFile(path, options) : BitmapFactory.decodeResource(resources, resId, options);
    }
}
