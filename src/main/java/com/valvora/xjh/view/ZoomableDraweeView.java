/*
 * Zooms and pans an image by keeping one Matrix that onDraw concatenates onto the canvas before
 * the superclass draws. Pinches scale that matrix about the view center and multiply the running
 * total into scale. One-finger scrolls pan it only while scale is above 1, and
 * constrainTranslation shifts it back so the image edges cover the view. Double tap toggles
 * between 2x and identity, and taps and long presses go to the callback fields. The touch code
 * also decides when the parent may intercept, handing a swipe back to it once a zoomed image
 * reaches a horizontal edge.
 */
package com.valvora.xjh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

public class ZoomableDraweeView extends SimpleDraweeView {
  /**
   * Maps view coordinates to drawn coordinates, and identity means unzoomed. The gestures,
   * constrainTranslation, isScrollOver and onDraw all share it.
   */
  public Matrix matrix;
  /**
   * Product of every scale factor since the last reset. It is compared with 1 to decide panning,
   * the double-tap toggle and snap-back.
   */
  public float scale = 1f;

  public float pivotX;
  public float pivotY;

  public GestureDetector gestureDetector;
  public ScaleGestureDetector scaleDetector;


  public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initGestures();
  }

  public ZoomableDraweeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initGestures();
  }

  public ZoomableDraweeView(Context context) {
    super(context);
    initGestures();
  }


  public interface ClickCallback {
    void onClick();
  }

  public interface LongPressCallback {
    void onLongPress();
  }

  public ClickCallback clickListener;
  public LongPressCallback longPressListener;

  /**
   * Overloads View's setter with this class's own callback type. The gesture listener below calls
   * it.
   */
  public void setOnLongClickListener(LongPressCallback longPressListener) {
    this.longPressListener = longPressListener;
  }

  public void setOnClickListener(ClickCallback clickListener) {
    this.clickListener = clickListener;
  }

  /** Constrains the translation to minimal fix the image
   * into the Rect of the View.
   */
  private void constrainTranslation() {
    // Maps the whole view rect through the matrix, giving where the image's box lies now.
    RectF b = getMappedRect(matrix);

    float deltaX = 0;
    float deltaY = 0;
    boolean shouldTranslateView = false;

    if (b.left > 0) {
      deltaX = -b.left;
      shouldTranslateView = true;
    }
    if (b.top > 0) {
      deltaY = -b.top;
      shouldTranslateView = true;
    }
    // When left > 0 and right < width both hold, this replaces the first deltaX and aligns the
    // right edge. For example, with width 100 and a mapped left of 20 and right of 220, deltaX is
    // -20, which moves the left edge to 0.
    if (b.right < getWidth()) {
      deltaX = getWidth() - b.right;
      shouldTranslateView = true;
    }
    if (b.bottom < getHeight()) {
      deltaY = getHeight() - b.bottom;
      shouldTranslateView = true;
    }

    if(shouldTranslateView) {
      matrix.postTranslate(deltaX, deltaY);
      invalidate();
    }
  }

  private RectF getMappedRect(Matrix matrix) {
    // The view's own coordinates, which the matrix applies to, not its place in the parent.
    RectF src = new RectF(
        0,
        0,
        getWidth(),
        getHeight());
    matrix.mapRect(src);
    return src;
  }

  private void initGestures() {
    matrix = new Matrix();

    ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener =
        new ScaleGestureDetector.SimpleOnScaleGestureListener() {


          @Override
          public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            scale *= scaleFactor;

            // A zero pivot means none has been chosen yet. Every assignment uses the view center,
            // and reset leaves the pivot as it is, so scaling always happens about the center.
            if (pivotX == 0) {
              pivotX = getWidth() / 2.0f;
            }
            if (pivotY == 0) {
              pivotY = getHeight() / 2.0f;
            }
            matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
            invalidate();
            return true;
          }

          @Override
          public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // Zooming out below the original size snaps back to identity. The constrain call then
            // closes any gap left at the edges.
            if (scale < 1f) {
              reset();
            }
            constrainTranslation();
          }
        };

    scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

      @Override
      public void onLongPress(MotionEvent e) {
        if (ZoomableDraweeView.this.longPressListener != null) {
          ZoomableDraweeView.this.longPressListener.onLongPress();
        }
      }

      @Override
      public boolean onDoubleTap(MotionEvent e) {
        if (scale > 1) {
          reset();
        } else {
          scale = 2f;
          pivotX = getWidth() / 2.0f;
          pivotY = getHeight() / 2.0f;
          matrix.postScale(2f, 2f, pivotX, pivotY);
          invalidate();
        }
        return true;
      }

      @Override
      public boolean onSingleTapConfirmed(MotionEvent e) {
        if (ZoomableDraweeView.this.clickListener != null) {
          ZoomableDraweeView.this.clickListener.onClick();
        }
        return true;
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Pan the Image
        if (scale > 1) {
          // The distances are the previous finger position minus the current one, so negating them
          // moves the image with the finger.
          matrix.postTranslate(-distanceX, -distanceY);
          invalidate();
          constrainTranslation();

          // At an edge the parent may intercept and take over the swipe; otherwise it is kept out
          // while panning. When unzoomed, the parent may always intercept.
          if (isScrollOver(distanceX)) {
            if (ZoomableDraweeView.this.getParent() != null)
              ZoomableDraweeView.this.getParent().requestDisallowInterceptTouchEvent(false);
          } else {
            if (ZoomableDraweeView.this.getParent() != null)
              ZoomableDraweeView.this.getParent().requestDisallowInterceptTouchEvent(true);
          }
        } else {
          if (ZoomableDraweeView.this.getParent() != null)
            ZoomableDraweeView.this.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return true;
      }
    };

    gestureDetector = new GestureDetector(getContext(), gestureListener);
  }

  public float[] matrixValues = new float[9];

  /**
   * @return the value at the given index of the matrix
   */
  public float getMatrixValue(Matrix matrix, int index) {
    // Fills the shared matrixValues array, which the next call overwrites.
    matrix.getValues(matrixValues);
    return matrixValues[index];
  }

  public boolean isScrollOver(float distanceX) {
    try {
      if (matrix != null) {
        float currentXTranslate = getMatrixValue(matrix, Matrix.MTRANS_X);

        float edgeXTranslate = getWidth() - currentXTranslate;

        // True when the image sits at its left edge (translate X of 0) and the drag goes right, or
        // at its right edge and the drag goes left. The right edge is where translate X equals
        // width * (1 - scale X); with width 100 and scale 2 that is -100. Both tests use exact
        // float equality.
        if ((currentXTranslate == 0 && distanceX <= 0) || (edgeXTranslate == getWidth() * getMatrixValue(matrix, Matrix.MSCALE_X) && distanceX >= 0)) {
          System.out.println("ScrollOver");
          return true;
        }
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Respond to touch events
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if ((ZoomableDraweeView.this.getParent() != null) && (event != null)) {

      // A second finger or a move blocks the parent, and lifting or cancel releases it. This runs
      // before the detectors, so during a zoomed pan onScroll's later call decides.
      switch (event.getActionMasked()) {
        case MotionEvent.ACTION_POINTER_DOWN:
          ZoomableDraweeView.this.getParent().requestDisallowInterceptTouchEvent(true);
          break;
        case MotionEvent.ACTION_MOVE:
          ZoomableDraweeView.this.getParent().requestDisallowInterceptTouchEvent(true);
          break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
          ZoomableDraweeView.this.getParent().requestDisallowInterceptTouchEvent(false);
          break;
        case MotionEvent.ACTION_CANCEL:
          ZoomableDraweeView.this.getParent().requestDisallowInterceptTouchEvent(false);
        default:
          break;
      }
    }

    try {
      scaleDetector.onTouchEvent(event);
      // During a pinch the gesture detector gets no events, so scroll and tap callbacks don't mix
      // with scaling.
      if (!scaleDetector.isInProgress()) {
        gestureDetector.onTouchEvent(event);
      }
      // Returning true keeps the rest of the event stream coming to this view.
      return true;
    } catch (Exception e) {
      return false;
    }
  }



  // Apply the zoom matrix before drawing the image
  @Override
  public void onDraw(Canvas canvas) {
    // Restoring to the saved count keeps the zoom matrix from affecting anything drawn after this
    // view.
    int restore = canvas.save();
    canvas.concat(matrix);
    super.onDraw(canvas);
    canvas.restoreToCount(restore);
  }

  /**
   * Overriding to implement Zoomable
   */
  @Override
  public void setImageBitmap(Bitmap bm) {
    // A new image starts unzoomed.
    reset();
    super.setImageBitmap(bm);
  }

  /**
   * Overriding to implement Zoomable
   */
  @Override
  public void setImageURI(Uri uri) {
    reset();
    super.setImageURI(uri);
  }

  /**
   * Reset all zoom functions. Will snap back.
   */
  public void reset() {
    // Only the matrix and scale return to their start values; the pivot fields and listeners stay.
    matrix.reset();
    scale = 1.0f;
    invalidate();
  }
}
