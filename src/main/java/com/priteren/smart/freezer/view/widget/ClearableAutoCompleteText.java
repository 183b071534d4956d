/*
 * Uses ClearableEditText's static helpers: each constructor builds the clear icon, every text or
 * focus change re-decides whether it shows, and a tap on it is consumed before normal touch
 * handling.
 */
package com.priteren.smart.freezer.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView that shows a clear icon at its right end while it has focus and text.
 * Tapping the icon empties the field.
 */
public class ClearableAutoCompleteText extends AutoCompleteTextView {

    private Drawable mClearDrawable;

    public ClearableAutoCompleteText(Context context) {
        super(context);
        mClearDrawable = ClearableEditText.createClearIcon(this);
    }

    public ClearableAutoCompleteText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = ClearableEditText.createClearIcon(this);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The superclass constructor can set text before mClearDrawable exists; updateClearIcon
        // returns early on the null icon.
        ClearableEditText.updateClearIcon(this, mClearDrawable);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        ClearableEditText.updateClearIcon(this, mClearDrawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the icon is tapped, super.onTouchEvent is skipped, so the release gets no normal
        // text-view handling.
        return ClearableEditText.clearOnTouch(this, event, mClearDrawable) || super.onTouchEvent(event);
    }
}
