/*
 * Shows an image under a fixed crop window and cuts the window's part out at a chosen output size.
 * setOutput supplies that size, and onLayout turns it into cropRect, so setOutput must run before
 * a layout pass that changes the view's bounds. Touch and gesture callbacks from the zoomable
 * parent call checkAlignment, which slides the image until it covers cropRect. onDraw darkens
 * everything outside cropRect, and getCroppedBitmap maps cropRect back into bitmap pixels for
 * getCroppedImage and saveCroppedImage.
 */
package com.valvora.xjh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import app.image.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CropImageView extends MultiTouchZoomableImageView {
    /**
     * Target size of the produced image in pixels; while either value is zero or negative,
     * createCropRect yields null and no crop frame is shown.
     */
    public int outputWidth;
    public int outputHeight;

    /**
     * Crop window in view coordinates, rebuilt only in onLayout; null leaves the image uncropped
     * and skips the mask.
     */
    public Rect cropRect;
    /**
     * Reused by onDraw for each of the four mask bands, so no Rect is allocated per frame.
     */
    public Rect maskRect;
    public Paint maskPaint;
    public Paint borderPaint;
    public static final int CROP_PADDING = 50;

    public CropImageView(Context context) {
        super(context);
        initPaints(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public void initPaints(Context context){
        maskPaint = new Paint();
        // Black at alpha 153 of 255, so the area outside the crop window is dimmed but still
        // visible.
        maskPaint.setColor(Color.argb(153, 0, 0, 0));

        borderPaint = new Paint();
        borderPaint.setColor(Color.rgb(153, 153, 153));

        maskRect = new Rect();

        // Switches on the inherited crop mode for every instance, whichever constructor ran.
        cropMode = true;
    }

    public void setOutput(int outputWidth, int outputHeight) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }

    /**
     * Fits the largest rectangle of the output aspect ratio inside the view minus CROP_PADDING on
     * each side, then centers it along the other axis. For a 1080x1920 view and 600x400 output the
     * padded area is 980x1820; 400/600 is below 1920/1080, so the width is kept and the height
     * becomes 400*980/600 = 653, giving Rect(50, 633, 1030, 1286).
     */
    @Override
    public Rect createCropRect() {
        if (this.outputWidth > 0 && this.outputHeight > 0) {
            int rectWidth = this.getWidth() - CROP_PADDING * 2;
            int rectHeight = this.getHeight() - CROP_PADDING * 2;
            float rectRatio = ((float)outputHeight)/(float)outputWidth;
            float viewRatio = ((float)this.getHeight())/(float)this.getWidth();

            int x1;
            int y1;
            // An output flatter than the view fills the padded width; otherwise it fills the
            // padded height.
            if(rectRatio < viewRatio){
                int resizedRectHeight = (outputHeight*rectWidth)/outputWidth;
                y1 = (this.getHeight() - resizedRectHeight)/2;
                x1 = CROP_PADDING;
                return new Rect(x1, y1, rectWidth + x1, resizedRectHeight + y1);
            }else{
                int resizedRectWidth = (outputWidth*rectHeight)/outputHeight;
                x1 = (this.getWidth() - resizedRectWidth)/2;
                y1 = CROP_PADDING;
                return new Rect(x1, y1, resizedRectWidth + x1, rectHeight + y1);
            }
        } else {
            return null;
        }
    }

    /**
     * Moves the image only when it lies wholly outside cropRect on an axis, shifting it until its
     * nearest edge touches the far side of the window. With animate set, the TranslateAnimation
     * runs from minus the shift to zero, so the image appears to slide from its old place into the
     * new one.
     */
    @Override
    public void moveImageIntoCrop(boolean moveVertical, boolean moveHorizontal, boolean animate){
        if (this.bitmap == null) {
            return;
        }
        // Without a crop window there is nothing to align against, so only a redraw is requested.
        if(cropRect == null){
            this.invalidate();
            return;
        }

        Matrix matrix = getImageViewMatrix();
        float[] origin = new float[]{0, 0};
        float[] documentSize = new float[]{ bitmap.getWidth(), bitmap.getHeight() };
        // origin and documentSize are then compared with cropRect as the image's top-left and
        // bottom-right corners in view coordinates.
        mapPoint(matrix, origin);
        mapPoint(matrix, documentSize);


        float translationX = 0f;
        float translationY = 0f;
        if(moveVertical){
            if(origin[1] > cropRect.bottom){
                translationY = cropRect.bottom - origin[1];
            }else if (documentSize[1] < cropRect.top){
                translationY = cropRect.top - documentSize[1];
            }
        }
        if(moveHorizontal){
            if(origin[0] > cropRect.right){
                translationX = cropRect.right - origin[0];
            }else if (documentSize[0] < cropRect.left){
                translationX = cropRect.left - documentSize[0];
            }
        }
        translateImage(translationX, translationY);
        if(animate){
            Animation animation = new TranslateAnimation(-translationX, 0, -translationY, 0);
            animation.setStartTime(SystemClock.elapsedRealtime());
            animation.setDuration(250);
            this.setAnimation(animation);
        }
        // Pushes the updated matrix to the view so the shift is drawn.
        this.setImageMatrix(getImageViewMatrix());
    }

    /**
     * Stricter than moveImageIntoCrop: returns true whenever the image fails to cover cropRect on
     * any side, and per axis computes the shift that lines the uncovered edge up with the window.
     * An image whose left edge maps to x 120 with cropRect.left at 50 gets translateX of -70.
     * Nothing moves unless animate is true; with false it only reports whether a shift is due.
     */
    public boolean checkAlignment(boolean animate) {
        if (this.bitmap == null || cropRect == null) {
            return false;
        }

        Matrix matrix = getImageViewMatrix();
        float[] origin = new float[] { 0, 0 };
        float[] documentSize = new float[] {  bitmap.getWidth(), bitmap.getHeight() };
        mapPoint(matrix, origin);
        mapPoint(matrix, documentSize);

        float translateX = 0f;
        float translateY = 0f;

        boolean result = false;
        // The left gap is tested first, so an image narrower than the window on both sides is
        // aligned by its left edge; the top is likewise preferred vertically.
        if(origin[0] > cropRect.left){
            translateX = cropRect.left - origin[0];
            result = true;
        } else if(documentSize[0] < cropRect.right){
            translateX = cropRect.right - documentSize[0];
            result = true;
        }
        if(origin[1] > cropRect.top){
            translateY = cropRect.top - origin[1];
            result = true;
        } else if(documentSize[1] < cropRect.bottom){
            translateY = cropRect.bottom - documentSize[1];
            result = true;
        }

        if (animate && result) {
            translateImageAnimated(translateX, translateY, 200.0f);
        }
        return result;
    }

    /**
     * Returns the original bitmap itself when there is no crop window, and null when there is no
     * bitmap or the cropping call throws.
     */
    private Bitmap getCroppedBitmap() {
        Bitmap originalBitmap = getImageBitmap();
        if (originalBitmap == null) {
            return null;
        }
        if (cropRect == null) {
            return originalBitmap;
        }

        Bitmap output = null;

        Matrix matrix = getImageViewMatrix();
        float offsetX = getMatrixValue(matrix, Matrix.MTRANS_X);
        float offsetY = getMatrixValue(matrix, Matrix.MTRANS_Y);
        float scale = getMatrixValue(matrix, Matrix.MSCALE_X);

        // Undoes the view matrix's translation and x scale to reach bitmap pixels. With scale 2, x
        // translation -100 and cropRect.left 50, cropX is (50 + 100) / 2 = 75, and a 980 wide
        // window covers 490 pixels.
        int cropX = (int) ((cropRect.left - offsetX)  / scale);
        int cropY = (int) ((cropRect.top - offsetY)  / scale);
        int cropWidth = (int) (cropRect.width() / scale);
        int cropHeight = (int) (cropRect.height() / scale);

        // Clamps the region into the bitmap, so a window reaching past the image gives a smaller
        // crop instead of an out-of-range request.
        if(cropX < 0){
            cropX = 0;
        }
        if(cropY < 0){
            cropY = 0;
        }
        if(cropWidth > originalBitmap.getWidth() - cropX){
            cropWidth = originalBitmap.getWidth() - cropX;
        }
        if(cropHeight > originalBitmap.getHeight() - cropY){
            cropHeight = originalBitmap.getHeight() - cropY;
        }

        float outputRatio = ((float)outputHeight)/(float)outputWidth;
        float cropTouchRatio = (float)cropHeight/(float)cropWidth;

        // Trims whichever side is too long so the region has the output aspect ratio; a 490x326
        // region for 600x400 output has ratio below 0.667, so its width becomes 326 / 0.667 = 489.
        if(outputRatio < cropTouchRatio){
            cropHeight = (int)(outputRatio*(float)cropWidth);
        }else{
            cropWidth = (int)((float)cropHeight/outputRatio);
        }

        Matrix resizeMatrix = new Matrix();
        // One factor taken from the widths scales both axes; since the region already has the
        // output ratio, a 489 wide region comes out near 600x400.
        resizeMatrix.setScale(((float)outputWidth)/(float)cropWidth, ((float)outputWidth)/(float)cropWidth);
        try {
            output = Bitmap.createBitmap(originalBitmap, cropX, cropY, cropWidth, cropHeight, resizeMatrix, false);

        } catch (Exception e) {
        }
        return output;
    }

    /**
     * Encodes the crop as JPEG at quality 90 and returns the bytes, or null when no crop could be
     * made.
     */
    public byte[] getCroppedImage() {
        byte[] photoData = null;
        Bitmap croppedImage = getCroppedBitmap();
        if (croppedImage == null) {
            return null;
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        croppedImage.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        // A newly made crop is freed after encoding, while the object held in the bitmap field is
        // never recycled here.
        if (croppedImage != bitmap) {
            croppedImage.recycle();
        }
        photoData = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return photoData;
    }

    public boolean saveCroppedImage(String filePath) {
        Bitmap croppedImage = getCroppedBitmap();
        // The third argument is true only when getCroppedBitmap produced a new object rather than
        // the bitmap field.
        return BitmapUtils.getInstance().saveToFile(croppedImage, filePath, croppedImage != bitmap);
    }

    @Override
    public void onGestureEnd() {
        // Aligns with animation once a gesture ends.
        checkAlignment(true);
    }

    /**
     * 画图
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The frame is four separate lines, then four mask bands: full-width strips above and
        // below the window and side strips spanning only its height, so no area is dimmed twice.
        if (cropRect != null) {

            canvas.drawLine(cropRect.left, cropRect.top, cropRect.right, cropRect.top, borderPaint);
            canvas.drawLine(cropRect.left, cropRect.top, cropRect.left, cropRect.bottom, borderPaint);
            canvas.drawLine(cropRect.right, cropRect.top, cropRect.right, cropRect.bottom, borderPaint);
            canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.right, cropRect.bottom, borderPaint);

            maskRect.set(0, 0, getRight(), cropRect.top);
            canvas.drawRect(maskRect, maskPaint);
            maskRect.set(0, cropRect.top, cropRect.left, cropRect.bottom);
            canvas.drawRect(maskRect, maskPaint);
            maskRect.set(cropRect.right, cropRect.top, getRight(), cropRect.bottom);
            canvas.drawRect(maskRect, maskPaint);
            maskRect.set(0, cropRect.bottom, getRight(), getBottom());
            canvas.drawRect(maskRect, maskPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // cropRect is recomputed only when the bounds change, so an output size set later takes
        // effect at the next size change.
        if (changed) {
            cropRect = createCropRect();
        }
    }

    /**
     * 重载触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (this.bitmap != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // If isScaling reports true on release, alignment is only checked and
                // scheduleAlignment is asked to apply it later; otherwise the animated alignment
                // runs at once.
                if(isScaling()) {
                    if(checkAlignment(false)){
                        scheduleAlignment();
                    }
                }else{
                    checkAlignment(true);
                }
            }
        }
        return result;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Passes the current cropRect to the parent's two-argument overload; before the first
        // layout it is null.
        super.setImageBitmap(bitmap, cropRect);
    }
}
