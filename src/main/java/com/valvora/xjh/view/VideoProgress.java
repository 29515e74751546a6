/*
 * Draws a circular progress ring. The constructor reads size, stroke width and color from XML
 * attributes and builds two stroke paints. Each onDraw draws a full white circle centered in the
 * view, then an arc starting at the top whose sweep is progress out of maxProgress. setProgress
 * stores the value and asks for a redraw.
 */
package com.valvora.xjh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valvora.xjh.R;

public class VideoProgress extends View {

    public float diameter;
    public float radius;
    public float strokeWidth;
    public int maxProgress = 100;
    public int progressColor;
    public int centerX;
    public int centerY;
    public Paint progressPaint;
    public Paint trackPaint;
    public int progress;


    public VideoProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.VideoProgress,
                0, 0);

        // The fallbacks 80 and 10 are raw pixels.
        diameter = arr.getDimension(R.styleable.VideoProgress_vp_diameter, 80);
        strokeWidth = arr.getDimension(R.styleable.VideoProgress_vp_stroke_width, 10);
        progressColor = arr.getColor(R.styleable.VideoProgress_vp_progress_color, Color.WHITE);
        arr.recycle();
        // The ring's radius is the diameter attribute plus half the stroke, so with the fallbacks
        // it is 80 + 10 / 2 = 85 pixels.
        radius = (diameter + (strokeWidth / 2));
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(Color.WHITE);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The center is recomputed on every draw, so the ring follows size changes. For a view 200
        // wide, centerX is 100, and a radius of 85 gives an oval from 15 to 185.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        RectF oval = new RectF();
        oval.left = centerX - radius;
        oval.top = centerY - radius;
        oval.right = centerX - radius + (radius * 2);
        oval.bottom = centerY - radius + (radius * 2);
        //圈
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        //色块
        if (progress > 0) {
            // An angle of -90 degrees is twelve o'clock and the arc sweeps clockwise from there;
            // progress 25 of 100 sweeps 90 degrees.
            canvas.drawArc(oval, -90, ((float) progress / maxProgress) * 360, false, progressPaint);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Zero or negative input becomes 1, so after any call the guard in onDraw passes and a 3.6
        // degree sliver shows.
        if (progress <= 0) {
            this.progress = 1;
        }
        invalidate();
    }

}
