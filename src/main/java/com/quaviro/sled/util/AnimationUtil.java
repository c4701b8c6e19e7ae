/*
 * Builds a reusable layout animation for view groups that makes each child fade in while sliding
 * in from the left. Both parts share a 400 ms duration, and children start one after another in
 * index order.
 */
package com.quaviro.sled.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    public static LayoutAnimationController getAnimationController() {
        int duration = 400;
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        // The child starts one full width of itself to the left (-1.0 relative to self) and ends
        // at its normal position, with no vertical movement.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        // A delay of 0.5 means each child starts half the 400 ms duration, that is 200 ms, after
        // the previous one.
        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }
}
