/*
 * Passes each vertical scroll offset of the ScrollView to every added listener, in the order the
 * listeners were added.
 */
package com.zendera.module_base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that tells its listeners the scroll offset from the top on each scroll.
 */
public class CustomScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int scrollY);
    }

    /**
     * Listeners are never removed; adding one twice calls it twice, and adding one from inside a
     * callback throws ConcurrentModificationException.
     */
    private final List<OnScrollChangedListener> listeners = new ArrayList<>();

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new scrollY; the horizontal values are ignored.
        for (OnScrollChangedListener listener : listeners) listener.onScrollChanged(t);
    }
}
