/*
 * On each touch-down, hides the soft keyboard when the focused view is an EditText and the touch
 * lands outside its visible area.
 */
package com.priteren.smart.freezer.util.ime;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * 按下的位置不在正在输入的 EditText 上时隐藏输入法
 */
public class AutoHideIMEFrameLayout extends FrameLayout {

    public static final String TAG = "AutoHideIMEFrameLayout";

    public AutoHideIMEFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is checked, so a drag that starts inside the field keeps the
        // keyboard open.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = findFocus();
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                focus.getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so child views still get the touch that closed the
        // keyboard.
        return super.dispatchTouchEvent(ev);
    }
}
