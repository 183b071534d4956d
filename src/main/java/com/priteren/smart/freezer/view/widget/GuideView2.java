package com.priteren.smart.freezer.view.widget;

import android.content.Context;
import android.view.View;

/**
 * The step-by-step form of GuideView: it can leave a second target undimmed, and its guide view
 * carries its own buttons, so a tap on the overlay does nothing.
 */
public class GuideView2 extends GuideView {

    public GuideView2(Context context) {
        super(context);
    }

    public static class Builder {

        private GuideView2 mGuideView;

        public static Builder newInstance(Context context) {
            Builder builder = new Builder();
            builder.mGuideView = new GuideView2(context);
            return builder;
        }

        public Builder setTargetView(View target) {
            mGuideView.mTargetView = target;
            return this;
        }

        public Builder setTargetView2(View target) {
            mGuideView.mTargetView2 = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            mGuideView.mCustomGuideView = view;
            return this;
        }

        public Builder setDirction(Direction direction) {
            mGuideView.mDirection = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            return this;
        }

        public Builder setBgColor(int color) {
            mGuideView.mBgColor = color;
            return this;
        }

        public Builder setRadius(int radius) {
            mGuideView.mRadius = radius;
            return this;
        }

        public GuideView2 build() {
            return mGuideView;
        }
    }
}
