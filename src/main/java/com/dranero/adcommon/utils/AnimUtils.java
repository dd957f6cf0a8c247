/*
 * Holds two view animation helpers: a repeating scale loop built on a property animator, and a
 * one-shot fade-in built on a view animation.
 */
package com.dranero.adcommon.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class AnimUtils {

    /** Scales the view from, through mid, to, over durationMs, again and again (a breathing button). */
    public static void scaleAnim(View view, int durationMs, float from, float mid, float to) {
        // X and Y share the same three keyframes, so the view scales evenly; with from equal to
        // to, for example 1, 1.1, 1, each cycle ends where it began and the loop shows no jump.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, from, mid, to),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, from, mid, to));
        anim.setDuration(durationMs);
        // Each repeat restarts from the first keyframe; the animator is not returned, so callers
        // get no handle to stop it.
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.start();
    }

    /** Fades the view in over durationMs. */
    public static void createAlphaAnimation(View view, int durationMs) {
        // A view animation only changes how the view is drawn; the view's alpha property keeps its
        // value.
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(durationMs);
        view.startAnimation(anim);
    }
}
