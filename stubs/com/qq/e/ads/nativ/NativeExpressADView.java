// Stand-in for GDT's express ad view (com.qq.e.ads.nativ.NativeExpressADView): a plain placeholder ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class NativeExpressADView extends TextView {
    private final AdData boundData = new AdData();

    public NativeExpressADView(Context context, String label) {
        super(context);
        setText(label);
        setGravity(Gravity.CENTER);
        setMinHeight(200);
        setBackgroundColor(Color.rgb(100, 181, 246));
        setTextColor(Color.BLACK);
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void destroy() {
        // Only drops the click listener, whereas GDT's destroy releases the ad view's resources.
        setOnClickListener(null);
    }

    /** The placeholder is an image ad: pattern type 1 (2 would be a video). */
    public static class AdData {
        public int getAdPatternType() {
            return 1;
        }
    }
}
