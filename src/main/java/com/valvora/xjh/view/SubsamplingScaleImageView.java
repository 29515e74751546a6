/*
 * Displays one image from a ScaleImageSource with zoom and pan. Its state is a scale in view
 * pixels per source pixel and offsets giving where the source's top-left corner lands in the view.
 * reload decodes the bitmap and sets the starting scale and centre from the ScaleViewState, or
 * fit-and-centred when there is none. It runs on setImage and on every size change, so a resize
 * restarts from state rather than from the current zoom. Gestures change scale or offsets,
 * keepInView clamps them and invalidates, and onDraw builds the matrix from them.
 */
package com.valvora.xjh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import app.scaleview.ScaleImageSource;
import app.scaleview.ScaleViewState;

/**
 * Zoomable view of one image. The image is decoded once, downsampled by a power of two to about
 * the view size, as soon as the view has a size. Scale and offset are kept in image pixels: the
 * smallest scale fits the whole image in the view, the largest is maxScale. Pinch zooms, drag
 * pans; a tap and a long press go to the click and long-click listeners. While the image is wider
 * than the view the parent may not take the drag, until the image stops at its edge.
 */
public class SubsamplingScaleImageView extends View {
    /**
     * Upper zoom in view pixels per source pixel, read only by clampScale, so a change applies
     * from the next gesture or reload.
     */
    public float maxScale = 2f;
    public ScaleImageSource source;
    public ScaleViewState state;
    public Bitmap bitmap;
    /**
     * Power of two the source was reduced by on decode; sourceWidth and sourceHeight are the
     * decoded size multiplied back by it, approximating the full source size.
     */
    public int sampleSize = 1;
    public int sourceWidth;
    public int sourceHeight;
    /** View pixels per image pixel, and where the image's top-left corner is drawn. */
    public float scale;
    public float offsetX;
    public float offsetY;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (bitmap == null) {
                    return false;
                }
                float target = clampScale(scale * detector.getScaleFactor());
                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();
                // Keeps the source point under the fingers fixed. That point is (focus - offset) /
                // scale, and the new offset puts it back at focus at the new scale. Example: focus
                // 500, offset 0, scale 1 to 2 gives offset 500 - 500 * 2 = -500.
                offsetX = focusX - (focusX - offsetX) * target / scale;
                offsetY = focusY - (focusY - offsetY) * target / scale;
                scale = target;
                keepInView();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (bitmap == null) {
                    return false;
                }
                float oldX = offsetX;
                offsetX -= distanceX;
                offsetY -= distanceY;
                keepInView();
                // If clamping left offsetX unchanged on a mostly horizontal drag, the image is at
                // its edge, so the parent is allowed to intercept and take the drag.
                if (offsetX == oldX && Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setImage(ScaleImageSource source) {
        setImage(source, null);
    }

    public void setImage(ScaleImageSource source, ScaleViewState state) {
        this.source = source;
        this.state = state;
        reload();
    }

    private void reload() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        int width = getWidth();
        int height = getHeight();
        if (source != null && width > 0 && height > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This first pass fills in only the dimensions in options; its return value is not
            // used.
            source.decode(getResources(), options);
            sampleSize = 1;
            // Doubles while halving again still leaves both sides at least the view's size.
            // Example: 4000x3000 into 1000x800 gives 2 (2000x1500), since 4 would give 1000x750,
            // which is under 800.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            bitmap = source.decode(getResources(), options);
        }
        if (bitmap != null) {
            sourceWidth = bitmap.getWidth() * sampleSize;
            sourceHeight = bitmap.getHeight() * sampleSize;
            // With no state this is 0, which clampScale raises to the fit scale.
            scale = clampScale(state != null ? state.scale : 0);
            // state.center is in source pixels; the offsets put it at the view centre, and
            // keepInView then clamps them.
            PointF center = state != null ? state.center : new PointF(sourceWidth / 2f, sourceHeight / 2f);
            offsetX = width / 2f - center.x * scale;
            offsetY = height / 2f - center.y * scale;
            keepInView();
        }
        invalidate();
    }

    private float clampScale(float value) {
        // Fit scale: the smaller ratio shows the whole image. Example: a 1000x800 view and a
        // 4000x3000 source give min(0.25, 0.267) = 0.25.
        float min = Math.min(getWidth() / (float) sourceWidth, getHeight() / (float) sourceHeight);
        // The upper bound is never below min, so when maxScale is smaller than the fit scale the
        // scale stays fixed at fit.
        return Math.max(min, Math.min(Math.max(min, maxScale), value));
    }

    private void keepInView() {
        offsetX = fit(offsetX, sourceWidth * scale, getWidth());
        offsetY = fit(offsetY, sourceHeight * scale, getHeight());
        invalidate();
    }

    /**
     * Centres content smaller than the view, otherwise keeps the view covered.
     */
    private static float fit(float offset, float content, int size) {
        if (content <= size) {
            return (size - content) / 2;
        }
        // Clamps offset into [size - content, 0] so no gap shows; e.g. size 1000 and content 2000
        // allow -1000 to 0.
        return Math.max(size - content, Math.min(0, offset));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reload();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        ViewParent parent = getParent();
        if (parent != null && bitmap != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                // On the first finger the parent is blocked only while the zoomed image is wider
                // than the view; the +1 keeps an image that exactly fits from counting as wider.
                parent.requestDisallowInterceptTouchEvent(sourceWidth * scale > getWidth() + 1);
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                // A second finger means a pinch, which the parent may not take.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // scale is per source pixel and each decoded pixel covers sampleSize source pixels,
            // hence the product.
            matrix.setScale(scale * sampleSize, scale * sampleSize);
            matrix.postTranslate(offsetX, offsetY);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
