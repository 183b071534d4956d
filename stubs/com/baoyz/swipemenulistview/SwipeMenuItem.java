package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for baoyz swipemenulistview's SwipeMenuItem: one menu button (background, icon, width
 * in px).
 */
public class SwipeMenuItem {

    private Context mContext;
    private Drawable mBackground;
    private int mIcon;
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setIcon(int resId) {
        mIcon = resId;
    }

    /**
     * Here getIcon returns the resource id given to setIcon, whereas the library's SwipeMenuItem
     * loads it and returns the Drawable.
     */
    public int getIcon() {
        return mIcon;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }
}
