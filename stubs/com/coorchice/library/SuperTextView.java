// Replacement for the SuperTextView library: a TextView (its extra drawing is not used here).
package com.coorchice.library;

import android.content.Context;
import android.util.AttributeSet;

public class SuperTextView extends android.widget.TextView {
    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
