/*
 * Holds an image's starting scale, centre point and orientation as final values.
 */
package app.scaleview;

import android.graphics.PointF;

/**
 * Initial view of an image: scale in view pixels per image pixel, and the image point to put at
 * the view's centre (moved back as far as needed to keep the image filling the view). Only
 * orientation 0 is used by the app; it is kept but not applied.
 */
public class ScaleViewState {
    public final float scale;
    public final PointF center;
    public final int orientation;

    public ScaleViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        // The PointF is stored as given, so a later change to it by the caller shows here.
        this.center = center;
        this.orientation = orientation;
    }
}
