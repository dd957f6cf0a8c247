/*
 * Draws a TextView's letters with an outline by giving them a shadow layer.
 */
package com.zendera.module_base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose letters have a dark brown outline.
 */
public class StrokeTextView extends TextView {

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero offset with radius 4 spreads the shadow evenly around each letter, so it reads as
        // an outline.
        setShadowLayer(4f, 0f, 0f, Color.parseColor("#7A3B00"));
    }
}
