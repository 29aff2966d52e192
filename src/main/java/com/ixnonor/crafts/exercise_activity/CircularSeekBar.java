/*
 * Draws a grey full-circle track and, on top of it, a green arc with round caps, both with an 8 dp
 * stroke. setMax and setProgress only store their value and invalidate the view. onDraw then
 * sweeps the arc through 360 degrees times fraction(), starting from the top.
 */
package com.ixnonor.crafts.exercise_activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the elapsed part of the current exercise (progress of max).
 */
public class CircularSeekBar extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private long progress = 0;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(Color.rgb(224, 224, 224));
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(stroke);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(Color.rgb(46, 125, 50));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    /** The filled share of the ring, from 0 to 1. */
    float fraction() {
        // A max of 0 or less gives 0 instead of dividing. Progress 30 of max 60 gives 0.5, a half
        // ring, while negative progress clamps to 0 and progress beyond max clamps to 1.
        return max <= 0 ? 0f : Math.max(0f, Math.min(1f, progress / (float) max));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the full stroke width so that the stroke, which is centred on the
        // oval's edge, is not clipped at the view's edges.
        float inset = track.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, track);
        // Android measures angles from three o'clock going clockwise, so -90 puts the start of the
        // arc at twelve o'clock.
        canvas.drawArc(bounds, -90, 360 * fraction(), false, arc);
    }
}
