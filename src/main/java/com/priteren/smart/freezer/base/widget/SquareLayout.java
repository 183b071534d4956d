/*
 * A RelativeLayout that makes its height equal to its measured width.
 */
package com.priteren.smart.freezer.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 正方形的控件
 */
public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED. An
		// unbounded width therefore gives a 0 by 0 square.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int mWidth = getMeasuredWidth();
		// 以宽度作为边长，宽高都按精确值测量
		int newWidth = MeasureSpec.makeMeasureSpec(mWidth,
				MeasureSpec.EXACTLY);
		// For example, a 300 px wide, 500 px tall spec lays out the children in a 300 by 300 box.
		super.onMeasure(newWidth, newWidth);
	}

}
