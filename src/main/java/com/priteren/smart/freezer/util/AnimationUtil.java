/*
 * Supplies view animations: a layout animation that fades list children in while sliding each down
 * from one own height above, and zoom transitions for starting or finishing an activity.
 */
package com.priteren.smart.freezer.util;

import android.app.Activity;
import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import com.priteren.smart.freezer.R;

public class AnimationUtil {

    public static LayoutAnimationController getListAnimTranslate() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(800);
        set.addAnimation(animation);
        // Each child starts half an animation duration after the one before it, in list order.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
         return controller;
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException; the override affects
     * the transition of a startActivity call made just before.
     */
    public static void activityZoomAnimation(Context cxt) {
        Activity activity = (Activity) cxt;
        activity.overridePendingTransition(R.anim.zoom_enter , R.anim.zoom_exit);
    }
    public static void finishActivityAnimation(Context cxt) {
        Activity activity = (Activity) cxt;
        // finish() comes first so the zoom override applies to the closing transition.
        activity.finish();
        activity.overridePendingTransition(R.anim.zoom_enter , R.anim.zoom_exit);
    }
}
