package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart's Easing: only the option names the app passes to animateX/animateY.
 */
public class Easing {

    public enum EasingOption {
        Linear
    }
}
