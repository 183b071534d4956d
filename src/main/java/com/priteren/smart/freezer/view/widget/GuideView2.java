package com.priteren.smart.freezer.view.widget;

import android.content.Context;

/**
 * The step-by-step form of GuideView: it can leave a second target undimmed, and its guide view
 * carries its own buttons, so a tap on the overlay does nothing.
 */
public class GuideView2 extends GuideView {

    public GuideView2(Context context) {
        super(context);
    }

    public static class Builder {

        public static GuideView.Builder<GuideView2> newInstance(Context context) {
            return new GuideView.Builder<>(new GuideView2(context));
        }
    }
}
