/*
 * Draws a badge whose arrow tip sits at the centre of its bounds, with the box spanning the full
 * bounds width on one side. All sizes scale with screen density through mDensity. The setters do
 * not invalidate, and the caller must set bounds; getIntrinsicWidth and getIntrinsicHeight give a
 * size that fits the current text.
 */
package com.priteren.smart.freezer.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A chart point badge: mText in white on a rounded mBackGroundColor box with a small arrow
 * pointing at the centre of the bounds. The box sits above the point when mIsUp, else below, so
 * the drawable is twice as tall as the box.
 */
public class CustomDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private boolean mIsUp;
    private int mBackGroundColor = Color.GRAY;
    private String mText = "";
    /**
     * The alpha from setAlpha; draw scales the background colour's own alpha by it.
     */
    private int mAlpha = 255;

    public CustomDrawable(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        // 10 dp text, centred on the x passed to drawText.
        mPaint.setTextSize(10 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setmIsUp(boolean mIsUp) {
        this.mIsUp = mIsUp;
    }

    public void setmBackGroundColor(int mBackGroundColor) {
        this.mBackGroundColor = mBackGroundColor;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    private float getBoxHeight() {
        // Text size plus 8 dp: at density 2, 20 + 16 = 36 px.
        return mPaint.getTextSize() + 8 * mDensity;
    }

    @Override
    public int getIntrinsicWidth() {
        // Text width plus 4 dp of margin on each side.
        return (int) (mPaint.measureText(mText) + 8 * mDensity);
    }

    @Override
    public int getIntrinsicHeight() {
        // Box plus arrow on both sides of the centre, because the box may sit above or below: at
        // density 2, 2 * (36 + 8) = 88 px.
        return (int) (2 * (getBoxHeight() + 4 * mDensity));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float arrow = 4 * mDensity;
        float height = getBoxHeight();
        // baseY is the box edge nearest the point, one arrow length from the centre; the triangle
        // fills the gap between them.
        float baseY = mIsUp ? cy - arrow : cy + arrow;
        float top = mIsUp ? baseY - height : baseY;

        mPaint.setColor(mBackGroundColor);
        // setColor resets the alpha, so it is set afterwards: a background alpha of 128 with
        // mAlpha 128 gives 64.
        mPaint.setAlpha(Color.alpha(mBackGroundColor) * mAlpha / 255);
        canvas.drawRoundRect(new RectF(bounds.left, top, bounds.right, top + height), arrow, arrow, mPaint);
        Path path = new Path();
        path.moveTo(cx - arrow, baseY);
        path.lineTo(cx + arrow, baseY);
        path.lineTo(cx, cy);
        path.close();
        canvas.drawPath(path, mPaint);

        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(mAlpha);
        // Moving the baseline by minus half of ascent plus descent centres the glyphs vertically
        // in the box.
        canvas.drawText(mText, cx, top + height / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Rounded corners and the empty half of the bounds leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
