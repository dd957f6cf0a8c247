/*
 * Builds one round TextView per WaterModel, spread evenly from left to right and alternating
 * between the top and the vertical centre. refresh reads width, height and model while building,
 * so setSize and setModel belong before setModelList. destroy cancels the float animations that
 * refresh started.
 */
package com.zendera.module_base.view.energyball;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Energy balls spread across the view, one per model; in model 1 they float up and down. A tap
 * reports the ball with its action (its place in the list, from 1).
 */
public class WaterFlake extends FrameLayout {

    public interface OnWaterItemListener {
        void onItemClick(View v, WaterModel model, int action);
    }

    private OnWaterItemListener listener;
    private final List<WaterModel> models = new ArrayList<>();
    private final List<ObjectAnimator> animators = new ArrayList<>();
    /**
     * Both come from setSize. When width is 0, refresh uses the laid-out width instead, but a
     * height of 0 keeps every ball on the top row.
     */
    private int width;
    private int height;
    private int model;

    public WaterFlake(Context context) {
        this(context, null);
    }

    public WaterFlake(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWaterItemListener(OnWaterItemListener listener) {
        this.listener = listener;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** 1 makes the balls float; anything else keeps them still. */
    public void setModel(int model) {
        this.model = model;
    }

    public void setModelList(List<WaterModel> list) {
        models.clear();
        if (list != null) models.addAll(list);
        refresh();
    }

    /** Lays the balls out again from the models. */
    public void refresh() {
        // The old animators are cancelled first, so none keeps running on a removed ball.
        destroy();
        removeAllViews();
        // Before setSize or layout this is 0, and every ball's left margin becomes 0.
        int w = width > 0 ? width : getWidth();
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < models.size(); i++) {
            final WaterModel m = models.get(i);
            final int action = i + 1;
            TextView ball = new TextView(getContext());
            ball.setText(m.getShowDesc());
            ball.setTextColor(Color.WHITE);
            ball.setTextSize(11);
            ball.setGravity(Gravity.CENTER);
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(m.getShowType() == 1 ? 0xFFFF8A00 : 0xFF2BB24C);
            ball.setBackground(bg);
            ball.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(v, m, action);
            });
            LayoutParams lp = new LayoutParams(size, size);
            // Centres each ball at action/(n+1) of the width: with w 1000, three balls and size
            // 112, the first sits at 1000/4 - 56 = 194.
            lp.leftMargin = Math.max(0, w * action / (models.size() + 1) - size / 2);
            // Odd-indexed balls drop to the vertical centre: height 300 and size 112 give (300 -
            // 112) / 2 = 94, while even-indexed ones stay at 0.
            lp.topMargin = (i % 2) * Math.max(0, height - size) / 2;
            addView(ball, lp);
            if (model == 1) {
                // Each ball floats up by a sixth of its size and back, about 18.7px for size 112.
                ObjectAnimator a = ObjectAnimator.ofFloat(ball, "translationY", 0f, -size / 6f, 0f);
                // The period grows by 300ms per ball, so the balls drift out of step; the third
                // takes 2600ms.
                a.setDuration(2000 + 300L * i);
                a.setRepeatCount(ValueAnimator.INFINITE);
                a.start();
                animators.add(a);
            }
        }
    }

    /** Stops the floating. */
    public void destroy() {
        for (ObjectAnimator a : animators) a.cancel();
        animators.clear();
    }
}
