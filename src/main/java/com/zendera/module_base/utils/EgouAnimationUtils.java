package com.zendera.module_base.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Button animations.
 */
public class EgouAnimationUtils {
    private static final Map<View, AnimatorSet> pulses = new WeakHashMap<>();

    /** Pulses [view] (grows and shrinks once per [duration] ms) while [show] is true; false stops it. */
    public static void showRepeatBtn(View view, boolean show, int duration) {
        AnimatorSet old = pulses.remove(view);
        if (old != null) old.cancel();
        view.setScaleX(1f);
        view.setScaleY(1f);
        if (!show) return;
        ObjectAnimator x = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f, 1f);
        ObjectAnimator y = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f, 1f);
        x.setRepeatCount(ValueAnimator.INFINITE);
        y.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(x, y);
        set.setDuration(duration);
        set.start();
        pulses.put(view, set);
    }
}
