/*
 * Draws a progress ring with the percentage as centred text. setMax and setProgress store their
 * values and request a redraw, and onDraw derives the ring and text sizes from the view's current
 * width and height.
 */
package com.priteren.smart.freezer.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max, with the percentage in
 * its centre.
 */
public class RoundProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMax = 100;
    private int mProgress;

    public RoundProgress(Context context) {
        super(context);
    }

    public RoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the width. The oval is inset by half the stroke so the whole
        // line stays inside the view.
        float stroke = getWidth() / 10f;
        RectF oval = new RectF(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        // Integer percent, capped at 100, and 0 when mMax is not positive. For example, progress
        // 37 of max 80 gives 3700/80 = 46.
        int percent = mMax > 0 ? Math.min(100, mProgress * 100 / mMax) : 0;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawOval(oval, mPaint);
        mPaint.setColor(Color.WHITE);
        // -90 degrees is the top of the oval. A value of 46 sweeps 360*46/100 = 165.6 degrees
        // clockwise over the grey ring.
        canvas.drawArc(oval, -90, 360f * percent / 100, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(getHeight() / 4f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down to centre the text vertically.
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}
