/*
 * Builds a panel cell from an inflated layout that holds two images, one for the normal state and
 * one for the selected state, and fills them from optional XML attributes. setFocus hides one
 * image and shows the other, so only one of the two is visible after each call.
 */
package com.priteren.smart.freezer.util.widget.lucky;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priteren.smart.freezer.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class LuckyMonkeyPanelItemView extends AutoRelativeLayout implements ItemView {


    public static final int ATTR_PRIZE_IMAGE_NORMAL = 0;
    public static final int ATTR_PRIZE_IMAGE_SELECTED = 1;
    public static final int ATTR_PRIZE_NAME = 2;


    /**
     * The ATTR_ constants above are indexes into this array, so their order must match it; moving
     * an entry would make getDrawable read the wrong attribute.
     */
    public static final int[] mAttr = {R.attr.prizeImgNormal, R.attr.prizeImgSelected, R.attr.prizeName};
    public ImageView item_image_normal;
    public ImageView item_image_selected;

    public LuckyMonkeyPanelItemView(Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyMonkeyPanelItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view itself, so the findViewById calls below must come after it or
        // they find nothing.
        RelativeLayout.inflate(context, R.layout.view_panel_item, this);
        item_image_normal = (ImageView) findViewById(R.id.item_image_normal);
        item_image_selected = (ImageView) findViewById(R.id.item_image_selected);
        TypedArray array = context.obtainStyledAttributes(attrs, mAttr);
        Drawable normal = array.getDrawable(ATTR_PRIZE_IMAGE_NORMAL);
        // A missing attribute gives null, and the image then keeps whatever the layout set.
        if (normal != null) {
            item_image_normal.setImageDrawable(normal);
        }
        Drawable selected = array.getDrawable(ATTR_PRIZE_IMAGE_SELECTED);
        if (selected != null) {
            item_image_selected.setImageDrawable(selected);
        }
        array.recycle();
    }

    @Override
    public void setFocus(boolean isFocus) {
        if (isFocus) {
            item_image_normal.setVisibility(GONE);
            item_image_selected.setVisibility(VISIBLE);
        } else {
            item_image_selected.setVisibility(GONE);
            item_image_normal.setVisibility(VISIBLE);
        }
    }
}
