/*
 * A single helper that starts an endless scale pulse on a view; it runs until the animation is
 * cleared or replaced.
 */
package com.zendera.module_base.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Button animations.
 */
public class EgouAnimationUtils {

    /**
     * Pulses [view] (grows and shrinks, [duration] ms each way) until its animation is cleared
     * (View.clearAnimation); [big] makes the pulse wider.
     */
    public static void showRepeatBtn(View view, boolean big, int duration) {
        // big scales to 110% of the size, otherwise to 105%.
        float to = big ? 1.1f : 1.05f;
        // The pivot at 0.5 of the view's own size keeps the pulse centred, so the view grows on
        // all sides instead of from its top-left corner.
        ScaleAnimation pulse = new ScaleAnimation(1f, to, 1f, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(duration);
        pulse.setRepeatCount(Animation.INFINITE);
        // REVERSE with INFINITE makes each cycle 1 → to → 1, so a duration of 500 gives one full
        // grow-and-shrink per second.
        pulse.setRepeatMode(Animation.REVERSE);
        view.startAnimation(pulse);
    }
}
