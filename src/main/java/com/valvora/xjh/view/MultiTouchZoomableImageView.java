/*
 * Shows a bitmap that the user can pinch-zoom and drag. It is drawn through two matrices that
 * getImageViewMatrix combines. baseMatrix is rebuilt by fitImage whenever a bitmap is set or the
 * layout changes, and suppMatrix gathers every zoom and pan until fitImage clears it. Touch events
 * go to a ScaleGestureDetector and a GestureDetector, and each change calls setImageMatrix with a
 * freshly combined matrix. A finger-down cancels both a pending realignment and a running
 * animation, so neither moves the image under a new touch.
 */
package com.valvora.xjh.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView showing one bitmap through baseMatrix (the bitmap fitted into the view, or in
 * cropMode covering the crop rect, at every changed layout) followed by suppMatrix (the user's
 * zoom and pan). Pinching zooms between 1x and MAX_ZOOM of the fitted size around the fingers,
 * dragging pans; after each drag step moveImageIntoCrop keeps the image in place, and after a
 * pinch onGestureEnd runs once the fingers are up (see scheduleAlignment).
 */
public class MultiTouchZoomableImageView extends ImageView {
    /**
     * Limits suppMatrix's scale, so zoom is measured against the fitted size: 4 means four times
     * the size baseMatrix gives.
     */
    public static final float MAX_ZOOM = 4f;

    /**
     * Kept beside the ImageView's drawable because fitting and edge checks need its pixel size;
     * clear() recycles it, after which it cannot be drawn or reused.
     */
    public Bitmap bitmap;
    public boolean cropMode;
    public final Matrix baseMatrix = new Matrix();
    public final Matrix suppMatrix = new Matrix();

    /**
     * Set when a pinch begins and reset on each ACTION_DOWN, so ACTION_UP can tell whether this
     * touch zoomed and needs realigning.
     */
    private boolean scaling;
    private ValueAnimator animator;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * One shared instance, so removeCallbacks can drop a pending run before a new post, on a new
     * touch, or in clear().
     */
    private final Runnable alignment = new Runnable() {
        @Override
        public void run() {
            onGestureEnd();
        }
    };

    public MultiTouchZoomableImageView(Context context) {
        this(context, null);
    }

    public MultiTouchZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                // Returning false with no bitmap makes the detector drop the pinch, but scaling is
                // already set, so the finger-up still schedules an alignment.
                return bitmap != null;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // suppMatrix only ever gets uniform postScale and postTranslate, so MSCALE_X is
                // its whole zoom. Example: current 3 and factor 2 give target 4 (capped at
                // MAX_ZOOM), so the step is 4/3 about the focus, which keeps the pixel under the
                // fingers in place.
                float current = getMatrixValue(suppMatrix, Matrix.MSCALE_X);
                float target = Math.max(1f, Math.min(MAX_ZOOM, current * detector.getScaleFactor()));
                suppMatrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(getImageViewMatrix());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (bitmap == null) {
                    return false;
                }
                // Scroll distances are old minus new position, so they are negated to move the
                // image with the finger; the immediate, unanimated clamp that follows stops
                // panning past an edge.
                translateImage(-distanceX, -distanceY);
                moveImageIntoCrop(true, true, false);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, null);
    }

    /**
     * Shows bitmap unzoomed, covering cropRect in cropMode (when it is known) or fitted into the
     * view otherwise. Before the first layout it is fitted there.
     */
    public void setImageBitmap(Bitmap bitmap, Rect cropRect) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        fitImage(cropRect);
    }

    private void fitImage(Rect cropRect) {
        baseMatrix.reset();
        suppMatrix.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Covering needs both cropMode and a known rect; otherwise the whole view is the
            // target.
            boolean cover = cropMode && cropRect != null;
            RectF target = cover ? new RectF(cropRect) : new RectF(0, 0, getWidth(), getHeight());
            float scaleX = target.width() / bitmap.getWidth();
            float scaleY = target.height() / bitmap.getHeight();
            // max makes the bitmap fill the target and overflow one axis, min makes it fit inside.
            // Example: a 1000x500 bitmap in a 500x500 view gives 0.5 and 1, fit picks 0.5 for
            // 500x250, and y is then shifted by 250 - 125 = 125 to centre it.
            float scale = cover ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate(target.centerX() - bitmap.getWidth() * scale / 2, target.centerY() - bitmap.getHeight() * scale / 2);
        }
        // Runs even when the size is still unknown, so the view then draws with identity matrices.
        setImageMatrix(getImageViewMatrix());
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /**
     * The matrix the bitmap is drawn with (a copy).
     */
    public Matrix getImageViewMatrix() {
        // Base first, then supp, so zoom and pan act in view coordinates on top of the fitted
        // image.
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        return matrix;
    }

    /**
     * Maps the point {x, y} in place.
     */
    public void mapPoint(Matrix matrix, float[] point) {
        matrix.mapPoints(point);
    }

    public float getMatrixValue(Matrix matrix, int index) {
        // Allocates a new array on every call.
        float[] values = new float[9];
        matrix.getValues(values);
        return values[index];
    }

    public void translateImage(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    public void translateImageAnimated(final float dx, final float dy, float durationMs) {
        if (animator != null) {
            animator.cancel();
        }
        // durationMs is truncated to whole milliseconds.
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration((long) durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Fraction already applied. Each frame adds only the increment, so the total move is
            // exactly dx, dy even when frames are skipped, and a cancel leaves the image part-way.
            float done = 0f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                translateImage(dx * (fraction - done), dy * (fraction - done));
                done = fraction;
            }
        });
        animator.start();
    }

    /**
     * The crop window for cropMode; none here.
     */
    public Rect createCropRect() {
        // onLayout passes this to fitImage; null means the image is fitted into the whole view
        // even in cropMode.
        return null;
    }

    /**
     * Keeps the image in the view: centred on an axis where it is smaller, otherwise with no gap
     * at an edge.
     */
    public void moveImageIntoCrop(boolean moveVertical, boolean moveHorizontal, boolean animate) {
        if (bitmap == null) {
            return;
        }
        // The bitmap's bounds mapped through the full matrix give its current on-screen rectangle.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        float dx = moveHorizontal ? shiftInto(rect.left, rect.right, getWidth()) : 0;
        float dy = moveVertical ? shiftInto(rect.top, rect.bottom, getHeight()) : 0;
        if (animate) {
            // A 200 ms glide, which the next ACTION_DOWN cancels.
            translateImageAnimated(dx, dy, 200f);
        } else {
            translateImage(dx, dy);
        }
    }

    private static float shiftInto(float start, float end, int size) {
        if (end - start <= size) {
            // Smaller content is moved so both gaps match, e.g. start 100, end 300, size 500 gives
            // (500 - 400) / 2 = 50, leaving 150 on each side.
            return (size - start - end) / 2;
        }
        // Larger content closes a gap at the start first, otherwise one at the end, otherwise
        // stays put. Example: start 20, end 800, size 500 gives -20.
        return start > 0 ? -start : (end < size ? size - end : 0);
    }

    /**
     * Runs after a pinch, from scheduleAlignment.
     */
    public void onGestureEnd() {
        moveImageIntoCrop(true, true, true);
    }

    /**
     * True once a pinch has begun in the current touch (until the next finger down).
     */
    public boolean isScaling() {
        return scaling;
    }

    /**
     * Runs onGestureEnd shortly, once; a second call replaces a pending one.
     */
    public void scheduleAlignment() {
        removeCallbacks(alignment);
        // The 300 ms count starts at the finger-up that ended the pinch.
        postDelayed(alignment, 300);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only changed bounds refit, so an ordinary relayout keeps the user's zoom; a real size
        // change resets it.
        if (changed) {
            fitImage(createCropRect());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new touch starts fresh: the last pinch is forgotten, and a pending or running
            // realignment is stopped so it does not move the image under the finger.
            scaling = false;
            removeCallbacks(alignment);
            if (animator != null) {
                animator.cancel();
            }
        }
        // Both detectors see every event, so a pinch and a drag can act in the same touch.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP && scaling) {
            scheduleAlignment();
        }
        // Always consumes the event, so the view keeps getting the rest of the gesture.
        return true;
    }

    /**
     * Drops the bitmap and frees it.
     */
    public void clear() {
        removeCallbacks(alignment);
        if (animator != null) {
            animator.cancel();
        }
        // The drawable is detached before recycling, so the view never draws a recycled bitmap.
        super.setImageDrawable(null);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
