/*
 * Draws a translucent layer over the activity's content view, with holes over up to two target
 * views, and positions an optional guide view relative to the first target. The Builder writes
 * straight into the package-private fields, and build() returns the configured view. show() reads
 * the targets' widths, heights and window positions and the container's size, so the targets need
 * to be laid out by then. show() attaches the overlay to android.R.id.content to fill it, and
 * hide() detaches it and drops the guide view so a later show() can add it again. onDraw
 * recomputes the holes on every draw from the targets' current positions.
 */
package com.priteren.smart.freezer.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A guide overlay over the activity's content: it dims everything but a rounded hole around each
 * target view and places the custom guide view beside the first target (below it, to its lower
 * left, or above it, moved by the offset). It takes every touch; a tap on it calls the
 * OnClickCallback if one is set.
 */
public class GuideView extends RelativeLayout {

    public static final String TAG = "GuideView";

    View mTargetView;
    View mTargetView2;
    View mCustomGuideView;
    Direction mDirection = Direction.BOTTOM;
    /**
     * ARGB colour: alpha 0x99 over black, roughly 60% opaque.
     */
    int mBgColor = 0x99000000;
    /**
     * Corner radius in pixels, used for both holes; 0 gives square corners.
     */
    int mRadius;
    /**
     * Pixel shifts added to the guide view's position. In every direction a positive X moves it
     * right and a positive Y moves it down.
     */
    int mOffsetX;
    int mOffsetY;
    OnClickCallback mOnClickCallback;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewGroup mContainer;

    public GuideView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default, so without this the dim layer and holes would never
        // be painted.
        setWillNotDraw(false);
        // Being clickable makes the overlay consume every touch, so views underneath cannot be
        // reached while it is shown.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickCallback != null) {
                    mOnClickCallback.onClickedGuideView();
                }
            }
        });
    }

    private RectF getTargetRect(View target) {
        int[] targetLocation = new int[2];
        int[] containerLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        mContainer.getLocationInWindow(containerLocation);
        // The target's window position minus the container's gives the target's rectangle in the
        // container's coordinates. The overlay is added to fill that container, so this rectangle
        // is also where its holes are drawn.
        float left = targetLocation[0] - containerLocation[0];
        float top = targetLocation[1] - containerLocation[1];
        return new RectF(left, top, left + target.getWidth(), top + target.getHeight());
    }

    public void show() {
        // The cast requires the view to be built with an Activity context; any other Context
        // throws ClassCastException here.
        mContainer = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        if (mCustomGuideView != null && mTargetView != null) {
            RectF rect = getTargetRect(mTargetView);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // TOP anchors the guide view's bottom edge. For example, container height 1000, target
            // top 400 and mOffsetY 20 give bottomMargin 580, so the guide view ends at y=420.
            if (mDirection == Direction.TOP) {
                lp.addRule(ALIGN_PARENT_BOTTOM);
                lp.leftMargin = (int) rect.left + mOffsetX;
                lp.bottomMargin = mContainer.getHeight() - (int) rect.top - mOffsetY;
            } else if (mDirection == Direction.LEFT_BOTTOM) {
                lp.addRule(ALIGN_PARENT_RIGHT);
                lp.rightMargin = mContainer.getWidth() - (int) rect.left - mOffsetX;
                lp.topMargin = (int) rect.bottom + mOffsetY;
            } else {
                // BOTTOM places the top-left corner of the guide view at the target's bottom-left
                // corner plus the offsets.
                lp.leftMargin = (int) rect.left + mOffsetX;
                lp.topMargin = (int) rect.bottom + mOffsetY;
            }
            addView(mCustomGuideView, lp);
        }
        // Added last among the container's children, so the overlay is drawn on top of the
        // existing content.
        mContainer.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (mContainer != null) {
            mContainer.removeView(this);
        }
        // Also removes the guide view, leaving it without a parent so the next show() can add it
        // again.
        removeAllViews();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Even-odd filling leaves the target holes undimmed.
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        // The dim area is the full-view rectangle. If the two target rectangles overlap, pixels in
        // both are covered three times and are dimmed again under even-odd.
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mTargetView != null) {
            path.addRoundRect(getTargetRect(mTargetView), mRadius, mRadius, Path.Direction.CW);
        }
        if (mTargetView2 != null) {
            path.addRoundRect(getTargetRect(mTargetView2), mRadius, mRadius, Path.Direction.CW);
        }
        mPaint.setColor(mBgColor);
        canvas.drawPath(path, mPaint);
    }

    public enum Direction {
        LEFT_BOTTOM, BOTTOM, TOP
    }

    /**
     * The shape of the holes: rounded rectangles of the given radius.
     */
    public enum MyShape {
        RECTANGULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    /**
     * Builds a GuideView, or with GuideView2.Builder a GuideView2; build() returns the built type.
     */
    public static class Builder<V extends GuideView> {

        /**
         * One view instance per builder. Every setter changes it at once, and build() returns that
         * same instance each time.
         */
        private V mGuideView;

        /**
         * Package-private, so builders come only from newInstance here or from GuideView2.Builder,
         * each typed to the view it builds.
         */
        Builder(V guideView) {
            mGuideView = guideView;
        }

        public static Builder<GuideView> newInstance(Context context) {
            return new Builder<>(new GuideView(context));
        }

        public Builder<V> setTargetView(View target) {
            mGuideView.mTargetView = target;
            return this;
        }

        public Builder<V> setTargetView2(View target) {
            mGuideView.mTargetView2 = target;
            return this;
        }

        public Builder<V> setCustomGuideView(View view) {
            mGuideView.mCustomGuideView = view;
            return this;
        }

        public Builder<V> setDirction(Direction direction) {
            mGuideView.mDirection = direction;
            return this;
        }

        public Builder<V> setShape(MyShape shape) {
            return this;
        }

        public Builder<V> setBgColor(int color) {
            mGuideView.mBgColor = color;
            return this;
        }

        public Builder<V> setRadius(int radius) {
            mGuideView.mRadius = radius;
            return this;
        }

        public Builder<V> setOffset(int x, int y) {
            mGuideView.mOffsetX = x;
            mGuideView.mOffsetY = y;
            return this;
        }

        public Builder<V> setOnclickListener(OnClickCallback callback) {
            mGuideView.mOnClickCallback = callback;
            return this;
        }

        public V build() {
            return mGuideView;
        }
    }
}
