/*
 * Builds a 48dp title bar in code from three TextViews made by text: a back button that finishes
 * the hosting Activity, a centred title and a right-hand text. The title and right-hand text are
 * filled first from android:text and android:hint. fitStateBarHeight pads the bar below the status
 * bar, and setBackgroundAlpha fades its background.
 */
package com.zendera.module_base.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zendera.module_base.utils.ScreenUtils;

/**
 * A screen's title bar: a back button that closes the screen, the title (android:text) and a
 * right-hand text button (android:hint).
 */
public class CustomTitleView extends FrameLayout {
    /**
     * The order of this array sets the indices read below: 0 is the title, 1 the right-hand text.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};
    private final TextView titleText;
    private final TextView rightText;

    public CustomTitleView(Context context) {
        this(context, null);
    }

    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background set in XML is kept; otherwise the bar is white, which gives
        // setBackgroundAlpha a drawable to fade.
        if (getBackground() == null) setBackground(new ColorDrawable(Color.WHITE));
        int barHeight = ScreenUtils.dip2px(context, 48);
        TextView back = text(context, "<", Gravity.START | Gravity.CENTER_VERTICAL);
        // The padding is a third of the bar height: 48dp at density 3 is 144px, so each side gets
        // 48px.
        back.setPadding(barHeight / 3, 0, barHeight / 3, 0);
        back.setOnClickListener(v -> {
            if (getContext() instanceof Activity) ((Activity) getContext()).finish();
        });
        titleText = text(context, null, Gravity.CENTER);
        rightText = text(context, null, Gravity.END | Gravity.CENTER_VERTICAL);
        rightText.setPadding(barHeight / 3, 0, barHeight / 3, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        titleText.setText(a.getText(0));
        rightText.setText(a.getText(1));
        a.recycle();
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.START));
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER_HORIZONTAL));
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END));
    }

    private static TextView text(Context context, CharSequence s, int gravity) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextColor(Color.BLACK);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        t.setGravity(gravity);
        return t;
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public TextView getRightText() {
        return rightText;
    }

    /** Moves the bar below the status bar; gives the bar's whole height, status bar included. */
    public int fitStateBarHeight() {
        int status = getContext() instanceof Activity ? ScreenUtils.getStatusHeight((Activity) getContext()) : 0;
        // Only the top padding changes, so a second call keeps the same height.
        setPadding(getPaddingLeft(), status, getPaddingRight(), getPaddingBottom());
        // Example: a 72px status bar at density 3 gives 72 + 144 = 216.
        return status + ScreenUtils.dip2px(getContext(), 48);
    }

    /** 0 makes the background clear, 1 solid. */
    public void setBackgroundAlpha(float alpha) {
        // mutate keeps the change from reaching other views that share the drawable's state. The
        // alpha is clamped, then the cast drops the fraction: 0.5 becomes 127 and 2 becomes 255.
        if (getBackground() != null) getBackground().mutate().setAlpha((int) (Math.max(0f, Math.min(1f, alpha)) * 255));
    }
}
