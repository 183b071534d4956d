/*
 * Three static helpers hold the clear-icon logic, shared with ClearableAutoCompleteText.
 * createClearIcon sizes the system clear icon, updateClearIcon puts it in or removes it from the
 * right compound-drawable slot, and clearOnTouch reads that slot to know whether the icon is
 * showing. The left, top and bottom drawables are always passed through unchanged.
 */
package com.priteren.smart.freezer.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * An EditText that shows a clear icon at its right end while it has focus and text. Tapping the
 * icon empties the field. ClearableAutoCompleteText uses the same static helpers.
 */
public class ClearableEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearableEditText(Context context) {
        super(context);
        mClearDrawable = createClearIcon(this);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = createClearIcon(this);
    }

    static Drawable createClearIcon(TextView view) {
        Drawable clearDrawable = view.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square as tall as the text size in pixels, e.g. 28 px for 14sp text at
        // density 2.
        int size = (int) view.getTextSize();
        clearDrawable.setBounds(0, 0, size, size);
        updateClearIcon(view, clearDrawable);
        return clearDrawable;
    }

    static void updateClearIcon(TextView view, Drawable clearDrawable) {
        // The TextView constructor sets the text before the icon is made.
        if (clearDrawable == null) {
            return;
        }
        Drawable[] drawables = view.getCompoundDrawables();
        // Both focus and text are needed: leaving the field hides the icon even when text remains.
        boolean show = view.isFocused() && view.length() > 0;
        // setCompoundDrawables uses the bounds set in createClearIcon rather than the drawable's
        // intrinsic size.
        view.setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    static boolean clearOnTouch(TextView view, MotionEvent event, Drawable clearDrawable) {
        // Only a release counts, and only while the right slot holds a drawable. The hit area runs
        // from the icon's left edge to the view's right edge at any height: width 300, right
        // padding 10 and icon 28 give x >= 262.
        if (event.getAction() == MotionEvent.ACTION_UP && view.getCompoundDrawables()[2] != null
                && event.getX() >= view.getWidth() - view.getPaddingRight() - clearDrawable.getBounds().width()) {
            // Emptying the text triggers onTextChanged, which hides the icon because the length is
            // now 0.
            view.setText("");
            // Returning true tells the caller to skip the normal touch handling.
            return true;
        }
        return false;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon(this, mClearDrawable);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon(this, mClearDrawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return clearOnTouch(this, event, mClearDrawable) || super.onTouchEvent(event);
    }
}
