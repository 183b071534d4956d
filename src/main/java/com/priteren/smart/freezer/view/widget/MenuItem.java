package com.priteren.smart.freezer.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a settings menu: a title (android:text in the layout, or setTitle) and a badge text
 * at its right end that shows once showBadgeText is called.
 */
public class MenuItem extends LinearLayout {

    private TextView mTitle;
    private TextView mBadge;

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTitle = new TextView(context);
        mTitle.setText(a.getText(0));
        a.recycle();
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mBadge = new TextView(context);
        mBadge.setTextColor(Color.RED);
        mBadge.setVisibility(GONE);
        addView(mBadge);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void showBadgeText(String text) {
        mBadge.setText(text);
        mBadge.setVisibility(VISIBLE);
    }
}
